package norvora.util.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import fixture.RulesFolder;
import fixture.rules.rdo.ChildGroup;
import fixture.rules.rdo.PersonGroup;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import norvora.util.exception.AppException;
import norvora.util.message.CatEntry;
import norvora.util.rules.editor.Editor;
import norvora.util.rules.editor.Simulator;
import norvora.util.rules.evidence.EvidenceList;
import norvora.util.type.Date;
import norvora.util.type.FrequencyPattern;

import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;

/**
 * Tests rule sets written through the {@link Editor} and executed through {@link Interrule}.
 */
public class InterruleTest {

  /**
   * Every Editor call below edits this version of its rule set.
   */
  private static final int kVersion = 1;

  /**
   * The folder of the rule set files.
   */
  @Rule
  public final RulesFolder folder = new RulesFolder();


  /**
   * A person passes or fails the rules; the result gives the decision, one text line a rule, the
   * objective computed from its tag and the tag values.
   *
   * @throws Exception on failure
   */
  @Test
  public void executeGivesDecisionTextObjectivesAndTags() throws Exception {
    // Turned on so the result text holds the per-rule lines checked below.
    folder.set("norvora.rules.enable.fulltext", "true");
    final long root = ruleSet("ELIG");
    rule("ELIG", group("ELIG", root, "and", "executeall"), "Adult", "Person.age >= 18");
    // With income 120 the objective is 500 - 120 = 380.
    objective("ELIG", objectiveGroup("ELIG", root, "all"), "TOPUP", 1, "500 - Person.income",
      "D1");

    final RulesResult adult = execute("ELIG", PersonGroup.of("40", "120"));
    assertTrue(adult.getDecision());
    assertTrue(adult.getResultText(), adult.getResultText().contains("en_US|Adult passed"));
    assertTrue(adult.getResultText(), adult.getResultText().contains("en_US|Eligible"));
    assertEquals(1, adult.getRulesObjectiveResultList().size());
    assertEquals("TOPUP", adult.getRulesObjectiveResultList().get(0).getObjectiveID());
    // The objective value comes back with two decimals, while the tag value at the next check is
    // the plain number 380.0.
    assertEquals("380.00", adult.getRulesObjectiveResultList().get(0).getValue());
    final TagResult tag = adult.getTagResultList().get(0);
    assertEquals("TOPUP", tag.getObjectiveID());
    assertEquals("380.0", tag.getValue());
    // Each tag gives one line: the tag id, a tab, a space, a tab, the value and a newline.
    assertEquals(tag.getTagID() + "\t \t380.0\n", adult.getTagValues());

    // Age 12 fails the only rule, so there is no objective and the tag values are empty.
    final RulesResult minor = execute("ELIG", PersonGroup.of("12", "120"));
    assertFalse(minor.getDecision());
    assertTrue(minor.getResultText(), minor.getResultText().contains("en_US|Adult failed"));
    assertTrue(minor.getResultText(), minor.getResultText().contains("en_US|Not eligible"));
    assertTrue(minor.getRulesObjectiveResultList().isEmpty());
    assertEquals("", minor.getTagValues());
  }

  /**
   * Evidence fills the RDO instead of a preinitialized one, and the result reports the evidence
   * given, in full and compressed.
   *
   * @throws Exception on failure
   */
  @Test
  public void executeFromEvidenceReportsEvidenceUsed() throws Exception {
    folder.set("norvora.rules.enable.fulltext", "true");
    rule("EVID", group("EVID", ruleSet("EVID"), "and", "executeall"), "Adult",
      "Person.age >= 18");

    // The RDO list is null, so Person is filled only from the evidence.
    final RulesResult adult = Interrule.executeDynamicRules("EVID", Simulator
      .convertDataToEvidenceList("<values><value dataitemname='age' rdoname='Person' value='40'/>"
        + "<value dataitemname='name' rdoname='Person' value='Ann'/></values>"),
      RulesEngine.kNormal, null);
    assertTrue(adult.getDecision());
    final String text = adult.getTextOfEvidenceUsed();
    // Each evidence line starts with the item name, the value, its type and the RDO name,
    // separated by tabs.
    assertTrue(text, text.contains("age\t40\tSVR_INT32\tPerson\t"));
    assertTrue(text, text.contains("name\tAnn\tSVR_STRING\tPerson\t"));
    final String compressed = adult.getCompressedTextOfEvidenceUsed();
    // The compressed form gives two lines of a number, a tab and the value, in either order.
    assertTrue(compressed, compressed.matches("(-?\\d+\t(Ann|40)\n){2}")
      && compressed.contains("\tAnn\n") && compressed.contains("\t40\n"));

    final RulesResult minor = Interrule.executeDynamicRules("EVID", Simulator
      .convertDataToEvidenceList("<values><value dataitemname='age' rdoname='Person' value='12'/>"
        + "</values>"), RulesEngine.kNormal, null);
    assertFalse(minor.getDecision());
    // Only age was given, so it is the first line of the evidence text.
    assertTrue(minor.getTextOfEvidenceUsed().startsWith("age\t12\t"));
  }

