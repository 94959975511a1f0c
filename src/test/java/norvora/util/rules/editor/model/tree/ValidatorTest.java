package norvora.util.rules.editor.model.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fixture.RulesFolder;
import fixture.rules.rdo.PersonGroup;

import norvora.util.resources.XMLUtil;
import norvora.util.rules.Interrule;
import norvora.util.rules.RulesEngine;
import norvora.util.rules.editor.Editor;
import norvora.util.rules.editor.model.ValidationInformation;
import norvora.util.rules.evidence.EvidenceList;
import norvora.util.rules.functor.CustomFunctionround;
import norvora.util.rules.grammar.RulesASTTraverser;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jdom.Document;
import org.jdom.Element;
import org.junit.Rule;
import org.junit.Test;

/**
 * Tests rule set validation through {@link Editor#validateRuleSet(String)} and
 * {@link Validator}: each fault gives the error a caller sees, on the node at fault.
 */
public class ValidatorTest {

  private static final String kExpressionError = "ERROR R Rules expression error";

  /**
   * The rules folder, with the fixture RDOs.
   */
  @Rule
  public final RulesFolder folder = new RulesFolder();

  /**
   * A rule set with a rule, a list group, an assignment and a tagged objective has no errors
   * and no warnings.
   *
   * @throws Exception on failure
   */
  @Test
  public void validRuleSetHasNoErrors() throws Exception {
    final long group = ruleSet("ELIG", "Person", "Child");
    rule("ELIG", group, "Person.age >= 18");
    final long list = Editor.createRuleListGroup("ELIG", 1, group, false, "", "Children", "and",
      "executeall", false, "queryallitems", "", "", "succeedall", "Child");
    Editor.createDataItemAssignment("ELIG", 1, rule("ELIG", list, "Child.current.age < 18"),
      "Person.income", "Person.income + 10");
    final long objectives = Editor.createObjectiveGroup("ELIG", 1, 0, 1, false, "", "",
      "Payments", "all", "", "");
    final long objective = Editor.createObjective("ELIG", 1, objectives, false, "", "",
      "Top-up", "", "", false, "Weekly top-up", "", "", "", "", 1, "", "");
    Editor.createObjectiveTag("ELIG", 1, objective, "amount", "RTT3", "500 - Person.income",
      "D1", "");

    assertEquals(0, Editor.validateRuleSet("ELIG").length);
    final ValidationInformationDetails details = Validator.validateRuleSet(document("ELIG"));
    assertEquals(Collections.emptyList(), messages(details.getValidationErrors()));
    assertEquals(Collections.emptyList(), messages(details.getValidationWarnings()));
  }

  /**
   * A rule whose expression does not parse, names an unknown data item or an RDO the rule set
   * has not added is reported on that rule.
   *
   * @throws Exception on failure
   */
  @Test
  public void badExpressionsAreReportedOnTheRule() throws Exception {
    final long syntax = rule("SYNTAX", ruleSet("SYNTAX", "Person"), "Person.age >=");
    final long item = rule("ITEM", ruleSet("ITEM", "Person"), "Person.height >= 18");
    final long rdo = rule("RDO", ruleSet("RDO", "Child"), "Person.age >= 18");

    assertEquals(Collections.singletonList(syntax + " " + kExpressionError),
      editorMessages("SYNTAX"));
    assertEquals(Arrays.asList(item + " " + kExpressionError,
      item + " ERROR R Data item not found: height in RDO Person"), editorMessages("ITEM"));
    assertEquals(Arrays.asList(rdo + " " + kExpressionError,
      rdo + " ERROR R RDO name is invalid: Person"), editorMessages("RDO"));
  }

  /**
   * A list group over an RDO the rule set has not added, a list item used outside its list
   * group and a list group nested in one over the same RDO are reported.
   *
   * @throws Exception on failure
   */
  @Test
  public void listGroupMisuseIsReported() throws Exception {
    final long notAdded = listGroup("NOTADDED", ruleSet("NOTADDED", "Person"));
    rule("NOTADDED", notAdded, "Person.age >= 18");
    final long outside = rule("OUTSIDE", ruleSet("OUTSIDE", "Person", "Child"),
      "Child.current.age < 18");
    final long outer = listGroup("NESTED", ruleSet("NESTED", "Person", "Child"));
    final long inner = listGroup("NESTED", outer);
    rule("NESTED", inner, "Child.current.age < 18");

    assertEquals(Collections.singletonList(notAdded + " ERROR RLG Invalid ListRDO used: Child"),
      editorMessages("NOTADDED"));
    assertEquals(Collections.singletonList(outside
      + " ERROR R List RDO name is out of scope: Child"), editorMessages("OUTSIDE"));
    assertEquals(Collections.singletonList(inner
      + " ERROR RLG Same ListRDO name being used in nested ListGroup/subRuleSet links: Child"),
      editorMessages("NESTED"));
  }

