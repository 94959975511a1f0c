package example;

import example.rules.rdo.PersonGroup;

import java.io.File;
import java.util.Collections;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.rules.Interrule;
import norvora.util.rules.RulesEngine;
import norvora.util.rules.RulesObjectiveResult;
import norvora.util.rules.RulesResult;
import norvora.util.rules.TagResult;
import norvora.util.rules.editor.Editor;
import norvora.util.rules.editor.model.RuleSetIdAndName;
import norvora.util.rules.editor.model.ValidationInformation;
import norvora.util.rules.evidence.EvidenceList;

/**
 * An example caller: it writes a small eligibility rule set through the Editor, validates it and
 * executes it for one person.
 */
public final class RulesExample {

  /**
   * The rule set's id and the name of its file in the rules folder.
   */
  private static final String kRuleSetID = "AdultSupport";

  /**
   * Holds static members only.
   */
  private RulesExample() {
  }

  /**
   * Runs the example.
   *
   * @param args the rules folder, the person's name, age, date of birth (yyyyMMdd) and weekly
   * income.
   * @throws AppException when the rule set cannot be written, validated or executed.
   * @throws InformationalException when the engine reports information.
   */
  public static void main(final String[] args) throws AppException, InformationalException {
    // Every argument below is read by position, so any other count stops with exit status 2 before
    // a rule set is written.
    if (args.length != 5) {
      System.err.println("usage: RulesExample RULES_FOLDER NAME AGE BIRTH_DATE(yyyyMMdd) INCOME");
      System.exit(2);
    }
    final File folder = new File(args[0]);
    // The result is not checked; a folder that already exists is left as it is.
    folder.mkdirs();
    // Set before the first Editor call, because with no rules folder configured the rule sets are
    // kept in the database instead (see DatabaseAccess).
    Configuration.setProperty("norvora.rules.file.access.location", folder.getAbsolutePath());

    // The rule set is written afresh on every run, so validation and execution always see this
    // definition.
    writeRuleSet();

    // The messages are only printed; execution goes ahead whatever they report.
    final ValidationInformation[] messages = Editor.validateRuleSet(kRuleSetID);
    System.out.println("Validation messages: " + messages.length);
    for (final ValidationInformation message : messages) {
      System.out.println("  " + message.getType() + ": " + message.getMessage());
    }

    final PersonGroup person = new PersonGroup();
    person.name.setStringValue(args[1]);
    person.age.setStringValue(args[2]);
    // The argument has no time part, so a midnight time is appended: 19800115 becomes
    // 19800115T000000.
    person.dateOfBirth.setStringValue(args[3] + "T000000");
    person.income.setStringValue(args[4]);

    // The evidence list is empty and the Person group is passed in already filled, so the Person
    // loader has nothing to read.
    final RulesResult result = Interrule.executeDynamicRules(kRuleSetID, new EvidenceList(),
      RulesEngine.kNormal, Collections.singletonList(person));

    System.out.println("Decision: " + (result.getDecision() ? "eligible" : "not eligible"));
    System.out.println("Result text: " + result.getResultText());
    for (final RulesObjectiveResult objective : result.getRulesObjectiveResultList()) {
      System.out.println("Objective " + objective.getDescription() + ": " + objective.getValue());
    }
    for (final TagResult tag : result.getTagResultList()) {
      System.out.println("Tag " + tag.getName() + ": " + tag.getValue());
    }
  }

  /**
   * Writes the rule set afresh: the Person data, a rule group that an adult with a low income
   * passes, and an objective with a weekly amount.
   *
   * @throws AppException when the rule set cannot be written.
   * @throws InformationalException when the editor reports information.
   */
  private static void writeRuleSet() throws AppException, InformationalException {
    // An earlier copy of the id is deleted first, so the create below never meets an existing rule
    // set of that id.
    for (final RuleSetIdAndName ruleSet : Editor.listEligibilityRuleSets()) {
      if (ruleSet.getRuleSetID().equals(kRuleSetID)) {
        Editor.deleteRuleSet(kRuleSetID);
      }
    }
    Editor.createEligibilityRuleSet(kRuleSetID, "Adult support", false, "", "", "", "",
      "Eligible for adult support", "Not eligible for adult support");
    final int version = 1;
    Editor.addRulesDataObjectToRuleSet(kRuleSetID, version, "Person", false);
    // The root node of the new rule set; the rule group and the objective group below both hang
    // under it.
    final long root = Editor.getRuleSetTypeInformation(kRuleSetID).getNodeID();

    final long group = Editor.createRuleGroup(kRuleSetID, version, root, false, "",
      "Entitlement", "and", "executeall", false, "queryallitems", "", "");
    final long adult = Editor.createRule(kRuleSetID, version, group, false, "", "Adult", false,
      false, false, "The person is an adult", "The person is under 18");
    Editor.createDataItemCondition(kRuleSetID, version, adult, "", "Person.age", ">=", "18", "",
      0, 0);
    final long income = Editor.createRule(kRuleSetID, version, group, false, "", "Low income",
      false, false, false, "The income is under the limit", "The income is over the limit");
    Editor.createDataItemCondition(kRuleSetID, version, income, "", "Person.income", "<", "500",
      "", 0, 0);
    // The "or" joins this to the condition above, so the rule passes when the income is under 500
    // or is zero.
    Editor.createFunctionCondition(kRuleSetID, version, income, "or", "Person.income", "isZero",
      0, 0);

    final long objectives = Editor.createObjectiveGroup(kRuleSetID, version, root, 1, false, "",
      "", "Payments", "all", "", "");
    final long payment = Editor.createObjective(kRuleSetID, version, objectives, false, "", "",
      "Weekly top-up", "", "", false, "Weekly top-up", "", "", "", "", 1, "", "");
    // The amount is worked out per person: an income of 120 gives 500 - 120 = 380.
    Editor.createObjectiveTag(kRuleSetID, version, payment, "amount", "RTT3",
      "500 - Person.income", "D1", "");
  }
}
