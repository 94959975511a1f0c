package norvora.util.rules.editor.model;

import norvora.util.exception.AppException;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.model.tree.RuleChild;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

/**
 * This is an abstract class. All of the core model classes are inherited from
 * this class.
 */
public abstract class RuleBase implements RuleSetVersionable, ElementNameable {

  /**
   * Xpath to get rule id.
   */
  private static final String kXPathId = "//*[not(name()='Product' or name()='SubRuleSet' or name()='Assessment' or name()='GenericRuleSet' or starts-with(@id,'GENERIC'))]/@id";

  /**
   * List of children.
   */
  private final List<RuleChild> children = new LinkedList<>();

  /**
   * The node identifier that this rule set element refers to.
   */
  private long nodeId;

  /**
   * The name of this rule base.
   */
  private String name;

  /**
   * Whether to highlight on failure.
   */
  private boolean highlightOnFailure;

  /**
   * Link to any legislation that is relevant.
   */
  private String legislationLink;

  /**
   * The success text.
   */
  private String successText;

  /**
   * The failure text.
   */
  private String failureText;

  /**
   * The version number.
   */
  private int versionNo;

  /**
   * The rule identifier.
   */
  private String ruleId;

  /**
   * Constructor
   */
  public RuleBase() {
  }

  /**
   * Constructor
   *
   * @param newName The name of this rule base.
   * @param newHighlightOnFailure Whether to highlight on failure.
   * @param newLegislationLink Link to any relevant legislation.
   * @param defaultSuccessText The default success text
   * @param defaultFailureText The default failure text
   */
  public RuleBase(
    final String newName, final boolean newHighlightOnFailure,
    final String newLegislationLink, final String defaultSuccessText,
    final String defaultFailureText) {

    // Fields are assigned directly, so no setter override runs during construction.
    this.name = newName;
    this.highlightOnFailure = newHighlightOnFailure;
    this.legislationLink = newLegislationLink;
    this.successText = defaultSuccessText;
    this.failureText = defaultFailureText;
  }

  /**
   * Retrieves the rule base type code.
   *
   * @return The rule base type code.
   */
  protected abstract String getTypeCode();

  /**
   * Retrieves name.
   *
   * @return The name.
   */
  public String getName() {

    return name;
  }

  /**
   * Sets name.
   *
   * @param theName The name.
   */
  public void setName(final String theName) {

    name = theName;
  }

  /**
   * Checks whether to highlight on failure.
   *
   * @return true if to highlight on failure.
   */
  public boolean isHighlightOnFailure() {

    return highlightOnFailure;
  }

  /**
   * Sets whether to highlight on failure.
   *
   * @param isHighlightOnFailure Whether to highlight on failure.
   */
  public void setHighlightOnFailure(final boolean isHighlightOnFailure) {

    this.highlightOnFailure = isHighlightOnFailure;
  }

  /**
   * Retrieves the legislation link.
   *
   * @return The legislation link.
   */
  public String getLegislationLink() {

    // A null link is returned as the empty string, so callers never get null here.
    if (this.legislationLink != null) {
      return this.legislationLink;
    } else {
      return "";
    }
  }

  /**
   * Sets the legislation link.
   *
   * @param theLegislationLink The legislation link.
   */
  public void setLegislationLink(final String theLegislationLink) {

    this.legislationLink = theLegislationLink;
  }

  /**
   * Retrieves the success text.
   *
   * @return The success text.
   */
  public String getSuccessText() {

    return successText;
  }

  /**
   * Sets success text.
   *
   * @param theSuccessText The success text.
   */
  public void setSuccessText(final String theSuccessText) {

    this.successText = theSuccessText;
  }

  /**
   * Retrieves the failure text.
   *
   * @return The failure text.
   */
  public String getFailureText() {

    return failureText;
  }

  /**
   * Sets failure text.
   *
   * @param theFailureText The failure text.
   */
  public void setFailureText(final String theFailureText) {

    this.failureText = theFailureText;
  }

