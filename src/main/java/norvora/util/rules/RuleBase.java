package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * This is the rule base class representing a single assessment such as
 * a boolean expression or an assignment, or a group such as a a set of assessments combined by And, Or, etc.
 *
 */
public abstract class RuleBase {

  /**
   * Start delimiter character for interpolated string
   */
  protected static final char kStartDelimiter = '<';

  /**
   * End delimiter character for interpolated string
   */
  protected static final char kEndDelimiter = '>';
  
  /**
   * Extra capacity added when setting the string length of the result text.
   */
  protected static final int kResultTextStringBufferFactor = 30;

  /**
   * String value for "TRUE"
   */
  protected static final String kTrue = "T";

  /**
   * String value for "FALSE"
   */
  protected static final String kFalse = "F";
  
  /**
   * String value for "SUCCEEDED"
   */
  protected static final String kSucceeded = "S";

  /**
   * String value for "FAILED"
   */
  protected static final String kFailed = "F";
  
  private static final String kListGroupDescription = "description";
  
  /**
   * The financial component type
   */
  private String financialComponentType;

  /**
   * The priority
   */  
  private long priority;
  
  /**
   * The objective ID
   */  
  private String objectiveID;
  
  /**
   * Value holder for the rule or rule tree's labels.
   */
  private final RuleLabels labels;
  
  /**
   * List of data items referenced in label attribute
   */
  private List<String> dataItemsReferencedInLabel;
  
  /**
   * Used to indicate to a rule whether a list loop is active and if so the index
   */
  private LinkedList<Tag> tagList;

  /**
   * Child rules and rule groups of this rule
   */
  private final LinkedList<RuleBase> rulesList;
  
  /**
   * Unique identifier of rule
   */
  private String ruleId;
  
  /**
   * The xml node ID in rule rule tree XML
   */
  private String xmlNodeId;
  
  /**
   * The xml parent ID in rule rule tree XML
   */  
  private String xmlParentNodeId;
  
  /**
   * Constructs a RuleBase with the RuleLabels for this rule or rule group,
   * together with its priority and objective ID.
   */  
  public RuleBase(final RuleLabels newLabels, long priority, String objectiveID) {

    this.labels = newLabels;
    this.priority = priority;
    this.objectiveID = objectiveID;
    this.rulesList = new LinkedList<RuleBase>();
  }  
      
  /**
   * Priority defaults to 0 and objective ID to null with this constructor.
   */
  public RuleBase(final RuleLabels newLabels) {

    this.labels = newLabels;
    this.rulesList = new LinkedList<RuleBase>();
  }
  
  /**
   * Get the financial component type
   *
   * @return The financial component type, such as "EARNED_INCOME"
   */
  public String getFinancialCompoentType() {
	  
    return this.financialComponentType;
  }
  
  /**
   * Get the priority
   *
   * @return The priority
   */  
  public long getPriority() {
    
      return this.priority; 
  }
  
  /**
   * Get the objective ID
   *
   * @return The objective ID
   */    
  public String getObjectiveID() {
    
      return this.objectiveID;
  }

  
  /**
   * Gets the rule or rule tree's labels.
   *
   * @return The RuleLabels holder for this rule.
   */
  public RuleLabels getLabels() {

    return this.labels;
  }

  public List<Tag> getTagList() {

    return this.tagList;
  }
  
  /**
   * Invokes the rule.
   * 
   * @param context contains cached data values and the most recent result
   * 
   * @return true if the rule passed, or else false
   * 
   * @throws AppException Application level error
   * @throws InformationalException Informational error 
   */
  public abstract boolean invoke(RulesContext context)
                                           throws AppException,
                                                  InformationalException;

