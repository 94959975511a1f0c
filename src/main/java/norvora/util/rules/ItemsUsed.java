package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Collects the distinct items read during a rule run, only while collection is switched on.
 */
public class ItemsUsed {

  /** Estimate of average (string) length of an item for "items used". */
  private static final int kAverageItemLength = 50;

  /**
   * The items used. Holds EvidenceElement objects, which is just a struct
   * holding the name and parent group of each item.
   */
  private final List<EvidenceElement> items = new LinkedList<>();

  /** Indicates if items should be collected. */
  private boolean indCollectInformation;

  /**
   * Add this item to the list of items used in the current rule, unless it is
   * already present.
   * 
   * @param context
   *          The rules context.
   * @param item
   *          The rule item.
   * @throws AppException
   *           The Application Exception
   * @throws InformationalException
   *           The Informational Exception
   */
  public void addItem(RulesContext context, ItemBase item)
    throws AppException, InformationalException {

    // When collection is off, items are silently ignored.
    if (!collectingInformation()) {
      return;
    }

    // create an EvidenceElement for the item
    EvidenceElement element = new EvidenceElement(item.getName(),
      item.getParentGroup().getGroupName(context, true));

    // If the element is NOT found in the list then add it.
    if (!items.contains(element)) {
      // Duplicate check relies on EvidenceElement equality, keeping each name and group once.
      element.addToList(items);
    }
  }

  /**
   * Returns the collected evidence elements that match the child items of the
   * specified group.
   * 
   * @param itemGroup
   *          The group whose child items are looked up.
   * @return the matching evidence elements
   */
  public List<EvidenceElement> getItems(ItemGroup itemGroup) {

    // Output order follows the group's children, then the collected order within each child.
    List<EvidenceElement> answer = new LinkedList<EvidenceElement>();

    Iterator<ItemBase> itemBaseIterator = itemGroup.getChildItems().iterator();

    while (itemBaseIterator.hasNext()) {

      ItemBase nextItemBase = itemBaseIterator.next();

      Iterator<EvidenceElement> evidenceIterator = items.iterator();

      // Find the element in the list
      while (evidenceIterator.hasNext()) {

        EvidenceElement nextElement = evidenceIterator.next();

        // Matches on both name and parent group name, so same-named items in other groups are
        // excluded.
        if (nextElement.getName().equals(nextItemBase.getName()) && nextElement
          .getParent().equals(nextItemBase.getParentGroup().getGroupName())) {

          answer.add(nextElement);
        }
      }
    }
    return answer;
  }

  /**
   * Adds the specified list to the items used collection
   * 
   * @param elements
   *          The List of EvidenceElement Java objects.
   */
  public void addItems(List<EvidenceElement> elements) {

    if (!collectingInformation()) {
      return;
    }

    // Bulk add does not filter duplicates, unlike addItem.
    items.addAll(elements);
  }

  /**
   * Return a string which represents the items used in the last rule run.
   * 
   * @return String returns a string which represents the items used in the last
   *         rule run. Note that ` ` is a valid response.
   */
  public String itemsUsed() {

    if (items.size() == 0) {
      // A single space, not an empty string, is returned when nothing was collected.
      return " ";
    }

    // Note this is only an estimate, as such there are no checks performed on
    // the size of the item names.
    StringBuffer result = new StringBuffer(items.size() * kAverageItemLength);

    // Iterate over the list doing the work.
    Iterator<EvidenceElement> i = items.iterator();
    while (i.hasNext()) {
      EvidenceElement item = i.next();

      // Each entry is written parent first, then name: group G and item X give "G,X", entries
      // joined by commas.
      result.append(item.getParent()).append(",").append(item.getName());

      if (i.hasNext()) {
        result.append(",");
      }
    }

    return result.toString();
  }

  /**
   * Return the collect information flag value.
   * 
   * @return Returns the collectInformation.
   */
  public boolean collectingInformation() {

    return indCollectInformation;
  }

  /**
   * Start collecting information on items used.
   */
  public void startCollectingInformation() {

    this.indCollectInformation = true;
  }

  /**
   * Stop collecting information on items used
   */
  public void stopCollectingInformation() {

    indCollectInformation = false;

    // Stopping also discards everything collected, so read the results before stopping.
    clear();
  }

  /**
   * Clear the list of items used.
   * 
   * Note: local to this class only
   */
  private void clear() {

    items.clear();
  }
}
