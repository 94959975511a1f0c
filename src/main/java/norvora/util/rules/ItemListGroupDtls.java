package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

/**
 * This is a specialist object to carry a row entry within a list group.
 * <p> The list group represents a collection of re-entrant records, an
 * individual element of which is represented by a class extending this
 * class.
 *
 */
public abstract class ItemListGroupDtls extends ItemGroup {

  /**
   * Version ID field to enable serialization
   */
  private static final long serialVersionUID = 1L;

  /**
   * A default value for description
   */
  private String defaultDescription;

  /**
   * A cached value for the group name
   */
  private String cachedGroupName;

  /**
   * The list index for this row in the list group. It is itself an object so
   * that all data values are represented by objects.
   */
  private final ItemSVR_INT64 listEntryRecordNo =
    new ItemSVR_INT64("listEntryRecordNo", "",
      "SVR_INT64",
      ItemGroupGlobals.getEmptyLoader(), "", false, false, this);

  /**
   * Constructor that defaults the display name to an empty string.
   *
   * @param name The name of this group.
   */
  protected ItemListGroupDtls(final String name) {

    this(name, "");
  }

  /**
   * Constructor that sets the display name to the supplied value.
   *
   * @param name        The name of this group.
   * @param displayName the name of this group for display purposes
   */
  protected ItemListGroupDtls(final String name, final String displayName) {

    super(name, displayName);
  }

  /**
   * Retrieves the description item associated with this entry.
   *
   * @return The description item.
   */
  public abstract ItemBase getDescItem();

  /**
   * Returns description of the current entry, which may be loaded if
   * necessary. If the description item is missing, the default description
   * is returned.
   *
   * @param dtls rules parameters object
   * @param loadName This specifies if the description item should be
   *             loaded.
   *
   * @return The description of the current entry.
   *
   * @throws AppException          General application exception
   * @throws InformationalException Rule Group Informational for description of
   *                                errors
   */
  public String getRecordDescription(final RulesParameters dtls,
      final boolean loadName) throws AppException, InformationalException {

    // we don't want to keep loading the name if we cannot determine it
    if (!dtls.isLoadingGroupName(this)) {
      // The flag blocks re-entry when loading the description item leads back here for the same
      // entry.
      dtls.setLoadingGroupName(this, true);
      if (loadName) {
        // load name up if request for names to be loaded through loadName
        getDescItem().loadData(dtls);
      } else if (getDescItem().isMissing()) {
        // Without loadName a missing item is loaded with loadNoFail, so a failed load leaves it
        // missing and the default is used.
        getDescItem().loadNoFail(dtls);
      }

      String result;
      // Return default value if unknown.
      if (getDescItem().isMissing()) {
        // The default is the 1-based record number set by insertNewMember, e.g. "3" for the third
        // entry.
        result = defaultDescription;
      } else {
        result = getDescItem().getStringValueNoLoad();
        // add evidence for the description item
        getDescItem().addEvidenceItem(dtls);
      }
      //set the member variable back to false
      dtls.setLoadingGroupName(this, false);
      return result;
    }
    // the name is already being loaded, so return it without loading
    if (getDescItem().isMissing()) {
      return defaultDescription;
    }
    // During re-entry the description is read without loading or adding evidence.
    return getDescItem().getStringValueNoLoad();
  }

  /**
   * Obtains and returns the full name of the group, which is the group name
   * followed by the formatted list entry value.
   *
   * @return The full group name of the group containing this data item object.
   */
  @Override
  public String getGroupName(RulesParameters dtls, boolean loadName) {

    if (cachedGroupName == null) {
      // The name is computed once and never refreshed, so later record-number changes do not show,
      // e.g. "Income [2]".
      cachedGroupName = this.getGroupName() + getListEntryValue(dtls, loadName);
    }
    return cachedGroupName;
  }

