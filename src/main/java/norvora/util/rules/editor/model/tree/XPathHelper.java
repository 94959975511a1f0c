package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.rules.RULES;

import java.util.LinkedList;
import java.util.List;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.xpath.XPath;

/**
 * A helper class to simplify getting nodes or attributes by XPath.
 */
public final class XPathHelper {

  private static final String kIdExpressionStart = "//*[@id='";

  private static final String kIdExpressionEnd = "']";

  /** Non-instantiable class */
  private XPathHelper() {

    // empty
  }

  /**
   * Method to locate a node in the document which has the identifier specified
   * as a String.
   * 
   * @param doc The document to search.
   * @param stringId The text of the id of the node to locate.
   * 
   * @return The <code>Element</code> found with an id attribute matching
   *          stringId.
   * @throws AppException Generic exception thrown by the application
   */
  public static Element locateNode(Document doc, String stringId)
    throws AppException {

    Element element = null;

    // The id goes into the expression unescaped, so an id with a quote makes the XPath invalid and
    // an AppException is thrown.
    String xpathExpression = generateXpathExpression(stringId);

    element = getElementByXPath(doc, xpathExpression);

    if (element == null) {

      // Unlike the getters, this never returns null; a missing node is an error.
      throw new AppException(RULES.ID_EDITOR_NO_SUCH_NODE).arg(stringId);
    }

    return element;
  }

  /**
   * Method to locate a node in the document which has the identifier specified
   * as a long.
   * 
   * @param doc The document to search.
   * @param longId The id of the node to locate.
   * 
   * @return The <code>Element</code> found with an id attribute matching
   *          longId.
   * @throws AppException Generic exception thrown by the application
   */
  public static Element locateNode(Document doc, long longId)
    throws AppException {

    String idString = Long.toString(longId);

    return locateNode(doc, idString);
  }

  /**
   * Finds the <code>Element</code> using supplied XPath expression.
   * @param doc Document to search in.
   * @param xpathExpression XPath expression pointing to the element.
   * @return The element found, null if not found.
   * @throws AppException Generic exception thrown by the application
   */
  public static Element getElementByXPath(Document doc, String xpathExpression)
    throws AppException {

    Element element = null;

    try {

      XPath xpath = XPath.newInstance(xpathExpression);

      // Evaluated from the root element, so relative paths start at the root rather than the
      // document.
      element = (Element) xpath.selectSingleNode(doc.getRootElement());

      return element;

    } catch (JDOMException e) {

      throw new AppException(RULES.ID_EDITOR_INVALID_XPATH_EXPRESSION, e);
    }
  }

  /**
   * Finds the list of nodes using supplied XPath expression.
   * 
   * @param context Can be obtained via doc.getRootElement() or doc.getRootElement().getChild(sometag)
   * @param xpathExpression XPath expression pointing to the elements.
   * 
   * @return The list of nodes found, empty if none found.
   * 
   * @throws AppException Generic exception thrown by the application
   */
  public static List<? extends Object> getElementsByXPath(Object context,
    String xpathExpression) throws AppException {

    // selectNodes replaces this initial list.
    List<Object> list = new LinkedList<Object>();

    try {

      XPath xpath = XPath.newInstance(xpathExpression);

      list = xpath.selectNodes(context);

      return list;

    } catch (JDOMException e) {

      throw new AppException(RULES.ID_EDITOR_INVALID_XPATH_EXPRESSION, e);
    }

  }

  /**
   * Finds the attribute of a node using supplied XPath expression.
   * 
   * @param context The context to search inside.
   * @param xpathExpression XPath expression pointing to the attribute.
   * 
   * @return The attribute found, null if not found.
   * 
   * @throws AppException Generic exception thrown by the application
   */
  public static Attribute getAttributeByXPath(Object context,
    String xpathExpression) throws AppException {

    Attribute attribute = null;

    try {

      XPath xpath = XPath.newInstance(xpathExpression);

      // The cast throws ClassCastException if the expression selects something other than an
      // attribute.
      attribute = (Attribute) xpath.selectSingleNode(context);

      return attribute;

    } catch (JDOMException e) {

      throw new AppException(RULES.ID_EDITOR_INVALID_XPATH_EXPRESSION, e);
    }
  }

  /**
   * Generate an XPath expression for finding a node by its id.
   * 
   * @param idString The id of the node.
   * 
   * @return The XPath expression.
   */
  private static String generateXpathExpression(String idString) {

    StringBuffer expression = new StringBuffer();

    expression.append(kIdExpressionStart).append(idString).append(
      kIdExpressionEnd);

    return expression.toString();
  }

  /**
   * Finds the element through an XPath from a position in the tree hierarchy.
   * 
   * @param contextElement Element which needs to be searched
   * @param xpathExpression XPath expression pointing to the element.
   * 
   * @return The element found, null if not found.
   * 
   * @throws AppException Generic exception thrown by the application
   */
  public static Element getElementByXPath(Element contextElement,
    String xpathExpression) throws AppException {

    Element resultElement = null;

    try {

      XPath xpath = XPath.newInstance(xpathExpression);

      // The cast throws ClassCastException if the expression selects a non-element, such as an
      // attribute.
      resultElement = (Element) xpath.selectSingleNode(contextElement);

      return resultElement;

    } catch (JDOMException e) {

      throw new AppException(RULES.ID_EDITOR_INVALID_XPATH_EXPRESSION, e);
    }
  }

  /**
   * Finds an attribute through an XPath from a position in the tree hierarchy.
   * 
   * @param contextElement Element which needs to be searched
   * @param xpathExpression XPath expression pointing to the attribute.
   * 
   * @return The attribute found, null if not found.
   * 
   * @throws AppException Generic exception thrown by the application
   */
  public static Attribute getAttributeByXPath(Element contextElement,
    String xpathExpression) throws AppException {

    Attribute attribute = null;

    try {

      XPath xpath = XPath.newInstance(xpathExpression);

      attribute = (Attribute) xpath.selectSingleNode(contextElement);

      return attribute;

    } catch (JDOMException e) {

      throw new AppException(RULES.ID_EDITOR_INVALID_XPATH_EXPRESSION, e);
    }
  }

}