  /**
   * An objective list group directly inside one over the same list RDO is reported, as a
   * rule list group is.
   *
   * @throws Exception on failure
   */
  @Test
  public void objectiveListGroupDirectlyInOneOverTheSameRdoIsReported() throws Exception {
    ruleSet("ELIG", "Person", "Child");
    final long objectives = Editor.createObjectiveGroup("ELIG", 1, 0, 1, false, "", "",
      "Payments", "all", "", "");
    final long outer = Editor.createObjectiveListGroup("ELIG", 1, objectives, 1, false, "", "",
      "Children", "all", "", "", "Child", "");
    final long inner = Editor.createObjectiveListGroup("ELIG", 1, outer, 1, false, "", "",
      "Each child", "all", "", "", "Child", "");

    assertEquals(Collections.singletonList(inner
      + " ERROR OLG Same ListRDO name being used in nested ListGroup/subRuleSet links: Child"),
      editorMessages("ELIG"));
  }

  /**
   * An expression that does not parse in a sub rule set validated on its own, and an RDO that
   * is no longer available, do not stop the validation; the RDO is reported.
   *
   * @throws Exception on failure
   */
  @Test
  public void unparsableSubRuleSetExpressionAndUnknownRdoDoNotStopValidation()
    throws Exception {
    Editor.createSubRuleSet("SUB", false, "", "Sub", "", "ok", "failed");
    rule("SUB", ruleGroup("SUB", 0), "Person.age >=");
    assertEquals(0, Editor.validateRuleSet("SUB").length);

    rule("ELIG", ruleSet("ELIG", "Person"), "Person.age >= 18");
    final Document doc = XMLUtil.convertStringToJDOMDocument(Editor.exportRuleSet("ELIG")
      .replace("Person", "Nobody"));
    assertTrue(errors(doc).contains("0 ERROR DA invalid RDOName for DataAccess: Nobody"));
  }

  /**
   * Faults written into the rule set document are each reported with their node type.
   *
   * @throws Exception on failure
   */
  @Test
  public void documentFaultsAreReported() throws Exception {
    final long group = ruleSet("ELIG", "Person");
    final long rule = rule("ELIG", group, "Person.age >= 18");
    final long objectives = Editor.createObjectiveGroup("ELIG", 1, 0, 1, false, "", "",
      "Payments", "all", "", "");
    final long objective = Editor.createObjective("ELIG", 1, objectives, false, "", "",
      "Top-up", "", "", false, "Weekly top-up", "", "", "", "", 1, "", "");
    final long tag = Editor.createObjectiveTag("ELIG", 1, objective, "amount", "RTT3", "1",
      "D1", "");

    Document doc = document("ELIG");
    element(doc, "//DataAccess").addContent(new Element("DataItem").setAttribute("name",
      "height"));
    element(doc, "//DataAccess").setAttribute("final", "yes");
    assertEquals(Arrays.asList(
      "0 ERROR DI Invalid DataItem used in DataAccess: height in RDO Person",
      "0 ERROR DA Data Access only allow final value validation: Person"), errors(doc));

    doc = document("ELIG");
    element(doc, "//Rule/Label/SuccessText/Text").setAttribute("value", "");
    element(doc, "//ObjectiveTag").removeAttribute("pattern");
    assertEquals(Arrays.asList(
      tag + " ERROR OT RuleSet ITEM Pattern attribute not specified: ObjectiveTag",
      rule + " ERROR R Result text cannot be empty: Rule"), errors(doc));

    doc = document("ELIG");
    element(doc, "//RuleGroup").setAttribute("ruleid", "R1");
    element(doc, "//Rule").setAttribute("ruleid", "R1");
    element(doc, "//Objective").setAttribute("id", String.valueOf(rule));
    assertEquals(Arrays.asList(
      rule + " ERROR O SubRuleset Node ID " + rule
        + " already exists on or above this node in ruleset ELIG",
      rule + " ERROR R Rule ID already exist/duplicated within ruleset: R1"), errors(doc));

    doc = document("ELIG");
    element(doc, "//Rule").removeAttribute("expression");
    element(doc, "//Rule").addContent(new Element("Condition").setAttribute("id", "50")
      .setAttribute("dataitemrhs", "Person.income").setAttribute("function", "isZero")
      .setAttribute("operation", "="));
    element(doc, "/RuleSet/Product").addContent((Element) element(doc, "//RuleGroup").clone());
    assertTrue(errors(doc).containsAll(Arrays.asList(
      "0 ERROR EL RuleSet Node can have one rulegroup as child",
      rule + " ERROR R RDO instance associated with condition cannot use attribute")));
  }