  /**
   * A rule group joins its rules with "and" or "or"; "stoponresult" stops at the first rule that
   * decides, "executeall" runs every rule, so a rule reading an item with no value then fails.
   *
   * @throws Exception on failure
   */
  @Test
  public void ruleGroupOperationAndExecutionMode() throws Exception {
    // Age 40 passes the first rule, so the run stops before it reads the income, which has no
    // value.
    assertTrue(execute(twoRuleGroup("or", "stoponresult"),
      PersonGroup.of("40", null)).getDecision());
    // Age 10 fails the first rule and the "and" is decided, so the income is never read.
    assertFalse(execute(twoRuleGroup("and", "stoponresult"),
      PersonGroup.of("10", null)).getDecision());
    // Both rules run; age 10 fails but income 2000 > 1000 passes, so the "or" holds.
    assertTrue(execute(twoRuleGroup("or", "executeall"),
      PersonGroup.of("10", "2000")).getDecision());
    // Age 40 passes but income 100 fails, so the "and" fails.
    assertFalse(execute(twoRuleGroup("and", "executeall"),
      PersonGroup.of("40", "100")).getDecision());
    // The rule set written just above is run again by its id; both rules pass.
    assertTrue(execute("G_and_executeall", PersonGroup.of("40", "2000")).getDecision());

    // The rule set written at the "or"/"executeall" check above is run again; every rule runs, so
    // the income with no value is read and the run fails.
    assertFails(RULES.ID_DATAITEM_MISSING,
      () -> execute("G_or_executeall", PersonGroup.of("40", null)));
  }

  /**
   * In an assessment a "queryallitems" group needs more information when any of its rules read an
   * item with no value, and the assessment string names that item on a line of its own.
   *
   * @throws Exception on failure
   */
  @Test
  public void assessmentNeedsAndNamesMissingItem() throws Exception {
    final long group = group("ASSESS", ruleSet("ASSESS"), "and", "executeall");
    rule("ASSESS", group, "Rich", "Person.income > 1000");
    rule("ASSESS", group, "Adult", "Person.age >= 18");

    // The evidence is empty and the person has no income, so the Rich rule has nothing to read.
    final RulesResult result = Interrule.executeDynamicRules("ASSESS", new EvidenceList(),
      RulesEngine.kAssessmentPromptAsRequired, Arrays.asList(PersonGroup.of("40", null)));
    assertFalse(result.getDecision());
    assertTrue(result.getMoreInformationIsRequired());
    // The missing item is on a line of its own: its name, its type, its RDO and its label,
    // separated by tabs.
    assertEquals("income\t \tSVR_MONEY\tPerson\tIncome\t \ttrue\n",
      result.getAssessmentString());
  }

  /**
   * A rule list group runs its rules once for each Child: "succeedall" needs every child to pass,
   * "succeedone" one child, the stop modes end at the first child that decides, and an empty list
   * fails.
   *
   * @throws Exception on failure
   */
  @Test
  public void ruleListGroupLoopModes() throws Exception {
    // Each mode gets a rule set of its own, L_<mode>, which declares Child as well as Person.
    for (final String mode : new String[] {"succeedall", "succeedone", "succeedallstop",
      "succeedonestop"}) {
      final long group = group("L_" + mode, ruleSet("L_" + mode, "Child"), "and", "executeall");
      // The list group runs the Young rule once for each Child, reading the current child's age.
      rule("L_" + mode, Editor.createRuleListGroup("L_" + mode, kVersion, group, false, "",
        "Children", "and", "executeall", false, "queryallitems", "", "", mode, "Child"), "Young",
        "Child.current.age < 16");
    }

    // The child aged 20 fails, so not every child passes.
    assertFalse(executeList("succeedall", "20", "5"));
    assertTrue(executeList("succeedall", "5", "3"));
    assertTrue(executeList("succeedone", "20", "5"));
    // Neither 20 nor 30 is under 16.
    assertFalse(executeList("succeedone", "20", "30"));
    // With no children there is no child to pass.
    assertFalse(executeList("succeedone"));
    // The child aged 20 fails first, so the loop stops before the second child, whose age has no
    // value.
    assertFalse(executeList("succeedallstop", "20", null));
    // The child aged 5 passes first, so the second child is never read.
    assertTrue(executeList("succeedonestop", "5", null));

    // Without a stop the loop goes on to the second child and reads its age, which has no value.
    assertFails(RULES.ID_DATAITEM_MISSING, () -> executeList("succeedone", "20", null));
  }

