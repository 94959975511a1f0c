package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.nio.charset.Charset;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import org.jdom.Document;
import org.jdom.Element;

/**
 * Cache of rules trees. The root node of a rules tree is built from the
 * JDOM document of a rule set the first time it is requested and is then
 * stored in the cache, keyed by name space and rule set identifier.
 * 
 * If the cache already contains a rules tree for the rule set identifier
 * entered then the cached tree is returned, so there is no need to create
 * it again.
 */

public final class RuleSetCache {
  
  /**
   * The hash table containing the rule sets
   */
  private static final Map<String, RulesRoot> kRuleSetsMap =
    new Hashtable<String, RulesRoot>();
  
  /**
   * private constructor to stop any instantiation of this class
   */
  private RuleSetCache() {
  
  }
  
  /**
   * This returns the respective root node of the rules tree for the supplied
   * rule set identifier.
   * 
   * @param ruleSetIdentifier
   *          The identifier for a rule set
   * @param context
   *          The rules module context
   * @return The rule tree associated with that rule set identifier
   * @throws AppException
   *           The exception if the identifier does not exist
   */
  public static synchronized RulesRoot getDynamicRulesRoot(
      String ruleSetIdentifier, RulesContext context)
      throws AppException, InformationalException {
    // An empty context ID is passed, so sub-rulesets loaded this way have no context prefix.
    return getDynamicRulesRoot(ruleSetIdentifier, context, "");
  }
  
  
  /**
   * This returns the respective root node of the rules tree for the supplied
   * rule set identifier.
   * 
   * @param ruleSetIdentifier
   *          The identifier for a rule set
   * @param context
   *          The rules module context
   * @param subRuleSetContextID ID that can be used to identify the context
   *          from which a sub-ruleset should be (re)executed.
   *          The unique sub-ruleset identifier will be concatenated onto this.
   * @return The rule tree associated with that rule set identifier
   * @throws AppException
   *           The exception if the identifier does not exist
   */
  public static synchronized RulesRoot getDynamicRulesRoot(
      String ruleSetIdentifier, RulesContext context, String subRuleSetContextID)
      throws AppException, InformationalException {
    // A null context falls back to a fresh context for its name space and external access.
    RulesContext param = context == null ? new RulesContext() : context;
    return getDynamicRulesRoot(ruleSetIdentifier,subRuleSetContextID,
        param.getNameSpace(), param.getExternalAccess());
  }

