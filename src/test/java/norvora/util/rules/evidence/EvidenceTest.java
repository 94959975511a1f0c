package norvora.util.rules.evidence;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fixture.RulesFolder;

import java.util.ArrayList;
import java.util.Iterator;

import norvora.util.exception.AppException;
import norvora.util.rules.EvidenceFormatConverter;
import norvora.util.rules.EvidenceTextDecoder;
import norvora.util.rules.Interrule;
import norvora.util.rules.RULES;
import norvora.util.rules.ResultBuffer;
import norvora.util.rules.ResultTextDecoder;
import norvora.util.rules.RulesEngine;
import norvora.util.rules.RulesResult;
import norvora.util.rules.editor.Editor;
import norvora.util.rules.editor.Simulator;
import norvora.util.type.Date;

import org.junit.Rule;
import org.junit.Test;

/**
 * Tests the evidence a caller passes to a rule set and gets back from it: the simulation data, the
 * tab-separated text forms, the compressed form and its read-back, and the evidence display.
 */
public class EvidenceTest {

  /**
   * Every helper below runs and decodes against this one rule set id, so each test writes the rule
   * set before it calls them.
   */
  private static final String kRuleSet = "Evid";

  /**
   * Evidence of a person and two children, records 1 and 2, as the simulation sends it.
   */
  private static final String kData = "<values>" + value("Person", "age", null, "30")
    + value("Person", "income", null, "250.5") + value("Person", "student", null, "true")
    + value("Child", "name", "1", "Ann") + value("Child", "age", "1", "5")
    + value("Child", "name", "2", "Cid") + value("Child", "age", "2", "7") + "</values>";

  @Rule
  public final RulesFolder folder = new RulesFolder();

  /**
   * The rule that checks the age of each child.
   */
  private long young;

  /**
   * The compressed evidence of a run reads back into a list that renders as the run's full
   * evidence text, and a value changed by the rules keeps its initial value and its change.
   */
  @Test
  public void compressedEvidenceReadsBackAsReportedEvidence() throws Exception {
    // Tests that compare getTextOfEvidenceUsed switch this property on before writing the rule
    // set.
    folder.set("norvora.rules.enable.fulltext", "true");
    writeRuleSet();
    final RulesResult result = execute(Simulator.convertDataToEvidenceList(kData));

    final EvidenceList back = decode(result.getCompressedTextOfEvidenceUsed());
    // The assignment adds 100 to the 250.5 sent, so the used evidence shows 350.50, as money with
    // two places.
    assertTrue(result.getTextOfEvidenceUsed().contains(
      "income\t350.50\tSVR_MONEY\tPerson\tPerson\tIncome\t \ttrue\n"));
    // Equal text means the compressed form keeps everything the full evidence text shows.
    assertEquals(result.getTextOfEvidenceUsed(), back.getEvidenceAsText());
    final EvidenceList.EvidenceItem income = item(back, "Person", "income");
    // One value holds the 250.50 sent and the other the 350.50 set by the assignment; a position
    // above zero marks the change as made during the run.
    assertEquals(2, income.getValues().size());
    assertEquals("250.50", income.getInitialValue());
    assertEquals("350.50", income.getValues().get(1).getValue());
    assertTrue(income.getValues().get(1).getPosition() > 0);
  }

  /**
   * Evidence read back from a result reproduces that result when it is run again.
   */
  @Test
  public void decodedEvidenceReproducesTheResult() throws Exception {
    folder.set("norvora.rules.enable.fulltext", "true");
    writeRuleSet();
    final RulesResult first = execute(Simulator.convertDataToEvidenceList(kData));

    final RulesResult again = execute(decode(first.getCompressedTextOfEvidenceUsed()));
    // Age 30 is at least 18, income 250.5 + 100 = 350.50 is under 500, and both children (5 and 7)
    // are under 18, so the run succeeds.
    assertTrue(first.getDecision());
    assertTrue(first.getResultText(), first.getResultText().contains("\tS\tF\tF\ten_US|low\t"));
    assertEquals(first.getResultText(), again.getResultText());
    // Equal compressed text shows the read-back list starts from 250.50. Had it started from
    // 350.50, the assignment would raise income to 450.50.
    assertEquals(first.getCompressedTextOfEvidenceUsed(),
      again.getCompressedTextOfEvidenceUsed());
    assertEquals(first.getTextOfEvidenceUsed(), again.getTextOfEvidenceUsed());
  }

