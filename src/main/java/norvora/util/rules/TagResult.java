package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.exception.InformationalException;
import norvora.util.type.FrequencyPattern;

/**
 * The result of a tag, captured when a rule is executed.
 */
public class TagResult {

  /** Tag name */
  private final String name;

  /** Tag value */
  private final String value;

  /** Tag description */
  private final String description;

  /** type information */
  private final String type;

  /** Whether a simple tag or calculated. */
  private final boolean calculated;

  /** Tag pattern. */
  private final FrequencyPattern pattern;

  /** tag id */
  private final long tagID;

  /** Objective id. */
  private final String objectiveID;

  /** The description item values */
  private String descriptionItemsValue;

  /**
   *
   * Constructor : creates a new TagResult given parameters.
   *
   * @param newName
   * String : name of tag
   * @param newType
   * String : type of tag
   * @param newValue
   * String : value of tag when rule was executed
   * @param newDescription
   * String : description of tag (calculation)
   * @param newTagID
   * long : this tagID
   * @param newParent
   * Objective : this tag's parent
   * @param newPattern
   * the frequency pattern associated with this tag.
   * @param newCalculated
   * true if this tagResult was produced by calculation.
   * @throws AppRuntimeException
   * if internal error occurs.
   */
  TagResult(String newName, String newType, String newValue,
    String newDescription, long newTagID, Objective newParent,
    String newPattern, boolean newCalculated) throws AppRuntimeException {

    this.name = newName;
    this.value = newValue;
    this.type = newType;
    this.description = newDescription;
    this.tagID = newTagID;
    this.calculated = newCalculated;
    // newParent must not be null, because its objective ID is copied at construction time.
    this.objectiveID = newParent.getObjectiveID();
    // A new pattern is built from the string, unlike the other constructors, which share the Tag's
    // existing FrequencyPattern object.
    this.pattern = new FrequencyPattern(newPattern);
  }

  /**
   *
   * Constructor : creates a new TagResult given parameters. This constructor
   * will typically be used for evaluable tags
   *
   * @param tag
   * Tag : the tag from which to extract the information.
   * @param context
   * the rules context.
   * @param objectiveID
   * the objectiveID of the objective to which the tag belongs.
   * @throws AppException
   * if there was a problem parsing the formula.
   * @throws InformationalException
   * if an informational message occured executing the
   * expression construct
   */
  TagResult(Tag tag, RulesContext context, String objectiveID)
    throws AppException, InformationalException {

    this.name = tag.getName();
    this.type = tag.getType();
    this.tagID = tag.getTagID();
    this.pattern = tag.getPattern();
    this.description = tag.getDescription();
    // This evaluates the tag's formula, so it can throw parsing or evaluation errors. It also
    // fills in the tag's cached parsed formula as a side effect.
    this.value = tag.getValue(context);
    this.calculated = tag.isCalculated();
    this.objectiveID = objectiveID;
    // Only this constructor captures description item values. For the other two,
    // getDescriptionItemValues returns null.
    descriptionItemsValue = context.getDescriptionItemValues();
  }

  /**
   *
   * Constructor : creates a new TagResult given parameters. This constructor
   * does not perform the calculation on the tag. Instead it takes the
   * formula as the value.
   *
   * @param tag
   * Tag : the tag from which to extract the information.
   * @param objectiveID
   * the objectiveID of the objective to which the tag belongs.
   */
  TagResult(Tag tag, String objectiveID) {

    this.name = tag.getName();
    this.type = tag.getType();
    this.tagID = tag.getTagID();
    this.pattern = tag.getPattern();
    this.description = tag.getDescription();
    // The raw formula is stored as the value without evaluating it, so no context is needed.
    this.value = tag.getFormula();
    this.calculated = tag.isCalculated();
    this.objectiveID = objectiveID;
  }

  /**
   * Returns the name of this result
   *
   * @return the name of this result
   */
  public String getName() {

    return name;
  }

  /**
   * Returns the description of this tag.
   *
   * @return Value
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
   */
  public boolean isCalculated() {

    return calculated;
  }

  /**
   * Returns the tag's pattern.
   *
   * @return the tag's pattern.
   */
  public FrequencyPattern getPattern() {

    return this.pattern;
  }

  /**
   * Returns the type string associated with this tag.
   *
   * @return type string.
   */
  public String getType() {

    return type;
  }

  /**
   * Returns the value of this tag.
   *
   * @return the value
   */
  public String getValue() {

    return value;
  }

  /**
   * Returns the objectiveID associated with this tag result
   *
   * @return the objectiveID associated with this tag result
   */
  public String getObjectiveID() {

    return objectiveID;
  }

  /**
   * The values of the description items.
   *
   * @return the values of the description items.
   */
  public String getDescriptionItemValues() {

    return descriptionItemsValue;
  }
}