  /**
   * An objective group gives all passing objectives, the first one, the one of highest value or
   * the one of highest priority; an objective whose rules fail gives nothing.
   *
   * @throws Exception on failure
   */
  @Test
  public void objectiveGroupConjunctions() throws Exception {
    // OLD fails its own rule at age 40; of ANY (10, priority 3) and MORE (50, priority 2), "all"
    // keeps both in the order they were written.
    assertEquals(Arrays.asList("ANY=10.00", "MORE=50.00"), objectives("all"));
    assertEquals(Arrays.asList("ANY=10.00"), objectives("first"));
    assertEquals(Arrays.asList("MORE=50.00"), objectives("highestvalue"));
    // ANY, at priority 3, is picked over MORE, at priority 2.
    assertEquals(Arrays.asList("ANY=10.00"), objectives("highestpriority"));
  }

  /**
   * A nested "highestvalue" group runs without values and gives its objective.
   *
   * @throws Exception on failure
   */
  @Test
  public void highestValueGroupRunsWithoutValues() throws Exception {
    // The "highestvalue" group sits inside an "all" objective group.
    final long group = objectiveGroup("NOVAL", objectiveGroup("NOVAL", ruleSet("NOVAL"), "all"),
      "highestvalue");
    objective("NOVAL", group, "LESS", 1, "10", "D1");
    objective("NOVAL", group, "MORE", 1, "50", "D1");

    // Of LESS (10) and MORE (50) only one objective is reported.
    final RulesResult result = Interrule.executeRulesNoValues("NOVAL", new EvidenceList(),
      RulesEngine.kNormal, Arrays.<Object>asList(PersonGroup.of("40", null)));
    assertTrue(result.getDecision());
    assertEquals(1, result.getRulesObjectiveResultList().size());
  }

  /**
   * A data item assignment changes the value a later rule of the group reads.
   *
   * @throws Exception on failure
   */
  @Test
  public void dataItemAssignmentFeedsLaterRule() throws Exception {
    final long group = group("ASSIGN", ruleSet("ASSIGN"), "and", "executeall");
    // The assignment comes before the rule in the group, so the rule reads the age plus one.
    Editor.createDataItemAssignment("ASSIGN", kVersion, group, "Person.age", "Person.age + 1");
    rule("ASSIGN", group, "Adult", "Person.age >= 18");

    // 17 becomes 18 and passes; at the next check 16 becomes 17 and fails.
    assertTrue(execute("ASSIGN", PersonGroup.of("17", null)).getDecision());
    assertFalse(execute("ASSIGN", PersonGroup.of("16", null)).getDecision());
  }

  /**
   * The rate of an objective over a period adds its tag value, taken from the tag values of an
   * execution, once for each daily, weekly or monthly occurrence after the start up to the end.
   *
   * @throws Exception on failure
   */
  @Test
  public void dynamicRateAddsTagValueForEachOccurrence() throws Exception {
    // No rule reads the age, so it may have no value; the DAILY tag is the income, 10.
    final String tagValues = execute(rateRuleSet(), PersonGroup.of(null, "10")).getTagValues();

    // The days after 1 January up to 8 January are 7 occurrences, 7 x 10.
    assertEquals("70.00", rate("DAILY", tagValues, "20240101", "20240108"));
    // 2 January to 1 February is 31 days, 31 x 10.
    assertEquals("310.00", rate("DAILY", tagValues, "20240101", "20240201"));
    // One weekly occurrence falls in the range, 1 x 100; up to 1 February there are five, 5 x 100.
    assertEquals("100.00", rate("WEEKLY", tagValues, "20240101", "20240108"));
    assertEquals("500.00", rate("WEEKLY", tagValues, "20240101", "20240201"));
    // No monthly occurrence falls in the first week.
    assertEquals("0.00", rate("MONTHLY", tagValues, "20240101", "20240108"));
    // Three monthly occurrences give 3 x 1000, printed with a grouping comma.
    assertEquals("3,000.00", rate("MONTHLY", tagValues, "20240101", "20240401"));
  }

