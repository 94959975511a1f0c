/*
 * Holds the run-time state for executing a rule set and any sub rule sets it calls, arranged as a
 * tree of contexts in which the root has no parent and each child registers itself with the parent
 * that created it. Every context in a tree shares one GlobalContextInfo owned by the root (mode,
 * result and tag lists, flow and result bits, description stack, name space, debug flag).
 * Evidence, items used, nesting groups and RDO caches stay per context. Creating a child copies
 * the caller's input RDOs, evidence and data items into it. After the sub rule set runs,
 * passOutputParameters writes output values back into the caller's RDOs and clearEvidence moves
 * the child's evidence up to its parent. Lookups by sub rule set context id and for the Globals
 * RDO search depth-first from the root.
 */
package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;
import norvora.util.rules.evidence.EvidenceList;
import norvora.util.rules.evidence.EvidenceUsed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

/**
 * Uses the inherited data map and the inherited RDO registry (getRDO, addRDO, getRDOsUsed) of each
 * context in the tree.
 */
public class RulesContext extends RulesParameters {

  private static final long serialVersionUID = 1L;

  /**
   * Evidence recorded for this context only; passInputParameters, passOutputParameters and
   * clearEvidence copy its entries between parent and child contexts.
   */
  private final EvidenceUsed evidenceUsed = new EvidenceUsed();

  /**
   * Characters reserved per stacked description item when sizing the buffer in
   * getDescriptionItemValues, e.g. three items start with capacity 90.
   */
  private static final int kExpectedDescriptionLength = 30;

  /**
   * Per-context stack of list groups being nested into; addNestingGroup pushes and
   * removeNestingGroup pops, so calls must pair, and popping an empty stack throws
   * EmptyStackException.
   */
  private final Stack<ItemListGroupDtls> nestingGroups = new Stack<ItemListGroupDtls>();

  /**
   * Replaced wholesale by setIndexedDataItemNames, which stores the caller's map itself.
   */
  private Map<String, Integer> indexedDataItemsName = new HashMap<String, Integer>();

  /**
   * State shared by every context in one tree: only the root builds an instance and children reach
   * it through getGlobalContextInfo, so a setter called on any context is seen by all of them.
   */
  private class GlobalContextInfo {

    private ExternalAccess externalAccess;

    /**
     * Both configuration flags are read once, when the shared info is built; optimisations default
     * on, full text off.
     */
    private final boolean indEnableOptimisations = Configuration
        .getBooleanProperty(
            "norvora.rules.enable.optimization", true);

    private final boolean indEnableFullText = Configuration
        .getBooleanProperty(
            "norvora.rules.enable.fulltext", false);

    private StringBuffer assessmentString;

    private StringBuffer resultText;

    private RulesEngine.RulesEngineMode currentMode;

    private LinkedList<Integer> loopTagList;

    private LinkedList<RulesObjectiveResult> resultList;

    private LinkedList<TagResult> tagList;

    private final BitList flowBits;

    private final BitList resultBits;

    private boolean debugRules;

    /**
     * Starts at the value isEvidenceTextBuild tests for; setNameSpace with anything else makes
     * that method return false.
     */
    private String cacheNameSpace = "re:";

    private int numberOfExecutedDataItems;

    private boolean objectivesWithValuesInd = true;

    /**
     * Items whose values form the current description; Stack iteration runs from the first pushed
     * item to the last.
     */
    private final Stack<ItemBase> descriptionStack = new Stack<ItemBase>();

    /**
     * Because the class is inner, the itemsUsed assignment here replaces the itemsUsed of the
     * context that builds it with a fresh instance.
     */
    public GlobalContextInfo() {
      resultText = new StringBuffer();
      loopTagList = new LinkedList<Integer>();
      flowBits = new BitList();
      resultBits = new BitList();
      resultList = new LinkedList<RulesObjectiveResult>();
      tagList = new LinkedList<TagResult>();
      itemsUsed = new ItemsUsed();
      assessmentString = new StringBuffer();
    }
  }

  /**
   * Per-context cache of RDO instances built by reflection, used by child contexts through
   * getRDOFromPool; the root uses the static RDOPool instead.
   */
  class RDOPoolMap {

