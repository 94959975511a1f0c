package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;
import norvora.util.rules.editor.model.tree.RuleSet;

import java.io.Serializable;
import java.util.Map;

/**
 * This class is the superclass of all data items. It is used:
 * <OL>
 * <LI>To provide an interface for all data items<BR>
 * <LI>To hold properties common to all data items<BR>
 * <LI>To allow inheritance of common methods for all data items
 * </OL>
 */
public abstract class ItemBase implements Serializable {

  /*
   * Serial version ID for this class for serialization
   */
  private static final long serialVersionUID = 6676264535808222505L;

  /**
   * Estimate of the expected length of a data item. This is used to calculate
   * the size of the string buffer when building an evidence string.
   */
  private static final int kExpectedTextLength = 150;

  /**
   * This is the string to append between the RDO name and the data item name in
   * the rule variable, if the data item belongs to a bulk retrieval RDO
   */
  private static final String kCurrentElement = ".current.";

  /** The name of the data item */
  private final String name;

  /** The description of the data item */
  private final String description;

  /** The type of the data item */
  private final String dtype;

  /**
   * The name of the code table associated with this data item or a blank string
   * if there is no associated code table
   */
  private final String codeTableName;

  /** Indicates whether this item is shown on URS evidence or not */
  private final boolean visible;

  /** Indicates whether this item can be asked on Assessment */
  private final boolean queryOnAssessment;

  /** Parent ItemGroup RDO */
  private ItemGroup parentGroup;

  /**
   * The loader is transient and is not kept through serialization. loaderName is kept so that
   * Loader.getLoader can obtain a loader again when this field is null.
   */
  private transient Loader loader;

  /**
   * Indicates whether this value is the default value it was given when created
   * (i.e. not yet set)
   */
  private boolean missing;

  /**
   * Indicates whether this item has been added to the evidence used.
   */
  private boolean evidenceAddFlag;

  /**
   * This is the loader name. It is the name the loader object was given when
   * its class was instantiated.
   */
  private final String loaderName;

  /**
   * This contains the qualified name for this data item which will form its
   * rule variable
   */
  private String qualifiedName;

  /**
   * This contains the unified qualified name of the data item.
   */
  private String unifiedQualifiedName;

  /**
   * Sub RuleSet context ID, only used if the data item belongs to a sub RuleSet
   */
  private String subRuleSetContextID = "";

  /**
   * The constructor sets the type of the data item for subclasses.
   * 
   * @param dataType
   *          Data type of this data item
   */
  protected ItemBase(final String dataType) {
    // Items built this way get no parent group, loader or code table. A blank code table and
    // description are stored as a single space.
    this("", "", dataType, null, "", false, false, null);
  }

  /**
   * This constructor is called to create data items.
   * 
   * @param n
   *          Name of the data item
   * @param d
   *          Description of the data item
   * @param t
   *          Type of the data item
   * @param newLoader
   *          Loader for this data item
   * @param ct
   *          Code table for this data item
   * @param v
   *          Boolean indicating if this item should be recorded as evidence
   * @param q
   *          Boolean indicating if this item can be asked on Assessment
   * @param parent
   *          Parent group RDO
   */
  protected ItemBase(final String n, final String d, final String t,
    final Loader newLoader, final String ct, final boolean v, final boolean q,
    final ItemGroup parent) {

    name = n;
    dtype = t;
    visible = v;
    queryOnAssessment = q;
    loader = newLoader;

    // The name is captured now so the loader can still be looked up by name after deserialization
    // clears the transient reference.
    loaderName = (loader == null) ? null : loader.getName();

    // a newly initialized data item is always missing
    missing = true;
    setAddedEvidence(false);

    // Blank description and code table become a single space so that the tab-separated evidence
    // text and assessment arguments never contain an empty field. getCodeTableName therefore
    // returns " " rather than "" when there is no table. Passing null here throws a
    // NullPointerException.
    description = d.equals("") ? " " : d;
    codeTableName = ct.equals("") ? " " : ct;

    // The item registers itself in the parent's child list during construction, so the parent
    // holds it before a subclass constructor finishes.
    if (parent != null) {
      parent.insert(this);
      parentGroup = parent;
    }
  }

