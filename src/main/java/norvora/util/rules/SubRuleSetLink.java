package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;

import java.util.LinkedList;

/**
 *
 * Rule that links sub rulesets together.
 */
public class SubRuleSetLink extends ObjectiveBase {

  /**
   * The name/key of the sub rule set we are linking to.
   */
  private final String subRuleSetID;

  /**
   * The actual sub rule set.
   */
  private RulesRoot subRuleSet;

  /**
   * The rule set context identifier.
   */
  private final String subRuleSetContextID;

  /**
   * The legislation base for this rule set.
   */
  private String legislationBase;

  /**
   * Delegates with an empty context ID, so the sub rule set is looked up in the cache under its
   * identifier and an empty context.
   */
  public SubRuleSetLink(RuleLabels label, String subRuleSetIdentifier,
    RulesRoot parentRulesRoot, RuleBase parent) {

    this(label, subRuleSetIdentifier, parentRulesRoot, parent, "");
  }

  /**
   * Registers the link with its parent node and tells the parent root about the sub rule set and
   * its context ID. Either may be null, in which case that registration is skipped.
   */
  public SubRuleSetLink(RuleLabels label, String subRuleSetIdentifier,
    RulesRoot parentRulesRoot, RuleBase parent, String subRuleSetContextID) {

    // A link has no objective ID of its own, so zero and an empty string are passed; the displayed
    // data comes from the linked sub rule set.
    super(label, 0L, "");
    if (parent != null) {
      parent.insert(this);
    }
    if (parentRulesRoot != null) {
      parentRulesRoot.addSubRuleSet(subRuleSetIdentifier);
      parentRulesRoot.addChildRootContextID(subRuleSetIdentifier,
        subRuleSetContextID);
    }
    this.subRuleSetID = subRuleSetIdentifier;
    this.subRuleSetContextID = subRuleSetContextID;

  }

  /**
   * Invokes this rule for the given rules context.
   *
   * @param context
   * The context to use.
   * @return true if successful
   * @throws AppException
   * an warning of failure, rethrow it up
   * @throws InformationalException
   * if informational messages recieved
   */
  @Override
  public boolean invoke(RulesContext context) throws AppException,
      InformationalException {

    // Set this to false by default.
    boolean finalResult = false;

    // The sub rule set is resolved again on every call and kept in a field, because the getters
    // below read labels from that field. They fail with a NullPointerException if no invoke or
    // resetLists has run yet.
    subRuleSet = getSubRuleSet(context);

    // A lookup failure is swallowed in getSubRuleSet and comes back as null, so this is the one
    // place a missing ruleset is reported.
    if (subRuleSet == null) {
      // ruleset dosen't exist.
      throw new AppException(RULES.ID_UNKNOWN_RULESET).arg(subRuleSetID);
    }

    // extract and set the legislation base.
    setLegislationBase(subRuleSet.getLegislationBase());
    // get the primary context.
    LinkedList<RulesObjectiveResult> resultList = context.getResultList();
    // store the tag results
    LinkedList<TagResult> tagList = context.getTagList();
    // and then flush the results
    context.setResultList(new LinkedList<RulesObjectiveResult>());
    // and store the tag results
    context.setTagList(new LinkedList<TagResult>());

    // evaluate the sub rule set.
    finalResult = subRuleSet.execute(context);

    // The sub rule set runs against empty result and tag lists. Only a passing run merges its
    // output into the saved parent lists, so a failing sub rule set leaves nothing behind in the
    // parent.
    if (finalResult == true) {
      // append these results to that parent's set
      resultList.addAll(context.getResultList());
      tagList.addAll(context.getTagList());
    }
    // now reset to original result list
    context.setResultList(resultList);
    // and original tag list
    context.setTagList(tagList);

    if (Trace.tracingRules()) {
      LocalisableString localisedMessage = new LocalisableString(
        RULES.LOG_ID_SUBRULESETLINK_EVAL);

      localisedMessage.arg(getLabels().getName()).arg(finalResult);
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }
    // Records one bit per evaluated link, 1 for pass and 0 for fail, in the order links are
    // invoked.
    if (context.isOptimisationEnabled()) {
      context.addResultBit((finalResult == true) ? 1 : 0);
    }

    // and return it
    return finalResult;
  }

