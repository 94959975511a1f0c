package norvora.util.rules.functor;

import static org.junit.Assert.assertEquals;

import fixture.RulesFolder;
import fixture.rules.rdo.PersonGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import norvora.util.rules.Interrule;
import norvora.util.rules.RulesEngine;
import norvora.util.rules.TagResult;
import norvora.util.rules.editor.Editor;
import norvora.util.rules.evidence.EvidenceList;

import org.junit.Rule;
import org.junit.Test;

/**
 * Tests the functors through the expressions of rules and objective tags, executed through
 * {@link Interrule}: each expression is the value of a tag and the tag result shows its value.
 */
public class ExpressionEvaluationTest {

  /**
   * Every editor call in this class uses this version.
   */
  private static final int kVersion = 1;

  /**
   * The folder of the rule set files.
   */
  @Rule
  public final RulesFolder folder = new RulesFolder();

  /**
   * Counts rule sets, so each values or conditions call builds a new one: EXPR1, EXPR2 and so on.
   */
  private int ruleSets;


  /**
   * Multiplication binds tighter than addition, subtraction runs left to right, and numbers of
   * different types mix.
   *
   * @throws Exception on failure
   */
  @Test
  public void arithmeticFollowsPrecedence() throws Exception {
    // With age 40 and income 120: 120 * 2 + 40 = 280.0. The integer sum 40 + 1 stays 41. 7 / 2
    // divides as integers to 3, but 7.0 / 2 gives 3.5. 10 - 4 - 3 = 3.0, while grouping from the
    // right would give 9.
    assertEquals(Arrays.asList("7.0", "9.0", "3.0", "280.0", "41", "10.0", "3", "3.5", "3"),
      values(PersonGroup.of("40", "120"), "1 + 2 * 3", "(1 + 2) * 3", "10 - 4 - 3",
        "Person.income * 2 + Person.age", "Person.age + 1", "-Person.age + 50", "7 / 2",
        "7.0 / 2", "7 % 4"));
  }

  /**
   * Money, integers and doubles compare by value, and strings by their exact text.
   *
   * @throws Exception on failure
   */
  @Test
  public void comparisonsAcrossTypes() throws Exception {
    final PersonGroup person = PersonGroup.of("40", "120");
    person.name.setStringValue("Ann");

    // Income 120 is greater than age 40. Names compare with case, so "ann" differs from Ann.
    assertEquals(Arrays.asList("true", "true", "true", "false", "true", "true", "false", "true"),
      values(person, "Person.income > Person.age", "Person.income = 120", "Person.age < 40.5",
        "Person.age >= 41", "Person.income <> 120.01", "Person.name = \"Ann\"",
        "Person.name = \"ann\"", "Person.name != \"Bob\""));
  }

  /**
   * The boolean functions: not, isZero of a number or a date, and isNothing and hasNullValue of
   * an item with and without a value.
   *
   * @throws Exception on failure
   */
  @Test
  public void booleanFunctions() throws Exception {
    final PersonGroup person = PersonGroup.of("40", "0");
    person.name.setStringValue("Ann");
    person.student.setStringValue("false");

    // Income is 0, so isZero holds. dateOfBirth is never set, so it counts as nothing and null,
    // while the set name does not.
    assertEquals(Arrays.asList("true", "false", "true", "false", "true", "true", "false", "true",
      "false", "true"), values(person, "not(Person.student)", "not(Person.age > 3)",
        "isZero(Person.income)", "isZero(Person.age)", "isZero(kZeroDate)",
        "isNothing(Person.dateOfBirth)", "isNothing(Person.name)",
        "hasNullValue(Person.dateOfBirth)", "hasNullValue(Person.name)",
        "Person.age = 40 and not(Person.student) or false"));
  }

  /**
   * round, floor and ceiling take a value to a multiple of a step, also when the value is an
   * expression.
   *
   * @throws Exception on failure
   */
  @Test
  public void roundingToStep() throws Exception {
    // With age 41, 41 * 1.5 = 61.5 rounds to 62, floors to 61 and ceils to 62. round(7.3, 0.5)
    // goes to the nearest half, 7.5.
    assertEquals(Arrays.asList("7.0", "7.5", "100.0", "7.0", "10.0", "62.0", "61.0", "62.0"),
      values(PersonGroup.of("41", "120"), "round(7.4, 1)", "round(7.3, 0.5)",
        "round(Person.income, 100)", "floor(7.9, 1)", "ceiling(7.1, 5)",
        "round(Person.age * 1.5, 1)", "floor(Person.age * 1.5, 1)",
        "ceiling(Person.age * 1.5, 1)"));
  }

  /**
   * Dates are built with Date(day, month, year), moved by whole days with +, - and DateAdd, also
   * when the date comes from a function, and subtracted with subDates; kZeroDate is the zero date.
   *
   * @throws Exception on failure
   */
  @Test
  public void dateFunctions() throws Exception {
    // 2024 and 2000 are leap years: 31 Jan 2024 + 29 days is 29 Feb, 31 Jan 2000 + 30 days is 1
    // Mar, and March 1 minus February 1 2024 is 29 days.
    assertEquals(Arrays.asList("20240131T000000", "20240201T000000", "20000130T000000",
      "20000301T000000", "20000229T000000", "20240229T000000", "29", "30", "00010101T000000",
      "true"), values(born("20000131T000000"), "Date(31, 1, 2024)",
        "Date(31, 1, 2024) + 1", "Person.dateOfBirth - 1", "Person.dateOfBirth + 30",
        "DateAdd(Person.dateOfBirth, 29)", "DateAdd(Date(31, 1, 2024), 29)",
        "subDates(Date(1, 3, 2024), Date(1, 2, 2024))",
        "subDates(Person.dateOfBirth, Date(1, 1, 2000))", "kZeroDate",
        "Person.dateOfBirth > kZeroDate"));
  }

