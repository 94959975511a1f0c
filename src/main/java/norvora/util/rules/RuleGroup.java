package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;

import java.util.Iterator;

/**
 * Group item that allows rules to be combined logically using And's and Or's.
 * A Rule Group can have a collection of rules or other rule groups as its
 * children.
 *
 */
public class RuleGroup extends RuleBase
{

  /**
   * Enum for different Rule Group Execution Mode
   */
  public final static class ExecutionMode extends EnumString {
	  
	  ExecutionMode(final String value) {
		  super(value);
	  }
  }

  /**
   * Group item executes all items in list.
   */
  static final public ExecutionMode kExecuteAll =
  		new ExecutionMode(
    		"EXECUTE_ALL");    //$NON-NLS-1$

  /**
   * Group item stops execution at first "success" condition,
   * where Success is based upon the Relation Type condition
   */
  static final public ExecutionMode kStopOnResult =
  		new ExecutionMode(
  				"STOP_ON_RESULT"); //$NON-NLS-1$

  /**
   * Enum for different relation between the rules in this rule group
   */
  public static final class RelationType extends EnumString {

    RelationType(final String value) {
      super(value);
    }
  }

  /** Logical and all child items together. */
  public static final RelationType kLogicalAnd = 
		  new RelationType("AND");
  /** Logical or all child items together. */
  public static final RelationType kLogicalOr = 
		  new RelationType("OR");
  /**
   * Enum for different assessment query modes in this rule group
   */
  public static final class AssessmentQueryMode extends EnumString {

    AssessmentQueryMode(final String value) {

      super(value);
    }
  }

  /**
   * Stop the assessment process if the current result/status is known ...
   */
  public static final AssessmentQueryMode kQuerySingleItem = 
		  new AssessmentQueryMode("QUERY_SINGLE_ITEM");

  /**
   * ... or enquire all children
   */
  public static final AssessmentQueryMode kQueryAllItems = 
		  new AssessmentQueryMode("QUERY_ALL_ITEMS");
  
  /**
   * This describes how this group should attempt to short-circuit the execution
   * chain and only execute a part of the rule-set
   */
  private final ExecutionMode executionMode;
  
  /**
   * The assessment query mode to be applied to this rule group
   */
  private final AssessmentQueryMode assessmentQueryMode;
  
  /**
   * Conjunction operator for this rule group
   */
  private final RelationType relationType;
  
  /**
   * Construct a RuleGroup by setting the RuleLabels for this rule group,
   * its parent item and specifying the conjunction for the list
   *
   * @param parent
   *          The parent item in the tree, or <code>null</code>
   * @param newRelationType
   *          The relationship between the items in the group, either an "AND" or an "OR"
   * @param newExecutionMode
   *          The rule group's short-circuit policy
   * @param queryMode
   *          The rule group's assessment query mode
   */
  public RuleGroup(final RuleLabels labels,
                                          final RuleBase parent,
                                          final RelationType newRelationType,
                                          final ExecutionMode newExecutionMode,
                                          final AssessmentQueryMode queryMode) {

    super(labels);

    this.executionMode = newExecutionMode;
    this.assessmentQueryMode = queryMode;

    this.relationType = newRelationType;

    // A null parent makes this group a root; otherwise it appends itself to the parent's children
    // in construction order, which is the evaluation order.
    if (parent != null)
      parent.insert(this);
  }

