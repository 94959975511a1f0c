package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.rules.RULES;
import norvora.util.rules.editor.model.LocaleList;
import norvora.util.rules.editor.model.Text;
import norvora.util.rules.editor.model.Translation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Element;

/**
 * This class operates on ResultText objects. Actions include
 * add, modify, delete and read.
 */
public class ResultTextNodeAction extends NodeAction {

  /**
   * Matches every locale-tagged Text under any child of Label, across RuleName, SuccessText and
   * FailureText.
   */
  static private final String kTextElementXPath = "Label/*/Text[@locale]";

  // ___________________________________________________________________________
  // Fields
  private String newResultTextValue;
  private String newRuleName;
  private String newSuccessText;
  private String newFailureText;
  /**
   * Overwritten by the constructor; the "en_US" default never survives construction.
   */
  private String locale = "en_US";
  private final int actionType;

  /**
   * Creates a new instance of the <code>ResultTextNodeAction</code> class.
   *
   * @param theLocale The locale.
   * @param theActionType The result text action type.
   */
  // ___________________________________________________________________________
  public ResultTextNodeAction(String theLocale, int theActionType) {
    locale = theLocale;
    actionType = theActionType;
  }

  /**
   * @see NodeAction#processNode
   */
  // ___________________________________________________________________________
  @Override
  public Object processNode(Element element) throws AppException {

    // Perform the node processing based on the action type.
    switch (actionType) {
      case RuleSetNodeActionTypes.kAddOrModifySuccessText:
        addOrModifyResultText(element, "SuccessText");
        break;
      case RuleSetNodeActionTypes.kAddOrModifyFailureText:
        addOrModifyResultText(element, "FailureText");
        break;
      case RuleSetNodeActionTypes.kDeleteSuccessText:
        deleteResultText(element, "SuccessText");
        break;
      case RuleSetNodeActionTypes.kDeleteFailureText:
        deleteResultText(element, "FailureText");
        break;
      case RuleSetNodeActionTypes.kListFailureText:
        // List and query codes return their result; all others fall through to return the element.
        Text failureResultText[] = listResultText(element, "FailureText");
        return failureResultText;
      case RuleSetNodeActionTypes.kListSuccessText:
        Text successResultText[] = listResultText(element, "SuccessText");
        return successResultText;
      case RuleSetNodeActionTypes.kAddOrModifyRuleName:
        addOrModifyResultText(element, "RuleName");
        break;
      case RuleSetNodeActionTypes.kDeleteRuleName:
        deleteResultText(element, "RuleName");
        break;
      case RuleSetNodeActionTypes.kListRuleName:
        Text ruleNames[] = listResultText(element, "RuleName");
        return ruleNames;
      case RuleSetNodeActionTypes.kAddOrModifyTranslation:
        addOrModifyTranslation(element);
        break;
      case RuleSetNodeActionTypes.kDeleteTranslation:
        deleteTranslation(element);
        break;
      case RuleSetNodeActionTypes.kListTranslation:
        return getTranslationLocales(element);
      case RuleSetNodeActionTypes.kReadTranslation:
        return getTranslation(element);
      default:
        break;
    }

    return element;
  }

  /**
   * Add / Modify the <code>SuccessText</code> OR <code>FailureText</code>
   * element based on the <code>Locale</code> value passed in.
   *
   * @param element The rule element.
   * @param resultTextElementType The result text element type.
   */
  // ___________________________________________________________________________
  private void addOrModifyResultText(Element element,
      String resultTextElementType) {

    // Get result text element for this rule
    Element textElement = findResultTextElement(element,
        resultTextElementType, locale);

    // Set the values
    setElementValues(element, resultTextElementType,textElement,newResultTextValue);

  }

  /**
   * Add/Modify the translation for a rule.
   * @param element - The Rule element
   */
  // ___________________________________________________________________________
  private void addOrModifyTranslation(Element element) {
    // RuleName is never removed on empty text; only SuccessText and FailureText are.
    Element textElement = findResultTextElement(element,
        "RuleName", locale);
    setElementValues(element, "RuleName",
        textElement,newRuleName);

    // Get SuccessText for this local
    textElement = findResultTextElement(element, "SuccessText",
        locale);
    setElementValues(element, "SuccessText",
        textElement, newSuccessText);

    // Get FailureText for this local
    textElement =
      findResultTextElement(element,"FailureText",locale);
    setElementValues(element,  "FailureText",textElement,newFailureText);
  }