  /**
   * Returns the value of a data item without loading its value, but returning
   * it as a String regardless of the type. If data is missing, the default or a
   * 0 value is returned.<BR>
   * Avoid calling this method as it is inefficient.
   * 
   * @return A string representation of the value of the data item
   */
  public abstract String getStringValueNoLoad();

  /**
   * This method resets an item's value back to when it was first created
   * (String-null, Number-0, Boolean-false).
   */
  public abstract void resetItemValue();

  /**
   * Return a string representation of an item's value that can be used in the
   * rule language. A call to {@link #getStringValueNoLoad()} is made to first
   * retrieve a string representation of the value. Maybe over ridden by another
   * data item that also uses a string data type value to implement a value that
   * should be compressed when printed. Therefore a compressed representation of
   * the string value can be used in text that a rule uses
   * 
   * @return A string representation of the value of the data item
   */
  public String getCompressedStringValueNoLoad() {
    return getStringValueNoLoad();
  }

  /**
   * Sets an item's value based on a string representation of that value.
   * 
   * @param dtls
   *          The RulesParameters action to perform the value assignment.
   * @param value
   *          The string value to be assigned to the data item.
   * @throws AppException
   *           If unable to set the value of the data item.
   * @throws InformationalException
   *           If unable to set the value of the data item.
   */
  public abstract void setStringValue(final RulesParameters dtls,
    final String value) throws AppException, InformationalException;

  /**
   * Sets an item's value based on a string representation of that value. This
   * method does not perform an assignment of the value.
   * 
   * @param value
   *          The value to be assigned to the data item.
   * @throws AppException
   *           If unable to set the value of the data item.
   * @throws InformationalException
   *           If unable to set the value of the data item.
   */
  public abstract void setStringValue(final String value) throws AppException,
    InformationalException;

  /**
   * Indicates whether the data item has been loaded or not.
   * 
   * @return <code>true</code> if the data item has not been loaded.
   */
  public boolean isMissing() {
    return missing;
  }

  /**
   * Indicates whether the data item has been added to the evidence broker.
   * 
   * @param evidenceAddedInd
   *          <code>true</code> if it has been added.
   */
  public void setAddedEvidence(final boolean evidenceAddedInd) {
    evidenceAddFlag = evidenceAddedInd;
  }

  /**
   * Loads the item if it has not already been loaded. If the exception was
   * <code>RULES.ID_ASSESSMENTS_STRING</code> it is ignored, otherwise it is
   * re-thrown.
   * 
   * @param dtls
   *          Details required for loading data from the data provider
   * @throws AppException
   *           Thrown if unable to read data from the data provider
   * @throws InformationalException
   *           Informational information that can be returned to the user
   */
  public void loadNoFail(final RulesParameters dtls) throws AppException,
    InformationalException {

    if (isMissing()) {
      try {
        // don't call retrieve() as this will try to display
        // the data item on Assessment
        Loader.getLoader(loader, loaderName).doLoad(dtls);
      } catch (final AppException e) {
        // Only the assessment prompt exception is swallowed. All other load failures propagate.
        if (!e.equals(RULES.ID_ASSESSMENTS_STRING)) {
          throw e;
        }
      }
    }
  }

  /**
   * Returns the name of the data item.
   * 
   * @return The name of the data item
   */
  public String getName() {
    return name;
  }

  /**
   * Returns the fully qualified name of the data item. This provides all
   * information to uniquely determine the data item so that rules using
   * multiple data items with the same name will work properly. This method
   * specifically is used for getting the name that should be used for this data
   * item ito form its rule variable.
   * 
   * @return The qualified name of the data item.
   */
  public String getQualifiedName() {

    /*
     * If we've already determined the qualified name, just return that,
     * otherwise determine it
     */
    if (qualifiedName != null) {

      // The name is cached on first use and never recomputed, so a later setParentGroup does not
      // change it.
      return qualifiedName;
    } else if (getParentGroup() == null) {

      /*
       * If the data item is not part of a group, then the name is just its name
       */
      qualifiedName = name;
    } else {

      /*
       * Append the name of the data item to the name of its parent group and a
       * dot. If the parent group is a bulk loading group insert an additional
       * 'current' object in between
       */
      qualifiedName =
        getParentGroup().getGroupName()
          + ((getParentGroup() instanceof ItemListGroupDtls) ? kCurrentElement
            : ".") + name;
    }
    return qualifiedName;
  }

