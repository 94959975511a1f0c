package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.evidence.EvidenceList;

import java.util.HashMap;

/////////////////////////////////////////////////////////////////////////////////

/**
 * Provides various utility methods for converting compressed Evidence text used
 * in rule set processing to an in memory structure.
 */
public final class EvidenceTextDecoder {

  /**
   * Do not allow instances of this class to be created.
   */
  private EvidenceTextDecoder() {
  }

  // ___________________________________________________________________________

  /**
   * Simple class to track compressed evidence.
   */
  private static class CompressedEvidence {

    // ___________________________________________________________________________

    /**
     * Constructor.
     *
     * @param compressedEvidence
     * <code>String</code> containing compressed evidence.
     */
    CompressedEvidence(final String compressedEvidence) {

      // Only this decoder reads the text, through the evidence field; the wrapper adds no checks
      // or parsing of its own.
      evidence = compressedEvidence;
    }

    private final String evidence;
  }

  /**
   * Converts a compressed evidence <code>String</code> to an
   * {@link EvidenceList} object.
   *
   * @param ruleSetIdentifier
   * rule set identifier
   * @param compressedTextOfEvidence
   * compressed text of evidence
   * @return
   * an instance of the {@link EvidenceList} class
   * @throws AppException
   * generic exception signature
   * @throws InformationalException
   * generic exception signature
   */
  public static EvidenceList getEvidenceList(final String ruleSetIdentifier,
    final String compressedTextOfEvidence) throws AppException,
      InformationalException {

    // get mapping of data item name & indexes used in this evidence list
    final RulesRoot.DataItemMaps dataItemIndex = Interrule.getDataItemIndex(
      ruleSetIdentifier);

    // create compressed evidence containg text
    final CompressedEvidence ce = new CompressedEvidence(
      compressedTextOfEvidence);

    // decompress evidence text into the evidence list object model
    final EvidenceList result = decompressEvidenceText(ce, dataItemIndex);

    // return evidence list
    return result;
  }

  // ___________________________________________________________________________

  /**
   * Decompress evidence text into evidence objects;
   * @param compressedEvidence
   * <code>String</code> containing compressed evidence text.
   * @param dataItemIndex
   * maps data item index to data item name
   * @return
   * the evidence list
   * @throws AppException
   * If the evidence is malformed.
   */
  private static EvidenceList decompressEvidenceText(
    final CompressedEvidence compressedEvidence,
    final RulesRoot.DataItemMaps dataItemIndex) throws AppException {

    // create result object to hold data items
    final EvidenceList result = new EvidenceList();

    // extract the values for the data items
    // Note: entries in evidence string are separated with new lines
    final java.util.StringTokenizer dataItemsToken = new java.util.StringTokenizer(
      compressedEvidence.evidence, "\n");

    // map to hold description items
    final HashMap<String, String> descValueMap = new HashMap<String, String>();

    // process each data item in the evidence list
    while (dataItemsToken.hasMoreTokens()) {

      // get next data item
      final String dataItemEntry = dataItemsToken.nextToken();

      // process each data item
      processOneEntry(dataItemEntry, result, dataItemIndex, descValueMap);
    }

    // set description map in result so can be retrieved later
    result.setDescriptionMap(descValueMap);

    // return
    return result;
  }

  // ___________________________________________________________________________

