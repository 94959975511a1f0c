package norvora.util.rules;

import antlr.ANTLRException;
import antlr.collections.AST;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.functor.AdaptorFactory;
import norvora.util.rules.functor.IncompatibleOperandTypeException;
import norvora.util.rules.grammar.Main;
import norvora.util.rules.grammar.RulesASTTraverser;
import norvora.util.type.Date;
import norvora.util.type.FrequencyPattern;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Encapsulates an objective
 */
public class Objective extends ObjectiveBase {

  /** Parent rule group containing rules which make up this objective */
  private RuleGroup rules;

  /** Field identifying the type of this object */
  private final String type;

  /** Field identifying the target for this objective */
  private String targetID;

  /** Target rate */
  private String rateTarget;

  /** Comments */
  private String comments;

  /** Indicates whether this objective represents a deduction */
  private boolean deductionAllowable;

  /** Related reference */
  private String relatedReference = "";

  private String computedRelatedRef;

  /** Description */
  private String description;

  /** Number format for result code */
  private final NumberFormat nf = NumberFormat.getNumberInstance(Locale.ENGLISH);

  /**
   * Constructs the Objective object.
   *
   * @param label
   * @param priority
   * @param objectiveID
   * @param parentGroup
   * @param rulesRoot
   * @param financialComponentType
   * @param objectiveType
   * @param relatedReference
   */
  public Objective(final RuleLabels label, final long priority,
    final String objectiveID, final ObjectiveGroup parentGroup,
    final RulesRoot rulesRoot, final String financialComponentType,
    final String objectiveType, final String relatedReference) {
    super(label, priority, objectiveID);
    type = objectiveType;

    this.relatedReference = relatedReference;

    clearTagList();

    setFinancialComponentType(financialComponentType);

    if (parentGroup != null) {
      parentGroup.insert(this);
      setParent(parentGroup);
    }

    if (rulesRoot != null) {
      rulesRoot.addObjectiveToList(this);
    }

    // Results are always formatted with exactly two decimals in English format, e.g. 12.5 becomes
    // "12.50".
    nf.setMinimumFractionDigits(2);
    nf.setMaximumFractionDigits(2);
  }

  /**
   * Constructs the Objective object.
   *
   * @param label
   * @param priority
   * @param objectiveID
   * @param parentGroup
   * @param rulesRoot
   * @param financialComponentType
   * @param objectiveType
   */
  public Objective(final RuleLabels label, final long priority,
    final String objectiveID, final ObjectiveGroup parentGroup,
    final RulesRoot rulesRoot, final String financialComponentType,
    final String objectiveType) {
    this(label, priority, objectiveID, parentGroup, rulesRoot,
      financialComponentType, objectiveType, "");
  }

  /**
   * Compute objective.
   *
   * @param context - rules context
   * @return rules objective result
   * @throws AppException when exception occurs
   * @throws InformationalException when exception occurs
   */
  public RulesObjectiveResult compute(final RulesContext context)
    throws AppException, InformationalException {

    Date delFromDate, delToDate;
    final ItemGroupGlobals globals = ItemGroupGlobals.getCurrentInstance(context);

    // Without item-group globals the period is one day starting today.
    if (globals == null) {
      delFromDate = Date.getCurrentDate();
      delToDate = delFromDate.addDays(1);
    } else {
      final FrequencyPattern productDeliveryFrequency = globals.getDeliveryFrequency().getValue(
        context);

      final Date calDate = globals.getDateOfCalculation().getValue(context);

      // With the flag set, the period containing calDate is used; otherwise the period starts at
      // the next occurrence after calDate.
      if (context.isCalculationDateIncludedInDateRange()) {

        final Date dateRange[] = getDateRange(calDate,
          productDeliveryFrequency);
        delFromDate = dateRange[0];
        delToDate = dateRange[1];

      } else {

        delFromDate = productDeliveryFrequency.getNextOccurrence(calDate);
        delToDate = productDeliveryFrequency.getNextOccurrence(delFromDate);
      }
    }

    return computeValue(context, delFromDate, delToDate);
  }

