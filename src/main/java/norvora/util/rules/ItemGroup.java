package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is the superclass of all RDOs. It holds the code common to all
 * RDOs.
 */
public class ItemGroup implements Serializable {

  /** Makes items visible on evidence */
  protected static final boolean kItemVisible = true;

  /** Allows them to be queried in assessment */
  protected static final boolean kItemQuery = true;

  /**
   * Generated Serial version UID
   */
  private static final long serialVersionUID = -485716687421075542L;

  /**
   * Indicates whether the RDO is initialized internally.
   */
  private boolean isReturnable = true;

  /**
   * The name of the group
   */
  private final String groupName;

  /**
   * The 'pre-variable prefix' name of the group
   */
  private String groupDisplayName;

  /**
   * Variable that holds whether or not this RDO is marked as final
   */
  private boolean finalInd;

  /**
   * The child data-items for this RDO.
   */
  private final ArrayList<ItemBase> childItems = new ArrayList<>();

  /**
   * The name of the default group
   */
  private final String kGroupNameDefault = "Default";

  /**
   * Sub RuleSet context ID, only used if the data item belongs to a sub
   * RuleSet.
   */
  private String subRuleSetContextID = "";

  /**
   * Constructs a new instance.
   * 
   * @param name
   *          The name of this group
   * @param displayName
   *          The 'pre-variable prefix' name of this group
   */
  public ItemGroup(final String name, final String displayName) {

    groupName = name;
    // A null or empty display name falls back to the group name, so getDisplayName is never null
    // unless the name is.
    if ((displayName == null) || (displayName.length() == 0)) { // if no
                                                                // description.
      groupDisplayName = name;
    } else {
      groupDisplayName = displayName;
    }
  }

  /**
   * Inserts the data-item into the internal child array.
   * 
   * @param itemBase
   *          The new data-item to be added to the end of the list.
   */
  protected void insert(final ItemBase itemBase) {

    childItems.add(itemBase);
  }

  /**
   * Resets all the child data items.
   */
  public void reset() {

    // Resetting stops at the first finalized, set child, which throws, and leaves the earlier
    // children already cleared.
    for (int i = 0; i < childItems.size(); i++) {
      childItems.get(i).reset();
    }
  }

  /**
   * Clears the data of all the child data items.
   */
  protected void clearData() {

    // Unlike reset, this clears every child without checking the final state.
    for (int i = 0; i < childItems.size(); i++) {
      childItems.get(i).clearData();
    }
  }

  /**
   * Returns the name of the current RDO. This should be overridden in
   * subclasses.
   * 
   * @param loadName
   *          indicating whether the group name will be retrieved from the
   *          loader or not
   * @param dtls
   *          The rules parameters containing details gathered based on the
   *          execution of the rule engine.
   * @return The name of the RDO. If it is *Current, returns the name of the
   *         actual RDO.
   */
  protected String getGroupName(final RulesParameters dtls,
    final boolean loadName) {

    return groupName;
  }

  /**
   * Returns the display name of the current RDO. This should be overridden in
   * subclasses
   * 
   * @param loadName
   *          indicating whether the group name will be retrieved from the
   *          loader or not
   * @param dtls
   *          The rules parameters object containing details gathered based on
   *          the execution of the rule engine.
   * @throws AppException
   *           Generic exception thrown by the Application Framework
   * @throws InformationalException
   *           A Informational holder
   * @return the display name of the RDO. If it is *Current, returns the name of
   *         the actual RDO.
   */
  protected String getRDODisplayName(final RulesParameters dtls,
    final boolean loadName) throws AppException, InformationalException {

    String rdoDisplayName = getDisplayName();
    final String listIndexInformation;

    // An empty display name is replaced by a single space, matching the blank-field rule used for
    // evidence text.
    if (rdoDisplayName.length() == 0) { // if no description.
      rdoDisplayName = " ";
    }

    listIndexInformation = getListIndex(dtls, loadName);
    if (listIndexInformation.length() == 0) {

      return rdoDisplayName;
    }

    // For a multilingual name, the index is appended to the text for every locale.
    return updateMultilanguageTextWithRecordDescription(rdoDisplayName,
      listIndexInformation);

  }

