package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Configuration;
import norvora.util.resources.Trace;
import norvora.util.rules.evidence.EvidenceList;
import norvora.util.type.Date;
import norvora.util.type.FrequencyPattern;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * <code>Interrule</code> provides a set of methods to control the execution of
 * rule sets. The methods in the <code>Interrule</code> class should be used to
 * execute rule sets from external systems.
 *
 */
public final class Interrule {
  // ___________________________________________________________________________
  /**
   * Factor to generate initial size of string buffer built in
   * {@link #generateTagValues(List)}. The value represents typical number of
   * characters/tag if there are several tags.
   */
  private static final int kTagValuesStringBufferFactor = 100;

  // ___________________________________________________________________________
  /**
   * A private constructor to prevent anyone from instantiating this class.
   *
   */
  private Interrule() {

    // Prevent any object instantiations
  }

  /**
   * Executes a rule set with the given inputs without returning values for
   * objective results and without returning accuracy values. This method should
   * not be used to execute dynamic rulesets as specified in the inputs--
   * <code>executeDynamicRules</code> should be used instead.
   *
   * @param ruleSetIdentifier
   * Name of the rule set to be executed. This static name must not be
   * represented in /data directory in the rules jar.
   *
   * @param claimReferenceNumber
   * ICC Benefit claim id.
   *
   * @param assessmentReferenceNumber
   * ICC Benefit assessment id.
   *
   * @param personReferenceNumber
   * ICC Benefit Evidence person id.
   *
   * @param dateOfCalculation
   * Input benefit date.
   *
   * @param inDeliveryFrequency
   * Frequency pattern.
   *
   * @param textOfEvidenceToBeUsed
   * List of evidence groups and the evidence type to be used to populate
   * the RDOs. This should comprise of all evidence groups whose evidence is
   * to be returned to the RDO. Evidence list etg should be specified in
   * fully qualified format as {namespace name}groupname.
   *
   * @param rulesEngineMode
   * Indicates whether this is the rules engine initializing or not.
   *
   * @param preinitializedRDOs
   * List of preinitialized RDO list.
   *
   * @return Result RDO.
   *
   * @throws AppException
   * General Exception Signature
   *
   *
   * @throws InformationalException
   * General Exception Signature
   *
   */
  public static RulesResult executeRulesNoValues(final String ruleSetIdentifier,
    final long claimReferenceNumber, final long assessmentReferenceNumber,
    final long personReferenceNumber, final Date dateOfCalculation,
    final FrequencyPattern inDeliveryFrequency,
    final EvidenceList textOfEvidenceToBeUsed,
    final RulesEngine.RulesEngineMode rulesEngineMode,
    final List<Object> preinitializedRDOs) throws AppException,
    InformationalException {

    return executeRules(
      ruleSetIdentifier,
      claimReferenceNumber,
      assessmentReferenceNumber,
      personReferenceNumber,
      dateOfCalculation,
      inDeliveryFrequency,
      textOfEvidenceToBeUsed,
      rulesEngineMode,
      preinitializedRDOs,
      false);
  }

  /**
   * Executes a rule set with the given inputs. This method can be used to
   * execute dynamic rulesets as specified in the inputs, and for rulesets that
   * have a buildtime definition.
   *
   * @param ruleSetIdentifier
   * Name of the rule set to be executed. If it is the name of a rule
   * set with a buildtime definition, the name must match that found in
   * the rulesets directory in the input jars to the build. If it is the
   * this is the name of a dynamic ruleset, the dynamic ruleset
   * specified in the DynamicIdentiferDAO.
   *
   * @param claimReferenceNumber
   * The ICC claim id to be used when updating data in the database.
   *
   * @param assessmentReferenceNumber
   * The ICC assessment id to be used when updating data in the database.
   *
   * @param personReferenceNumber
   * The ICC person id to be used when updating data in the database.
   *
   * @param dateOfCalculation
   * A primary date input for this calculation
   *
   * @param inDeliveryFrequency
   * A Frequency Pattern object that this ruleset requires as input.
   *
   * @param textOfEvidenceToBeUsed
   * List of evidence groups and the evidence type to be used to populate
   * the RDOs. This should comprise of all evidence groups whose evidence is
   * to be returned to the RDO. Evidence list etg should be specified in
   * fully qualified format as {namespace name}groupname.
   *
   * @param rulesEngineMode
   * Indicates whether this is the rules engine initializing or not.
   *
   * @param preinitializedRDOs
   * List of preinitialized RDO list.
   *
   * @return The RulesResult of the ruleset execution.
   *
   * @throws AppException
   * General Exception Signature
   *
   *
   * @throws InformationalException
   * General Exception Signature
   *
   */
  public static RulesResult executeDynamicRules(final String ruleSetIdentifier,
    final long claimReferenceNumber, final long assessmentReferenceNumber,
    final long personReferenceNumber, final Date dateOfCalculation,
    final FrequencyPattern inDeliveryFrequency,
    final EvidenceList textOfEvidenceToBeUsed,
    final RulesEngine.RulesEngineMode rulesEngineMode,
    final List<Object> preinitializedRDOs) throws AppException,
    InformationalException {

    return executeRules(
      ruleSetIdentifier,
      claimReferenceNumber,
      assessmentReferenceNumber,
      personReferenceNumber,
      dateOfCalculation,
      inDeliveryFrequency,
      textOfEvidenceToBeUsed,
      rulesEngineMode,
      preinitializedRDOs,
      true);
  }