    private static final String kRulesPackage = ".rules";

    private static final String kDefaultRdoPackage = ".rdo.";

    private static final String kRDOClassSuffix = "Group";

    private final Map<String, ItemGroup> rdoPool = new HashMap<String, ItemGroup>();

    ItemGroup getRDO(final String rdoName) throws AppException {

      ItemGroup rdo = null;

      // Globals is never cached: each call returns a new ItemGroupGlobals.
      if ((rdoName != null)
          && rdoName.equals("Globals")) {

        rdo = new ItemGroupGlobals();
      }

      else {

        rdo = rdoPool.get(rdoName);

        if (rdo == null) {

          // Class name is the project name, the rules and rdo packages, the RDO name and the Group
          // suffix, e.g. project x and name Person give x.rules.rdo.PersonGroup.
          final String fullRdoName = getRDOPackageName()
              + rdoName + kRDOClassSuffix;

          try {

            rdo = (ItemGroup) Class.forName(fullRdoName).newInstance();

            // Tags the new group with the enclosing context's sub rule set id before caching it.
            rdo.setSubRuleSetContextID(subRuleSetContextID);

            rdoPool.put(rdoName, rdo);

          } catch (final Exception e) {
            // A class that cannot be loaded or instantiated is only printed; null is returned and
            // nothing is cached, so the next call tries again.
            e.printStackTrace(System.out);
          }

        }
      }

      return rdo;

    }

    private String getRDOPackageName() throws AppException {

      final String projectName = ReflectUtils
          .getProjectName();

      return new StringBuffer().append(projectName).append(
          kRulesPackage).append(kDefaultRdoPackage)
          .toString();
    }

  }

  /**
   * Wrapper returned by getData while debugging is on; created on first use and kept so the same
   * wrapper is reused.
   */
  private DebugData debugData;

  /**
   * Children in creation order; getContext and getGlobalsRDO search them depth-first in this
   * order.
   */
  private final List<RulesContext> childContexts = new ArrayList<RulesContext>();

  /**
   * Null only for the root context; isLocalContext, getGlobalContext and getGlobalContextInfo all
   * branch on this.
   */
  private RulesContext parentContext;

  /**
   * Same instance for every context in a tree, obtained from the root at construction.
   */
  private final GlobalContextInfo globalContextInfo;

  private final RDOPoolMap rdoPool = new RDOPoolMap();

  private final String subRuleSetContextID;

  private String ruleSetId;

  private ItemsUsed itemsUsed;

  /**
   * Builds a root context: with no parent, getGlobalContextInfo finds the final field still
   * unassigned and creates the shared info here.
   */
  public RulesContext() {
    itemsUsed = new ItemsUsed();
    globalContextInfo = getGlobalContextInfo();
    subRuleSetContextID = "";
  }

  /**
   * Builds a child context for one call of a sub rule set and links its RDOs, evidence and data
   * item indexes to the caller's.
   */
  public RulesContext(final String subRuleSetID,
      final RulesContext parentContext,
      final String subRuleSetContextID)
      throws AppException, InformationalException {

    // Parent must be set, and the child registered, before getGlobalContextInfo runs; otherwise
    // this context would look like a root and get its own shared info.
    this.parentContext = parentContext;

    this.parentContext.childContexts.add(this);

    itemsUsed = new ItemsUsed();

    this.subRuleSetContextID = subRuleSetContextID;

    globalContextInfo = getGlobalContextInfo();

    setRuleSetId(subRuleSetID);

    final RulesRoot childRulesRoot = RuleSetCache
        .getDynamicRulesRoot(subRuleSetID, this,
            this.subRuleSetContextID);

    // Runs before inputs are gathered; output RDOs the caller already holds evidence for are
    // dropped from the output set and given the input data access qualifier.
    this.processOutputParameters(parentContext, childRulesRoot);

    final Set<String> inputParameters = childRulesRoot
        .getInputParameters();

    // Globals is always added, so the caller's Globals RDO is passed along with the declared
    // inputs.
    inputParameters.add("Globals");

    // Pass the input RDOs of the calling rule set to the sub rule set

    passInputParameters(parentContext, parentContext
        .getRDOs(inputParameters));

    // Names of the passed RDOs, used to bring the parent's data item index entries for them into
    // the child's index.
    final List<String> mapNames = new ArrayList<String>();
    mapNames.addAll(inputParameters);

    final RulesRoot parentRulesRoot = RuleSetCache
        .getDynamicRulesRoot(parentContext.ruleSetId,
            parentContext);

    final RulesRoot.DataItemMaps childDataItems = childRulesRoot
        .getDataItemIndex();

    childDataItems.updateDataItemIndexes(mapNames,
        parentRulesRoot.getDataItemIndex());

    Interrule.processNonInitializedRDOs(this,
        childRulesRoot);

  }

