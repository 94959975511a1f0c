package example.rules.rdo;

import norvora.util.rules.ItemGroup;
import norvora.util.rules.ItemSVR_DATE;
import norvora.util.rules.ItemSVR_INT32;
import norvora.util.rules.ItemSVR_MONEY;
import norvora.util.rules.ItemSVR_STRING;

/**
 * The Person rules data object: the facts about one person that rules read.
 */
public class PersonGroup extends ItemGroup {

  /**
   * Serial version.
   */
  private static final long serialVersionUID = 1L;

  /**
   * Creates the group.
   */
  public PersonGroup() {
    // The name must match the data object added in RulesExample and the loader name. The field
    // initialisers below run after this call, so each item receives a group that is already
    // constructed.
    super("Person", "Person");
  }

  /**
   * data item - name
   */
  public ItemSVR_STRING name = new ItemSVR_STRING("name", "Name", "SVR_STRING",
    Loaders.getLoader("Person"), "", kItemVisible, kItemQuery, this);

  /**
   * data item - age in years
   */
  public ItemSVR_INT32 age = new ItemSVR_INT32("age", "Age", "SVR_INT32",
    Loaders.getLoader("Person"), "", kItemVisible, kItemQuery, this);

  /**
   * data item - date of birth
   */
  public ItemSVR_DATE dateOfBirth = new ItemSVR_DATE("dateOfBirth",
    "Date of birth", "SVR_DATE", Loaders.getLoader("Person"), "", kItemVisible,
    kItemQuery, this);

  /**
   * data item - weekly income
   */
  public ItemSVR_MONEY income = new ItemSVR_MONEY("income", "Weekly income",
    "SVR_MONEY", Loaders.getLoader("Person"), "", kItemVisible, kItemQuery,
    this);
}
