package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Groups objectives and combines their results according to the determiner chosen at construction.
 * A group nested in an ObjectiveGroup records it as its parent.
 */
public class ObjectiveGroup extends ObjectiveBase {

  /**
   * The determiners are compared by identity in invoke and invokeAssessment, so only these four
   * instances are recognised there. Any other instance falls through every branch, leaving the
   * result false and the result list empty.
   */
  public static final ObjectiveDeterminer kBestObjective = new ObjectiveDeterminer(
    "kBestObjective");

  public static final ObjectiveDeterminer kAllObjectives = new ObjectiveDeterminer(
    "kAllObjectives");

  public static final ObjectiveDeterminer kFirstObjective = new ObjectiveDeterminer(
    "kFirstObjective");

  public static final ObjectiveDeterminer kHighestValueObjective = new ObjectiveDeterminer(
    "kHighestValueObjective");

  /**
   * Determines how the results of the constituent objectives are combined.
   */
  public static final class ObjectiveDeterminer extends EnumString {

    /**
     * Package-private so that only this package can create determiners, which keeps the identity
     * comparisons in invoke meaningful.
     */
    ObjectiveDeterminer(String value) {
      super(value);
    }
  }

  private final ObjectiveDeterminer determiner;

  public ObjectiveGroup(RuleLabels label, long priority, RuleBase parentGroup,
      ObjectiveDeterminer objectiveDeterminer) {
    // The empty string is passed up to ObjectiveBase; this group carries no value expression of
    // its own.
    super(label, priority, "");

    determiner = objectiveDeterminer;

    // add rule to the parent group if it is specified
    if (parentGroup != null) {

      // The group inserts itself into the parent, so constructing a group with a parent already
      // attaches it to the rule tree. Construct each group once, or it will be added twice.
      parentGroup.insert(this);

      // Only an ObjectiveGroup parent is recorded as parent; any other RuleBase parent holds this
      // group but is not set as its parent.
      if (parentGroup instanceof ObjectiveGroup) {
        setParent((ObjectiveGroup) parentGroup);
      }
    }
  }

  /**
   * Invokes the constituent objectives and obtains the result for this
   * <code>ObjectiveGroup</code>.
   * <ul>
   * <li>The constituent objectives in this <code>ObjectiveGroup</code> are
   * first evaluated. Each <code>ObjectiveList</code> in the objectives is in
   * turn also evaluated. If the objective then evaluates to <code>true</code>
   * then the computations will be made using the compute method of the
   * objective.
   * <p>
   * Dependant on the type of <code>ObjectiveGroup</code>, the constituent
   * <code>Objective</code>s and <code>ObjectiveList</code>s are processed as
   * follows:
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
   * </ul>
   * <p>
   * The result from the <code>ObjectiveGroup</code> is <code>true</code> if at
   * least one objective within the objective group produced a result.
   *
   * @param context the rules context
   * @return result
   * @throws AppException - if a functional error occurs
   * @throws InformationalException if an informational message occurs.
   */
  @Override
  public boolean invoke(RulesContext context) throws AppException,
      InformationalException {

    boolean finalResult = false;

    // The caller's lists are saved and replaced with fresh ones, so children write into empty
    // lists and this group can pick out their results without mixing in earlier entries.
    final LinkedList<RulesObjectiveResult> resultListBackup = context.getResultList();
    final LinkedList<TagResult> tagListBackup = context.getTagList();

    final LinkedList<RulesObjectiveResult> resultList = new LinkedList<RulesObjectiveResult>();
    final LinkedList<TagResult> tagList = new LinkedList<TagResult>();

    // set the context results to local lists
    context.setResultList(new LinkedList<RulesObjectiveResult>());
    context.setTagList(new LinkedList<TagResult>());

    RulesObjectiveResult maxObjective = null;

    // merge the objectives into the context lists based on the group type
    if (determiner == kAllObjectives) {

      // finalResult is false here, so each call to getObjectives returns true only if some child
      // produced a result.
      finalResult = getObjectives(context, resultList, tagList, finalResult,
          false);
    } else if (determiner == kFirstObjective) {

      finalResult = getObjectives(context, resultList, tagList, finalResult,
          true);
    } else if (determiner == kHighestValueObjective) {

      finalResult = getObjectives(context, resultList, tagList, finalResult,
          false);
      // The maximum is taken before the list is cleared. On an empty list it returns null, but
      // then finalResult is false and nothing is added back. A run without values takes the first.
      maxObjective = context.isObjectivesWithValues()
          ? getMaximumValueObjective(resultList) : resultList.peek();
      resultList.clear();

      if (finalResult) {
        resultList.add(maxObjective);
      }
    } else if (determiner == kBestObjective) {

      finalResult = getObjectives(context, resultList, tagList, finalResult,
          false);
      maxObjective = getHighestPriorityObjective(resultList);
      resultList.clear();

      if (finalResult) {
        resultList.add(maxObjective);
      }
    }

    // restore the context lists
    resultListBackup.addAll(resultList);
    tagListBackup.addAll(tagList);
    context.setResultList(resultListBackup);
    context.setTagList(tagListBackup);

    // write a message to the trace
    if (Trace.tracingRules()) {
      final LocalisableString localisedMessage = new LocalisableString(
          RULES.LOG_ID_RULE_GROUP_EVAL);
      localisedMessage.arg(getLabels().getName()).arg(finalResult);
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }

    // record in the results bit set
    if (!(this instanceof ObjectiveListGroup)
        && context.isOptimisationEnabled()) {
      context.addFlowBit(1);

      if (finalResult) {
        context.addResultBit(1);
      } else {
        context.addResultBit(0);
      }
    }

    return finalResult;
  }

