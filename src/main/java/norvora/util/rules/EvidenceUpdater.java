package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.evidence.EvidenceList;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

//////////////////////////////////////////////////////////////////////////////

/**
 * A class that is used to update a set of ItemGroup objects or an ItemGroup
 * object and all its descendant groups with data from either an evidence list
 * or a string containing evidence data.
 */
public class EvidenceUpdater {

  // ___________________________________________________________________________

  /**
   * Constructor for evidence held as a <code>String</code>.
   *
   * @param itemGroups
   * <code>ItemGroup</code> objects to be updated.
   * @param evidence
   * <code>String</code> containing the evidence (the data) to put into
   * <code>ItemGroup</code> objects to apply rules to.
   */
  EvidenceUpdater(final List<ItemGroup> itemGroups, final String evidence) {

    // Only this constructor fills the evidence buffer, and evidenceList stays null. The collect
    // method reads the buffer, and newCollect calls it when evidenceList is null.
    this.itemGroups = itemGroups;
    // The buffer holds lines of tab-separated fields: name, value, list index and parent.
    this.evidences.append(evidence);
  }

  // ___________________________________________________________________________

  /**
   * Constructor for <code>EvidenceList</code> objects.
   *
   * @param itemGroups
   * <code>ItemGroup</code> objects to be updated.
   * @param list
   * <code>EvidenceList</code> containing the evidence (the data) to put into
   * <code>ItemGroup</code> objects from which rules are applied to.
   */
  EvidenceUpdater(final List<ItemGroup> itemGroups,
    final EvidenceList list) {

    this.itemGroups = itemGroups;

    // Only update, through newCollect, reads this list.
    evidenceList = list;
  }

  /**
   * This method updates the group from the appropriate evidence. If the group
   * is not a list group we update its children. Otherwise, we try to sort the
   * members of the list group out when we do the hard processing of list
   * groups.
   *
   * @param context
   * RulesContext object to be passed to getProxy and setStringValue.
   * @param itemGroup
   * ItemGroup object to hold the evidence (the data) to apply rules to.
   * @throws AppException
   * Thrown if a general exception is encountered at runtime (e.g. Null
   * Pointer Exception).
   * @throws InformationalException
   * Thrown if a general problem occurred.
   */
  public void descendGroup(final RulesContext context,
    final ItemGroup itemGroup) throws AppException, InformationalException {

    // List groups must be matched against evidence by the list entry in the parent name; other
    // groups are matched by their group name.
    if (itemGroup.isListGroup()) {
      processListGroup(context, (ItemListGroup) itemGroup);
    } else {
      processGroup(context, itemGroup);
    }
  }

  /**
   * Updates the value of the items in this group from the evidence (data) in
   * this class.
   *
   * @param context
   * RulesContext object to be passed to getProxy and setStringValue.
   * @return
   * always <code>true</code>
   * @throws AppException
   * Thrown if a general exception is encountered at runtime (e.g. Null
   * Pointer Exception).
   * @throws InformationalException
   * Thrown if a general problem occurred.
   */
  public boolean update(final RulesContext context) throws AppException,
    InformationalException {

    // newCollect runs first and fills evidenceElements, which both group passes search. No group
    // is touched when there is no evidence.
    if (newCollect() && itemGroups != null) {

      // Now process items in the member groups
      final Iterator<ItemGroup> groupIterator = itemGroups.iterator();

      while (groupIterator.hasNext()) {
        final ItemGroup rdo = groupIterator.next();
        descendGroup(context, rdo);
      }
    }

    return true;
  }

  /**
   * A method for parsing <code>EvidenceList</code> objects and adding the
   * elements into the evidenceElements collection.
   *
   * @return
   * Returns <code>true</code> if there is evidence present.
   * @throws AppException
   * Will be thrown if required data isn't found.
   */
  public boolean newCollect() throws AppException {

    // Calling this more than once appends the same elements again, because evidenceElements is
    // never cleared.
    if (evidenceList == null) {
      return collect();
    }

    final Iterator<EvidenceList.EvidenceItem> i = evidenceList.iterator();

    while (i.hasNext()) {

      final EvidenceList.EvidenceItem evidenceItem = i.next();

      final String name = evidenceItem.getItemName();

      final String value = evidenceItem.getInitialValue();

      final String parent = evidenceItem.getFullParentName();

      evidenceElements.add(new EvidenceElement(name, value, parent));
    }

    return evidenceElements.size() > 0;
  }

