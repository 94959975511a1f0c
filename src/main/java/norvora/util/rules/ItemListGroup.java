package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A <code>ListGroup</code> represents a group of repeating records.
 * It is the abstract super-class from which all list groups are extended. It
 * implements the iterator functions and maintains a list of
 * <code>ItemListGroupDtls</code> instances. The <code>reset</code> method
 * returns the list group to its default state.
 *
 */
public abstract class ItemListGroup extends ItemGroup {

  /**
   * Version ID field to enable serialization
   */
  private static final long serialVersionUID = 1L;

  /**
   * An internal record of the size of the loop.
   */
  private int loopSize;

  /**
   * Loader object associated to this list group.
   */
  private transient Loader loader;

  /**
   * The current position in the list of entries.
   */
  private int currentPos;

  /**
   * A flag to indicate if the list has been started
   */
  private boolean started;

  /**
   * A stored position in a list
   */
  private int storedPos;

  /**
   * Has the end of the list been reached
   */
  private boolean storedEof;

  /**
   * Loader name of this list group
   */
  private String loaderName;

  /**
   * Used as a flag to indicate whether the loop size has been set or not.
   */
  private boolean loopSizeSet;

  /**
   * This collection represents the list of repeating records.
   * <p> Each entry within the collection represents an individual record.
   */
  private final ArrayList<ItemListGroupDtls> listGroupDtls =
    new ArrayList<ItemListGroupDtls>();

  /**
   * Constructor with an empty display name.
   *
   * @param name The name of this group.
   */
  protected ItemListGroup(final String name) {

    this(name, "");
  }

  /**
   * Constructor with supplied display name.
   *
   * @param name The name of this group.
   * @param displayName the name of this list group for display purposes
   */
  protected ItemListGroup(final String name, final String displayName) {

    super(name, displayName);
  }

  /**
   * Returns an instance of <code>ItemListGroupDtls</code> within this
   * class.
   *
   * @return ListGroupDtls instance
   */
  protected abstract ItemListGroupDtls newDtlsInstance();

  /**
   * Resets all entries if this group is final, then clears out the
   * data of this group.
   */
  @Override
  public void reset() {

    // Entries are reset individually only for final groups; non-final entries are simply dropped
    // by clearData.
    if (isFinal()) {
      // step through all the listGroupDtls and reset them as well
      final Iterator<ItemListGroupDtls> iter = listGroupDtls.iterator();
      ItemListGroupDtls itemListGroupDtls = null;
      // to ensure all listGroupDtls are reset()
      while (iter.hasNext()) {
        itemListGroupDtls = iter.next();
        itemListGroupDtls.reset();
      }
    }
    // now clean out listGroupDtls, loopsize and currentpos.
    clearData();
  }

  /**
   * Removes the entries of the list and resets the current position and
   * the loop size.
   */
  @Override
  protected void clearData() {

    listGroupDtls.clear();
    currentPos = 0;
    // setLoopSize marks the size as set, so the flag is cleared on the next line to force
    // getLoopSize to reload.
    setLoopSize(0);
    loopSizeSet = false;
  }

  /**
   * Instruct given group's loader to reassert it's fetched state to false
   *
   * @param dtls rules parameters object
   *
   * @throws AppException General application exception
   */
  protected void resetLoader(RulesParameters dtls) throws AppException {

    // Clearing the loaded flag makes the next getLoopSize call run the loader again.
    dtls.setLoaded(Loader.getLoader(loader, loaderName), false);
  }

  /**
   * This is a blank method for this class.
   *
   * @param item ItemBase object.
   */
  @Override
  protected void insert(final ItemBase item) {

  }

  /**
   * Moves to the next entry in the list.
   *
   * @return <code>boolean</code> True if can go to next otherwise false.
   *
   * @throws AppException General application exception
   */
  protected boolean next() throws AppException {

    // setCurrentPos allows position == size, so stepping past the last entry is legal and leaves
    // the list at eof rather than throwing.
    setCurrentPos(currentPos + 1);

    return currentPos < listGroupDtls.size();
  }

  /**
   * Start iterator.
   *
   * @return <code>boolean</code> True if the list is not empty.
   *
   * @throws AppException General application exception
   */
  public boolean begin() throws AppException {

    setCurrentPos(0);

    // Position 0 is set even for an empty list, where it equals size and counts as eof.
    return listGroupDtls.size() != 0;
  }

