package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;

/**
 * A <code>Product</code> is the root rule of a product's rule set. Executing
 * it evaluates the contained rules and traces whether the client is entitled.
 */
public class Product extends RulesRoot {

  /**
   * Class constructor.
   *
   * @param labels
   * @param productID
   * @param legislationBase
   */
  public Product(RuleLabels labels, String productID, String legislationBase) {

    super(labels, productID, legislationBase);
  }

  /**
   * The result of the rule is returned based on the evaluation of the
   * circumstances of the case for the objectives in the rule.
   *
   * @param context
   * @return result of the evaluation
   * @throws AppException if an error occured
   * @throws InformationalException if an error occured
   */
  @Override
  public boolean execute(RulesContext context)
      throws AppException, InformationalException {

    // Result text and used data items are recorded after invoke, so they reflect the finished
    // evaluation.
    boolean result = invoke(context);

    registerDataItemsUsedInLabel(context);

    if (context.isFullTextEnabled()) {
      updateResultText(context, result);
      updateResultTextInformation(context);
    }

    // write a message to the trace
    if (Trace.tracingRules()) {
      logExecution(context, result);
    }

    // record the bit representions of the results for this rule
    if (context.isOptimisationEnabled()) {
      context.addResultBit(result ? 1 : 0);
    }

    return result;
  }

  /**
   * The result of the rule is returned based on the evaluation of the
   * circumstances of the case for the objectives in the rule. If more
   * information is needed, <code>false</code> is returned.
   *
   * @param context
   * @return result of the evaluation
   * @throws AppException
   *           if an error occured
   * @throws InformationalException
   *           if an error occured
   */
  @Override
  public boolean executeAssessment(RulesContext context) throws AppException,
      InformationalException {

    boolean result = invokeAssessment(context);

    registerDataItemsUsedInLabel(context);

    if (context.isFullTextEnabled()) {
      updateResultText(context, result);
      updateResultTextInformation(context);
    }

    // With missing information, the product traces the assessment string, records no result bit
    // and returns false, even if invoke produced results.
    if (context.isInfoNeeded()) {
      // write assessment string to trace
      if (Trace.tracingRules()) {
        logNeedInfo(context, context.getAssessmentString());
      }
      return false;
    } else {
      // write a message to the trace
      if (Trace.tracingRules()) {
        logExecution(context, result);
      }

    }

    // record the bit representions of the results for this rule
    if (context.isOptimisationEnabled()) {
      context.addResultBit(result ? 1 : 0);
    }

    return result;
  }

  private void logExecution(RulesContext context, boolean result) {

    LocalisableString inf = null;
    if (result) {
      inf = new LocalisableString(RULES.LOG_ID_CLIENT_ENTITLED);
    } else {
      inf = new LocalisableString(RULES.LOG_ID_CLIENT_NOT_ENTITLED);
    }

    // Nothing is traced when no globals instance exists for the context.
    ItemGroupGlobals globals = ItemGroupGlobals.getCurrentInstance(context);

    if (globals != null) {

      inf.arg(globals.getPersonReferenceNumber().getValueNoLoad());
      inf.arg(getLabels().getName());
      inf.arg(globals.getDateOfCalculation().getValueNoLoad());
      inf.arg(globals.getClaimReferenceNumber().getValueNoLoad());

      Trace.kRulesLogger.info(inf.getMessage());
    }
  }

  private void logNeedInfo(RulesContext context, StringBuffer assessmentString) {

    ItemGroupGlobals globals = ItemGroupGlobals.getCurrentInstance(context);
    if (globals != null) {
      LocalisableString inf = new LocalisableString(
          RULES.LOG_ID_PRODUCT_NEEDINFO);
      inf.arg(getLabels().getName());
      inf.arg(globals.getPersonReferenceNumber().getValueNoLoad());
      inf.arg(globals.getDateOfCalculation().getValueNoLoad());
      inf.arg(globals.getClaimReferenceNumber().getValueNoLoad());
      inf.arg(assessmentString);
      // This passes the LocalisableString itself to the logger, whereas logExecution passes
      // getMessage().
      Trace.kRulesLogger.info(inf);
    }
  }

  @Override
  protected String getTypeString() {

    return "p";
  }

}