  /**
   * Returns the unified qualifiedName of the data item, which is the name of
   * the parent group and the name of the data item separated by a dot, or just
   * the name if there is no parent group.
   * 
   * @return The qualified name of the data item.
   */
  public String getUnifiedQualifiedName() {

    // Unlike the qualified name, this never inserts ".current.", so list and plain groups give the
    // same form. It is also cached on first use.
    if (unifiedQualifiedName == null) {
      if (parentGroup == null) {
        unifiedQualifiedName = name;
      } else {
        unifiedQualifiedName = parentGroup.getGroupName() + "." + name;
      }
    }
    return unifiedQualifiedName;
  }

  /**
   * Returns the type of the data item.
   * 
   * @return The data type of the data item
   */
  public String getType() {
    return dtype;
  }

  /**
   * Returns the description of the data item.
   * 
   * @return The description of the data item
   */
  public String getDescription() {
    return description;
  }

  /**
   * Reveals whether the data item can be shown in URS evidence or not.
   * 
   * @return <code>true</code> if the item can be shown
   */
  public boolean isVisible() {
    return visible;
  }

  /**
   * Returns the expected length of a data item. This is used to allocate string
   * buffer sizes to avoid unnecessary memory re-allocation.
   * 
   * @return length of a data item
   */
  public static int getExpectedLength() {
    return kExpectedTextLength;
  }

  /**
   * Reports that the value of a data item has been retrieved
   */
  public void traceValueRetrieved() {

    if (Trace.tracingRules()) {
      final LocalisableString localisedMessage =
        new LocalisableString(RULES.LOG_ID_DATAITEM_RETRIEVE_VALUE);

      localisedMessage.arg(getQualifiedName()).arg(getStringValueNoLoad());
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }
  }

  /**
   * A method which should be invoked by all the data item classes prior to the
   * setting of the data item value. A data item can only be modified if it has
   * not been finalized as part of a quotation. This method will throw an error
   * if the data item value is final, or if it is the description item and
   * already set, and the new value differs from the old one.
   *
   * @param isValueEqual
   *          <code>true</code> if a new value to be set in this data item is
   *          equal to the old value.
   */
  protected void setValuePreProcessing(final boolean isValueEqual) {

    // Once the parent group is final and the item holds a value, only setting an equal value is
    // allowed. Any other value raises a runtime exception that names the item and its group.
    if (isFinalAndValueSet() && !isValueEqual) {
      final AppException e = new AppException(RULES.RUN_ID_DATAITEM_FINAL);

      e.arg(name);
      e.arg(getParentGroup().getGroupName());
      throw new AppRuntimeException(e);
    }
    // The description item of a list group may be set once. Setting a different value after that
    // is rejected.
    if (!isMissing() && isDescriptionItem() && !isValueEqual) {
      final AppException e =
        new AppException(RULES.RUN_ID_DESCRIPTION_ITEM_VALUE);

      e.arg(name);
      throw new AppRuntimeException(e);
    }
  }

  /**
   * This operation assists with validation of the data item value, prior to the
   * set operation. The method determines if the data item has already been set
   * to a final value. A data item is final once it has been finalized during
   * quotation processing.
   * 
   * @return <code>true</code> if the data has been set with a final value.
   */
  private boolean isFinalAndValueSet() {

    // A final group only blocks items that are already set, so missing items in a final group can
    // still be loaded.
    return (getParentGroup() != null) && getParentGroup().isFinal()
      && !isMissing();
  }

  /**
   * A method which should be invoked by all the data item classes after the
   * setting of the data item value.
   */
  public void setValuePostProcessing() {

    /*
     * Indicate that this data item is no longer missing
     */
    setMissing(false);

    /*
     * Report that the value of the data item has been set
     */
    if (Trace.tracingRules()) {
      final LocalisableString localisedMessage =
        new LocalisableString(RULES.LOG_ID_DATAITEM_SET_VALUE);

      localisedMessage.arg(getQualifiedName()).arg("").arg("").arg(getStringValueNoLoad());
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }
  }