  /**
   * Looks up each named RDO through getRDOFromPool, so the root uses the shared pool and children
   * their own, and has it initialise its evidence against this context.
   */
  void initialiseRDOs(final Set<String> localParameters)
      throws AppException, InformationalException {

    for (final String itemGroupName : localParameters) {

      final ItemGroup itemGroup = getRDOFromPool(itemGroupName);

      itemGroup.initialiseEvidence(this);

    }

  }

  /**
   * Output RDOs that already carry evidence in the calling context are removed from the rule set's
   * output set and requalified as input.
   */
  private void processOutputParameters(final RulesContext context,
      final RulesRoot rulesRoot)
      throws AppException, InformationalException {

    Set<String> outputParameters = rulesRoot
        .getOutputParameters();

    final Set<String> preInitializedOutputRDOs = getPreInitialisedOutputRDONames(
        context, outputParameters);

    outputParameters.removeAll(preInitializedOutputRDOs);

    for (final String outputRDO : preInitializedOutputRDOs) {

      rulesRoot.setDataAccessQualifier(outputRDO, "input");

    }

  }

  /**
   * Returns the names of those output RDOs, resolved in the caller's context, that have at least
   * one evidence item recorded there; a name that cannot be resolved fails through getRDOs.
   */
  private Set<String> getPreInitialisedOutputRDONames(
      final RulesContext context,
      final Set<String> outputParameters)
      throws AppException, InformationalException {

    final Set<String> itemGroupNames = new HashSet<String>();

    final Set<ItemGroup> rdoSet = context.getRDOs(outputParameters);

    for (final Iterator<ItemGroup> iterator = rdoSet
        .iterator(); iterator.hasNext();) {

      final ItemGroup nextItemGroup = iterator.next();

      final Map<ItemBase, EvidenceList.EvidenceItem> evidenceItems = context.evidenceUsed
          .getEvidenceItemsUsed(nextItemGroup);

      if (evidenceItems.size() != 0) {

        itemGroupNames.add(nextItemGroup.getGroupName());

      }

    }

    return itemGroupNames;

  }

  /**
   * Counts data items executed across the whole tree; feeds getPositionInRuleSet.
   */
  public void dataItemHasBeenExecuted() {
    globalContextInfo.numberOfExecutedDataItems += 1;
  }

  public boolean isOptimisationEnabled() {
    return globalContextInfo.indEnableOptimisations;
  }

  public boolean isFullTextEnabled() {
    return globalContextInfo.indEnableFullText;
  }

  /**
   * True only while the shared name space is the default re:; after setNameSpace with another
   * value it returns false for every context in the tree.
   */
  public boolean isEvidenceTextBuild() {

    final String cacheNameSpace = globalContextInfo.cacheNameSpace;

    return cacheNameSpace.equals("re:");

  }

  public EvidenceUsed getEvidenceUsed() {
    return evidenceUsed;
  }

  public void addFlowBit(final int bit) {
    globalContextInfo.flowBits.appendBit(bit);
  }

  public void addResultBit(final int bit) {
    globalContextInfo.resultBits.appendBit(bit);
  }

  /**
   * Pushes onto the shared description stack; each call should be paired with
   * removeCurrentDescriptionItem.
   */
  public void setDescriptionItem(final ItemBase newItemDescription) {

    globalContextInfo.descriptionStack.add(newItemDescription);

  }