  /**
   * A rule id used in the rule set and in the sub rule set it links is reported on the sub rule
   * set, and so is an input RDO of a local sub rule set that the linking rule set lacks.
   *
   * @throws Exception on failure
   */
  @Test
  public void subRuleSetFaultsAreReportedOnTheSubRuleSet() throws Exception {
    Editor.createSubRuleSet("SHARED", false, "", "Shared", "", "ok", "failed");
    Editor.addRulesDataObjectToRuleSet("SHARED", 1, "Person");
    final long sharedGroup = Editor.createRuleGroup("SHARED", 1, 0, false, "", "Checks", "and",
      "executeall", false, "queryallitems", "", "", "R1");
    rule("SHARED", sharedGroup, "Person.age >= 18");
    Editor.createSubRuleSet("LOCAL", false, "", "Local", "", "ok", "failed");
    Editor.addRulesDataObjectToRuleSet("LOCAL", 1, "Child", false, "input");
    rule("LOCAL", listGroup("LOCAL", ruleGroup("LOCAL", 0)), "Child.current.age < 18");

    final long group = ruleSet("ELIG", "Person");
    Editor.createRule("ELIG", 1, group, false, "", "Adult", false, false, false, "ok", "failed",
      "R1", "Person.age >= 18");
    Editor.createSubRuleSetLink("ELIG", 1, group, "SHARED");
    Editor.createSubRuleSetLink("ELIG", 1, group, "LOCAL");
    assertEquals(Arrays.asList("SHARED " + sharedGroup
      + " ERROR RG SubRuleset Node link RuleID R1 already exists on or above this node in"
      + " ruleset ELIG",
      "LOCAL 0 ERROR SRS Input RDO Child of sub ruleset LOCAL not defined in ruleset ELIG"),
      ruleSetMessages(Validator.validateRuleSet("ELIG").getValidationErrors()));

    Editor.addRulesDataObjectToRuleSet("ELIG", 1, "Child");
    Editor.modifyRuleGroup("SHARED", 1, sharedGroup, false, "", "Checks", "and", "executeall",
      false, "queryallitems", "", "", "R2");
    assertEquals(0, Editor.validateRuleSet("ELIG").length);
  }

  /**
   * A list RDO in scope at a sub rule set link stays in scope for every sub rule set that the
   * linked one links in turn, not only the first.
   *
   * @throws Exception on failure
   */
  @Test
  public void listRdoInScopeAtALinkReachesEveryNestedSubRuleSet() throws Exception {
    for (final String id : new String[] {"FIRST", "SECOND"}) {
      Editor.createSubRuleSet(id, false, "", id + " name", "", "ok", "failed");
      rule(id, ruleGroup(id, 0), "Child.current.age < 18");
    }
    Editor.createSubRuleSet("BOTH", false, "", "Both", "", "ok", "failed");
    final long both = ruleGroup("BOTH", 0);
    Editor.createSubRuleSetLink("BOTH", 1, both, "FIRST");
    Editor.createSubRuleSetLink("BOTH", 1, both, "SECOND");
    final long group = ruleSet("ELIG", "Person", "Child");
    Editor.createSubRuleSetLink("ELIG", 1, listGroup("ELIG", group), "BOTH");

    assertEquals(Collections.emptyList(), ruleSetMessages(Validator.validateRuleSet("ELIG")
      .getValidationErrors()));
  }