  /**
   * Returns the value of a data item first retrieving it from the data provider
   * if necessary, and returning it as a String regardless of the type.<BR>
   * This method should be overridden by a data item that needs to process its
   * data prior to the data item being processed as part of init or assessment
   * modes. For example the data item value needs to be recorded as used
   * evidence
   * 
   * @param dtls
   *          Details required for loading data from the data provider
   * 
   * @return A string representation of the value of the data item
   * @throws AppException
   *           Thrown if unable to read data from the data provider
   * @throws InformationalException
   *           Informational information that can be returned to the user
   */
  public String getStringValue(final RulesParameters dtls) throws AppException,
    InformationalException {

    retrieve(dtls);

    return getStringValueNoLoad();
  }

  /**
   * Finds a boolean indicating if URS evidence has been added to the evidence
   * broker for this data item.
   * 
   * @return True if there is evidence for this data item
   */
  protected boolean isAddedEvidence() {
    return evidenceAddFlag;
  }

  /**
   * Sets the data item to the state of never being loaded. This is especially
   * important for quotation mode and inbetween strategies
   */
  protected void reset() {

    // A finalized, set item cannot be reset. The check runs before clearData so the value is never
    // wiped.
    checkFinalValue();
    clearData();
  }

  /**
   * Checks the final value of the data item. If final, an exception is thrown.
   * 
   * @throws AppRuntimeException
   *           If it already has a finalized value
   */
  protected void checkFinalValue() {

    if (isFinalAndValueSet()) {
      final AppException appException =
        new AppException(RULES.RUN_ID_DATAITEM_FINAL);

      appException.arg(name);
      appException.arg(getParentGroup().getGroupName());
      throw new AppRuntimeException(appException);
    }
  }

  /**
   * Forces the data item to reset the missing data state. It will be reloaded
   * from the data provider later.
   */
  protected void clearData() {

    missing = true;
    setAddedEvidence(false);
    resetItemValue();
  }

  /**
   * Load the data for this item.
   * 
   * @param dtls
   *          Details required for loading data from the data provider
   * @throws AppException
   *           Thrown if unable to read data.
   * @throws InformationalException
   *           Informational information that can be returned to the user.
   */
  protected void load(final RulesParameters dtls) throws AppException,
    InformationalException {
    if (isMissing()) {

      /*
       * Report that the loading of the data item value is about to occur
       */
      if (Trace.tracingRules()) {
        final LocalisableString localisedMessage =
          new LocalisableString(RULES.LOG_ID_DATAITEM_LOADING_START);

        localisedMessage.arg(getQualifiedName());
        Trace.kRulesLogger.info(localisedMessage.getMessage());
      }

      Loader.getLoader(loader, loaderName).doLoad(dtls);

      /*
       * Report that the loading of the data item value has succeeded
       */
      if (Trace.tracingRules()) {
        final LocalisableString localisedMessage =
          new LocalisableString(RULES.LOG_ID_DATAITEM_LOADING_END);

        localisedMessage.arg(getQualifiedName());
        Trace.kRulesLogger.info(localisedMessage.getMessage());
      }

      // A loader may finish without setting this item. That is treated as missing data and
      // reported under the qualified name.
      if (isMissing()) {
        if (Trace.tracingRules()) {
          final LocalisableString localisedMessage =
            new LocalisableString(
              RULES.LOG_ID_DATAITEM_MISSING_WITH_NO_ERR);

          localisedMessage.arg(getName());
          Trace.kRulesLogger.info(localisedMessage.getMessage());
        }
        throw new AppException(RULES.ID_DATAITEM_MISSING).arg(
          getQualifiedName());
      }
    }
  }

  /**
   * Finds the name of the code table associated with the data item, or a blank
   * string if the data item has no associated code table.
   * 
   * @return The name of the code table to be used on Assessment for dropdown
   *         entry or retrieving the table entries, otherwise blank
   */
  public String getCodeTableName() {
    return codeTableName;
  }

  /**
   * Retrieves the parent group RDO for this data item.
   * 
   * @return the parent group for this data item.
   */
  public ItemGroup getParentGroup() {
    return parentGroup;
  }

  /**
   * Sets the parent group RDO for this data item.
   * 
   * @param parent
   *          The parent RDO group.
   */
  protected void setParentGroup(final ItemGroup parent) {
    parentGroup = parent;
  }

