/*
 * Rule set root for an eligibility (product) rule set that adds a product type to the Root fields.
 * In the rules model it is identified by the element name "Product" and the tree type code "EL".
 */
package norvora.util.rules.editor.model;

/**
 * This class models the concept of the eligibility (product) rule set.
 *
 */
public class Eligibility extends Root {

   private String productType;

   public Eligibility() {
   }

   /**
    * Root receives the shared fields in the same order; only the product type is kept here.
    */
   public Eligibility(String newName, 
               boolean newHighlightOnFailure, String newLegislationLink,
               String defaultSuccessText, String defaultFailureText, String newComment,
               String newLegislationBase, String newProductType) {

      super(newName, newHighlightOnFailure, newLegislationLink,
            defaultSuccessText, defaultFailureText, newComment, newLegislationBase);

      setProductType(newProductType);
   }
   
   public String getProductType() {
      return productType;
   }
   
   public void setProductType(String productType) {
      this.productType = productType;
   }

   public String getElementName() {
      return "Product";
   }
   
   protected String getTypeCode() {
      return "EL";
   }
}
