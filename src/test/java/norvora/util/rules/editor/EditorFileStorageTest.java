package norvora.util.rules.editor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fixture.RulesFolder;

import norvora.util.exception.AppException;
import norvora.util.message.CatEntry;
import norvora.util.resources.Configuration;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.model.ValidationInformation;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;

/**
 * Tests the {@link Editor} on rule sets kept as files in a temporary folder.
 */
public class EditorFileStorageTest {

  /**
   * The folder of the rule set files.
   */
  @Rule
  public final RulesFolder folder = new RulesFolder();

  /**
   * Cloning writes the copy and leaves the source rule set as it was.
   *
   * @throws Exception on failure
   */
  @Test
  public void cloneLeavesSourceUnchanged() throws Exception {
    createEligibility("ELIG_SRC", "Source");

    Editor.cloneRuleSet("ELIG_SRC", "ELIG_COPY", "Copy");

    assertEquals("Copy", Editor.getEligibilityRuleSet("ELIG_COPY").getName());
    assertEquals("Source", Editor.getEligibilityRuleSet("ELIG_SRC").getName());
    // Version 1 is still accepted, so the clone left the source's version as it was.
    Editor.modifyEligibilityRuleSet("ELIG_SRC", 1, "Source 2", false, "", "",
      "", "P", "ok", "fail");
    assertEquals("Source 2", Editor.getEligibilityRuleSet("ELIG_SRC").getName());
  }

  /**
   * Reads and edits after an overwriting import see the imported rule set, and the sub rule set
   * names added for the tree view are not saved.
   *
   * @throws Exception on failure
   */
  @Test
  public void importOverwriteIsReadBackAndTreeViewNamesAreNotSaved()
    throws Exception {
    Editor.createSubRuleSet("SUB_A", false, "", "Sub A", "", "ok", "fail");
    createEligibility("ELIG_A", "Alpha");
    Editor.createSubRuleSetLink("ELIG_A", 1, 0, "SUB_A");
    // The export names the linked sub rule set.
    final String exported = Editor.exportRuleSet("ELIG_A");
    assertTrue(exported.contains("name=\"Sub A\""));

    // Overwrites ELIG_A with a renamed copy whose link has no name attribute, read from the rules
    // folder.
    Editor.importRuleSet(exported.replace("\"Alpha\"", "\"Imported\"")
      .replace(" name=\"Sub A\"", ""), true, false, folder.getRoot().getPath());
    assertEquals("Imported", Editor.getEligibilityRuleSet("ELIG_A").getName());

    // This adds the sub rule set names to the link in memory. The save that follows must not write
    // them to the file.
    Editor.getTreeViewInformation("ELIG_A");
    Editor.addOrModifyRuleName("ELIG_A", 1, 0, "fr_FR", "Alpha fr");
    assertEquals("Imported", Editor.getEligibilityRuleSet("ELIG_A").getName());
    // A rule set is saved as its id followed by .xml in the rules folder.
    final String saved = new String(Files.readAllBytes(new File(
      folder.getRoot(), "ELIG_A.xml").toPath()), StandardCharsets.UTF_8);
    assertTrue(saved.contains("\"Imported\""));
    assertTrue(saved.contains("\"Alpha fr\""));
    assertFalse(saved.contains("name=\"Sub A\""));
  }

  /**
   * An import without overwrite takes a new rule set id and refuses an existing one.
   *
   * @throws Exception on failure
   */
  @Test
  public void importWithoutOverwriteTakesNewIdOnly() throws Exception {
    createEligibility("ELIG_A", "Alpha");
    final String xml = Editor.exportRuleSet("ELIG_A").replace("\"ELIG_A\"",
      "\"ELIG_NEW\"");

    // The import returns the id of the rule set it created.
    assertEquals("ELIG_NEW", Editor.importRuleSet(xml, false, false));
    assertEquals("Alpha", Editor.getEligibilityRuleSet("ELIG_NEW").getName());
    try {
      // The same XML again now names an existing id, and without overwrite it is refused.
      Editor.importRuleSet(xml, false, false);
      fail("an existing rule set was imported without overwrite");
    } catch (final AppException e) {
      assertCatEntry(RULES.ID_EDITOR_CANNOT_UPDATE_RULESETID, e);
    }
  }

  /**
   * An overwriting import without a path keeps the current rules location, and one whose
   * duplicate-id check fails on the given path puts the location back.
   *
   * @throws Exception on failure
   */
  @Test
  public void importKeepsLocation() throws Exception {
    createEligibility("ELIG_A", "Alpha");
    final String xml = Editor.exportRuleSet("ELIG_A");

    // With no path, the import uses the configured rules location and leaves it set.
    Editor.importRuleSet(xml, true, false);
    assertEquals(folder.getRoot().getAbsolutePath(),
      Configuration.getProperty("norvora.rules.file.access.location"));
    assertEquals("Alpha", Editor.getEligibilityRuleSet("ELIG_A").getName());

    try {
      // The path does not exist, so the check for a duplicate id fails there. The location
      // property is then restored.
      Editor.importRuleSet(xml, true, false, new File(folder.getRoot(),
        "missing").getPath());
      fail("a missing path was accepted");
    } catch (final AppException e) {
      assertCatEntry(RULES.ID_RULES_ACCESS_FILE_LOCATION, e);
    }
    assertEquals(folder.getRoot().getAbsolutePath(),
      Configuration.getProperty("norvora.rules.file.access.location"));
  }