  /**
   * <hr>
   *
   * @return <code>boolean</code> True if end of iterator.
   */
  protected boolean eof() {

    return currentPos >= listGroupDtls.size();
  }

  /**
   * Performs list-specific iterative logic by determining whether it is
   * required to create a new entry in the list or to move to an existing
   * entry.
   *
   * @param index The current position
   *
   * @return <code>true</code> if a new entry created, otherwise <code>
   *             false</code>
   *
   * @throws AppException General application exception
   */
  public boolean insertIfRequired(final int index) throws AppException {

    // An index below the size reuses an existing entry; at or beyond the size a new entry is
    // appended, so callers must walk indexes in order from 0.
    if (index < getCurrentSize()) {
      if (!started) {
        begin();
      } else {
        next();
      }
      started = true;
      // begin or next only keeps the started state consistent; the position actually used is the
      // one set here.
      setCurrentPos(index);

      return false;
    } else {
      insertNewMember();
      // insertNewMember already moves currentPos to the new last entry.
      started = true;

      return true;
    }
  }

  /**
   * Adds an individual entry to the list with newDtlsInstance and initialise
   * the following attributes of the entry :<br> <ul> <li> final flag <li>
   * subRuleSetContextID <li> listEntryRecordNo
   * <li> defaultDescription </ul> Also, it:<br> <ul> <li> sets currentPos to
   * the last list group. <li> set the value of LoopSize to be the size of
   * listGroupDtls List. </ul>
   *
   * @return ItemListGroupDtls which is truely an instance of the newly created
   *         entry.
   */
  public ItemListGroupDtls insertNewMember() {

    final ItemListGroupDtls itemListGroupDtls = newDtlsInstance();

    // contain the group definition of final Override
    itemListGroupDtls.setFinal(isFinal());

    // set subRuleSetContextID,
    itemListGroupDtls.setSubRuleSetContextID(this.getSubRuleSetContextID());

    listGroupDtls.add(itemListGroupDtls);

    // Record numbers are 1-based: the first entry added gets 1 and default description "1".
    itemListGroupDtls.getListEntryRecordNo().setValue(listGroupDtls.size());
    itemListGroupDtls.setDefaultDesc(Integer.toString(listGroupDtls.size()));

    // if adding a group then assume currentPos is the last group of the
    // property
    currentPos = listGroupDtls.size() - 1;

    // set the loop size to the size of the list
    setLoopSize(listGroupDtls.size());

    return itemListGroupDtls;
  }

  /**
   * Registers the items of this group as current and, for a rules context,
   * the description item of the current entry.
   *
   * @param rulesParameters The parameters used to execute the current rule
   *                        set.
   */
  @Override
  public void registerItemsAsCurrent(final RulesParameters rulesParameters) {

    // getCurrentGroup below throws if the list is empty or the position is at eof.
    super.registerItemsAsCurrent(rulesParameters);
    if (rulesParameters instanceof RulesContext) {
      final RulesContext params = (RulesContext) rulesParameters;

      // get description
      final ItemListGroupDtls group = getCurrentGroup();
      final ItemBase descItem = group.getDescItem();

      if (descItem != null) {
        // Evidence is added only for a present description, but the description item is passed to
        // the context even when missing.
        if (!descItem.isMissing()) {
          descItem.setSubRuleSetContextID(group.getSubRuleSetContextID());
          descItem.addEvidenceItem(params);
        }
        // Retrieve the description for the current record
        params.setDescriptionItem(descItem);
      }

    }
  }

  /**
   * Sets a new loop size on the list group.
   *
   * @param newLoopSize The new loop size value.
   */
  public void setLoopSize(final int newLoopSize) {

    loopSize = newLoopSize;
    // Any explicit size, including 0, counts as set and suppresses later loading outside prompt
    // mode.
    loopSizeSet = true;
  }

  /**
   * Sets the loader instance to be used if the properties in the group are
   * required, and stores its name.
   *
   * @param newLoader The Loader instance.
   */
  public void setLoader(final Loader newLoader) {

    loader = newLoader;
    if (loader != null) {
      // A null loader keeps the previous loaderName, so Loader.getLoader can still resolve a
      // loader by that name.
      this.loaderName = loader.getName();
    }
  }

  /**
   * Sets up the required state before looping.
   */
  public void startLoader() {

    // Position and eof are saved so endLoader can restore them after insertIfRequired moves the
    // cursor.
    storedPos = getCurrentPos();
    // get the eof position and start with next as false.
    storedEof = eof();
    started = false;
  }