  /**
   * This returns the respective root node of the rules tree for the supplied
   * rule set identifier.
   * 
   * @param ruleSetIdentifier
   *          The identifier for a rule set
   * @param subRuleSetContextID ID that can be used to identify the context
   *          from which a sub-ruleset should be (re)executed.
   *          The unique sub-ruleset identifier will be concatenated onto this.
   * @param nameSpace The name space of the RuleSet.
   * @param externalAccess The rules externalAccess to be used in the case of the
   *   the ruleset not already being in the cache.
   * @return The rule tree associated with that rule set identifier
   * @throws AppException The exception if the identifier does not exist
   */
  public static synchronized RulesRoot getDynamicRulesRoot(
      String ruleSetIdentifier, String subRuleSetContextID, String nameSpace, 
      ExternalAccess externalAccess)
      throws AppException, InformationalException {

    RulesRoot rulesRootObj;
    
    // The cache key joins the name space and the ID with no separator, so removal must use the
    // same combined form.
    Object l_ruleSetObj = kRuleSetsMap.get(nameSpace + ruleSetIdentifier);

    if (l_ruleSetObj != null) {
      rulesRootObj = (RulesRoot) l_ruleSetObj;
    } else {
      Document ruleSetDocument = RuleSetCache.getRuleSetJDOMDocument(
          externalAccess, ruleSetIdentifier);
      // Sub rule sets it links to are loaded through the same name space and access.
      RulesContext context = new RulesContext();
      context.setNameSpace(nameSpace);
      context.setExternalAccess(externalAccess);
      rulesRootObj = getNonCachedDynamicRulesRoot(ruleSetIdentifier,
          ruleSetDocument, context);
      // The context ID is fixed when the tree is first cached; later calls with another context ID
      // get the cached tree unchanged.
      String contextID = subRuleSetContextID;
      if (rulesRootObj.isSubRuleSet()
          && !((SubRuleSet)rulesRootObj).isLocalContext()) {
        // Only local-context sub-rulesets keep the caller's context ID; all others share the empty
        // one.
        contextID = "";
      }
      rulesRootObj.setSubRuleSetContextID(contextID);
      // Must run after setSubRuleSetContextID, because the data item hashes include that ID.
      createDataItemsIndex(rulesRootObj);
      kRuleSetsMap.put(nameSpace + ruleSetIdentifier, rulesRootObj);
    }

    return rulesRootObj;
  }
  
/**
 * Generates a map of all RDOS and data items in the ruleset, also placed in
 * the ruleset root object. These will be used at runtime for rule 
 * optimisation.
 * 
 * @param rootObj the RulesRoot object
 */
private static void createDataItemsIndex(RulesRoot rootObj) {
  //index to unique variable within ruleset
  int index = 1;
  //Represents the returned maps
  RulesRoot.DataItemMaps resultMaps = new  RulesRoot.DataItemMaps();
  //gets the names of all rdos in the ruleset
  List<String> dataAccessNames = rootObj.getDataAccessNames();
  //Map of data access name to list of elements containing data items-
  //used for getting the RDO name and data item name
  Map<String, Object> dataAccessAndDataItemsMap = rootObj
      .getDataAccessMap();
  
  //loop through the map of rdo name -> data items
  Iterator<Map.Entry<String, Object>> dataAccessIter = 
    dataAccessAndDataItemsMap.entrySet().iterator();
  while (dataAccessIter.hasNext()) {
   //Get rdo name
   Map.Entry<String, Object> mapEntry = dataAccessIter.next();
   String rdoName = mapEntry.getKey();
   
   //add the rdo to the dataAccesNames list if it isn't already
   if (!dataAccessNames.contains(rdoName)) {
     // RDOs found only in the data access map are added to the names list of the root.
     dataAccessNames.add(rdoName);
   }
   
   //get data items for the rdo
   Iterator<Element> dataItemsIterator = ((List) mapEntry
       .getValue()).iterator();
   //iterate through data items
   while (dataItemsIterator.hasNext()) {
     //get data item name
     String dataItemName = dataItemsIterator.next()
         .getAttributeValue("name"); //$NON-NLS-1$
     
     //Add to the result hashmap- make the key a string e.g.
     //'rdo.dataitem' example 'Applicant.Surname'. The index is generated
     //by combining the subruleset context, rdo name and variable name.
     resultMaps.addItem(
         (rdoName+ "." + dataItemName), //$NON-NLS-1$
         generateDataItemIndex(rdoName, dataItemName, 
             rootObj.getSubRuleSetContextID()),
             rootObj.getSubRuleSetContextID(), index
         );
     // Positions are numbered from 1 and run across all RDOs, in the map's iteration order.
     index++;
   }
  }
  //place in the RulesRoot object
  rootObj.setDataItemIndexes(resultMaps);
}

/**
 * Generate an index for this variable using subruleset id, RDO name
 * and data item name- this will be used as part of the key
 * in the hashmap at runtime.
 * 
 * 
 * @param rdoName the rdo name
 * @param dataItemName the data item name
 * @param subRuleSetContextID the sub rulesetContext id
 * 
 * @return the index aka the hashmap key
 */
private static int generateDataItemIndex(String rdoName,
    String dataItemName, String subRuleSetContextID) {
  
  //Create a combined String
  String combinedName = subRuleSetContextID + "." + rdoName + "."  //$NON-NLS-1$ $NON-NLS-2$
  + dataItemName;
  //Use the default Charset to get the bytes.
  byte[] bytes = combinedName.getBytes(Charset.defaultCharset());
  
  //The checksum algorithm that defines how the number 
  //is generated.
  Checksum checksum = new CRC32();
  
  //generates a value from the combinedName string
  checksum.update(bytes, 0, bytes.length);
  
  //return the result
  return (int) checksum.getValue();
}
  
  /**
   * This returns respective non cached root node of the rules tree for the
   * supplied rule set identifier.
   * 
   * @param context
   *          The rules module context
   * @param ruleSetIdentifier
   *          The identifier for a rule set
   * @return The rules root object
   * @throws AppException
   *           The exception if the identifier does not exist
   */
  public static RulesRoot getNonCachedDynamicRulesRoot(
      RulesContext context, String ruleSetIdentifier)
      throws AppException, InformationalException {
    Document doc = RuleSetCache.getRuleSetJDOMDocument(context
        .getExternalAccess(), ruleSetIdentifier);
    return getNonCachedDynamicRulesRoot(ruleSetIdentifier, doc, context);
  }
  