  /**
   * List evidence keeps its record numbers: the compressed lines carry them, and the evidence
   * shown for a rule run on one child is that child's.
   */
  @Test
  public void listEvidenceKeepsRecordNumbers() throws Exception {
    writeRuleSet();
    final RulesResult result = execute(Simulator.convertDataToEvidenceList(kData));
    final EvidenceList back = decode(result.getCompressedTextOfEvidenceUsed());

    // A list line holds the data item index, the value and the record number; 7 is the age sent
    // for child 2.
    assertTrue(result.getCompressedTextOfEvidenceUsed().contains(
      index("Child.age") + "\t7\t2\n"));
    assertEquals(2, back.getListRDOSize("Child", null));
    assertEquals("7", back.getDataItemFinalValue("Child", "age", 2, null));
    assertEquals("Cid", item(back, "Child", "name", "2").getInitialValue());

    final ResultBuffer buffer = ResultTextDecoder.decode(kRuleSet, result.getFlowBits(),
      result.getResultBits(), back, RulesEngine.kNormal);
    // A rule run on a list record is named by rule set, node id and record number, joined by
    // underscores.
    final String second = back.getEvidenceXMLForSingleRule(buffer,
      kRuleSet + "_" + young + "_2");
    // The child's name value, Cid, serves as the record's description in the display name.
    assertTrue(second, second.contains("id=\"Child [2]\" display-name=\"Child [Cid]\""));
    assertTrue(second, second.contains("initial-value=\"7\""));
    assertFalse(second, second.contains("Child [1]"));
    final String all = back.getFullEvidenceXMLForDisplay(buffer);
    assertTrue(all, all.contains(
      "<value position=\"2\" value=\"350.50\" description=\"low\" />"));
  }

  /**
   * The result of a run over children without names decodes, also for a rule text that shows the
   * child's description, and its evidence still shows each child's record.
   */
  @Test
  public void listWithoutDescriptionsDecodes() throws Exception {
    writeRuleSet();
    // The true text now shows the child's description, which the children below lack once their
    // names are removed.
    Editor.modifyRule(kRuleSet, 1, young, false, "", "Young", false, false, false,
      "<description> young", "old", "R1");
    final RulesResult result = execute(Simulator.convertDataToEvidenceList(kData.replace(
      value("Child", "name", "1", "Ann"), "").replace(value("Child", "name", "2", "Cid"), "")));
    final EvidenceList back = decode(result.getCompressedTextOfEvidenceUsed());

    final String all = back.getFullEvidenceXMLForDisplay(ResultTextDecoder.decode(kRuleSet,
      result.getFlowBits(), result.getResultBits(), back, RulesEngine.kNormal));
    // Without a description, the group is still shown under its record number.
    assertTrue(all, all.contains("<group id=\"Child [2]\""));
  }

  /**
   * The tab-separated text form of the simulation data converts into the compressed form, with
   * boolean text as 1 or 0, and runs as the evidence list built from the same data does.
   */
  @Test
  public void textFormConvertsToTheSameEvidence() throws Exception {
    writeRuleSet();
    final String converted = EvidenceFormatConverter.convertToNew(
      Simulator.convertDataToEvidence(kData), kRuleSet);

    // Boolean text true becomes 1 in the compressed form.
    assertTrue(converted, converted.contains(index("Person.student") + "\t1\n"));
    assertTrue(converted, converted.contains(index("Child.name") + "\tCid\t2\n"));
    final RulesResult fromText = execute(decode(converted));
    final RulesResult fromList = execute(Simulator.convertDataToEvidenceList(kData));
    // Equal result bits show that both paths give the engine the same evidence.
    assertArrayEquals(fromList.getResultBits(), fromText.getResultBits());
    assertEquals(fromList.getCompressedTextOfEvidenceUsed(),
      fromText.getCompressedTextOfEvidenceUsed());
  }

