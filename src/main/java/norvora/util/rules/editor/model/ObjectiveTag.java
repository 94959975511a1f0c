package norvora.util.rules.editor.model;

import norvora.util.rules.editor.model.tree.Expressible;
import norvora.util.rules.editor.model.tree.RuleChild;

/**
 * This class represents an objective tag.
 *
 */
public class ObjectiveTag implements RuleSetVersionable, ElementNameable,
  Expressible {

  // _______________________________________________________________________
  /**
   * Product delivery artifact type.
   */
  private static final String kProductDelivery = "RTT1";

  /**
   * Assessment Recommendation artifact type.
   */
  private static final String kAssessmentRecommendation = "RTT2";

  /**
   * Money tag type.
   */
  private static final String kTagTypeMoney = "RTT3";

  /**
   * Double tag type.
   */
  private static final String kTagTypeDouble = "RTT4";

  // _______________________________________________________________________
  private String name;

  /**
   * Used as the type of the artifact that has been tagged.
   */
  private String type;

  /**
   * Used as the value returned when the objective rule succeeds, inside a
   * Money. Note it is a String so we do not deal with currency conversions.
   */
  private String value;

  /**
   * Used as the value returned when the objective rule succeeds, inside a
   * Pattern.
   */
  private String pattern;

  /**
   * The comment for this objective tag.
   */
  private String comment;

  /**
   * The record ID of this objective tag.
   */
  private long recordID;

  /**
   * The node identifier that this rule set element refers to.
   */
  private long nodeId;

  /**
   * Rule set version this tag belongs to; zero until set.
   */
  private int ruleSetVersion;

  /**
   * The object objective tag record ID.
   */
  private String objectiveRecordID;

  // _______________________________________________________________________
  /**
   * Constructor
   */
  public ObjectiveTag() {
  }

  /**
   * Constructor
   *
   * @param pName The objective tag name.
   * @param pType Used as the type of the artifact that has been tagged.
   * @param pValue Used as the value returned when the objective rule succeeds,
   * inside a Money. Note it is a String so we do not deal with currency
   * conversions.
   * @param pPattern Used as the value returned when the objective rule
   * succeeds, inside a Pattern.
   * @param pComment The comment for this objective tag.
   * @param pRecordID The record ID of this objective tag.
   */
  public ObjectiveTag(String pName, String pType, String pValue,
    String pPattern, String pComment, long pRecordID) {
    // Everything goes through the setters, so any checks added to a setter also apply on
    // construction. The node id and rule set version stay zero here.
    setName(pName);
    setType(pType);
    setValue(pValue);
    setPattern(pPattern);
    setComment(pComment);
    setRecordID(pRecordID);
  }

  /**
   * {@inheritDoc}
   */
  public String getName() {

    return name;
  }

  /**
   * {@inheritDoc}
   */
  public void setName(String theName) {

    name = theName;
  }

  /**
   * Retrieves the type of the artifact that has been tagged.
   *
   * @return The type of the artifact that has been tagged.
   */
  public String getType() {

    return type;
  }

  /**
   * Sets the type of the artifact that has been tagged.
   *
   * @param theType The type of the artifact that has been tagged.
   */
  public void setType(String theType) {

    type = theType;
  }

  /**
   * Retrieves the value returned when the objective rule succeeds, inside a
   * Money. Note it is a String so we do not deal with currency conversions.
   *
   * @return The value returned when the objective rule succeeds, inside a
   * Money. Note it is a String so we do not deal with currency conversions.
   */
  public String getValue() {

    return value;
  }

  /**
   * Sets the value returned when the objective rule succeeds, inside a
   * Money. Note it is a String so we do not deal with currency conversions.
   *
   * @param theValue The value returned when the objective rule succeeds,
   * inside a Money. Note it is a String so we do not deal with currency
   * conversions.
   */
  public void setValue(String theValue) {

    value = theValue;
  }

  /**
   * Retrieves the value returned when the objective rule succeeds, inside a
   * Pattern.
   *
   * @return The value returned when the objective rule succeeds, inside a
   * Pattern.
   */
  public String getPattern() {

    return pattern;
  }

  /**
   * Sets the value returned when the objective rule succeeds, inside a
   * Pattern.
   *
   * @param thePattern The value returned when the objective rule succeeds,
   * inside a Pattern.
   */
  public void setPattern(String thePattern) {

    pattern = thePattern;
  }

  /**
   * Retrieves the comment for this objective tag.
   *
   * @return The comment for this objective tag.
   */
  public String getComment() {

    return comment;
  }

  /**
   * Sets the comment for this objective tag.
   *
   * @param theComment The comment for this objective tag.
   */
  public void setComment(String theComment) {

    comment = theComment;
  }

  /**
   * {@inheritDoc}
   */
  public long getNodeId() {

    return nodeId;
  }

  /**
   * {@inheritDoc}
   */
  public void setNodeId(long theNodeId) {

    nodeId = theNodeId;
  }

  /**
   * {@inheritDoc}
   */
  public int getRuleSetVersion() {

    return ruleSetVersion;
  }

  /**
   * {@inheritDoc}
   */
  public void setRuleSetVersion(int theRuleSetVersion) {

    ruleSetVersion = theRuleSetVersion;
  }

  /**
   * {@inheritDoc}
   */
  public String getElementName() {

    return "ObjectiveTag";
  }

  /**
   * Retrieves the record ID of this objective tag.
   *
   * @return The record ID of this objective tag.
   */
  public long getTagRecordId() {

    return recordID;
  }

  /**
   * Sets the record ID of this objective tag.
   *
   * @param theRecordID The record ID of this objective tag.
   */
  public void setRecordID(long theRecordID) {

    recordID = theRecordID;
  }

  /**
   * {@inheritDoc}
   */
  public RuleChild getChildInformation() {

    // Any type other than the two artifact types falls through to "OTF", including the money and
    // double tag types. The type must be non-null or equals throws.
    String tagType = "OTF";
    // The constant is the receiver in neither test, so a null type throws NullPointerException.
    if (type.equals(kProductDelivery)) {
      tagType = "OTP";
    } else if (type.equals(kAssessmentRecommendation)) {
      tagType = "OTA";
    }
    // The node id is zero unless setNodeId was called before this.
    RuleChild ruleChild = new RuleChild(getNodeId(), getName(), tagType);
    return ruleChild;
  }

  /**
   * {@inheritDoc}
   */
  public String generateExpression() {

    // This should contain the objective tag.
    String expression = null;
    // If the tag is money or double
    if (type.equals(kTagTypeMoney) || type.equals(kTagTypeDouble)) {
      // Just output the tag value as the expression.
      expression = getValue();
    }

    // Just return a null if it is not a money or double.
    return expression;
  }

  /**
   * Retrieves the objective tag record ID.
   *
   * @return The objective tag record ID.
   */
  public String getObjectiveRecordID() {

    return objectiveRecordID;
  }

  /**
   * Sets the objective tag record ID.
   *
   * @param objectiveRecordID The objective tag record ID.
   */
  public void setObjectiveRecordID(String objectiveRecordID) {

    // This id is kept apart from the numeric record id set through setRecordID.
    this.objectiveRecordID = objectiveRecordID;
  }

}