  /**
   * A rule set id found in two component folders, or in one while the rules folder is not a
   * component folder, is reported; an import only warns on the console.
   *
   * @throws Exception on failure
   */
  @Test
  public void ruleSetIdOutsideItsOwnComponentFolderIsReported() throws Exception {
    final File server = folder.newFolder("server");
    final File first = new File(server, "components/first/rulesets");
    final File second = new File(server, "components/second/rulesets");
    assertTrue(first.mkdirs() && second.mkdirs());
    folder.set("SERVER_DIR", server.getPath());
    folder.set("norvora.rules.file.access.location", first.getPath());
    rule("ELIG", ruleSet("ELIG", "Person"), "Person.age >= 18");
    assertEquals(0, Editor.validateRuleSet("ELIG").length);

    Files.copy(new File(first, "ELIG.xml").toPath(), new File(second, "ELIG.xml").toPath());
    assertEquals(Collections.singletonList("0 ERROR  Duplicate Ruleset IDs: ELIG"),
      editorMessages("ELIG"));
    assertEquals(1, Validator.validateUniqueRuleIDs("ELIG", true).size());

    assertTrue(new File(second, "ELIG.xml").delete());
    folder.set("norvora.rules.file.access.location", folder.getRoot().getPath());
    assertEquals(Collections.singletonList("0 ERROR  Duplicate Ruleset IDs: ELIG"), messages(
      Validator.validateUniqueRuleIDs("ELIG", false)));
    assertEquals(0, Validator.validateUniqueRuleIDs("ELIG", true).size());
  }

  /**
   * Rules run on another thread after a validation neither run in validation mode nor add their
   * functions to the names that the validation collected.
   *
   * @throws Exception on failure
   */
  @Test
  public void rulesRunOnAnotherThreadStayOutOfTheValidation() throws Exception {
    rule("ELIG", ruleSet("ELIG", "Person"), "round(Person.age, 1) >= 18");
    rule("RUN", ruleSet("RUN", "Person"), "floor(Person.age, 1) >= 18");
    assertEquals(0, Editor.validateRuleSet("ELIG").length);

    final ExecutorService other = Executors.newSingleThreadExecutor();
    other.submit(() -> Interrule.executeDynamicRules("RUN", new EvidenceList(),
      RulesEngine.kNormal, Collections.singletonList(PersonGroup.of("40", "100")))).get();
    other.shutdown();
    assertEquals(Collections.singletonList(CustomFunctionround.class.getCanonicalName()),
      RulesASTTraverser.getInstance().getCustomFunctions());
  }

  private static long ruleSet(final String id, final String... rdos) throws Exception {
    Editor.createEligibilityRuleSet(id, id + " name", false, "", "", "", "P", "ok", "failed");
    for (final String rdo : rdos) {
      Editor.addRulesDataObjectToRuleSet(id, 1, rdo);
    }
    return ruleGroup(id, 0);
  }

  private static long ruleGroup(final String id, final long parent) throws Exception {
    return Editor.createRuleGroup(id, 1, parent, false, "", "Entitlement", "and", "executeall",
      false, "queryallitems", "", "");
  }

  private static long listGroup(final String id, final long parent) throws Exception {
    return Editor.createRuleListGroup(id, 1, parent, false, "", "Children", "and",
      "executeall", false, "queryallitems", "", "", "succeedall", "Child");
  }

  private static long rule(final String id, final long parent, final String expression)
    throws Exception {
    return Editor.createRule(id, 1, parent, false, "", "Rule", false, false, false, "passed",
      "failed", null, expression);
  }

  private static Document document(final String id) throws Exception {
    return XMLUtil.convertStringToJDOMDocument(Editor.exportRuleSet(id));
  }

  private static Element element(final Document doc, final String xpath) throws Exception {
    return XPathHelper.getElementByXPath(doc, xpath);
  }

  private static List<String> errors(final Document doc) throws Exception {
    return messages(Validator.validateRuleSet(doc).getValidationErrors());
  }

  private static List<String> editorMessages(final String id) throws Exception {
    return messages(Arrays.asList(Editor.validateRuleSet(id)));
  }

  private static List<String> messages(final List<ValidationInformation> infos) {
    final List<String> result = new ArrayList<String>();
    for (final ValidationInformation info : infos) {
      result.add(info.getNodeID() + " " + info.getType() + " " + info.getNodeType() + " "
        + info.getMessage());
    }
    return result;
  }

  private static List<String> ruleSetMessages(final List<ValidationInformation> infos) {
    final List<String> result = new ArrayList<String>();
    for (final ValidationInformation info : infos) {
      result.add(info.getRuleSetID() + " " + messages(Collections.singletonList(info)).get(0));
    }
    return result;
  }

  /**
   * A list item that its RDO does not have is reported with the item and the RDO.
   *
   * @throws Exception on failure
   */
  @Test
  public void unknownListItemIsNamed() throws Exception {
    final long rule = rule("LIST", listGroup("LIST", ruleSet("LIST", "Child")),
      "Child.current.height < 18");

    assertEquals(Arrays.asList(rule + " " + kExpressionError,
      rule + " ERROR R Data item not found: height in RDO Child"), editorMessages("LIST"));
  }
}
