package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Configuration;
import norvora.util.resources.Trace;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * An <code>ObjectiveListGroup</code> is formed by one or more
 * <code>Objectives</code>(hence the term <code>group</code>). When the objective
 * list group is evaluated, each <code>Objective</code> in the group will be
 * evaluated in turn against each member in the list.
 * <p>
 * Each <code>Objective</code> is evaluated in turn. If the
 * <code>Objective</code> evaluates to <code>true</code> then the computations
 * will be made using the compute method of the <code>Objective</code>.
 * <p>
 * Dependant on the <code>ObjectiveListGroup</code> type the result of the
 * evaluation is one of:
 * <ul>
 * <li>A list of results pertaining to <code>Objectives</code> that evaluated to
 * <code>true</code>.</li>
 * <li>A single result pertaining to the first <code>Objectives</code> that
 * evaluated to <code>true</code>.</li>
 * <li>A single result pertaining to the <code>Objectives</code> with the
 * highest amount that evaluated to <code>true</code>.</li>
 * <li>A single result pertaining to the <code>Objective</code> with the highest
 * priority that evaluated to <code>true</code>.</li>
 * </ul>
 *
 * The list on which the objectives are computed is the item list group RDO
 * named by {@link #setListGroup(String)}.
 */
public class ObjectiveListGroup extends ObjectiveGroup {

  /**
   * The name of the RDO (the actual object, not the abbreviation), which holds
   * the information on which Objective will be computed.
   */
  private String listGroupName;

  /**
   * Class constructor.
   *
   * @param label
   * @param priority
   * @param parentGroup
   * @param objectiveDeterminer
   */
  public ObjectiveListGroup(RuleLabels label, long priority,
      RuleBase parentGroup, ObjectiveDeterminer objectiveDeterminer) {

    super(label, priority, parentGroup, objectiveDeterminer);
  }

  /**
   * Pushes the current list entry as a nesting group. It must be paired with
   * unregisterNestingGroup in each iteration.
   */
  private void registerNestingGroup(RulesContext context)
      throws AppException {

    ItemListGroupDtls listGroupDtls = getListGroup(context).getCurrentGroup();
    context.addNestingGroup(listGroupDtls);
  }

  private void unregisterNestingGroup(RulesContext context) {

    context.removeNestingGroup();
  }

  /**
   * Resets the lists of every child before each entry, so nested list groups start again from
   * their first item for each outer entry.
   */
  private void resetListRDOsForSubLists(RulesContext context)
      throws AppException {

    RuleBase ruleTreeItem;
    for(Iterator<RuleBase> i = getRulesList().iterator(); i.hasNext();) {
      Object o = i.next();
      if (o instanceof RuleBase) {
        ruleTreeItem = (RuleBase) o;
        ruleTreeItem.resetLists(context);
      }
    }
  }

  /**
   * Evaluates each constituent objective and obtains the overall result of the
   * <code>ObjectiveListGroup</code>.
   * <ul>
   * <li>The constituent objectives in this <code>ObjectiveListGroup</code> are
   * first evaluated against each item in the associated <code>ListGroup</code>.
   * If an objective evaluates to <code>true</code> then the computations will
   * be made using the compute method of the objective.
   * <p>
   * Dependant on the type of <code>ObjectiveList</code>, the constituent
   * <code>Objective</code>s are processed for every object in the outer
   * associated <code>ListGroup</code> as follows:
   * <ul>
   * <li><code>kFirstObjective</code> - the first objective to be computed is
   * returned as the result.</li>
   * <li><code>kHighestValueObjective</code> - each objective is computed and
   * the one with the highest value is returned as the result.</li>
   * <li><code>kBestObjective</code> - each objective is computed and
   * the one with the highest priority is returned as the result.</li>
   * <li><code>kAllObjectives</code> - all the objectives are computed and
   * returned as a list.</li>
   * </ul>
   * </li>
   * <li>The next item in the outer list is then evaluated in the same way as
   * every other item in the outer <code>ListGroup</code>.</li>
   * <li>If the <code>ObjectiveListGroup</code> is nested within another
   * <code>ObjectiveListGroup</code> or an associated <code>ListGroup</code>
   * then each object in the outer list is evaluated against each item in the
   * <code>ObjectiveListGroup</code> subject to the relationships between the
   * outer list items and the inner
   *
   * items.</li>
   * </ul>
   * <p>
   * The result from the <code>ObjectiveListGroup</code> is <code>true</code>
   * if the evaluation is <code>true</code> for at least one item in the
   * associated <code>ListGroup</code>.
   *
   * @param context the rules context
   * @param updateResult <code>true</code> if the result text of the
   * <code>ObjectiveListGroup</code> should be updated.
   * @return result of calling <code>ObjectiveListGroup</code>
   * @throws AppException if a functional error occurred,
   * @throws InformationalException if an informational message occurred.
   */
  @Override
  public boolean execute(RulesContext context, boolean updateResult)
      throws AppException, InformationalException {

    boolean result = false;
    boolean currentResult = false;
    long count = 0;

    ItemListGroup itemListGroup = getListGroup(context);
    int loopSize = itemListGroup.getLoopSize(context);

    // backup the result and tag lists
    LinkedList<RulesObjectiveResult> resultList = context.getResultList();
    LinkedList<TagResult> tagList = context.getTagList();

    // set the loop tag
    getLabels().startLoopTag(context.getLoopTagList());

    // Used for debugging purposes
    if (context.isDebuggingRules()) {
      Debuggable.ruleBefore(this);
    }

    // With the property at its default of true, an empty list records no result bit. Only an
    // explicit false adds a 0 result bit for an empty group.
    if (loopSize == 0) {
      // an empty group records a result bit only if the property is switched off
      boolean disabled = Configuration.getBooleanProperty(
          "norvora.disable.empty.objectivelistgroups", true);
      if (context.isOptimisationEnabled() && !disabled) {
        /*
         * Set result to false if we have an empty group
         */
        context.addResultBit(0);
      }
    }

    // The cursor must be rewound before the loop, because next advances it once per item.
    itemListGroup.begin();

    // evaluate each object in the collection
    for (; count < loopSize; ++count) {

      if (context.isOptimisationEnabled()) {
        context.addFlowBit(0);
      }

      // make the items of the current list entry visible to the rules
      itemListGroup.registerItemsAsCurrent(context);

      // register the current object as the nesting group
      getLabels().incrementLoopTag(context.getLoopTagList());
      registerNestingGroup(context);
      resetListRDOsForSubLists(context);

      // set the context results to local lists
      context.setResultList(new LinkedList<RulesObjectiveResult>());
      context.setTagList(new LinkedList<TagResult>());

      // compute the result for this object
      currentResult = invoke(context);

      registerDataItemsUsedInLabel(context);
      // capture the results
      if (currentResult) {
        result = true;
      }
      resultList.addAll(context.getResultList());
      tagList.addAll(context.getTagList());

      // update the result text
      if (updateResult && context.isFullTextEnabled()) {
        updateResultText(context, currentResult);
      }

      // unregister the nesting group
      unregisterNestingGroup(context);
      context.removeCurrentDescriptionItem();

      if (context.isOptimisationEnabled()) {
        context.addResultBit(currentResult ? 1 : 0);
      }

      itemListGroup.next();
    }

    // reset the loop label and take the cursor off the end of the list
    getLabels().endLoopTag(context.getLoopTagList());
    itemListGroup.begin();

    // restore the result and tag lists adding the results from this rule group
    context.setResultList(resultList);
    context.setTagList(tagList);

    // write a message to the trace
    if (Trace.tracingRules()) {
      final LocalisableString localisedMessage = new LocalisableString(
          RULES.LOG_ID_OBJECTIVE_LIST_GROUP_EVAL);
      localisedMessage.arg(getLabels().getName()).arg(result);
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }

    // record in the call flow that a loop was executed
    if (context.isOptimisationEnabled()) {
      context.addFlowBit(1);
    }

    // output the debugging label if necessary
    if(context.isDebuggingRules()) {

      Debuggable.ruleAfter(this, result);
    }

    return result;
  }

  /**
   * Evaluates each constituent objective and obtains the overall result of the
   * <code>ObjectiveListGroup</code>.
   * <ul>
   * <li>The constituent objectives in this <code>ObjectiveListGroup</code> are
   * first evaluated against each item in the associated <code>ListGroup</code>.
   * If an objective evaluates to <code>true</code> then the computations will
   * be made using the compute method of the objective.
   * <p>
   * Dependant on the type of <code>ObjectiveList</code>, the constituent
   * <code>Objective</code>s are processed for every object in the outer
   * associated <code>ListGroup</code> as follows:
   * <ul>
   * <li><code>kFirstObjective</code> - the first objective to be computed is
   * returned as the result.</li>
   * <li><code>kHighestValueObjective</code> - each objective is computed and
   * the one with the highest value is returned as the result.</li>
   * <li><code>kBestObjective</code> - each objective is computed and
   * the one with the highest priority is returned as the result.</li>
   * <li><code>kAllObjectives</code> - all the objectives are computed and
   * returned as a list.</li>
   * </ul>
   * </li>
   * <li>The next item in the outer list is then evaluated in the same way as
   * every other item in the outer <code>ListGroup</code>.</li>
   * <li>If the <code>ObjectiveListGroup</code> is nested within another
   * <code>ObjectiveListGroup</code> or an associated <code>ListGroup</code>
   * then each object in the outer list is evaluated against each item in the
   * <code>ObjectiveListGroup</code> subject to the relationships between the
   * outer list items and the inner
   *
   * items.</li>
   * </ul>
   * <p>
   * The result from the <code>ObjectiveListGroup</code> is <code>true</code>
   * if the evaluation is <code>true</code> for at least one item in the
   * associated <code>ListGroup</code>. If more information is needed,
   * <code>false</code> is returned.
   *
   * @param context
   * @param updateResult <code>true</code> if the result text of the
   * <code>ObjectiveListGroup</code> should be updated.
   * @return result of calling objectivelistgroup
   * @throws AppException
   * @throws InformationalException
   */
  @Override
  public boolean executeAssessment(RulesContext context, boolean updateResult)
      throws AppException, InformationalException {

    boolean result = false;
    boolean currentResult = false;
    long count = 0;
    // set by the loop size lookup below
    int loopSize = 0;

    try{
    loopSize = getListGroup(context).getLoopSize(context);
    } catch(AppException appe){
      if(appe.equals(RULES.ID_ASSESSMENTS_STRING)){
        context.setInfoNeeded(true);
        // record the missing information
        context.getAssessmentString().append(appe.getMessage());
        return false;
      }
      throw appe;
    }
    // backup the result and tag lists
    LinkedList<RulesObjectiveResult> resultList = context.getResultList();
    LinkedList<TagResult> tagList = context.getTagList();

    // set the loop tag
    getLabels().startLoopTag(context.getLoopTagList());

    if(context.isDebuggingRules()) {

      Debuggable.ruleBefore(this);
    }

    // getListGroup looks the RDO up on every call, so each call here reaches the same cursor only
    // as long as the context returns the same object.
    getListGroup(context).begin();

    // evaluate each object in the collection
    for (; count < loopSize; ++count) {

      if (context.isOptimisationEnabled()) {
        context.addFlowBit(0);
      }

      // make the items of the current list entry visible to the rules
      getListGroup(context).registerItemsAsCurrent(context);
      // register the current object as the nesting group
      getLabels().incrementLoopTag(context.getLoopTagList());
      registerNestingGroup(context);
      resetListRDOsForSubLists(context);

      // set the context results to local lists
      context.setResultList(new LinkedList<RulesObjectiveResult>());
      context.setTagList(new LinkedList<TagResult>());

      // compute the result for this object
      currentResult = invokeAssessment(context);

      registerDataItemsUsedInLabel(context);

      // capture the results
      if (currentResult) {
        result = true;
      }
      resultList.addAll(context.getResultList());
      tagList.addAll(context.getTagList());

      // update the result text
      if (updateResult && context.isFullTextEnabled()) {
        updateResultText(context, currentResult);
      }

      // unregister the nesting group
      unregisterNestingGroup(context);
      context.removeCurrentDescriptionItem();

      if (context.isOptimisationEnabled()) {
        context.addResultBit(currentResult ? 1 : 0);
      }
      // An early return ends the loop tag but does not restore the saved result and tag lists. The
      // per-item lists stay in the context.
      if (context.isInfoNeeded()) {
        getLabels().endLoopTag(context.getLoopTagList());
        return false;
      }

      getListGroup(context).next();
    }

    // reset the loop label and take the cursor off the end of the list
    getLabels().endLoopTag(context.getLoopTagList());
    getListGroup(context).begin();

    // restore the result and tag lists adding the results from this rule group
    context.setResultList(resultList);
    context.setTagList(tagList);

    // write a message to the trace
    if (Trace.tracingRules()) {
      final LocalisableString localisedMessage = new LocalisableString(
          RULES.LOG_ID_OBJECTIVE_LIST_GROUP_EVAL);
      localisedMessage.arg(getLabels().getName()).arg(result);
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }

    // record in the call flow that a loop was executed
    if (context.isOptimisationEnabled()) {
      context.addFlowBit(1);
    }

    // output the debugging label if necessary
    if (context.isDebuggingRules()) {

      Debuggable.ruleAfter(this, result);
    }

    return result;
  }

  /*
   * Returns the index information of the current entry of the list group.
   */
  @Override
  protected String getListIndexInformation(RulesContext context)
      throws AppException, InformationalException {

    return getListGroup(context).getListIndex(context, true);
  }

  /**
   * Determines whether the last tag is ignored for this rule.
   *
   * @return always true.
   */
  @Override
  protected boolean ignoreLastTag() {

    // List groups always ignore the last tag.
    return true;
  }

  /**
   * Sets the name of the item list group RDO on which the objectives are
   * computed.
   */
  public void setListGroup(String itemListGroupName) {

    this.listGroupName = itemListGroupName;
  }

  @Override
  protected String getTypeString() {

    return "olg";
  }

  /**
   * Throws ID_LISTGROUP_RDO_INVALID when no RDO is registered under the name given to
   * setListGroup.
   */
  public ItemListGroup getListGroup(RulesContext context)
      throws AppException {

    ItemListGroup rdo = (ItemListGroup)context.getRDO(listGroupName);
    if (rdo == null) {
      throw new AppException(RULES.ID_LISTGROUP_RDO_INVALID);
    } else {
      return (rdo);
    }
  }

}