  // ___________________________________________________________________________
  /**
   * Executes a rule set with the given inputs.
   *
   * @param ruleSetIdentifier
   * Name of the rule set to be executed. If it is the name of a rule
   * set with a buildtime definition, the name must match that found in
   * the rulesets directory in the input jars to the build. If it is the
   * this is the name of a dynamic ruleset, the dynamic ruleset
   * specified in the DynamicIdentiferDAO.
   * @param claimReferenceNumber
   * The ICC claim id to be used when updating data in the database.
   * @param assessmentReferenceNumber
   * The ICC assessment id to be used when updating data in the database.
   * @param personReferenceNumber
   * The ICC person id to be used when updating data in the database.
   * @param dateOfCalculation
   * A primary date input for this calculation
   * @param inDeliveryFrequency
   * A Frequency Pattern object that this ruleset requires as input.
   * @param textOfEvidenceToBeUsed
   * List of evidence groups and the evidence type to be used to populate
   * the RDOs. This should comprise of all evidence groups whose evidence is
   * to be returned to the RDO. Evidence list etg should be specified in
   * fully qualified format as {namespace name}groupname.
   * @param rulesEngineMode
   * Indicates whether this is the rules engine initializing or not.
   * @return The RulesResult of the ruleset execution.
   * @param preinitializedRDOs
   * List of preinitialized RDO list.
   * @param returnObjectiveResults
   * Whether or not to include objective results (where applicable)
   * @throws AppException
   * General Exception Signature
   * @throws InformationalException
   * General Exception Signature
   */
  private static RulesResult executeRules(final String ruleSetIdentifier,
    final long claimReferenceNumber, final long assessmentReferenceNumber,
    final long personReferenceNumber, final Date dateOfCalculation,
    final FrequencyPattern inDeliveryFrequency,
    final EvidenceList textOfEvidenceToBeUsed,
    final RulesEngine.RulesEngineMode rulesEngineMode,
    final List<Object> preinitializedRDOs, final boolean returnObjectiveResults)
    throws AppException, InformationalException {

    if (Trace.tracingRules()) {
      final LocalisableString localisedMessage = new LocalisableString(
        RULES.LOG_ID_RULESET_MAPPING_PARAMETER_RDO_START);

      localisedMessage.arg(ruleSetIdentifier);

      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }
    ItemGroupGlobals global = null;

    global = new ItemGroupGlobals();

    global.getClaimReferenceNumber().setValue(claimReferenceNumber);
    global.getPersonReferenceNumber().setValue(personReferenceNumber);
    global.getDateOfCalculation().setValue(dateOfCalculation);
    global.getAssessmentReferenceNumber().setValue(assessmentReferenceNumber);
    global.getDeliveryFrequency().setValue(inDeliveryFrequency);

    if (Trace.tracingRules()) {
      final LocalisableString localisedMessage = new LocalisableString(
        RULES.LOG_ID_RULESET_MAPPING_PARAMETER_RDO_END);

      localisedMessage.arg(ruleSetIdentifier);

      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }

    // Add the newly created global RDO value to the pre-initialized
    // RDOs List.
    final List<Object> listOfRDOs = Interrule.getCopy(preinitializedRDOs);

    listOfRDOs.add(global);

    return executeRules(ruleSetIdentifier, textOfEvidenceToBeUsed,
      rulesEngineMode, listOfRDOs, null, null, returnObjectiveResults);
  }

  /**
   * Executes a dynamic ruleset based on the data items passed in.
   *
   * @param ruleSetIdentifier
   * Name of the rulset to be executed. This should be a dynamic rules/
   *
   * @param textOfEvidenceToBeUsed
   * List of evidence groups and the evidence type to be used to populate
   * the RDOs. This should comprise of all evidence groups whose evidence is
   * to be returned to the RDO. Evidence list etg should be specified in
   * fully qualified format as {namespace name}groupname.
   *
   *
   * @param rulesEngineMode
   * Indicates whether this is the rules engine initializing or not.
   *
   * @param preinitializedRDOs
   * List of preinitialized RDO list.
   *
   * @return The RulesResult of the ruleset execution.
   *
   * @throws AppException
   * General Exception Signature
   *
   *
   * @throws InformationalException
   * General Exception Signature
   */
  public static RulesResult executeDynamicRules(final String ruleSetIdentifier,
    final EvidenceList textOfEvidenceToBeUsed,
    final RulesEngine.RulesEngineMode rulesEngineMode,
    final List<? extends Object> preinitializedRDOs) throws AppException,
    InformationalException {

    return executeDynamicRules(ruleSetIdentifier, textOfEvidenceToBeUsed,
      rulesEngineMode, preinitializedRDOs, null, null);
  }

  // ___________________________________________________________________________
  /**
   * Executes a ruleset with the given inputs without returning the objective
   * values.
   *
   * @param ruleSetIdentifier
   * Name of the ruleset to be executed. This should be a dynamic rules.
   *
   * @param textOfEvidenceToBeUsed
   * List of evidence groups and the evidence type to be used to populate
   * the RDOs. This should comprise of all evidence groups whose evidence is
   * to be returned to the RDO. Evidence list etg should be specified in
   * fully qualified format as {namespace name}groupname.
   * @param rulesEngineMode
   * Indicates whether this is the rules engine initializing or not.
   * @param preinitializedRDOs
   * List of preinitialized RDO list.
   *
   * @return The result of the ruleset execution.
   * @throws AppException
   * Indicates a fault occurred.
   * @throws InformationalException
   * Indicates a fault occurred.
   */
  public static RulesResult executeRulesNoValues(final String ruleSetIdentifier,
    final EvidenceList textOfEvidenceToBeUsed,
    final RulesEngine.RulesEngineMode rulesEngineMode,
    final List<Object> preinitializedRDOs) throws AppException,
    InformationalException {

    return executeRules(ruleSetIdentifier, textOfEvidenceToBeUsed,
      rulesEngineMode, preinitializedRDOs, null, null, false);
  }