  /**
   * This returns respective non cached root node of the rules tree for the
   * supplied rule set identifier.
   * 
   * @param ruleSetIdentifier
   *          The identifier for a rule set
   * @param ruleSetDocument  The document represenation of the rule set
   * @param context The context whose name space and access load any sub rule sets
   * @return The rules root object
   * @throws AppException
   *           The exception if the identifier does not exist
   */
  private static RulesRoot getNonCachedDynamicRulesRoot(
      String ruleSetIdentifier, 
      Document ruleSetDocument, RulesContext context) throws AppException,
      InformationalException {

    try {
      RulesRoot rulesRootObj = RulesObjectFactory.getRoot(ruleSetDocument, context);
      if (rulesRootObj == null) {
        throw new AppException(RULES.ID_UNKNOWN_RULESET)
            .arg(ruleSetIdentifier);
      }
      return rulesRootObj;
    } catch (NumberFormatException e) {
      throw new AppException(RULES.ID_UNKNOWN_RULESET)
          .arg(ruleSetIdentifier);
    }
  }

  /**
   * This returns the the JDOM representation of the rule set content for the
   * supplied ruleset identifier.
   * 
   * @param externalAccess
   *          The external access
   * @param ruleSetIdentifier
   *          The identifier for a rule set
   * @return The ruleset JDOM document
   * @throws AppException
   *           The exception if the identifier does not exist
   */
  private static Document getRuleSetJDOMDocument(
      ExternalAccess externalAccess,
      String ruleSetIdentifier)
    throws AppException, InformationalException {

    Document doc = null;
    ExternalAccess ea = externalAccess;
    
    if(ea==null) {
       // Without a supplied access, the read-only implementation is used.
       ea = RuleSetAccessFactory.createRuleSetAccess(true);
     }
    doc = ea.getRuleSet(ruleSetIdentifier).getDocument();
    if (doc == null) {
      throw new AppException(RULES.ID_UNKNOWN_RULESET).arg(ruleSetIdentifier);
    }
    return doc;
  }

  /**
   * This calls the rules framework method to initialise the data items from the
   * input data passed by the user. This must be done before rule evaluation. Any
   * data items not initialised here will be initialised with type default values
   * at the first point of use.
   * 
   * @param rulesRoot
   *          The root object of the rules tree
   * @param context
   *          The rule set context containing all of the data to be used.
   */
  public static void initDataHashMap(RulesRoot rulesRoot, RulesContext context) {

    List<ItemGroup> rdoList = rulesRoot.getItemGroups(context);

    if (rdoList == null) {
      return;
    }

    if (!rdoList.isEmpty()) {
      for (Iterator<ItemGroup> i = rdoList.iterator(); i.hasNext();) {

        ItemGroup itemGroup = i.next();

        // List groups are skipped here; their items are registered per iteration by the list group
        // itself.
        if (!itemGroup.isListGroup()) {
          itemGroup.registerItemsAsCurrent(context);
        }
      }
    }
  }

  /**
   * This returns a boolean value indicating whether the specified
   * ruleset is in the cache or not.
   * 
   * @param ruleSetID - the ruleset ID to check
   * @return - true if the cache contains the ruleset, false otherwise.
   */
  public static synchronized boolean isRuleSetInCache(final String ruleSetID) {
    return kRuleSetsMap.containsKey("re:" + ruleSetID); //$NON-NLS-1$
  }

  /**
   * Prefixes the given {@code ruleSetID} with "re:" and removes that rule set from cache.
   * If ruleset does not exist in cache then operation is ignored.
   * 
   * @param ruleSetID - the unique rule set id
   */
  public static synchronized void removeRuleSetFromCache(final String ruleSetID) {
    // Only the entry whose full key is "re:" plus this ID is removed.
    kRuleSetsMap.remove("re:" + ruleSetID); //$NON-NLS-1$
  }

  /**
   * Removes all rule sets from cache.
   */
  public static synchronized void clearCache() {
    kRuleSetsMap.clear(); 
  }

}