  /**
   * Invokes the constituent objectives and obtains the result for this
   * <code>ObjectiveGroup</code>.
   * <ul>
   * <li>The constituent objectives in this <code>ObjectiveGroup</code> are
   * first evaluated. Each <code>ObjectiveList</code> in the objectives is in
   * turn also evaluated. If the objective then evaluates to <code>true</code>
   * then the computations will be made using the compute method of the
   * objective.
   * <p>
   * Dependant on the type of <code>ObjectiveGroup</code>, the constituent
   * <code>Objective</code>s and <code>ObjectiveList</code>s are processed as
   * follows:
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
   * </ul>
   * <p>
   * The result from the <code>ObjectiveGroup</code> is <code>true</code> if at
   * least one objective within the objective group produced a result. If more
   * information is needed, <code>false</code> is returned.
   *
   * @param context the rules context
   * @return result
   * @throws AppException - if a functional error occurs
   * @throws InformationalException if an informational message occurs.
   */
  @Override
  public boolean invokeAssessment(RulesContext context) throws AppException,
      InformationalException {

    // Mirrors invoke, except that each branch stops early and returns false when the context
    // reports that information is needed.
    boolean finalResult = false;

    final LinkedList<RulesObjectiveResult> resultListBackup = context.getResultList();
    final LinkedList<TagResult> tagListBackup = context.getTagList();

    final LinkedList<RulesObjectiveResult> resultList = new LinkedList<RulesObjectiveResult>();
    final LinkedList<TagResult> tagList = new LinkedList<TagResult>();

    // set the context results to local lists
    context.setResultList(new LinkedList<RulesObjectiveResult>());
    context.setTagList(new LinkedList<TagResult>());

    RulesObjectiveResult maxObjective = null;

    // merge the objectives into the context lists based on the group type
    if (determiner == kAllObjectives) {

      finalResult = getObjectivesAssessment(context, resultList, tagList,
          finalResult, false);
      // When information is missing, the local lists are left in the context and the caller's
      // saved lists are not restored or merged. Callers must treat a false result with
      // isInfoNeeded as incomplete.
      if (context.isInfoNeeded()) {
        // write a message to the trace
        if (Trace.tracingRules()) {
          final LocalisableString localisedMessage = new LocalisableString(
              RULES.LOG_ID_RULE_GROUP_EVAL);
          localisedMessage.arg(getLabels().getName()).arg(false);
          Trace.kRulesLogger.info(localisedMessage.getMessage());
        }
        return false;
      }
    } else if (determiner == kFirstObjective) {

      finalResult = getObjectivesAssessment(context, resultList, tagList,
          finalResult, true);
      if (context.isInfoNeeded()) {
        // write a message to the trace
        if (Trace.tracingRules()) {
          final LocalisableString localisedMessage = new LocalisableString(
              RULES.LOG_ID_RULE_GROUP_EVAL);
          localisedMessage.arg(getLabels().getName()).arg(false);
          Trace.kRulesLogger.info(localisedMessage.getMessage());
        }
        return false;
      }
    } else if (determiner == kHighestValueObjective) {

      finalResult = getObjectivesAssessment(context, resultList, tagList,
          finalResult, false);
      if (context.isInfoNeeded()) {
        // write a message to the trace
        if (Trace.tracingRules()) {
          final LocalisableString localisedMessage = new LocalisableString(
              RULES.LOG_ID_RULE_GROUP_EVAL);
          localisedMessage.arg(getLabels().getName()).arg(false);
          Trace.kRulesLogger.info(localisedMessage.getMessage());
        }
        return false;
      }
      maxObjective = context.isObjectivesWithValues()
          ? getMaximumValueObjective(resultList) : resultList.peek();
      resultList.clear();

      if (finalResult) {
        resultList.add(maxObjective);
      }
    } else if (determiner == kBestObjective) {

      finalResult = getObjectivesAssessment(context, resultList, tagList,
          finalResult, false);
      if (context.isInfoNeeded()) {
        // write a message to the trace
        if (Trace.tracingRules()) {
          final LocalisableString localisedMessage = new LocalisableString(
              RULES.LOG_ID_RULE_GROUP_EVAL);
          localisedMessage.arg(getLabels().getName()).arg(false);
          Trace.kRulesLogger.info(localisedMessage.getMessage());
        }
        return false;
      }
      maxObjective = getHighestPriorityObjective(resultList);
      resultList.clear();

      if (finalResult) {
        resultList.add(maxObjective);
      }
    }

    // merge the results into the backed up lists and restore them
    resultListBackup.addAll(resultList);
    tagListBackup.addAll(tagList);
    context.setResultList(resultListBackup);
    context.setTagList(tagListBackup);
    // write a message to the trace
    if (Trace.tracingRules()) {
      final LocalisableString localisedMessage = new LocalisableString(
          RULES.LOG_ID_RULE_GROUP_EVAL);
      localisedMessage.arg(getLabels().getName()).arg(finalResult);
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }

    // record in the results bit set
    if (!(this instanceof ObjectiveListGroup)
        && context.isOptimisationEnabled()) {
      context.addFlowBit(1);

      if (finalResult) {
        context.addResultBit(1);
      } else {
        context.addResultBit(0);
      }
    }

    return finalResult;
  }