  public abstract boolean invokeAssessment(RulesContext context)
                                            throws AppException,
                                                   InformationalException;
  
  
  public boolean execute(RulesContext context) throws AppException,
      InformationalException {

    return execute(context, true);
  }

  
  /**
	 * Extract the items referenced and invokes the assessment of this rule
	 * 
	 * @param context
	 *          contains cached data values and the most recent result
	 * @param updateResult
	 *          if true, then this rule's result text will be appended to the 
	 *  			context's result text. If false, then this rule will not add its
	 *  			result text to the context's result text.
	 * 
	 * @return true if the rule succeeds or else false
	 * 
	 * @throws AppException
	 *           Application level error
	 * @throws InformationalException
	 *           Informational error
	 */
  public boolean execute(final RulesContext context, final boolean updateResult)
                                             throws AppException,
                                                    InformationalException {

    // Perform pre invocation processing such as the expected
    // result, compute results and textual substitutions if
    // debugging is enabled etc.
    if (context.isDebuggingRules()) {

      Debuggable.ruleBefore(this);
    }

    // Invoke the rule
    boolean result = invoke(context);

    // Label items are registered after invoke and before the result text is written, so they
    // appear in the items-used column.
    registerDataItemsUsedInLabel(context);

    /*
     * Perform post invocation processing such as flagging if the result matched
     * what was expected & the textual substitutions have taken place when
     * debugging.
     */
    if (context.isDebuggingRules()) {

      Debuggable.ruleAfter(this, result);
    }

    if (updateResult) {
      if (context.isFullTextEnabled()) {
        updateResultText(context, result);
      }
    }

    return result;
  }

  protected void registerDataItemsUsedInLabel(RulesContext context) throws AppException, InformationalException{

    // Rules with no label references skip this step; a null list and an empty list behave the
    // same.
    if(dataItemsReferencedInLabel == null)
      return;
    
    Iterator<String> dataItemNamesIterator = dataItemsReferencedInLabel.iterator();
    ItemBase itemBase = null;
    String itemName = null;
    
    while(dataItemNamesIterator.hasNext()){
      
      itemName = dataItemNamesIterator.next();
      
      // Fetching each referenced item's string value after invoke makes sure label items are
      // evaluated, so they are recorded as used before the result text is built; names absent from
      // the data are ignored.
      itemBase = context.getData().get(itemName);
      if(itemBase != null){ 
      itemBase.getStringValue(context);
      }
    }
    
  }
  
  /**
   * Executes the assessment of this rule.
   *
   * @param context
   *          contains cached data values and the most recent result
   *
   * @return true if the rule succeeds or else false
   *
   * @throws AppException
   *           Application level error
   * @throws InformationalException
   *           Informational error
   */
  public boolean executeAssessment(final RulesContext context)
                                            throws AppException,
                                                   InformationalException {

    return this.executeAssessment(context, true);
  }

  /**
   * Executes the assessment of this rule and indicates whether the rule's
   * result text should be added to the results stringbuffer.
   *
   * @param context
   *          contains cached data values and the most recent result
   * @param updateResult
   *          if true, then this rule's result text will be appended to the 
   *  			context's result text. If false, then this rule will not add its
   *  			result text to the context's result text.
   *
   * @return true if the rule succeeds or else false
   *
   * @throws AppException
   *           Application level error
   * @throws InformationalException
   *           Informational error
   */
  public boolean executeAssessment(final RulesContext context,
                                   final boolean updateResult)
                                            throws AppException,
                                                   InformationalException {

    // Invoke the rule
    if (context.isDebuggingRules()) {

      Debuggable.ruleBefore(this);
    }

    // The check of isInfoNeeded below overrides a true result, so a rule that needed more
    // information never reports success here.
    boolean result = invokeAssessment(context);

    registerDataItemsUsedInLabel(context);
    
    if (context.isDebuggingRules()) {

      Debuggable.ruleAfter(this, result);
    }

    if (updateResult) {
      if (context.isFullTextEnabled()) {
        updateResultText(context, result);
      }
    }

    // This check runs after the result text is written, so the text still records the raw result
    // even when false is returned.
    if (context.isInfoNeeded()) {

      return false;
    }

    return result;
  }

  /**
   * Collect all the results in single rule tree
   *
   * @param indNeedInfo
   *          Flag to indicate more info is need to make a decision
   * @param assessmentString
   *          String representation of the requaired information needed to
   *          continue
   */
  public void compute(boolean indNeedInfo, @SuppressWarnings("unused")
  String assessmentString) {
  }