  // ___________________________________________________________________________
  /**
   * Executes a rule set with the given inputs.
   *
   * @param ruleSetIdentifier
   * Name of the rule set to be executed.
   * @param textOfEvidenceToBeUsed
   * List of evidence groups and the evidence type to be used to populate
   * the RDOs. This should comprise of all evidence groups whose evidence is
   * to be returned to the RDO. Evidence list etg should be specified in
   * fully qualified format as {namespace name}groupname.
   * @param rulesEngineMode
   * Indicates whether this is the rules engine initializing or not.
   * @param preinitializedRDOs
   * List of preinitialized RDO list.
   *
   * @param cacheNameSpace
   * The namespace to use to identify values in the cache. This can be
   * used to control cross-module access to cache elements
   *
   * @param externalAccess
   * An object implementing ExternalAccess access to determine any
   * external access publications in a module cluster
   * @param returnObjectiveResults
   * Whether or not to include objective results (where applicable)
   * @return The RulesResult of the ruleset execution.
   * @throws AppException
   * Indicates a fault occurred.
   * @throws InformationalException
   * Indicates a fault occurred.
   */
  private static RulesResult executeRules(final String ruleSetIdentifier,
    final EvidenceList textOfEvidenceToBeUsed,
    final RulesEngine.RulesEngineMode rulesEngineMode,
    final List<? extends Object> preinitializedRDOs, final String cacheNameSpace,
    final ExternalAccess externalAccess, final boolean returnObjectiveResults)
    throws AppException, InformationalException {

    if (Trace.tracingRules()) {
      final LocalisableString localisedMessage = new LocalisableString(
        RULES.LOG_ID_RULESET_EXECUTION_START);

      localisedMessage.arg(ruleSetIdentifier);

      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }
    final RulesContext context = new RulesContext();

    context.setRuleSetId(ruleSetIdentifier);
    // Get debugging flag from properties file
    context.setDebugRules(Configuration.getBooleanProperty("norvora.debug.rules"));
    context.setObjectivesWithValues(returnObjectiveResults);
    if (cacheNameSpace != null) {
      context.setNameSpace(cacheNameSpace);
    }
    if (externalAccess != null) {
      context.setExternalAccess(externalAccess);
    }

    RulesResult result = null;

    boolean ruleSetExecutionResult = false;

    try {
      context.setRulesEngineMode(rulesEngineMode);

      final RulesRoot rr = RuleSetCache.getDynamicRulesRoot(ruleSetIdentifier,
        context);
      // Get a mutable copy of the input preinitialized RDOs.
      final List<Object> listOfRDOs = Interrule.getCopy(preinitializedRDOs);

      // Process the preinitialized RDOs into the context.
      processPreinitializedRDOs(listOfRDOs, context, rr);

      // Process all non preinitialized RDOs
      processNonInitializedRDOs(context, rr);

      final ItemGroup globalRDO = context.getRDO("Globals");

      // A Globals RDO in the context is rejected unless the ruleset declares one. The overloads
      // that take ids always add an ItemGroupGlobals, so they need rulesets that declare Globals.
      if ((globalRDO != null) && !rr.isGlobalsRDODeclared()) {
        throw new AppException(RULES.ID_GLOBALS_RDO_NOT_DECLARED);
      }
      // Populate RDOs with Evidence in an optimised manner.
      populateRDOsWithEvidenceData(context, rr, textOfEvidenceToBeUsed);

      // All three assessment prompt modes use executeAssessment and its compressed-text builder.
      // Every other mode uses execute and reads the evidence list text instead.
      if ((rulesEngineMode == RulesEngine.kAssessmentPromptAsRequired)
        || (rulesEngineMode == RulesEngine.kAssessmentPromptWithDefaults)
        || (rulesEngineMode == RulesEngine.kAssessmentPromptNoValues)) {
        ruleSetExecutionResult = rr.executeAssessment(context);

        final String tagValues = generateTagValues(context.getTagList());
        String compressedEvidenceText = "";

        StringBuffer evidenceText = new StringBuffer();

        // The compressed evidence text stays "" and the full evidence text stays an empty buffer
        // unless the matching context flag is enabled.
        if (context.isOptimisationEnabled()) {
          compressedEvidenceText = context.getEvidenceUsed().getCompressedEvidenceText(
            context);
        }

        if (context.isFullTextEnabled()) {
          evidenceText = context.getEvidenceUsed().getEvidenceText(context);
        }

        result = new RulesResult(ruleSetExecutionResult,
          context.getResultText().toString(), context.getResultList(),
          context.getTagList(), evidenceText, compressedEvidenceText,
          context.isInfoNeeded(), context.getAssessmentString(), tagValues,
          context.getFlowBits(), context.getResultBits(), rr.getProductType());
      } else {
        ruleSetExecutionResult = rr.execute(context);

        final String tagValues = generateTagValues(context.getTagList());

        String compressedEvidenceText = "";

        StringBuffer evidenceText = new StringBuffer();

        if (context.isOptimisationEnabled()) {
          compressedEvidenceText = context.getEvidenceUsed().getEvidenceList().getEvidenceText(
            context);
        }

        if (context.isFullTextEnabled()) {
          evidenceText = context.getEvidenceUsed().getEvidenceText(context);
        }

        result = new RulesResult(ruleSetExecutionResult,
          context.getResultText().toString(), context.getResultList(),
          context.getTagList(), evidenceText, compressedEvidenceText,
          context.isInfoNeeded(), context.getAssessmentString(), tagValues,
          context.getFlowBits(), context.getResultBits(), rr.getProductType());
      }

      return result;
    } finally {
      // Return all pool-based RDOs to the RDO pool.
      returnDataToPool(context);
      if (Trace.tracingRules()) {
        final LocalisableString localisedMessage = new LocalisableString(
          RULES.LOG_ID_RULESET_EXECUTION_END);

        localisedMessage.arg(ruleSetIdentifier);

        Trace.kRulesLogger.info(localisedMessage.getMessage());
      }
    }
  }

  /**
   * Executes a rule set with the given inputs without returning the objective
   * values. This method should NOT be used on dynamic rulesets.
   *
   * @param ruleSetIdentifier
   * Name of the rule set to be executed. This static name must not be
   * represented in /data directory in the rules jar.
   *
   * @param textOfEvidenceToBeUsed
   * List of evidence groups and the evidence type to be used to populate
   * the RDOs. This should comprise of all evidence groups whose evidence is
   * to be returned to the RDO. Evidence list etg should be specified in
   * fully qualified format as {namespace name}groupname.
   *
   * @param rulesEngineMode
   * Indicates whether this is the rules engine initializing or not.
   *
   * @param preinitializedRDOs
   * List of preinitialized RDO list.
   *
   * @param cacheNameSpace
   * The namespace to use to identify values in the cache. This can be
   * used to control cross-module access to cache elements
   *
   * @param externalAccess
   * An object implementing ExternalAccess access to determine any
   * external access publications in a module cluster
   *
   * @return <tt>RulesResult</tt>
   * Result RDO. The Result RDO contains:
   * <UL>
   * <LI>The flow bits that were set in the ruleset which is an instance of
   * ResultDataProxy</LI>
   * <LI>The result bits that were set in the ruleset which is an instance of
   * ResultDataProxy</LI>
   * <LI>Evidence used string which contains a string of all evidence items
   * used during execution of the ruleset</LI>
   * <LI>A result text string that is a human readable summary of the results
   * of the calculation which has been specified by the define area in the
   * ruleset.</LI>
   * <LI>The success or failure of the ruleset, which is true if successful</LI>
   * </UL>
   *
   * @throws AppException
   * General Exception Signature
   *
   *
   * @throws InformationalException
   * General Exception Signature
   */
  public static RulesResult executeRulesNoValues(final String ruleSetIdentifier,
    final EvidenceList textOfEvidenceToBeUsed,
    final RulesEngine.RulesEngineMode rulesEngineMode,
    final List<Object> preinitializedRDOs, final String cacheNameSpace,
    final ExternalAccess externalAccess) throws AppException,
    InformationalException {

    return executeRules(ruleSetIdentifier, textOfEvidenceToBeUsed,
      rulesEngineMode, preinitializedRDOs, cacheNameSpace, externalAccess, false);
  }

