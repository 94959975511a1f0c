package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.rules.evidence.EvidenceList;
import norvora.util.rules.evidence.EvidenceList.EvidenceItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * This class is where the parsing of evidence is done.
 * It is done through the use of lists of iterators. There is a list to hold
 * entries taken from the evidence list, the reason being that a single entry
 * can be used over and over as many times as there are elements in the
 * corresponding group, so parsing cannot continue using the same iterator
 * for that group.
 *
 */
@SuppressWarnings({ "unchecked" })
class EvidenceParser {

  // The list to hold iterators
  private final LinkedList rdoList = new LinkedList();

  // The list containing all data
  private final EvidenceList evidenceList;

  /**
   * Constructor
   *
   * @param evidenceList The list containing all data
   */
  EvidenceParser(final EvidenceList evidenceList) {
    this.evidenceList = evidenceList;
  }

  /**
   * Starts parsing through the RDO, getting an iterator for it and then adding
   * it to the list of iterators
   *
   * @param rdoName The name of the group
   * @param subRuleSetContexts the list of sub - rule set context IDs
   *
   * @throws AppException Generic AppException
   */
  @SuppressWarnings("unchecked")
  void startRDOLoop(final String rdoName,
    final LinkedList<String> subRuleSetContexts) throws AppException {

    // fetch the RDO
    final ListIterator iterator = fetchRDO(rdoName, subRuleSetContexts);
    if (iterator != null) {
      // An RDO with no records still pushes an empty iterator, so every start has a matching
      // incrementRDOLoop/removeRDO.
      rdoList.add(iterator);
    }
  }

  /**
   * This method fetches the current RDO data item from the rdo list
   */
  private EvidenceItem getCurrent(final ListIterator iterator) {
    EvidenceItem currentRDO = null;
    if (iterator.hasNext()) {
      currentRDO = (EvidenceItem) iterator.next();
      // Peeks without moving, so the iterator stays on the current record.
      iterator.previous();
    }
    return currentRDO;
  }

  /**
   * This method returns the whole rdo object
   *
   * @param rdoName The RDO to be fetched
   *
   * @return the list iterator on the rdo if found in the data list
   *
   * @throws AppException the generic AppException
   */
  private ListIterator fetchRDO(final String rdoName,
    final LinkedList<String> subRuleSetContexts) throws AppException {

    // the sorted set that will contain the RDO information
    SortedSet<EvidenceItem> sortedRDOs;

    // Call the recursive method to get all RDOs with that name
    sortedRDOs = getRDO(rdoName, subRuleSetContexts);

    // Transform to ListIterator to be returned to client
    return new LinkedList<EvidenceItem>(sortedRDOs).listIterator();
  }

  /**
   * This method is recursive and fetches the RDOs with the given context IDs
   * and RDO name
   *
   * @param rdoName The name of the RDO to be fetched
   * @param subRuleSetContexts a list of context IDs to be search for and
   * respect the order
   *
   * @return a sorted set containing all needed RDOs
   *
   * @throws AppException the generic AppException
   */
  private SortedSet<EvidenceItem> getRDO(final String rdoName,
    final LinkedList<String> subRuleSetContexts)
    throws AppException {

    // A comparator used to compare RDOs
    Comparator<EvidenceItem> rdoComparator = new Comparator<EvidenceItem>() {
      public int compare(final EvidenceItem evidenceItem1,
        final EvidenceItem evidenceItem2) {

        // Records sort numerically by list record number, and equal numbers count as duplicates,
        // so the TreeSet keeps only the first. A non-numeric number throws NumberFormatException.
        final int first = Integer.parseInt(evidenceItem1.getListRecordNo());
        final int second = Integer.parseInt(evidenceItem2.getListRecordNo());

        if (first != second) {
          return first - second;
        }

        return 0;
      }
    };

    // the sorted set that will contain the RDO information
    SortedSet<EvidenceItem> sortedRDOs = new TreeSet<EvidenceItem>(
      rdoComparator);

    // An empty context list gives an empty set, which ends the recursion.
    if (subRuleSetContexts.size() != 0) {

      Iterator elementsIterator = evidenceList.getEvidenceItems().values()
        .iterator();
      EvidenceItem evidenceItem = null;
      while (elementsIterator.hasNext()) {
        evidenceItem = (EvidenceItem) elementsIterator.next();

        if (evidenceItem.isDescriptionItem()
          && rdoName.equals(evidenceItem.getParentName())
          && subRuleSetContexts.getFirst().equals(
            evidenceItem.getSubRuleSetContextID())
          && !sortedRDOs.contains(evidenceItem)) {

          // add data item
          sortedRDOs.add(evidenceItem);
        }
      }

      // try to fetch data from outer rule set
      if (sortedRDOs.size() == 0) {
        // Clones before dropping the innermost context, so the caller's list is untouched while
        // the search moves outward.
        final LinkedList<String> clonedList = (LinkedList) subRuleSetContexts
          .clone();
        clonedList.removeFirst();
        sortedRDOs = getRDO(rdoName, clonedList);
      }
    }
    return sortedRDOs;
  }

