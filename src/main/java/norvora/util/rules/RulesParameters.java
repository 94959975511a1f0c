package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.Configuration;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * This is a storage class for parameters used during the Rules Processing.
 * This stores the state of all working of the rules processing. It can simply
 * be new'd when running rules.
 */
public class RulesParameters implements Serializable {

  /**
   * Serial Version UID
   */
  private static final long serialVersionUID = 1L;

  /**
   * For loading areas.
   */
  private final Set<String> loadingSet;

  /**
   * To prevent recursive loading of objects
   */
  private final Set<String> loadedSet;

  /**
   * To prevent recursive loading of itemListGroup wildCards
   */
  private final Set<ItemListGroupDtls> loadingGroupNameSet;

  /**
   * Whether we need more information for a full determination.
   */
  private boolean indNeedInfo;

  /**
   * is the calculation date inclusive or exclusive in DateRanges
   */
  private final boolean indIsCalculationDateIncludedInDateRange;

  /**
   * The Root Data Objects intialized. RDOs are initialized on the fly as they
   * are referenced.
   */
  private final Map<String, ItemGroup> rdosUsed = new HashMap<String, ItemGroup>();

  protected Map<String, ItemGroup> getRDOsUsed() {
    return rdosUsed;
  }

  private final Map<String, ItemBase> dataItems = new HashMap<String, ItemBase>();

  /**
   * Creates an empty parameter store.
   */
  public RulesParameters() {

    loadingSet = new HashSet<String>();
    loadedSet = new HashSet<String>();
    loadingGroupNameSet = new HashSet<ItemListGroupDtls>();

    indNeedInfo = false;
    // Read once when the store is created, so a later configuration change only affects new
    // parameter stores; the default is true, meaning the calculation date counts as inside a date
    // range.
    indIsCalculationDateIncludedInDateRange = Configuration
        .getBooleanProperty("norvora.rules.date.range.includes.calculation.date",
            true);

  }

  /**
   * Hook invoked before a data item is processed; currently does nothing.
   * 
   * @param itemBase
   *          The data item to be processed.
   * 
   * @throws AppException
   * @throws InformationalException
   */
  void processDataItem(final ItemBase itemBase) throws AppException,
      InformationalException {
  }

  /**
   * Is the datum currently being loaded?<br>
   * loading is used to prevent infinite recursion loops. <br>
   * E.G. A Loads Itself E.G. A Loads B Loads A
   * 
   * @param loader
   *          Loader to check for state of being loaded
   * 
   * @return true if the name is present
   */
  public boolean isLoading(final Loader loader) {

    // Matching is by loader name, so two different loaders with the same name share one loading
    // state.
    return loadingSet.contains(loader.getName());
  }

  /**
   * Couples with @link{isLoading} for optimizing getting overhead of dataItems.
   * 
   * @param itemListGroupDtls
   *          Loader to check for state of being loaded
   * 
   * @return true if the name is present
   */
  public boolean isLoadingGroupName(final ItemListGroupDtls itemListGroupDtls) {

    // Unlike loaders, group details are matched by the set's equality on the details object
    // itself, not by a name.
    return loadingGroupNameSet.contains(itemListGroupDtls);
  }

  /**
   * Is the datum currently loaded?<br>
   * loaded is used to prevent infinite recursion
   * 
   * @param loader
   *          loaderName to check for state of being loaded
   * 
   * @return true if the name is present
   */
  public boolean isLoaded(final Loader loader) {

    return loadedSet.contains(loader.getName());
  }

  /**
   * Set the datum currently being loaded. Loading is used to prevent recursion
   * 
   * @param loader
   *          Loader to set or reset to be loaded
   * @param loaded
   *          if true the name will be added, else the name will be removed.
   */
  public void setLoaded(final Loader loader, final boolean loaded) {

    // Adding a name that is already present, or removing one that is absent, leaves the set
    // unchanged, so calls need not be paired exactly; one removal clears the name however many
    // times it was added.
    if (loaded) {
      if (!loadedSet.add(loader.getName())) {
        // a repeated add is ignored
      }
    } else {
      loadedSet.remove(loader.getName());
    }
  }