  /**
   * Returns the display text text with list index appended.
   * 
   * @param rdoDisplayName
   *          display text in multiple languages or single language
   * @param listIndexInformation
   *          formatted list index
   * @return display text for the evidence
   */
  public static String updateMultilanguageTextWithRecordDescription(
    String rdoDisplayName, final String listIndexInformation) {
    // For multilingual text the format is "locale|text|locale|text". For example, with the index "
    // 2", "en|Child|fr|Enfant" becomes "en|Child 2|fr|Enfant 2".
    final StringBuffer sb = new StringBuffer(rdoDisplayName.length() * 2);

    final java.util.StringTokenizer st =
      new java.util.StringTokenizer(rdoDisplayName, "|");

    // if this is a non-multilingual string
    if (st.countTokens() == 1) {

      // A single token is treated as plain text. A name with no '|' just gets the index appended.
      return rdoDisplayName + listIndexInformation;
    }

    // loop through tokens (locale and text pairs)
    while (st.hasMoreTokens()) {
      final String locale = st.nextToken(); // first token is the locale
      // Each locale token must be followed by a text token. An odd token count throws
      // NoSuchElementException.
      final String text = st.nextToken(); // next token is the description
                                          // text

      if (sb.length() != 0) {
        // append '|' in sb if required
        sb.append("|");
      }

      // append to the string buffer, including the index text
      sb.append(locale).append("|").append(text).append(listIndexInformation);

    }

    return sb.toString();
  }

  /**
   * Returns the list index if the RDO is a "list" type, and it is of type
   * "current". If it is not, returns a blank string. This should be overridden
   * in subclasses.
   * 
   * @param loadName
   *          indicating whether the group name will be retrieved from the
   *          loader or not
   * @param dtls
   *          the rules parameters containing details gathered based on the
   *          execution of the rule engine
   * @throws AppException
   *           Generic exception thrown by the Application Framework
   * @throws InformationalException
   *           A Informational holder
   * @return The index as a string if the RDO meets the criteria, otherwise a
   *         blank string
   */
  protected String getListIndex(final RulesParameters dtls,
    final boolean loadName) throws AppException, InformationalException {

    return "";
  }

  /**
   * Returns the RDO group name.
   * 
   * @return the name of the default group
   */
  public String getRDOGroupName() {

    return kGroupNameDefault;
  }

  /**
   * Indicates whether this is a list group.
   * 
   * @return <code>false</code> for this class
   */
  public boolean isListGroup() {

    return false;
  }

  /**
   * Returns the value of field 'groupName'.
   * 
   * @return the value of field 'groupName'.
   */
  public String getGroupName() {

    return groupName;
  }

  /**
   * Returns the value of field 'groupDisplayName'.
   * 
   * @return the value of field 'groupDisplayName'.
   */
  public String getDisplayName() {

    return groupDisplayName;
  }

  /**
   * Gets all the data items associated with this group that can be held in the
   * rule engine data set.
   * 
   * @return The list of items that should be put into the rule engine
   */
  protected ArrayList<ItemBase> getChildItems() {

    return childItems;
  }

  /**
   * Returns a child item referenced by it qualified name.
   * 
   * @param qualifiedName
   *          The qualified name of the child item.
   * @return Child data item or null if not found.
   */
  protected ItemBase getChildItem(final String qualifiedName) {

    ItemBase answer = null;

    /*
     * Try and find a data item with the specified qualified name from the
     * children of this RDO
     */
    for (final ItemBase nextItem : childItems) {

      // The match uses the qualified name, which includes ".current." for list groups, and returns
      // the first match.
      if (nextItem.getQualifiedName().equals(qualifiedName)) {
        answer = nextItem;
        break;
      }
    }

    return answer;
  }

  /**
   * returns the accessible items for this RDO.
   * 
   * @return The accessible items.
   */
  public ArrayList<ItemBase> getItemsAvailable() {

    return getChildItems();
  }