  /**
   * The rate taken from a caller's list of RDOs leaves that list as given, so a second rate can be
   * taken with the same list.
   *
   * @throws Exception on failure
   */
  @Test
  public void dynamicRateFromRdosLeavesCallersList() throws Exception {
    // Only the rule set file is needed; its id is not used.
    rateRuleSet();
    final List<ItemGroup> rdos = new ArrayList<ItemGroup>(Arrays.asList(PersonGroup.of(null,
      "10")));
    final Date from = Date.getDate("20240101T000000");
    final Date to = Date.getDate("20240108T000000");

    // The rate is worked out by running the rule set with the caller's list of RDOs.
    assertEquals("70.00", Interrule.getDynamicRate("RATES", 1, 1, "DAILY", "DAILY", from, to,
      new EvidenceList(), rdos));
    assertEquals("100.00", Interrule.getDynamicRate("RATES", 1, 1, "WEEKLY", "WEEKLY", from, to,
      new EvidenceList(), rdos));
    // Both rates ran with the same list, and it still holds only the one person.
    assertEquals(1, rdos.size());
  }

  /**
   * The rate of an objective in an objective list group is taken for the list entry named in
   * brackets, or for the first entry when none is named.
   *
   * @throws Exception on failure
   */
  @Test
  public void dynamicRateOfListObjectiveUsesNamedEntry() throws Exception {
    final long root = ruleSet("LISTRATE", "Child");
    final long list = Editor.createObjectiveListGroup("LISTRATE", kVersion, root, 1, false, "",
      "", "Per child", "all", "", "", "Child");
    objective("LISTRATE", list, "PERCHILD", 1, "Child.current.age", "D1");
    // The children are named C1 (age 20) and C2 (age 5) in the order added.
    final String tagValues = execute("LISTRATE", PersonGroup.of(null, null), children("20", "5"))
      .getTagValues();

    final Date from = Date.getDate("20240101T000000");
    final Date to = Date.getDate("20240108T000000");
    // The entry of C2 gives 5 a day over 7 days, 35.
    assertEquals("35.00", Interrule.getDynamicRate("LISTRATE", "PERCHILD", "PERCHILD[C2]",
      tagValues, from, to));
    // With no name in brackets the first entry, C1, gives 20 x 7 = 140.
    assertEquals("140.00", Interrule.getDynamicRate("LISTRATE", "PERCHILD", "PERCHILD",
      tagValues, from, to));
  }

  /**
   * The rate of a list objective is taken for the entry of exactly the name in brackets, not for
   * an earlier entry whose name begins with it.
   *
   * @throws Exception on failure
   */
  @Test
  public void dynamicRateOfListObjectiveMatchesWholeEntryName() throws Exception {
    final long root = ruleSet("LISTRATE", "Child");
    objective("LISTRATE", Editor.createObjectiveListGroup("LISTRATE", kVersion, root, 1, false,
      "", "", "Per child", "all", "", "", "Child"), "PERCHILD", 1, "Child.current.age", "D1");
    final ChildGroup children = new ChildGroup();
    // C22 is added first, so an entry matched only by its start would be picked before C2.
    for (final String name : new String[] {"C22", "C2"}) {
      final ChildGroup.ChildDtls child = (ChildGroup.ChildDtls) children.insertNewMember();
      child.name.setStringValue(name);
      // The age is the digits after the C: 22 and 2.
      child.age.setStringValue(name.substring(1));
    }
    final String tagValues = execute("LISTRATE", PersonGroup.of(null, null), children)
      .getTagValues();

    // C2 gives 2 x 7 = 14; C22 would give 154.
    assertEquals("14.00", Interrule.getDynamicRate("LISTRATE", "PERCHILD", "PERCHILD[C2]",
      tagValues, Date.getDate("20240101T000000"), Date.getDate("20240108T000000")));
  }

  /**
   * The objectives and tags of a rule set are listed without executing it, and an unknown
   * objective is refused.
   *
   * @throws Exception on failure
   */
  @Test
  public void dynamicObjectiveLookups() throws Exception {
    rateRuleSet();

    final HashSet<String> ids = new HashSet<String>();
    for (final RulesObjectiveResult result : Interrule.getDynamicPotentialRates("RATES")) {
      // The frequency type of each objective is "FC_" followed by its id, as the objective helper
      // writes it.
      ids.add(result.getObjectiveID() + "/" + result.getFCType());
    }
    assertEquals(new HashSet<String>(Arrays.asList("DAILY/FC_DAILY", "WEEKLY/FC_WEEKLY",
      "MONTHLY/FC_MONTHLY")), ids);
    final List<TagResult> tags = Interrule.getDynamicTagInformation("RATES", "WEEKLY");
    assertEquals(1, tags.size());
    assertEquals("W1:2", tags.get(0).getPattern().toString());
    // The tag value is the expression as written, since nothing is run.
    assertEquals("100", tags.get(0).getValue());
    assertEquals("MONTHLY", Interrule.getDynamicObjective("RATES", "MONTHLY").getObjectiveID());

    assertFails(RULES.ID_UNKNOWN_COMPONENT,
      () -> Interrule.getDynamicObjective("RATES", "YEARLY"));
  }