  /**
   * Inserts an item in the list
   *
   * @param child
   *          The object to be inserted
   */
  public void insert(final RuleBase child) {

    this.rulesList.add(child);
  }

  /**
   * Performs substitutions of label and value for interpolated strings,
   * on result text.
   * 
   * @param context The context containing references to values for interpolation
   * @param resultText containing the result text
   * 
   * @return The result text with all interpolated strings replaced by their 
   * corresponding values.
   */
  public String substituteResultText(final RulesContext context,
                                     final String resultText)
                                               throws AppException,
                                                      InformationalException {


    // Text without any start delimiter is returned unchanged without allocating a buffer.
    if (resultText.indexOf(kStartDelimiter) < 0) {
      return resultText;
    }

    int next = 0;
    int start = 0;
    int end = 0;

    StringBuffer result =
      new StringBuffer(resultText.length() + kResultTextStringBufferFactor);

    // Each "<key>" span is replaced by the matching item's string value. For example, "Age <age>
    // ok" with age holding 30 gives "Age 30 ok"; an unknown key such as "<x>" is copied through
    // unchanged.
    while ((next = resultText.indexOf(kStartDelimiter, start)) != -1) {
      result = result.append(resultText.substring(start, next));
      end = resultText.indexOf(kEndDelimiter, next);
      
      // An unmatched "<" stops substitution, and the tail from that "<" onward is appended
      // verbatim after the loop.
      if(end == -1){
        start = next;
        break;
      }
      
      String key = resultText.substring(next + 1, end);

      // If we're substituting out the description item, then call the relevant
      // portion of the context as that has been calculated already.

      if (key.equals(kListGroupDescription)) {

        result.append(context.getDescriptionItem().getStringValue(context));

      // Else, it's a regular item, so retrieve it and append it
      } else if (context.getData().containsKey(key)) {

        ItemBase dataItem = context.getData().get(key);
        String dataItemValue = dataItem.getStringValue(context);
        result.append(dataItemValue);
      } else {
        result.append(resultText.substring(next, end + 1));

      }

      start = end + 1;
    }

    result.append(resultText.substring(start, resultText.length()));

    return result.toString();
  }

  /**
   * Helper method for retrieving a higlight on failure flag.
   *
   * @return "T" for true "F" otherwise, i.e. kTrue or kFalse.
   */
  protected String getHiglightOnFailure() {
    return getLabels().getHiglightOnFailure() ? kTrue : kFalse;
  }


  /**
   * Helper method for retrieving a summary data item.
   *
   * @return data item name
   */
  protected String getSummaryItem() {

    return getLabels().getSummaryItem();
  }

  /**
   * Helper method for retrieving legislation link.
   *
   * @return legislation link enumerated value
   */
  protected String getLegislationLink() {

    return getLabels().getLegislationLink();
  }

  protected void updateResultText(final RulesContext context,
                                final boolean result)
                                         throws AppException,
                                                InformationalException {


	// Capacity is reserved from the fail text length alone; a null fail text would throw here.
	context.getResultText().ensureCapacity(getLabels().getFailText().length() * 3);
	// Produces one tab-separated line per rule: node ID, parent ID, type, S or F, highlight flag,
	// summary item, substituted result text, legislation base, legislation link, conjunction code,
	// items used, rule ID and description values. The column order is part of the output format.
	context.getResultText().append(getNodeID(context)).append("\t")
		.append(getLabels().getParentID(context.getLoopTagList(), ignoreLastTag())).append("\t")
		.append(getTypeString()).append("\t")
		.append(result ? kSucceeded : kFailed).append("\t")
		.append(getHiglightOnFailure()).append("\t")
		.append(getSummaryItem()).append("\t")
		.append(getMultilanguageResultText(context, result)).append("\t")
		.append(getLegislationBase()).append("\t")
		.append(getLegislationLink()).append("\t")
		.append(getConjunctionCode()).append("\t")
		.append(context.getItemsUsed().itemsUsed()).append("\t")
		.append(getRuleID()).append("\t")
		.append(getDescriptionItemValue(context))
		.append("\n");
  }