  /**
   * Executes a dynamic ruleset, returning the objective values.
   *
   * @param ruleSetIdentifier
   * Name of the ruleset to be executed. This should be a dynamic ruleset
   *
   * @param textOfEvidenceToBeUsed
   * List of evidence groups and the evidence type to be used to populate
   * the RDOs. This should comprise of all evidence groups whose evidence is
   * to be returned to the RDO. Evidence list etg should be specified in
   * fully qualified format as {namespace name}groupname.
   *
   * @param rulesEngineMode
   * Indicates whether this is the rules engine initializing or not.
   *
   * @param preinitializedRDOs
   * List of preinitialized RDO list.
   *
   * @param cacheNameSpace
   * The namespace to use to identify values in the cache. This can be
   * used to control cross-module access to cache elements
   *
   * @param externalAccess
   * An object implementing ExternalAccess access to determine any
   * external access publications in a module cluster
   *
   * @return The result of the ruleset execution.
   * @throws AppException
   * General Exception Signature
   * @throws InformationalException
   * General Exception Signature
   */
  public static RulesResult executeDynamicRules(final String ruleSetIdentifier,
    final EvidenceList textOfEvidenceToBeUsed,
    final RulesEngine.RulesEngineMode rulesEngineMode,
    final List<? extends Object> preinitializedRDOs, final String cacheNameSpace,
    final ExternalAccess externalAccess) throws AppException,
    InformationalException {

    // Call the private executeRules that does the work.
    return executeRules(ruleSetIdentifier, textOfEvidenceToBeUsed,
      rulesEngineMode, preinitializedRDOs, cacheNameSpace, externalAccess, true);
  }

  /**
   * Builds a string of the calculated tags, one line per tag holding the tag
   * identifier, description item values and value separated by tabs.
   *
   * @param tagResultList
   * The list of tag results.
   *
   * @return String of calculated tag lines.
   */
  private static String generateTagValues(final List<TagResult> tagResultList) {

    // The initial capacity is 100 characters per tag. For example, 5 tags start with room for 500
    // characters, and an empty list starts with capacity 0.
    StringBuffer tagValues = new StringBuffer(
      kTagValuesStringBufferFactor * tagResultList.size());

    for (final TagResult tagResult: tagResultList) {
      // Tags that were not calculated produce no line. Each line has the form id TAB description
      // values TAB value, followed by a newline.
      if (tagResult.isCalculated()) {
        tagValues.append(tagResult.getTagID()).append("\t").append(
          tagResult.getDescriptionItemValues()).append("\t").append(
          tagResult.getValue()).append('\n');
      }
    }

    return tagValues.toString();
  }

  /**
   * Creates a modifiabale copy of the given list. If the supplied list is
   * <code>null<code> an empty list
   * is created.
   *
   * @param rdos
   * Pre-initialized RDO
   * @return Copy of RDO
   */
  private static List<Object> getCopy(final List<? extends Object> rdos) {

    final ArrayList<Object> al = new ArrayList<Object>();

    // A null list produces an empty, modifiable list. Otherwise the elements are shared, not
    // copied.
    if (rdos != null) {
      al.addAll(rdos);
    }

    return al;
  }

  // ___________________________________________________________________________
  /**
   * Indentifies the name of the RDO to be added to the context. Copies a
   * RDO from the cache or instantiates the RDO, as required, and adds it to
   * context.
   *
   * @param context
   * Context of the ruleset.
   * @param rulesRoot
   * The root object of the ruleset to be executed.
   * @throws AppException
   * Indicates a fault occurred.
   */
  static void processNonInitializedRDOs(final RulesContext context,
    final RulesRoot rulesRoot) throws AppException {

    final Map<String, Integer> indexedDataItemNames = rulesRoot.getIndexedDataItemNames();
    final List<Object> finalRDOList = rulesRoot.getImmutableRDOList();

    // set the indexedDataItemNames hash map context reference
    context.setIndexedDataItemNames(indexedDataItemNames);

    final List<String> groupsList = rulesRoot.getDataAccessNames();

    final Iterator<String> i = groupsList.iterator();

    ItemGroup itemGroup = null;

    while (i.hasNext()) {

      final String itemGroupName = i.next();
      boolean isRDOInitialized = context.isRDOInitialized(itemGroupName);
      String dataAccessType = rulesRoot.getDataAccessType(itemGroupName);

      // In a global context, only groups not yet initialized are drawn from the pool. In a local
      // context, "local" and "output" groups are drawn whether or not they are initialized, and
      // other types are skipped.
      if (((context.isGlobalContext() == true) && (isRDOInitialized == false))
        || ((context.isLocalContext() == true) && dataAccessType.equals("local"))
        || ((context.isLocalContext() == true) && dataAccessType.equals("output"))) {
        itemGroup = context.getRDOFromPool(itemGroupName);

        // A group the pool cannot supply is an error rather than being silently left out of the
        // context.
        if (itemGroup == null) {
          throw new AppException(RULES.ID_RDO_NOT_INSTANTIATED).arg(
            itemGroupName);
        }

        // The final flag is set from the ruleset's immutable list on every pooled group, because a
        // reused group may still carry an earlier value.
        itemGroup.setFinal(finalRDOList.contains(itemGroupName));

        // will not overwrite RDO with pre-initialized DSs
        context.addRDO(itemGroup, false);

      }
    }

    // initialise the dynamic data structures
    RuleSetCache.initDataHashMap(rulesRoot, context);
  }