  /**
   * Set the datum currently being loaded. Loading is used to prevent recursion
   * 
   * @param loader
   *          Loader to set or reset to be Loading
   * @param loading
   *          if true the name will be added, else the name will be removed.
   */
  public void setLoading(final Loader loader, final boolean loading) {

    if (loading) {
      // Callers should set this before loading and clear it afterwards, so that a loader reached
      // again during its own load (A loads A, or A loads B loads A) can be detected through
      // isLoading.
      loadingSet.add(loader.getName());
    } else {
      loadingSet.remove(loader.getName());
    }
  }

  /**
   * Set the datum currently being loaded. Loading is used to prevent recursion
   * 
   * @param itemListGroupDtls
   *          Loader to set or reset to be Loading
   * @param loading
   *          if true the name will be added, else the name will be removed.
   */
  public void setLoadingGroupName(final ItemListGroupDtls itemListGroupDtls,
    final boolean loading) {

    if (loading) {
      loadingGroupNameSet.add(itemListGroupDtls);
    } else {
      loadingGroupNameSet.remove(itemListGroupDtls);
    }
  }

  /**
   * Get direct access to the data being generated during the run.
   * 
   * @return the data.
   */
  public Map<String, ItemBase> getData() {

    // The live map is returned, so changes made by callers show up directly in this run's state.
    return dataItems;
  }

  /**
   * utility function - are the rdo's this data item belongs to already
   * initialized?
   * 
   * @param rdoName
   *          the rdo name; null yields false.
   * 
   * @return true if the rdo is already initialized.
   */
  public boolean isRDOInitialized(final String rdoName) {

    // A null name is reported as not initialized rather than being passed to the map lookup.
    return rdoName == null ? false : rdosUsed.containsKey(rdoName);

  }

  /**
   * Get the date range calculate mode. Required to ascertain if inclusive or
   * exclusive will be used for calculations within date ranges.
   * 
   * @return rules configuration mode.
   */
  boolean isCalculationDateIncludedInDateRange() {

    return indIsCalculationDateIncludedInDateRange;
  }

  // / <summary>
  // / Add the RDO to the list of rdos currently used.
  // / </summary>
  // / <param name="rdo">the rdo to add</param>
  // / <param name="preinitialized">true if pre-iniilized</param>
  // / <returns>true if opertion added something</returns>
  public boolean addRDO(final ItemGroup rdo, final boolean preinitialized) {

    // a preinitialized rdo is not marked as initialized internally
    rdo.setRDOInitializedInternally(!preinitialized);
    // A second RDO with the same group name replaces the first, and false is returned; the flag on
    // the new RDO is still set before the replacement.
    return rdosUsed.put(rdo.getGroupName(), rdo) == null;

  }

  // / <summary>
  // / Get list of rdos that we initialized in Rules (this excludes those that
  // / were initialised from before)
  // / </summary>
  // / <returns>the rdos initialized internally</returns>
  public List<ItemGroup> getReturnableRDOs() {

    // Only RDOs flagged as initialized internally, meaning added with preinitialized false, are
    // returned; the order follows the hash map and is not stable.
    final List<ItemGroup> returnList = new LinkedList<ItemGroup>();

    for (final Iterator<ItemGroup> i = rdosUsed.values().iterator(); i.hasNext();) {
      final ItemGroup rdo = i.next();

      if (rdo.isRDOInitializedInternally()) {
        returnList.add(rdo);
      }
    }
    return returnList;

  }

  /**
   * Get an RDO definition by it's dot concatenated name.
   * 
   * @param name
   *          name
   * @return rdo
   */
  public ItemGroup getRDO(final String name) {

    return rdosUsed.get(name);

  }

  /**
   * isInfoNeeded?
   * 
   * @return true if information is needed to make a decision
   */
  public boolean isInfoNeeded() {

    return indNeedInfo;
  }

  /**
   * Sets whether more information is needed to make a decision.
   * 
   * @param indNeedInfo
   *          set to true if information is needed to make a decision.
   */
  public void setInfoNeeded(final boolean indNeedInfo) {

    this.indNeedInfo = indNeedInfo;
  }

}