  /**
   * This method loads the data for this item from the data provider. If the
   * item is not missing, then this method does nothing.
   * 
   * @param dtls
   *          Details required for loading data from the data provider
   * @throws AppException
   *           Details of a data provider
   * @throws InformationalException
   *           Informational information that can be returned to the user
   */
  protected void loadData(final RulesParameters dtls)
    throws AppException, InformationalException {
    try {
      // If the item has not been loaded, then
      // attempt to load it.
      if (missing) {
        load(dtls);
      }
    } catch (final AppException e) {
      // Only AppException is routed to the failure handler. InformationalException passes straight
      // through.
      handleLoadingFailure(dtls, e);
    }
  }

  /**
   * This method retrieves the data. If necessary, it loads the data from a
   * loader. Then it counts the processing of this data item in the debugger.
   * Then it adds the item as used evidence.
   * 
   * @param dtls
   *          Details required for loading data from the data provider
   * @throws AppException
   *           Details if unable to read data from the data provider
   * @throws InformationalException
   *           Informational information that can be returned to the user
   */
  protected void retrieve(final RulesParameters dtls)
    throws AppException, InformationalException {

    loadData(dtls);
    // Loading happens before the item is counted, so a failed load never reaches the counting
    // step.
    dtls.processDataItem(this);

    RulesContext params = null;
    if (dtls instanceof RulesContext) {
      params = (RulesContext) dtls;
    }

    /*
     * If the evidence has not been provided and the latter is being used on URS
     * Assessment and the item is on the evidence and it is the first time, then
     * throw an exception to the URS Assessment page.
     */

    if (!isAddedEvidence() && (params != null)
      && ((params.getRulesEngineMode() == RulesEngine.kAssessmentPromptNoValues)
        || (params.getRulesEngineMode() == RulesEngine.kAssessmentPromptWithDefaults))
      && queryOnAssessment) {

      final AppException ase = new AppException(RULES.ID_ASSESSMENTS_STRING);

      /*
       * The first argument is the name of the data item.
       */
      ase.arg(name); // position 1
      // In defaults mode the second argument carries the current value as the default. Otherwise a
      // space keeps the argument positions fixed.
      if (params.getRulesEngineMode() == RulesEngine.kAssessmentPromptWithDefaults) {
        ase.arg(getStringValueNoLoad());
      } else {
        ase.arg(" "); // position 2 for path, blank for data items
      }
      // Position 3 is the type and position 4 is the group name. This requires a parent group and
      // throws NullPointerException for an ungrouped item.
      ase.arg(dtype).arg(getParentGroup().getGroupName(params, true)). // position
                                                                       // 4
        arg(description). // position 5
        arg(codeTableName). // position 6
        arg(String.valueOf(visible)); // position 7
      throw ase;
    }
    // Add this item as evidence used
    addEvidenceItem(params);

  }

  /**
   * This method adds an item as an evidence used for both the debugger and the
   * URS.
   * 
   * @param dtls
   *          Details stored from an execution of the rule engine.
   */
  protected void addEvidenceItemUsed(final RulesParameters dtls) {

    if (dtls instanceof RulesContext) {
      final RulesContext params = (RulesContext) dtls;

      // The return value is ignored. The call is made only for its loading side effect on the
      // group's name, and it requires a parent group.
      getParentGroup().getGroupName(params, true);
      params.getEvidenceUsed().addEvidenceItemUsed(params, this);
      setAddedEvidence(true);
    }
  }

  /**
   * This operation will add an item to evidence and to record item the checking
   * for debugging purposes.
   * 
   * @param dtls
   *          Rules details
   */
  public void addEvidenceItem(final RulesParameters dtls) {

    if (dtls instanceof RulesContext) {
      final RulesContext params = (RulesContext) dtls;

      // As above, the group name is resolved for its side effect only, and a null parent group
      // throws here.
      getParentGroup().getGroupName(params, true);
      params.getEvidenceUsed().addEvidenceItem(params, this);
      setAddedEvidence(true);
    }
  }