  /**
   * Parses an evidences <code>String</code> and adds the elements into the
   * evidenceElements collection.
   *
   * @return
   * Returns <code>true</code> if there is evidence present.
   */
  public boolean collect() {

    // Get each item
    final java.util.StringTokenizer tokenizeNewLines = new java.util.StringTokenizer(evidences.toString(),
      "\n");

    while (tokenizeNewLines.hasMoreTokens()) {

      final java.util.StringTokenizer tokenizeItem = new java.util.StringTokenizer(
        tokenizeNewLines.nextToken(), "\t");

      // Each line must have at least four tokens; a shorter line throws NoSuchElementException
      // from nextToken.
      final String name = tokenizeItem.nextToken();
      final String value = tokenizeItem.nextToken();
      tokenizeItem.nextToken();// Skip the list index token
      final String parent = tokenizeItem.nextToken();

      (new EvidenceElement(name, value, parent)).addToList(evidenceElements);
    }

    return evidenceElements.size() > 0;
  }

  /**
   * Updates the value of the items in a non-list group from the evidence
   * (data) in this class.
   *
   * @param context
   * RulesContext object to be passed to getProxy and setStringValue.
   * @param itemGroup
   * ItemGroup object to hold the evidence (the data) to apply rules to.
   * @throws AppException
   * Thrown if a general error occurs during runtime (eg a Null Pointer
   * Exception).
   * @throws InformationalException
   * Thrown if a general problem occurred.
   */
  private void processGroup(final RulesContext context, final ItemGroup itemGroup)
    throws AppException, InformationalException {

    final Iterator<ItemBase> itemsIterator = itemGroup.getChildItems().iterator();

    // Update items in this group
    while (itemsIterator.hasNext()) {
      final ItemBase itemBase = itemsIterator.next();

      // The first element that matches both the name and the parent wins, so later duplicates are
      // ignored in non-list groups.
      final EvidenceElement evidenceElement = getItemByNameAndParent(
        itemBase.getName(), itemBase.getParentGroup().getGroupName());

      // An element with a null value leaves the item's current value as it is.
      if (evidenceElement != null && evidenceElement.getValue() != null) {
        itemBase.setStringValue(context, evidenceElement.getValue());
      }
    }
  }

  /**
   * Updates the value of the items in a list group from the evidence (data)
   * in this class.
   *
   * @param context
   * RulesContext object to be passed to getProxy and setStringValue.
   * @param itemGroup
   * ItemGroup object to hold the evidence (the data) to apply rules to.
   * @throws AppException
   * Thrown if a general error occurs during runtime (eg a Null Pointer
   * Exception).
   * @throws InformationalException
   * Thrown if a general problem occurred.
   */
  private void processListGroup(final RulesContext context, final ItemListGroup itemGroup)
    throws AppException, InformationalException {

    final String groupName = itemGroup.getGroupName(context, false);

    boolean groupFound = false;

    // Get all the elements in this group
    final Iterator<EvidenceElement> i = evidenceElements.iterator();

    while (i.hasNext()) {
      final EvidenceElement ee = i.next();

      // Only elements whose parent name is the group name followed by a list entry belong here.
      if (!ee.hasBeenUsed() && ee.getParent().startsWith(groupName + " [")) {

        // This is reset for each element, so each parent name is searched for among the members
        // again.
        groupFound = false;

        // Find out if this particular element is in the group and if not, add it.
        itemGroup.begin();

        // After a match the cursor stays on the matching member; after an insert it is assumed to
        // rest on the new member, which getCurrentGroup then reads.
        while (!itemGroup.eof()) {

          if (itemGroup.getCurrentGroup().getGroupName(context, false).equals(
            ee.getParent())) {
            groupFound = true;
            break;
          }

          itemGroup.next();
        }

        if (!groupFound) {
          final ItemListGroupDtls dtls = itemGroup.insertNewMember();

          // The list entry is the text between the last '[' and the last ']'. For example
          // "Person[3]" gives "3". The code assumes both brackets are present; if they are
          // missing, substring throws.
          final String listentry = ee.getParent().substring(
            ee.getParent().lastIndexOf("[") + 1, ee.getParent().lastIndexOf("]"));

          try {
            // When the text is not a number, the new member is kept but gets no record number and
            // no default description.
            dtls.getListEntryRecordNo().setValue(new Long(listentry));

            dtls.setDefaultDesc(listentry);
          } catch (final NumberFormatException nfe) {
            // if we don't get a valid number, ignore it
          }
        }

        // Get just the items for this particular parent element
        final HashMap<String, EvidenceElement> elementsInThisGroup = getItemsByParentName(ee.getParent());

        // Update the value of items in the current group
        final ItemListGroupDtls listGroupDtls = itemGroup.getCurrentGroup();
        final ItemBase descriptionItem = listGroupDtls.getDescItem();
        // The description item is set before the other children, and the loop below skips it so it
        // is not set twice.
        updateItemValue(context, elementsInThisGroup, descriptionItem);
        final Iterator<ItemBase> k = listGroupDtls.getChildItems().iterator();

        while (k.hasNext()) {
          final ItemBase item = k.next();

          if (item != descriptionItem) {
            updateItemValue(context, elementsInThisGroup, item);
          }
        }
      }
    }

  }