  /**
   * Evaluates the objectives contained in this objective group and returns the
   * corresponding result objects. If the <code>firstObjectiveOnly</code>
   * parameter is <code>true</code>, then the evaluation stops as soon as the
   * first objective evalutes <code>true</code> and the objective result is
   * returned.
   *
   * @param context
   * @param resultList the list of objective results
   * @param tagList the list of tag results
   * @param finalResult the initial result.
   * @param firstObjectiveOnly flag which is <code>true</code> if only the first
   * objective should be evaluated.
   * @return <code>true</code> if at least one objective has a result of
   * <code>true</code>, otherwise the initial result.
   * @throws AppException
   * @throws InformationalException
   */
  private boolean getObjectives(RulesContext context,
      List<RulesObjectiveResult> resultList, List<TagResult> tagList,
      boolean finalResult, boolean firstObjectiveOnly)
      throws AppException, InformationalException {

    boolean result = finalResult;
    boolean addBit = false;
    boolean intermediateResult = false;

    // Children run in insertion order, so for kFirstObjective the earliest child that yields a
    // result wins.
    for (final Iterator<RuleBase> i = getRulesList().iterator(); i.hasNext();) {
      final Object ruleTreeItem = i.next();

      // add a flow representation to the bitset if optimisation is enabled
      if (addBit && context.isOptimisationEnabled()) {
        context.addFlowBit(0);
      }
      addBit = true;

      // execute the rule; list groups update their own result text
      if (ruleTreeItem instanceof ObjectiveListGroup) {

        // evaluate with a list group
        intermediateResult = ((RuleBase) ruleTreeItem).execute(context, true);
      } else {

        // execute the rule base
        intermediateResult = ((RuleBase) ruleTreeItem).execute(context, false);
      }

      if (intermediateResult) {

        if (ruleTreeItem instanceof Objective) {

          // cast the rule to an objective
          Objective objective = (Objective) ruleTreeItem;

          // compute the result from the objective
          context.getItemsUsed().startCollectingInformation();
          RulesObjectiveResult objectiveResult = objective.compute(context);

          // update the result text for this objective
          if (context.isFullTextEnabled()) {
            objective.updateResultText(context, true);
          }
          context.getItemsUsed().stopCollectingInformation();

          tagList.addAll(objective.getTagList(context));
          resultList.add(objectiveResult);
          result = true;

          // break out of the loop if the objective is first objective only
          if (firstObjectiveOnly) {
            break;
          }
        } else {

          /*
           * If this is an objective group or sub rule set link then take over
           * its results; otherwise just add the logic text.
           */
          if (ruleTreeItem instanceof ObjectiveGroup
              || ruleTreeItem instanceof SubRuleSetLink) {

            if (!(ruleTreeItem instanceof ObjectiveListGroup)
                && context.isFullTextEnabled()) {
              ((RuleBase) ruleTreeItem).updateResultText(context, true);
            }

            tagList.addAll(context.getTagList());
            context.getTagList().clear();
            result = true;

            // break out of the loop if the objective is first objective only
            if (firstObjectiveOnly) {
              // For kFirstObjective only the nested group's first result is taken and the rest
              // stay in the context list. This assumes the successful child left at least one
              // result; an empty list throws IndexOutOfBoundsException.
              resultList.add(context.getResultList().get(0));
              break;
            }
            resultList.addAll(context.getResultList());
            context.getResultList().clear();
          } else {

            // List groups update their own result text, so only other rules are updated here.
            if (!(ruleTreeItem instanceof RuleListGroup
                || ruleTreeItem instanceof ObjectiveListGroup)
                && context.isFullTextEnabled()) {
              ((RuleBase) ruleTreeItem).updateResultText(context, true);
            }
          }
        }
      } else {

        if (!(ruleTreeItem instanceof RuleListGroup
            || ruleTreeItem instanceof ObjectiveListGroup)
            && context.isFullTextEnabled()) {
          ((RuleBase) ruleTreeItem).updateResultText(context, false);
        }

        // break out of the loop if the failed item is a rule group
        if (ruleTreeItem instanceof RuleGroup) {
          break;
        }
      }
    }

    return result;
  }

