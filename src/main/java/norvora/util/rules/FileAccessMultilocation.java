package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.rules.editor.model.RuleSetIdAndName;
import norvora.util.rules.editor.model.tree.RuleSet;

import java.util.Map;
import java.util.TreeMap;

import org.jdom.Document;

/**
 * Provides client access to rules defined in XML files, where the file location
 * is independent of the rule set ID.
 */
public final class FileAccessMultilocation extends FileAccess {

  /**
   * The single instance of this class.
   */
  private final static FileAccessMultilocation kFileAccessMulti = new FileAccessMultilocation();

  // __________________________________________________________________________

  /**
   * Default constructor.
   */
  private FileAccessMultilocation() {
  }

  /**
   * Retrieve the singleton instance of {@link FileAccessMultilocation}.
   * @return the singleton instance
   */
  public static FileAccessMultilocation getInstance() {
  	// One shared instance holds all the mappings, so the mapping methods synchronize on it.
  	return kFileAccessMulti;
  }

  /*
   * (non-Javadoc)
   * 
   * @see norvora.util.rules.ExternalAccess#getRuleSetName(java.lang.String)
   */
  @Override
  public String getRuleSetName(final String ruleSetID) throws AppException {

    // get the document
    final Document doc = getRuleSet(ruleSetID).getDocument();

    // no rule set
    if (doc == null) {

      // return id
      return ruleSetID;
    }

    return RuleSet.getRuleSetName(doc);
  }

  /*
   * (non-Javadoc)
   * 
   * @see norvora.util.rules.ExternalAccess#getRuleSetsByType(java.lang.String)
   */
  @Override
  public RuleSetIdAndName[] getRuleSetsByType(final String typeCode) throws AppException {

    // Not implemented in this implementation of ExternalAccess
    return new RuleSetIdAndName[0];
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * norvora.util.rules.ExternalAccess#listSubRuleSetsInRuleSet(java.lang.String
   * )
   */
  @Override
  public String[] listSubRuleSetsInRuleSet(final String masterRuleSetID) {

    // Not implemented in this implementation of ExternalAccess
    return new String[0];
  }

  /*
   * (non-Javadoc)
   * 
   * @see
   * norvora.util.rules.ExternalAccess#listRuleSetsIncludingSubRuleSet(java
   * .lang.String)
   */
  @Override
  public String[] listRuleSetsIncludingSubRuleSet(final String subRuleSetID)
    throws AppException {

    // not used in this implementation of ExternalAccess
    return new String[0];
  }

  /**
   * Create a mapping of a rule set ID to a fully qualified file name.
   * @param ruleSetID
   * the rule set to be mapped
   * @param fileName
   * the fully qualified file name to which the rule set will be mapped
   * @throws AppException
   * if the rule set has already been mapped
   */
  public synchronized void mapRuleSetToFile(final String ruleSetID,
    final String fileName) throws AppException {

    // Duplicate ids are rejected rather than overwritten; remove the old mapping first to remap an
    // id.
    if (rulesetFileMap.containsKey(ruleSetID)) {
      throw new AppException(RULES.ID_EDITOR_RULESET_EXISTS).arg(ruleSetID);
    }

    rulesetFileMap.put(ruleSetID, fileName);
  }

  /**
   * Remove the mapping for the specified rule set ID.
   * @param ruleSetID
   * the rule set to remove.
   * @throws AppException
   * if no mapping has been defined for the specified rule set ID.
   */
  public synchronized void clearRuleSetMapping(final String ruleSetID)
    throws AppException {

    if (!rulesetFileMap.containsKey(ruleSetID)) {
      throw new AppException(RULES.ID_EDITOR_RULESET_NOT_EXIST).arg(ruleSetID);
    }

    rulesetFileMap.remove(ruleSetID);
  }

  /**
   * Remove all stored rule set mappings.
   */
  public synchronized void clearRuleSetMappings() {

    rulesetFileMap.clear();
  }

  /**
   * Calculates a file name from the given rule root ID.
   * 
   * @param ruleRootID
   * The rule root ID to search for.
   * 
   * @return the file name corresponding to the given rule root ID, or null if
   * one cannot be found.
   */
  @Override
  protected String getRuleFileName(final String ruleRootID) {

    // The map is read without synchronization, while writes are synchronized.
    return rulesetFileMap.get(ruleRootID);
  }

  /**
   * Calculates an encoded file name from the given rule root ID.
   * 
   * @param ruleRootID
   * The rule root ID to search for.
   * 
   * @return the file name corresponding to the given rule root ID, or null if
   * one cannot be found.
   */
  @Override
  protected String getEncodedFileName(final String ruleRootID) {

    // Both lookups resolve through the same map, so the encoded-name fallback in FileAccess finds
    // nothing new here.
    return getRuleFileName(ruleRootID);
  }

  /**
   * Map of rule set IDs to file names.
   */
  private final Map<String, String> rulesetFileMap = new TreeMap<String, String>();

}
