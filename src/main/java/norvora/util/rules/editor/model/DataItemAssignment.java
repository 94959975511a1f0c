/*
 * Models assigning a value to a data item within a rule, with a loadTarget flag, a rule set
 * version and a node ID for the rules tree. generateExpression joins the item name and the value
 * around an equals sign. getChildInformation reports the node with the item name as its text and
 * the fixed type code "DAI".
 */
package norvora.util.rules.editor.model;

import norvora.util.rules.editor.model.tree.Expressible;
import norvora.util.rules.editor.model.tree.RuleChild;
import norvora.util.rules.editor.model.tree.RuleSet;

/**
 * This is an implementation of the data rules DataItemAssignment business
 * entity.
 *
 */
public class DataItemAssignment implements RuleSetVersionable, ElementNameable, Expressible {

  private static final String kEqualSymbol = "=";

  private long nodeId;

  private String dataItem;

  private String value;

  private boolean loadTarget;

  private int ruleSetVersion;
   
  public DataItemAssignment() {
    
  }

  /**
   * Leaves loadTarget false; use the three-argument constructor to set it.
   */
  public DataItemAssignment(String theDataItem, String theValue) {
    setDataItem(theDataItem);
    setValue(theValue);
  }

  public DataItemAssignment(String theDataItem, String theValue, boolean loadTarget) {
     setDataItem(theDataItem);
     setValue(theValue);
     setLoadTarget(loadTarget);
  }

  public String getDataItem() {
    return dataItem;
  }

  /**
   * Resolves the description through RuleSet using the assigned item's name.
   */
  public String getDataItemDescription() {
     return RuleSet.getDataItemDescription(getDataItem());
  }

  public void setDataItem(String dataItem) {
    this.dataItem = dataItem;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public boolean getLoadTarget() {
    return loadTarget;
  }

  public void setLoadTarget(boolean loadTarget) {
     this.loadTarget = loadTarget;
   }


  public int getRuleSetVersion() {
    
    return ruleSetVersion;
  }

  public void setRuleSetVersion(int ruleSetVersion) {
    
    this.ruleSetVersion = ruleSetVersion;
  }

  public String getElementName() {
    return "DataItemAssignment";
  }

  public long getNodeId() {
    return nodeId;
  }

  public void setNodeId(long nodeId) {
    this.nodeId = nodeId;
  }

  public RuleChild getChildInformation() {
     RuleChild ruleChild = new RuleChild (getNodeId(), getDataItem(), "DAI");
     return ruleChild;
  }

  /**
   * Joins the parts with no spaces or quoting, so item "a.b" with value "5" gives "a.b=5"; a null
   * name or value appears as the text "null".
   */
  public String generateExpression() {
    String name = getDataItem();
    String value = getValue();
    String expression = name + kEqualSymbol + value;
    return expression;
  }
}
