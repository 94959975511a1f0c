package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;

import java.util.Iterator;

/**
 * This class is used for overseeing group evaluations where the group is 
 * controlled by a list RDO and is executed once for each item in the list. The 
 * execution mode for the iterations will either be executing for all or some of 
 * the list items. 
 */
public class RuleListGroup extends RuleGroup {
  
  /**
   * Modes are compared by reference, so only the four constants below are recognised by the result
   * logic.
   */
  public static class LoopExecutionMode extends EnumString {
    public LoopExecutionMode(String val) {
      super(val);
    }
  }
  
  //The different possible execution modes for a listGroup
  /**
   * All list items executed.
   */
  public static final LoopExecutionMode kSucceedOnAll = 
    new LoopExecutionMode("kSuccessOnAll"); //$NON-NLS-1$
  
  /**
   * At least one list item execution
   * result must be true.
   * result will be calculated from only those iterations
   * of the loop that we execute
   */
  public static final LoopExecutionMode kSucceedOnOne =
    new LoopExecutionMode("kSuccessOnOne"); //$NON-NLS-1$
  
  /**
   * All list items executed.
   * Stop executing loop as soon as one condition is false
   */
  public static final LoopExecutionMode kSucceedOnAllStopOnResult = 
    new LoopExecutionMode("kSucceedOnAllStopOnResult");
    
  /**
   * At least one list item execution
   * result must be true.
   * result will be calculated from only those iterations
   * of the loop that we execute
   * Stop executing loop as soon as one condition is true
   */
  public static final LoopExecutionMode kSucceedOnOneStopOnResult = 
    new LoopExecutionMode("kSucceedOnOneStopOnResult");
  
  private final LoopExecutionMode loopExecutionMode;
  
  private String listGroupName;
  
  public RuleListGroup(final RuleLabels label, final RuleBase parentItem, 
    final RelationType relationType, final ExecutionMode executionMode, 
    final AssessmentQueryMode queryMode, final LoopExecutionMode newLoopExecutionMode){
      
    super(label,parentItem,relationType,executionMode,queryMode);
    this.loopExecutionMode = newLoopExecutionMode;
  }
  