  /**
   * The dynamic evidence of a rule set lists its data items with their types and no values, in
   * the text form whose lines, once filled in, convert into evidence to run.
   */
  @Test
  public void dynamicEvidenceListsTheItemsToFillIn() throws Exception {
    writeRuleSet();
    final String template = Interrule.getDynamicEvidence(kRuleSet, 1, 2,
      Date.getCurrentDate(), false);

    // Only the Person items are listed. The value field after each name is left empty for the
    // caller to fill in.
    assertEquals("name\t\tSVR_STRING\tPerson\tPerson\tName\t \tTrue\n"
      + "age\t\tSVR_INT32\tPerson\tPerson\tAge\t \tTrue\n"
      + "income\t\tSVR_MONEY\tPerson\tPerson\tIncome\t \tTrue\n"
      + "dateOfBirth\t\tSVR_DATE\tPerson\tPerson\tDate of birth\t \tTrue\n"
      + "student\t\tSVR_BOOLEAN\tPerson\tPerson\tStudent\t \tTrue\n", template);
    final String[] lines = template.split("\n");
    // lines[1] is age and lines[2] is income; the value goes between the two tabs after the name.
    final String filled = lines[1].replace("age\t\t", "age\t17\t") + "\n"
      + lines[2].replace("income\t\t", "income\t20\t") + "\n";
    final RulesResult result = execute(decode(EvidenceFormatConverter.convertToNew(filled,
      kRuleSet)));
    // Age 17 fails the Adult rule, so the decision is false whatever the income (20 + 100 = 120).
    assertFalse(result.getDecision());
    assertTrue(result.getCompressedTextOfEvidenceUsed().contains(index("Person.age") + "\t17\n"));
  }

  /**
   * A compressed line may flag its initial value as not set; a position without its value is
   * malformed.
   */
  @Test
  public void decoderReadsNotSetFlagAndRejectsUnpairedPosition() throws Exception {
    writeRuleSet();
    final int name = index("Person.name");

    // The fields are index, value, an empty record number, then flag 1 for not set; with the flag
    // set, the value text is not read.
    final EvidenceList notSet = decode(name + "\tignored\t\t1\n");
    assertNull(item(notSet, "Person", "name").getInitialValue());
    assertEquals("name\t\tSVR_STRING\tPerson\tPerson\tName\t \ttrue\n",
      notSet.getEvidenceAsText());
    try {
      // After flag 0 the fields come in position and value pairs. 3 and Al form a pair, but the
      // trailing 5 has no value.
      decode(name + "\tBob\t\t0\t3\tAl\t5\n");
      fail("a position without a value was read");
    } catch (final AppException e) {
      assertTrue(e.getMessage(), e.equals(RULES.ID_MALFORMED_EVIDENCE));
    }
  }

  /**
   * A list record goes only to the list RDO of its own name, not to one whose name it begins.
   */
  @Test
  public void listRecordGoesOnlyToItsOwnListRDO() throws Exception {
    writeRuleSet();
    // ChildCare begins with Child. If this record joined the Child list, a third child without an
    // age would be checked by the Young rule.
    final RulesResult result = execute(Simulator.convertDataToEvidenceList(kData.replace(
      "</values>", value("ChildCare", "name", "1", "Sun") + "</values>")));

    assertTrue(result.getResultText(), result.getDecision());
  }