  /**
   * Invokes the Rule Group. When running over all rules in the group, the
   * overall result is the relation type between all items in the group. Each
   * item in the group is responsible for caching its data values
   *
   * @param context
   *          data reference and the last return value
   *
   * @return result true if the group was successful or false otherwise.
   */
  @Override
  public boolean invoke(final RulesContext context)
                                   throws AppException,
                                          InformationalException {

    // Initial result before any child has been evaluated.
    boolean result = true;
    // The first executed child's result replaces the initial true outright, so an OR group whose
    // children are all skipped or assignments still returns true.
    boolean valueInitialized = false;

    // Variable Declaration
    Object ruleTreeItem = null;

    final Iterator<RuleBase> itr = this.getRulesList().iterator();

    // Optimisation - Default this so that VALID aren't needlessly set.
    boolean addBit = false;

    while (itr.hasNext()) {
      // Get the current item being processed
      ruleTreeItem = itr.next();

      // If the rule is a DataItemAssignment item, only desire to execute
      if (ruleTreeItem instanceof DataItemAssignment) {
        // The return result is discarded.
        (((DataItemAssignment) ruleTreeItem)).execute(context);
      } else if (!isExecutable(context, ruleTreeItem)) {

        if (Trace.tracingRules()) {
          if (ruleTreeItem instanceof Rule) {
            // log that Rule was excluded from execution if in trace mode
            LocalisableString localisedMessage
            = new LocalisableString(RULES.LOG_ID_RULE_EXCLUSION);
            localisedMessage.arg(((Rule) ruleTreeItem).getLabels().getName());
            Trace.kRulesLogger.info(localisedMessage.getMessage());
          }
        }

        // A skipped child sets addBit, so the next executed child is preceded by a 0 flow bit. For
        // example, skip then run gives flow bits 0 and later 1 for the group.
        addBit = true;
        continue;
      } else {
        // Optimisation: Include VALID when applicable.
        if (addBit && context.isOptimisationEnabled()) {
          context.addFlowBit(0);
        }

        // Optimisation - Always add EXECUTED for this item.
        addBit = true;
        // Calculate the result based on the current result
        // value and the "and" or "or" condition.
        result = getResult(context,
            result, valueInitialized, ruleTreeItem);
        valueInitialized = true;
        // If the group stops on result, stop once the outcome is decided.
        if (shouldStopExecution(result)) {
          if (Trace.tracingRules()) {
            LocalisableString localisedMessage
            = new LocalisableString(RULES.LOG_ID_RULE_GROUP_EVAL);
            localisedMessage.arg(getLabels().getName()).arg(result);
            Trace.kRulesLogger.info(localisedMessage.getMessage());
          }
          // Optimisation - Add to bit arrays.
          // Optimisation - Always add EXECUTED for this item.
          // Optimisation: only add EXECUTED and RESULT
          // to top level Rule Group call.
          if (!(this instanceof RuleListGroup)
              && context.isOptimisationEnabled()) {
            context.addFlowBit(1);
            context.addResultBit(result ? 1 : 0);
          }
          return result;
        }
      }
    }

    if (Trace.tracingRules()) {
      LocalisableString localisedMessage
      = new LocalisableString(RULES.LOG_ID_RULE_GROUP_EVAL);
      localisedMessage.arg(getLabels().getName()).arg(result);
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }
    // Optimisation - Always add EXECUTED for this item.
    // Optimisation: only add EXECUTED and RESULT if NOT a List Group
    // protect against over writing the List Groups EXECUTED and RESULT value.
    if (!(this instanceof RuleListGroup) && context.isOptimisationEnabled()) {
      context.addFlowBit(1);
      context.addResultBit(result ? 1 : 0);
    }
    // After looping, return the final result of the rule group.
    return result;
  }