  /**
   * Calculates the result for this group.
   * 
   * @param context	  the context containing all relevant data items &amp; information that has been
   * passed via external access  
   * @param updateResult  true if result text should be generated, false if for 'quiet' execution
   * 
   * @return result	the indication of the success of rules execution
   * @throws AppException	the exception to indicate failure   
   * @throws InformationalException	the informational exception   
   */
  public boolean execute(RulesContext context, boolean updateResult) 
    throws AppException, InformationalException {
   
    boolean result = false;
    // Starts true because an all-must-succeed loop stays true until some iteration fails.
    boolean accumulatedResult = true;
        
    if(context.isDebuggingRules()){
      Debuggable.ruleBefore(this);
    }
    
    int count = 0;
    
    ItemListGroup itemListGroup = getListGroup(context);
    
    int loopSize = itemListGroup.getLoopSize(context); 
    
    // An empty list makes the group false in every mode, including the all-succeed modes.
    if(loopSize == 0){
      // No items in the list, so the group evaluates to false.
      if(Trace.tracingRules()){
        LocalisableString localisedMessage = 
          new LocalisableString(RULES.LOG_ID_RULE_LIST_GROUP_EVAL);
        localisedMessage.arg(getLabels().getName()).arg(false);
        Trace.kRulesLogger.info(localisedMessage.getMessage());
      }
      if(context.isOptimisationEnabled()){
        // Even the empty case writes the closing flow bit, so the flow record stays aligned with
        // the non-empty path.
        context.addFlowBit(1);
      }
      if(context.isDebuggingRules()){
        Debuggable.ruleAfter(this, false);
      }
      return false;
    }
    
    // The loop level is pushed before the first iteration and popped after the loop, so nested
    // groups see the correct tag depth.
    getLabels().startLoopTag(context.getLoopTagList());
    itemListGroup.begin();
    
    while(count<loopSize) {
      
      if(context.isOptimisationEnabled()){
        // Add zero to flow to indicate break out of loop ahead
        context.addFlowBit(0);
      }
      
      itemListGroup.registerItemsAsCurrent(context);
     
      // Incremented before the body runs, so the labels and IDs produced during iteration n carry
      // tag n.
      getLabels().incrementLoopTag(context.getLoopTagList());
      
      registerNestingGroup(context);
         
      // Set all the sub list group list variables to empty list
      resetListRDOsForSubLists(context);

      boolean currentResult = invoke(context);
      
      registerDataItemsUsedInLabel(context);
      if(context.isFullTextEnabled()) {
        updateResultText(context, currentResult);
      }
      
      // Both running values are updated in every mode, and chooseApplicableResult later picks the
      // one that matters.
      result = getResult(result, currentResult);
      accumulatedResult = getAccumulatedResult(accumulatedResult, currentResult);
      unregisterNestingGroup(context);
      
      context.removeCurrentDescriptionItem();
      
      // The result bit is written on both the break and non-break paths, so every executed
      // iteration records exactly one result bit.
      if(shouldBreak(currentResult)){
        if(context.isOptimisationEnabled()){
          // And add this final result bit
          context.addResultBit(currentResult?1:0);
        }
        break;
      }
      
      if(context.isOptimisationEnabled()){
        // And add this result bit
        context.addResultBit(currentResult?1:0);
      }
    
      itemListGroup.next();
      count++;
    }
    // Reached both after a break and after the last item, so the loop level is always popped and
    // the cursor taken off the end of the list here.
    getLabels().endLoopTag(context.getLoopTagList());
    itemListGroup.begin();
    // With kSucceedOnOne and results false, true, false the final result is true; with
    // kSucceedOnAll it is false.
    boolean finalResult = chooseApplicableResult(result, accumulatedResult);
    if(Trace.tracingRules()){
      LocalisableString localisedMessage = 
        new LocalisableString(RULES.LOG_ID_RULE_LIST_GROUP_EVAL);
      localisedMessage.arg(getLabels().getName()).arg(finalResult);
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }
    if(context.isOptimisationEnabled()){
      context.addFlowBit(1);
    }
   
    if(context.isDebuggingRules()){
      Debuggable.ruleAfter(this, finalResult);
    }
    
    return finalResult;

  }

  /**
   * Removes item list group loop information from context.
   * 
   * @param context The context.
   */
  private void unregisterNestingGroup(RulesContext context) {
    context.removeNestingGroup();
  }

  /**
   * Adds item list group information to the context which is used to monitor
   * nesting groups.
   * 
   * @param context The context.
   * @throws AppException
   */
  private void registerNestingGroup(RulesContext context) throws AppException {
    ItemListGroupDtls listGroupDtls =
      getListGroup(context).getCurrentGroup();
    context.addNestingGroup(listGroupDtls);
  }

  /**
   * Returns running result for the iteration.
   * 
   * @param result
   *          The current result.
   * @param currentResult
   *          The result after this iteration is executed.
   * @return The new result.
   */
  private boolean getResult(boolean result, boolean currentResult) {
    // In the all-succeed modes this value never changes from false and is ignored.
    if ((getLoopExecutionMode() == kSucceedOnOne || 
        getLoopExecutionMode() == kSucceedOnOneStopOnResult) && 
        currentResult) {
      return true;
    }
    return result;
  }

  /**
   * Calculates new accumulated result after this iteration.
   * 
   * @param accumulatedResult
   *          The current accumulated.
   * @param currentResult
   *          The result of this iteration's execution.
   * @return The new accumulated result.
   */
  private boolean getAccumulatedResult(boolean accumulatedResult, boolean currentResult) {
    // In the one-succeed modes this value never changes from true and is ignored.
    if ((getLoopExecutionMode() == kSucceedOnAll || 
        getLoopExecutionMode() == kSucceedOnAllStopOnResult) && 
        !currentResult) {
      return false;
    }
    return accumulatedResult;
  }

  /**
   * Determines if the loop should end.
   * 
   * @param currentResult
   *          the result of this iteration's execution.
   * @return True if loop should be ended.
   */
  private boolean shouldBreak(boolean currentResult) {
    // The plain kSucceedOnAll and kSucceedOnOne modes never break, so they run every item.
    if ((getLoopExecutionMode() == kSucceedOnOneStopOnResult && currentResult) 
        || (getLoopExecutionMode() == kSucceedOnAllStopOnResult && !currentResult)) {
      return true;
    }
    return false;
  }

