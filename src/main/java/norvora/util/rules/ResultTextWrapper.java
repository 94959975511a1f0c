package norvora.util.rules;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * Wraps Resulttext object for retrieving rule
 * executions status given rule/objective id and dataItem indexes.
 */
public class ResultTextWrapper {

  /**
   * Execution status for succeeded rules
   */
  public static final String kSucceededStatus = "Execution Succeeded";
  /**
   * Execution status for did not succeed rules
   */
  public static final String kFailedStatus = "Execution Failed";
  /**
   * Execution status for unknown or did not execute rules
   */
  public static final String kNotExecutedUnkownStatus = "Unknown";

  private final String resultText;
  /**
   * Maintain a result copy of execution status with key [rule/objectiveId:dataItemIndex]
   * and value [Succeeded|Failed|Unknown]
   */
  private final Map<String,String> results = new HashMap<String, String>();
  
  /**
   * Constructor
   */
  public ResultTextWrapper(final String rulesEngineResultText) {
    resultText = rulesEngineResultText;
    parseResultText();
  }

  /**
   * Get execution status for non - iteration rule/objective.
   * Use this when a rule/objective is not structure within an RDO list group.
   * @param ruleId
   * @return String consisting execution status. Either kSucceededStatus, kFailedStatus or kNotExecutedUnkownStatus.
   * Null if rule was not executed or disabled
   */
  public String getExecutionStatus(final String ruleId) {
    return results.get(new StringBuilder().append(ruleId)
        .append(":").append(" ").toString());
  }

  /**
   * Get execution status for iteration rule/objective.
   * Use this when a rule/objective is structured within an RDO list group
   * @param ruleId
   * @param itemIndex index in rdolist group
   * @return execution status
   * Null if rule was not executed or disabled
   */
  public String getExecutionStatus(final String ruleId, final String itemIndex) {
    return results.get(ruleId + ":" + itemIndex);
  }
  
  /**
   * Get execution status for iteration rule/objective in nested list groups.
   * Use this for RDO lists that are nested within other lists.
   * Indices per list group are recorded from outer list to inner list.
   * @param ruleId
   * @param itemIndex
   * @return execution status
   * Null if rule was not executed or disabled
   */
  public String getExecutionStatus(final String ruleId, final String[] itemIndex) {
    
    // Indices are joined with commas, outer list first, for example rule1:0,2.
    StringBuffer buffer = new StringBuffer(itemIndex.length * 30);
    buffer.append(ruleId);
    buffer.append(":");
    for (int i = 0; i < itemIndex.length; i++) {
      if (i != 0) {
        buffer.append(",");
      }
      buffer.append(itemIndex[i]);
    }
    
    return results.get(buffer.toString());
  }

  /**
   * Get the results. Main purpose of this is testing
   */
  public Map<String,String> getResultRepository() {
    return results;
  }
  
  private void parseResultText() {
    // Each line is one result entry with tab separated fields; only fields 4, 12 and 13 are used.
    StringTokenizer resultParser = new StringTokenizer(resultText, "\n");
    lines: while (resultParser.hasMoreTokens()){
      String ruleResult = resultParser.nextToken();
      StringTokenizer ruleParser = new StringTokenizer(ruleResult, "\t");
      // StringTokenizer drops empty tokens, so an empty field moves every later field one position
      // earlier.
      int index = 0;
      StringBuffer key = new StringBuffer();
      String executionStatus = null;
      while(ruleParser.hasMoreTokens()){
        String value = ruleParser.nextToken();
        index++;
        // Any status other than S or F is stored as Unknown.
        if (index == 4) {
          if (value.equals("S")){
            executionStatus =  kSucceededStatus;
          } else if (value.equals("F")){
            executionStatus =  kFailedStatus;
          } else {
            executionStatus =  kNotExecutedUnkownStatus;
          }
        } else if (index == 12) {
          if(value.equals(" ")) {
            continue lines; // no rule id: this line is left out
          }
          key = key.append(value);
        } else if (index == 13) {   //must not be executed before index=12
          // The token is never null here; a missing field 13 leaves the key without a colon.
          if(value!=null) {
            key = key.append(":").append(value);
          } else {    // no rdo dataItemIndex
            // Storing ":" plus a space matches the key built by the single argument
            // getExecutionStatus.
            key = key.append(":").append(" ");
          }
        }
      }
      // A repeated key keeps the status of the last line.
      results.put(key.toString(), executionStatus);
    }
  }
}