  /**
   * A rule set run is in the cache by its id until it is removed.
   *
   * @throws Exception on failure
   */
  @Test
  public void ruleSetCacheKnowsRunRuleSet() throws Exception {
    rule("S1", group("S1", ruleSet("S1"), "and", "executeall"), "Adult", "Person.age >= 18");
    execute("S1", PersonGroup.of("40", null));

    assertTrue(RuleSetCache.isRuleSetInCache("S1"));
    RuleSetCache.removeRuleSetFromCache("S1");
    assertFalse(RuleSetCache.isRuleSetInCache("S1"));
  }

  /**
   * The result text wrapper gives the status of a rule group that runs after a sub rule set link.
   *
   * @throws Exception on failure
   */
  @Test
  public void resultTextWrapperReadsPastSubRuleSetLink() throws Exception {
    folder.set("norvora.rules.enable.fulltext", "true");
    // SUB is written to its own file before LINKED links to it.
    Editor.createSubRuleSet("SUB", false, "", "Shared", "", "ok", "failed");
    Editor.addRulesDataObjectToRuleSet("SUB", kVersion, "Person", false);
    rule("SUB", group("SUB", 0, "and", "executeall"), "Named", "Person.age > 0");
    final long top = group("LINKED", ruleSet("LINKED"), "and", "executeall");
    Editor.createSubRuleSetLink("LINKED", kVersion, top, "SUB");
    // G1 is the record id the status is looked up by; this group comes after the link in LINKED.
    rule("LINKED", Editor.createRuleGroup("LINKED", kVersion, top, false, "", "Adults", "and",
      "executeall", false, "queryallitems", "", "", "G1"), "Adult", "Person.age >= 18");

    assertEquals(ResultTextWrapper.kSucceededStatus, new ResultTextWrapper(execute("LINKED",
      PersonGroup.of("40", null)).getResultText()).getExecutionStatus("G1"));
    assertEquals(ResultTextWrapper.kFailedStatus, new ResultTextWrapper(execute("LINKED",
      PersonGroup.of("12", null)).getResultText()).getExecutionStatus("G1"));
  }

  /**
   * With multilocation on, the rule sets in the rulesets folders of two components under the
   * server folder are found, mapped to their files and run.
   *
   * @throws Exception on failure
   */
  @Test
  public void multilocationRunsRuleSetsOfTwoComponents() throws Exception {
    rule("CA", group("CA", ruleSet("CA"), "and", "executeall"), "Adult", "Person.age >= 18");
    rule("CB", group("CB", ruleSet("CB"), "and", "executeall"), "Minor", "Person.age < 18");
    // Rule sets are first written to the folder root and then moved under this server folder.
    folder.set("SERVER_DIR", folder.newFolder("server").getPath());
    folder.set("norvora.rules.file.access.multilocation", "true");
    final FileAccessMultilocation access = FileAccessMultilocation.getInstance();
    try {
      for (final String id : new String[] {"CA", "CB"}) {
        final File file = new File(folder.newFolder("server", "components", "c" + id,
          "rulesets"), id + ".xml");
        // Each file goes to server/components/c<id>/rulesets, where multilocation looks.
        Files.move(new File(folder.getRoot(), id + ".xml").toPath(), file.toPath());
        access.mapRuleSetToFile(id, file.getPath());
      }

      assertEquals(new HashSet<String>(Arrays.asList("CA", "CB")), new HashSet<String>(access
        .getAllComponentRuleSets()));
      assertTrue(execute("CA", PersonGroup.of("40", null)).getDecision());
      // CB's rule needs an age under 18, so running it at age 40 failing shows CB's own file was
      // used.
      assertFalse(execute("CB", PersonGroup.of("40", null)).getDecision());
    } finally {
      // Mappings are cleared even when a check fails, so later tests start without them.
      access.clearRuleSetMappings();
    }
  }

  /**
   * Executing a rule set id that has no file is refused.
   */
  @Test
  public void unknownRuleSetIsRefused() {
    assertFails(RULES.ID_UNKNOWN_RULESET, () -> execute("MISSING", PersonGroup.of("40", null)));
  }