  /**
   * isZero and Date evaluate an argument made by a nested function or expression.
   *
   * @throws Exception on failure
   */
  @Test
  public void nestedFunctionArguments() throws Exception {
    // subDates of 15 and 1 January is 14, used here as the day: 14 Feb 2024.
    assertEquals(Arrays.asList("true", "true", "true", "20240214T000000"),
      values(PersonGroup.of("40", "100"), "isZero(Person.income - 100)", "isZero(floor(0.4, 1))",
        "isZero(subDates(Date(1, 1, 2024), Date(1, 1, 2024)))",
        "Date(subDates(Date(15, 1, 2024), Date(1, 1, 2024)), 2, 2024)"));
  }

  /**
   * The conditions of a rule are joined with their adjuncts and brackets, and "and" binds tighter
   * than "or": age >= 18 and (student or income < 100) against age >= 18 and student or income
   * < 100.
   *
   * @throws Exception on failure
   */
  @Test
  public void ruleConditionsJoinWithAdjunctsAndBrackets() throws Exception {
    final String bracketed = conditions(1, 1);
    final String plain = conditions(0, 0);

    // Bracketed, age 40 with income 50 passes (18 or over, and 50 < 100), while income 500 fails
    // and age 10 fails. Plain, age 10 with income 50 passes through the "or": (false and false) or
    // true.
    assertEquals(Arrays.asList(true, false, false, true), Arrays.asList(
      decision(bracketed, student("40", "50", "false")),
      decision(bracketed, student("40", "500", "false")),
      decision(bracketed, student("10", "50", "true")),
      decision(plain, student("10", "50", "false"))));
  }

  private List<String> values(final PersonGroup person, final String... expressions)
    throws Exception {
    final String id = newRuleSet();
    final long root = Editor.getRuleSetTypeInformation(id).getNodeID();
    final long group = Editor.createObjectiveGroup(id, kVersion, root, 1, false, "", "",
      "Values", "all", "", "");
    final long objective = Editor.createObjective(id, kVersion, group, false, "", "", "Values",
      "", "", false, "Values", "", "", "", "", 1, "VALUES", "");
    for (int i = 0; i < expressions.length; i++) {
      // Each expression becomes a tag named t0, t1 and so on, and the results are read back in the
      // same order.
      Editor.createObjectiveTag(id, kVersion, objective, "t" + i, "RTT4", expressions[i], "0",
        "");
    }

    final List<String> answer = new ArrayList<String>();
    // The evidence list is empty, so every data item value comes from the PersonGroup passed in.
    for (final TagResult tag : Interrule.executeDynamicRules(id, new EvidenceList(),
      RulesEngine.kNormal, Collections.singletonList(person)).getTagResultList()) {
      answer.add(tag.getValue());
    }
    return answer;
  }

  private String conditions(final int opening, final int closing) throws Exception {
    final String id = newRuleSet();
    final long root = Editor.getRuleSetTypeInformation(id).getNodeID();
    final long group = Editor.createRuleGroup(id, kVersion, root, false, "", "Group", "and",
      "executeall", false, "queryallitems", "", "");
    final long rule = Editor.createRule(id, kVersion, group, false, "", "Entitled", false,
      false, false, "entitled", "not entitled");
    Editor.createDataItemCondition(id, kVersion, rule, "", "Person.age", ">=", "18", "", 0, 0);
    // The opening count on the second condition and the closing count on the third bracket the
    // "or" pair when they are 1.
    Editor.createDataItemCondition(id, kVersion, rule, "and", "Person.student", "=", "true", "",
      opening, 0);
    Editor.createDataItemCondition(id, kVersion, rule, "or", "Person.income", "<", "100", "", 0,
      closing);
    return id;
  }

  private String newRuleSet() throws Exception {
    final String id = "EXPR" + ++ruleSets;
    Editor.createEligibilityRuleSet(id, id, false, "", "", "", "", "Eligible", "Not eligible");
    Editor.addRulesDataObjectToRuleSet(id, kVersion, "Person", false);
    return id;
  }

  private static boolean decision(final String id, final PersonGroup person) throws Exception {
    return Interrule.executeDynamicRules(id, new EvidenceList(), RulesEngine.kNormal,
      Collections.singletonList(person)).getDecision();
  }


  private static PersonGroup born(final String dateOfBirth) throws Exception {
    final PersonGroup person = new PersonGroup();
    person.dateOfBirth.setStringValue(dateOfBirth);
    return person;
  }

  private static PersonGroup student(final String age, final String income,
    final String student) throws Exception {
    final PersonGroup person = PersonGroup.of(age, income);
    person.student.setStringValue(student);
    return person;
  }
}