  // ___________________________________________________________________________
  /**
   * Loops through the list of RDOs that are pre-initialized and adds them to
   * the context of the ruleset.
   *
   * @param preinitializedRDOs
   * List of preinitialized RDOs.
   * @param context
   * Context of the ruleset.
   * @param rulesRoot
   * The root object of the ruleset to be executed.
   * @throws AppException
   * Indicates a fault occurred.
   * @throws InformationalException
   * Indicates a fault occurred.
   */
  private static void processPreinitializedRDOs(
    final List<? extends Object> preinitializedRDOs,
    final RulesContext context, final RulesRoot rulesRoot) throws AppException,
    InformationalException {

    final Iterator<? extends Object> i = preinitializedRDOs.iterator();

    final List<? extends Object> immutableRDOlist = rulesRoot.getImmutableRDOList();

    while (i.hasNext()) {

      final Object rdoObject = i.next();

      // Null entries and objects that are not ItemGroup are ignored without error.
      if (rdoObject != null) {

        if (rdoObject instanceof ItemGroup) {
          // Process typed data
          final ItemGroup rdo = (ItemGroup) rdoObject;

          // Check that the RDO is not final in the ruleset
          rdo.setFinal(immutableRDOlist.contains(rdo.getGroupName()));

          // Add the RDO to the context
          if (context.addRDO(rdo, true) == false) {
            throw new AppException(RULES.ID_DATA_GROUP_PREINITIALIZED);
          } else {
            // we have a list RDO
            if (rdo instanceof ItemListGroup) {
              final ItemListGroup rdol = (ItemListGroup) rdo;

              // Every row of a list RDO is visited so that each row's present items are recorded
              // as evidence. The loop leaves the list positioned on its last row, or untouched
              // when the list is empty.
              final int loopSize = rdol.getLoopSize(context);

              for (int k = 0; k < loopSize; k++) {

                rdol.setCurrentPos(k);

                processPreinitializedRDOItems(rdo, context);
              }

            } else {

              processPreinitializedRDOItems(rdo, context);
            }

          }
        }
      }
    }
  }

  // ___________________________________________________________________________
  /**
   * Adds pre-initialized ItemGroup Items to the context of the ruleset.
   *
   * @param itemGroup
   * The pre-initlialized RDO
   * @param context
   * Context of the ruleset.
   */
  private static void processPreinitializedRDOItems(final ItemGroup itemGroup,
    final RulesContext context) {

    final Iterator<ItemBase> i = itemGroup.getItemsAvailable().iterator();

    ItemBase item;

    // Add all non-missing elements to the evidence available.
    while (i.hasNext()) {

      item = i.next();

      // Only items that are not missing count as evidence.
      if (!(item.isMissing())) {

        // The list record number of a list RDO is not evidence.
        if (!(itemGroup instanceof ItemListGroup)
          || !"listEntryRecordNo".equals(item.getName())) {

          // Add information about the item to context's evidence used.
          item.addEvidenceItem(context);
        }
      }
    }

  }

  // ___________________________________________________________________________

  /**
   * Retrieves the index of all data item names being used inside a dynamic
   * ruleset and all dynamic objectives in that ruleset.
   *
   * @param ruleSetIdentifier
   * Name of the ruleset to be executed.
   *
   * @return A Map containing data item names and indices for non-top level
   * ruleset.
   *
   * @throws AppException
   * Indicates a fault occurred.
   *
   * @throws InformationalException
   * Indicates some informational messages.
   */
  public static RulesRoot.DataItemMaps getDataItemIndex(
    final String ruleSetIdentifier) throws AppException, InformationalException {

    // Use the method that includes the sub-ruleset context ID; however, pass it
    // an empty String as we're not interested in a sub-ruleset context.
    return getDataItemIndex(ruleSetIdentifier, "");
  }

  /**
   * Retrieves the index of all data item names being used inside a dynamic
   * ruleset and all dynamic objectives in that ruleset.
   *
   * @param ruleSetIdentifier
   * Name of the ruleset to be executed.
   * @param subRuleSetContextID
   * sub-ruleset context ID of the ruleset instance.
   *
   * @return A Map containing data item names and indices for non-top level
   * ruleset.
   *
   * @throws AppException
   * Indicates a fault occurred.
   *
   * @throws InformationalException
   * Indicates some informational messages.
   */
  public static RulesRoot.DataItemMaps getDataItemIndex(
    final String ruleSetIdentifier, final String subRuleSetContextID)
    throws AppException, InformationalException {

    // A null context is passed here, so the root is looked up only by ruleset name and sub-ruleset
    // context id.
    RulesRoot rulesRoot = RuleSetCache.getDynamicRulesRoot( ruleSetIdentifier, null, subRuleSetContextID);

    RulesRoot.DataItemMaps answer = new RulesRoot.DataItemMaps();
    answer.putAll(rulesRoot.getDataItemIndex());

    // Recurses into each sub-ruleset once per non-empty child context id. Entries from children
    // are added after the parent's, so putAll lets a child overwrite a parent entry with the same
    // key.
    for (String nextRuleSetID : rulesRoot.getSubRuleSetsList()) {
      for (String childSubRuleSetContextID : rulesRoot.getChildSubRuleSetContextIDs(nextRuleSetID)) {
        // Sub-rulesets without a context ID are skipped.
        if (childSubRuleSetContextID != null && childSubRuleSetContextID.length() != 0) {
          answer.putAll(getDataItemIndex(nextRuleSetID, childSubRuleSetContextID));
        }
      }
    }

    return answer;
  }


  /**
   * Collects evidence from all RDOs pertaining to ruleset
   *
   * @param ruleSetIdentifier
   * Name of the ruleset to be executed.
   * @param claimReferenceNumber
   * The ICC benefit claim id to be used when updating data in the
   * database.
   * @param personReferenceNumber
   * The ICC benefit person id to be used when updating data in the
   * database.
   * @param dateOfCalculation
   * A primary date input for this calculation.
   * @param retrieveDataFromDB
   * Indicates whether data exceeding the RDO's extent should be
   * pre-fetched from the databae.
   * @return Collected collect evidence
   * @throws AppException
   * Indicates a fault occurred.
   * @throws InformationalException
   * Indicates a fault occurred.
   */
  public static String getDynamicEvidence(final String ruleSetIdentifier,
    final long claimReferenceNumber, final long personReferenceNumber,
    final Date dateOfCalculation, final boolean retrieveDataFromDB)
    throws AppException, InformationalException {

    RulesContext context = new RulesContext();
    try {
      // Evidence collection always runs in normal mode. It sets only the claim, person and date
      // globals and loads no evidence list.
      context.setRulesEngineMode(RulesEngine.kNormal);
      final RulesRoot rr = RuleSetCache.getDynamicRulesRoot(ruleSetIdentifier,
        context);
      ItemGroupGlobals globals = new ItemGroupGlobals();

      globals.getClaimReferenceNumber().setValue(claimReferenceNumber);
      globals.getPersonReferenceNumber().setValue(personReferenceNumber);
      globals.getDateOfCalculation().setValue(dateOfCalculation);

      List<ItemGroup> preinitializedRDOs = new LinkedList<ItemGroup>();

      preinitializedRDOs.add(globals);

      // Process the preinitialized RDOs into the context.
      processPreinitializedRDOs(preinitializedRDOs, context, rr);

      // Process all non preinitialized RDOs and figure out the index for data.
      // items.
      processNonInitializedRDOs(context, rr);

      return collectEvidenceString(context, rr, retrieveDataFromDB);
    } finally {
      // Return all pool-based RDOs to the RDO pool.
      returnDataToPool(context);
    }
  }

