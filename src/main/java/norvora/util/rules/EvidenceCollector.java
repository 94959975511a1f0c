package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.Iterator;
import java.util.List;

/**
 * This class inspects the rules data, collecting it in the StringBuffer object
 * that is returned to the user when the user calls getEvidences()
 *
 */
public class EvidenceCollector {

  /**
   * Whether the data should be loaded when fetching the values (only
   * applicable for data retrieved using bean methods)
   */
  private final boolean load;

  /**
   * Primary buffer.
   */
  private final StringBuffer evidences;

  /**
   * Collects data in the provided StringBuffer if load=false, otherwise, data
   * get loaded before inspected.
   *
   * @param context the rules root context
   * @param itemGroups Contains the groups that need to get inspected
   * @param load True if the data needs to get loaded, false otherwise
   */
  EvidenceCollector(RulesContext context, List<ItemGroup> itemGroups,
    boolean load) throws AppException, InformationalException {

    evidences = new StringBuffer();
    this.load = load;
    // Groups are written in list order. List groups expand to one block per record.
    Iterator<ItemGroup> groupIterator = itemGroups.iterator();
    while (groupIterator.hasNext()) {
      ItemGroup itemGroup = groupIterator.next();
      // If that's a list
      if (itemGroup instanceof ItemListGroup) {
        processListGroup(context, (ItemListGroup) itemGroup);
      } else {
        // Process just one group
        processGroup(context, itemGroup);
      }
    }
  }

  /**
   * Helper method when processing one group
   *
   * @param context the rules root context
   * @param itemGroup the group needed being processed
   * @throws AppException if one of AppException occurs
   * @throws InformationalException if one of InformationalException occurs
   */
  private void processGroup(RulesContext context, ItemGroup itemGroup)
    throws AppException, InformationalException {

    Iterator<ItemBase> itemsIterator = itemGroup.getChildItems().iterator();
    while (itemsIterator.hasNext()) {
      ItemBase item = itemsIterator.next();
      String itemValue;

      try {
        // Without load, every value is written as an empty string.
        if (load) {
          itemValue = item.getStringValue(context);
        } else {
          itemValue = "";
        }
      } catch (AppException e) {
        // A missing data item is written with an empty value. Any other AppException aborts the
        // collection.
        if (!e.equals(RULES.ID_DATAITEM_MISSING)) {
          throw e;
        }
        // do nothing, create a blank dataItem
        itemValue = "";
      }
      // we have to go through at least one level up, and get the parent
      // RDO name
      String groupName = item.getParentGroup().getGroupName(context, load);

      // get the RDO display name
      String groupDisplayName = item.getParentGroup().getRDODisplayName(
        context, load);

      // Each line has eight tab-separated fields: name, value, type, group name, display name,
      // description, code table, True/False visibility. EvidenceFormatConverter reads the first
      // four by position.
      getEvidences().append(item.getName()).append("\t").append(itemValue)
        .append("\t").append(item.getType()).append("\t").append(groupName)
        .append("\t").append(groupDisplayName).append("\t").append(
          item.getDescription()).append("\t").append(item.getCodeTableName())
        .append("\t").append((item.isVisible()) ? "True" : "False").append(
          "\n");
    }
  }

  /**
   * Helper method to process list RDOs
   *
   * @param context the rules root context
   * @param itemGroup the group needed being processed
   * @throws AppException if one of AppException occurs
   * @throws InformationalException if one of InformationalException occurs
   */
  private void processListGroup(RulesContext context, ItemListGroup itemGroup)
    throws AppException, InformationalException {

    // if we need to load the group
    if (load) {
      // With load, the list size is fetched before iterating so that the records exist. The
      // returned size itself is unused.
      itemGroup.getLoopSize(context);
    }

    itemGroup.begin();
    while (!itemGroup.eof()) {
      // get the current group and process it
      processGroup(context, itemGroup.getCurrentGroup());
      itemGroup.next();
    }
  }

  /**
   * Gets the collected evidences.
   *
   * @return the collected evidences
   */
  public StringBuffer getEvidences() {
    return evidences;
  }
}
