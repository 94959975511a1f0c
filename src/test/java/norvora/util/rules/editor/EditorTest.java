/*
 * Exercises the Editor against a temporary rules folder that the RulesFolder rule supplies for
 * each test, with the fixture RDOs. Most tests start from the same base built by the helpers at
 * the end: an eligibility rule set with the Person RDO, a root rule group, and rules whose
 * expression is Person.age >= 18. Each test then edits nodes and reads them back. The values and
 * map helpers turn results into lists of strings, so booleans, numbers and texts compare in one
 * assertEquals. assertRefused requires an edit to throw an AppException equal to a given catalog
 * entry, and an export taken before the refused edits proves that nothing was written.
 */
package norvora.util.rules.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fixture.RulesFolder;
import fixture.rules.EditorValidation;

import norvora.util.exception.AppException;
import norvora.util.message.CatEntry;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.data.RDO;
import norvora.util.rules.editor.model.DataItemAssignment;
import norvora.util.rules.editor.model.DataItemCondition;
import norvora.util.rules.editor.model.FunctionCondition;
import norvora.util.rules.editor.model.Objective;
import norvora.util.rules.editor.model.ObjectiveGroup;
import norvora.util.rules.editor.model.ObjectiveListGroup;
import norvora.util.rules.editor.model.ObjectiveTag;
import norvora.util.rules.editor.model.Rule;
import norvora.util.rules.editor.model.RuleGroup;
import norvora.util.rules.editor.model.RuleListGroup;
import norvora.util.rules.editor.model.RuleSetIdAndName;
import norvora.util.rules.editor.model.Text;
import norvora.util.rules.editor.model.Translation;
import norvora.util.rules.editor.model.ValidationInformation;
import norvora.util.rules.editor.model.tree.RuleChild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;

/**
 * Tests editing rule sets through the {@link Editor}: each node kind is created, read back,
 * modified and deleted, and the edits a caller gets wrong are refused.
 */
public class EditorTest {

  /**
   * The rules folder, with the fixture RDOs.
   */
  @org.junit.Rule
  public final RulesFolder folder = new RulesFolder();

  /**
   * Rule groups, rules and both kinds of condition keep what was written, and the conditions
   * make up the rule's expression.
   *
   * @throws Exception on failure
   */
  @Test
  public void ruleGroupsRulesAndConditionsAreReadBackAsEdited() throws Exception {
    // Builds ELIG with the Person RDO, so conditions below can name Person.age and Person.income.
    eligibility("ELIG");
    // Parent 0 is the root. The arguments after it set, in order: highlight on failure,
    // legislation link, name, operation, execution mode, summary item, query mode, success text,
    // failure text and rule id. The assertion below maps each one back to its getter.
    final long group = Editor.createRuleGroup("ELIG", 1, 0, true, "http://law", "Entitlement",
      "or", "stoponresult", true, "querysingleitem", "passed", "failed", "RG1");
    RuleGroup ruleGroup = Editor.getRuleGroup("ELIG", group);
    // values stringifies both sides, so true matches isHighlightOnFailure() and "RG1" matches
    // getRuleID() in a single list comparison.
    assertEquals(values("Entitlement", true, "http://law", "or", "stoponresult", true,
      "querysingleitem", "passed", "failed", "RG1"), values(ruleGroup.getName(),
        ruleGroup.isHighlightOnFailure(), ruleGroup.getLegislationLink(),
        ruleGroup.getOperation(), ruleGroup.getExecutionMode(), ruleGroup.isSummaryItem(),
        ruleGroup.getAssessmentQueryMode(), ruleGroup.getSuccessText(),
        ruleGroup.getFailureText(), ruleGroup.getRuleID()));
    // This overload has no rule-id argument, so the second check covers the other fields only.
    Editor.modifyRuleGroup("ELIG", 1, group, false, "", "Entitlement 2", "and", "executeall",
      false, "queryallitems", "", "");
    ruleGroup = Editor.getRuleGroup("ELIG", group);
    assertEquals(values("Entitlement 2", false, "and", "executeall", false, "queryallitems",
      ""), values(ruleGroup.getName(), ruleGroup.isHighlightOnFailure(),
        ruleGroup.getOperation(), ruleGroup.getExecutionMode(), ruleGroup.isSummaryItem(),
        ruleGroup.getAssessmentQueryMode(), ruleGroup.getSuccessText()));

    // The shortest createRule overload takes no rule id or expression. The expression is built
    // later from the rule's conditions.
    final long rule = Editor.createRule("ELIG", 1, group, true, "http://rule", "Adult", true,
      true, false, "is adult", "is a child");
    Rule read = Editor.getRule("ELIG", rule);
    assertEquals(values("Adult", "http://rule", "is adult", "is a child", true, true, false),
      values(read.getName(), read.getLegislationLink(), read.getSuccessText(),
        read.getFailureText(), read.isSummaryItem(), read.isExcludedFromSimulation(),
        read.isExcludedFromReassessment()));

    // The trailing 1, 0 here and 0, 1 on the function condition appear in the expected texts as an
    // opening bracket before the first condition and a closing bracket after the second. An empty
    // constant with a right-hand data item compares two data items.
    final long age = Editor.createDataItemCondition("ELIG", 1, rule, "", "Person.age", ">=",
      "", "Person.income", 1, 0);
    // The conjunction "or" joins this condition to the one before it. Its text below is "or
    // isZero(Person.income))".
    final long zero = Editor.createFunctionCondition("ELIG", 1, rule, "or", "Person.income",
      "isZero", 0, 1);
    final DataItemCondition condition = Editor.getDataItemCondition("ELIG", age);
    final FunctionCondition function = Editor.getFunctionCondition("ELIG", zero);
    // The first condition is flagged as first, and each condition's text carries its own brackets
    // and conjunction.
    assertEquals(values("(Person.age >= Person.income", true, "or isZero(Person.income))"),
      values(condition.getConditionText(), condition.isFirstCondition(),
        function.getConditionText()));
    read = Editor.getRule("ELIG", rule);
    // The rule's expression joins the condition texts. The data item comparison loses its spaces
    // here: "Person.age >= Person.income" in the condition becomes "Person.age>=Person.income".
    assertEquals("(Person.age>=Person.income or isZero(Person.income))", read.getExpression());
    // Children keep creation order and are typed DIC for the data item condition and FC for the
    // function condition.
    assertEquals(values(age + " DIC", zero + " FC"), children(read.getChildren()));

    // With 0, 0 the brackets disappear. The rebuilt expression below is "Person.student=true and
    // isNothing(Person.name)", with "=" unspaced and "and" taken from the function condition.
    Editor.modifyDataItemCondition("ELIG", 1, age, "", "Person.student", "=", "true", "", 0, 0);
    Editor.modifyFunctionCondition("ELIG", 1, zero, "and", "Person.name", "isNothing", 0, 0);
    assertEquals("true", Editor.getDataItemCondition("ELIG", age).getConstant());
    assertEquals("Person.student=true and isNothing(Person.name)",
      Editor.getRule("ELIG", rule).getExpression());

    // Passing rule id R1 and an explicit expression. The read below returns the expression exactly
    // as given, spaces kept, in place of the condition-built one.
    Editor.modifyRule("ELIG", 1, rule, false, "", "Adult rule", false, false, true, "ok",
      "not ok", "R1", "Person.age >= 18");
    read = Editor.getRule("ELIG", rule);
    assertEquals(values("Adult rule", "ok", "R1", "Person.age >= 18", false, false, true),
      values(read.getName(), read.getSuccessText(), read.getRuleID(), read.getExpression(),
        read.isSummaryItem(), read.isExcludedFromSimulation(),
        read.isExcludedFromReassessment()));
  }