  /**
   * Returns correct result based on selected execution mode.
   * 
   * @param result
   *          The result.
   * @param accumulatedResult
   *          The accumulatedResult.
   * @return Correct result based on selected execution mode.
   */
  private boolean chooseApplicableResult(boolean result, boolean accumulatedResult) {
    if (getLoopExecutionMode() == kSucceedOnAll ||
        getLoopExecutionMode() == kSucceedOnAllStopOnResult) {
      return accumulatedResult;
    }
    return result;
  }

  /**
   * Calculates the assessment for this group. This method indicates if all the
   * information necessary to assess eligibility has been provided. Only
   * variables representing questions are considered as relevant information
   * requirements.
   * 
   * @param context
   *          The context containing all relevant data items &amp; information
   *          that has been passed via external access.
   * @param updateResult
   *          <code>true</code> if result text should be generated,
   *          <code>false</code> if for 'quiet' execution.
   * 
   * @return The indication of relevancy.
   * 
   * @throws AppException
   *           The exception to indicate failure.
   * @throws InformationalException
   *           The informational exception.
   */
  public boolean executeAssessment(RulesContext context, boolean updateResult)
  throws AppException, InformationalException {
    
    boolean result = false;
    boolean accumulatedResult = true;
    int count = 0;
    int loopSize = 0;
    
    if(context.isDebuggingRules()){
      Debuggable.ruleBefore(this);
    }
    try {
      loopSize = getListGroup(context).getLoopSize(context);
    } catch (AppException e) {
      // Only this message ID means that information is missing; any other AppException is
      // rethrown.
      if (e.equals(RULES.ID_ASSESSMENTS_STRING)) {
        // Indicate that information is still needed
        context.setInfoNeeded(true);
        // The message is collected so the caller can report which information is still needed.
        context.getAssessmentString().append(e.getMessage());
        if (Trace.tracingRules()) {
          LocalisableString localisedMessage = new LocalisableString(
            RULES.LOG_ID_RULE_LIST_GROUP_EVAL);
          localisedMessage.arg(getLabels().getName()).arg(false);
          Trace.kRulesLogger.info(localisedMessage.getMessage());
        }
        if (context.isOptimisationEnabled()) {
          context.addFlowBit(1);
        }
        if (context.isDebuggingRules()) {
          Debuggable.ruleAfter(this, false);
        }
        return false;
      }
      throw e;
    }
    if(loopSize == 0){
      // No items in list so report variables as not relevant.
      if(Trace.tracingRules()){
        LocalisableString localisedMessage = 
          new LocalisableString(RULES.LOG_ID_RULE_LIST_GROUP_EVAL);
        localisedMessage.arg(getLabels().getName()).arg(false);
        Trace.kRulesLogger.info(localisedMessage.getMessage());
      }
      if(context.isOptimisationEnabled()){
        context.addFlowBit(1);
      }
      if(context.isDebuggingRules()){
        Debuggable.ruleAfter(this, false);
      }
      return false;
    }
    getLabels().startLoopTag(context.getLoopTagList());
    getListGroup(context).begin();
    while(count<loopSize) {
      if(context.isOptimisationEnabled()){
        // Add zero to flow to indicate break out of loop ahead
        context.addFlowBit(0);
      }
      getListGroup(context).registerItemsAsCurrent(context);
      getLabels().incrementLoopTag(context.getLoopTagList());
      registerNestingGroup(context);
      // Set all the sub list group list variables to empty list
      resetListRDOsForSubLists(context);
      boolean currentResult = invokeAssessment(context);
      registerDataItemsUsedInLabel(context);
      if(context.isFullTextEnabled()) {
        updateResultText(context, currentResult);
      }
      // Returns early after popping the loop tag, without the closing flow bit, the result bit or
      // the nesting unregister.
      if (context.isInfoNeeded()) {
        // No need to carry on evaluating any more items in the loop as more
        // information is required.
        getLabels().endLoopTag(context.getLoopTagList());
        // Log details of this end to the trace log
        if (Trace.tracingRules()) {
          LocalisableString localisedMessage = 
            new LocalisableString(RULES.LOG_ID_RULE_LIST_GROUP_EVAL);
          localisedMessage.arg(getLabels().getName()).arg(false);
          Trace.kRulesLogger.info(localisedMessage.getMessage());
        }
        return false;
      }
      result = getResult(result, currentResult);
      accumulatedResult = getAccumulatedResult(accumulatedResult, currentResult);
      unregisterNestingGroup(context);
      
      context.removeCurrentDescriptionItem();
     
      if(shouldBreak(currentResult)){
        if(context.isOptimisationEnabled()){
          // And add this final result bit
          context.addResultBit(currentResult?1:0);
        }
        break;
      }
      
      if(context.isOptimisationEnabled()){
        // And add this result bit
        context.addResultBit(currentResult?1:0);
      }
      
      getListGroup(context).next();
      count++;
    }
    getLabels().endLoopTag(context.getLoopTagList());
    getListGroup(context).begin();
    boolean finalResult = chooseApplicableResult(result, accumulatedResult);
    if(Trace.tracingRules()){
      LocalisableString localisedMessage = 
        new LocalisableString(RULES.LOG_ID_RULE_LIST_GROUP_EVAL);
      localisedMessage.arg(getLabels().getName()).arg(finalResult);
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }
    if(context.isOptimisationEnabled()){
      context.addFlowBit(1);
    }
  
    if(context.isDebuggingRules()){
      Debuggable.ruleAfter(this, finalResult);
    }
    
    return finalResult;

  }
  
