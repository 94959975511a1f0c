/*
 * Base for the root of a compiled rule tree: it runs its rule items in order and merges their
 * objective results and tags into the caller's lists. It also keeps the lookup data a rule set
 * needs. DataItemMaps indexes data item names by current index, legacy index and owning context
 * ID. Data access entries are loaded from XML elements, each with a qualifier that, for sub rule
 * sets, decides the input, output and local parameters. Objectives of this root and of its listed
 * sub rule sets are merged on first request through RuleSetCache.
 */
package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jdom.Element;

/**
 * Root node of a tree. this is what is put in the cache
 */
public abstract class RulesRoot extends RuleBase {
  /**
   * Marker written first in the tab-separated record built by updateResultTextInformation.
   */
  private static final String kResultHeader = "$$INFO$$";

  /**
   * Four lookups over the same data items: current index to name, name to current index, current
   * index to context ID, and legacy index to name. The legacy map only serves as a fallback so
   * that older indexes still resolve.
   */
  public static class DataItemMaps {

    private final Map<Integer, String> mapOldIndexToName = new HashMap();

    private final Map<Integer, String> mapIndexToName = new HashMap();

    private final Map<String, Integer> mapNameToIndex = new HashMap();

    private final Map<Integer, String> mapIndexToRootID = new HashMap();

    public DataItemMaps() {
    }

    /**
     * An index found in the legacy map yields an empty string without consulting the context map;
     * otherwise the index must have a context ID or AppException is thrown. For example, after
     * addItem("P.a", 5, "c1", 2), index 2 gives an empty string and index 5 gives "c1".
     */
    public String getSubRuleSetContextID(int index) throws AppException {
      String subRuleSetContextID = "";
      if (mapOldIndexToName.get(index) == null) {
        subRuleSetContextID = mapIndexToRootID.get(index);
        // throw and exception if we have on a data item without connection to
        // context ID. Except for legacy old data item
        if (subRuleSetContextID == null) {
          throw new AppException(RULES.ID_DATAITEM_NOT_FOUND).arg(index);
        }
      }
      return subRuleSetContextID;
    }

    /**
     * Registers the name under both its current and legacy index; a repeated index overwrites the
     * earlier name in that map while the earlier name still points at the index in the reverse
     * map.
     */
    public void addItem(String name, int index, String subRuleSetContextID,
      int oldIndex) {
      final Integer indexObject = Integer.valueOf(index);
      final Integer oldIndexObject = Integer.valueOf(oldIndex);
      mapIndexToName.put(indexObject, name);
      mapNameToIndex.put(name, indexObject);
      mapIndexToRootID.put(indexObject, subRuleSetContextID);
      mapOldIndexToName.put(oldIndexObject, name);
    }

    /**
     * Merges every map of the argument into this one; on shared keys the argument's entries win.
     */
    public void putAll(final DataItemMaps dataItemMap) {
      mapIndexToName.putAll(dataItemMap.mapIndexToName);
      mapNameToIndex.putAll(dataItemMap.mapNameToIndex);
      mapIndexToRootID.putAll(dataItemMap.mapIndexToRootID);
      mapOldIndexToName.putAll(dataItemMap.mapOldIndexToName);
    }

    /**
     * Tries the current index first and falls back to the legacy index map, throwing AppException
     * when neither holds the index.
     */
    public String getDataItemName(int index) throws AppException {
      String qualifiedDataItemName = mapIndexToName.get(index);
      // Check if this is a legacy case
      if (qualifiedDataItemName == null) {
        // This may have legacy data items mapping
        qualifiedDataItemName = mapOldIndexToName.get(index);
        if (qualifiedDataItemName == null) {
          throw new AppException(RULES.ID_DATAITEM_NOT_FOUND).arg(index);
        }
      }
      return qualifiedDataItemName;
    }

    /**
     * Returns the backing map itself, so changes made by the caller alter these lookups.
     */
    public Map<String, Integer> getMapNameToIndex() {
      return mapNameToIndex;
    }

    public Map<Integer, String> getMapIndexToName() {
      return mapIndexToName;
    }