  /**
   * A rule list group keeps its list RDO and loop mode, and a data item assignment its target,
   * formula and load flag.
   *
   * @throws Exception on failure
   */
  @Test
  public void listGroupsAndAssignmentsAreReadBackAsEdited() throws Exception {
    eligibility("ELIG");
    Editor.addRulesDataObjectToRuleSet("ELIG", 1, "Child", false);
    // The list group sits under the root rule group. Its last two arguments are the loop execution
    // mode and the list RDO.
    final long list = Editor.createRuleListGroup("ELIG", 1, ruleGroup("ELIG", 0), false, "",
      "Children", "and", "executeall", false, "queryallitems", "", "", "succeedone", "Child");
    RuleListGroup read = Editor.getRuleListGroup("ELIG", list);
    assertEquals(values("Children", "Child", "succeedone"), values(read.getName(),
      read.getListGroup(), read.getLoopExecutionMode()));
    Editor.modifyRuleListGroup("ELIG", 1, list, false, "", "Each child", "or", "executeall",
      false, "queryallitems", "", "", "succeedall", "Child");
    read = Editor.getRuleListGroup("ELIG", list);
    assertEquals(values("Each child", "or", "Child", "succeedall"), values(read.getName(),
      read.getOperation(), read.getListGroup(), read.getLoopExecutionMode()));

    // The 13-argument overload takes a null rule id and an expression over the list RDO's current
    // item.
    final long rule = Editor.createRule("ELIG", 1, list, false, "", "Young", false, false,
      false, "young", "old", null, "Child.current.age < 18");
    // The trailing true is the load-target flag, read back by getLoadTarget().
    final long assignment = Editor.createDataItemAssignment("ELIG", 1, rule, "Person.age", "30",
      true);
    DataItemAssignment assigned = Editor.getDataItemAssignment("ELIG", assignment);
    assertEquals(values("Person.age", "30", true), values(assigned.getDataItem(),
      assigned.getValue(), assigned.getLoadTarget()));
    // This overload has no load flag, and the flag reads back false afterwards. Changing the
    // target to Person.income is checked together with a formula that refers to itself.
    Editor.modifyDataItemAssignment("ELIG", 1, assignment, "Person.income",
      "Person.income + 1");
    assigned = Editor.getDataItemAssignment("ELIG", assignment);
    assertEquals(values("Person.income", "Person.income + 1", false), values(
      assigned.getDataItem(), assigned.getValue(), assigned.getLoadTarget()));
    // An assignment is listed among the rule's children with type DAI.
    assertEquals(values(assignment + " DAI"), children(Editor.getRule("ELIG", rule)
      .getChildren()));
  }