  /**
   * A list RDO is passed to a local sub rule set after a rule list group has run over it.
   *
   * @throws Exception on failure
   */
  @Test
  public void listPassedToLocalSubRuleSetAfterListGroup() throws Exception {
    // KIDS takes Person-free input of the Child list only.
    rule("KIDS", group("KIDS", subRuleSet("KIDS", "input", "Child"), "and", "executeall"),
      "Young", "Child.current.age < 16");
    final long group = group("LISTSUB", ruleSet("LISTSUB", "Child", "Globals"), "and",
      "executeall");
    rule("LISTSUB", Editor.createRuleListGroup("LISTSUB", kVersion, group, false, "",
      "Children", "and", "executeall", false, "queryallitems", "", "", "succeedall", "Child"),
      "Young", "Child.current.age < 16");
    Editor.createSubRuleSetLink("LISTSUB", kVersion, group, "KIDS");

    // Both children, 5 and 3, are under 16, so the list group and KIDS pass.
    assertTrue(execute("LISTSUB", PersonGroup.of("40", null), children("5", "3")).getDecision());
  }

  /**
   * The objectives and tags of a sub rule set are reported once, before those of the product.
   *
   * @throws Exception on failure
   */
  @Test
  public void subRuleSetObjectivesReportedOnce() throws Exception {
    final RulesResult result = execute(payRuleSets(), PersonGroup.of("40", null));

    // The link comes before the product's objective group, so SUBPAY comes first; each shows once.
    assertEquals(Arrays.asList("SUBPAY", "MAINPAY"), objectiveIds(result));
    assertEquals(2, result.getTagResultList().size());
  }

  /**
   * A sub rule set is read through the access and name space the caller gives.
   *
   * @throws Exception on failure
   */
  @Test
  public void subRuleSetReadThroughCallersAccess() throws Exception {
    final String id = payRuleSets();
    final FileAccess access = new FileAccess(folder.getRoot().getAbsolutePath());
    // The configured location now points at an empty folder, so only the access passed in can find
    // the files.
    folder.set("norvora.rules.file.access.location", folder.newFolder().getAbsolutePath());

    assertTrue(Interrule.executeDynamicRules(id, new EvidenceList(), RulesEngine.kNormal,
      Arrays.asList(PersonGroup.of("40", null)), "other:", access).getDecision());
  }

  /**
   * A global sub rule set may declare an RDO that the product does not, beside a local one.
   *
   * @throws Exception on failure
   */
  @Test
  public void globalSubRuleSetDeclaresOwnRdo() throws Exception {
    // OWN itself declares only Person and Globals; OWNSUB also declares Child.
    assertTrue(execute(ownRuleSets(), PersonGroup.of("40", null), children("5")).getDecision());
  }

  /**
   * A list RDO is passed to a local sub rule set after an objective list group has run over it.
   *
   * @throws Exception on failure
   */
  @Test
  public void listPassedToLocalSubRuleSetAfterObjectiveListGroup() throws Exception {
    subRuleSet("KIDSIN", "input", "Person", "Child");
    final long root = ruleSet("OLSUB", "Child", "Globals");
    rule("OLSUB", group("OLSUB", root, "and", "executeall"), "Adult", "Person.age >= 18");
    objective("OLSUB", Editor.createObjectiveListGroup("OLSUB", kVersion, objectiveGroup("OLSUB",
      root, "all"), 1, false, "", "", "Per child", "all", "", "", "Child"), "PERCHILD", 1,
      "Child.current.age * 2", "D1");
    Editor.createSubRuleSetLink("OLSUB", kVersion, root, "KIDSIN");

    // The run takes a start date and a daily pattern as well as the RDOs.
    final RulesResult result = Interrule.executeDynamicRules("OLSUB", 0, 0, 0, Date.getDate(
      "20240101T000000"), FrequencyPattern.kDailyPattern, new EvidenceList(), RulesEngine.kNormal,
      Arrays.<Object>asList(PersonGroup.of("40", null), children("5", "3")));
    assertTrue(result.getDecision());
    // One PERCHILD objective for each of the two children.
    assertEquals(Arrays.asList("PERCHILD", "PERCHILD"), objectiveIds(result));
  }

  /**
   * An empty list RDO is passed to a local sub rule set, and declared by a global one.
   *
   * @throws Exception on failure
   */
  @Test
  public void emptyListPassedToSubRuleSets() throws Exception {
    rule("KIDS", group("KIDS", subRuleSet("KIDS", "input", "Person", "Child"), "and",
      "executeall"), "Adult", "Person.age >= 18");
    // EMPTY holds nothing but the link, so its decision comes from KIDS.
    Editor.createSubRuleSetLink("EMPTY", kVersion, ruleSet("EMPTY", "Child", "Globals"),
      "KIDS");

    // The children list is empty; the local and global sub rule sets must still take it.
    assertTrue(execute("EMPTY", PersonGroup.of("40", null), children()).getDecision());
    assertTrue(execute(ownRuleSets(), PersonGroup.of("40", null), children()).getDecision());
  }