  /**
   * A list item flagged as not set in the evidence is left without a value, as a plain item is.
   */
  @Test
  public void notSetListItemIsLeftWithoutValue() throws Exception {
    folder.set("norvora.rules.enable.fulltext", "true");
    writeRuleSet();
    final String child = index("Child.name") + "\tAnn\t1\n";

    // The age line carries flag 1 after record 1. Leaving it out must give the same assessment as
    // sending it.
    assertEquals(assess(child).getResultText(), assess(child + index("Child.age")
      + "\tignored\t1\t1\n").getResultText());
  }

  /**
   * An evidence list built from the simulation data shows the text and values of every record,
   * with its record number where it has no description value.
   */
  @Test
  public void convertedListEvidenceIsShown() throws Exception {
    writeRuleSet();
    final EvidenceList list = Simulator.convertDataToEvidenceList(kData.replace(
      value("Child", "name", "2", "Cid"), ""));

    final String text = list.getEvidenceAsText();
    assertTrue(text, text.contains("age\t5\tSVR_INT32\tChild [1]\tChild [Ann]\t"));
    // With no name value, the record number stands in for the description.
    assertTrue(text, text.contains("age\t7\tSVR_INT32\tChild [2]\tChild [2]\t"));
    // A list record can be looked up by its description value, here Ann.
    assertEquals("5", list.getDataItemLastValue("Child", "age", "Ann", null));
  }

  /**
   * An objective list group that takes the first objective reads back with that objective for
   * each record, not with the next objective of the first record.
   */
  @Test
  public void firstObjectiveOfEachRecordReadsBack() throws Exception {
    Editor.createEligibilityRuleSet(kRuleSet, "Evidence", false, "", "", "", "", "ok", "fail");
    Editor.addRulesDataObjectToRuleSet(kRuleSet, 1, "Person", false);
    Editor.addRulesDataObjectToRuleSet(kRuleSet, 1, "Child", false);
    final long list = Editor.createObjectiveListGroup(kRuleSet, 1,
      Editor.getRuleSetTypeInformation(kRuleSet).getNodeID(), 1, false, "", "", "Per child",
      "first", "", "", "Child");
    final long kids = Editor.createRuleGroup(kRuleSet, 1, list, false, "", "Kids", "and",
      "executeall", false, "queryallitems", "", "");
    Editor.createDataItemCondition(kRuleSet, 1, Editor.createRule(kRuleSet, 1, kids, false, "",
      "Young", false, false, false, "young", "old"), "", "Child.current.age", "<", "18", "", 0, 0);
    final long[] objectives = new long[2];
    // Both objectives get the same kind of tag, so only the group's first setting decides which
    // one each record reads back.
    for (int i = 0; i < 2; i++) {
      final String id = "O" + i;
      objectives[i] = Editor.createObjective(kRuleSet, 1, list, false, "", "", id, "", "", false,
        id, "", "FC_" + id, "", "", 1, id, "");
      Editor.createObjectiveTag(kRuleSet, 1, objectives[i], id.toLowerCase(), "RTT3", "10", "D1",
        "");
    }
    final RulesResult result = execute(Simulator.convertDataToEvidenceList(kData));

    final String text = ResultTextDecoder.decode(kRuleSet, result.getFlowBits(),
      result.getResultBits(), decode(result.getCompressedTextOfEvidenceUsed()),
      RulesEngine.kNormal).getResultAsText();
    assertTrue(text, text.contains(kRuleSet + "_" + objectives[0] + "_2\t" + kRuleSet + "_"
      + list + "_2\to\tS\t"));
    // O1 must not appear for any record.
    assertFalse(text, text.contains(kRuleSet + "_" + objectives[1] + "_"));
  }