  /**
   * Objective groups, objective list groups, objectives and tags keep what was written, and
   * the objective and tag ids are listed.
   *
   * @throws Exception on failure
   */
  @Test
  public void objectiveNodesAreReadBackAsEdited() throws Exception {
    eligibility("ELIG");
    // Arguments after parent 0: priority 2, highlight, legislation link, comment, name,
    // conjunction "first", success text, failure text and rule id, matched to getters in the
    // assertion below.
    final long group = Editor.createObjectiveGroup("ELIG", 1, 0, 2, true, "http://og",
      "group comment", "Payments", "first", "paid", "unpaid", "OG1");
    ObjectiveGroup objectiveGroup = Editor.getObjectiveGroup("ELIG", group);
    assertEquals(values("Payments", 2, true, "group comment", "first", "paid", "OG1"), values(
      objectiveGroup.getName(), objectiveGroup.getPriority(),
      objectiveGroup.isHighlightOnFailure(), objectiveGroup.getComment(),
      objectiveGroup.getConjunction(), objectiveGroup.getSuccessText(),
      objectiveGroup.getRuleID()));
    // The modify drops the group's priority from 2 to 1 and clears the comment. The read-back
    // shows "" rather than the old text.
    Editor.modifyObjectiveGroup("ELIG", 1, group, 1, false, "", "", "Payments 2", "all", "",
      "");
    objectiveGroup = Editor.getObjectiveGroup("ELIG", group);
    assertEquals(values("Payments 2", 1, "", "all"), values(objectiveGroup.getName(),
      objectiveGroup.getPriority(), objectiveGroup.getComment(),
      objectiveGroup.getConjunction()));

    // An objective list group goes under the objective group with priority 3 and list RDO Child.
    // It is modified to priority 4 and conjunction "highestpriority" before being read.
    final long list = Editor.createObjectiveListGroup("ELIG", 1, group, 3, false, "", "",
      "Per child", "highestvalue", "", "", "Child");
    Editor.modifyObjectiveListGroup("ELIG", 1, list, 4, false, "", "", "Each child",
      "highestpriority", "", "", "Child");
    final ObjectiveListGroup listGroup = Editor.getObjectiveListGroup("ELIG", list);
    assertEquals(values("Each child", 4, "highestpriority", "Child"), values(
      listGroup.getName(), listGroup.getPriority(), listGroup.getConjunction(),
      listGroup.getListGroup()));

    // Positional arguments, as mapped by the assertion below: deduction allowable true,
    // description, rate type, rate FC type, rate target, target id Person.name, priority 5,
    // objective record id REC1 and related reference Person.age.
    final long objective = Editor.createObjective("ELIG", 1, group, false, "", "note",
      "Top-up", "", "", true, "Weekly top-up", "TYPE1", "FC1", "TARGET1", "Person.name", 5,
      "REC1", "Person.age");
    Objective read = Editor.getObjective("ELIG", objective);
    assertEquals(values("Top-up", "note", true, "Weekly top-up", "TYPE1", "FC1", "TARGET1",
      "Person.name", 5, "REC1", "Person.age"), values(read.getName(), read.getComment(),
        read.isDeductionAllowable(), read.getDescription(), read.getRateType(),
        read.getRateFcType(), read.getRateTarget(), read.getTargetId(), read.getPriority(),
        read.getObjectiveRecordID(), read.getRelatedReference()));
    // modifyObjective takes the target code before the financial component and type codes
    Editor.modifyObjective("ELIG", 1, objective, false, "", "", "Top-up 2", "", "", false,
      "Monthly top-up", "TARGET2", "FC2", "TYPE2", "", 1, "REC2", "");
    read = Editor.getObjective("ELIG", objective);
    assertEquals(values("Top-up 2", false, "Monthly top-up", "TYPE2", "FC2", "TARGET2", "REC2",
      ""), values(read.getName(), read.isDeductionAllowable(), read.getDescription(),
        read.getRateType(), read.getRateFcType(), read.getRateTarget(),
        read.getObjectiveRecordID(), read.getRelatedReference()));

    final long tag = Editor.createObjectiveTag("ELIG", 1, objective, "amount", "RTT3",
      "500 - Person.income", "W1:2", "weekly");
    ObjectiveTag objectiveTag = Editor.getObjectiveTag("ELIG", tag);
    // The tag reports the objective record id REC2, which its parent objective received in the
    // modify above, not REC1.
    assertEquals(values("amount", "RTT3", "500 - Person.income", "W1:2", "weekly", "REC2"),
      values(objectiveTag.getName(), objectiveTag.getType(), objectiveTag.getValue(),
        objectiveTag.getPattern(), objectiveTag.getComment(),
        objectiveTag.getObjectiveRecordID()));
    // The extra trailing 42L is the tag record id, which the create call did not take.
    Editor.modifyObjectiveTag("ELIG", 1, tag, "amount", "RTT3", "600 - Person.income", "M1:15",
      "", 42L);
    objectiveTag = Editor.getObjectiveTag("ELIG", tag);
    // values turns 42 and the getter's number into "42", so the check holds whatever integral type
    // getTagRecordId returns.
    assertEquals(values("600 - Person.income", "M1:15", "", 42), values(objectiveTag.getValue(),
      objectiveTag.getPattern(), objectiveTag.getComment(), objectiveTag.getTagRecordId()));

    // The cast makes the expected element an Integer. A Long would not be equal to an Integer
    // element even with the same value.
    assertEquals(Collections.singletonList((int) objective), Editor.getObjectiveIDs("ELIG"));
    assertEquals(Collections.singletonList((int) tag), Editor.getObjectiveTagIDs("ELIG"));
  }

  /**
   * A rule list group or sub rule set edit that the application vetoes is refused and the
   * rule sets are left as they were.
   *
   * @throws Exception on failure
   */
  @Test
  public void vetoedEditsAreRefused() throws Exception {
    Editor.createSubRuleSet("SUB", false, "", "Shared checks", "", "ok", "failed");
    eligibility("ELIG");
    Editor.addRulesDataObjectToRuleSet("ELIG", 1, "Child", false);
    final long list = Editor.createRuleListGroup("ELIG", 1, ruleGroup("ELIG", 0), false, "",
      "Children", "and", "executeall", false, "queryallitems", "", "", "succeedone", "Child");
    // Export taken before the veto is switched on, to prove afterwards that the refused edits left
    // ELIG unchanged.
    final String before = Editor.exportRuleSet("ELIG");
    // The veto property is set only after the setup, so the creates above pass validation and only
    // the modifies below meet the veto.
    folder.set(EditorValidation.kVetoProperty, "true");

    assertRefused(RULES.ID_EDITOR_RULESET_APPLICATION_VETO, () -> Editor.modifyRuleListGroup(
      "ELIG", 1, list, false, "", "Each child", "or", "executeall", false, "queryallitems", "",
      "", "succeedall", "Child"));
    // The overload with a trailing boolean is vetoed just like the shorter one.
    assertRefused(RULES.ID_EDITOR_RULESET_APPLICATION_VETO, () -> Editor.modifyRuleListGroup(
      "ELIG", 1, list, false, "", "Each child", "or", "executeall", false, "queryallitems", "",
      "", "succeedall", "Child", true));
    assertRefused(RULES.ID_EDITOR_RULESET_APPLICATION_VETO, () -> Editor.modifySubRuleSet(
      "SUB", 1, false, "", "Shared checks 2", "", "ok", "failed"));
    // An identical export after three refused edits shows that nothing was saved.
    assertEquals(before, Editor.exportRuleSet("ELIG"));
    assertEquals("Shared checks", Editor.getSubRuleSet("SUB").getName());
  }

  /**
   * A change of a sub rule set link that the application vetoes is refused.
   *
   * @throws Exception on failure
   */
  @Test
  public void vetoedSubRuleSetLinkChangeIsRefused() throws Exception {
    Editor.createSubRuleSet("SUB", false, "", "Shared checks", "", "ok", "failed");
    Editor.createSubRuleSet("OTHER", false, "", "Other checks", "", "ok", "failed");
    eligibility("ELIG");
    // The link is created before the veto is switched on.
    final long link = Editor.createSubRuleSetLink("ELIG", 1, ruleGroup("ELIG", 0), "SUB");
    folder.set(EditorValidation.kVetoProperty, "true");

    assertRefused(RULES.ID_EDITOR_RULESET_APPLICATION_VETO,
      () -> Editor.modifySubRuleSetLink("ELIG", 1, link, "OTHER"));
    // The link still points at SUB after the refused change.
    assertEquals("SUB", Editor.getSubRuleSetLink("ELIG", link).getSubRuleSetId());
  }

