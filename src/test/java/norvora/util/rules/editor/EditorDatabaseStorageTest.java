package norvora.util.rules.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import fixture.RulesFolder;
import fixture.rules.rdo.PersonGroup;

import norvora.util.exception.AppException;
import norvora.util.exception.RecordChangedException;
import norvora.util.resources.Configuration;
import norvora.util.rules.Interrule;
import norvora.util.rules.RULES;
import norvora.util.rules.RulesEngine;
import norvora.util.rules.editor.model.RuleSetIdAndName;
import norvora.util.rules.evidence.EvidenceList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;

/**
 * Tests the {@link Editor} and {@link Interrule} on rule sets kept in the database named by the
 * {@code norvora.rules.database.*} properties.
 */
public class EditorDatabaseStorageTest {

  /**
   * The DB_ prefix marks the rule sets that deleteRuleSet removes after each test.
   */
  private static final String kId = "DB_ELIG";

  /**
   * Sets the fixture project's properties; the rules folder is not used.
   */
  @Rule
  public final RulesFolder folder = new RulesFolder();

  /**
   * Reads the rule sets from the database.
   */
  @Before
  public void useDatabase() {
    // These tests need a database, so they fail at once when no URL is configured.
    assertNotNull("norvora.rules.database.url is not set",
      Configuration.getProperty("norvora.rules.database.url"));
    // With no file location set, the editor reads and writes the database.
    folder.set("norvora.rules.file.access.location", null);
  }

  /**
   * Deletes the rule sets of the test, those whose ids begin with DB_.
   *
   * @throws Exception on failure
   */
  @After
  public void deleteRuleSet() throws Exception {
    // Eligibility rule sets and sub rule sets are collected together. Only ids starting with DB_
    // are deleted, so other rows are kept.
    final List<RuleSetIdAndName> ruleSets = new ArrayList<RuleSetIdAndName>(Arrays.asList(
      Editor.listEligibilityRuleSets()));
    ruleSets.addAll(Arrays.asList(Editor.listSubRuleSets()));
    for (final RuleSetIdAndName ruleSet : ruleSets) {
      if (ruleSet.getRuleSetID().startsWith("DB_")) {
        Editor.deleteRuleSet(ruleSet.getRuleSetID());
      }
    }
  }

  /**
   * A rule set written, listed and executed as in a rules folder, each change made with the
   * version read.
   *
   * @throws Exception on failure
   */
  @Test
  public void writeListAndExecute() throws Exception {
    Editor.createEligibilityRuleSet(kId, "Adult support", false, "", "", "", "", "Eligible",
      "Not eligible");
    Editor.addRulesDataObjectToRuleSet(kId, 1, "Person", false);
    // Each save raises the rule set version by one. Creation gives 1, the RDO 2, the group 3 and
    // the rule 4.
    final long group = Editor.createRuleGroup(kId, 2, Editor.getRuleSetTypeInformation(kId)
      .getNodeID(), false, "", "Group", "and", "executeall", false, "queryallitems", "", "");
    final long rule = Editor.createRule(kId, 3, group, false, "", "Adult", false, false, false,
      "Adult passed", "Adult failed", null, "Person.age >= 18");
    final int version = Editor.getRule(kId, rule).getRuleSetVersion();
    // Read back from the rule, this is the version the next save must pass.
    assertEquals(4, version);
    // The threshold moves from 18 to 21, so age 19 now fails where it would have passed before.
    Editor.modifyRule(kId, version, rule, false, "", "Adult", false, false, false,
      "Adult passed", "Adult failed", null, "Person.age >= 21");

    // Index 0 relies on this being the only eligibility rule set left after deleteRuleSet.
    final RuleSetIdAndName listed = Editor.listEligibilityRuleSets()[0];
    assertEquals(kId, listed.getRuleSetID());
    assertEquals("Adult support", listed.getName());
    assertTrue(execute("40"));
    assertFalse(execute("19"));
  }

  /**
   * A save with a stale version is refused, and so is creating a rule set whose id exists.
   *
   * @throws Exception on failure
   */
  @Test
  public void staleVersionAndExistingIdAreRefused() throws Exception {
    Editor.createEligibilityRuleSet(kId, "Adult support", false, "", "", "", "", "Eligible",
      "Not eligible");
    Editor.addRulesDataObjectToRuleSet(kId, 1, "Person", false);

    // Version 1 is stale, because adding Person already raised the rule set to 2.
    assertThrows(RecordChangedException.class,
      () -> Editor.addRulesDataObjectToRuleSet(kId, 1, "Child", false));
    final AppException e = assertThrows(AppException.class,
      () -> Editor.createEligibilityRuleSet(kId, "Other", false, "", "", "", "", "Eligible",
        "Not eligible"));
    // An AppException equals the catalogue entry it was raised with.
    assertTrue(e.getMessage(), e.equals(RULES.ID_EDITOR_RULESET_EXISTS));
  }

  /**
   * A rule set whose linked sub rule set was deleted is exported with the link named by the sub
   * rule set id, as from a rules folder.
   *
   * @throws Exception on failure
   */
  @Test
  public void linkToDeletedSubRuleSetIsShownByItsId() throws Exception {
    linkSubRuleSet();
    Editor.deleteSubRuleSet("DB_SUB");

    assertTrue(Editor.exportRuleSet("DB_PROD").contains(
      "subrulesetid=\"DB_SUB\" name=\"DB_SUB\""));
  }

  /**
   * The links of cloned and imported rule sets are known, so a sub rule set they share is
   * listed with each and cannot be deleted.
   *
   * @throws Exception on failure
   */
  @Test
  public void linksOfClonedAndImportedRuleSetsAreKnown() throws Exception {
    linkSubRuleSet();
    Editor.cloneRuleSet("DB_PROD", "DB_CLONE", "Clone");
    // Renaming the quoted id imports the export as a new rule set. Without overwrite, the id must
    // not exist yet.
    Editor.importRuleSet(Editor.exportRuleSet("DB_PROD").replace("\"DB_PROD\"", "\"DB_IMP\""),
      false, false);

    final List<String> users = Arrays.asList(Editor.listRuleSetsUsingTheSubRuleSet("DB_SUB"));
    // The listing order is not asserted, only the set of users.
    Collections.sort(users);
    assertEquals(Arrays.asList("DB_CLONE", "DB_IMP", "DB_PROD"), users);
    final AppException e = assertThrows(AppException.class,
      () -> Editor.deleteSubRuleSet("DB_SUB"));
    assertTrue(e.getMessage(), e.equals(RULES.ID_EDITOR_SUBRULESET_DELETE_MULTIPARENTS));
  }

  private static void linkSubRuleSet() throws Exception {
    Editor.createSubRuleSet("DB_SUB", false, "", "Shared checks", "", "ok", "failed");
    Editor.createEligibilityRuleSet("DB_PROD", "Product", false, "", "", "", "", "Eligible",
      "Not eligible");
    // Links DB_SUB at the root, node 0, of the new rule set, whose version is 1.
    Editor.createSubRuleSetLink("DB_PROD", 1, 0, "DB_SUB");
  }

  private static boolean execute(final String age) throws Exception {
    // The decision is true when the rule set's rules pass for a person of this age.
    return Interrule.executeDynamicRules(kId, new EvidenceList(), RulesEngine.kNormal,
      Arrays.asList(PersonGroup.of(age, null))).getDecision();
  }
}
