package norvora.util.rules.editor.data;

import norvora.util.rules.ItemBase;
import norvora.util.rules.editor.model.tree.RuleSet;

/**
 * This class wraps up a rules data item model implementation specific to
 * the technology used, or just the qualified name of a data item.
 * 
 */

public class DataItem {
   
   /**
    * Set only by the name constructor; when dataItem is set, every getter prefers the model item.
    */
   private String dataItemName;
   private ItemBase dataItem;

   /**
    * A constructor which accepts the corresponding rules technology item  
    * that we are wrapping. 
    * 
    * @param itemBase
    */
   public DataItem(ItemBase itemBase) {
      dataItem = itemBase;
   }

   /**
    * Creates a data item known only by its qualified name, without an
    * underlying rules model item.
    * 
    * @param qualifiedName
    */
   public DataItem(String qualifiedName) {
      dataItemName = qualifiedName;
   }
   
   /**
    * @return short name of the data item.
    */
   public String getShortName() {
      return dataItem != null? dataItem.getName(): dataItemName;
   }
   
   /**
    * @return full name of the item in the rule name space
    */
   public String getQualifiedName() {
      return dataItem != null? dataItem.getQualifiedName(): dataItemName;
   }

   /**
    * @return text of the default description text in the default language.
    */
   public String getDescription() {
      // With a model item, the stored description is resolved to the default language; otherwise
      // the bare name stands in as the description.
      if(dataItem != null) {
         String description = dataItem.getDescription();
         
         return RuleSet.getTextInDefaultLanguage(description);
      }
      return dataItemName;
   }
   
   /**
    * Returns the stored description without language resolution, unlike getDescription; falls back
    * to the name when there is no model item.
    */
   public String getFullDescriptionText() {
		if (dataItem != null) {
			return dataItem.getDescription();
		}
		return dataItemName;
	}
 
   /**
    * @return data type of the item, or an empty string if there is no model item.
    */
   public String getType() {
      // Name-only items have no type, so an empty string is returned rather than null.
      return dataItem != null? dataItem.getType(): "";
   }
   
   /**
    * @return data item model corresponding to the specific rules technology
    */
   public ItemBase getItemBase() {
      return dataItem;
   }
}