  /**
   * A sub rule set is linked from rule sets, its users are listed, and it is deleted only once
   * no more than one rule set links to it.
   *
   * @throws Exception on failure
   */
  @Test
  public void subRuleSetIsLinkedAndDeletedOnlyWhenNotShared() throws Exception {
    // In this 8-argument overload the fourth argument is read back by getLegislationBase().
    Editor.createSubRuleSet("SUB", true, "http://sub", "base", "Shared checks", "note", "ok",
      "failed");
    assertEquals("base", Editor.getSubRuleSet("SUB").getLegislationBase());
    Editor.modifySubRuleSet("SUB", 1, false, "", "Shared checks 2", "", "ok", "failed");
    assertEquals("Shared checks 2", Editor.getSubRuleSet("SUB").getName());
    Editor.createSubRuleSet("OTHER", false, "", "Other checks", "", "ok", "failed");
    eligibility("A");
    eligibility("B");
    // A and B both link SUB from their root rule groups, which makes SUB shared by two rule sets.
    final long linkA = Editor.createSubRuleSetLink("A", 1, ruleGroup("A", 0), "SUB");
    final long linkB = Editor.createSubRuleSetLink("B", 1, ruleGroup("B", 0), "SUB");
    assertEquals("SUB", Editor.getSubRuleSetLink("A", linkA).getSubRuleSetId());
    // The link reports the sub rule set's current name, so the rename made above shows through it.
    assertEquals("Shared checks 2", Editor.getSubRuleSetLink("A", linkA).getSubRuleSetName());
    // The cast passes the returned array as the varargs array itself, so each rule set id becomes
    // one list element.
    final List<String> users = values((Object[]) Editor.listRuleSetsUsingTheSubRuleSet("SUB"));
    Collections.sort(users);
    assertEquals(values("A", "B"), users);

    // Refused while two rule sets link SUB. The listing after it shows SUB was kept.
    assertRefused(RULES.ID_EDITOR_SUBRULESET_DELETE_MULTIPARENTS,
      () -> Editor.deleteSubRuleSet("SUB"));
    assertEquals(Arrays.asList("OTHER", "SUB"), ids(Editor.listSubRuleSets()));

    Editor.modifySubRuleSetLink("B", 1, linkB, "OTHER");
    assertEquals("Other checks", Editor.getSubRuleSetLink("B", linkB).getSubRuleSetName());
    Editor.deleteNode("A", 1, linkA);
    assertEquals(0, Editor.listRuleSetsUsingTheSubRuleSet("SUB").length);
    Editor.deleteSubRuleSet("SUB");
    assertEquals(Collections.singletonList("OTHER"), ids(Editor.listSubRuleSets()));
  }

  /**
   * A link to a deleted sub rule set that lies in a linked sub rule set is reported, whether
   * that sub rule set or the rule set linking it is validated.
   *
   * @throws Exception on failure
   */
  @Test
  public void missingSubRuleSetLinkedFromASubRuleSetIsReported() throws Exception {
    Editor.createSubRuleSet("SUBB", false, "", "Inner checks", "", "ok", "failed");
    Editor.createSubRuleSet("SUBA", false, "", "Outer checks", "", "ok", "failed");
    final long link = Editor.createSubRuleSetLink("SUBA", 1, 0, "SUBB");
    eligibility("P");
    Editor.createSubRuleSetLink("P", 1, 0, "SUBA");
    // SUBB has one user, SUBA, so this delete is allowed and leaves a dangling link inside SUBA.
    Editor.deleteSubRuleSet("SUBB");

    for (final String id : new String[] {"SUBA", "P"}) {
      final ValidationInformation[] errors = Editor.validateRuleSet(id);
      assertEquals(1, errors.length);
      // The error is located in SUBA at its link node, even when the outer rule set P is the one
      // validated.
      assertEquals(values("SUBA", link), values(errors[0].getRuleSetID(),
        errors[0].getNodeID()));
    }
  }

  /**
   * A sub rule set link has its own node type, and node 0 has the type of the root.
   *
   * @throws Exception on failure
   */
  @Test
  public void nodeTypesOfALinkAndOfTheRoot() throws Exception {
    Editor.createSubRuleSet("SUB", false, "", "Shared checks", "", "ok", "failed");
    eligibility("ELIG");
    final long link = Editor.createSubRuleSetLink("ELIG", 1, ruleGroup("ELIG", 0), "SUB");
    // Node 0 is the root, and in an eligibility rule set it reports type EL.
    assertEquals(values("SRSL", "EL"), values(Editor.getNodeType("ELIG", link),
      Editor.getNodeType("ELIG", 0)));
  }

  /**
   * A sub rule set with objectives can neither be linked into a rule group nor have a rule
   * group link pointed at it, and one linked from a rule group cannot take objectives.
   *
   * @throws Exception on failure
   */
  @Test
  public void objectivesCannotReachARuleGroupThroughALink() throws Exception {
    Editor.createSubRuleSet("RULES", false, "", "Rules only", "", "ok", "failed");
    Editor.createSubRuleSet("GOALS", false, "", "Goals", "", "ok", "failed");
    // GOALS gets an objective group at its root, which is what makes linking it into a rule group
    // unacceptable.
    Editor.createObjectiveGroup("GOALS", 1, 0, 1, false, "", "", "Payments", "all", "", "");
    eligibility("ELIG");
    final long group = ruleGroup("ELIG", 0);
    // RULES holds no objectives, so this link is accepted.
    final long link = Editor.createSubRuleSetLink("ELIG", 1, group, "RULES");

    assertRefused(RULES.ID_EDITOR_SUBRULESET_OBJECTIVEGROUP_IN_RULEGROUP,
      () -> Editor.createSubRuleSetLink("ELIG", 1, group, "GOALS"));
    assertRefused(RULES.ID_EDITOR_SUBRULESET_OBJECTIVEGROUP_IN_RULEGROUP,
      () -> Editor.modifySubRuleSetLink("ELIG", 1, link, "GOALS"));
    // The refused re-pointing left the link at RULES.
    assertEquals("RULES", Editor.getSubRuleSetLink("ELIG", link).getSubRuleSetId());
    // Now that RULES is linked from a rule group, giving it an objective group is refused with a
    // different entry than the link refusals.
    assertRefused(RULES.ID_EDITOR_INCLUDING_RULESET_OBJECTIVEGROUP, () -> Editor
      .createObjectiveGroup("RULES", 1, 0, 1, false, "", "", "Payments", "all", "", ""));
  }

