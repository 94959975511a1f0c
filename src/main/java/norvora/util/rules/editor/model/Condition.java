/*
 * Abstract base for one condition line of a rule. It holds the data item name, the conjunction
 * that joins it to the previous condition, and counts of opening and closing brackets.
 * getConditionText turns these into text: it adds the conjunction unless the condition is flagged
 * first, then the opening brackets, then the subclass text from getMainConditionText, then the
 * closing brackets. getChildInformation pairs that text with the node ID and the subclass type
 * code to make the rules tree entry. Subclasses only supply the main text and the type code.
 */
package norvora.util.rules.editor.model;

import norvora.util.rules.editor.model.tree.RuleChild;

/**
 * Base class of the data item condition and the function condition.
 *
 */
public abstract class Condition implements RuleSetVersionable, ElementNameable {
      
   private boolean firstCondition;

   private long nodeId;

   private int ruleSetVersion;

   /**
    * Empty by default rather than null, so a condition built with the no-argument constructor
    * still renders as text.
    */
   private String dataItemName = "";

   /**
    * Defaults to "and"; getConjunction also falls back to "and" if null is set later.
    */
   private String conjunction = ConditionConjunction.kAnd;

   private int numberOfOpeningBrackets;

   private int numberOfClosingBrackets;

   /**
    * The two allowed conjunction strings; kValues and kCodes list the same strings in the same
    * order.
    */
   static final class ConditionConjunction {
      static final String kAnd = "and";
      static final String kOr = "or";
      static final String[] kValues = new String[] {kAnd, kOr};
      static final String[] kCodes = new String[] {kAnd, kOr};
      
      private ConditionConjunction() {
      }
   }
   
   public Condition() {
   }

   public Condition(String newDataItemName, String newConjunction, 
         int openingBracketsCount, int closingBracketsCount) {
      
      setDataItemName(newDataItemName);
      setConjunction(newConjunction);
      setNumberOfOpeningBrackets(openingBracketsCount);
      setNumberOfClosingBrackets(closingBracketsCount);
   }

   public int getRuleSetVersion() {
      
      return ruleSetVersion;
   }

   public void setRuleSetVersion(int ruleSetVersion) {
      this.ruleSetVersion = ruleSetVersion;
   }

   public String getDataItemName() {
      return dataItemName;
   }

   public void setDataItemName(String dataItemName) {
      this.dataItemName = dataItemName;
   }

   /**
    * A null conjunction reads back as "and", so getConditionText never prints "null" before a
    * non-first condition.
    */
   public String getConjunction() {
      return conjunction == null? Condition.ConditionConjunction.kAnd:
            conjunction;
   }

   public void setConjunction(String conjunction) {
      this.conjunction = conjunction;
   }

   public int getNumberOfClosingBrackets() {
      return numberOfClosingBrackets;
   }

   public int getNumberOfOpeningBrackets() {
      return numberOfOpeningBrackets;
   }
   
   public void setNumberOfClosingBrackets(int numberOfClosingBrackets) {
      this.numberOfClosingBrackets = numberOfClosingBrackets;
   }
   public void setNumberOfOpeningBrackets(int numberOfOpeningBrackets) {
      this.numberOfOpeningBrackets = numberOfOpeningBrackets;
   }

   public void setNodeId(long nodeId) {
      this.nodeId = nodeId;
   }

   public long getNodeId() {
      return nodeId;
   }

   public boolean isFirstCondition() {
      return firstCondition;
   }

   public void setFirstCondition(boolean firstCondition) {
      this.firstCondition = firstCondition;
   }
   
   protected abstract void getMainConditionText(StringBuffer buffer);

   /**
    * Example: a non-first condition with conjunction "or", two opening brackets and one closing
    * bracket gives "or ((" followed by the main text and then ")". The first condition gets no
    * conjunction prefix.
    */
   public String getConditionText() {
      StringBuffer buffer = new StringBuffer(100);
      
      if(!isFirstCondition()) {
         buffer.append(getConjunction()).append(" ");
      }
      buffer.append(getBrackets(getNumberOfOpeningBrackets(), "("));
      getMainConditionText(buffer);
      buffer.append(getBrackets(getNumberOfClosingBrackets(), ")"));
      
      return buffer.toString();
   }
   
   /**
    * Repeats bracketSymbol number times, so getBrackets(3, "(") returns "((("; zero or a negative
    * count gives an empty string.
    */
   public static String getBrackets(int number, String bracketSymbol) {
      if(number > 0) {
         StringBuffer result = new StringBuffer();
         
         for(int i = 0; i<number; i++) {
            result.append(bracketSymbol);
         }
         return result.toString();
      }
      return "";
   }

   protected abstract String getTypeCode();
   
   /**
    * The tree entry carries the fully rendered text, conjunction and brackets included, not just
    * the main condition text.
    */
   public RuleChild getChildInformation() {
      RuleChild ruleChild = new RuleChild(getNodeId(), getConditionText(), getTypeCode());
      return ruleChild;
   }

   public String getElementName() {
      return "Condition";
   }
}