  /**
   * This method generates a text representation for this data item using group
   * name and description defined as arguments rather than defaults
   * 
   * @param groupName
   *          The name for for parent RDO group
   * @param groupDescription
   *          The description for the parent RDO group
   * @return Evidence text
   */
  protected String getEvidenceText(final String groupName,
    final String groupDescription) {

    // The output is one tab-separated line with seven fields in this order: name, value, type,
    // group name, group description, description, code table and visibility. A null value is
    // written as empty.
    final StringBuffer et = new StringBuffer(kExpectedTextLength);
    final String value = getStringValueNoLoad();

    // Name, value, type
    et.append(name);
    et.append("\t");
    et.append((value == null) ? "" : value);
    et.append("\t");
    et.append(dtype);
    et.append("\t");

    // parentName and its description
    et.append(groupName);
    et.append("\t");
    et.append(groupDescription);
    et.append("\t");

    // data item description, code table, visibility
    et.append(description);
    et.append("\t");
    et.append(codeTableName);
    et.append("\t");
    et.append(String.valueOf(visible));
    et.append("\n");

    return et.toString();
  }

  /**
   * Returns the evidence string for a data item
   * 
   * @param dtls
   *          Details stored based on the execution of an rule engine.
   * @return A string describing the data item for use in evidence broker
   * @throws AppException
   *           Details if unable to read data from the data provider
   * @throws InformationalException
   *           Informational information that can be returned to the user
   */
  public String getEvidenceText(final RulesParameters dtls)
    throws AppException, InformationalException {

    // The cast assumes a RulesContext. Any other RulesParameters throws ClassCastException.
    final RulesContext params = (RulesContext) dtls;
    final String parentGroupName =
      getParentGroup().getGroupName(params, true);
    final String parentGroupDisplayName =
      getParentGroup().getRDODisplayName(params, true);

    return getEvidenceText(parentGroupName, parentGroupDisplayName);
  }

  /**
   * Changes whether a data item is in a missing state.
   * 
   * @param newMissing
   *          Indicates whether the data item is in a missing state.
   */
  protected void setMissing(final boolean newMissing) {

    missing = newMissing;
    if (Debuggable.isDebuggingRules()) {
      Debuggable.evidenceItemChanged(this);
    }
  }

  /**
   * This method handles any exceptions that occur to the data load.
   * 
   * @param dtls
   *          Details required for loading data from the data provider
   * @param exception
   *          The item exception
   * @throws AppException
   *           Details if unable to read data from the data provider
   * @throws InformationalException
   *           Informational information that can be returned to the user
   */
  private void handleLoadingFailure(final RulesParameters dtls,
    final AppException exception) throws AppException, InformationalException {

    // For parameters that are not a RulesContext, the original exception is always rethrown
    // unchanged.
    if (dtls instanceof RulesContext) {
      final RulesContext params = (RulesContext) dtls;
      // Since the load failed, then reset this value
      setAddedEvidence(false);

      /*
       * If the evidence is being used on URS Assessment, then throw an
       * exception to the URS Assessment page.
       */

      if ((params.getRulesEngineMode() == RulesEngine.kAssessmentPromptAsRequired)
        || (params.getRulesEngineMode() == RulesEngine.kAssessmentPromptNoValues)
        || (params.getRulesEngineMode() == RulesEngine.kAssessmentPromptWithDefaults)) {

        final ItemGroup parent = getParentGroup();
        final String theGroupName = parent.getGroupName(params, true);

        final AppException ase =
          new AppException(RULES.ID_ASSESSMENTS_STRING);

        /*
         * The first argument is the name of the data item.
         */
        ase.arg(name). // position 1 - name of item
          arg(" ").// position 2 - path of group, blank for item
          arg(dtype). // position 3 - data type of item
          arg(theGroupName). // position 4 - group name
          arg(description). // position 5 - item description
          arg(codeTableName). // position 6 - the code table name
          arg(String.valueOf(visible)); // position 7 - visibility of item
        throw ase;
      }

      // In quotation or simulation mode, missing data is reported with the localized description
      // followed by the qualified name in brackets.
      if (exception.equals(RULES.ID_DATAITEM_MISSING)) {
        if (params.getRulesEngineMode() == RulesEngine.kQuotation
          || params.getRulesEngineMode() == RulesEngine.kSimulation) {
          final String localisedDescription =
            RuleSet.getTextInUserLanguage(description);

          final String fullDescription =
            localisedDescription + " " + "(" + getQualifiedName() + ")";
          // Throw informational for missing data due to quotation/simulation
          throw new AppException(RULES.ID_DATAITEM_MISSING_QUOTE).arg(
            fullDescription);
        }
      }
    }
    // Throw the exception below so that it may
    // be handled manually
    throw exception;
  }