    public int getIndex(String name) throws AppException {
      final Integer indexObject = mapNameToIndex.get(name);
      if (indexObject == null) {
        throw new AppException(RULES.ID_DATAITEM_NOT_FOUND).arg(name);
      }
      return indexObject.intValue();
    }

    /**
     * Builds a new instance holding the entries of the current-index, name and context ID maps of
     * the argument.
     */
    private DataItemMaps copyDataItemMaps(DataItemMaps dataItemsToCopy) {

      final DataItemMaps copiedDataItems = new DataItemMaps();

      for (final Integer key : dataItemsToCopy.mapIndexToName.keySet()) {
        copiedDataItems.mapIndexToName.put(key,
          dataItemsToCopy.mapIndexToName.get(key));
      }
      for (final String key : dataItemsToCopy.mapNameToIndex.keySet()) {
        copiedDataItems.mapNameToIndex.put(key,
          dataItemsToCopy.mapNameToIndex.get(key));
      }
      for (final Integer key : dataItemsToCopy.mapIndexToRootID.keySet()) {
        copiedDataItems.mapIndexToRootID.put(key,
          dataItemsToCopy.mapIndexToRootID.get(key));
      }
      return copiedDataItems;
    }

    /**
     * Imports a parent's data items, limited to names belonging to one of the passed data access
     * names. It works on a copy so the parent is not changed. It drops from the copy every name
     * lacking any "rdoName." substring, removes this instance's entries whose names survive in the
     * copy, then adds the copy's entries. Example: passed [Person], parent {Person.age=3,
     * Income.total=4}, this {Person.age=7}: the copy keeps Person.age=3, this loses Person.age
     * with index 7, and ends with Person.age=3.
     */
    void updateDataItemIndexes(final List<String> passedRDONames,
      final DataItemMaps parentDataItems) {
      final DataItemMaps copyOfParentDataItems =
        copyDataItemMaps(parentDataItems);

      // remove the RDOs data
      List<String> namesToRemove = new ArrayList<String>();

      for (final String mapName : copyOfParentDataItems.mapNameToIndex
        .keySet()) {
        boolean found = false;
        for (final String rdoName : passedRDONames) {
          // Matches the name plus a dot anywhere in the item name, not only as a prefix, so Person
          // matches both Person.age and OtherPerson.age.
          if (mapName.indexOf(rdoName + ".") != -1) {
            found = true;
          }
        }
        if (!found) {
          namesToRemove.add(mapName);
        }
      }
      // Take off the items that are not RDO access
      for (final String nameToRemove : namesToRemove) {
        // Each removal clears the name and its index from all three maps so they stay consistent.
        final Integer index =
          copyOfParentDataItems.mapNameToIndex.get(nameToRemove);
        copyOfParentDataItems.mapNameToIndex.remove(nameToRemove);
        copyOfParentDataItems.mapIndexToName.remove(index);
        copyOfParentDataItems.mapIndexToRootID.remove(index);
      }
      // make sure there is no clash with the parent data items
      namesToRemove = new ArrayList<String>();

      for (final String mapName : mapNameToIndex.keySet()) {
        if (copyOfParentDataItems.mapNameToIndex.containsKey(mapName)) {
          namesToRemove.add(mapName);
        }
      }
      // Take off the clashing items
      for (final String nameToRemove : namesToRemove) {
        // Removing a clashing name together with its own index keeps that old index from staying
        // mapped to the name after the parent's index is added.
        final Integer index = mapNameToIndex.get(nameToRemove);
        mapNameToIndex.remove(nameToRemove);
        mapIndexToName.remove(index);
        mapIndexToRootID.remove(index);
      }
      // put the parent data items into this tree items
      // This would overwrite the indnex of the tree items
      mapNameToIndex.putAll(copyOfParentDataItems.mapNameToIndex);
      mapIndexToRootID.putAll(copyOfParentDataItems.mapIndexToRootID);
      mapIndexToName.putAll(copyOfParentDataItems.mapIndexToName);
    }
  }

  /**
   * Data access name to the list of its DataItem child elements, in insertion order; the first
   * element seen for a name is kept.
   */
  protected Map<String, Object> dataAccessMap;

  private final List<String> dataAccessNames = Collections
    .synchronizedList(new ArrayList<String>());

