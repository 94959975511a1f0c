package norvora.util.rules;

import antlr.ANTLRException;
import antlr.collections.AST;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.grammar.Main;
import norvora.util.rules.grammar.RulesASTTraverser;

/**
 * A Rule represents a single assessment.
 *
 */
public class Rule extends RuleBase {

  static public final class RuleMode extends EnumString {
    /**
     * This constructor indicates the mode in which the rule
     * should be invoked. 
     *
     * @param val
     *          A string representation of rule mode.
     */
    RuleMode(final String val) {

      super(val);
    }
  }

  /**
   * Rule should be evaluated for any mode of rules engine
   */
  static public final RuleMode kRuleAll = 
	  new RuleMode(
	    "kRuleAll");            //$NON-NLS-1$

  /**
   * Rule should not be evaluated for mode of rules engine
   * kQuotation
   */
  static public final RuleMode kRuleNotQuotation = 
	  new RuleMode(
	    "kRuleNotQuotation");   //$NON-NLS-1$

  /**
   * Rule should not be evaluated for mode of rules engine
   * kReassessment
   */
  static public final RuleMode kRuleNotReassessment = 
	  new RuleMode(
	    "kRuleNotReassessment");//$NON-NLS-1$

  /**
   * Rule should be evaluated neither for quotation nor for reassessment
   * modes of rules engine
   */
  static public final RuleMode kRuleNeither =
    new RuleMode(
      "kRuleNeither");    //$NON-NLS-1$

  /**
   * Numeric value for rule should not be evaluated for mode of rules engine
   * kQuotation
   */
  protected static final short kNumericRuleNotQuotation = 1; 

  /**
   * Numeric value for rule should not be evaluated for mode of rules engine
   * kReassessment
   */
  protected static final short kNumericRuleNotReassessment = 10;

  /**
   * Numeric value for rule should be evaluated neither for quotation nor for
   * reassessment modes of rules engine
   */
  protected static final short kNumericRuleNeither = 11;

  /**
   * Stores the mode of the rule, defaults to kRuleAll ensuring that all
   * rules are executable in all modes as a default behaviour
   */
  private RuleMode ruleMode = kRuleAll;

    
  /**
   * If statement for this rule, e.g "(r8 && true) || ( b > c)"
   */
  private final String ifStatement;
  
  /**
   * Parsed data structure representing ifStatement
   */
  private Adaptor parsedCondition;

  /**
   * Creates a rule that represents a single assessment item.
   *
   * @param labels
   *          The labels for the rule.
   * @param mode
   *          The mode in which the rule should be evaluated.
   * @param parentGroup
   *          The group that the rule belongs to.
   * @param formula
   *          If statement for this rule, e.g "( b && c) || ( d > 2)"
   */
  protected Rule(final RuleLabels labels, final long mode,
                 final RuleGroup parentGroup, final String formula) {

    super(labels);

    // The rule registers itself with its group during construction, so parentGroup must not be
    // null, and the group sees the rule before its mode and formula are set.
    parentGroup.insert(this);

    // The numeric codes map 1 to kRuleNotQuotation, 10 to kRuleNotReassessment and 11 to
    // kRuleNeither; any other value, including 0, falls back to kRuleAll.
    if (mode == kNumericRuleNotQuotation) {

      setRuleMode(kRuleNotQuotation);
    } else if (mode == kNumericRuleNotReassessment) {

      setRuleMode(kRuleNotReassessment);
    } else if (mode == kNumericRuleNeither) {

      setRuleMode(kRuleNeither);
    } else { // Default kRuleAll mode if any other value is used
    
      setRuleMode(kRuleAll);
    }
    this.ifStatement = formula;
  }

  /**
   * Assess the rule.
   *
   * @param context
   *          Contains all of the data items which this rule evaluates
   *
   * @return True if the rule succeeds
   */
  @Override
  public boolean invokeAssessment(final RulesContext context)
  throws AppException, InformationalException {

    return this.invoke(context);
  }

  /**
   * Executes the assessment of this rule.
   *
   * @param context
   *          Contains all of the data items which this rule evaluates
   *
   * @return True if the rule succeeds
   */
  @Override
  public boolean executeAssessment(final RulesContext context)
                                    throws InformationalException {

    boolean tempResult = true;

    // The flag is cleared first so that only a failure in this rule's own evaluation marks the
    // context as needing more information.
    context.setInfoNeeded(false);

    try {
      tempResult = execute(context);
    } catch (AppException ex) {
      context.setInfoNeeded(true);
      tempResult = false;
      context.getAssessmentString().append(ex.getMessage());
    }

    return tempResult;
  }