  /**
   * Pops the most recent item; throws EmptyStackException if nothing is stacked.
   */
  public void removeCurrentDescriptionItem() {
    globalContextInfo.descriptionStack.pop();
  }

  /**
   * Joins the string values of all stacked description items, oldest first, separated by commas.
   * Each value is read in the context whose sub rule set id the item carries, found by searching
   * from the root. Two items worth A and B give A,B, and an empty stack gives a single space.
   */
  public String getDescriptionItemValues()
      throws AppException, InformationalException {

    final String string;

    if (globalContextInfo.descriptionStack.empty()) {

      string = " ";

    } else {

      final StringBuffer buffer = new StringBuffer(
          globalContextInfo.descriptionStack.size()
              * kExpectedDescriptionLength);

      for (final Iterator<ItemBase> i = globalContextInfo.descriptionStack
          .iterator(); i.hasNext();) {

        final ItemBase itemBase = i.next();

        final RulesContext context = getContext(
            itemBase.getSubRuleSetContextID());

        if (buffer.length() == 0) {

          buffer.append(itemBase.getStringValue(context));

        } else {

          buffer.append(",").append(
              itemBase.getStringValue(context));

        }

      }

      string = buffer.toString();

    }

    return string;
  }

  /**
   * Returns the newest description item without removing it; an empty stack throws
   * EmptyStackException.
   */
  public ItemBase getDescriptionItem() {

    return globalContextInfo.descriptionStack.peek();

  }

  public void setNameSpace(final String cacheNameSpace) {
    globalContextInfo.cacheNameSpace = cacheNameSpace;
  }

  public String getNameSpace() {
    return globalContextInfo.cacheNameSpace;
  }

  public byte[] getFlowBits() {
    return globalContextInfo.flowBits.toByteArray();
  }

  public byte[] getResultBits() {
    return globalContextInfo.resultBits.toByteArray();
  }

  /**
   * Sum of the shared result bit list's length and the executed data item counter; e.g. length 3
   * and 2 executed items give 5.
   */
  public int getPositionInRuleSet() {
    return globalContextInfo.resultBits.length()
        + globalContextInfo.numberOfExecutedDataItems;
  }

  public void addNestingGroup(final ItemListGroupDtls itemGroup) {
    nestingGroups.push(itemGroup);
  }

  public void removeNestingGroup() {
    nestingGroups.pop();
  }

  public Stack<ItemListGroupDtls> getNestingGroups() {
    return nestingGroups;
  }

  public void setIndexedDataItemNames(
      final Map<String, Integer> indexedDataItemNames) {
    indexedDataItemsName = indexedDataItemNames;
  }

  public Map<String, Integer> getIndexedDataItemNames() {
    return indexedDataItemsName;
  }

  public ExternalAccess getExternalAccess() {
    return globalContextInfo.externalAccess;
  }

  public void setExternalAccess(
      final ExternalAccess externalAccess) {
    globalContextInfo.externalAccess = externalAccess;
  }

  /**
   * Per-context record, not shared; passInputParameters and passOutputParameters copy items
   * between contexts.
   */
  public ItemsUsed getItemsUsed() {
    return itemsUsed;
  }

  /**
   * These accessors reach the shared info, so replacing a buffer or list on any context replaces
   * it for the whole tree.
   */
  public StringBuffer getAssessmentString() {
    return globalContextInfo.assessmentString;
  }

  public void setAssessmentString(
      final StringBuffer assessmentString) {
    globalContextInfo.assessmentString = assessmentString;
  }

  public StringBuffer getResultText() {
    return globalContextInfo.resultText;
  }

  public void setResultText(final StringBuffer resultText) {
    globalContextInfo.resultText = resultText;
  }

  public RulesEngine.RulesEngineMode getRulesEngineMode() {
    return globalContextInfo.currentMode;
  }

  public void setRulesEngineMode(
      final RulesEngine.RulesEngineMode currentMode) {
    globalContextInfo.currentMode = currentMode;
  }

  public LinkedList<Integer> getLoopTagList() {
    return globalContextInfo.loopTagList;
  }

