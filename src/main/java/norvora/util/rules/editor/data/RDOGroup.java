package norvora.util.rules.editor.data;

/**
 * RDOGroup structure is used to obtain the taxonomy/hierarchy of the
 * rules. In the front end the rulesets are organized according to the
 * data access they are using.
 * 
 */
public class RDOGroup {
   private final String name;

   /**
    * Constructor accepts the name of the data access (RDO collection)
    * 
    * @param newName
    */
   public RDOGroup(String newName) {
      name = newName;
   }
   
   public String getName() {
      return name;
   }
   
   @Override
   public boolean equals(Object object) {
      // Equality is by name only; a null name on the receiver of the argument's comparison throws
      // NullPointerException.
      return object instanceof RDOGroup? 
            ((RDOGroup)object).name.equals(name): false;
   }
   
   @Override
   public int hashCode() {
      // With a null name the identity hash is used, which is not consistent across equal-looking
      // instances.
      return name == null? super.hashCode(): name.hashCode();
   }

}