  /**
   * Data access names whose element carried final="true", each listed once.
   */
  protected List<Object> immutableRDOList;

  protected String ruleSetID;

  private String generatorVersion;

  private String sourceFileName;

  private String generatedDate;

  private String modifiedDate;

  /**
   * Null until setDataItemIndexes is called, so getIndexedDataItemNames needs it set first.
   */
  private DataItemMaps dataItemMaps;

  private boolean isSubRuleSet;

  private boolean isGlobalsRDODeclared;

  private final Map<String, Objective> rootObjectiveMap;

  /**
   * This root's objectives merged with those of every listed sub rule set; filled once by
   * getDynamicCompleteObjectiveMap.
   */
  private final Map<String, Objective> completeObjectiveMap;

  private final List<String> subRuleSets;

  /**
   * Sub rule set identifier to the set of context IDs it is used under.
   */
  private final Map<String, Set<String>> mapChildSubRuleSetToContexts;

  /**
   * Becomes true once completeObjectiveMap has been filled, so later calls skip the merge.
   */
  private boolean completeListSet;

  private final String legislationBase;

  /**
   * Data access name to its qualifier, such as local or global, or the element's qualifier
   * attribute for sub rule sets; getParameters filters on these values.
   */
  private final Map<String, String> dataAccessType;

  private String subRuleSetContextID;

  private String productType;

  public RulesRoot(final RuleLabels labels, final String ruleSetID,
    final String newLegislationBase) {
    super(labels);
    this.ruleSetID = ruleSetID;
    this.rootObjectiveMap = new HashMap<String, Objective>();
    this.dataAccessMap = new LinkedHashMap();
    this.dataAccessType = new LinkedHashMap();
    this.immutableRDOList = new ArrayList<Object>();
    this.completeObjectiveMap = new HashMap<String, Objective>();
    this.completeListSet = false;
    this.subRuleSets = new LinkedList<String>();
    mapChildSubRuleSetToContexts = new HashMap<String, Set<String>>();
    this.legislationBase = newLegislationBase;
    // SubRuleSet and Product instances are left out of the engine's ID registry; other roots are
    // added under their ruleSetID here, before any subclass constructor body has run.
    if (!(this instanceof SubRuleSet)
      && !(this instanceof Product)) {
      RulesEngine.kRuleSetIDList.put(ruleSetID, this);
    }

    // A single space rather than null, so the result text record gets a space in these columns
    // until the setters are called.
    generatorVersion = " ";
    sourceFileName = " ";
    generatedDate = " ";
    modifiedDate = " ";
  }

  /**
   * Runs each rule item in list order, giving them fresh result and tag lists and moving results
   * into the caller's lists after every successful objective. Returns true when any item
   * succeeded; a failing RuleGroup stops the loop. Example: items [objective true, rule group
   * false, objective] run only the first two and return true.
   */
  @Override
  public boolean invoke(final RulesContext context) throws AppException,
      InformationalException {
    // The caller's lists are held aside and restored at the end, so items see only their own
    // results until they are merged.
    final LinkedList<RulesObjectiveResult> resultList =
      context.getResultList();
    final LinkedList<TagResult> tagList = context.getTagList();
    context.setResultList(new LinkedList<RulesObjectiveResult>());
    context.setTagList(new LinkedList<TagResult>());
    boolean finalResult = false;

    if (context.isDebuggingRules()) {
      Debuggable.ruleSetBefore(context.getRuleSetId(), this, context);
    }

    boolean addBit = false;
    for (final Iterator i = getRulesList().iterator(); i.hasNext();) {

      final Object ruleTreeItem = i.next();
      // addBit is false on the first pass, so with optimisation enabled n items add n-1 zero flow
      // bits, one before each item after the first.
      if (addBit && context.isOptimisationEnabled()) {
        context.addFlowBit(0);
      }
      addBit = true;
      if (((RuleBase) ruleTreeItem).execute(context)) {
        finalResult = true;
        // Results left by successful non-objective items stay in the temporary lists and are
        // merged with the next successful objective, or dropped when the caller's lists are
        // restored.
        if (ruleTreeItem instanceof ObjectiveBase) {
          resultList.addAll(context.getResultList());
          tagList.addAll(context.getTagList());
          context.getResultList().clear();
          context.getTagList().clear();
        }
      } else {
        // fail on a Rule Group
        if (ruleTreeItem instanceof RuleGroup) {
          break;
        }
      }
    }
    context.setResultList(resultList);
    context.setTagList(tagList);

    if (context.isDebuggingRules()) {
      if (isSubRuleSet) {
        Debuggable.ruleAfter(this, finalResult);
      }
      Debuggable.ruleSetAfter(context.getRuleSetId());
    }
    return finalResult;
  }