  /**
   * Reset all RDO's associated with sub-lists.
   * 
   * @param context
   *          The context.
   * @throws AppException Generic exception.
   */
  private void resetListRDOsForSubLists(RulesContext context) throws AppException {
    // Child lists are cleared before each iteration so values from the previous item do not leak
    // into it.
    for (Iterator<RuleBase> i = getRulesList().iterator(); i.hasNext();) {
      Object o = i.next();
      if (o instanceof RuleBase) {
        ((RuleBase)o).resetLists(context);
      }
    }

  }

  /**
   * Determines information needed that will be associated with any failed
   * variables found.
   * 
   * @param context
   *          The context.
   * @throws AppException Generic exception.
   * @throws InformationalException Generic exception.
   * @return The information detail.
   */
  protected String getListIndexInformation(RulesContext context)
  throws AppException, InformationalException {
    return getListGroup(context).getListIndex(context, true);
  }

   /**
    * List groups drop the innermost loop tag when this flag is used for ID building.
    */
   protected boolean ignoreLastTag(){
     return true;
   }
  
   /**
    * Returns the Loop Execution mode for the list group.
    *
    * @return the execution mode
    */
   protected LoopExecutionMode getLoopExecutionMode(){
     return this.loopExecutionMode;
   }
  
  /**
   * @return the type string
   */
  protected String getTypeString() { 
    return "rlg"; //$NON-NLS-1$
  }
  
  protected String getConjunctionCode() {
    // The value of the last join depends on the loop execution mode.
    return super.getConjunctionCode() + "," + //$NON-NLS-1$
    (getLoopExecutionMode().equals(kSucceedOnAll) || 
     getLoopExecutionMode().equals(kSucceedOnAllStopOnResult) ? "RC5" : "RC6"); //$NON-NLS-1$ //$NON-NLS-2$
    
  }
  
  /**
   * Sets the listGroup associated with this item.
   * @param itemListGroupName The name of the itemListGroup to set.
   */
  public void setListGroup(final String itemListGroupName) {
    this.listGroupName = itemListGroupName;
  }
  
  /**Returns the listGroup associated with this item
   *
   * @param context the context
   * @return the item list group
   * @throws AppException
   */
  public ItemListGroup getListGroup(RulesContext context) throws AppException{
    // The RDO is looked up by name on every call; an unset name or an unknown RDO becomes an
    // AppException.
    ItemListGroup rdo = (ItemListGroup)context.getRDO(listGroupName);
    if(rdo == null){
      throw new AppException(RULES.ID_LISTGROUP_RDO_INVALID);
    }
    return rdo;
  }

}
