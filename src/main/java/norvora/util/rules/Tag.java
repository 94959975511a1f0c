package norvora.util.rules;

import antlr.collections.AST;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.functor.IncompatibleOperandTypeException;
import norvora.util.rules.grammar.Main;
import norvora.util.rules.grammar.RulesASTTraverser;
import norvora.util.type.FrequencyPattern;

/**
 *
 * A simple class to represent a tag
 */

public class Tag {

  // Member Fields

  /** Tag name */
  private final String name;

  /** Calculation description */
  private final String description;

  /** Tag type */
  private final String type;

  /** Whether a simple tag or calculated. */
  private final boolean calculated;

  /** Whether an evaluable expression */
  private final boolean evaluable;

  /** Tag frequency */
  private FrequencyPattern pattern;

  /** the tagID */
  private final long tagID;

  /** Calculation formula. */
  private String formula;

  /** result of parsing the formula, if any. */
  private Adaptor parsedObj;

  /**
   * Constructor. Create a tag based on the parameters
   *
   * @param newName
   * Name for the tag.
   * @param newType
   * Type string
   * @param newDescription
   * Description string for tag
   * @param newTagID
   * The ID of this tag
   * @param parent
   * the node to use as a parent
   */
  public Tag(String newName, String newType, String newDescription,
    long newTagID, Objective parent) {

    // Store tagname
    this.name = newName;
    // type
    this.type = newType;
    // description
    this.description = newDescription;
    // the tag's id
    this.tagID = newTagID;
    // establish if this is a raw tag or a calculated one.
    this.calculated = (this.type.equalsIgnoreCase("RTT3") || this.type
      .equalsIgnoreCase("RTT4"));

    // now work out if this is an evaluable tag
    this.evaluable = (this.calculated
    || this.type.startsWith("EVAL"));

    // and add to the end of the parent's list.
    parent.insert(this);

  }

  /**
   * Method to return the value held in this tag
   *
   * @return Name of tag name
   */
  public String getName() {

    return name;
  }

  /**
   * Returns the description string
   *
   * @return description for this tag
   */
  public String getDescription() {

    return description;
  }

  /**
   * Returns the tag's id
   *
   * @return the tag's id
   */
  public long getTagID() {

    return tagID;
  }

  /**
   * Whether the tag is calculated or a simple symbolic tag.
   *
   * @return true if the tag is calculated, false if a raw tag.
   *
   */
  public boolean isCalculated() {

    return calculated;
  }

  /**
   * Whether the expression is evaluable
   *
   * @return true if evaluable.
   *
   */
  public boolean isEvaluable() {

    return evaluable;
  }

  /**
   * Returns the tag's pattern
   *
   * @return the tag's pattern
   */
  public FrequencyPattern getPattern() {

    return this.pattern;
  }

  /**
   * Sets the pattern. Typically called on load.
   *
   * @param newPattern
   * the tag's new pattern.
   */
  public void setPattern(String newPattern) {

    this.pattern = new FrequencyPattern(newPattern);
  }

  /**
   * Returns the tag's type string.
   *
   * @return Type
   *
   */
  public String getType() {

    return type;
  }

  /**
   * Gets the formula associated with this tag.
   *
   * @return the formula string
   *
   */
  public String getFormula() {

    return formula;
  }

  /**
   * Sets the formula associated with this Tag
   *
   * @param newFormula
   * The formula to set
   */
  public void setFormula(String newFormula) {

    formula = newFormula;
  }

  /**
   * Method that will return the value held either by the formula as an
   * expression or by the raw tag.
   *
   * @param context
   * the context to use for lookups, if required.
   *
   * @return The value
   * @throws AppException
   * if there was a problem parsing the expression.
   * @throws InformationalException
   * informational message, if expression run fails.
   */
  public String getValue(RulesContext context) throws AppException,
      InformationalException {

    // Evaluable tags are parsed lazily on first use, and the resulting Adaptor is kept for all
    // later calls. A later setFormula has no effect once parsedObj is set.
    if (isEvaluable()) {
      if (parsedObj == null) {
        // create it
        AST ast = null;

        // Any parser exception, checked or not, is wrapped as a parsing error that carries the
        // formula text.
        try {
          ast = Main.runRulesOn(formula);
        } catch (Exception e) {
          throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e)
            .arg(formula);
        }

        // Evaluation here uses the context of the first call. Later calls reuse the same Adaptor,
        // only asking it for a value in their own context.
        parsedObj = RulesASTTraverser.getInstance().evaluate(ast, context);
      }
      // evaluate it.
      Adaptor resultAdaptor = parsedObj.getAdaptorValue(context);

      // Only results that resolve to a string are accepted. Any other Adaptor type is reported by
      // class name as an incompatible operand.
      if (resultAdaptor instanceof Adaptor.StringResolvable) {
        String value = ((Adaptor.StringResolvable) resultAdaptor)
          .getStringValue(context);

        if (Trace.tracingRules()) {
          LocalisableString localisedMessage = new LocalisableString(
            RULES.LOG_ID_TAG_FORMULA_VALUE);

          localisedMessage.arg(getName()).arg(getFormula()).arg(value);
          Trace.kRulesLogger.info(localisedMessage.getMessage());
        }

        return value;

      } else {
        throw new IncompatibleOperandTypeException(resultAdaptor.getClass()
          .getName());
      }

    } else {
      if (Trace.tracingRules()) {
        LocalisableString localisedMessage = new LocalisableString(
          RULES.LOG_ID_TAG_FORMULA);

        localisedMessage.arg(getName()).arg(getFormula());
        Trace.kRulesLogger.info(localisedMessage.getMessage());
      }

      // A non-evaluable tag returns its formula text unchanged as its value.
      return getFormula();
    }
  }

}