  /**
   * This method is recursive and fetches the context ID of a given RDO
   *
   * @param rdoName The name of the RDO to be used to search in evidence list
   * @param subRuleSetContexts a list of context IDs to be searched for,
   * respecting the order
   *
   * @return the context ID of the given RDO
   *
   * @throws AppException the generic AppException
   */
  String getSubRuleSetContext(final String rdoName,
    final LinkedList<String> subRuleSetContexts) throws AppException {

    // answer to be returned
    String answer = null;

    if (subRuleSetContexts.size() != 0) {

      Iterator elementsIterator = evidenceList.getEvidenceItems().values()
        .iterator();

      EvidenceItem evidenceItem = null;
      while (elementsIterator.hasNext()) {

        evidenceItem = (EvidenceItem) elementsIterator.next();

        if (rdoName.equals(evidenceItem.getParentName())
          && subRuleSetContexts.getFirst().equals(
            evidenceItem.getSubRuleSetContextID())) {
          answer = evidenceItem.getSubRuleSetContextID();
          break;
        }
      }

      // try to fetch context id from the outer rule set
      if (answer == null) {
        final LinkedList<String> clonedList = (LinkedList) subRuleSetContexts
          .clone();
        clonedList.removeFirst();
        answer = getSubRuleSetContext(rdoName, clonedList);
      }

      // return the context id
      return answer;
    } else {
      // Once the context list is exhausted, the answer is an empty string rather than null.
      answer = "";
    }

    return answer;
  }

  /**
   * Increments the RDO loop. It fetches the iterator, and increments it. An
   * empty iterator is placed in the rdo list again as it is, so that removeRDO
   * still removes it.
   */
  void incrementRDOLoop() {
    ListIterator listIterator;
    if (rdoList.size() > 0) {
      listIterator = (ListIterator) rdoList.removeLast();
      // Moves to the next record but never past the last one, so getCurrent keeps returning the
      // last record. An empty iterator stays on the stack for its matching removeRDO.
      if (listIterator.hasNext()) {
        listIterator.next();
        if (!listIterator.hasNext()) {
          listIterator.previous();
        }
      }
      rdoList.add(listIterator);
    }
  }

  /**
   * Removes from the list the last rdo.
   */
  void removeRDO() {

    if (rdoList.size() > 0) {
      rdoList.removeLast();
    }
  }

  /**
   * When a data item is executed, we need to determine the list record number
   * of the data item.
   * This is so that we can have a unique identifier for the data item, but
   * also so that the output evidences links to the input RDOs properly.
   *
   * @param data The data item details.
   */
  void setListRecordNumber(DataItemDetails data) {
    Iterator rdosIterator = rdoList.iterator();
    EvidenceItem item = null;
    while (rdosIterator.hasNext()) {
      item = getCurrent((ListIterator)rdosIterator.next());
      // Every matching RDO on the stack overwrites the number, so the innermost match wins. An
      // empty iterator on the stack makes item null here.
      if (item != null && data.getRDOName().equals(item.getParentName())) {
        data.setListRecordNumber(item.getListRecordNo());
      }
    }
  }

  /**
   * Gets a list of Strings representing the descriptions for a data item in the
   * rdoList.
   *
   */
  List<String>  getIndex() {
    Iterator rdosIterator = rdoList.iterator();
    List<String> indexList = new ArrayList<String>();
    EvidenceItem descValue = null;
    while (rdosIterator.hasNext()) {
      descValue = getCurrent((ListIterator)rdosIterator.next());
      // Gives one description per stacked RDO, from outermost to innermost.
      indexList.add(descValue == null ? null : descValue.getDescriptionItemValue());
    }
    return indexList;
  }


  /**
   * Gets the details of the data item correlating to the last entry in the
   * rdoList.  For this, we just need the ID of the rdo and the description
   * value.
   *
   */
  DataItemDetails getLastIndexDataItemDetails () {
    // The RDO stack must be non-empty. An empty top iterator has no current record, so null is
    // returned.
    final EvidenceItem item = getCurrent((ListIterator)rdoList.getLast());
    if (item == null) {
      return null;
    }
    final DataItemDetails details = new DataItemDetails(item.getParentName(),
      item.getItemName(), item.getSubRuleSetContextID());
    details.setDescriptionValue(item.getDescriptionItemValue());
    details.setListRecordNumber(item.getListRecordNo());
    return details;
  }

  /**
   * @return Returns the evidenceList.
   */
  EvidenceList getEvidenceList() {
    return evidenceList;
  }

}