  /**
   * Invoke for assessment
   *
   * @param context
   *          data reference and the last return value
   *
   * @return result true if the group was successful or false otherwise.
   */
  @Override
  public boolean invokeAssessment(final RulesContext context)
                                   throws AppException,
                                          InformationalException {

    // Initial result before any child has been evaluated.
    boolean result = true;
    boolean valueInitialized = false;

    boolean indFurtherInfoRequired = false;
    // Variable Declaration
    Object ruleTreeItem = null;

    final Iterator<RuleBase> itr = this.getRulesList().iterator();

    // Optimisation - Default this so that VALID aren't needlessly set.
    boolean addBit = false;

    while (itr.hasNext()) {
      // Get the current item being processed
      ruleTreeItem = itr.next();

      // If the rule is a DataItemAssignment item, only desire to execute
      if (ruleTreeItem instanceof DataItemAssignment) {
        (((DataItemAssignment) ruleTreeItem)).executeAssessment(context);
        // The return result is discarded.
      } else {

        if (!isExecutable(context, ruleTreeItem)) {

          if (Trace.tracingRules()) {
            if (ruleTreeItem instanceof Rule) {
              // log that Rule was excluded from execution if in trace mode
              LocalisableString localisedMessage
              = new LocalisableString(RULES.LOG_ID_RULE_EXCLUSION);
              localisedMessage.arg(((Rule) ruleTreeItem).getLabels().getName());
              Trace.kRulesLogger.info(localisedMessage.getMessage());
            }
          }

          addBit = true;
          continue;
        } else {
          // Optimisation: Include VALID when applicable.
          if (addBit && context.isOptimisationEnabled()) {
            context.addFlowBit(0);
          }

          // Optimisation - Always add EXECUTED for this item.
          addBit = true;
          // Calculate the result based on the current result
          // value and the "and" or "or" condition.
          result = getResultAssessment(context,
              result, valueInitialized, ruleTreeItem);
          valueInitialized = true;
          // If the group stops on result, stop once the outcome is decided.
          if (shouldStopExecutionAssessment(result)) {
            if (Trace.tracingRules()) {
              LocalisableString localisedMessage
              = new LocalisableString(RULES.LOG_ID_RULE_GROUP_EVAL);
              localisedMessage.arg(getLabels().getName()).arg(result);
              Trace.kRulesLogger.info(localisedMessage.getMessage());
            }
            // Optimisation - Add to bit arrays.
            // Optimisation - Always add EXECUTED for this item.
            // Optimisation: only add EXECUTED and RESULT
            // to top level Rule Group call.
            if (!(this instanceof RuleListGroup)
                  && context.isOptimisationEnabled()) {
              context.addFlowBit(1);
              context.addResultBit(result ? 1 : 0);
            }
            return result;
          }
        }
      }

      // After each non-skipped child the info-needed flag is checked: kQueryAllItems groups keep
      // going and remember it, while other groups return false at once.
      indFurtherInfoRequired =
        isDataMissing(context, indFurtherInfoRequired);
      if (shouldReturnDueToMissingData(context)) {
        if (Trace.tracingRules()) {
          LocalisableString localisedMessage
          = new LocalisableString(RULES.LOG_ID_RULE_GROUP_EVAL);
          localisedMessage.arg(getLabels().getName()).arg(false);
          Trace.kRulesLogger.info(localisedMessage.getMessage());
        }
        return false;
      }

    }

    // If further information is needed, say so on the context and return false.
    if (indFurtherInfoRequired) {
      context.setInfoNeeded(true);
      if (Trace.tracingRules()) {
        LocalisableString localisedMessage
        = new LocalisableString(RULES.LOG_ID_RULE_GROUP_EVAL);
        localisedMessage.arg(getLabels().getName()).arg(false);
        Trace.kRulesLogger.info(localisedMessage.getMessage());
      }
      return false;
    }
    if (Trace.tracingRules()) {
      LocalisableString localisedMessage
      = new LocalisableString(RULES.LOG_ID_RULE_GROUP_EVAL);
      localisedMessage.arg(getLabels().getName()).arg(result);
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }
    // Optimisation - Always add EXECUTED for this item.
    // Optimisation: only add EXECUTED and RESULT if NOT a List Group
    // protect against over writing the List Groups EXECUTED and RESULT value.
    if (!(this instanceof RuleListGroup) && context.isOptimisationEnabled()) {
      context.addFlowBit(1);
      context.addResultBit(result ? 1 : 0);
    }
    // After looping, return the final result of the rule group.
    return result;
  }
  
  @Override
  protected String getTypeString() {
    return "rg"; //$NON-NLS-1$
  }
  
  /**
   * @see norvora.util.rules.RuleBase#getConjunctionCode()
   */
  @Override
  protected String getConjunctionCode() {

    // OR groups are written as "RC6"; any other relation type, AND included, is written as "RC5".
    return relationType.equals(kLogicalOr)? "RC6":"RC5";
  }

  /**
   * Checks whether any more rules in this Rule Group need to run
   *
   * @param finalResult
   *          The current judgement made at this point
   *
   * @return <code>true</code> if this result is the final result, or
   *         <code>false</code> if other rules in the group have to be run
   */
  private boolean shouldStopExecution(final boolean finalResult) {
    
    boolean stopExecution = false;
    
    // Only kStopOnResult groups can stop early; kExecuteAll always runs every child.
    if (this.executionMode.equals(kStopOnResult)) {
      if (relationType.equals(kLogicalOr)) {
        if (finalResult) {
          stopExecution = true;
        }
      } else {
        if (!finalResult) {
          stopExecution = true;
        }
      }
    }
    
    return stopExecution;
  }

  /**
   * Checks if this Rule Group being invoked for assessment
   * needs to stop, because it can determine the result
   *
   * @param resultSoFar
   *          The current judgement made
   *
   * @return <code>true</code> if invocation can be aborted, or
   *         <code>false</code> if the rest of the rules in the group have to be run
   */
  private boolean shouldStopExecutionAssessment(final boolean resultSoFar) {
    return this.assessmentQueryMode.equals(kQuerySingleItem)
    && shouldStopExecution(resultSoFar);
  }