  /**
   * A generic rule set name must differ from other generic rule sets only.
   *
   * @throws Exception on failure
   */
  @Test
  public void modifyGenericRuleSetChecksGenericNames() throws Exception {
    createEligibility("ELIG_A", "Shared");
    Editor.createGenericRuleSet("GEN_A", "Gen A", false, "", "", "", "ok",
      "fail");
    Editor.createGenericRuleSet("GEN_B", "Gen B", false, "", "", "", "ok",
      "fail");

    // Shared is the name of an eligibility rule set, but only generic rule set names are compared.
    Editor.modifyGenericRuleSet("GEN_A", 1, "Shared", false, "", "", "", "ok",
      "fail");
    assertEquals("Shared", Editor.getGenericRuleSet("GEN_A").getName());
    try {
      Editor.modifyGenericRuleSet("GEN_A", 1, "Gen B", false, "", "", "",
        "ok", "fail");
      fail("a duplicate generic rule set name was accepted");
    } catch (final AppException e) {
      assertCatEntry(RULES.ID_EDITOR_DUPLICATE_RULESETNAME, e);
    }
  }

  /**
   * Rule sets are listed and created beside a file and a folder that are not rule sets.
   *
   * @throws Exception on failure
   */
  @Test
  public void listingLeavesOutEntriesThatAreNotRuleSets() throws Exception {
    Editor.createSubRuleSet("SUB_A", false, "", "Sub A", "", "ok", "fail");
    Editor.createGenericRuleSet("GEN_A", "Gen A", false, "", "", "", "ok",
      "fail");
    // A plain file and a folder in the rules folder must not be taken for rule sets.
    folder.newFile("notes.txt");
    folder.newFolder("archive");

    // Created after the stray entries, to show that creating also works beside them.
    createEligibility("ELIG_A", "Alpha");
    assertEquals("ELIG_A", Editor.listEligibilityRuleSets()[0].getRuleSetID());
    assertEquals("SUB_A", Editor.listSubRuleSets()[0].getRuleSetID());
    assertEquals("GEN_A", Editor.listGenericRuleSets()[0].getRuleSetID());
  }

  /**
   * Deleting the default-locale translation is refused and deletes nothing.
   *
   * @throws Exception on failure
   */
  @Test
  public void deleteDefaultTranslationIsRefused() throws Exception {
    createEligibility("ELIG_A", "Alpha");

    try {
      // en_US is the default locale, and node 0 is the root.
      Editor.deleteTranslation("ELIG_A", 1, 0, "en_US");
      fail("the default-locale translation was deleted");
    } catch (final AppException e) {
      assertCatEntry(RULES.ID_EDITOR_VALIDATION_RULENAME_DELETE, e);
    }
    // The root's success text is still the ok given by createEligibility.
    assertEquals("ok", Editor.readTranslation("ELIG_A", 0, "en_US")
      .getSuccessText());
  }

  /**
   * A rule set whose linked sub rule set was deleted is read and exported with the link named
   * by the sub rule set id, and its validation reports the link.
   *
   * @throws Exception on failure
   */
  @Test
  public void linkToDeletedSubRuleSetIsShownByItsId() throws Exception {
    Editor.createSubRuleSet("SUB_A", false, "", "Sub A", "", "ok", "fail");
    createEligibility("ELIG_A", "Alpha");
    final long link = Editor.createSubRuleSetLink("ELIG_A", 1, 0, "SUB_A");
    // Deletion is allowed while ELIG_A is the only rule set linking SUB_A.
    Editor.deleteSubRuleSet("SUB_A");

    assertTrue(Editor.exportRuleSet("ELIG_A").contains(
      "subrulesetid=\"SUB_A\" name=\"SUB_A\""));
    assertEquals("SUB_A", Editor.getSubRuleSetLink("ELIG_A", link)
      .getSubRuleSetName());
    // The dangling link is the only error, and it is reported at the link's node.
    final ValidationInformation[] errors = Editor.validateRuleSet("ELIG_A");
    assertEquals(1, errors.length);
    assertEquals(link, errors[0].getNodeID());
  }

  private static void createEligibility(final String id, final String name)
    throws Exception {
    Editor.createEligibilityRuleSet(id, name, false, "", "", "", "P", "ok",
      "fail");
  }

  /**
   * The exception matches when it was raised with this catalogue entry.
   */
  private static void assertCatEntry(final CatEntry expected,
    final AppException e) {
    assertTrue(e.getMessage(), e.equals(expected));
  }
}