  /**
   * Evaluates the objectives contained in this objective group and returns the
   * corresponding result objects. If the <code>firstObjectiveOnly</code>
   * parameter is <code>true</code>, then the evaluation stops as soon as the
   * first objective evaluates <code>true</code> and the objective result is
   * returned. If more information is needed, <code>false</code> is returned.
   *
   * @param context
   * @param resultList the list of objective results
   * @param tagList the list of tag results
   * @param finalResult the initial result.
   * @param firstObjectiveOnly flag which is <code>true</code> if only the first
   * objective should be evaluated.
   * @return <code>true</code> if at least one objective has a result of
   * <code>true</code>, otherwise the initial result.
   * @throws AppException
   * @throws InformationalException
   */
  private boolean getObjectivesAssessment(RulesContext context,
      List<RulesObjectiveResult> resultList, List<TagResult> tagList,
      boolean finalResult, boolean firstObjectiveOnly)
      throws AppException, InformationalException {

    boolean result = finalResult;
    boolean addBit = false;
    boolean intermediateResult = false;

    for (final Iterator<RuleBase> i = getRulesList().iterator(); i.hasNext();) {
      final Object ruleTreeItem = i.next();

      // add a flow representation to the bitset if optimisation is enabled
      if (addBit && context.isOptimisationEnabled()) {
        context.addFlowBit(0);
      }
      addBit = true;

      // execute the rule; list groups update their own result text
      if (ruleTreeItem instanceof ObjectiveListGroup) {

        // evaluate with a list group
        intermediateResult = ((RuleBase) ruleTreeItem)
            .executeAssessment(context, true);
      } else {

        // execute the rule base
        intermediateResult = ((RuleBase) ruleTreeItem).executeAssessment(
            context, false);
      }

      // Checked right after each child runs, so a child missing information stops the whole group
      // before its result is used.
      if (context.isInfoNeeded()) {
        return false;
      }

      if (intermediateResult) {

        if (ruleTreeItem instanceof Objective) {

          // cast the rule to an objective
          Objective objective = (Objective) ruleTreeItem;

          // compute the result from the objective
          context.getItemsUsed().startCollectingInformation();
          RulesObjectiveResult objectiveResult = objective
              .computeAssessment(context);

          // update the result text for this objective
          if (context.isFullTextEnabled()) {
            objective.updateResultText(context, true);
          }
          context.getItemsUsed().stopCollectingInformation();

          // computeAssessment itself can flag missing information. In that case the computed
          // result is discarded rather than added.
          if (context.isInfoNeeded()) {
            return false;
          }
          tagList.addAll(objective.getTagList(context));
          resultList.add(objectiveResult);
          result = true;

          // break out of the loop if the objective is first objective only
          if (firstObjectiveOnly) {
            break;
          }
        } else {

          if (ruleTreeItem instanceof ObjectiveGroup
              || ruleTreeItem instanceof SubRuleSetLink) {
            if (!(ruleTreeItem instanceof ObjectiveListGroup)
                && context.isFullTextEnabled()) {
              ((RuleBase) ruleTreeItem).updateResultText(context, true);
            }

            tagList.addAll(context.getTagList());
            context.getTagList().clear();
            result = true;

            // break out of the loop if the objective is first objective only
            if (firstObjectiveOnly) {
              resultList.add(context.getResultList().get(0));
              break;
            }
            resultList.addAll(context.getResultList());
            context.getResultList().clear();
          } else {

            // Unlike getObjectives, list groups are not excluded here, so a list group that
            // returns true without being a nested ObjectiveGroup gets its text updated a second
            // time.
            if (context.isFullTextEnabled()) {
              ((RuleBase) ruleTreeItem).updateResultText(context, true);
            }
          }
        }
      } else {

        if (context.isFullTextEnabled()) {
          ((RuleBase) ruleTreeItem).updateResultText(context, false);
        }

        // break out of the loop if the failed item is a rule group
        if (ruleTreeItem instanceof RuleGroup) {
          break;
        }
      }
    }

    return result;
  }