  /**
   * This lookups the index value of a data item for the context specified. The
   * lookup goes from present depth to the outermost depth until a value is
   * located for this data item.
   * 
   * @param context
   *          The details of the context
   * @return The index value of the data item
   * @throws AppException
   *           Details if unable to read data from the data provider
   */
  public int getIndex(final RulesContext context) throws AppException {

    String itemQualifiedName = getUnifiedQualifiedName();
    // The lookup uses the unified name, without ".current.", and searches from the current context
    // outward to the parent contexts.
    Integer indexObject = getIndex(context, itemQualifiedName);

    if (indexObject == null) {
      final AppException ae = new AppException(RULES.ID_DATAITEM_NOT_FOUND);

      ae.arg(itemQualifiedName);
      throw ae;
    }

    return indexObject.intValue();
  }

  /**
   * This method lookups the index value of a unified name starting from the
   * current depth traversing to the outermost depth until it locates the value.
   * 
   * @param context
   *          The rules context to get the index of the unified name data item.
   * @param itemQualifiedName
   *          The unified name of the item.
   * @return The index to the data item name or null if not found.
   * @throws AppException
   *           If an unexpected error occurs.
   */
  public static Integer getIndex(final RulesContext context,
    final String itemQualifiedName) throws AppException {

    final Map<String, Integer> mapNameToIndex =
      context.getIndexedDataItemNames();
    Integer indexObject = mapNameToIndex.get(itemQualifiedName);

    // The recursion ends at the first context that has the name or at the outermost context, whose
    // parent is null. Inner contexts take precedence over outer ones.
    if ((indexObject == null) && (context.getParentContext() != null)) {
      indexObject = getIndex(context.getParentContext(), itemQualifiedName);
    }
    return indexObject;
  }

  /**
   * This method returns the description item value for the data item. If this
   * parent item has not been set up as being contained within a bulk retrieval
   * RDO with a description item, then this will throw an exception.
   * 
   * @return The description item value
   * @throws AppException
   *           Details if inappropriate for a parent group to have a description
   */
  public String getDescriptionItemValue() throws AppException {

    // Make sure this data item has been set up correctly
    if ((getParentGroup() == null)
      || !(getParentGroup() instanceof ItemListGroupDtls)) {

      // This will be an error in the setup of the rules definitions
      final AppException ae =
        new AppException(RULES.ID_NO_DATAITEM_DESCRIPTION);

      // The qualifiedName field is used directly, so it is null if getQualifiedName was never
      // called.
      ae.arg(qualifiedName);
      throw ae;
    }

    // Get the list entry record number of the parent group
    final ItemListGroupDtls listRDO =
      (ItemListGroupDtls) getParentGroup();

    // For a list group the description value is the parent's list entry record number.
    return listRDO.getListEntryRecordNo().getStringValueNoLoad();
  }

  /**
   * This method returns true if the current data item is marked as the
   * "description item" in case it is part of a bulk retrieval RDO.
   * 
   * @return true if this data item is the "description item"
   */
  public boolean isDescriptionItem() {
    if ((parentGroup != null) && parentGroup.isListGroup()) {
      final ItemListGroupDtls parentListGroup =
        (ItemListGroupDtls) parentGroup;
      // The test uses identity, not equals, so only the exact item instance counts.
      return this == parentListGroup.getDescItem();
    }
    return false;
  }

  /**
   * This method retrieves the loader associated with the data item
   * 
   * @return loader The loader associated with this data item.
   */
  public Loader getLoader() {
    return loader;
  }

  /**
   * Initialises evidence for a item.
   * 
   * @param context
   *          The rules context.
   */
  public void initialiseEvidence(final RulesContext context) {

    addEvidenceItemUsed(context);

    // The sub rule set ID is copied only after the item is added as evidence used.
    subRuleSetContextID = context.getSubRuleSetContextID();
  }

  /**
   * Returns the subRuleSetContextID, only used if the data item belongs to a
   * sub Ruleset.
   * 
   * @return the subRuleSetContextID field value.
   */
  public String getSubRuleSetContextID() {
    return subRuleSetContextID;
  }

  /**
   * Sets the subRuleSetContextID.
   * 
   * @param subRuleSetContextID
   *          the subRuleSetContextID to set.
   */
  public void setSubRuleSetContextID(String subRuleSetContextID) {
    this.subRuleSetContextID = subRuleSetContextID;
  }

}