  /**
   * Calculates the current combination result of this Rule Group
   *
   * @param context
   *                data reference and the last return value
   * @param resultSoFar
   *                    The current judgement made at this point
   * @param resultInitialized
   *                          Whether a judgement has already been made; if not,
   *                          the initial value of resultSoFar is ignored
   * @param ruleTreeItem
   *                     The rule tree item which is doing the judging this time
   *
   * @return The current combination result just before the next item will run
   */
  private boolean getResult(final RulesContext context,
                            final boolean resultSoFar,
                            final boolean resultInitialized,
                            final Object ruleTreeItem)
                                    throws AppException,
                                           InformationalException {

    // The child is cast to RuleBase here, so every non-assignment child must be a RuleBase.
    final boolean singleResult =
      ((RuleBase) ruleTreeItem).execute(context);
    
    boolean newResult;
    
    // Before any child has run, the child's result is taken as is rather than being combined with
    // the placeholder value.
    if (resultInitialized) {
      
      newResult = relationType.equals(kLogicalOr)
                ? resultSoFar || singleResult
                : resultSoFar && singleResult;
    }
    else {
      
      newResult = singleResult;
    }
    
    return newResult;
  }

  /**
   * Calculates the current combination result of this Rule Group
   * that is being invoked simply for assessments
   * 
   * @param context
   *                data reference and the last return value
   * @param resultSoFar
   *                    The current judgement made at this point
   * @param resultInitialized
   *                          Whether a judgement has already been made; if not,
   *                          the initial value of resultSoFar is ignored
   * @param ruleTreeItem
   *                     The rule tree item which is doing the judging this time
   *
   * @return The current combination result just before the next item will run
   */  
  private boolean getResultAssessment(final RulesContext context,
                                      final boolean resultSoFar,
                                      final boolean resultInitialized,
                                      final Object ruleTreeItem)
                                              throws AppException,
                                                     InformationalException {

    final boolean singleResult =
      ((RuleBase) ruleTreeItem).executeAssessment(context);
    
    boolean newResult;
    
    if (resultInitialized) {

      newResult = relationType.equals(kLogicalOr)
                ? resultSoFar || singleResult
                : resultSoFar && singleResult;
    }
    else {
      
      newResult = singleResult;
    }
    
    return newResult;
  }

  /**
   * Checks whether missing data has been detected for a kQueryAllItems
   * Rule Group, which keeps querying all of its children.
   *
   * @param context
   *                The context indicating whether information is needed
   * @param isAlreadyMissing
   *                         Whether data was already found to be missing
   *
   * @return <code>true</code> if information is needed and this is a
   *         kQueryAllItems group, otherwise the incoming flag.
   */
  private boolean isDataMissing(final RulesContext context,
                                final boolean isAlreadyMissing) {
    // The flag only becomes true for kQueryAllItems groups; once set it stays set for the rest of
    // the loop.
    return context.isInfoNeeded()
         && this.assessmentQueryMode.equals(kQueryAllItems)
         ? true
         : isAlreadyMissing;
  }

  /**
   * Checks whether the rule can be executed in this Rule Engine Mode or not.
   *
   * @param context
   *                The context containing the current Rule Engine Mode
   *
   * @param ruleTreeItem
   *                     The rule tree item which is being checked
   *
   * @return A boolean indicating this execution mode
   */
  private boolean isExecutable(final RulesContext context,
                               final Object ruleTreeItem) {
    // Only leaf rules carry a mode; nested groups are always treated as executable.
    if (ruleTreeItem instanceof Rule) {
      if (!((Rule) ruleTreeItem).executableInThisMode(context)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Checks if since this Rule Group is being invoked for assessment and
   * missing data has been detected,
   * any more tree invocations need to be aborted
   *
   * @param context
   *                The context indicating whether information is needed
   *
   * @return A boolean indicating whether this rule group must stop or not
   */
  private boolean shouldReturnDueToMissingData(final RulesContext context) {

    // Groups that are not kQueryAllItems abort as soon as any child leaves info-needed set.
    return (context.isInfoNeeded()
           && !this.assessmentQueryMode.equals(kQueryAllItems));
  }
}