  /**
   * Helper method for updating the value of an item. The passed item will be
   * updated from the data found in the given elementsInThisGroup.
   *
   * @param context
   * RulesContext object to be passed to getProxy and setStringValue.
   * @param elementsInThisGroup
   * A HashMap containing all the elements in this group.
   * @param item
   * The item to be updated.
   * @throws AppException
   * Thrown if a general error occurs during runtime (eg a Null Pointer
   * Exception).
   * @throws InformationalException
   * Thrown if a general problem occurred.
   */
  private void updateItemValue(final RulesContext context,
    final HashMap<String, EvidenceElement> elementsInThisGroup, final ItemBase item)
      throws AppException, InformationalException {

    final EvidenceElement evidenceElement = elementsInThisGroup.get(item.getName());

    if (evidenceElement != null) {
      // An element with a null value leaves the item's current value as it is.
      if (evidenceElement.getValue() != null) {
        item.setStringValue(context, evidenceElement.getValue());
      }
      // Marking an element as used stops later outer iterations from handling the same list entry
      // again.
      evidenceElement.setHasBeenUsed(true);
    }
  }

  /**
   * Returns a <code>HashMap</code> looking for all the items in the
   * evidenceElements collection with the given parentname.
   *
   * @param parentName
   * The parent name to get the data for.
   * @return
   * A <code>HashMap</code> of all the evidence elements which have the
   * given parentName.
   */
  private HashMap<String, EvidenceElement> getItemsByParentName(final String parentName) {

    final Iterator<EvidenceElement> i = evidenceElements.iterator();
    final HashMap<String, EvidenceElement> map = new HashMap<String, EvidenceElement>();

    while (i.hasNext()) {
      final EvidenceElement ee = i.next();

      // Parent names must match exactly here, unlike the prefix test that selected the group.
      // Later elements with the same name replace earlier ones.
      if (ee.getParent().equals(parentName)) {
        map.put(ee.getName(), ee);
      }
    }

    return map;
  }

  /**
   * Returns the EvidenceElement (if any) with the given name and parent
   * name.
   *
   * @param name
   * The name of the item to retrieve.
   * @param parent
   * The parent name of the item to retrieve.
   * @return
   * The requested <code>EvidenceElement</code>, or <code>null</code> if no
   * element can be found that matches both the name and parent names
   * specified.
   */
  private EvidenceElement getItemByNameAndParent(final String name,
    final String parent) {

    // Get all the elements in this group
    final Iterator<EvidenceElement> i = evidenceElements.iterator();

    while (i.hasNext()) {
      final EvidenceElement element = i.next();

      // Non-list groups match the whole parent name exactly against the group name.
      if (element.getName().equals(name) && element.getParent().equals(parent)) {
        return element;
      }
    }

    return null;
  }

  private EvidenceList evidenceList;

  private final LinkedList<EvidenceElement> evidenceElements = new LinkedList<EvidenceElement>();

  /**
   * Holds the raw text given to the string constructor, as newline-separated, tab-delimited
   * entries.
   */
  private final StringBuffer evidences = new StringBuffer();

  // Groups that are to be updated.
  private final List<ItemGroup> itemGroups;
}