  public void setLoopTagList(
      final LinkedList<Integer> loopTagList) {
    globalContextInfo.loopTagList = loopTagList;
  }

  public LinkedList<RulesObjectiveResult> getResultList() {
    return globalContextInfo.resultList;
  }

  public void setResultList(
      final LinkedList<RulesObjectiveResult> resultList) {
    globalContextInfo.resultList = resultList;
  }

  public LinkedList<TagResult> getTagList() {
    return globalContextInfo.tagList;
  }

  public void setTagList(final LinkedList<TagResult> tagList) {
    globalContextInfo.tagList = tagList;
  }

  public void setObjectivesWithValues(
      final boolean objectivesWithValues) {
    globalContextInfo.objectivesWithValuesInd = objectivesWithValues;
  }

  public boolean isObjectivesWithValues() {
    return globalContextInfo.objectivesWithValuesInd;
  }

  public boolean isDebuggingRules() {
    return globalContextInfo.debugRules;
  }

  public void setDebugRules(final boolean debugRules) {
    globalContextInfo.debugRules = debugRules;
  }

  public String getRuleSetId() {
    return ruleSetId;
  }

  public void setRuleSetId(final String ruleSetId) {
    this.ruleSetId = ruleSetId;
  }

  /**
   * With debugging off, returns the inherited map directly. With it on, returns a DebugData
   * wrapper around that map, created on first use and then reused. The flag is read on every call,
   * so switching it changes which object callers get.
   */
  @Override
  public Map<String, ItemBase> getData() {
    if (!globalContextInfo.debugRules) {
      return super.getData();
    } else {
      if (debugData == null) {
        debugData = new DebugData(super.getData());
      }
      return debugData;
    }
  }

  /**
   * Map view that delegates every operation to the wrapped map and additionally reports each
   * single put to Debuggable before storing.
   */
  private static class DebugData
      implements Map<String, ItemBase> {

    private final Map<String, ItemBase> evidenceItems;

    DebugData(final Map<String, ItemBase> map) {
      evidenceItems = map;
    }

    @Override
    public void clear() {
      evidenceItems.clear();
    }

    @Override
    public boolean containsKey(final Object key) {
      return evidenceItems.containsKey(key);
    }

    @Override
    public boolean containsValue(final Object value) {
      return evidenceItems.containsValue(value);
    }

    @Override
    public Set<Entry<String, ItemBase>> entrySet() {
      return evidenceItems.entrySet();
    }

    @Override
    public ItemBase get(final Object key) {
      return evidenceItems.get(key);
    }

    @Override
    public boolean isEmpty() {
      return evidenceItems.isEmpty();
    }

    @Override
    public Set<String> keySet() {
      return evidenceItems.keySet();
    }

    @Override
    public ItemBase put(final String key,
        final ItemBase value) {
      // Only put reports a change; putAll, remove and clear go straight to the wrapped map without
      // notification.
      Debuggable.evidenceItemChanged(value);
      return evidenceItems.put(key, value);
    }

    @Override
    public void putAll(
        final Map<? extends String, ? extends ItemBase> t) {
      evidenceItems.putAll(t);

    }

    @Override
    public ItemBase remove(final Object key) {
      return evidenceItems.remove(key);
    }

    @Override
    public int size() {
      return evidenceItems.size();
    }

    @Override
    public Collection<ItemBase> values() {
      return evidenceItems.values();
    }

  }

  /**
   * Records every processed data item in this context's own ItemsUsed rather than in the shared
   * info.
   */
  @Override
  void processDataItem(final ItemBase itemBase)
      throws AppException, InformationalException {
    itemsUsed.addItem(this, itemBase);
  }

  /**
   * Resolves names to RDOs: Globals comes from the depth-first search from the root, any other
   * name from the inherited getRDO. A name that yields null throws ID_DATAITEM_MISSING naming it.
   * The result is a HashSet, so two names resolving to the same group give one entry.
   */
  private Set<ItemGroup> getRDOs(final Set<String> itemGroupNames)
      throws AppException {

    final Set<ItemGroup> rdos = new HashSet<ItemGroup>();

    for (final String nextRDOName : itemGroupNames) {

      ItemGroup itemGroup;

      if (nextRDOName.equals("Globals")) {

        itemGroup = getGlobalsRDO();

      } else {

        itemGroup = getRDO(nextRDOName);

      }

      if (itemGroup != null) {

        rdos.add(itemGroup);

      } else {

        throw new AppException(
            RULES.ID_DATAITEM_MISSING)
                .arg(nextRDOName);
      }

    }

    return rdos;

  }