  /**
   * Writes a rule set that raises the person's income by 100, needs an adult with an income
   * under 500 and checks each child is under 18. It also holds the ChildCare RDO, which no rule
   * uses.
   */
  private void writeRuleSet() throws Exception {
    Editor.createEligibilityRuleSet(kRuleSet, "Evidence", false, "", "", "", "", "ok", "fail");
    Editor.addRulesDataObjectToRuleSet(kRuleSet, 1, "Person", false);
    Editor.addRulesDataObjectToRuleSet(kRuleSet, 1, "ChildCare", false);
    Editor.addRulesDataObjectToRuleSet(kRuleSet, 1, "Child", false);
    final long root = Editor.getRuleSetTypeInformation(kRuleSet).getNodeID();
    final long group = Editor.createRuleGroup(kRuleSet, 1, root, false, "", "Entitlement",
      "and", "executeall", false, "queryallitems", "", "");
    // The assignment sits before the Low rule in the group, so Low checks the raised income.
    Editor.createDataItemAssignment(kRuleSet, 1, group, "Person.income",
      "Person.income + 100");
    final long adult = Editor.createRule(kRuleSet, 1, group, false, "", "Adult", false, false,
      false, "adult", "minor");
    Editor.createDataItemCondition(kRuleSet, 1, adult, "", "Person.age", ">=", "18", "", 0, 0);
    final long low = Editor.createRule(kRuleSet, 1, group, false, "", "Low", false, false,
      false, "low", "high");
    Editor.createDataItemCondition(kRuleSet, 1, low, "", "Person.income", "<", "500", "", 0,
      0);
    final long kids = Editor.createRuleListGroup(kRuleSet, 1, group, false, "", "Kids", "and",
      "executeall", false, "queryallitems", "", "", "succeedall", "Child");
    // Kept for tests that build the id of this rule's run on a record.
    young = Editor.createRule(kRuleSet, 1, kids, false, "", "Young", false, false, false,
      "young", "old");
    Editor.createDataItemCondition(kRuleSet, 1, young, "", "Child.current.age", "<", "18", "",
      0, 0);
  }

  private static RulesResult execute(final EvidenceList evidence) throws Exception {
    return Interrule.executeDynamicRules(kRuleSet, evidence, RulesEngine.kNormal,
      new ArrayList<Object>());
  }

  /**
   * Runs in the assessment mode that prompts without values, on evidence decoded from compressed
   * text.
   */
  private static RulesResult assess(final String compressed) throws Exception {
    return Interrule.executeDynamicRules(kRuleSet, decode(compressed),
      RulesEngine.kAssessmentPromptNoValues, new ArrayList<Object>());
  }

  private static EvidenceList decode(final String compressed) throws Exception {
    return EvidenceTextDecoder.getEvidenceList(kRuleSet, compressed);
  }

  /**
   * The index of a data item is the first field of each compressed evidence line.
   */
  private static int index(final String qualifiedName) throws Exception {
    return Interrule.getDataItemIndex(kRuleSet).getIndex(qualifiedName);
  }

  private static EvidenceList.EvidenceItem item(final EvidenceList list, final String group,
    final String name) {
    return item(list, group, name, null);
  }

  /**
   * A null recordNo matches only items outside a list. An item that is not found fails the test
   * with its name.
   */
  private static EvidenceList.EvidenceItem item(final EvidenceList list, final String group,
    final String name, final String recordNo) {
    for (final Iterator<EvidenceList.EvidenceItem> i = list.iterator(); i.hasNext();) {
      final EvidenceList.EvidenceItem item = i.next();
      if (group.equals(item.getGroupName()) && name.equals(item.getItemName())
        && (recordNo == null ? item.getListRecordNo() == null
          : recordNo.equals(item.getListRecordNo()))) {
        return item;
      }
    }
    throw new AssertionError("no evidence of " + group + "." + name);
  }

  /**
   * index is left out for items outside a list and gives the record number for list items.
   */
  private static String value(final String rdo, final String item, final String index,
    final String text) {
    return "<value dataitemname=\"" + item + "\" rdoname=\"" + rdo + "\""
      + (index == null ? "" : " index=\"" + index + "\"") + " value=\"" + text + "\"/>";
  }
}