  private Date[] getDateRange(final Date calDate,
    final FrequencyPattern frequencyPattern) {
    final Date[] range = new Date[2];

    final Date prevDate = frequencyPattern.getPrevOccurrence(calDate);
    final Date nextDate = frequencyPattern.getNextOccurrence(prevDate);

    final Date fromDate, endDate;

    // When calDate falls exactly on an occurrence the period starts at calDate; otherwise it spans
    // the occurrences around calDate.
    if (calDate.equals(nextDate)) {
      fromDate = calDate;
      endDate = frequencyPattern.getNextOccurrence(calDate);
    } else {
      fromDate = prevDate;
      endDate = nextDate;
    }

    range[0] = fromDate;
    range[1] = endDate;
    return range;
  }

  /**
   * Compute the assessment for the objective.
   *
   * @param context the rules context
   *
   * @return the result message
   *
   * @throws AppException when exception occurs
   */
  public RulesObjectiveResult computeAssessment(final RulesContext context)
    throws AppException, InformationalException {

    /*
     * create RulesObjectiveResult which is used to save the data
     */
    Date delFromDate;
    Date delToDate;
    final ItemGroupGlobals globals = ItemGroupGlobals.getCurrentInstance(context);
    if (globals == null) {
      delFromDate = Date.getCurrentDate();
      delToDate = delFromDate.addDays(1);
    } else {

      final FrequencyPattern productDeliveryFrequency = globals.getDeliveryFrequency().getValue(
        context);

      final Date calDate = globals.getDateOfCalculation().getValue(context);

      if (context.isCalculationDateIncludedInDateRange()) {

        final Date dateRange[] = getDateRange(calDate,
          productDeliveryFrequency);
        delFromDate = dateRange[0];
        delToDate = dateRange[1];

      } else {
        delFromDate = productDeliveryFrequency.getNextOccurrence(calDate);
        delToDate = productDeliveryFrequency.getNextOccurrence(delFromDate);
      }
    }

    try {

      return computeValue(context, delFromDate, delToDate);

    } catch (final AppException e) {

      // Only the assessment-string exception is turned into an info-needed result; its message is
      // appended and null is returned. All other exceptions propagate.
      if (e.equals(RULES.ID_ASSESSMENTS_STRING)) {
        context.setInfoNeeded(true);
        context.getAssessmentString().append(e.getMessage());
        return null;
      }
      throw e;
    }

  }

  /**
   * Compute the value of the objective, using the result of the tag condition
   * calculations in the objective. Only the first tag value calculated is
   * added to the final objective result.
   *
   * @param context
   * @param fromDate
   * @param toDate
   * @return
   * @throws InformationalException
   */
  public RulesObjectiveResult computeValue(final RulesContext context,
    final Date fromDate, final Date toDate) throws AppException,
    InformationalException {

    // When values are not wanted, an empty-valued result is returned before any tag is evaluated.
    if (!context.isObjectivesWithValues()) {
      return new RulesObjectiveResult(context, this, "");
    }

    Date maxValueToDate = Date.kZeroDate, tempValueToDate = null, startDate = fromDate;
    double tempValue = 0.0, finalValue = 0.0;
    RulesObjectiveResult objectiveResult = null;

    // compute the value of the uniqueID
    computeUniqueID(context);

    boolean maxValueToDateSet = false;

    // Steps through the period one occurrence at a time, adding one tag value per step until
    // toDate is reached.
    while (maxValueToDate.before(toDate)) {

      maxValueToDateSet = false;

      final Iterator<TagResult> tagResultIterator = getTagList(context).iterator();
      while (tagResultIterator.hasNext()) {
        // Consider only tags that evaluated to TRUE
        final TagResult tag = tagResultIterator.next();
        if (tag.isCalculated()) {
          // A tag whose next occurrence is exactly toDate ends the loop at once, adding its value
          // to what has been summed so far.
          tempValueToDate = tag.getPattern().getNextOccurrence(startDate);
          if (tempValueToDate.equals(toDate)) {
            tempValue = FixedNumericFormatConversion.convertEnglishFormatToDouble(tag.getValue());
            finalValue = finalValue + tempValue;
            objectiveResult = new RulesObjectiveResult(context, this,
              nf.format(finalValue));

            // computedRelatedRef is set by computeUniqueID only when relatedReference is
            // non-blank, so the same check guards its use.
            if (relatedReference.trim().length() > 0) {
              objectiveResult.setRelatedReference(computedRelatedRef);
            }

            return objectiveResult;
          } else if (tempValueToDate.after(maxValueToDate)
            && tempValueToDate.compareTo(toDate) <= 0) {
            maxValueToDate = tempValueToDate;
            tempValue = FixedNumericFormatConversion.convertEnglishFormatToDouble(tag.getValue());
            maxValueToDateSet = true;
          }
        }
      }

      // No qualifying tag means no further occurrence before toDate, so the loop stops to avoid
      // spinning forever.
      if (maxValueToDateSet) {
        if (maxValueToDate.compareTo(toDate) <= 0) {
          finalValue = finalValue + tempValue;
          startDate = maxValueToDate;
        }

      } else {
        // Really for immediate
        break;
      }
    }

    objectiveResult = new RulesObjectiveResult(context, this,
      nf.format(finalValue));

    if (relatedReference.trim().length() > 0) {
      objectiveResult.setRelatedReference(computedRelatedRef);
    }

    return objectiveResult;
  }