  /**
   * Populates RDOs with Evidences in the most peformant way.
   *
   * @param context
   * The ruleset context.
   * @param ruleRoot
   * The ruleset root.
   * @param textOfEvidenceToBeUsed
   * List of evidence groups and the evidence type to be used to populate
   * the RDOs. This should comprise of all evidence groups whose evidence is
   * to be returned to the RDO. Evidence list etg should be specified in
   * fully qualified format as {namespace name}groupname.
   * @throws AppException
   * Indicates a fault occurred.
   * @throws InformationalException
   * Indicates some informational messages.
   */
  private static void populateRDOsWithEvidenceData(final RulesContext context,
    final RulesRoot ruleRoot, final EvidenceList textOfEvidenceToBeUsed)
    throws AppException, InformationalException {

    // terminate in case the evidence-driven is not requested
    if (textOfEvidenceToBeUsed == null) {
      return;
    }

    List<ItemGroup> rdos = ruleRoot.getItemGroups(context);

    EvidenceUpdater updater = new EvidenceUpdater(rdos, textOfEvidenceToBeUsed);

    updater.update(context);

  }

  /**
   * Processes all RDOs to find all relevant evidence.
   *
   * @param context
   * The ruleset context.
   * @param ruleRoot
   * The ruleset root.
   * @param retrieveDataFromDB
   * Indicates whether data exceeding the RDO's extent should be
   * pre-fetched from the database.
   * @return Collected evidence
   * @throws AppException
   * Indicates a fault occurred.
   * @throws InformationalException
   * Indicates some informational messages.
   */
  private static String collectEvidenceString(final RulesContext context,
    final RulesRoot ruleRoot, final boolean retrieveDataFromDB)
    throws AppException, InformationalException {

    List<ItemGroup> rdos = ruleRoot.getItemGroups(context);

    EvidenceCollector evidenceCollector = new EvidenceCollector(context, rdos,
      retrieveDataFromDB);

    return evidenceCollector.getEvidences().toString();
  }

  // ___________________________________________________________________________
  /**
   * Calculate values for a dynamic objective.
   *
   * @param ruleSetIdentifier
   * Name of the ruleset to be executed.
   * @param claimReferenceNumber
   * The ICC benefit claim id to be used when updating data in the
   * database.
   * @param personReferenceNumber
   * The ICC benefit person id to be used when updating data in the
   * database.
   * @param objectiveID
   * Identifier of the Dynamic Objective to be executed.
   * @param objectiveName
   * Name of the Dynamic Objective to be executed.
   * @param fromDate
   * The date from.
   * @param toDate
   * The date to.
   * @param textOfEvidenceToBeUsed
   * List of evidence groups and the evidence type to be used to populate
   * the RDOs. This should comprise of all evidence groups whose evidence is
   * to be returned to the RDO. Evidence list etg should be specified in
   * fully qualified format as {namespace name}groupname.
   * @param preinitializedRDOs
   * List of preinitialized RDO list.
   * @return Evaluated objectiv value
   * @throws AppException
   * Indicates a fault occurred.
   * @throws InformationalException
   * Indicates some informational messages.
   */

  public static String getDynamicRate(final String ruleSetIdentifier,
    final long claimReferenceNumber, final long personReferenceNumber,
    final String objectiveID, final String objectiveName, final Date fromDate,
    final Date toDate, final EvidenceList textOfEvidenceToBeUsed,
    final List<ItemGroup> preinitializedRDOs) throws AppException,
    InformationalException {

    final List<Object> listOfRDOs = Interrule.getCopy(preinitializedRDOs);
    final RulesContext context = new RulesContext();
    ObjectiveGroup objectiveGroup = null, parentObjectiveGroup;

    // Extracts objective's name and position when the objective
    // is from a list of objectives.
    final ObjectiveInfo objectiveInfo = extractNameAndPosition(objectiveName);

    ItemGroupGlobals global = null;

    try {

      final RulesRoot rr = RuleSetCache.getDynamicRulesRoot(ruleSetIdentifier,
        context);

      global = new ItemGroupGlobals();

      global.getClaimReferenceNumber().setValue(claimReferenceNumber);
      global.getPersonReferenceNumber().setValue(personReferenceNumber);
      // Only fromDate is used as the calculation date. toDate is passed only to computeValue.
      global.getDateOfCalculation().setValue(fromDate);

      // Add the newly created global RDO value to the pre-initialized
      // RDOs List.
      listOfRDOs.add(global);

      // Process the preinitialized RDOs into the context.
      processPreinitializedRDOs(listOfRDOs, context, rr);

      // Process all non preinitialized RDOs and figure out the index for data
      // items.
      processNonInitializedRDOs(context, rr);

      populateRDOsWithEvidenceData(context, rr, textOfEvidenceToBeUsed);

      final Map<String, Objective> objectiveMap = rr.getDynamicCompleteObjectiveMap(context);

      final Objective objective = objectiveMap.get(objectiveID);

      // An unknown objective id is reported as an unknown component, with the id as its argument.
      if (objective == null) {
        final AppException excep = new AppException(RULES.ID_UNKNOWN_COMPONENT);

        excep.arg(objectiveID);
        throw excep;
      }

      // Position is presented in the form [pos1,pos2,..,posN]

      // This stack stores the sequence of positions for a
      // given objective name [position].
      // For example, for the objective name OuterList[2].InnerList[4].Objective[3],
      // the stack [O, I, L] should store the positions 3, 4 and 2
      // for Objective, InnerList and OuterList, respectively.
      final Stack<String> descStack = populateDescriptionStack(objectiveInfo.getPosition());

      // Sets current position for each list that it belongs to the hierarchy.
      parentObjectiveGroup = objective.getParent();

      // Walks from the objective's innermost enclosing group outward, so each pop from descStack
      // must match the next outer list. For OuterList[2].InnerList[4].Objective[3] the position
      // "3,4,2" would set 3 first, then 4, then 2 only if the tokens were pushed in that order.
      while (parentObjectiveGroup != null) {

        objectiveGroup = parentObjectiveGroup;

        if (objectiveGroup instanceof ObjectiveListGroup) {

          final ItemListGroup listGroup = ((ObjectiveListGroup) objectiveGroup).getListGroup(context);

          final int loopSize = listGroup.getLoopSize(context);

          // When fewer positions are supplied than there are enclosing lists, every remaining
          // outer list falls back to index 0, the first entry.
          if (descStack.isEmpty()) {
            // If the current position is not defined,
            // than it is assumed position 1.
            listGroup.setCurrentPos(0);
          } else {
            // If the current position is defined, then
            // position is retrieved in the correct order.
            final String index = descStack.pop();

            listGroup.setCurrentPos(context, index);
          }

          // Items are registered as current only when the list has entries. An empty list keeps
          // its position but contributes no current items.
          if (loopSize > 0) {
            listGroup.registerItemsAsCurrent(context);
          }

        }

        parentObjectiveGroup = objectiveGroup.getParent();
      }

      final java.lang.String result = objective.computeValue(context, fromDate,
        toDate).getValue();

      return result;
    } finally {
      // Return all pool-based RDOs to the RDO pool.
      returnDataToPool(context);
    }
  }