  /**
   * Invokes this rule for the given rules context.
   *
   * @param context
   * The context to use.
   * @return true if successful assessment
   * @throws AppException
   * an warning of failure, rethrow it up
   * @throws InformationalException
   * if informational messages received.
   */
  @Override
  public boolean invokeAssessment(RulesContext context) throws AppException,
      InformationalException {

    // set this to false by default.
    boolean finalResult = false;

    // The parent ruleset ID is saved so it can be put back after the sub rule set runs with its
    // own ID set.
    String rulesetID = context.getRuleSetId();

    context.setRuleSetId(subRuleSetID);

    // was the sub rule set already defined.
    subRuleSet = getSubRuleSet(context);

    if (subRuleSet == null) {
      throw new AppException(RULES.ID_UNKNOWN_RULESET).arg(subRuleSetID);
    }
    // extract and set the legislation base.
    setLegislationBase(subRuleSet.getLegislationBase());
    // get the primary context.
    LinkedList<RulesObjectiveResult> resultList = context.getResultList();
    // store the tag results
    LinkedList<TagResult> tagList = context.getTagList();
    // and then flush the results
    context.setResultList(new LinkedList<RulesObjectiveResult>());
    // and store the tag results
    context.setTagList(new LinkedList<TagResult>());

    // evaluate the sub rule set.
    finalResult = subRuleSet.executeAssessment(context);

    // This is restored before the info-needed check below, so the early return never leaves the
    // sub rule set's ID in the context.
    context.setRuleSetId(rulesetID);

    if (finalResult == true) {
      // add these results to the parent's set
      resultList.addAll(context.getResultList());
      tagList.addAll(context.getTagList());
    }

    // now reset to original result list
    context.setResultList(resultList);
    // and original tag list.
    context.setTagList(tagList);

    // When more information is needed the link reports false without tracing or adding a result
    // bit. The merged lists are still restored first.
    if (context.isInfoNeeded()) {
      return false;
    }
    if (Trace.tracingRules()) {
      LocalisableString localisedMessage = new LocalisableString(
        RULES.LOG_ID_SUBRULESETLINK_EVAL);

      localisedMessage.arg(getLabels().getName()).arg(finalResult);
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }
    if (context.isOptimisationEnabled()) {
      context.addResultBit((finalResult == true) ? 1 : 0);
    }

    // and return it
    return finalResult;
  }

  @Override
  protected String getRuleResultText(boolean result) {

    // Reads the success or fail text from the linked sub rule set, not from this link's own
    // labels.
    return result ? subRuleSet.getLabels().getSuccessText() : subRuleSet
      .getLabels().getFailText();
  }

  @Override
  protected String getNodeID(RulesContext context) {

    // add in the child nodeID
    return subRuleSet.getLabels().getNodeID(context.getLoopTagList(), false);
  }

  /** Retrieve the name/key of the sub ruleset being referenced by this link.
   * @return name/key of the sub ruleset being linked to.
   */
  protected String getSubRuleSetID() {

    return subRuleSetID;
  }

  /**
   * Get the legislation base for this for this rule set
   *
   * @return The legislation base for this rule set.
   */
  @Override
  public String getLegislationBase() {

    return legislationBase;
  }

  /**
   * Set the legislation base for this rule. This information is used to support
   * interoperability.
   *
   * @param legislationBase The rule set's legislation base.
   *
   */
  public void setLegislationBase(String legislationBase) {

    this.legislationBase = legislationBase;
  }

  /**
   * identifies this rule.
   */
  @Override
  protected String getTypeString() {

    return "srs";
  }

  @Override
  protected void resetLists(RulesContext context) throws AppException {

    // Refreshes the cached sub rule set before resetting it. This throws a NullPointerException if
    // the lookup returns null.
    subRuleSet = getSubRuleSet(context);
    subRuleSet.resetLists(context);

  }

  @Override
  protected String getHiglightOnFailure() {

    // Converts the boolean flag to the one-letter form "T" or "F".
    return subRuleSet.getLabels().getHiglightOnFailure() ? "T" : "F";
  }

  @Override
  protected String getSummaryItem() {

    return subRuleSet.getLabels().getSummaryItem();
  }

  @Override
  protected String getLegislationLink() {

    return subRuleSet.getLabels().getLegislationLink();
  }

  /**
   * Get the sub rule set for this Link Rule
   *
   * @param context The rules context in which to look for the sub rule set.
   * @return The sub rule set for this Link Rule or null.
   *
   */
  protected RulesRoot getSubRuleSet(RulesContext context) {

    // Any AppException or InformationalException from the cache is turned into null. Callers must
    // check for null and raise their own error.
    RulesRoot rule = null;

    try {
      rule = RuleSetCache.getDynamicRulesRoot(getSubRuleSetID(),
        subRuleSetContextID, context.getNameSpace(),
        context.getExternalAccess());
    } catch (AppException e) {
      rule = null;
    } catch (InformationalException e) {
      rule = null;
    }

    return rule;
  }

}