  private void computeUniqueID(final RulesContext context) throws AppException,
    InformationalException {
    // Parses relatedReference as a rules expression and requires it to resolve to a string value.
    if (relatedReference.trim().length() > 0) {
      Adaptor parsedCondition;

      try {
        final AST ast = Main.runRulesOn(relatedReference);
        parsedCondition = RulesASTTraverser.getInstance().evaluate(ast,
          context).getAdaptorValue(context);
      } catch (final ANTLRException e) {
        // Parse failures are rethrown as an AppException that carries the offending expression.
        throw new AppException(RULES.ID_RULES_EXPRESSION_PARSING_ERROR, e).arg(
          relatedReference);
      }

      if (!(parsedCondition instanceof Adaptor.StringResolvable)) {
        throw new IncompatibleOperandTypeException(
          parsedCondition.getClass().getName());
      }

      final Adaptor.StringResolvable stringValue = (Adaptor.StringResolvable) parsedCondition;

      computedRelatedRef = stringValue.getStringValue(context);
    }
  }


  /**
   * Compute the value of the objective, using the result of the tag condition
   * calculations in the objective. Only the first tag value calculated is
   * added to the final objective result.
   *
   * @param context
   * @param tagValues
   * @param indexValue
   * @param fromDate
   * @param toDate
   *
   * @return
   * @throws InformationalException
   */
  public RulesObjectiveResult computeValue(final RulesContext context,
    final String tagValues, final String indexValue, final Date fromDate,
    final Date toDate) throws AppException, InformationalException {

    Date maxValueToDate = Date.kZeroDate, tempValueToDate = null, startDate = fromDate;
    double tempValue = 0.0, finalValue = 0.0;
    RulesObjectiveResult objectiveResult = null;

    boolean maxValueToDateSet = false;

    while (maxValueToDate.before(toDate)) {

      maxValueToDateSet = false;

      final Iterator<Tag> tagsIterator = getTagList().iterator();
      while (tagsIterator.hasNext()) {
        final Tag tag = tagsIterator.next();
        if (tag.isCalculated()) {
          tempValueToDate = tag.getPattern().getNextOccurrence(startDate);
          final String tagId = String.valueOf(tag.getTagID());
          final String key = generateTagValueKey(tagId, indexValue);
          final String tagValue = getTagValue(tagId, tagValues, key);
          if (tempValueToDate.equals(toDate)) {
            tempValue = FixedNumericFormatConversion.convertEnglishFormatToDouble(tagValue);
            finalValue = finalValue + tempValue;
            objectiveResult = new RulesObjectiveResult(context, this,
              nf.format(finalValue));
            return objectiveResult;
          } else if (tempValueToDate.after(maxValueToDate)
            && tempValueToDate.compareTo(toDate) <= 0) {
            maxValueToDate = tempValueToDate;
            tempValue = FixedNumericFormatConversion.convertEnglishFormatToDouble(tagValue);
            maxValueToDateSet = true;
          }
        }
      }

      if (maxValueToDateSet) {
        if (maxValueToDate.compareTo(toDate) <= 0) {
          finalValue += tempValue;
          startDate = maxValueToDate;
        }
      } else {
        // Really for immediate
        break;
      }
    }
    objectiveResult = new RulesObjectiveResult(context, this,
      nf.format(finalValue));
    return objectiveResult;
  }