  /**
   * Register the accessible data items of the RDO in the rules parameters data
   * collection.
   * 
   * @param rulesParameters
   *          Contains the map of data in which the data items will be
   *          registered.
   */
  public void registerItemsAsCurrent(final RulesParameters rulesParameters) {

    final List<ItemBase> items = getItemsAvailable();
    final Iterator<ItemBase> iterator = items.iterator();
    ItemBase item = null;

    /*
     * Register all the data items of the RDO in the map
     */
    final Map<String, ItemBase> rulesParametersData =
      rulesParameters.getData();
    while (iterator.hasNext()) {
      item = iterator.next();
      // The key is the qualified name by default. A later item with the same key replaces the
      // earlier one in the shared map.
      rulesParametersData.put(getItemMapKey(item), item);
    }
  }

  /**
   * Constructs and returns the key to the data collection to which the data
   * item is to be registered.
   * 
   * @param item
   *          The data item to be added.
   * @return The key to the data map.
   */
  protected String getItemMapKey(final ItemBase item) {
    return item.getQualifiedName();
  }

  /**
   * Indicates whether the RDO is initialized internally.
   * 
   * @return <code>true</code> if the RDO is initialized internally.
   */
  public boolean isRDOInitializedInternally() {
    return isReturnable;
  }

  /**
   * Sets whether the RDO is initialized internally.
   * 
   * @param isReturnable
   *          <code>true</code> if the RDO is initialized internally.
   */
  protected void setRDOInitializedInternally(final boolean isReturnable) {
    this.isReturnable = isReturnable;
  }

  /**
   * Determines if the RDO is final or not. Returns true if finalInd is true,
   * false otherwise.
   * 
   * @return <code>true</code> if final.
   */
  protected boolean isFinal() {
    return finalInd;

  }

  /**
   * Sets the final indicator.
   * 
   * @param finalInd
   *          The finalInd to set
   */
  protected void setFinal(final boolean finalInd) {
    this.finalInd = finalInd;
  }

  /**
   * Initialises evidence for an RDOG.
   * 
   * @param context
   *          The rules context.
   * @throws AppException
   *           If rule execution errors.
   * @throws InformationalException
   *           If informational issues.
   */
  public void initialiseEvidence(final RulesContext context)
    throws AppException, InformationalException {

    subRuleSetContextID = context.getSubRuleSetContextID();

    for (final ItemBase nextItem : childItems) {
      nextItem.initialiseEvidence(context);
    }
  }

  /**
   * Returns the subRuleSetContextID, only used if the data item belongs to a
   * sub RuleSet.
   * 
   * @return the subRuleSetContextID field value.
   */
  public String getSubRuleSetContextID() {
    return subRuleSetContextID;
  }

  /**
   * Sets the subRuleSetContextID.
   * 
   * @param subRuleSetContextID
   *          the subRuleSetContextID to set.
   */
  public void setSubRuleSetContextID(String subRuleSetContextID) {
    this.subRuleSetContextID = subRuleSetContextID;
  }

  /**
   * This will override the default equals method for the RDOG class.
   * 
   * @param obj
   *          The object to compare with
   * 
   * @return <code>true</code> if the objects are equal
   */
  @Override
  public boolean equals(final Object obj) {

    boolean answer = false;

    if (!(obj instanceof ItemGroup)) {
      return false;
    }

    final ItemGroup group = (ItemGroup) obj;

    // Equality uses the name, the sub rule set ID and the final flag. The hash comparison follows
    // from those fields. Changing any of them changes both equals and hashCode, so a group stored
    // in a hashed collection must not change them.
    if ((this == obj) || (getGroupName().equals(group.getGroupName())
      && getSubRuleSetContextID().equals(group.getSubRuleSetContextID())
      && (isFinal() == group.isFinal())
      && (hashCode() == group.hashCode()))) {

      answer = true;
    }

    return answer;
  }

  /**
   * This will override the default hashCode method for the RDOG class.
   * 
   * @return the hash code
   */
  @Override
  public int hashCode() {
    StringBuffer hash;
    hash = new StringBuffer();

    hash.append(getGroupName());
    hash.append(getSubRuleSetContextID());
    hash.append(isFinal());

    // The hash is taken over the concatenated text. For example, "A" with "" and false gives
    // "Afalse". Different field splits with the same concatenation collide, and equals separates
    // them.
    return hash.toString().hashCode();
  }

}
