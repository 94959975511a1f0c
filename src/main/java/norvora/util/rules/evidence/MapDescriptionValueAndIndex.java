package norvora.util.rules.evidence;

import norvora.util.exception.AppException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemListGroupDtls;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Map storing evidence descriptions - both values and indexes. Constructed
 * from evidence items or built up when new values are added explicitly.
 */
public final class MapDescriptionValueAndIndex {

  /**
   * Maps data item description values to index values.
   */
  private final Map<String, Integer> indexedDataItemDescriptions = new HashMap<String, Integer>();

  /**
   * Maps index value to description value.
   */
  private final Map<Integer, String> mapIndexToValue = new HashMap<Integer, String>();

  /**
   * Creates map of description value and index from the items of list
   * groups in the given evidence.
   *
   * @param evidence from which to construct map of description value and index.
   *
   * @throws AppException
   *           from data item manipulation.
   */
  protected MapDescriptionValueAndIndex(Map<?, EvidenceList.EvidenceItem> evidence)
    throws AppException {

    Iterator<EvidenceList.EvidenceItem> i = evidence.values().iterator();

    int index = 0;

    while (i.hasNext()) {
      EvidenceList.EvidenceItem evidenceItem = i.next();

      ItemBase item = evidenceItem.getItem();

      if (item.getParentGroup() != null
        && item.getParentGroup() instanceof ItemListGroupDtls) {

        String value = item.getDescriptionItemValue();
        Integer descIndexInteger = indexedDataItemDescriptions.get(value);

        if (descIndexInteger == null) {
          // Indexes start at 1 and are handed out in the map's value order, one per new
          // description. For example, descriptions A, B, A get A=1 and B=2. Items outside list
          // groups never get an index.
          index++;
          Integer indexObject = Integer.valueOf(index);
          indexedDataItemDescriptions.put(value, indexObject);
          mapIndexToValue.put(indexObject, value);
        }
      }
    }
  }

  /**
   * Empty constructor for use in building compressed map of description items.
   */
  public MapDescriptionValueAndIndex() {
    // does nothing
  }

  /**
   * Gets index given item.
   *
   * @param item for which to get index.
   *
   * @return index of given item.
   *
   * @throws AppException
   *           from data item manipulation.
   */
  public int getIndex(ItemBase item) throws AppException {

    String value = item.getDescriptionItemValue();
    Integer indexObject = indexedDataItemDescriptions.get(value);

    // An unregistered description gives a null Integer here, which throws NullPointerException.
    return indexObject.intValue();
  }

  /**
   * Gets index given description value.
   *
   * @param description value for which to get index.
   *
   * @return index for item with given description value.
   */
  public int getIndex(String description) {
    Integer indexObject = indexedDataItemDescriptions.get(description);
    return indexObject.intValue();
  }

  /**
   * Gets compressed String with one line per description in the format
   * index{TAB}description{LF}.
   *
   * @return compressed String.
   */
  public String getCompressedString() {

    // The buffer starts sized at about 15 characters per description, for example 150 for 10
    // entries. Line order follows HashMap order, not index order.
    StringBuffer buffer = new StringBuffer(
      15 * indexedDataItemDescriptions.size());

    Iterator<Map.Entry<String, Integer>> i = indexedDataItemDescriptions
      .entrySet().iterator();

    while (i.hasNext()) {
      Map.Entry<String, Integer> mapEntry = i.next();

      String descriptionItemValue = mapEntry.getKey();
      Integer index = mapEntry.getValue();

      buffer.append(index);
      buffer.append("\t");
      buffer.append(descriptionItemValue);
      buffer.append("\n");
    }

    return buffer.toString();
  }

  /**
   * Put a description value into the index.
   *
   * @param index for description value.
   * @param value for description index.
   */
  public void put(int index, String value) {
    Integer indexObject = Integer.valueOf(index);
    // Putting a description that already exists leaves its old index in mapIndexToValue, so the
    // two maps can stop matching.
    indexedDataItemDescriptions.put(value, indexObject);
    mapIndexToValue.put(indexObject, value);
  }

  /**
   * Registers and gets index for a given description value.
   *
   * @param description value for which to get index.
   *
   * @return index of given description value - registering if it isn't known
   *         already.
   */
  public int registerAndGetIndex(String description) {

    int descriptionIndex;

    if (!indexedDataItemDescriptions.containsKey(description)) {

      // The next index is size + 1. This stays unique only while indexes run 1..n with no gaps.
      // After put() has been used with other numbers, it can clash with an existing index.
      descriptionIndex = indexedDataItemDescriptions.size() + 1;
      put(descriptionIndex, description);
    } else {
      descriptionIndex = getIndex(description);
    }

    return descriptionIndex;
  }

  /**
   * Gets description value from a given index.
   *
   * @param index for which to get value.
   *
   * @return description value held for given index.
   */
  public String getValue(int index) {
    Integer indexObject = Integer.valueOf(index);

    // This returns null for an unknown index.
    return mapIndexToValue.get(indexObject);
  }

}
