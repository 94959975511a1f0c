package norvora.util.rules.editor.data;

import norvora.util.rules.ItemBase;
import norvora.util.rules.ItemGroup;
import norvora.util.rules.editor.model.tree.RuleSet;

import java.util.Iterator;
import java.util.List;

/**
 * This class wraps up an item group model to simplify the use of such
 * object by Jsp 2.0 code.
 * 
 */
public class RDO {
   
   /**
    * Exactly one of itemGroup or name is set by the constructors; the getters fall back to name
    * when itemGroup is null.
    */
   private ItemGroup itemGroup;
   private String name;
   private boolean isFinal;
   private String qualifier;

   /**
    * Constructor accepting the model of the item group that we would like
    * to make easily accessible by Jsp.
    * 
    * @param itemGroupObject
    */
   public RDO(ItemGroup itemGroupObject) {
      itemGroup = itemGroupObject;
   }
   
   /**
    * Constructor supplying just the name of an item group which we will reference.
    * 
    * @param newName
    */
   public RDO(String newName) {
      name = newName;
   }
   
   /**
    * @return the array of the data items of this group.
    */
   public DataItem [] getItems() {
      // A name-only RDO has no items, so it returns an empty array, never null.
      if(itemGroup == null) {
         return new DataItem[0];
      }
      List<ItemBase> dataItemsAvailable = itemGroup.getItemsAvailable();
      
      DataItem[] resultArray = new DataItem[dataItemsAvailable.size()];
      Iterator<ItemBase> i = dataItemsAvailable.iterator();
      int counter = 0;
      
      while(i.hasNext()) {
         ItemBase item = i.next();
         // Array order follows the order of getItemsAvailable.
         resultArray[counter++] = new DataItem(item);
      }
      return resultArray;
   }


   /**
    * @return Data Access short name
    */
   public String getName() {
      return itemGroup == null? name: itemGroup.getGroupName();
   }
   
   /**
    * @return the long description with the system default language
    */
   public String getDisplayName() {
      // The display name methods all fall back to the group name when the stored display name is
      // empty; they differ only in how the text is resolved: default language, as stored, or user
      // language.
      if(itemGroup == null) return name;

      String displayName = itemGroup.getDisplayName();
      
      // Assumes getDisplayName never returns null; a null would throw here.
      if(displayName.length() == 0) {
         return itemGroup.getGroupName();
      }
      return RuleSet.getTextInDefaultLanguage(displayName);
   }
   /**
    * @return the display name of the item group as stored, without
    * language resolution
    */
   public String getItemGroupDisplayName() {
      if(itemGroup == null) return name;

      String displayName = itemGroup.getDisplayName();
      
      if(displayName.length() == 0) {
         return itemGroup.getGroupName();
      }
      return displayName;
   }
   
   /**
    * Supplies the name of the top level group to which this group belongs
    * 
    * @return name of the top level RDO group, or an empty string if there
    * is no item group
    */
   public String getRDOGroupName() {
      return itemGroup == null? "": itemGroup.getRDOGroupName();
   }
   
   /**
    * @return true if this is a repeating RDO, false otherwise  
    */
   public boolean isListGroup() {
      return itemGroup == null? false: itemGroup.isListGroup();
   }
   
   /**
    * @return the internal rules model used to implement this class/interface
    */
   public ItemGroup getItemGroup() {
      return itemGroup;
   }
   
   /**
    * @return the long description in user's language
    */
   public String getDisplayNameUserLocale() {
      if(itemGroup == null) return name;

      String displayName = itemGroup.getDisplayName();
      
      if(displayName.length() == 0) {
         return itemGroup.getGroupName();
      }
      return RuleSet.getTextInUserLanguage(displayName);
   }

   /**
    * @return the multi-language display name of the item group as stored
    */
   public String getMultiLanguageDisplayName() {
      if(itemGroup == null) return name;

      String displayName = itemGroup.getDisplayName();
      
      if(displayName.length() == 0) {
         return itemGroup.getGroupName();
      }
      return displayName;
   }
   
   public boolean isFinal() {
      return isFinal;
   }

   public void setFinal(String isRDOFinal) {
      // Only the exact lowercase string "true" sets the flag; a null argument throws
      // NullPointerException.
      isFinal = isRDOFinal.equals("true");
   }

   public String getQualifier() {
      return qualifier;
   }

   public void setQualifier(String typeQualifier) {
      qualifier = typeQualifier;
   }

}
