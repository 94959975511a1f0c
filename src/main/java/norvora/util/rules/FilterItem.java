package norvora.util.rules;

/**
 * Container object to hold a rule ID to filter on.
 */
public class FilterItem {

  /**
   * The rule ID this item relates to.
   */
  private String ruleID;

  /**
   * Flag to indicate whether only failed results are filtered.
   */
  private boolean filterFailedOnly = true;

  /**
   * Constructor that takes the rule ID.
   *
   * @param ruleID The rule ID this item relates to.
   */
  public FilterItem(String ruleID) {
    this.ruleID = ruleID;
  }

  /**
   * @return Returns the filterFailedOnly.
   */
  public boolean isFilterFailedOnly() {
    // This defaults to true until it is changed.
    return filterFailedOnly;
  }

  /**
   * @param filterFailedOnly The filterFailedOnly to set.
   */
  public void setFilterFailedOnly(boolean filterFailedOnly) {
    this.filterFailedOnly = filterFailedOnly;
  }

  /**
   * @return Returns the ruleID.
   */
  public String getRuleID() {
    return ruleID;
  }

  /**
   * @param ruleID The ruleID to set.
   */
  public void setRuleID(String ruleID) {
    this.ruleID = ruleID;
  }
}