  /**
   * Evaluates the rule.
   *
   * @param context
   *          Contains all of the data items which this rule evaluates
   *
   * @return True if the rule succeeds
   */
  @Override
  public boolean execute(final RulesContext context)
                                       throws AppException,
                                              InformationalException {

    // Item usage is collected only around this rule's evaluation, so the items-used list written
    // into the result text reflects this rule alone.
    context.getItemsUsed().startCollectingInformation();

    // Collection is not stopped if execute throws, so an exception leaves the collector in its
    // collecting state.
    final boolean tempResult = execute(context, true);

    context.getItemsUsed().stopCollectingInformation();

    return tempResult;
  }

  /**
   * Can the Rule be invoked?
   *
   * @param context
   *          Contains all of the data items which this rule evaluates
   *
   * @return True if the rule is invokeable
   */
  public boolean executableInThisMode(final RulesContext context) {

    // A rule tagged kRuleAll runs in every engine mode, and the three prompt modes plus kNormal
    // run every rule whatever its tag. Otherwise kReassessment runs only kRuleNotQuotation rules,
    // kQuotation and kSimulation run only kRuleNotReassessment rules, and kRuleNeither rules never
    // run in those three modes.
    return ruleMode == kRuleAll
        || context.getRulesEngineMode() == RulesEngine.kNormal
        || context.getRulesEngineMode()
            == RulesEngine.kAssessmentPromptAsRequired
        || context.getRulesEngineMode()
            == RulesEngine.kAssessmentPromptNoValues
        || context.getRulesEngineMode()
            == RulesEngine.kAssessmentPromptWithDefaults
        || context.getRulesEngineMode() == RulesEngine.kReassessment
            && ruleMode == kRuleNotQuotation
        || (context.getRulesEngineMode() == RulesEngine.kQuotation
            || context.getRulesEngineMode() == RulesEngine.kSimulation)
            && ruleMode == kRuleNotReassessment;
  }

  /**
   * Invoke the rule.
   *
   * @param context
   *          data reference and the last return value
   *
   * @return True if the rule's condition evaluates to true
   */
  @Override
  public boolean invoke(final RulesContext context)
                                       throws AppException,
                                              InformationalException {

    // The formula is parsed lazily on the first invoke and the resulting adaptor is cached for all
    // later calls; the context passed to that first call is the one handed to the AST traverser.
    if (parsedCondition == null) {
      try {
        AST ast = Main.runRulesOn(ifStatement);
        parsedCondition = RulesASTTraverser.getInstance().evaluate(ast,
          context);
      } catch (ANTLRException e) {
        // Parse failures surface as an AppException carrying the formula text, which
        // executeAssessment turns into an information-needed result rather than a hard failure.
        throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e)
        .arg(ifStatement);
      }
    }
    // so parsedCondition now contains data structure to evaluate
    boolean result =  false;
    final Adaptor adaptor = parsedCondition.getAdaptorValue(context);
    // A condition that does not yield a boolean adaptor leaves the result false rather than
    // raising an error.
    if (adaptor instanceof Adaptor.BooleanAdaptor)
    {
      result = ((Adaptor.BooleanAdaptor)adaptor).getValue(context);
    }

    if(Trace.tracingRules()){
      LocalisableString localisedMessage
      = new LocalisableString(RULES.LOG_ID_RULE_EVAL);
      localisedMessage.arg(getLabels().getName()).arg(result).arg(ifStatement);
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }
    // One result bit is recorded per evaluated rule, in evaluation order, when optimisation is
    // enabled.
    if (context.isOptimisationEnabled()) {
      context.addResultBit(result?1:0);
    }
    return result;
  }

  @Override
  protected String getTypeString() {

    // Type code written into the tab-separated result text; groups use "rg".
    return "r";
  }

  /**
   * Sets the current mode of this Rule.
   *
   * @param newRuleMode The new mode of the rule.
   */
  protected void setRuleMode(final RuleMode newRuleMode) {

    ruleMode = newRuleMode;
  }

  
  protected RuleMode getRuleMode() {

    return ruleMode;
  }
  
  /**
   * Marks this class as a leaf of the rule tree, as opposed to a group.
   */
  @Override
  boolean isLeafNodeRule() {

    return true;
  }

}