  /**
   * Get objective containing result with maximum value from
   * RulesObjectiveResultList
   */
  private RulesObjectiveResult getMaximumValueObjective(
      List<RulesObjectiveResult> rulesObjectiveResultList)
      {
    // The first result seeds maxValue, so all-negative values are handled correctly rather than
    // being compared against 0.0.
    double maxValue = 0.0;
    double tempValue = 0.0;

    RulesObjectiveResult maxObjective = null;
    RulesObjectiveResult objectiveResult = null;

    for (Iterator<RulesObjectiveResult> i =
        rulesObjectiveResultList.iterator(); i.hasNext();) {

      objectiveResult = i.next();

      if (maxObjective == null) {

        maxValue =
            FixedNumericFormatConversion
                .convertEnglishFormatToDouble(objectiveResult.getValue());
        maxObjective = objectiveResult;
      } else {
        tempValue = FixedNumericFormatConversion
            .convertEnglishFormatToDouble(objectiveResult.getValue());
        if (tempValue > maxValue) {
          maxValue = tempValue;
          maxObjective = objectiveResult;
        }
      }
    }

    return maxObjective;
  }

  /**
   * Get objective result with highest priority from RulesObjectiveResultList.
   * Priority is defined by the norvora style priority order and detailed
   * information can be found at RulesObjectiveResult.isLessThan() method.
   *
   * NOTE: if two results have equal priority, the first one is selected.
   *
   * @param rulesObjectiveResultList list of RulesObjectiveResult
   * @return the objective result with highest priority
   */
  private RulesObjectiveResult getHighestPriorityObjective(
      List<RulesObjectiveResult> rulesObjectiveResultList) {

    RulesObjectiveResult maxObjective = null;
    RulesObjectiveResult objectiveResult = null;

    for (Iterator<RulesObjectiveResult> i =
        rulesObjectiveResultList.iterator(); i.hasNext();) {

      objectiveResult = i.next();

      if (maxObjective == null) {
        maxObjective = objectiveResult;
      } else {
        // The winner changes only when the current best is strictly lower, which keeps the first
        // of equal-priority results.
        if (maxObjective.isLessThan(objectiveResult)) {
          maxObjective = objectiveResult;
        }
      }
    }// end for

    return maxObjective;
  }

  @Override
  protected String getTypeString() {

    return "og";
  }

  /**
   * Every determiner other than the first three, including kBestObjective, maps to RC4.
   */
  @Override
  protected String getConjunctionCode() {

    if (determiner.equals(kAllObjectives)) {
      return "RC1";
    } else if (determiner.equals(kFirstObjective)) {
      return "RC2";
    } else if (determiner.equals(kHighestValueObjective)) {
      return "RC3";
    } else {
      return "RC4";
    }
  }

}