  /**
   * returns the generated key for tag value
   * @param tagId
   * @param indexValue
   * @return the key made of tag id, tab and index
   */
  private String generateTagValueKey(final String tagId, final String indexValue) {
    int indexLength = 1;
    String indexToUse = " ";
    // A null or blank index becomes a single space, so the key is "tagId\t ".
    if ((indexValue != null) && (indexValue.trim().length() != 0)) {
      indexLength = indexValue.length();
      indexToUse = indexValue;
    }
    final StringBuffer key = new StringBuffer(tagId.length() + indexLength + 1);
    key.append(tagId);
    key.append("\t");
    key.append(indexToUse);
    return key.toString();
  }

  /**
   * returns list of tag values
   * @param tagValues
   * @return list of tag values
   */
  private List<String> getTagValuesList(final String tagValues) {
    final StringTokenizer tokens = new StringTokenizer(tagValues, "\n");
    final List<String> tokenList = new ArrayList<String>();
    while (tokens.hasMoreTokens()) {
      final String tagStr = tokens.nextToken();
      if (tagStr != null) {
        tokenList.add(tagStr);
      }
    }

    return tokenList;
  }

  /**
   * returns the tag value
   * @param tagId
   * @param tagValues
   * @param inputKey
   * @return tag value
   */
  private String getTagValue(final String tagId, final String tagValues,
    final String inputKey) {
    // The key is matched only as a whole line start followed by a tab, so "1\t " does not match
    // inside "11\t ", nor "1\tC1" the line "1\tC10\t...". With the leading newline added, the
    // position found is that of the key in tagValues.
    final int startPosition = ("\n" + tagValues).indexOf("\n" + inputKey + "\t");
    if (startPosition == -1) {

      return checkAndReturnListTagValue(tagId, tagValues, inputKey);
    }
    // Skips the key plus one separator character, and reads up to the next newline, so tagValues
    // must end each entry with '\n'.
    final int beginIndex = startPosition + inputKey.length() + 1;
    final int endIndex = tagValues.indexOf('\n', beginIndex);
    return tagValues.substring(beginIndex, endIndex);
  }

  /**
   * returns the first tag value found for the tag id
   * @param tagId
   * @param tagValues
   * @param inputKey
   * @return tag value, or null
   */
  private String checkAndReturnListTagValue(final String tagId,
    final String tagValues, final String inputKey) {
    String key;
    key = new StringBuilder().append(tagId).append("\t").append(" ").toString();
    // The fallback applies only to blank-index keys; it returns the text after the last tab of the
    // first line for this tag id.
    if (inputKey.equals(key)) {

      final List<String> tagList = getTagValuesList(tagValues);

      for (int i = 0; i < tagList.size(); i++) {
        final String tagValue = tagList.get(i);

        if (tagValue.startsWith(tagId + "\t")) {
          final int lastTab = tagValue.lastIndexOf("\t");
          return tagValue.substring(lastTab + 1);
        }
      }
    }

    return null;
  }


  /*
   * (non-Javadoc)
   * @see norvora.util.rules.RuleBase#invoke(norvora.util.rules.RulesContext)
   */
  @Override
  public boolean invoke(final RulesContext context) throws AppException,
  InformationalException {
    // With no rule group the objective counts as satisfied.
    boolean result = (rules != null) ? rules.execute(context) : true;

    // Each call appends exactly one bit, so the bitmap order follows objective invocation order.
    if (context.isOptimisationEnabled()) { // apply/fill the objective result
      // bitmap
      context.addResultBit(result ? 1 : 0);
    }

    return result;
  }


