/*
 * Objective node that adds only a conjunction code to the ObjectiveBase fields. The code is meant
 * to be one of the Conjunction values all, first, highestvalue or highestpriority. It is
 * identified by the element name "ObjectiveGroup" and the type code "OG".
 */
package norvora.util.rules.editor.model;

public class ObjectiveGroup extends ObjectiveBase {
 
   /**
    * Defaults to highestpriority; setConjunction stores any string it is given, null included,
    * without checking it against kValues.
    */
   private String conjunction = Conjunction.kHighestPriority;

   public ObjectiveGroup() {
   }

   public ObjectiveGroup(int pPriority, boolean pHighlightOnFailure, 
         String pLegislationLink, String pComment,
         String pName, String pConjunctionCode,
         String pDefaultSuccessText, String pDefaultFailureText ) {

      // ObjectiveBase takes the name first and the priority last, so the parameters are reordered
      // here.
      super(pName, pHighlightOnFailure, pLegislationLink,  
            pDefaultSuccessText, pDefaultFailureText, 
            pComment, pPriority);
      
      setConjunction(pConjunctionCode);
   }
   
   static final class Conjunction {
      
      static final String kAll = "all";
      static final String kFirst = "first";

      static final String kHighestValue = "highestvalue";
      static final String kHighestPriority = "highestpriority";
      
      static final String[] kValues = 
         new String[] {kAll, kFirst, kHighestValue, kHighestPriority};
         
      private Conjunction() {
      }
   }

   public String getConjunction() {
      return conjunction;
   }
   
   public void setConjunction(String conjunction) {
      this.conjunction = conjunction;
   }

   public String getElementName() {
      return "ObjectiveGroup";
   }

   protected String getTypeCode() {
      return "OG";
   }

}
