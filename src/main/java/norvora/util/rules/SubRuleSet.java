package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;

import java.util.List;
import java.util.Set;

/**
 * Sub Rule Set class,
 */
public class SubRuleSet extends RulesRoot {

  public SubRuleSet(final RuleLabels labels, final String subRuleSetID) {
    this(labels, subRuleSetID, null);
  }

  public SubRuleSet(final RuleLabels labels, final String subRuleSetID,
    final String legislationBase) {
    super(labels, subRuleSetID, legislationBase);
    // Must be set before fillDataAccessMap runs, since RDO qualifiers and parameters depend on it.
    setSubRuleSet(true);
  }

  /**
   * Invokes a SubRuleSet.
   *
   * @param paramContext the calling context
   * @return the result of the sub rule set
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public boolean execute(final RulesContext paramContext)
    throws AppException, InformationalException {
    // A Subrulset can be invoked in two ways,
    // 1.
    // As a rule in a tree, in this case, we pass the execution to the
    // root of this subrule set, with our context
    // 2.
    // From the Rules Engine class, so we are the tree here
    RulesContext context = paramContext;
    // With input, output or local RDOs the sub rule set runs in its own child context. Otherwise
    // it shares the global context.
    if (isLocalContext()) {
      context = new RulesContext(ruleSetID, paramContext,
        getSubRuleSetContextID());
    } else {
      context = paramContext.getGlobalContext();
    }
    final String rulesetID = context.getRuleSetId();
    // The rule set ID is switched while this set runs and restored afterwards, so the caller's ID
    // is intact.
    context.setRuleSetId(super.ruleSetID);
    final boolean result = invoke(context);
    context.setRuleSetId(rulesetID);

    // Outputs are copied back to the caller's context before the child's evidence is cleared.
    // Reversing the order would lose them.
    if (isLocalContext()) {
      context.passOutputParameters(paramContext);
      context.clearEvidence();
    }
    registerDataItemsUsedInLabel(context);

    if (Trace.tracingRules()) {
      logExecution(result);
    }

    return result;
  }

  // We should only be here if we are being treated like a rule item
  @Override
  public boolean executeAssessment(final RulesContext context)
    throws AppException, InformationalException {

    final boolean result = invokeAssessment(context);
    // Make sure data Items used in this rule set are registered under the
    // context
    registerDataItemsUsedInLabel(context);
    if (Trace.tracingRules()) {
      logExecution(result);
    }
    // If he caller wants info then what to tell them what info we need
    if (context.isInfoNeeded()) {
      if (Trace.tracingRules()) {
        logNeedInfo(context.getAssessmentString());
      }
      // Returns false whenever information is still needed, whatever the rule result was.
      return false;
    } else {
      return result;
    }
  }

  public ItemGroup getDataAccess(final RulesContext context) {
    return null;
  }

  /**
   * Returns null, not an empty list, when the global context is shared.
   */
  @Override
  public List<ItemGroup> getItemGroups(final RulesContext context) {
    List<ItemGroup> answer = null;
    if (isLocalContext()) {
      return super.getItemGroups(context);
    } else {
      return answer;
    }
  }

  private void logExecution(final boolean result) {
    final LocalisableString inf = new LocalisableString(
      RULES.LOG_ID_SUBRULE_SET_EXE);
    inf.arg(getLabels().getName());
    inf.arg(result);
    Trace.kRulesLogger.info(inf.getMessage());
  }

  private void logNeedInfo(final StringBuffer assessmentString) {
    final LocalisableString inf = new LocalisableString(
      RULES.LOG_ID_SUBRULES_NEEDINFO);
    inf.arg(getLabels().getName());
    inf.arg(assessmentString);
    Trace.kRulesLogger.info(inf.getMessage());
  }

  /**
   * The context is local when any RDO has an input, output or local qualifier.
   */
  public boolean isLocalContext() {
    boolean answer = false;
    final Set<String> inputParameters = getInputParameters();
    if (inputParameters.size() != 0) {
      answer = true;
    } else {
      final Set<String> outputParameters = getOutputParameters();
      if (outputParameters.size() != 0) {
        answer = true;
      } else {
        final Set<String> localParameters = getLocalParameters();
        if (localParameters.size() != 0) {
          answer = true;
        }
      }
    }
    return answer;
  }

}