  /**
   * Copies each RDO from the caller into this child: its used items, registration via addRDO, its
   * evidence items and items list, and every available item into the data map under its qualified
   * name.
   */
  private void passInputParameters(final RulesContext fromContext,
      final Set<ItemGroup> rdoSet)
      throws AppException, InformationalException {

    for (final Iterator<ItemGroup> iterator = rdoSet
        .iterator(); iterator.hasNext();) {

      final ItemGroup nextItemGroup = iterator.next();

      getItemsUsed().addItems(fromContext.getItemsUsed()
          .getItems(nextItemGroup));

      addRDO(nextItemGroup, true);

      final Map<ItemBase, EvidenceList.EvidenceItem> evidenceItems = fromContext.evidenceUsed
          .getEvidenceItemsUsed(nextItemGroup);

      final Set<ItemBase> itemsList = fromContext.evidenceUsed
          .getItemsList(nextItemGroup);

      evidenceUsed.addEvidenceItems(evidenceItems);

      evidenceUsed.addToItemsList(itemsList);

      for (final Iterator<ItemBase> iterator2 = nextItemGroup
          .getItemsAvailable().iterator(); iterator2
              .hasNext();) {

        final ItemBase item = iterator2.next();

        // getData may return the debug wrapper, in which case each put is reported to Debuggable.
        getData().put(item.getQualifiedName(), item);

      }

    }

  }

  /**
   * Writes this child's output RDO values back into the caller. Every output RDO must already be
   * registered in toContext under the same group name, or ID_DATAITEM_NOT_FOUND is thrown. Values
   * are copied item by item, final groups are checked, and evidence is repointed to the caller's
   * items before being merged into toContext.
   */
  void passOutputParameters(
      final RulesContext toContext) throws AppException,
          InformationalException {

    final RulesRoot rulesRoot = RuleSetCache
        .getDynamicRulesRoot(ruleSetId, this,
            subRuleSetContextID);

    final Set<String> outputParameters = rulesRoot
        .getOutputParameters();

    for (final Iterator<ItemGroup> iterator1 = getRDOs(
        outputParameters).iterator(); iterator1
            .hasNext();) {

      final ItemGroup nextItemGroup = iterator1.next();

      final ItemGroup existingRDO = toContext
          .getRDOsUsed().get(nextItemGroup.getGroupName());

      if (existingRDO == null) {

        throw new AppException(
            RULES.ID_DATAITEM_NOT_FOUND)
                .arg(nextItemGroup.getGroupName());
      }

      toContext.getItemsUsed().addItems(getItemsUsed()
          .getItems(nextItemGroup));

      final Map<ItemBase, EvidenceList.EvidenceItem> evidenceItems = evidenceUsed
          .getEvidenceItemsUsed(nextItemGroup);

      final Set<ItemBase> itemsList = evidenceUsed
          .getItemsList(nextItemGroup);

      for (final ItemBase nextItemBase : nextItemGroup
          .getChildItems()) {

        // Missing items are skipped, so they neither overwrite nor get validated against the
        // caller's item.
        if (!nextItemBase.isMissing()) {

          final ItemBase existingItem = existingRDO
              .getChildItem(nextItemBase.getQualifiedName());

          this.validateOutputRDO(existingItem, nextItemBase);

          final String newStringValue = nextItemBase
              .getStringValueNoLoad();

          // A null value leaves the caller's item unchanged.
          if (newStringValue != null) {

            existingItem.setStringValue(newStringValue);

          }

          final EvidenceList.EvidenceItem nextEvidenceItem = evidenceItems
              .get(nextItemBase);

          // Evidence for this item is moved onto the caller's item and context id before it is
          // merged below.
          if (nextEvidenceItem != null) {

            nextEvidenceItem.setSubRuleSetContextID(
                toContext.getSubRuleSetContextID());

            nextEvidenceItem.setItem(existingItem);

          }

        }

      }

      toContext.evidenceUsed.addEvidenceItems(evidenceItems);

      toContext.evidenceUsed.addToItemsList(itemsList);

      // Every item with evidence is also put into the caller's data map under its qualified name.
      for (final Iterator<ItemBase> iterator2 = evidenceItems
          .keySet().iterator(); iterator2.hasNext();) {

        final ItemBase item = iterator2.next();

        toContext.getData().put(item.getQualifiedName(),
            item);

      }

    }

  }

