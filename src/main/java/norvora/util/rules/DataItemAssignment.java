package norvora.util.rules;

import antlr.collections.AST;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.grammar.Main;
import norvora.util.rules.grammar.RulesASTTraverser;
import norvora.util.transaction.TransactionInfo;

/**
 * A rule that assigns the result of a formula to a data item.
 */
public class DataItemAssignment extends RuleBase {

  /**
   * This is the formula used for the data item assignment.
   */
  private final String formula;

  /**
   * This is the name of the item that this data item assignment is going to set
   */
  private final String dataItemName;

  /**
   * This is used for storing the result of parsing the assignment rules. It is
   * created on demand. Note this will only work if rules are prevented from
   * being changed once the system is up and running :)
   */
  private Adaptor parsedObj;

  /**
   * This field will indicate from the rule xml definition whether the data item
   * should be loaded prior to running the assignment.
   */
  private final boolean loadtarget;

  /**
   * This class represents a regular data item assignment rule
   *
   * @param parentGroup The parent group for the assignment
   * @param formula The formula used for the assignment
   * @param dataItemName The name of the data item that will have the result of
   * the formula set to
   * @param load Whether this data item should be loaded before setting the
   * result or not.
   */
  public DataItemAssignment(RuleGroup parentGroup, String formula,
    String dataItemName, boolean load) {
    // the context is not known at this stage
    super(null);

    // if this rule is contained in a group then use it.
    // Don't place it in the second child list.
    parentGroup.insert(this);
    // The rule is inserted into the parent group before its fields are assigned. parentGroup must
    // not be null.
    this.formula = formula;
    this.loadtarget = load;
    this.dataItemName = dataItemName;
  }

  public boolean invoke(RulesContext context) throws AppException,
    InformationalException {

    // Load the target of the assignment
    if (!context.getRulesEngineMode().equals(RulesEngine.kQuotation)
      && !context.getRulesEngineMode().equals(RulesEngine.kSimulation)) {
      if (loadtarget) {

        final ItemBase itemBase = context.getData().get(
          dataItemName);
        if (itemBase == null) {
          // A load is only attempted when the named item exists in the context data; otherwise
          // this fails with a data-item-not-found error.
          throw new AppException(RULES.ID_DATAITEM_NOT_FOUND).arg(dataItemName);
        }
        itemBase.load(context);
      }
    }

    // The formula is parsed and evaluated once, and the result is cached on this rule. Later calls
    // reuse it, even with a different context.
    if (parsedObj == null) {
      AST ast = null;
      try {
        // Any parser failure, checked or not, becomes a parsing error that carries the formula
        // text.
        ast = Main.runAssignmentRulesOn(formula);
      } catch (Exception e) {
        // The parser does not declare checked exceptions, so any failure
        // is reported as a parsing error.
        throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e)
          .arg(formula);
      }
      parsedObj = RulesASTTraverser.getInstance().evaluate(ast, context);
    }

    // Now execute the expression.
    Adaptor resultAdaptor = parsedObj.getAdaptorValue(context);

    // At this stage, the resultAdaptor should be an BooleanAdaptor containing
    // the
    // result of the calculation. But just in case, deal with the possibility
    // it is not.
    boolean result = false;
    // A result that is not a BooleanAdaptor makes the rule return false.
    if (resultAdaptor instanceof Adaptor.BooleanAdaptor) {
      result = ((Adaptor.BooleanAdaptor) resultAdaptor).getValue(context);
    }

    // Log logging message if configured to do so
    if (Trace.tracingRules()) {
      final LocalisableString localisedMessage = new LocalisableString(
        RULES.LOG_ID_DATAITEM_ASSIGNMENT_FORMULA);
      localisedMessage.arg(dataItemName).arg(formula)
        .arg(context.getData().get(dataItemName).getStringValueNoLoad());
      Trace.kRulesLogger.info(localisedMessage.getMessage());
    }

    // Do whatever needs to be done when a data item formula is calculated
    // ie. if it was a result of a formula setting a variable.
    context.dataItemHasBeenExecuted();
    return result;
  }

  /**
   * This method is used when this rule is for an assessment, meaning that
   * additional information for the invoke(..) method is not being indicated but
   * instead additional information is set on the context directly.
   *
   * @param context Contains the rule engine context information.
   *
   * @throws AppException Generic Application Exceptions
   * @throws InformationalException Generic Informational Exceptions (Warnings:)
   *
   */
  public boolean invokeAssessment(RulesContext context) throws AppException,
    InformationalException {
    boolean result = true;
    try {
      result = invoke(context);
    } catch (AppException e) {
      // Only the assessments-string error is turned into collected text. Every other AppException
      // still propagates.
      if (e.equals(RULES.ID_ASSESSMENTS_STRING)) {
        context.setInfoNeeded(true);
        context.getAssessmentString().append(e.getMessage());
      } else {
        throw e;
      }
    }
    return result;
  }

  /**
   * This needs to be here so that the data item executes as a leaf node. This
   * is so that with some simple tests it can be determined if the data item is
   * executed within the group, or outside of the group. If executed inside
   * (eg. within a then part) then the execute functionality for a leaf node in
   * a group is used (executing the group and then its sibling if successful).
   *
   * @param context Contains the rule engine context information.
   *
   * @throws InformationalException Generic Informational Exceptions (Warnings:)
   */
  public boolean executeAssessment(RulesContext context)
    throws InformationalException {

    boolean tempResult = true;
    // The flag is cleared first, so it reflects only this execution.
    context.setInfoNeeded(false);
    try {
      // Execute the data item formula.
      tempResult = super.execute(context);
    } catch (AppException e) {
      // Any AppException is recorded with a program-locale message and makes the result false
      // instead of propagating.
      context.setInfoNeeded(true);
      tempResult = false;
      context.getAssessmentString().append(
        e.getMessage(TransactionInfo.getProgramLocale()));
    }
    return tempResult;
  }

  /**
   * Assignments produce no result text.
   */
  protected void updateResultText(RulesContext context, boolean result) {
    // do nothing
  }

  protected boolean isLeafNodeRule() {
    // this method is needed so that the data item assessment that has a new
    // data item in the then part of a group executes the call to the
    // executeAssessment, and does not execute the rest of the group first.
    return true;
  }

}
