package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;

/**
 * Represents the result of an Objective evaluation within a Rule Flow.
 *
 */
final public class RulesObjectiveResult {
  
  /**
   * The calculated value as a String.
   */
  final private String value;
  
  /**
   * Priority number of the Objective.
   */
  final private long priority;
  
  /**
   * DB ID of the Objective in UIM
   */
  final private long targetID;
  
  /**
   * The identifier of the Objective.
   */
  final private String objectiveID;
  
  /**
   * The type of the Objective.
   */
  final private String type;
  
  /**
   * The Financial Component Type, the Financial Component Target at runtime.
   */
  final private String fcType;
  
  /**
   * a reference related to the objective
   */
  private String relatedReference = "";
  
  /**
   * a reference tag for the objective
   */
  final private String rateTarget;
  
  /**
   * the objective's standard comments
   */
  final private String comments;
  
  /**
   * the description and contextual description
   */
  private String description;
  
  /**
   * Indicates whether the objective is to be taken into account on deduction.
   */
  final private boolean deductionAllowable;
  
  /**
   * Values in the result will only be shown if there is some use (true) 
   * rather than for a simple yes/no determination (false).
   */
  final private boolean objectivesWithValuesInd;
  
  /**
   * Create and initialize my attributes.
   */
  protected RulesObjectiveResult(Objective objective) {
    
    // Used when no context is available, so there is no evaluated value: the value is empty, the
    // target ID is 0 and the values flag is false, which makes getValue always throw for a result
    // built here.
    priority = objective.getPriority();
    
    fcType = objective.getFinancialCompoentType();
    
    objectiveID = objective.getObjectiveID();
    
    type = objective.getType();
    
    deductionAllowable = objective.isDeductionAllowable();
    
    comments = objective.getComments();
    
    rateTarget = objective.getRateTarget();
    
    this.setDescription(objective.getDescription());
    
    objectivesWithValuesInd = false;
    
    setRelatedReference(objective.getRelatedReference());
    
    // Zero marks that no context was available to resolve the objective's database ID.
    targetID = 0;
    
    value = "";
  }

  /**
   * Create and initialize my attributes.
   */
  protected RulesObjectiveResult(
    final RulesContext context,
    final Objective objective, final String newValue) 
    throws AppException, InformationalException {
    
    priority = objective.getPriority();
    
    // The target ID needs the context to resolve, which is why only this constructor can throw
    // AppException or InformationalException.
    targetID = objective.getTargetID(context);
    
    fcType = objective.getFinancialCompoentType();
    
    objectiveID = objective.getObjectiveID();
    
    type = objective.getType();
    
    // The context decides whether values are exposed; with false, getValue throws even though
    // newValue was stored.
    objectivesWithValuesInd = context.isObjectivesWithValues();
    
    deductionAllowable = objective.isDeductionAllowable();
    
    comments = objective.getComments();
    
    rateTarget = objective.getRateTarget();
    
    this.setDescription(objective.getDescription());
    
    setRelatedReference(objective.getRelatedReference());
    
    value = newValue;
  }

  /**
   * Only priorities are compared, so two results with equal priority are neither less than each
   * other, and the other result must not be null.
   */
  protected boolean isLessThan(final RulesObjectiveResult rulesObjectiveResult) {

    return getPriority() < rulesObjectiveResult.getPriority();
  }

  /*
   * Getters
   */

  /**
   * Get the objective priority.
   * 
   * @return priority number
   */
  public long getPriority() {
    return priority;
  }

  /**
   * Get the DB ID of the objective.  This is a means of finding the rule via
   * the Capabilities diagram in UIM.
   * 
   * @return DB ID
   */
  public long getTargetID() {
    return targetID;
  }

  /**
   * Get the Objective ID
   *  
   * @return Objective ID
   */
  public String getObjectiveID() {
    return objectiveID;
  }

  /**
   * Obtain the Financial Component Type that was defined in the associated
   * Financial Component Target object.
   * 
   * @return a Financial Component Type
   */
  public String getFCType() {
    return fcType;
  }

  /**
   * This value only exists when the objective has values.
   * 
   * @return the value of the result of the objective evaluation
   */
  public String getValue() throws AppRuntimeException {
    // The stored value is kept but withheld when the run was not asked for objectives with values,
    // so callers must check the mode instead of treating an empty string as "no value".
    if (!objectivesWithValuesInd) {
      throw new AppRuntimeException(RULES.RUN_ID_NO_VALUE_OBJECTIVE);
    }
    return value;
  }
  
  /**
   * Obtain the type of the objective.
   * 
   * @return the type of the objective
   */
  public String getType() {
    return type;
  }

  /**
   * Get the Rate Target for the objective.
   * 
   * @return the rateTarget of the objective
   */
  public String getRateTarget() {
    return rateTarget;
  }

  /**
   * Obtain the user defined comment for the Rules Objective.
   * 
   * @return userComment the comments defined for this objective
   */
  public String getComments() {
    return comments;
  }
  
  /**
   * Obtain the deductionAllowable flag - this just allows a check if the
   * user wants the objective to be taken into account as "Deductions" for
   * some calculations.
   * 
   * @return deductionAllowable true, if deductions are allowed
   */
  public boolean isDeductionAllowable() {
    return deductionAllowable;
  }

  /**
   * @return the relatedReference
   */
  public String getRelatedReference() {
    return relatedReference;
  }

  /**
   * @param relatedReference the relatedReference to set
   */
  public void setRelatedReference(final String relatedReference) {
    // This is the one field beyond description that can change after construction; both
    // constructors pass the objective's reference straight through, so it can replace the
    // empty-string default with null.
    this.relatedReference = relatedReference;
  }

  /**
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * @param description the description to set
   */
  public void setDescription(final String description) {
    this.description = description;
  }
}