  /**
   * Rule names, success and failure texts are kept per locale; a blank text removes the
   * locale's text and the default-locale name cannot be deleted.
   *
   * @throws Exception on failure
   */
  @Test
  public void textsAndTranslationsAreKeptPerLocale() throws Exception {
    eligibility("ELIG");
    final long rule = Editor.createRule("ELIG", 1, ruleGroup("ELIG", 0), false, "", "Adult",
      false, false, false, "is adult", "is a child");
    // Sets the name, success text and failure text for fr_FR in one call. The default locale en_US
    // keeps the values given at creation.
    Editor.addOrModifyTranslation("ELIG", 1, rule, "fr_FR", "Adulte", "est adulte",
      "est enfant");
    // Locales are listed with en_US first, followed by fr_FR.
    assertEquals(Arrays.asList("en_US", "fr_FR"), Editor.listTranslationLocales("ELIG", rule)
      .getLocaleList());
    assertEquals("Adulte|est adulte|est enfant", translation(rule, "fr_FR"));
    assertEquals("Adult|is adult|is a child", translation(rule, "en_US"));
    // getRule reports the default-locale name, so adding fr_FR does not change it.
    assertEquals("Adult", Editor.getRule("ELIG", rule).getName());

    // A blank success text removes fr_FR's success text. It reads back as the empty field between
    // the bars: "Majeur||est enfant".
    Editor.addOrModifyTranslation("ELIG", 1, rule, "fr_FR", "Majeur", " ", "est enfant");
    assertEquals("Majeur||est enfant", translation(rule, "fr_FR"));
    Editor.addOrModifyRuleName("ELIG", 1, rule, "de_DE", "Erwachsen");
    Editor.addOrModifySuccessText("ELIG", 1, rule, "de_DE", "ist erwachsen");
    Editor.addOrModifyFailureText("ELIG", 1, rule, "de_DE", "ist ein Kind");
    // Names follow the order the locales were added: en_US, fr_FR, de_DE.
    assertEquals(Arrays.asList("en_US=Adult", "fr_FR=Majeur", "de_DE=Erwachsen"),
      texts(Editor.listRuleNames("ELIG", rule)));
    assertEquals(Arrays.asList("en_US=is adult", "de_DE=ist erwachsen"),
      texts(Editor.listSuccessText("ELIG", rule)));
    // A whitespace-only failure text removes de_DE's failure text, leaving en_US and fr_FR.
    Editor.addOrModifyFailureText("ELIG", 1, rule, "de_DE", "  ");
    assertEquals(Arrays.asList("en_US=is a child", "fr_FR=est enfant"),
      texts(Editor.listFailureText("ELIG", rule)));

    Editor.deleteSuccessText("ELIG", 1, rule, "de_DE");
    // The second delete of the same text is refused as a missing node, because the first one
    // removed it.
    assertRefused(RULES.ID_EDITOR_NO_SUCH_NODE,
      () -> Editor.deleteSuccessText("ELIG", 1, rule, "de_DE"));
    Editor.deleteRuleName("ELIG", 1, rule, "de_DE");
    // The default-locale name cannot be deleted, although de_DE's could be.
    assertRefused(RULES.ID_EDITOR_VALIDATION_RULENAME_DELETE,
      () -> Editor.deleteRuleName("ELIG", 1, rule, "en_US"));
    // Deleting fr_FR takes its name and failure text. de_DE has already lost all three texts, so
    // only en_US remains.
    Editor.deleteTranslation("ELIG", 1, rule, "fr_FR");
    assertEquals(Collections.singletonList("en_US"), Editor.listTranslationLocales("ELIG",
      rule).getLocaleList());
  }

  /**
   * Success text is added to a node of an imported rule set whose label has no success text
   * element.
   *
   * @throws Exception on failure
   */
  @Test
  public void successTextIsAddedToALabelWithoutOne() throws Exception {
    eligibility("ELIG");
    final long group = ruleGroup("ELIG", 0);
    // The helper's rule group has an empty success text. Stripping the empty element from the
    // export and re-importing with overwrite leaves a label with no success text element.
    Editor.importRuleSet(Editor.exportRuleSet("ELIG").replace("<SuccessText />", ""), true,
      false);

    // The edit must create the missing element rather than only update an existing one.
    Editor.addOrModifySuccessText("ELIG", 1, group, "en_US", "passed");
    assertEquals("passed", Editor.getRuleGroup("ELIG", group).getSuccessText());
  }

  /**
   * Deleting a translation deletes the success and failure texts of a locale that has no rule
   * name.
   *
   * @throws Exception on failure
   */
  @Test
  public void translationWithoutRuleNameIsDeleted() throws Exception {
    eligibility("ELIG");
    final long rule = rule("ELIG", ruleGroup("ELIG", 0), "Adult");
    // de_DE gets success and failure texts but no rule name.
    Editor.addOrModifySuccessText("ELIG", 1, rule, "de_DE", "ist erwachsen");
    Editor.addOrModifyFailureText("ELIG", 1, rule, "de_DE", "ist ein Kind");

    Editor.deleteTranslation("ELIG", 1, rule, "de_DE");
    assertEquals(Collections.singletonList("en_US"), Editor.listTranslationLocales("ELIG",
      rule).getLocaleList());
  }

