package norvora.util.rules.editor.model.tree;

/**
 * Class that represents node action types that can originate from the front end
 *
 *
 */
public interface RuleSetNodeActionTypes {

  /**
   * None action type to signal unknown action
   */
  int kDefaultNodeAction = 0;

  /**
   * Add or modify success text action type
   */
  int kAddOrModifySuccessText = 1;

  /**
   * Add or modify failure text action type
   */
  int kAddOrModifyFailureText = 2;

  /**
   * Delete SuccessText action type
   */
  int kDeleteSuccessText = 3;

  /**
   * Delete Failure Text action type
    */
  int kDeleteFailureText = 4;

  /**
   * List Failure Text action type
    */
  int kListFailureText = 5;

  /**
   * List SuccessText action type
   */
  int kListSuccessText = 6;

  /**
   * Add or modify rule name text action type
    */
  int kAddOrModifyRuleName = 7;

  /**
   * Delete rule name text action type
    */
  int kDeleteRuleName = 8;

  /**
   * List rule name text action type
    */
  int kListRuleName = 9;

  /**
   * Add or modify translation.
   */
  int kAddOrModifyTranslation = 10;

  /**
   * Delete translation
   */
  int kDeleteTranslation = 11;

  /**
   * List translations.
   */
  int kListTranslation = 12;

  /**
   * Read a translation
   */
  int kReadTranslation = 13;

}