  /**
   * Set the element values for a Translation.
   * @param element The RuleElement
   * @param resultTextElementType - SuccessText/FailureText/RuleName
   * @param textElement - Element to set values for.
   * @param newText - New Text.
   */
  // ___________________________________________________________________________
  private void setElementValues(Element element,String
      resultTextElementType, Element textElement,String
      newText){
    // An existing Text for the locale is updated, or removed when blank success or failure text is
    // given.
    if (textElement != null) {
      // Found? If empty remove the element,
      // Otherwise change the value
      if (isEmptySuccessFailureText(resultTextElementType, newText)) {
        // Removing and returning stops the locale and value from being set on a detached element.
        textElement.getParent().removeContent(textElement);
        return;
      }
      textElement.setAttribute("locale", locale);
      textElement.setAttribute("value", newText);
    } else {
      // Add the element if non-blank.
      if (!isEmptySuccessFailureText(resultTextElementType, newText)) {
        // Get the element, adding it to the label when it is missing
        Element resultTextElement = element.getChild("Label")
            .getChild(resultTextElementType);
        if (resultTextElement == null) {
          resultTextElement = new Element(resultTextElementType);
          element.getChild("Label").addContent(resultTextElement);
        }

        // Create the new element
        Element newTextElement = new Element("Text");
        newTextElement.setAttribute("locale", locale);
        newTextElement.setAttribute("value", newText);

        // Add the new node into the model
        resultTextElement.addContent(newTextElement);
      }
    }
  }

  // ___________________________________________________________________________
  private boolean isEmptySuccessFailureText(String resultTextElementType,
      String newText) {
    // Only SuccessText and FailureText count as emptiable; a null newText throws here.
    return (resultTextElementType.equals("SuccessText") || resultTextElementType
        .equals("FailureText"))
        && newText.trim().length() == 0;
  }

  /**
   * Delete the translation for a Locale.
   * @param element - The <code>Rule</code> element.
   * @throws AppException
   */
  // ___________________________________________________________________________
  private void deleteTranslation(Element element) throws AppException {
    // Get the specified text node
    Element textElement = findResultTextElement(element,
        "SuccessText", locale);

    if (textElement != null) {
      // Remove the element
      removeText(textElement, "SuccessText");
    }

    // Get the specified text node
    textElement = findResultTextElement(element, "FailureText",
        locale);
    // Missing success or failure text for the locale is skipped without error.
    if (textElement != null) {
      // Remove the element
      removeText(textElement, "FailureText");
    }

    // Remove the name if not Default
    if (!RuleSet.getDefaultLocale().equals(locale)) {

      // Get the specified text node
      textElement = findResultTextElement(element, "RuleName",
          locale);

      if (textElement != null) {
        // Remove the element
        removeText(textElement, "RuleName");
      }

    }

  }

  /**
   * Helper method for deleting a text element.
   * @param textElement - The Text element.
   * @throws AppException
   */
  private void removeText(Element textElement, String resultTextElementType)
      throws AppException {
    // If found remove otherwise error.
    if (textElement != null) {
      // Remove the node from the model
      textElement.getParent().removeContent(textElement);
    } else {
      // Error somewhere text node not found
      throw new AppException(RULES.ID_EDITOR_NO_SUCH_NODE)
          .arg(resultTextElementType);
    }
  }

  /**
   * Delete the result text element based on the
   * <code>Locale</code> value. If no matching
   * text element is found, then the method will throw an exception.
   *
   * @param element The rule element.
   * @param resultTextElementType The result text element type.
   */
  // ___________________________________________________________________________
  private void deleteResultText(Element element,
      String resultTextElementType) throws AppException {

    // Get the specified text node
    Element textElement = findResultTextElement(element,
        resultTextElementType, locale);

    // If found remove otherwise error.
    if (textElement != null) {
      // Remove the node from the model
      textElement.getParent().removeContent(textElement);
    } else {
      // Error somewhere text node not found
      throw new AppException(RULES.ID_EDITOR_NO_SUCH_NODE)
          .arg(resultTextElementType);
    }

  }

  /**
   * This method returns a list of all the locales contained in
   * a Rule (i.e. used in the text elements under its <code>Label</code>).
   *
   * @param element The rule element.
   * @return LocaleList The locales.
   * @throws AppException
   */
  // ___________________________________________________________________________
  private LocaleList getTranslationLocales(Element element)
    throws AppException {

    // Query for elements
    java.util.List<?> list = XPathHelper.getElementsByXPath(element,
        kTextElementXPath);

    // Build a list of locales.
    LocaleList localeList = new LocaleList();
    // Duplicates are dropped, so each locale appears once in order of first occurrence.
    Iterator<?> iter = list.iterator();
    while (iter.hasNext()) {
      Element textElement = (Element)iter.next();
      String value = textElement.getAttributeValue("locale");
      if (!localeList.getLocaleList().contains(value)) {
        localeList.addLocale(value);
      }
    }

    return localeList;
  }