  /**
   * Populates a stack that will contain the list's name positions.
   *
   * @param position
   * String that contains all the positions for each list in the hierarchy.
   *
   * @return A stack of the positions.
   *
   */
  private static Stack<String> populateDescriptionStack(final String position) {

    final Stack<String> descStack = new Stack<String>();

    // Parses the position into a stack.
    if (position != null && position.trim().length() != 0) {
      // A single position with no comma is pushed whole, so "3" yields a stack of one element.
      // Empty or blank input yields an empty stack, and every list then defaults to position 0.
      if (position.indexOf(",") > -1) {
        // Tokens are pushed in their written order, so the last token ends up on top and is popped
        // first. StringTokenizer skips empty tokens, so "1,,2" pushes only "1" and "2".
        final StringTokenizer tokens = new StringTokenizer(position, ",");

        while (tokens.hasMoreTokens()) {
          descStack.push(tokens.nextToken());
        }
      } else {
        descStack.push(position);
      }
    }

    return descStack;
  }

  /**
   * Calculate values for a dynamic objective.
   *
   * @param ruleSetIdentifier
   * Name of the ruleset to be executed.
   * @param objectiveID
   * Identifier of the Dynamic Objective to be executed.
   * @param objectiveName
   * Name of the Dynamic Objective to be executed.
   * @param tagValues
   * TAG Values.
   * @param fromDate
   * The date from.
   * @param toDate
   * The date to.
   * @return Evaluated objectiv value
   * @throws AppException
   * Indicates a fault occurred.
   * @throws InformationalException
   * Indicates some informational messages.
   */

  public static String getDynamicRate(final String ruleSetIdentifier,
    final String objectiveID, final String objectiveName,
    final String tagValues, final Date fromDate, final Date toDate)
    throws AppException, InformationalException {

    final RulesContext context = new RulesContext();

    // Extracts objective's name and position when the objective
    // is from a list of objectives.
    final ObjectiveInfo objectiveInfo = extractNameAndPosition(objectiveName);

    final String indexValue = objectiveInfo.getPosition();

    try {

      final RulesRoot rr = RuleSetCache.getDynamicRulesRoot(ruleSetIdentifier,
        context);

      final Map<String, Objective> objectiveMap = rr.getDynamicCompleteObjectiveMap(context);

      // There is no existence check here. An unknown objective id leads straight to the
      // computeValue call on the looked-up object.
      final Objective objective = objectiveMap.get(objectiveID);

      final java.lang.String result = objective.computeValue(context,
        tagValues, indexValue, fromDate, toDate).getValue();

      return result;
    } finally {
      // Return all pool-based RDOs to the RDO pool.
      returnDataToPool(context);
    }
  }

  /**
   * Gets all dynamic objectives for a ruleset.
   *
   * @param ruleSetIdentifier
   * Name of the ruleset to be executed.
   * @return The objective value containing the id, name, fc type and
   * desription.
   *
   * @throws AppException
   * Indicates a fault occurred.
   * @throws InformationalException
   * Indicates some informational messages.
   */
  public static Collection<RulesObjectiveResult> getDynamicPotentialRates(
    final String ruleSetIdentifier) throws AppException, InformationalException {

    final RulesContext context = new RulesContext();

    final LinkedList<RulesObjectiveResult> rulesObjectiveResultList = new LinkedList<RulesObjectiveResult>();

    // This lookup keeps no pool-based RDOs, so no return to the pool is done here.
    final RulesRoot rr = RuleSetCache.getDynamicRulesRoot(ruleSetIdentifier,
      context);
    final Map<String, Objective> objectiveMap = rr.getDynamicCompleteObjectiveMap(context);

    final Iterator<Objective> i = objectiveMap.values().iterator();

    while (i.hasNext()) {
      rulesObjectiveResultList.add(new RulesObjectiveResult(i.next()));
    }

    return rulesObjectiveResultList;
  }

  /**
   * Gets all dynamic tags for an objective.
   *
   * @param ruleSetIdentifier
   * Name of the ruleset to be executed.
   *
   * @param objectiveID
   * Identifier of the Dynamic Objective to be executed.
   *
   * @return The tag results of the objective.
   *
   * @throws AppException
   * Indicates a fault occurred.
   * @throws InformationalException
   * Indicates some informational messages.
   */
  public static List<TagResult> getDynamicTagInformation(
    final String ruleSetIdentifier, final String objectiveID)
    throws AppException, InformationalException {

    final RulesContext context = new RulesContext();

    final RulesRoot rr = RuleSetCache.getDynamicRulesRoot(ruleSetIdentifier,
      context);

    final Map<String, Objective> objectiveMap = rr.getDynamicCompleteObjectiveMap(context);

    final LinkedList<TagResult> tagResultList = new LinkedList<TagResult>();

    // As with the overload that takes a tag value string, no check is made here that the objective
    // id exists.
    final Objective objective = objectiveMap.get(objectiveID);

    final Iterator<Tag> tagIterator = objective.getTagList().iterator();

    while (tagIterator.hasNext()) {

      final Tag tagObject = tagIterator.next();
      final TagResult tagResult = new TagResult(tagObject, objectiveID);

      tagResultList.add(tagResult);
    }

    return tagResultList;
  }