  /*
   * (non-Javadoc)
   * @see norvora.util.rules.RuleBase#invokeAssessment(norvora.util.rules.RulesContext)
   */
  @Override
  public boolean invokeAssessment(final RulesContext context)
    throws AppException, InformationalException {
    // erase any previously set info needed flag for assessment evaluation
    context.setInfoNeeded(false);
    boolean result = true;

    /*
     * if no rs:rule elements are found in the aggregation, evaluate to true
     */
    if (rules != null) {
      result = rules.executeAssessment(context);
    }

    if (context.isOptimisationEnabled()) { // apply/fill the objective result
      // bitmap
      context.addResultBit(result ? 1 : 0);
    }

    return result;
  }

  /**
   * Returns a list of TagResult objects representing the current set of tags
   *
   * @param context
   *          The context in which the tags are being obtained
   * @return The list of tags
   */
  public List<TagResult> getTagList(final RulesContext context)
    throws AppException, InformationalException {
    final List<TagResult> tagResultList = new LinkedList<TagResult>();
    TagResult tagResult = null;

    for (final Iterator<Tag> i = getTagList().iterator(); i.hasNext();) {
      tagResult = new TagResult(i.next(), context, getObjectiveID());
      tagResultList.add(tagResult);
    }

    return tagResultList;
  }


  @Override
  public void insert(final RuleBase rule) {
    // Only RuleGroup children are kept; a later group replaces an earlier one.
    if (rule instanceof RuleGroup) {
      rules = (RuleGroup) rule;
    }
  }

  /**
   * Inserts a Tag object into the group tag list
   *
   * @param tag
   */
  public void insert(final Tag tag) {
    getTagList().add(tag);
  }

  /**
   * Get the objective type
   *
   * @return String - returns the objectiveType
   */
  public String getType() {
    return type;
  }

  /**
   * Returns a unique identifier for Objectives within a Rules structure.
   */
  @Override
  protected String getTypeString() {
    return "o";
  }

  /**
   * Return the ID (long) value of the targetId.
   *
   * @param context the rule context
   * @return the ID (long) value of the targetId
   * @throws AppException when exception occurs
   * @throws InformationalException when exception occurs
   */
  public long getTargetID(final RulesContext context) throws AppException,
    InformationalException {


    if ((targetID == null) || (targetID.trim().length() == 0)) {
      return 0L;
    }
    // If no context item exists under targetID, the adaptor is not a LongAdaptor and targetID
    // itself is parsed as a number.
    final ItemBase item = context.getData().get(targetID);
    final Adaptor a = AdaptorFactory.getAdaptor(item);

    if (a instanceof Adaptor.LongAdaptor) {
      return ((Adaptor.LongAdaptor) a).getLongValue(context);
    }
    // no item with the targetID found in the context - use targetID instead
    long result = 0L;
    try {
      result = Long.valueOf(targetID);

    } catch (@SuppressWarnings("unused") final NumberFormatException nfe) {
      result = 0L;
    }

    return result;
  }

  public void setTargetID(final String string) {
    targetID = string;
  }

  /**
   * Gets the rate target
   *
   * @return rateTarget
   */
  public String getRateTarget() {
    return rateTarget;
  }

  /**
   * Gets the comments
   *
   * @return comments
   */
  public String getComments() {
    return comments;
  }

  /**
   * Indicates whether this objective should be used offset existing
   * obligations
   *
   * @return deductionAllowable
   */
  public boolean isDeductionAllowable() {
    return deductionAllowable;
  }


  public void setDeductionAllowable(final boolean deductionAllowable) {
    this.deductionAllowable = deductionAllowable;
  }


  public void setComments(final String comments) {
    this.comments = comments;
  }


  public void setRateTarget(final String rateTarget) {
    this.rateTarget = rateTarget;
  }


  /**
   * @return the related reference
   */
  public String getRelatedReference() {
    return relatedReference;
  }

  /**
   * @param relatedReference the related reference to set
   */
  public void setRelatedReference(final String relatedReference) {
    this.relatedReference = relatedReference;
  }

  /**
   * @return the description
   */
  public String getDescription() {
    return description;
  }

  /**
   * @param description the description to set
   */
  public void setDescription(final String description) {
    this.description = description;
  }
}