  /**
   * {@inheritDoc}
   */
  public int getRuleSetVersion() {

    return versionNo;
  }

  /**
   * Sets the version number.
   *
   * @param theVersionNo The version number.
   *
   */
  public void setRuleSetVersion(final int theVersionNo) {

    versionNo = theVersionNo;
  }

  /**
   * {@inheritDoc}
   */
  public long getNodeId() {

    return nodeId;
  }

  /**
   * {@inheritDoc}
   */
  public void setNodeId(final long theNodeId) {

    nodeId = theNodeId;
  }

  /**
   * Retrieves boolean.
   *
   * @param attribute The attribute to convert into boolean.
   *
   * @return The boolean value.
   */
  protected boolean getBoolean(final Attribute attribute) {

    // Only the text "true", in any letter case, gives true; any other value gives false. The
    // attribute itself must be non-null.
    return Boolean.valueOf(attribute.getValue());
  }

  /**
   * Retrieves the value of <code>v</code> as a String.
   *
   * @param v The value to convert.
   *
   * @return The string value.
   */
  public String getString(final boolean v) {

    return String.valueOf(v);
  }

  /**
   * Find the new value to use as the new ID.
   *
   * Currently this is determined as "maximum value" + 1. The value of zero is
   * never used.
   *
   * @param document The document to scan to determine the new ID.
   *
   * @return the new ID.
   * @throws AppException Application Exception
   */
  public static long getNewID(final Document document) throws AppException {

    // Returns the largest numeric id found plus one. With no matching ids it returns 1, so zero is
    // never handed out. For ids 3, 7 and 5 it returns 8.
    final List<Attribute> elements;

    try {
      final XPath xpath = XPath.newInstance(kXPathId);

      // SelectNodes returns a raw type
      elements = xpath.selectNodes(document.getRootElement());

    } catch (final JDOMException e) {
      // A malformed XPath constant is reported as an application error rather than a
      // JDOMException.
      throw new AppException(RULES.ID_EDITOR_INVALID_XPATH_EXPRESSION, e);
    }

    long idValue = 0;
    long maximumID = 0;
    final Iterator<Attribute> i = elements.iterator();
    while (i.hasNext()) {

      final Attribute attribute = i.next();

      // Every selected id must parse as a long, or NumberFormatException escapes this method.
      idValue = getIntValue(attribute);

      // Negative ids never raise the maximum, because it starts at zero.
      if (maximumID < idValue) {
        maximumID = idValue;
      }
    }

    // This overflows if the largest id is Long.MAX_VALUE.
    return maximumID + 1;
  }

  /**
   * Return the numeric value of the specified attribute.
   *
   * @param attribute The attribute we pull the numeric value out of.
   *
   * @return The numeric value of the attribute.
   */
  private static long getIntValue(final Attribute attribute) {

    final String attributeValue = attribute.getValue();
    return Long.parseLong(attributeValue);
  }

  /**
   * {@inheritDoc}
   */
  public RuleChild getChildInformation() {

    final RuleChild ruleChild =
      new RuleChild(getNodeId(), getName(), getTypeCode());
    return ruleChild;
  }

  /**
   * Retrieves children.
   *
   * @return The children.
   */
  public RuleChild[] getChildren() {

    // Returns a copy as an array, in the order the children were added.
    final RuleChild[] resultArray = new RuleChild[children.size()];
    children.toArray(resultArray);
    return resultArray;
  }

  /**
   * Adds child.
   *
   * @param child The child.
   */
  public void addChild(final RuleChild child) {

    children.add(child);
  }

  /**
   * Retrieves rule id.
   *
   * @return The rule id.
   */
  public String getRuleID() {

    // A null rule id is returned as the empty string.
    if (this.ruleId == null) {

      return "";

    } else {

      return ruleId;
    }
  }

  /**
   * Sets rule id.
   *
   * @param ruleId The rule id.
   */
  public void setRuleID(final String ruleId) {

    this.ruleId = ruleId;
  }

}
