package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.codefilter.RDOMetaDataCollector;
import norvora.util.rules.editor.data.DataItem;
import norvora.util.rules.evidence.MapDescriptionValueAndIndex;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class converts from the old format of evidence to the new format of
 * evidence which is easier to parse
 *
 */
public final class EvidenceFormatConverter {

  /**
   * Private constructor to prevent instantiation
   */
  private EvidenceFormatConverter() {
  }

  /**
   * The inner class used to hold the name and description of a DataItem
   *
   */
  public static class NameDescription {

    /**
     * The name of the data item
     */
    private String name;

    /**
     * The description of the data item
     */
    private String description;
  }

  /**
   * This method gets and name and description patterns from name which looks
   * like 'name [description]'. If no match then the whole name is set as the
   * name of the returned object 'NameDesciption'
   *
   * @param nameAndDescription the name and description of the data item
   *
   * @return the object containing the name and description
   */
  private static NameDescription extractNameDescription(
    String nameAndDescription) {

    NameDescription result = new NameDescription();

    // Split out the name and optional data descriptions for table list items.
    final Pattern pattern = Pattern
      .compile("([a-zA-Z0-9_]+) \\[(.*)\\]");
    final Matcher matcher = pattern.matcher(nameAndDescription);
    if (matcher.matches()) {
      result.name = matcher.group(1);
      result.description = matcher.group(2);
    } else {
      result.name = nameAndDescription;
    }
    return result;
  }

  /**
   * Converts the evidence in the string format returned by DataItemTreeCrawler
   * to the new format which is easier for correct parsing
   *
   * @param oldFormat the old string format converted by DataItemTreeCrawler
   * returned as user via getEvidences()
   * @param ruleSetID The Rule Set ID
   *
   * @return the new format of the evidence
   *
   * @throws AppException
   *           The AppException
   */
  public static String convertToNew(final String oldFormat, final String ruleSetID)
    throws AppException, InformationalException {

    final RulesRoot.DataItemMaps mapItems = Interrule
      .getDataItemIndex(ruleSetID);

    final StringTokenizer tokenizer = new StringTokenizer(oldFormat, "\n");

    final MapDescriptionValueAndIndex mapDescriptions = new MapDescriptionValueAndIndex();

    final StringBuffer buffer = new StringBuffer();

    while (tokenizer.hasMoreTokens()) {
      final String evidenceEntry = tokenizer.nextToken();
      convertOneItem(buffer, mapDescriptions, mapItems, evidenceEntry);
    }

    return buffer.toString();
  }

  /**
   * Tests whether the given string is 'true' or 'false', if so then the value
   * is converted to 1 or 0 respectively.
   *
   * @param dataItemName The data item name being checked
   * @param value The value for the data item
   *
   * @return Same as the provided value, unless provided value is either 'true'
   * or 'false' and the data item has a boolean type
   *
   * @throws AppException The Generic AppException
   */
  private static String getValueByType(final String dataItemName,
    final String value) throws AppException {

    // make sure that a non-null string is returned
    if (value == null) {
      // A null value becomes an empty string so the output line always has a value field.
      return "";
    }

    // If the given item has a boolean type, then the value is need to get
    // converted
    if (value.equals("true") || value.equals("false")) {

      // Fetch the data item to test the type
      final DataItem dataItem = RDOMetaDataCollector.getInstance()
        .getDataItem(dataItemName);

      // if a boolean type
      if ((dataItem != null)
        && (dataItem.getItemBase() instanceof ItemSVR_BOOLEAN)) {

        // replace to 1 or 0 for the given value
        if (value.equals("true")) {
          // Only literal "true"/"false" on an item whose metadata is a boolean is converted;
          // everything else passes through unchanged.
          return "1";
        }
        return "0";
      }
    }

    return value;
  }

  /**
   * This method gets a string representation of a DataItem and puts the result
   * string back in 'buffer'.
   *
   * @param buffer the Buffer containing the string representation of the
   * converted DataItem
   * @param descriptionMap A reference to the description value index map
   * @param mapItems A reference to the data item index map
   * @param evidenceItemString A string representation of the DataItem
   *
   * @throws AppException The Generic AppException
   */
  private static void convertOneItem(final StringBuffer buffer,
    final MapDescriptionValueAndIndex descriptionMap,
    final RulesRoot.DataItemMaps mapItems, final String evidenceItemString)
    throws AppException {

    final StringTokenizer tokenizer = new StringTokenizer(evidenceItemString,
      "\t");

    // There should be a token anyway
    if (tokenizer.hasMoreTokens()) {

      // fetch the first token as the name
      String name = tokenizer.nextToken();

      // fetch the second token as the value
      String value = tokenizer.nextToken();

      // just skip the type
      tokenizer.nextToken();

      // fetch the fourth token as the parent
      final String parent = tokenizer.nextToken();

      // Extract the name and description from the given parent
      final NameDescription parentDescription = extractNameDescription(parent);

      // by default the qualified name of the data item
      String qualifiedName = parent + "." + name;

      // If there is a description then use the description
      // in the form of: <RDO Name>.current.<item name>
      if (parentDescription.description != null) {
        // A list RDO is looked up by type as "<RDO>.current.<item>". For example, parent "Income
        // [Job1]" and item "amount" give "Income.current.amount".
        qualifiedName = parentDescription.name + ".current." + name;
      }

      // get the converted value based on the qualified name and original name
      value = getValueByType(qualifiedName, value);
      // The index map is keyed by "<RDO>.<item>" without the description, for example
      // "Income.amount".
      name = parentDescription.name + "." + name;

      // Get the item by fetching index of it in the map
      final int nameIndex = mapItems.getIndex(name);

      // The output line is "<index>\t<value>", followed by "\t<description index>" for list items.
      buffer.append(nameIndex).append("\t");
      buffer.append(value);

      // If a description value exists
      if (parentDescription.description != null) {

        // Get the index value out of the map fo the given description value
        final int descriptionIndex = descriptionMap
          .registerAndGetIndex(parentDescription.description);
        buffer.append("\t");

        // append the index for the description
        buffer.append(descriptionIndex);
      }
      // append a new line
      buffer.append("\n");
    }
  }

}