  /**
   * An assessment reports the objectives and tags of the product once when a sub rule set link
   * follows its objective group.
   *
   * @throws Exception on failure
   */
  @Test
  public void assessmentReportsObjectivesOnce() throws Exception {
    objective("PAYSUB", objectiveGroup("PAYSUB", subRuleSet("PAYSUB", "", "Person"), "all"),
      "SUBPAY", 1, "10", "D1");
    final long root = ruleSet("PAY");
    objective("PAY", objectiveGroup("PAY", root, "all"), "MAINPAY", 1, "20", "D1");
    Editor.createSubRuleSetLink("PAY", kVersion, root, "PAYSUB");

    // In this rule set the link comes after the objective group.
    final RulesResult result = Interrule.executeDynamicRules("PAY", new EvidenceList(),
      RulesEngine.kAssessmentPromptAsRequired, Arrays.asList(PersonGroup.of("40", null)));
    // MAINPAY comes first here, against the reverse order when the link comes first.
    assertEquals(Arrays.asList("MAINPAY", "SUBPAY"), objectiveIds(result));
    assertEquals(2, result.getTagResultList().size());
  }

  /**
   * Every rule set declares Person; the extra RDOs come after it. The result texts "Eligible" and
   * "Not eligible" are the ones the result text checks look for.
   */
  private static long ruleSet(final String id, final String... listRdos) throws Exception {
    Editor.createEligibilityRuleSet(id, id, false, "", "", "", "", "Eligible", "Not eligible");
    Editor.addRulesDataObjectToRuleSet(id, kVersion, "Person", false);
    for (final String rdo : listRdos) {
      Editor.addRulesDataObjectToRuleSet(id, kVersion, rdo, false);
    }
    // The root node id is returned so groups and links can be attached to it.
    return Editor.getRuleSetTypeInformation(id).getNodeID();
  }

  /**
   * Every RDO given gets the same qualifier.
   */
  private static long subRuleSet(final String id, final String qualifier, final String... rdos)
    throws Exception {
    Editor.createSubRuleSet(id, false, "", id, "", "Passed", "Failed");
    for (final String rdo : rdos) {
      Editor.addRulesDataObjectToRuleSet(id, kVersion, rdo, false, qualifier);
    }
    return Editor.getRuleSetTypeInformation(id).getNodeID();
  }

  private static String payRuleSets() throws Exception {
    objective("PAYSUB", objectiveGroup("PAYSUB", subRuleSet("PAYSUB", "", "Person"), "all"),
      "SUBPAY", 1, "10", "D1");
    final long root = ruleSet("PAY");
    // The link is written before the objective group, which sets the order of the reported
    // objectives.
    Editor.createSubRuleSetLink("PAY", kVersion, root, "PAYSUB");
    objective("PAY", objectiveGroup("PAY", root, "all"), "MAINPAY", 1, "20", "D1");
    return "PAY";
  }

  private static String ownRuleSets() throws Exception {
    // OWNSUB declares Child, which OWN does not.
    rule("OWNSUB", group("OWNSUB", subRuleSet("OWNSUB", "", "Person", "Globals", "Child"), "and",
      "executeall"), "Adult", "Person.age >= 18");
    subRuleSet("LOCALSUB", "input", "Person");
    final long root = ruleSet("OWN", "Globals");
    Editor.createSubRuleSetLink("OWN", kVersion, root, "OWNSUB");
    Editor.createSubRuleSetLink("OWN", kVersion, root, "LOCALSUB");
    return "OWN";
  }

  private static long group(final String id, final long parent, final String operation,
    final String mode) throws Exception {
    return Editor.createRuleGroup(id, kVersion, parent, false, "", "Group", operation, mode,
      false, "queryallitems", "", "");
  }

  /**
   * The pass and fail texts are the rule name plus " passed" or " failed", which the result text
   * checks look for.
   */
  private static void rule(final String id, final long group, final String name,
    final String expression) throws Exception {
    Editor.createRule(id, kVersion, group, false, "", name, false, false, false,
      name + " passed", name + " failed", null, expression);
  }

  private static long objectiveGroup(final String id, final long parent,
    final String conjunction) throws Exception {
    return Editor.createObjectiveGroup(id, kVersion, parent, 1, false, "", "", "Payments",
      conjunction, "", "");
  }