  /**
   * Values in a final group cannot be changed. The check applies only when the assigned item is
   * present and the target item is present in a final group. Values match when they are the same
   * reference or equal strings; e.g. existing 5 and new 5 pass, while existing 5 and new 6 throw
   * AppRuntimeException wrapping RUN_ID_DATAITEM_FINAL with the item and group names.
   */
  private void validateOutputRDO(final ItemBase outputItem,
      final ItemBase assignItem) {

    boolean validAssignment = true;

    if (!assignItem.isMissing()
        && outputItem.getParentGroup().isFinal()
        && !outputItem.isMissing()) {

      final String newStringValue = assignItem
          .getStringValueNoLoad();

      final String existingStringValue = outputItem
          .getStringValueNoLoad();

      // The reference check covers both values being null; a single null falls through to the
      // invalid branch.
      if (newStringValue == existingStringValue) {

        validAssignment = true;

      } else if ((newStringValue != null)
          && (existingStringValue != null)) {

        validAssignment = newStringValue
            .equals(existingStringValue);

      } else {

        validAssignment = false;

      }

    }

    if (!validAssignment) {

      final AppException e = new AppException(
          RULES.RUN_ID_DATAITEM_FINAL);

      e.arg(outputItem.getName());

      e.arg(outputItem.getParentGroup()
          .getGroupName());

      throw new AppRuntimeException(e);
    }

  }

  /**
   * Moves this context's evidence for its output, input and global RDOs up to the parent, then
   * clears it here. parentContext is dereferenced, so this is for child contexts only. Global RDO
   * names come from the root's rule set.
   */
  void clearEvidence() throws AppException, InformationalException {

    final RulesRoot rulesRoot = RuleSetCache
        .getDynamicRulesRoot(ruleSetId, this,
            subRuleSetContextID);

    final Set<ItemGroup> rdoSet = new HashSet<ItemGroup>();

    rdoSet.addAll(getRDOs(rulesRoot.getOutputParameters()));

    rdoSet.addAll(getRDOs(rulesRoot.getInputParameters()));

    rdoSet.addAll(getGlobalContext().getRDOs(
        getGlobalContext().getGlobalRDONames()));

    for (final Iterator<ItemGroup> iterator1 = rdoSet
        .iterator(); iterator1.hasNext();) {

      final ItemGroup nextItemGroup = iterator1.next();

      final Map<ItemBase, EvidenceList.EvidenceItem> evidenceUsed = this.evidenceUsed
          .getEvidenceItemsUsed(nextItemGroup);

      parentContext.getEvidenceUsed().getEvidenceList()
          .addEvidenceItems(evidenceUsed);

      final Set<ItemBase> itemsList = this.evidenceUsed
          .getItemsList(nextItemGroup);

      parentContext.getEvidenceUsed().addToItemsList(
          itemsList);

      // Cleared only after the parent has received both the evidence items and the items list.
      this.evidenceUsed.clear(nextItemGroup);

    }

  }

  private GlobalContextInfo getGlobalContextInfo() {

    return getGlobalContextInfo(this);

  }

  /**
   * Climbs to the root; the root returns its own info or, while its final field is still unset
   * during construction, a new one.
   */
  private GlobalContextInfo getGlobalContextInfo(
      final RulesContext context) {

    GlobalContextInfo answer = null;

    if (context.parentContext == null) {

      if (context.globalContextInfo != null) {

        answer = context.globalContextInfo;

      } else {

        answer = new GlobalContextInfo();

      }

    } else {

      answer = getGlobalContextInfo(context.parentContext);

    }

    return answer;

  }