  /**
   * Moving a node swaps it with its neighbour, the first and last nodes stay where they are,
   * and a deleted node is gone.
   *
   * @throws Exception on failure
   */
  @Test
  public void moveAndDeleteChangeTheOrderOfTheChildren() throws Exception {
    // Three rules in one group start in order first, second, third.
    eligibility("ELIG");
    final long group = ruleGroup("ELIG", 0);
    final long first = rule("ELIG", group, "First");
    final long second = rule("ELIG", group, "Second");
    final long third = rule("ELIG", group, "Third");

    // Moving third up swaps it with second: first, third, second.
    Editor.moveItemUpExecutionOrder("ELIG", 1, third);
    assertEquals(Arrays.asList(first, third, second), childIds(group));
    // first is already at the top and second already at the bottom, so both moves leave the order
    // as it was.
    Editor.moveItemUpExecutionOrder("ELIG", 1, first);
    Editor.moveItemDownExecutionOrder("ELIG", 1, second);
    assertEquals(Arrays.asList(first, third, second), childIds(group));
    // Moving first down swaps it with third: third, first, second.
    Editor.moveItemDownExecutionOrder("ELIG", 1, first);
    assertEquals(Arrays.asList(third, first, second), childIds(group));

    Editor.deleteNode("ELIG", 1, first);
    assertEquals(Arrays.asList(third, second), childIds(group));
    // The deleted node can no longer be read.
    assertRefused(RULES.ID_EDITOR_NO_SUCH_NODE, () -> Editor.getRule("ELIG", first));
  }

  /**
   * Each list holds the rule sets of its own type, and a name is unique within a type only.
   *
   * @throws Exception on failure
   */
  @Test
  public void ruleSetsAreListedByTypeWithNamesUniquePerType() throws Exception {
    eligibility("ELIG");
    // GEN and SUB share a name, which is allowed because they are of different types.
    Editor.createGenericRuleSet("GEN", "Shared name", false, "", "", "", "ok", "failed");
    Editor.createSubRuleSet("SUB", false, "", "Shared name", "", "ok", "failed");
    assertEquals(Collections.singletonList("ELIG"), ids(Editor.listEligibilityRuleSets()));
    assertEquals(Collections.singletonList("GEN"), ids(Editor.listGenericRuleSets()));
    assertEquals(Collections.singletonList("SUB"), ids(Editor.listSubRuleSets()));
    // Type codes per rule set: EL for eligibility, GR for generic, SRS for sub rule set.
    assertEquals(Arrays.asList("EL", "GR", "SRS"), Arrays.asList(
      Editor.getRuleSetTypeInformation("ELIG").getType(),
      Editor.getRuleSetTypeInformation("GEN").getType(),
      Editor.getRuleSetTypeInformation("SUB").getType()));

    // "ELIG name" is the name the eligibility helper gave ELIG, so a second eligibility rule set
    // with it is refused.
    assertRefused(RULES.ID_EDITOR_DUPLICATE_RULESETNAME, () -> Editor.createEligibilityRuleSet(
      "ELIG2", "ELIG name", false, "", "", "", "P", "ok", "failed"));
    assertRefused(RULES.ID_EDITOR_DUPLICATE_RULESETNAME, () -> Editor.createSubRuleSet("SUB2",
      false, "", "Shared name", "", "ok", "failed"));
    // The refused create left no ELIG2 behind.
    assertEquals(Collections.singletonList("ELIG"), ids(Editor.listEligibilityRuleSets()));
  }

  /**
   * The known RDOs are listed apart from the list RDOs, and a rule set lists the RDOs added to
   * it with their final flag and qualifier until they are removed.
   *
   * @throws Exception on failure
   */
  @Test
  public void rulesDataObjectsAreListedAddedAndRemoved() throws Exception {
    // The non-list RDOs are compared in the order listed. The list RDOs are sorted first, so only
    // their membership is checked.
    assertEquals(values("Globals", "Person"), map(Editor.listRulesDataObjects(), RDO::getName));
    final List<String> lists = map(Editor.listRulesListDataObjects(), RDO::getName);
    Collections.sort(lists);
    assertEquals(values("Child", "ChildCare"), lists);

    eligibility("ELIG");
    // This overload sets the final flag to true and the qualifier to "input".
    Editor.addRulesDataObjectToRuleSet("ELIG", 1, "Child", true, "input");
    // Each RDO is rendered as name, final flag, qualifier and item count. Person's empty qualifier
    // yields two spaces, as in "Person false  5".
    final List<String> read = map(Editor.listRulesDataObjectsForRuleSet("ELIG"), rdo -> rdo
      .getName() + " " + rdo.isFinal() + " " + rdo.getQualifier() + " " + rdo.getItems().length);
    Collections.sort(read);
    assertEquals(Arrays.asList("Child true input 2", "Person false  5"), read);

    // The three-argument overload is refused for an RDO already in the rule set.
    assertRefused(RULES.ID_EDITOR_VALIDATION_DUPLICATE_RDO,
      () -> Editor.addRulesDataObjectToRuleSet("ELIG", 1, "Person"));
    // An RDO name with no class behind it is refused with the class-access entry.
    assertRefused(RULES.ID_RULESRDO_CLASS_ACCESS,
      () -> Editor.addRulesDataObjectToRuleSet("ELIG", 1, "Nobody"));
    Editor.removeRulesDataObjectFromRuleSet("ELIG", 1, "Child");
    assertEquals(Collections.singletonList("Person"), map(
      Editor.listRulesDataObjectsForRuleSet("ELIG"), RDO::getName));
  }

  /**
   * The tree view and the export name the linked sub rule set, and the widget shows every
   * group, rule, objective and link by its name.
   *
   * @throws Exception on failure
   */
  @Test
  public void treeViewAndWidgetShowEveryNode() throws Exception {
    Editor.createSubRuleSet("SUB", false, "", "Shared checks", "", "ok", "failed");
    eligibility("ELIG");
    final long group = ruleGroup("ELIG", 0);
    rule("ELIG", group, "Adult");
    Editor.createSubRuleSetLink("ELIG", 1, group, "SUB");
    final long objectives = Editor.createObjectiveGroup("ELIG", 1, 0, 1, false, "", "",
      "Payments", "all", "", "");
    Editor.createObjective("ELIG", 1, objectives, false, "", "", "Top-up", "", "", false,
      "Weekly top-up", "", "", "", "", 1, "", "");

    // The tree view names the link by the sub rule set's name, not its id.
    assertTrue(Editor.getTreeViewInformation("ELIG").contains(
      "subrulesetid=\"SUB\" name=\"Shared checks\""));
    final String widget = Editor.createRulesSetWidgetXML("ELIG");
    // "product" is the widget type expected for the eligibility root. "Entitlement" is the name
    // the ruleGroup helper gives.
    for (final String node : new String[] {"type=\"product\"", "<title>Entitlement</title>",
      "<title>Adult</title>", "<title>Shared checks</title>", "<title>Payments</title>",
      "<title>Top-up</title>"}) {
      assertTrue(node, widget.contains(node));
    }
  }

