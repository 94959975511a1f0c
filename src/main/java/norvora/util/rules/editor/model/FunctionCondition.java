/*
 * Condition that applies a one-argument test function, isZero or isNothing, to a single data item.
 * It renders as, for example, "isZero(a.b)" and uses the tree type code "FC". The function
 * defaults to isZero when the no-argument constructor is used.
 */
package norvora.util.rules.editor.model;

import norvora.util.rules.editor.model.tree.RuleSet;

public class FunctionCondition extends Condition {
   
   private String functionName = Functions.kIsZero;
   
   static final class Functions {
      static final String kIsNothing = "isNothing";
      static final String kIsZero = "isZero";
      
      static final String[] kValues = new String[] {kIsZero, kIsNothing};
      static final String[] kCodes = new String[] {kIsZero, kIsNothing};
      
      private Functions() {
      }
   }

   public FunctionCondition() {
   }
   
   public FunctionCondition(String newFunctionName, String newDataItemName, 
         String newConjunction, int openingBracketsCount, int closingBracketsCount) {

      super(newDataItemName, newConjunction, openingBracketsCount, closingBracketsCount);
      setFunctionName(newFunctionName);
   }

   public String getFunctionCode() {
     return functionName;
   }

   public void setFunctionName(String functionName) {
     this.functionName = functionName;
   }

   public String getDataItemName() {
     return super.getDataItemName();
   }

   public String getDataItemDescription() {
      return RuleSet.getDataItemDescription(getDataItemName());
   }

   protected String getTypeCode() {
      return "FC";
   }

   /**
    * Condition.getConditionText wraps this text, so a non-first "or" condition with one opening
    * bracket and no closing bracket renders "or (isNothing(a.b)".
    */
   protected void getMainConditionText(StringBuffer buffer) {
      buffer.append(getFunctionCode()).append("(").append(getDataItemName()).append(")");      
   }

}