  /**
   * Assessment variant of invoke with the same ordering and merging, except that it returns false
   * as soon as the context reports that information is needed, after any item, passed or failed.
   */
  @Override
  public boolean invokeAssessment(final RulesContext context)
    throws AppException, InformationalException {
    final LinkedList<RulesObjectiveResult> resultList =
      context.getResultList();
    final LinkedList<TagResult> tagList = context.getTagList();
    context.setResultList(new LinkedList<RulesObjectiveResult>());
    context.setTagList(new LinkedList<TagResult>());

    boolean finalResult = false;
    if (context.isDebuggingRules()) {
      Debuggable
        .ruleSetBefore(context.getRuleSetId(), this, context);
    }

    boolean addBit = false;
    for (final Iterator i = getRulesList().iterator(); i.hasNext();) {

      final Object ruleTreeItem = i.next();
      if (addBit && context.isOptimisationEnabled()) {
        context.addFlowBit(0);
      }
      addBit = true;
      if (((RuleBase) ruleTreeItem).executeAssessment(context)) {
        if (context.isInfoNeeded()) {
          // leave straight away
          return false;
        }
        finalResult = true;
        if (ruleTreeItem instanceof ObjectiveBase) {
          resultList.addAll(context.getResultList());
          tagList.addAll(context.getTagList());
          context.getResultList().clear();
          context.getTagList().clear();
        }
      } else {
        // fail immediately
        if (context.isInfoNeeded()) {
          return false;
        }
        // fail on a Rule Group
        if (ruleTreeItem instanceof RuleGroup) {
          break;
        }
      }
    }
    // restore the parents result list
    context.setResultList(resultList);
    context.setTagList(tagList);

    if (context.isDebuggingRules()) {
      if (isSubRuleSet) {
        Debuggable.ruleAfter(this, finalResult);
      }
      Debuggable
        .ruleSetAfter(context.getRuleSetId());
    }
    return finalResult;
  }

  public String getGeneratorVersion() {
    return generatorVersion;
  }

  public String getSourceFileName() {
    return sourceFileName;
  }

  public String getGeneratedDate() {
    return generatedDate;
  }

  public String getModifiedDate() {
    return modifiedDate;
  }

  public List<String> getDataAccessNames() {
    return dataAccessNames;
  }

  public void addDataAccessName(final String rdoName) {
    dataAccessNames.add(rdoName);
  }

  /**
   * Synchronized accessor returning the live name-to-index map of the maps given to
   * setDataItemIndexes.
   */
  public synchronized Map<String, Integer> getIndexedDataItemNames() {
    return getDataItemIndex().getMapNameToIndex();
  }

  @Override
  public String getLegislationBase() {
    // A null or empty base yields a single space.
    if (legislationBase != null && !legislationBase.equals("")) {
      return legislationBase;
    }
    return " ";
  }

  public void setDataItemIndexes(final DataItemMaps dataItemMaps) {
    this.dataItemMaps = dataItemMaps;
  }

  public DataItemMaps getDataItemIndex() {
    return dataItemMaps;
  }

  /**
   * Looks up each registered data access name in the context, in registration order, skipping
   * names the context has no item group for.
   */
  public List<ItemGroup> getItemGroups(final RulesContext context) {

    final List<ItemGroup> itemGroups = new ArrayList<ItemGroup>();
    for (final Iterator iterator = dataAccessNames.iterator(); iterator
      .hasNext();) {
      final String rdoName = (String) iterator.next();
      final ItemGroup itemGroup = context.getRDO(rdoName);
      if (itemGroup != null) {
        itemGroups.add(itemGroup);
      }
    }
    return itemGroups;
  }

