package norvora.util.rules.editor.model.tree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fixture.RulesFolder;

import norvora.util.rules.editor.Editor;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;

/**
 * Tests the {@link RuleSetValidator} command line, run in its own JVM because it exits with
 * status 1 when the rule set has errors.
 */
public class RuleSetValidatorTest {

  /**
   * A schema that requires a version attribute on the RuleSet element.
   */
  private static final String kSchema = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
    + "<xs:schema xmlns:xs=\"http://www.w3.org/2001/XMLSchema\">\n"
    + "  <xs:element name=\"RuleSet\">\n"
    + "    <xs:complexType>\n"
    + "      <xs:sequence>\n"
    + "        <xs:any processContents=\"skip\" minOccurs=\"0\" maxOccurs=\"unbounded\"/>\n"
    + "      </xs:sequence>\n"
    + "      <xs:attribute name=\"version\" type=\"xs:string\" use=\"required\"/>\n"
    + "    </xs:complexType>\n"
    + "  </xs:element>\n"
    + "</xs:schema>\n";

  /**
   * The rules folder, with the fixture RDOs.
   */
  @Rule
  public final RulesFolder folder = new RulesFolder();

  /**
   * A valid rule set file is reported valid and the validator exits normally.
   *
   * @throws Exception on failure
   */
  @Test
  public void validRuleSetFileIsReportedValid() throws Exception {
    final File file = ruleSetFile("ELIG", "Person.age >= 18");

    final Result result = run("-ruleset.file", file.getPath());

    // The validator output is the assertion message, so a failure shows what was printed.
    assertEquals(result.output, 0, result.status);
    assertTrue(result.output, result.output.contains("The ruleset " + file.getPath()
      + " is valid."));
  }

  /**
   * A rule set file with errors has each error printed and the validator exits with status 1.
   *
   * @throws Exception on failure
   */
  @Test
  public void ruleSetFileWithErrorsExitsWithStatusOne() throws Exception {
    final File file = ruleSetFile("ELIG", "Person.height >= 18");

    final Result result = run("-ruleset.file", file.getPath());

    assertEquals(result.output, 1, result.status);
    for (final String line : new String[] {"Semantic Validation Errors", "Type: ERROR",
      "NodeName: Rule", "Message: Rules expression error", "Message: Data item not found"}) {
      assertTrue(line + " in " + result.output, result.output.contains(line));
    }
  }

  /**
   * A file the schema rejects is reported with the schema error, without rule set validation,
   * and a file the schema accepts goes on to rule set validation.
   *
   * @throws Exception on failure
   */
  @Test
  public void schemaErrorsAreReportedBeforeRuleSetValidation() throws Exception {
    final File schema = folder.newFile("ruleset.xsd");
    Files.write(schema.toPath(), kSchema.getBytes(StandardCharsets.UTF_8));
    // "height" is not a Person data item, so this file fails semantic validation as well as the
    // schema.
    final File bad = ruleSetFile("BAD", "Person.height >= 18");

    Result result = run("-ruleset.file", bad.getPath(), "-schema.file", schema.getPath());
    assertEquals(result.output, 1, result.status);
    assertTrue(result.output, result.output.contains("Type: SCHEMA VALIDATION ERROR"));
    assertTrue(result.output, result.output.contains(
      "Attribute 'version' must appear on element 'RuleSet'"));
    // The bad file also has a semantic fault, so the absence of this heading shows rule set
    // validation was skipped after the schema failure.
    assertFalse(result.output, result.output.contains("Semantic Validation Errors"));

    final File good = ruleSetFile("GOOD", "Person.age >= 18");
    final String text = new String(Files.readAllBytes(good.toPath()), StandardCharsets.UTF_8);
    // Adds the version attribute the schema requires. This only works while the exported root tag
    // is exactly "<RuleSet>"; otherwise nothing is replaced and the run exits with status 1.
    Files.write(good.toPath(), text.replace("<RuleSet>", "<RuleSet version=\"1\">")
      .getBytes(StandardCharsets.UTF_8));
    result = run("-ruleset.file", good.getPath(), "-schema.file", schema.getPath());
    assertEquals(result.output, 0, result.status);
    assertTrue(result.output, result.output.contains("is valid."));
  }

  /**
   * A schema file that does not exist is reported and the validator exits with status 1.
   *
   * @throws Exception on failure
   */
  @Test
  public void missingSchemaFileExitsWithStatusOne() throws Exception {
    final File file = ruleSetFile("ELIG", "Person.age >= 18");
    // This file is never created.
    final File schema = new File(folder.getRoot(), "missing.xsd");

    final Result result = run("-ruleset.file", file.getPath(), "-schema.file", schema.getPath());

    assertEquals(result.output, 1, result.status);
    assertTrue(result.output, result.output.contains(schema.getPath()));
  }

  private File ruleSetFile(final String id, final String expression) throws Exception {
    Editor.createEligibilityRuleSet(id, id + " name", false, "", "", "", "P", "ok", "failed");
    Editor.addRulesDataObjectToRuleSet(id, 1, "Person");
    final long group = Editor.createRuleGroup(id, 1, 0, false, "", "Entitlement", "and",
      "executeall", false, "queryallitems", "", "");
    Editor.createRule(id, 1, group, false, "", "Adult", false, false, false, "passed",
      "failed", null, expression);
    // Relies on the Editor calls writing the rule set to <id>.xml in the rules folder root.
    return new File(folder.getRoot(), id + ".xml");
  }

  private static Result run(final String... arguments) throws Exception {
    // Starts the same java binary with the same class path so the child sees the fixture classes.
    // The project name is passed on the command line because a child JVM does not inherit this
    // JVM's system properties.
    final List<String> command = new ArrayList<String>(Arrays.asList(
      System.getProperty("java.home") + File.separator + "bin" + File.separator + "java",
      "-cp", System.getProperty("java.class.path"), "-Dnorvora.project.name=fixture",
      RuleSetValidator.class.getName()));
    command.addAll(Arrays.asList(arguments));
    // Merging stderr into stdout lets assertions find messages written to either stream, and
    // leaves one pipe to drain.
    final Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
    final InputStream in = process.getInputStream();
    // Reading all output before waitFor keeps the child from stalling on a full pipe. readAllBytes
    // returns only once the child closes its output, so the 60 second limit applies only after
    // that point.
    final String output = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    // waitFor returns false on timeout, and exitValue would then throw
    // IllegalThreadStateException, so this assertion has to come first.
    assertTrue("the validator did not finish", process.waitFor(60, TimeUnit.SECONDS));
    return new Result(process.exitValue(), output);
  }

  private static final class Result {

    private final int status;

    private final String output;

    Result(final int theStatus, final String theOutput) {
      status = theStatus;
      output = theOutput;
    }
  }
}
