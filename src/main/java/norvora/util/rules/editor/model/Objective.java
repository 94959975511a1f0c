/*
 * Models one objective of a rule set. On top of the ObjectiveBase fields and priority it adds a
 * target data item, a description, rateType, rateTarget, rateFcType, a deduction flag, a record ID
 * and an internationalized description reference. getTargetDescription resolves the target item's
 * description through RuleSet. The node is identified by the element name "Objective" and the type
 * code "O". Two setters treat null specially: setRateFcType stores it as an empty string, and
 * setRelatedReference ignores it.
 */
package norvora.util.rules.editor.model;

import norvora.util.rules.editor.model.tree.RuleSet;

/**
 * This class models the concept of the objective as in rules object model.
 *
 */
public class Objective extends ObjectiveBase {

  private String description;

  private String targetId;

  private String rateType;

  private String rateTarget;

  private String rateFcType;

  private boolean deductionAllowable;

  private String recordID;
  /**
   * This is the internationalized description reference for this objective
   */
  private String relatedReference = "";
  

  public Objective() {
  }

  /**
   * Every value goes through its setter, so the null handling in setRateFcType and
   * setRelatedReference applies here as well.
   */
  public Objective(String newName, 
                 boolean newHighlightOnFailure, String newLegislationLink,
                 String defaultSuccessText, String defaultFailureText, String newComment,
                 int newPriority, String newDescription, String newTargetId,
                 String newRateType, String newRateTarget, String newRateFcType, 
                 boolean newDeductionAllowable, String newRecordID,
                 String relatedReference) {

    super(newName, newHighlightOnFailure, newLegislationLink,
          defaultSuccessText, defaultFailureText,
          newComment, newPriority);
    
    setTargetId(newTargetId);
    setDescription(newDescription);
    setRateFcType(newRateFcType);
    setRateType(newRateType);
    setRateTarget(newRateTarget);
    setDeductionAllowable(newDeductionAllowable);
    setRecordID(newRecordID);
    setRelatedReference(relatedReference);
  }
  
  public boolean isDeductionAllowable() {
    return deductionAllowable;
  }
  
  public void setDeductionAllowable(boolean deductionAllowable) {
    this.deductionAllowable = deductionAllowable;
  }
  
  public String getDescription() {
    return description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getTargetId() {
    return targetId;
  }
  
  public String getTargetDescription() {
     return RuleSet.getDataItemDescription(getTargetId());
  }

  public void setTargetId(String targetId) {
    this.targetId = targetId;
  }

  public String getRateType() {
    return rateType;
  }

  public void setRateType(String rateType) {
    this.rateType = rateType;
  }

  public String getRateTarget() {
     return rateTarget;
  }

  public void setRateTarget(String rateTarget) {
     this.rateTarget = rateTarget;
  }

  public String getRateFcType() {
    return rateFcType; 
  }

  public void setRateFcType(String rateFcType) {
     // Null is stored as an empty string, so after this setter has run getRateFcType does not
     // return null.
     if(rateFcType == null) {
       this.rateFcType = "";
     }
     else {
       this.rateFcType = rateFcType; 
     }
  }
  
  public String getElementName() {
    return "Objective";
  }

  /**
   * Reads the recordID field that setRecordID writes.
   */
  public String getObjectiveRecordID() {
    return recordID;
  }

  public void setRecordID(String recordID) {
    this.recordID = recordID;
  }
  
  protected String getTypeCode() {
    return "O";
  }
  
  /**
   * @return the internationalized description reference for this objective
   */
  public String getRelatedReference() {
    return relatedReference;
  }
  /**
   * @param relatedReference the internationalized description reference for 
   * this objective
   */
  public void setRelatedReference(String relatedReference) {
    // A null argument is ignored and the current value is kept. Because the field starts as the
    // empty string, getRelatedReference never returns null.
    if ( relatedReference != null ) {
      this.relatedReference = relatedReference ; 
    }
  }  
}