  /**
   * This method returns all translation elements for the rule,
   * based on the local set in this NodeAction.
   *
   * @param element The rule element.
   * @return <code>Translation</code> The translation.
   * @throws AppException
   */
  // ___________________________________________________________________________
  private Translation getTranslation(Element element) throws AppException {

    // Create Translation object
    Translation translation = new Translation(locale);

    // Get the RuleName element for the locale
    Element textElement = XPathHelper.getElementByXPath(element, "Label"
        + "/RuleName/Text[@locale=" + toXPathLiteral(locale) + "]");
    if (textElement != null) {
      translation.setRuleName(textElement
          .getAttributeValue("value"));
    }

    // Get the SuccesText element for the locale
    textElement = XPathHelper.getElementByXPath(element, "Label"
        + "/SuccessText/Text[@locale=" + toXPathLiteral(locale) + "]");
    if (textElement != null) {
      translation.setSuccessText(textElement
          .getAttributeValue("value"));
    }

    // Get the FailureText for the locale
    textElement = XPathHelper.getElementByXPath(element, "Label"
        + "/FailureText/Text[@locale=" + toXPathLiteral(locale) + "]");
    if (textElement != null) {
      translation.setFailureText(textElement.getAttributeValue("value"));
    }

    // Return Translation object for the locale
    return translation;
  }

  /**
   * Quotes a value as an XPath string literal so that quotes in it cannot
   * alter the expression.
   */
  // ___________________________________________________________________________
  private static String toXPathLiteral(String value) {
    // String.valueOf turns a null locale into "null" rather than throwing.
    String text = String.valueOf(value);
    if (text.indexOf('\'') < 0) {
      return "'" + text + "'";
    }
    // Double quotes wrap text that has single quotes but no double quotes, e.g. O'Brien gives
    // "O'Brien".
    if (text.indexOf('"') < 0) {
      return "\"" + text + "\"";
    }
    // With both kinds of quote, the text is split at each single quote and rejoined with concat;
    // a'b"c gives concat('a',"'",'b"c').
    return "concat('" + text.replace("'", "',\"'\",'") + "')";
  }

  /**
   * This method returns an array of <code>Text</code> objects which represent
   * the values for the result texts.
   *
   * @param element The rule element.
   * @param resultTextElementType The result text element type.
   * @return Text[] The result text array.
   * @throws AppException
   */
  // ___________________________________________________________________________
  private Text[] listResultText(Element element, String resultTextElementType)
    throws AppException {

    // Missing Label throws NullPointerException; only a missing result text type returns an empty
    // array.
    if (element.getChild("Label").getChild(
        resultTextElementType) == null) {

      // If the element does not exist, return an empty array
      Text text[] = new Text[0];
      return text;
    }

    // Setup the values to use
    List<Text> textList = new ArrayList<Text>();
    String name = "";

    // Get the first rule name
    Attribute nameAttribute = element
        .getChild("Label").getChild("RuleName").getChild(
            "Text").getAttribute("value");
    if (nameAttribute != null) {
      name = nameAttribute.getValue();
    }

    // Get all of the text elements and generate the list
    List<Element> textElements = element.getChild(
        "Label").getChild(resultTextElementType).getChildren(
            "Text");
    Iterator<Element> iterator = textElements.iterator();
    while (iterator.hasNext()) {
      Element textElement = iterator.next();
      // This local shadows the locale field, so each Text keeps its own locale.
      String locale = textElement.getAttributeValue("locale");
      String text = textElement.getAttributeValue("value");
      Text textObject = new Text(locale, text);
      textObject.setName(name);
      textList.add(textObject);
    }

    Text textArray[] = new Text[textList.size()];
    textList.toArray(textArray);

    return textArray;
  }

  /**
   * This method returns the result text element of the specified type and locale,
   * or null if there is none.
   * The result text element type can be either SuccessText, FailureText or
   * RuleName.
   *
   * @param element The rule element.
   * @param resultTextElementType The result text element type.
   * @param theLocale The locale.
   * @return Element The result element.
   */
  // ___________________________________________________________________________
  private Element findResultTextElement(Element element,
      String resultTextElementType, String theLocale) {

    // Get the text elements of the given type
    Element resultTextElement = element.getChild("Label").getChild(resultTextElementType);
    if (resultTextElement == null) {
      return null;
    }
    List<Element> textElements = resultTextElement.getChildren("Text");

    // Search for the element
    Iterator<Element> iterator = textElements.iterator();
    // Returns the first match; a Text without a locale attribute throws NullPointerException.
    while (iterator.hasNext()) {
      Element textElement = iterator.next();
      if (textElement.getAttributeValue("locale").equals(theLocale)) {
        return textElement;
      }
    }

    return null;
  }


  /**
   * Set Result Text value.
   * @param newResultTextValue - New Value for Text
   */
  // ___________________________________________________________________________
  public void setResultTextValue(String newResultTextValue) {
    this.newResultTextValue = newResultTextValue;
  }

  /**
   * Set the Translation.
   * @param ruleName - Rule Name
   * @param successText - Success Text
   * @param failureText - Failure Text
   */
  // ___________________________________________________________________________
  public void setTranslation(String ruleName, String successText,
      String failureText) {
    this.newRuleName = ruleName;
    this.newSuccessText = successText;
    this.newFailureText = failureText;
  }
}