  /**
   * Gets a dynamic objective of a ruleset.
   *
   * @param ruleSetID
   * Name of the ruleset to be executed.
   *
   * @param objectiveID
   * Identifier of the Dynamic Objective to be executed.
   *
   * @return The objective value containing the id, name, fc type and
   * desription.
   *
   * @throws AppException
   * Indicates a fault occurred, or the objective is unknown.
   * @throws InformationalException
   * Indicates some informational messages.
   */
  public static RulesObjectiveResult getDynamicObjective(final String ruleSetID,
    final String objectiveID) throws AppException, InformationalException {

    final RulesContext context = new RulesContext();

    final RulesRoot rr = RuleSetCache.getDynamicRulesRoot(ruleSetID, context);
    final Map<String, Objective> objectiveMap = rr.getDynamicCompleteObjectiveMap(context);

    if (!objectiveMap.containsKey(objectiveID)) {
      final AppException excep = new AppException(RULES.ID_UNKNOWN_COMPONENT);

      excep.arg(objectiveID);
      throw excep;
    }

    return new RulesObjectiveResult(objectiveMap.get(objectiveID));
  }

  /**
   * Finds a tag by its identifier among the dynamic objectives of a ruleset.
   *
   * @param ruleSetID
   * Name of the ruleset to be executed.
   *
   * @param tagID
   * The identifier for a TAG to execute.
   *
   * @return The tag result for the tag and its objective.
   *
   * @throws AppException
   * Indicates a fault occurred, or the tag is unknown.
   * @throws InformationalException
   * Indicates some informational messages.
   */
  public static TagResult getDynamicTag(final String ruleSetID, final long tagID)
    throws AppException, InformationalException {

    final RulesContext context = new RulesContext();

    final RulesRoot rr = RuleSetCache.getDynamicRulesRoot(ruleSetID, context);
    final Map<String, Objective> objectiveMap = rr.getDynamicCompleteObjectiveMap(context);

    final Iterator<Objective> i = objectiveMap.values().iterator();

    Objective objective;
    Iterator<Tag> tagIterator;
    Tag tag;

    while (i.hasNext()) {
      objective = i.next();
      tagIterator = objective.getTagList().iterator();
      while (tagIterator.hasNext()) {

        tag = tagIterator.next();
        // The first tag with a matching id is returned, searching objectives in the map's
        // iteration order. When tags share an id, which one is returned depends on that order.
        if (tagID == tag.getTagID()) {
          return new TagResult(tag, objective.getObjectiveID());
        }

      }

    }

    // This is reached only when no objective of the ruleset holds a tag with the given id.
    throw new AppException(RULES.ID_UNKNOWN_TAG);
  }

  /**
   * Collects the financial component types of all dynamic objectives of a
   * ruleset.
   *
   * @param ruleSetIdentifier
   * Name of the ruleset to be executed.
   *
   * @return All Financial Cimponent Types for dynamic objectives of a ruleset.
   *
   * @throws AppException
   * Indicates a fault occurred.
   * @throws InformationalException
   * Indicates some informational messages.
   */
  public static Set<String> getDynamicFCTypesFromRuleSet(final String ruleSetIdentifier)
    throws AppException, InformationalException {

    final RulesContext context = new RulesContext();

    final HashSet<String> fcTypesSet = new HashSet<String>();

    final RulesRoot rr = RuleSetCache.getDynamicRulesRoot(ruleSetIdentifier,
      context);

    final Map<String, Objective> objectiveMap = rr.getDynamicCompleteObjectiveMap(context);

    final Iterator<Objective> i = objectiveMap.values().iterator();

    while (i.hasNext()) {

      final Objective objective = i.next();

      // Duplicate component types across objectives are collapsed by the set, and the set's order
      // is unspecified.
      fcTypesSet.add(objective.getFinancialCompoentType());
    }

    return fcTypesSet;

  }

  /**
   * Extracts objective's name and position when the objective is from a list.
   * Examples: the objective is
   * OuterList[1].InnerList[2].ObjectiveName
   * or ObjectiveName
   *
   * @param fullObjectiveName
   * Full objective name as specified above.
   *
   * @return An object of ObjectiveInfo with the objective name and the list of
   * positions.
   */
  private static ObjectiveInfo extractNameAndPosition(
    final String fullObjectiveName) {

    // The position starts and ends with the tokens [ and ], respectively.
    final int posLeft = fullObjectiveName.indexOf("[");

    // Finds the last ']' to allow keeping the hierarchy's position along the
    // name's list items.
    final int posRight = fullObjectiveName.lastIndexOf("]");

    final ObjectiveInfo res = new ObjectiveInfo();

    // The position is taken from the first '[' up to the last ']'. For
    // "OuterList[1].InnerList[2].Obj", this gives the name "OuterList" and the position
    // "1].InnerList[2". A name with no brackets, or with ']' before '[', keeps the whole string as
    // the name and sets the position to null.
    if ((posLeft > -1) && (posLeft < posRight)) {
      res.setObjectiveName(fullObjectiveName.substring(0, posLeft));
      res.setPosition(fullObjectiveName.substring(posLeft + 1, posRight));
    } else {
      res.setObjectiveName(fullObjectiveName);
      res.setPosition(null);
    }

    return res;
  }

  /**
   * Returns all of the data retrieved from object caches during ruleset
   * processing to the pool.
   *
   * @param context
   * The ruleset context containing the RDOs to return.
   */
  private static void returnDataToPool(final RulesContext context) {

    final List<ItemGroup> rdosToReturn = context.getReturnableRDOs();

    final Iterator<ItemGroup> i = rdosToReturn.iterator();

    while (i.hasNext()) {
      final ItemGroup group = i.next();

      // Each group is returned under its own group name, which is assumed to be the pool key it
      // was borrowed under.
      RDOPool.returnRdoToPool(group.getGroupName(), group);
    }
  }

  // ___________________________________________________________________________
  /**
   * Used to hold objective's name and position when the objective is from a
   * list. Examples: the objective is
   * OuterList[1].InnerList[2].ObjectiveName
   * or ObjectiveName
   *
   */
  static class ObjectiveInfo {

    /**
     * objectiveName.
     */
    private String objectiveName;

    /**
     * position.
     */
    private String position;

    /**
     * Getter for objectiveName.
     *
     * @return objectiveName attribute
     */
    public String getObjectiveName() {

      return this.objectiveName;
    }

    /**
     * Getter for position.
     *
     * @return position attribute
     */
    public String getPosition() {

      return this.position;
    }

    /**
     * Setter for objectiveName.
     *
     * @param newObjectiveName
     * objectiveName to be set
     */
    public void setObjectiveName(final String newObjectiveName) {

      this.objectiveName = newObjectiveName;
    }

    /**
     * Setter for position.
     *
     * @param newPosition
     * position to be set
     */
    public void setPosition(final String newPosition) {

      this.position = newPosition;
    }
  }
}