  /**
   * Cleans up any state modified by startLoader.
   *
   * @throws AppException General application exception
   */
  public void endLoader() throws AppException {

    // The saved position is restored only if the list was not at eof when startLoader ran.
    if (!storedEof) {
      // reinject the stored position.
      setCurrentPos(storedPos);
    }
  }

  /**
   * Set the current position of the repeating data object.
   *
   * @param position The position.
   *
   * @throws AppException General application exception
   */
  public void setCurrentPos(final int position) throws AppException {

    // Valid positions are 0 through size inclusive; size itself is the eof position.
    if ((position < 0) || (position > listGroupDtls.size())) {
      throw new AppException(RULES.ID_LISTGROUP_POSITION).arg(getGroupName())
          .arg(position);
    }
    currentPos = position;
  }

  /**
   * Set the current position of the repeating data object to the first entry
   * whose record description matches the given position.
   *
   * @param rulesParameters Rules parameters object
   * @param position        The position.
   *
   * @throws AppException          General application exception
   * @throws InformationalException Rule Goup Informational for description of
   *                                errors
   */
  public void setCurrentPos(final RulesParameters rulesParameters,
      final String position) throws AppException, InformationalException {

    // If no entry matches, next reaches eof and getCurrentGroup then throws, so the loop ends with
    // an exception rather than running forever.
    begin();
    while (!stringPositionMatch(rulesParameters, position)) {
      next();
    }
  }

  /**
   * @param rulesParameters Rules parameters object
   * @param position The position to check
   * @return
   *         <ul>
   *         <li> <code>true</code> if the record description of the current
   *         entry matches position</li>
   *         <li> <code>false</code> otherwise</li>
   *         </ul>
   * @throws AppException          General application exception
   * @throws InformationalException Rule Group Informational for description of
   *                                errors
   */
  private boolean stringPositionMatch(final RulesParameters rulesParameters,
      final String position) throws AppException, InformationalException {

    final String string = getCurrentGroup().getRecordDescription(rulesParameters, false);

    // A null record description throws NullPointerException here.
    return string.equals(position);
  }

  /**
   * Retrieves the items of the current entry, without the list entry record
   * number item.
   *
   * @return Array of available items.
   */
  @Override
  public ArrayList<ItemBase> getItemsAvailable() {

    // Asking for items on an empty list creates a first entry as a side effect.
    if (getCurrentSize() == 0) {
      insertNewMember();
    }

    // From eof the cursor is stepped back to the last entry so getCurrentGroup has a valid
    // element.
    if (getCurrentPos() == getCurrentSize()) {
      try {
        setCurrentPos(getCurrentPos() - 1);
      } catch (final AppException e) {
        // don't do anything
      }
    }

    ArrayList<ItemBase> itemsAvailable;
    // The entry's list is cloned so that removing the record number item does not alter the entry
    // itself.
    itemsAvailable = (ArrayList<ItemBase>) getCurrentGroup().getItemsAvailable()
        .clone();

    final Iterator<ItemBase> iter = itemsAvailable.iterator();
    ItemBase item;
    while (iter.hasNext()) {
      item = iter.next();
      if (item.getName().equals("listEntryRecordNo")) {
        itemsAvailable.remove(item);
        // Stopping right after the removal avoids ConcurrentModificationException from the
        // iterator.
        break;
      }
    }

    return itemsAvailable;
  }