  /**
   * The widget types each node with its declared node type, shows assignments and names the
   * nodes in the default locale.
   *
   * @throws Exception on failure
   */
  @Test
  public void widgetNodesHaveDeclaredTypesAndDefaultLocaleNames() throws Exception {
    eligibility("ELIG");
    final long group = ruleGroup("ELIG", 0);
    final long rule = rule("ELIG", group, "Adult person");
    Editor.createDataItemAssignment("ELIG", 1, group, "Person.age", "30");
    Editor.addOrModifyRuleName("ELIG", 1, rule, "fr_FR", "Adulte");
    // The default locale is switched to fr_FR only after the edits, so the widget below titles the
    // rule "Adulte".
    folder.set("norvora.rules.default.locale", "fr_FR");

    final String widget = Editor.createRulesSetWidgetXML("ELIG");
    for (final String node : new String[] {"type=\"rule-group\"", "type=\"rule\"",
      "type=\"data-item-assignment\"", "<title>Person.age</title>", "<title>Adulte</title>"}) {
      assertTrue(node, widget.contains(node));
    }
  }

  /**
   * A node created under a parent that cannot hold it is refused and the rule set is left as
   * it was.
   *
   * @throws Exception on failure
   */
  @Test
  public void nodesUnderTheWrongParentAreRefused() throws Exception {
    eligibility("ELIG");
    final long group = ruleGroup("ELIG", 0);
    final long rule = rule("ELIG", group, "Adult");
    final long objectives = Editor.createObjectiveGroup("ELIG", 1, 0, 1, false, "", "",
      "Payments", "all", "", "");
    final long objective = Editor.createObjective("ELIG", 1, objectives, false, "", "",
      "Top-up", "", "", false, "Weekly top-up", "", "", "", "", 1, "", "");
    // Export taken before the misplaced creates, compared at the end to show none of them was
    // saved.
    final String before = Editor.exportRuleSet("ELIG");

    // A rule cannot sit at the root.
    assertRefused(RULES.ID_EDITOR_RULE_PARENT, () -> rule("ELIG", 0, "Root rule"));
    assertRefused(RULES.ID_EDITOR_ROOTLEVEL_ONE_RULEGROUP, () -> ruleGroup("ELIG", 0));
    assertRefused(RULES.ID_EDITOR_RULEGROUP_PARENT, () -> ruleGroup("ELIG", rule));
    assertRefused(RULES.ID_EDITOR_CONDITION_PARENT, () -> Editor.createDataItemCondition(
      "ELIG", 1, group, "", "Person.age", ">", "1", "", 0, 0));
    assertRefused(RULES.ID_EDITOR_OBJECTIVE_PARENT, () -> Editor.createObjective("ELIG", 1,
      group, false, "", "", "Misplaced", "", "", false, "", "", "", "", "", 1, "", ""));
    assertRefused(RULES.ID_EDITOR_OBJECTIVEGROUP_PARENT, () -> Editor.createObjectiveGroup(
      "ELIG", 1, group, 1, false, "", "", "Misplaced", "all", "", ""));
    assertRefused(RULES.ID_EDITOR_ROOTLEVEL_ONE_OBJECTIVEGROUP,
      () -> Editor.createObjectiveGroup("ELIG", 1, 0, 1, false, "", "", "Second", "all", "",
        ""));
    assertRefused(RULES.ID_EDITOR_OBJECTIVELISTGROUP_PARENT,
      () -> Editor.createObjectiveListGroup("ELIG", 1, objective, 1, false, "", "",
        "Misplaced", "all", "", "", "Child"));
    assertRefused(RULES.ID_EDITOR_OBJECTIVETAG_PARENT, () -> Editor.createObjectiveTag("ELIG",
      1, objectives, "amount", "RTT3", "1", "D1", ""));
    assertRefused(RULES.ID_EDITOR_RULELISTGROUP_PARENT, () -> Editor.createRuleListGroup(
      "ELIG", 1, rule, false, "", "Misplaced", "and", "executeall", false, "queryallitems",
      "", "", "succeedall", "Child"));
    // Person is not a list RDO, so a rule list group over it is refused even under a valid parent.
    assertRefused(RULES.ID_EDITOR_VALIDATION_LISTRDO_REQUIRED, () -> Editor.createRuleListGroup(
      "ELIG", 1, group, false, "", "People", "and", "executeall", false, "queryallitems", "",
      "", "succeedall", "Person"));
    assertEquals(before, Editor.exportRuleSet("ELIG"));
  }

