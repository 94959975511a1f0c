/*
 * Holds a rule set's locale strings in insertion order, together with a rule set version;
 * duplicates are kept as added.
 */
package norvora.util.rules.editor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores list of locales for this rule set.
 */
public class LocaleList implements RuleSetVersionable {
  
  private int versionNo;

  private final List<String> locales = new ArrayList<String>();

  public int getRuleSetVersion() {
    return versionNo;
  }

  public void setRuleSetVersion(int theVersionNo) {
    versionNo = theVersionNo;
  }

  /**
   * Returns the internal list itself, so changes a caller makes to it change this object.
   */
  public List<String> getLocaleList() {
    return locales;
  }

  public void addLocale(String locale) {
    locales.add(locale);
  }
}