  /**
   * @return the ruleId, or a single space if it is not set
   */
  public String getRuleID() {
    
    String id = this.ruleId;
    
    // A null or blank ID becomes a single space so the result column is never empty.
    if (id == null || id.trim().length() == 0) {
      id = " ";
    }
    
    return id;
  }
  
  /**
   * @param id the ruleId to set
   */
  public void setRuleID(String id) {
    this.ruleId = id;
  }
  
  private String getDescriptionItemValue(RulesContext context) throws AppException, InformationalException{
    
    // The description values are written only for rules with a real ID; otherwise a single space
    // is used, relying on getRuleID returning exactly " " for an unset ID.
    if (getRuleID().equals(" ")) {
      return " ";
    }
    
    return context.getDescriptionItemValues();
  }
  
  /**
   * Overridden by groups to emit "RC5" or "RC6"; leaf rules emit a single space.
   */
  protected String getConjunctionCode() {

    return " "; // by default return a space
  }

  protected String getTypeString() {

    return " ";
  }
  
  /**
   * Chooses the success text for true and the fail text for false before substitution.
   */
  protected String getRuleResultText(final boolean result) {

    return result ? getLabels().getSuccessText() :getLabels().getFailText();
  }

  protected String getNodeID(final RulesContext context) {

    return getLabels().getNodeID(context.getLoopTagList(), false);
  }

  /**
   * Whether the last loop tag is ignored when building the parent ID in the
   * assessment result text. By default it is not ignored, so the parent ID of
   * a rule or rule group placed inside a list is suffixed with the list index.
   *
   * @return false by default
   */
  protected boolean ignoreLastTag() {

    return false;
  }

  
  protected String getListIndexInformation(RulesContext context) throws AppException,
      InformationalException {
    return "";
  }

  private String getMultilanguageResultText(final RulesContext context,
		  final boolean result) 
		      throws AppException, InformationalException {
    return substituteResultText(context, getRuleResultText(result));
  }

  
  
  public String getLegislationBase() {

    return " ";
  }

  
  
  protected void setFinancialComponentType(final String financialComponentType) {

	  this.financialComponentType = financialComponentType;
  }  
    
  protected void setTagList(final LinkedList<Tag> newTagList) {

    this.tagList = newTagList;
  }

  protected void clearTagList() {

    this.tagList = new LinkedList<Tag>();
  }
  
  /**
   * Returns the list of child rules.
   *
   * @return the list of rule classes.
   */
  public List<RuleBase> getRulesList() {

    return this.rulesList;
  }

  /**
   * Before evaluating decision trees, we need to ensure that the Lists
   * represented by the rules within these trees are cleared. This method,
   * overridden where appropriate, will facilitate this process by
   * cascading through the rule tree until it finds the appropriate rules.
   *
   * @param context
   *          For handling lists
   *
   * @throws AppException
   *           Application level error
   */
  protected void resetLists(final RulesContext context) throws AppException {

    // The reset cascades depth-first through every child, so overrides that clear lists are
    // reached at any depth.
    final Iterator<RuleBase> itr = getRulesList().iterator();
    Object o;

    while (itr.hasNext()) {

      o = itr.next();

      if (o instanceof RuleBase) {

        ((RuleBase) o).resetLists(context);
      }
    }
  }

  /**
   * Is the actual rule, and not a rule group?
   *
   * @return boolean value to indicate if rule or not
   */
  boolean isLeafNodeRule() {

    return false;
  }
  
  protected String getXmlNodeId(){
    return xmlNodeId;
  }
  
  protected String getXmlParentNodeId(){
    return xmlParentNodeId;
  }
  
  protected void setXmlNodeId(String xmlNodeId){
    this.xmlNodeId = xmlNodeId;
  }
  
  protected void setXmlParentNodeId(String xmlParentNodeId){
    this.xmlParentNodeId = xmlParentNodeId;
  }

  public List<String> getDataItemsReferencedInLabel() {
    return dataItemsReferencedInLabel;
  }

  public void setDataItemsReferencedInLabel(List<String> dataItemsReferencedInLabel) {
    this.dataItemsReferencedInLabel = dataItemsReferencedInLabel;
  }
}