  public void setGeneratorVersion(final String genVer) {
    generatorVersion = genVer;
  }

  public void setSourceFileName(final String sourceFile) {
    sourceFileName = sourceFile;
  }

  public void setGeneratedDate(final String genDate) {
    generatedDate = genDate;
  }

  public void setModifiedDate(final String modDate) {
    modifiedDate = modDate;
  }

  void addSubRuleSet(final String subRuleSetID) {
    subRuleSets.add(subRuleSetID);
  }

  /**
   * The set for an identifier is created on first use; repeated context IDs collapse because it is
   * a set.
   */
  void addChildRootContextID(final String subRuleSetIdentifier,
    final String subRuleSetContextID) {
    Set<String> contextIDs = mapChildSubRuleSetToContexts
      .get(subRuleSetIdentifier);
    if (contextIDs == null) {
      contextIDs = new HashSet<String>();
    }
    contextIDs.add(subRuleSetContextID);
    mapChildSubRuleSetToContexts.put(subRuleSetIdentifier, contextIDs);
  }

  /**
   * Returns null for an identifier never passed to addChildRootContextID.
   */
  Set<String> getChildSubRuleSetContextIDs(
    final String subRuleSetIdentifier) {
    return mapChildSubRuleSetToContexts.get(subRuleSetIdentifier);
  }

  /**
   * On first call, fills the complete map with this root's objectives and then those of each sub
   * rule set fetched through RuleSetCache, in list order. A later objective with an already-used
   * ID therefore replaces the earlier one. The method is synchronized so one thread fills it. If a
   * fetch throws, the flag stays false and the next call repeats the merge. Later calls return the
   * same map without reloading.
   */
  public synchronized Map<String, Objective> getDynamicCompleteObjectiveMap(
    final RulesContext context) throws AppException,
      InformationalException {
    if (!completeListSet) {
      completeObjectiveMap.putAll(rootObjectiveMap);
      // The tree hasnt been built from its subrulesets,
      // so get them instead.
      for (final Iterator i = subRuleSets.iterator(); i.hasNext();) {
        final String subRuleSetID = (String) i.next();
        final RulesRoot rulesRoot = RuleSetCache.getDynamicRulesRoot(
          subRuleSetID, context);
        completeObjectiveMap.putAll(rulesRoot.rootObjectiveMap);
      }
      completeListSet = true;
    }
    return completeObjectiveMap;

  }

  /**
   * An objective with an ID already present replaces the earlier one.
   */
  protected void addObjectiveToList(final Objective objective) {
    rootObjectiveMap.put(objective.getObjectiveID(), objective);
  }

  /**
   * Appends one tab-separated record: the header, two blank columns, then generator version,
   * generated date, source file name and modified date, each followed by a tab.
   */
  protected void updateResultTextInformation(final RulesContext context) {
    context.getResultText()
      .append(kResultHeader)
      .append(" ")
      .append("\t")
      .append(" ")
      .append("\t")
      .append(getGeneratorVersion())
      .append("\t")
      .append(getGeneratedDate())
      .append("\t")
      .append(getSourceFileName())
      .append("\t")
      .append(getModifiedDate())
      .append("\t");
  }

  public List<String> getSubRuleSetsList() {
    return subRuleSets;
  }

  public boolean isSubRuleSet() {
    return isSubRuleSet;
  }

  public void setSubRuleSet(final boolean isSubRuleSet) {
    this.isSubRuleSet = isSubRuleSet;
  }

  public boolean isGlobalsRDODeclared() {
    return isGlobalsRDODeclared;
  }

  public void setIsGlobalsRDODeclared(final boolean isGlobalsRDODeclared) {
    this.isGlobalsRDODeclared = isGlobalsRDODeclared;
  }

  public Map<String, Object> getDataAccessMap() {
    return dataAccessMap;
  }

  public String getDataAccessType(final String dataAccessName) {
    return dataAccessType.get(dataAccessName);
  }

  public void setDataAccessQualifier(final String dataAccessName,
    final String qualifier) {
    dataAccessType.put(dataAccessName, qualifier);
  }