  /**
   * An empty name, an unknown node, a rule id or objective record id already used and an
   * assignment or tag formula that does not parse are refused.
   *
   * @throws Exception on failure
   */
  @Test
  public void badNamesIdsAndFormulasAreRefused() throws Exception {
    eligibility("ELIG");
    final long group = ruleGroup("ELIG", 0);
    // The 12-argument overload sets rule id R1, which the duplicate checks below rely on.
    final long rule = Editor.createRule("ELIG", 1, group, false, "", "Adult", false, false,
      false, "", "", "R1");
    final long objectives = Editor.createObjectiveGroup("ELIG", 1, 0, 1, false, "", "",
      "Payments", "all", "", "");
    final long objective = Editor.createObjective("ELIG", 1, objectives, false, "", "",
      "Top-up", "", "", false, "", "", "", "", "", 1, "REC1", "");
    // Saving the rule with its own id R1 passes the duplicate check. Only another node reusing R1
    // is refused.
    Editor.modifyRule("ELIG", 1, rule, false, "", "Adult", false, false, false, "", "", "R1");
    final String before = Editor.exportRuleSet("ELIG");

    // A whitespace-only name counts as empty.
    assertRefused(RULES.ID_EDITOR_VALIDATION_RULENAME_EMPTY, () -> rule("ELIG", group, " "));
    assertRefused(RULES.ID_EDITOR_VALIDATION_RULENAME_EMPTY, () -> Editor.modifyRule("ELIG", 1,
      rule, false, "", "", false, false, false, "", ""));
    // No node 99 exists in ELIG.
    assertRefused(RULES.ID_EDITOR_NO_SUCH_NODE, () -> Editor.getRuleGroup("ELIG", 99));
    assertRefused(RULES.ID_EDITOR_RULEID_EXISTS, () -> Editor.createRule("ELIG", 1, group,
      false, "", "Other", false, false, false, "", "", "R1"));
    assertRefused(RULES.ID_EDITOR_OBJECTIVE_RECORDID_EXISTS, () -> Editor.createObjective(
      "ELIG", 1, objectives, false, "", "", "Other", "", "", false, "", "", "", "", "", 1,
      "REC1", ""));
    // Person.unknown is not an item of the Person RDO, so the assignment does not parse.
    assertRefused(RULES.ID_EDITOR_INVALID_RULES_EXPRESSION,
      () -> Editor.createDataItemAssignment("ELIG", 1, rule, "Person.unknown", "30"));
    // The formula "500 -" has no right-hand operand.
    assertRefused(RULES.ID_EDITOR_INVALID_RULES_EXPRESSION, () -> Editor.createObjectiveTag(
      "ELIG", 1, objective, "amount", "RTT3", "500 -", "D1", ""));
    assertEquals(before, Editor.exportRuleSet("ELIG"));
  }

  /**
   * A caller's function whose return type does not load is not assignable to an argument, and
   * the tag is refused rather than the check running on for ever.
   *
   * @throws Exception on failure
   */
  @Test(timeout = 10000)
  public void functionWithAReturnTypeThatDoesNotLoadIsRefused() throws Exception {
    eligibility("ELIG");
    final long objectives = Editor.createObjectiveGroup("ELIG", 1, 0, 1, false, "", "",
      "Payments", "all", "", "");
    final long objective = Editor.createObjective("ELIG", 1, objectives, false, "", "",
      "Top-up", "", "", false, "", "", "", "", "", 1, "", "");

    // The 10000 ms timeout on the test fails it if the expression check does not come back.
    assertRefused(RULES.ID_EDITOR_INVALID_RULES_EXPRESSION, () -> Editor.createObjectiveTag(
      "ELIG", 1, objective, "amount", "RTT3", "round(BadReturns(1), 1)", "D1", ""));
  }

  /**
   * A Runnable-like edit that may throw checked exceptions, so Editor calls can be passed as
   * lambdas.
   */
  private interface Edit {
    void run() throws Exception;
  }

  /**
   * The fail call throws an AssertionError, which the catch below does not take, so an accepted
   * edit fails the test. Any exception other than AppException also propagates.
   */
  private static void assertRefused(final CatEntry expected, final Edit edit)
    throws Exception {
    try {
      edit.run();
      fail("not refused: " + expected);
    } catch (final AppException e) {
      // AppException.equals is given a catalog entry here, and the message shows what was thrown
      // instead.
      assertTrue(expected + " expected, got " + e.getMessage(), e.equals(expected));
    }
  }

  private static void eligibility(final String id) throws Exception {
    Editor.createEligibilityRuleSet(id, id + " name", false, "", "", "", "P", "ok", "failed");
    Editor.addRulesDataObjectToRuleSet(id, 1, "Person", false);
  }

  /**
   * Returns the new group's node id. The name "Entitlement" is what the widget test looks for.
   */
  private static long ruleGroup(final String id, final long parent) throws Exception {
    return Editor.createRuleGroup(id, 1, parent, false, "", "Entitlement", "and", "executeall",
      false, "queryallitems", "", "");
  }

  /**
   * A null rule id lets many rules share the helper without the duplicate rule-id refusal.
   */
  private static long rule(final String id, final long parent, final String name)
    throws Exception {
    return Editor.createRule(id, 1, parent, false, "", name, false, false, false, "passed",
      "failed", null, "Person.age >= 18");
  }

  /**
   * String.valueOf gives "null" for a null element rather than failing.
   */
  private static List<String> values(final Object... values) {
    final List<String> result = new ArrayList<String>();
    for (final Object value : values) {
      result.add(String.valueOf(value));
    }
    return result;
  }

  /**
   * Always reads from ELIG, the rule set every caller of this helper uses.
   */
  private static List<Long> childIds(final long group) throws Exception {
    final List<Long> ids = new ArrayList<Long>();
    for (final RuleChild child : Editor.getRuleGroup("ELIG", group).getChildren()) {
      ids.add(child.getNodeID());
    }
    return ids;
  }

  /**
   * Joins the three texts with "|". A removed text shows as an empty field, as in "Majeur||est
   * enfant".
   */
  private static String translation(final long node, final String locale) throws Exception {
    final Translation translation = Editor.readTranslation("ELIG", node, locale);
    return translation.getRuleName() + "|" + translation.getSuccessText() + "|"
      + translation.getFailureText();
  }

  /**
   * Keeps the array's order, so callers sort the result when the listing order is not part of the
   * check.
   */
  private static <T> List<String> map(final T[] items, final Function<T, String> text) {
    final List<String> result = new ArrayList<String>();
    for (final T item : items) {
      result.add(text.apply(item));
    }
    return result;
  }

  /**
   * Renders each child as "id TYPE", for example "5 DIC", so both id and kind are checked.
   */
  private static List<String> children(final RuleChild[] children) {
    return map(children, child -> child.getNodeID() + " " + child.getType());
  }

  private static List<String> texts(final Text[] texts) {
    return map(texts, text -> text.getLocale() + "=" + text.getValue());
  }

  /**
   * Sorted so the listing order does not matter.
   */
  private static List<String> ids(final RuleSetIdAndName[] ruleSets) {
    final List<String> ids = map(ruleSets, RuleSetIdAndName::getRuleSetID);
    Collections.sort(ids);
    return ids;
  }
}