  private ItemGroup getGlobalsRDO() {

    return getGlobalsRDO(getGlobalContext());

  }

  /**
   * Depth-first search for the first context whose used RDOs include Globals, checking a context
   * before its children in creation order; null if none has it.
   */
  private static ItemGroup getGlobalsRDO(
      final RulesContext context) {

    ItemGroup answer = null;

    if (context != null) {

      answer = context.getRDOsUsed().get(
          "Globals");

      if (answer == null) {

        for (final Iterator<RulesContext> iterator = context
            .getChildContexts().iterator(); iterator
                .hasNext();) {

          final RulesContext childContext = iterator.next();

          answer = getGlobalsRDO(childContext);

          if (answer != null) {
            break;
          }

        }

      }

    }

    return answer;

  }

  RulesContext getParentContext() {
    return parentContext;
  }

  boolean isLocalContext() {
    return parentContext != null;
  }

  /**
   * True only for the root, since getGlobalContext climbs parent links until it finds none.
   */
  boolean isGlobalContext() {
    return getGlobalContext() == this;
  }

  RulesContext getGlobalContext() {
    return getGlobalContext(this);
  }

  private RulesContext getGlobalContext(
      final RulesContext context) {

    RulesContext answer = null;

    if (context.parentContext == null) {

      answer = context;

    } else {

      answer = getGlobalContext(context.parentContext);
    }

    return answer;

  }

  /**
   * The root takes RDOs from the static RDOPool; every child uses its own RDOPoolMap, so a child's
   * instances are kept apart from the root's.
   */
  ItemGroup getRDOFromPool(final String itemGroupName)
      throws AppException {

    ItemGroup rdo = null;

    if (isGlobalContext()) {

      rdo = RDOPool.getRdoFromPool(itemGroupName);

    } else {

      rdo = rdoPool.getRDO(itemGroupName);

    }

    return rdo;

  }

  public List<RulesContext> getChildContexts() {
    return childContexts;
  }

  private Set<String> getGlobalRDONames()
      throws AppException, InformationalException {

    return getGlobalRDONames(this);

  }

  /**
   * Collects data access names whose type is global in this context's rule set and, recursively,
   * in each ancestor's, merging them into one set.
   */
  private static Set<String> getGlobalRDONames(
      final RulesContext context)
      throws AppException, InformationalException {

    final RulesRoot rr = RuleSetCache
        .getDynamicRulesRoot(context.getRuleSetId(),
            context, context.getSubRuleSetContextID());

    final List<String> dataAccessNames = rr
        .getDataAccessNames();

    final Set<String> globalRDOs = new HashSet<String>();

    for (final String nextName : dataAccessNames) {

      if (rr.getDataAccessType(nextName)
          .equals("global")) {

        globalRDOs.add(nextName);

      }

    }

    if (context.parentContext != null) {
      globalRDOs.addAll(getGlobalRDONames(
          context.parentContext));
    }

    return globalRDOs;

  }

  public String getSubRuleSetContextID() {
    return subRuleSetContextID;
  }

  /**
   * Looks up the context with the given sub rule set id anywhere in the tree, starting from the
   * root.
   */
  public RulesContext getContext(
      final String subRuleSetContextID) {

    final RulesContext globalContext = getGlobalContext();

    return getContext(globalContext, subRuleSetContextID);
  }

  /**
   * Depth-first, parent before children in creation order; returns the first match, or null when
   * no context carries the id.
   */
  private static RulesContext getContext(
      final RulesContext context,
      final String subRuleSetContextID) {

    RulesContext answer = null;

    if (context.getSubRuleSetContextID()
        .equals(subRuleSetContextID)) {

      answer = context;

    } else {

      for (final Iterator<RulesContext> iterator = context
          .getChildContexts().iterator(); iterator
              .hasNext();) {

        final RulesContext childContext = iterator.next();

        answer = getContext(childContext,
            subRuleSetContextID);

        if (answer != null) {

          break;

        }

      }

    }

    return answer;

  }

}