  /**
   * Obtains and returns the non cached version of the list element
   * <p> eg. " [1]".
   *
   * @param dtls rules parameters object
   *
   * @return A corresponding value concatenated into a formatted string.
   */
  private String getListEntryValue(final RulesParameters dtls,
      final boolean loadName) {

    final StringBuffer ruleDescBuf = new StringBuffer();
    ruleDescBuf.append(" ");
    ruleDescBuf.append("[");
    ruleDescBuf.append(getListEntryRecordNo().getValueNoLoad());
    ruleDescBuf.append("]");
    return ruleDescBuf.toString();
  }

  /**
   * Returns the values of the item designated to describe the record.
   *
   * @param dtls rules parameters object
   * @param loadName This specifies if the description item should be
   *             loaded
   *
   * @return A corresponding <code>String</code> representing the values.
   *
   * @throws AppException          General application exception
   * @throws InformationalException Rule Group Informational for description of
   *                                errors
   */
  public String getDescriptionItemValues(final RulesParameters dtls,
      final boolean loadName) throws AppException, InformationalException {

    final String recDesc = getRecordDescription(dtls, loadName);
    // The buffer is empty when first checked, so the comma is never added and the result always
    // equals recDesc.
    final StringBuffer stringBuffer = new StringBuffer(recDesc.length() + 2);
    // Append the comma separator
    // For first time through don't add the ','
    if (stringBuffer.length() > 0) {
      stringBuffer.append(",");
    }
    // Append the record description value here
    stringBuffer.append(recDesc);

    return stringBuffer.toString();
  }

  /**
   * Returns the index in a correctly formatted form.
   * <p> eg. " [1]"
   *
   * @param dtls rules parameters object
   * @param loadName This specifies if the description item should be
   *             loaded
   *
   * @return A <code>String</code> representing formatted list index.
   *
   * @throws AppException          General application exception
   * @throws InformationalException Rule Group Informational for description of
   *                                errors
   */
  @Override
  protected String getListIndex(final RulesParameters dtls,
      final boolean loadName) throws AppException, InformationalException {

    final String recDesc = getRecordDescription(dtls, loadName);
    // E.g. description "Smith" gives " [Smith]".
    final StringBuffer stringBuffer = new StringBuffer(recDesc.length() + 3);
    stringBuffer.append(" ");
    stringBuffer.append("[");
    stringBuffer.append(recDesc);
    stringBuffer.append("]");
    return stringBuffer.toString();
  }

  /**
   * Sets the default description for this row in the list group.
   *
   * @param description An appropriate name to be used as the default
   *                    description when the description item for the list
   *                    group has not been set.
   */
  public void setDefaultDesc(final String description) {

    defaultDescription = description;
  }

  /**
   * Returns listEntryRecordNo.
   *
   * @return The listEntryRecordNo.
   */
  public ItemSVR_INT64 getListEntryRecordNo() {

    return listEntryRecordNo;
  }

  /**
   * Method that is used to return whether the instance of ItemGroup is a list
   * group.
   *
   * @return true,since ItemListGroupDtls Structure is always contained in list
   *         group
   */
  @Override
  public boolean isListGroup() {

    return true;
  }

  /**
   * Simple method to test if two list group element instances are the same.
   * <p> The list element must be of the same type and the
   * <code>listEntryRecordNo</code> must match (consistent with the superclass
   * definition).
   *
   * @param obj The object to check.
   *
   * @return <code>true</code> if the element is from the same list group class
   *         and the record numbers obey the above criteria.
   */
  @Override
  public boolean equals(final Object obj) {

    boolean equal = super.equals(obj);
    if (equal) {
      if (this != obj) {
        final ItemListGroupDtls group = (ItemListGroupDtls) obj;
        final long thisRecNo = getListEntryRecordNo().getValueNoLoad();
        final long otherRecNo = group.getListEntryRecordNo().getValueNoLoad();
        // Record numbers are compared after hash codes; both use the record number, so entries at
        // different positions never compare equal.
        if (hashCode() != group.hashCode() || thisRecNo != otherRecNo) {
          equal = false;
        }
      }
    }

    return equal;
  }

  @Override
  public int hashCode() {

    // The long sum is cast to int, so large record numbers wrap.
    return (int) (super.hashCode() + listEntryRecordNo.getValueNoLoad());
  }

}
