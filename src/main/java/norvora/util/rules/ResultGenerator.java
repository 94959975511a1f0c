/*
 * Turns a tree of ResultElement nodes into either an XML document or tab-delimited text. Both
 * outputs recurse from the root and ask isExcluded about each node with the same filter items, and
 * an excluded node is dropped together with its subtree. The XML path builds each parent before
 * nesting its children inside it. The text path writes children before their parent, one line per
 * node, so the root's line comes last. The class keeps no state and has only static methods.
 */
package norvora.util.rules;

import norvora.util.resources.XMLUtil;
import norvora.util.rules.ResultBuffer.ResultElement;

import java.util.Iterator;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;

/**
 * The class generates the result of the rule execution as either an XML
 * string, or a delimited text string.
 */
final class ResultGenerator {

  //Rule set result attributes and element used for generating the rule
  //result
  //
  private static final String kDecision = "decision";

  private static final String kRuleNode = "rule-node";

  private static final String kNodeID = "id";

  private static final String kType = "type";

  private static final String kResult = "result";

  private static final String kHighlight = "highlight";

  private static final String kSummary = "summary";

  private static final String kText = "text";

  private static final String kConjunction = "conjunction";

  private static final String kLegislationBase = "legislation-base";

  private static final String kLegislationLink = "legislation-link";

  private static final String kRLGConjunction = "rule-list-group-conjunction";

  //Hide the constructor
  //
  private ResultGenerator() {
    super();
  }

  // ------------------------------------------------------------------------
  // Return the result buffer as an XML string
  // ------------------------------------------------------------------------
  static String getResultAsXML(ResultElement rootElement,
    FilterItem[] filterItems) {

    // The outer element is always "decision"; when the root itself is excluded it is written with
    // no content. XMLUtil.getAsString does the serialization.
    Element element = new Element(kDecision);
    final Element node = generateXML(rootElement, filterItems);
    if (node != null) {
      element.addContent(node);
    }

    return XMLUtil.getAsString(new Document(element));
  }

  // ------------------------------------------------------------------------
  // Return the result buffer as tab delimited text
  // ------------------------------------------------------------------------
  static String getResultAsText(ResultElement rootElement,
    FilterItem[] filterItems) {

    // The node lines are followed by a "$$INFO$$" trailer of six space-and-tab pairs with no final
    // newline; an excluded root leaves only the trailer.
    final StringBuffer buffer = new StringBuffer();
    final StringBuffer nodes = buildResultFromObject(rootElement, filterItems);

    if (nodes != null) {
      buffer.append(nodes);
    }
    buffer.append("$$INFO$$");

    buffer.append(" ").append("\t").append(" ").append("\t").append(" ")
      .append("\t").append(" ").append("\t").append(" ").append("\t")
      .append(" ").append("\t");

    return buffer.toString();
  }

  private static Element generateXML(ResultElement rootElement,
    FilterItem[] filterItems) {

    // Pre-order walk: this node's element is built first, then each kept child is nested inside it
    // in child-list order.
    if (!isExcluded(rootElement, filterItems)) {

      final Element element = getElement(rootElement);

      final Iterator<ResultElement> iterator =
        rootElement.getResultElements().iterator();

      ResultElement resultElement = null;
      while (iterator.hasNext()) {
        resultElement = iterator.next();
        final Element node = generateXML(resultElement, filterItems);
        if (node != null) {
          element.addContent(node);
        }
      }

      return element;
    }

    return null;
  }

  private static Element getElement(ResultElement resultElement) {

    final String[] codes = resultElement.getConjunctionCodes();

    final String legislationBase = resultElement.getLegislationBase();

    final String legislationLink = resultElement.getLegislationLink();

    final Element element = new Element(kRuleNode);
    element.setAttribute(kNodeID, resultElement.getNodeID());
    element.setAttribute(kType, resultElement.getType());
    element.setAttribute(kResult, resultElement.getResult());
    element.setAttribute(kHighlight, Boolean.valueOf(
      resultElement.getHighLightOnFailure()).toString());
    element.setAttribute(kText, resultElement.getText());

    // A summary of "N" omits the attribute. Any other value goes through Boolean.valueOf, so
    // "true" in any letter case gives "true" and every other value gives "false".
    if (!resultElement.getSummary().equals("N")) {
      element.setAttribute(kSummary, Boolean.valueOf(
        resultElement.getSummary()).toString());
    }

    // Only the first two codes are written; any further codes are ignored.
    if (codes != null) {
      if (codes.length > 0) {
        element.setAttribute(kConjunction, codes[0]);
      }
      if (codes.length > 1) {
        element.setAttribute(kRLGConjunction, codes[1]);
      }
    }

    // The legislation attributes are written only when they are not blank after trimming.
    if ((legislationBase != null) && (legislationBase.trim().length() != 0)) {

      element.setAttribute(kLegislationBase, legislationBase);
    }

    if ((legislationLink != null) && (legislationLink.trim().length() != 0)) {

      element.setAttribute(kLegislationLink, legislationLink);
    }
    return element;
  }

