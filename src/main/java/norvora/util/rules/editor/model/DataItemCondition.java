/*
 * Models a comparison between a left-hand data item and either another data item or one of the
 * constants true, false or kZeroDate, joined by an operator. The right-hand side is stored in the
 * inherited data item name. Whether it is a constant is decided by matching that name against the
 * Constants list, and getDataItemRHSName and getConstant split it back out on that basis. The
 * rendered text is "LHS operator RHS", with the tree type code "DIC".
 */
package norvora.util.rules.editor.model;

import norvora.util.rules.editor.model.tree.RuleSet;

/**
 * This class models the condition on data item. Supported conditions:
 *    left hand side item   ----- constant
 *    right hand side item
 * All forms require the presence of an operator. 
 *
 */
public class DataItemCondition extends Condition {
   
   private String operator = "";
   
   private String dataItemLHSName = "";
   
   static final class Constants {
      static final String kTrue = "true";
      static final String kFalse = "false";
      static final String kZeroDate = "kZeroDate";
      
      static final String[] kValues = new String[] {kTrue, kFalse, kZeroDate};
      static final String[] kCodes = new String[] {kTrue, kFalse, kZeroDate};
      
      private Constants() {
      }
   }
   
   public DataItemCondition() {
   }

   public DataItemCondition(String dataItemLHS, String dataItemRHS, 
            String constantRHS, String newConjunction, String relationalOperator, 
               int openingBracketsCount, int closingBracketsCount) {

      // A non-empty constant wins over the right-hand item, because only one value fits in the
      // inherited slot. For example, constant "true" with item "x.y" stores "true".
      super(constantRHS != null && !constantRHS.equals("")?
         constantRHS : dataItemRHS,
         newConjunction, 
         openingBracketsCount, closingBracketsCount);
      
      setDataItemLHSName(dataItemLHS);
      setOperator(relationalOperator);
   }

   /**
    * Returns empty when the stored right-hand side matches a constant, so callers see either an
    * item name or a constant, never both.
    */
   public String getDataItemRHSName() {
      return isComparedToConstant()? "" : super.getDataItemName();
   }

   public String getDataItemRHSDescription() {
      return RuleSet.getDataItemDescription(getDataItemRHSName());
   }

   public void setDataItemRHSName(String rhsName) {
     super.setDataItemName(rhsName);
   }

   public String getDataItemLHSName() {
     return dataItemLHSName;
   }

   public String getDataItemLHSDescription() {
      return RuleSet.getDataItemDescription(getDataItemLHSName());
   }

   public void setDataItemLHSName(String lhsName) {
     dataItemLHSName = lhsName;
   }
   
   public String getConstant() {
      return isComparedToConstant()? super.getDataItemName(): "";
   }
   
   /**
    * Exact, case-sensitive match against kValues, so a right-hand item named exactly "true",
    * "false" or "kZeroDate" is treated as a constant.
    */
   public boolean isComparedToConstant() {
      for(int i = 0; i<Constants.kValues.length; i++) {
         if(super.getDataItemName().equals(Constants.kValues[i])) {
            return true;
         }
      }
      return false;
   }
   
   public String getOperator() {
      return operator;
   }
   
   public void setOperator(String relationalOperator) {
      this.operator = relationalOperator;
   }
   
   /**
    * Uses the raw inherited name, so constants and items print the same way, e.g. "a.x > b.y" or
    * "a.flag = true".
    */
   protected void getMainConditionText(StringBuffer buffer) {
      buffer.append(getDataItemLHSName()).append(" ").append(getOperator()).append(" ").
         append(getDataItemName());
   }

   protected String getTypeCode() {
      return "DIC";
   }
}