  private static long objective(final String id, final long group, final String recordId,
    final int priority, final String value, final String pattern) throws Exception {
    // The record id serves as the objective id, and "FC_" plus the record id as its frequency
    // type.
    final long objective = Editor.createObjective(id, kVersion, group, false, "", "", recordId,
      "", "", false, recordId, "", "FC_" + recordId, "", "", priority, recordId, "");
    // The tag id is the record id in lower case; value is an expression and pattern a frequency
    // pattern.
    Editor.createObjectiveTag(id, kVersion, objective, recordId.toLowerCase(), "RTT3", value,
      pattern, "");
    return objective;
  }

  private static String twoRuleGroup(final String operation, final String mode)
    throws Exception {
    // The id names the operation and mode, so a test can run the same rule set again by id.
    final String id = "G_" + operation + "_" + mode;
    final long group = group(id, ruleSet(id), operation, mode);
    rule(id, group, "Adult", "Person.age >= 18");
    rule(id, group, "Rich", "Person.income > 1000");
    return id;
  }

  private static boolean executeList(final String mode, final String... ages) throws Exception {
    // The rule set L_<mode> must already have been written.
    return execute("L_" + mode, PersonGroup.of("40", null), children(ages)).getDecision();
  }

  private static List<String> objectives(final String conjunction) throws Exception {
    final String id = "O_" + conjunction;
    final long group = objectiveGroup(id, ruleSet(id), conjunction);
    // OLD is written first, with the highest priority number, but its nested rule needs age 65 or
    // more.
    final long old = objective(id, group, "OLD", 4, "20", "D1");
    rule(id, Editor.createRuleGroup(id, kVersion, old, false, "", "Old age", "and",
      "executeall", false, "queryallitems", "", ""), "Pensioner", "Person.age >= 65");
    objective(id, group, "ANY", 3, "10", "D1");
    objective(id, group, "MORE", 2, "50", "D1");

    final List<String> answer = new ArrayList<String>();
    for (final RulesObjectiveResult result : execute(id, PersonGroup.of("40", null))
      .getRulesObjectiveResultList()) {
      answer.add(result.getObjectiveID() + "=" + result.getValue());
    }
    return answer;
  }

  private static String rateRuleSet() throws Exception {
    final long group = objectiveGroup("RATES", ruleSet("RATES"), "all");
    objective("RATES", group, "DAILY", 1, "Person.income", "D1");
    objective("RATES", group, "WEEKLY", 1, "100", "W1:2");
    objective("RATES", group, "MONTHLY", 1, "1000", "M1:15");
    return "RATES";
  }

  private static String rate(final String objectiveId, final String tagValues,
    final String from, final String to) throws Exception {
    return Interrule.getDynamicRate("RATES", objectiveId, objectiveId, tagValues,
      Date.getDate(from + "T000000"), Date.getDate(to + "T000000"));
  }

  private static ChildGroup children(final String... ages) throws Exception {
    final ChildGroup children = new ChildGroup();
    for (final String age : ages) {
      final ChildGroup.ChildDtls child = (ChildGroup.ChildDtls) children.insertNewMember();
      // The size is read after the insert, so children are named C1, C2, ... in order.
      child.name.setStringValue("C" + children.getCurrentSize());
      // A null age leaves the child's age with no value.
      if (age != null) {
        child.age.setStringValue(age);
      }
    }
    return children;
  }

  private static RulesResult execute(final String id, final ItemGroup... rdos)
    throws Exception {
    // Empty evidence and normal mode; the RDOs are the only data.
    return Interrule.executeDynamicRules(id, new EvidenceList(), RulesEngine.kNormal,
      Arrays.asList(rdos));
  }

  private static List<String> objectiveIds(final RulesResult result) {
    final List<String> ids = new ArrayList<String>();
    for (final RulesObjectiveResult objective : result.getRulesObjectiveResultList()) {
      ids.add(objective.getObjectiveID());
    }
    return ids;
  }

  private static void assertFails(final CatEntry expected, final ThrowingRunnable run) {
    final AppException e = assertThrows(AppException.class, run);
    // The message is shown if the entry differs.
    assertTrue(e.getMessage(), e.equals(expected));
  }

  /**
   * A normal run that reads an item with no value fails naming that item.
   *
   * @throws Exception on failure
   */
  @Test
  public void missingItemErrorNamesTheItem() throws Exception {
    final String id = twoRuleGroup("or", "executeall");

    final AppException e = assertThrows(AppException.class,
      () -> execute(id, PersonGroup.of("40", null)));
    // The message names the missing item as RDO.item.
    assertEquals("Data item is missing: Person.income", e.getMessage());
  }
}