  /**
   * For each name, the first element seen sets its DataItem list and qualifier; later duplicates
   * can only add the name to the immutable list. The qualifier depends on isSubRuleSet, so
   * setSubRuleSet must be called before this method.
   */
  public void fillDataAccessMap(final List<Element> dataAccessElements) {
    for (int i = 0; i < dataAccessElements.size(); i++) {
      final Element dataAccessElement = dataAccessElements.get(i);
      final String dataAccessName =
        dataAccessElement.getAttributeValue("name");

      if (!dataAccessMap.containsKey(dataAccessName)) {
        // For simplification, we put the List<Element> of DataItemNodes
        // against the DataAccess node name for later retrieval of DataItem node
        // elements
        dataAccessMap.put(dataAccessName,
          dataAccessElement.getChildren("DataItem"));
      }
      if (!dataAccessType.containsKey(dataAccessName)) {
        dataAccessType.put(dataAccessName,
          getRDOQualifier(dataAccessElement));
      }
      final String isFinal =
        dataAccessElement.getAttributeValue("final");
      // The name is listed once even when several of its elements are final.
      if (isFinal != null && isFinal.equals("true")
        && !immutableRDOList.contains(dataAccessName)) {
        immutableRDOList.add(dataAccessName);
      }
    }
  }

  /**
   * Globals is always global; outside a sub rule set every other name is local; inside one, the
   * qualifier attribute is used, defaulting to global when absent. The element must carry a name
   * attribute, or the comparison throws.
   */
  private String getRDOQualifier(final Element dataAccessElement) {
    String qualifier = "local";
    final String dataAccessName =
      dataAccessElement.getAttributeValue("name");
    if (dataAccessName.equals("Globals")) {
      qualifier = "global";
    } else if (!isSubRuleSet) {
      qualifier = "local";
    } else {
      final String rdoType = dataAccessElement
        .getAttributeValue("qualifier");
      qualifier = rdoType != null ? rdoType : "global";
    }
    return qualifier;
  }

  /**
   * Adds the data access names of a sub rule set with their qualifiers. Adds only keys not already
   * present, so existing entries are never replaced.
   */
  public void fillDataAccessMap(final RulesRoot subRuleSetRoot) {
    final Map<String, Object> map = subRuleSetRoot.getDataAccessMap();
    final Iterator<Map.Entry<String, Object>> iter = map.entrySet()
      .iterator();
    while (iter.hasNext()) {
      final Map.Entry<String, Object> mapEntry = iter.next();
      final String key = mapEntry.getKey();
      if (!dataAccessMap.containsKey(key)) {
        dataAccessMap.put(key, map.get(key));
        dataAccessType.put(key, subRuleSetRoot.getDataAccessType(key));
      }
    }
  }

  protected List<Object> getImmutableRDOList() {
    return immutableRDOList;
  }

  void setSubRuleSetContextID(final String subRuleSetContextID) {
    this.subRuleSetContextID = subRuleSetContextID;
  }

  String getSubRuleSetContextID() {
    return subRuleSetContextID;
  }

  Set<String> getInputParameters() {
    return getParameters("input");
  }

  Set<String> getOutputParameters() {
    return getParameters("output");
  }

  Set<String> getLocalParameters() {
    return getParameters("local");
  }

  /**
   * Collects, in insertion order, the data access names whose qualifier equals the given type;
   * outside a sub rule set the result is always empty. Example: types A=input, B=output, C=input
   * asked for input give A then C.
   */
  private Set<String> getParameters(final String parameterType) {
    final Set<String> parameters = new LinkedHashSet<String>();

    if (isSubRuleSet) {
      final Set<String> dataAccessNames = dataAccessType.keySet();
      final Iterator iter = dataAccessNames.iterator();
      while (iter.hasNext()) {
        final String dataAccessName = (String) iter.next();
        final String rdoType = dataAccessType.get(dataAccessName);
        if (rdoType.equals(parameterType)) {
          parameters.add(dataAccessName);
        }
      }
    }
    return parameters;
  }

  public String getProductType() {
    return productType;
  }

  public void setProductType(final String productType) {
    this.productType = productType;
  }
}
