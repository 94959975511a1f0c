package norvora.util.rules;

import java.util.List;

/**
 * Holds the outcome of one rule evaluation; every field except the need-info flag, assessment
 * string and tag values is final once built.
 */
public class RulesResult {

  /**
   * The decision that was taken as a result of the rule evaluation.
   */
  final private boolean decision;

  /**
   * A text string identifying the success or failure of the rule.<br>
   * That is, this is a 'case' like identifier.
   */
  final private String resultText;

  /**
   * The associated list of objectivesAchieved that are associated with the
   * current Decision that has been arrived at.
   */
  final private List<RulesObjectiveResult> objectiveList;

  /**
   * The tags that have been identified.
   */
  final private List<TagResult> tagList;

  /**
   * Any evidence that was used in the calculation of the rule, text format, an
   * indented list of nodes used in the calculation.
   */
  final private String textOfEvidenceUsed;

  /**
   * Used for the flow.
   */
  final private byte[] flowBits;

  /**
   * Used for the results.
   */
  final private byte[] resultBits;

  /**
   * The compressed form of the evidence that was used in the calculation of
   * the rule.
   */
  final private String compressedTextOfEvidenceUsed;

  /**
   * Whether information is still needed before a full determination can be made
   */
  private boolean indNeedInfo;

  /**
   * Any assessments that were performed <br>
   * <br>
   * BNF Grammar:<br>
   * Assessment ::= Dataset.Case assessor('(scoringNumberList)') = ScoreTotal. <br>
   * scoringNumberList ::= {scoringNumber}|noScore<br>
   * scoringNumber ::= hash {notSpace}*\n<br>
   * hash ::= "##"<br>
   * notSpace ::= [^\s^\n\r]<br><br>
   * So it's a list of lines, usually of the format "##scoringNumber" where
   * scoringNumber is a number read from the AnswerScore flexi field
   * corresponding to the answer to a question etc.<br><br>
   * The grammar is simply present to provide a notion of what the string
   * buffer is returning.<br> It should be possible to parse this field having
   * a grasp of this grammar.
   */
  private String assessmentString;

  /**
   * The tag values for the evaluated Rule
   */
  private String tagValues = ""; //$NON-NLS-1$

  /**
   * Identifies the product associated with this assessment.
   */
  private final String productType;

  /**
   * Initialize from numerous members.
   */
  RulesResult(final boolean decision, final String resultText,
    final List<RulesObjectiveResult> objectiveList,
    final List<TagResult> tagList, final StringBuffer textOfEvidenceUsed,
    final String compressedTextOfEvidenceUsed, final String tagValues,
    final byte[] flowBits, final byte[] resultBits,
    final String productType) {

    this.productType = productType;
    this.decision = decision;
    this.resultText = resultText;
    this.objectiveList = objectiveList;
    this.tagList = tagList;
    // The evidence buffer is turned into a String here, so it must not be null, and later appends
    // to the buffer are not seen by this result.
    this.textOfEvidenceUsed = textOfEvidenceUsed.toString();
    this.compressedTextOfEvidenceUsed = compressedTextOfEvidenceUsed;
    this.tagValues = tagValues;
    // The byte arrays and lists are held by reference, so changes the caller makes to them
    // afterwards show through the getters.
    this.flowBits = flowBits;
    this.resultBits = resultBits;

  }

  /**
   * Initialize from numerous members.
   */
  RulesResult(final boolean decision, final String resultText,
    final List<RulesObjectiveResult> objectiveList,
    final List<TagResult> tagList, final StringBuffer textOfEvidenceUsed,
    final String compressedTextOfEvidenceUsed, final boolean indNeedInfo,
    final StringBuffer assessmentString, final String tagValues,
    final byte[] flowBits, final byte[] resultBits, 
    final String productType) {

    // Unlike the shorter constructor, this one sets the need-info flag and the assessment string;
    // with the shorter one those stay false and null.
    this.productType = productType;
    this.decision = decision;
    this.resultText = resultText;
    this.objectiveList = objectiveList;
    this.tagList = tagList;
    this.textOfEvidenceUsed = textOfEvidenceUsed.toString();
    this.compressedTextOfEvidenceUsed = compressedTextOfEvidenceUsed;
    this.indNeedInfo = indNeedInfo;
    // The assessment buffer is converted at once, so it must not be null; pass an empty buffer
    // when no assessment was made.
    this.assessmentString = assessmentString.toString();
    this.tagValues = tagValues;
    this.flowBits = flowBits;
    this.resultBits = resultBits;

  }

  /*
   * Getters
   */

  public boolean getDecision() {

    return decision;
  }

  public String getResultText() {

    return resultText;
  }

  public List<RulesObjectiveResult> getRulesObjectiveResultList() {

    return objectiveList;
  }

  public List<TagResult> getTagResultList() {

    return tagList;
  }

  public String getTextOfEvidenceUsed() {

    return textOfEvidenceUsed;
  }

  public String getCompressedTextOfEvidenceUsed() {

    return compressedTextOfEvidenceUsed;
  }

  /**
   * Whether the process is needing more information before a full
   * determination can be made.
   * 
   * @return true if more information is needed before a definite decision
   * can be made.
   */
  public boolean getMoreInformationIsRequired() {
    // Always false for results made with the constructor that takes no need-info flag.
    return indNeedInfo;
  }

  /**
   * Any Assessments that were performed <br>
   * <br>
   * BNF Grammar:<br>
   * Assessment ::= Dataset.Case assessor('(scoringNumberList)') = ScoreTotal. <br>
   * scoringNumberList ::= {scoringNumber}|noScore<br>
   * scoringNumber ::= hash {notSpace}*\n<br>
   * hash ::= "##"<br>
   * notSpace ::= [^\s^\n\r]<br><br>
   * So it's a list of lines, usually of the format "##scoringNumber" where
   * scoringNumber is a number read from the AnswerScore flexi field
   * corresponding to the answer to a question etc.<br><br>
   * The grammar is simply present to provide a notion of what the string
   * buffer is returning.<br> It should be possible to parse this field having
   * a grasp of this grammar.<br><br>
   * 
   * 
   * @return Any assessments that were performed
   */
  public String getAssessmentString() {
    // Null when the result was built with the constructor that takes no assessment buffer.
    return assessmentString;
  }

  /**
   * Any tag values were gathered
   * 
   * @return The Tag values for the RulesResult
   */
  public String getTagValues() {
    return tagValues;
  }

  /**
   * Get the flowBits.
   * 
   * @return flowBits
   */
  public byte[] getFlowBits() {

    // The internal array itself is returned, so a caller that writes into it changes this result.
    return flowBits;
  }

  /**
   * Get the resultBits.
   * 
   * @return resultBits
   */
  public byte[] getResultBits() {

    return resultBits;
  }
  
  /**
   * Get the productType for this assessment.
   * 
   * @return productType the type that the associated assessments
   * applies to.
   */
  public String getProductType() {

    return productType;
  }
  
}