  /**
   * Returns the size of the loop, running the loader of the list first if the
   * loop size has not been set and the loader has not run yet.
   *
   * @param rulesParameters rules parameters object
   *
   * @return The size of the repeating data object
   *
   * @throws AppException          General application exception
   * @throws InformationalException Rule Group Informational for description of
   *                                errors
   */
  public int getLoopSize(final RulesParameters rulesParameters)
    throws AppException, InformationalException {

    if (rulesParameters instanceof RulesContext) {
      final RulesContext params = (RulesContext) rulesParameters;

      // In a rules context a set loop size is reloaded only in prompt-as-required mode.
      final RulesEngine.RulesEngineMode mode = params.getRulesEngineMode();
      // Don't reload with a valid loopSize unless in the prompt mode
      if (!loopSizeSet
          || ((mode != null) && mode.equals(RulesEngine.kAssessmentPromptAsRequired))) {

        // When the loopSize hasn't been set then retrieve the size of the
        // list group
        if ((Loader.getLoader(loader, loaderName) == null)
            || params.isLoaded(Loader.getLoader(loader, loaderName))
            || (params.getRulesEngineMode() == RulesEngine.kSimulation)) {
          // skip load if appropriate
        } else {
          // The loader is expected to fill the list and set the loop size; afterwards it is marked
          // loaded so it runs once per parameters object.
          Loader.getLoader(loader, loaderName).doLoad(params);
          params.setLoaded(Loader.getLoader(loader, loaderName), true);
        }
      }

    } else {
      // Only load for regular rules parameters objects if the loop size hasn't
      // been set AND if it hasn't been loaded previously.
      // No need to consider mode here.
      if (loopSizeSet) {
        // A loop size already set is returned unchanged, with no load.
        return loopSize;
      }
      if ((Loader.getLoader(loader, loaderName) == null)
          || rulesParameters.isLoaded(Loader.getLoader(loader, loaderName))) {
      } else {
        Loader.getLoader(loader, loaderName).doLoad(rulesParameters);
        rulesParameters.setLoaded(Loader.getLoader(loader, loaderName), true);
      }
    }

    return loopSize;
  }

  /**
   * Returns a handle to the entry at the current position.
   *
   * @return A handle to the current entry.
   */
  public ItemListGroupDtls getCurrentGroup() {

    // Throws IndexOutOfBoundsException when the list is empty or the cursor is at eof.
    return listGroupDtls.get(currentPos);
  }

  /**
   * Returns the index in a correctly formatted form. Simply enclosed in
   * brackets[ ]
   * <p> eg. [1]
   *
   * @param rulesParameters rules parameters object.
   * @param loadName        true/false is name to be loaded
   *
   * @return A <code>word</code> corresponding to the list index.
   *
   * @throws AppException          General application exception
   * @throws InformationalException Rule Group Informational for description of
   *                                errors
   */
  @Override
  protected String getListIndex(final RulesParameters rulesParameters,
      final boolean loadName) throws AppException, InformationalException {

    return getCurrentGroup().getListIndex(rulesParameters, loadName);
  }

  /**
   * Returns the size of the repeating data object.
   *
   * @return The size of the repeating data object.
   */
  public int getCurrentSize() {

    return listGroupDtls.size();
  }

  /**
   * Returns description of the current entry in list, which is loaded if
   * necessary.
   *
   * @param rulesParameters rules parameters object
   *
   * @return The description value.
   *
   * @throws AppException          General application exception
   * @throws InformationalException Rule Group Informational for description of
   *                                errors
   */
  protected String getCurrentDescription(final RulesParameters rulesParameters)
    throws AppException, InformationalException {

    return getCurrentGroup().getRecordDescription(rulesParameters, true);
  }

  /**
   * Returns the current position in the list.
   *
   * @return The current position.
   */
  public int getCurrentPos() {

    return currentPos;
  }

  /**
   * Method that is used to return whether the instance of ItemGroup is a list
   * group.
   *
   * @return true,since ItemListGroup Structure is always a list group
   */
  @Override
  public boolean isListGroup() {

    return true;
  }

  /**
   * Method to return the map key for the items contained within this group.
   *
   * @param item Item to be part of map.
   *
   * @return The key.
   */
  @Override
  protected String getItemMapKey(final ItemBase item) {

    return item.getQualifiedName();
  }

  /**
   * Simple method to test if a list group is logically the same as another
   * list group instance.
   *
   * @param obj The object to compare against.
   *
   * @return <code>true</code> if both objects represent the same list group
   *         <code>false</code> otherwise.
   */
  @Override
  public boolean equals(final Object obj) {

    boolean equal = super.equals(obj);
    if (equal) {
      // The cast relies on super.equals having already rejected objects of another type.
      final ItemListGroup group = (ItemListGroup) obj;
      if (!group.isListGroup()) {
        equal = false;
      } else if ((loopSize == group.loopSize)
          && (eof() ? group.eof()
              : (!group.eof() && getCurrentGroup().equals(group.getCurrentGroup())))) {
        equal = true;
      } else {
        equal = false;
      }
    }

    return equal;
  }

  @Override
  public int hashCode() {

    // Adds loopSize, consistent with equals comparing loopSize.
    return super.hashCode() + loopSize;
  }
}
