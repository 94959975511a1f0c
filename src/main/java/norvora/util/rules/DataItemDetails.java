package norvora.util.rules;

/**
 * Contains the details of a data item.
 *
 */
public class DataItemDetails {

  /**
   * The name of the RDO that this data item belongs to
   */
  private String rdoName;

  /**
   * The list record number of the RDO that this data item belongs to, used only
   * if the data item belongs to a list RDO
   */
  private String listRecordNo;

  /**
   * The name of the data item
   */
  private String dataItemName;

  /**
   * The data item description in the case of a list RDO
   */
  private String descriptionValue;

  /**
   * The context id, belonging to the sub rule set
   */
  private String subRuleSetContextID = "";

  /**
   * the Public constructor
   */
  public DataItemDetails() {
  }

  /**
   * This is a constructor for a single dataItem.
   *
   * @param rdoName The name of the RDO that this data item belongs to.
   * @param dataItemName The name of the data item.
   * @param subRuleSetContextID - the context for the sub rule set
   */
  public DataItemDetails(String rdoName, String dataItemName,
    String subRuleSetContextID) {
    super();
    this.rdoName = rdoName;
    this.dataItemName = dataItemName;
    // The list record number and description stay null until they are set.
    this.subRuleSetContextID = subRuleSetContextID;
  }

  /**
   * Gets the list record number.
   *
   * @return Returns the listRecordNo.
   */
  public String getListRecordNumber() {
    return listRecordNo;
  }

  /**
   * Sets the list record number.
   *
   * @param listRecordNo The listRecordNo to set.
   */
  public void setListRecordNumber(String listRecordNo) {
    this.listRecordNo = listRecordNo;
  }

  /**
   * Gets the data item name.
   *
   * @return Returns the dataItemName.
   */
  public String getDataItemName() {
    return dataItemName;
  }

  /**
   * Sets the data item name.
   *
   * @param dataItemName The dataItemName to set.
   */
  public void setDataItemName(String dataItemName) {
    this.dataItemName = dataItemName;
  }

  /**
   * gets the rdo name.
   *
   * @return Returns the rdoName.
   */
  public String getRDOName() {
    return rdoName;
  }

  /**
   * sets the rdo name.
   *
   * @param rdoName The rdoName to set.
   */
  public void setRDOName(String rdoName) {
    this.rdoName = rdoName;
  }

  public int hashCode() {
    // Hashes by the data item name only. Equal objects share that name, so this agrees with
    // equals. A null name falls back to identity hashing.
    return (dataItemName == null) ? super.hashCode() : dataItemName.hashCode();
  }

  public boolean equals(Object object) {
    boolean isEqual = false;
    if (object instanceof DataItemDetails) {
      DataItemDetails details = (DataItemDetails) object;
      // The argument's data item name, RDO name and context id must be non-null, or this throws
      // NullPointerException.
      if (details.dataItemName.equals(dataItemName)
        && details.rdoName.equals(rdoName)) {
        // We allow one RDO not have the listRecordNo field set.
        // However we must have the
        // context id set
        if (details.subRuleSetContextID.equals(subRuleSetContextID)) {
          // The record number and description are compared only when the argument has both set.
          // Otherwise a match on names and context is enough.
          if ((details.listRecordNo != null) && (details.descriptionValue
            != null)) {
            isEqual = (details.listRecordNo.equals(listRecordNo))
              && (details.descriptionValue.equals(descriptionValue));
          } else {
            isEqual = true;
          }
        }
      }
    }

    return isEqual;
  }

  /**
   * Gets the data item description.
   *
   * @return Returns the dataItemDescription.
   */
  public String getDescriptionValue() {
    return descriptionValue;
  }

  /**
   * Sets the data item description.
   *
   * @param dataItemDescription The dataItemDescription to set.
   */
  public void setDescriptionValue(String dataItemDescription) {
    this.descriptionValue = dataItemDescription;
  }

  /**
   * @return Returns the subRuleSetContextID.
   */
  public String getSubRuleSetContextID() {
    return subRuleSetContextID;
  }

  /**
   * @param subRuleSetContextID The subRuleSetContextID to set.
   */
  public void setSubRuleSetContextID(String subRuleSetContextID) {
    this.subRuleSetContextID = subRuleSetContextID;
  }

}
