/*
 * Rule set root with no fields beyond Root, identified by the element name "GenericRuleSet" and
 * the type code "GR".
 */
package norvora.util.rules.editor.model;

public class GenericRuleSet extends Root {
   
   public GenericRuleSet() {
   }
   
   public GenericRuleSet(String newName, String defaultSuccessText, 
      String defaultFailureText, String newComment,
      String legislationBase, 
      String legislationLink, 
      boolean highlightOnFailure) {
      // Arguments are reordered into Root's order: name, highlight flag, link, the two texts,
      // comment, then legislation base.
      super(newName,  highlightOnFailure, legislationLink, 
            defaultSuccessText,  defaultFailureText, 
            newComment, legislationBase);
   }

   public String getElementName() {
      return "GenericRuleSet";
   }


   protected String getTypeCode() {
      return "GR";
   }
}