  private static StringBuffer buildResultFromObject(
    ResultElement resultElement, FilterItem[] filterItems) {

    // Post-order walk: the children's lines come before this node's own line.
    if (!isExcluded(resultElement, filterItems)) {

      final StringBuffer result = new StringBuffer();
      final Iterator<ResultElement> iterator =
        resultElement.getResultElements().iterator();

      ResultElement element = null;

      while (iterator.hasNext()) {

        element = iterator.next();
        final StringBuffer buffer =
          buildResultFromObject(element, filterItems);

        if (buffer != null) {
          result.append(buffer);
        }
      }
      result.append(getObjectAsString(resultElement));

      return result;
    }
    return null;

  }

  private static boolean isExcluded(ResultElement resultElement,
    FilterItem[] filterItems) {

    // Only elements with a rule ID can be excluded, and only when a filter item names that ID. The
    // first matching item decides: with filterFailedOnly set, the element is excluded only when
    // its result is "F", otherwise it is always excluded. With no match or no filter items, the
    // element is kept.
    if ((resultElement.getRuleID() != null) && (filterItems != null)
      && (filterItems.length != 0)) {

      for (int i = 0; i < filterItems.length; i++) {

        if ((filterItems[i].getRuleID() != null)
          && filterItems[i].getRuleID().equals(resultElement.getRuleID())) {

          if (filterItems[i].isFilterFailedOnly()) {
            return resultElement.getResult().equals("F");
          } else {
            return true;
          }
        }
      }
      return false;
    } else {
      return false;
    }
  }

  private static String getObjectAsString(ResultElement resultElement) {

    final StringBuffer buffer = new StringBuffer();

    final String[] codes = resultElement.getConjunctionCodes();

    // Codes {"AND", "OR"} give "AND,OR", a single code gives itself, and no codes give a single
    // space so that the column is never empty.
    String code = " ";

    if (codes != null) {
      if (codes.length > 0) {
        code = codes[0];
      }
      if (codes.length > 1) {
        code = code + "," + codes[1];
      }
    }

    // Writes thirteen tab-separated fields ending in a newline: node ID, parent ID, type, result,
    // highlight as T or F, summary as T, F or N, text, legislation base, legislation link,
    // conjunctions, data items, rule ID and index. StringBuffer writes a null string as "null".
    return buffer.append(resultElement.getNodeID()).append("\t")
      .append(resultElement.getParentID()).append("\t")
      .append(resultElement.getType()).append("\t")
      .append(resultElement.getResult()).append("\t")
      .append(resultElement.getHighLightOnFailure() ? "T" : "F").append("\t")
      .append(getSummaryValue(resultElement.getSummary())).append("\t")
      .append(resultElement.getText()).append("\t")
      .append(resultElement.getLegislationBase()).append("\t")
      .append(resultElement.getLegislationLink()).append("\t").append(code)
      .append("\t").append(getDataItemsUsed(resultElement.getDataItemsUsed()))
      .append("\t").append(resultElement.getRuleID()).append("\t")
      .append(getIndexString(resultElement.getDataItemsIndex())).append("\n")
      .toString();
  }

  // Return the IndexList as a String
  private static String getIndexString(List<String> index) {

    final StringBuffer indexStr = new StringBuffer();

    // A list ["1", "2"] gives "1,2", an empty list gives "", and a null list gives a single space.
    if (index != null) {

      for (int i = 0; i < index.size(); i++) {
        indexStr.append(index.get(i)).append(",");
      }
      if (indexStr.length() > 0) {
        indexStr.deleteCharAt(indexStr.length() - 1);
      }
    } else {
      indexStr.append(" ");
    }

    return indexStr.toString();
  }

  // Return the DataItemDetails in the following format, without the final
  // comma
  // rdo_name [index],data_item_name,
  private static StringBuffer getDataItemsUsed(
    List<DataItemDetails> dataItemsUsed) {

    final StringBuffer items = new StringBuffer();

    DataItemDetails dataItemDtls = null;
    // An item whose RDOName is "client", with record number 3 and data item name "age", gives
    // "client [3],age". Items are joined by commas, the trailing comma is removed, and an empty
    // list gives a single space.
    for (int i = 0; i < dataItemsUsed.size(); i++) {
      dataItemDtls = dataItemsUsed.get(i);
      items.append(dataItemDtls.getRDOName());
      if (dataItemDtls.getListRecordNumber() != null) {
        items.append(" ").append("[")
          .append(dataItemDtls.getListRecordNumber()).append("]");
      }
      items.append(",").append(dataItemDtls.getDataItemName()).append(",");
    }

    if (items.length() > 0) {
      items.deleteCharAt(items.length() - 1);
    } else {
      items.append(" ");
    }
    return items;
  }

  private static String getSummaryValue(String summary) {

    // The match is exact and case-sensitive: only "true" and "false" become T and F, and every
    // other value, including "N", becomes N.
    if (summary.equals("true")) {
      return "T";
    } else if (summary.equals("false")) {
      return "F";
    } else {
      return "N";
    }
  }

}