  /**
   * Process one data item in the evidence list.
   * @param dataItemEntry
   * the data item in the evidence list.
   * @param evidenceList
   * the evidence list result object.
   * @param mapDataItems
   * a mapping of indexes to data item names.
   * @param descValueMap
   * the list of description item values
   * @throws AppException
   * If there is a problem processing the data item entries.
   */
  private static void processOneEntry(final String dataItemEntry,
    final EvidenceList evidenceList, final RulesRoot.DataItemMaps mapDataItems,
    final HashMap<String, String> descValueMap) throws AppException {

    // create evidence item object
    final EvidenceList.EvidenceItem ei = new EvidenceList.EvidenceItem();

    // extract the values for this data item
    final StringTokenizer newDataItemToken = new StringTokenizer(dataItemEntry,
      "\t");

    // variables to hold individual data values
    String eiFirstValue = null;
    // Stays null when the entry has fewer than four tab-separated tokens, so the initial value
    // then counts as not nothing.
    String eiFirstValueNothing = null;

    // first token in the entry is the index to the data item name
    if (newDataItemToken.hasMoreTokens()) {

      // A non-numeric first token throws NumberFormatException here, not the malformed-evidence
      // AppException used further down.
      final int eiNameIndex = Integer.parseInt(newDataItemToken.nextToken());

      // map index to the data item name
      final String eiQualifiedName = mapDataItems.getDataItemName(eiNameIndex);

      // add name to data item object
      ei.setQualifiedItemName(eiQualifiedName);

      // add associated subrule ID
      ei.setSubRuleSetContextID(mapDataItems.getSubRuleSetContextID(
        eiNameIndex));
    }

    // next token depends on the type of data item
    if (newDataItemToken.hasMoreTokens()) {

      // the first non-null value (contains description item value desc. item)
      eiFirstValue = getNonNullString(newDataItemToken.nextToken());

    }

    // next value depends on type of data item.
    if (newDataItemToken.hasMoreTokens()) {

      // for description items this value is the index
      final String eiDescriptionItemValueIndex = newDataItemToken.nextToken();

      // set list record number
      ei.setListRecordNo(eiDescriptionItemValueIndex);

      // add description if present
      if (ei.isDescriptionItem()) {
        // set description items
        ei.setDescriptionItemValue(eiFirstValue);
      }
    }

    // next token is the nothing flag for the value
    if (newDataItemToken.hasMoreTokens()) {

      // the nothing flag value
      eiFirstValueNothing = getNonNullString(newDataItemToken.nextToken());
    }

    // create new value object for the value
    final EvidenceList.Value initialValue = new EvidenceList.Value();

    // set data item values and flag
    initialValue.setValue(eiFirstValue);
    // Only the exact flag "1" marks the value as nothing; any other text, or a missing flag,
    // leaves it false.
    initialValue.setValueNothing("1".equals(eiFirstValueNothing));

    // add to evidence item
    ei.addValue(initialValue);

    // process any other values
    while (newDataItemToken.hasMoreTokens()) {

      // retrieve evidence item position number of data item value
      final int eiPosition = Integer.parseInt(newDataItemToken.nextToken());
      // retrieve value if there is one
      if (newDataItemToken.hasMoreTokens()) {

        // get the data item value
        final String eiPositionedValue = getNonNullString(newDataItemToken.
          nextToken());
        // create new value and add to evidence item
        EvidenceList.Value v = new EvidenceList.Value();
        // Values after the fourth token come in pairs: a position followed by its value. For
        // example "3\tabc\t0\t0\t2\tx" gives the initial value "abc" and then the value "x" at
        // position 2.
        v.setValue(eiPositionedValue);
        // A position with no value after it makes the entry malformed and throws, so the trailing
        // token count must be even.
        v.setPosition(eiPosition);
        ei.addValue(v);
      } else {
        // throw exception - each indexed value should have a value after it
        throw new AppException(RULES.ID_MALFORMED_EVIDENCE);
      }
    }

    // if this is a description item store it's qualified name and value
    if (ei.isDescriptionItem()) {
      // add entry to description item map
      descValueMap.put(ei.getFullParentName(), eiFirstValue);
    }

    // add this data item to the evidence list result
    evidenceList.addEvidenceItem(ei);
  }

  // ___________________________________________________________________________

  /**
   * Check whether string value is null or not.  If it is null return
   * empty value else return actual string.
   * @param value
   * The string to check whether it is null or not.
   * @return
   * If the <code>String</code> parameter is null return empty
   * <code>String</code> else return actual <code>String</code>.
   */
  private static String getNonNullString(final String value){

    // StringTokenizer never returns null tokens, so at these call sites this only guards the type
    // of the result.
    return value == null ? "" : value;
  }
}
