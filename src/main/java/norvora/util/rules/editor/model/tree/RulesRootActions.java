package norvora.util.rules.editor.model.tree;

import norvora.util.exception.AppException;
import norvora.util.rules.RULES;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.jdom.Element;

/** Static class containing actions that can be taken on the Rules Root element
 * To use these actions instantiate the desired NodeAction class, and pass this 
 * to the "process" method of the RuleSetNodeProcess instance that was 
 * constructed for the ruleset being queried.
 * 
 */
public final class RulesRootActions {

  private static final String kXPathAttributeConditionStart = "[@";
  private static final String kXPathCompareToStringValueStart = "=\"";
  private static final String kXPathCompareToStringValueEnd = "\"]";

  private RulesRootActions() {

  }

  public static class ReadRDOs extends NodeAction {

    /**
     * Reads the RDOs of the rules root.
     *
     * @param node the rules root element
     * @return a map of each RDO name to its final flag and qualifier
     * @throws AppException
     */
    @Override
    public Object processNode(Element node) throws AppException {

      Map<String, String[]> resultList = new HashMap<String, String[]>();
      String[] attributeList = null;
      Element rdoElement;

      @SuppressWarnings("unchecked")
      List<Element> list = node.getChildren("DataAccess");
      Iterator<Element> i = list.iterator();

      while (i.hasNext()) {

        rdoElement = i.next();
        String rdoName = rdoElement.getAttributeValue("name");

        // A missing final attribute is reported as "false"; any value that is present is passed
        // through unchanged.
        String isRdoFinal = rdoElement.getAttributeValue("final") == null ? "false"
            : rdoElement.getAttributeValue("final");

        String qualifier = rdoElement.getAttributeValue("qualifier");
        // A blank or missing qualifier becomes an empty string, so index 1 of each entry is never
        // null.
        if (qualifier == null || qualifier.trim().length() == 0) {
          qualifier = "";
        }
        attributeList = new String[] {
          isRdoFinal, qualifier
        };

        // RDO names are the map keys, so a repeated name keeps only its last entry.
        resultList.put(rdoName, attributeList);

      }

      return resultList;
    }

  }

  public static class AddRDO extends NodeAction {

    // The constructor.
    public AddRDO(String newRDOName, boolean isFinal, String typeQualifier) {

      rdoName = newRDOName;
      isRdoFinal = isFinal;
      qualifier = typeQualifier;

    }

    /**
     * No qualifier is set by this constructor, so no qualifier attribute is written.
     */
    public AddRDO(String newRDOName, boolean isFinal) {

      rdoName = newRDOName;
      isRdoFinal = isFinal;

    }

    @Override
    public Object processNode(Element node) throws AppException {

      // Validate the new RDO that is being added
      this.validateRDOName(node);

      // Create the new RDO element
      Element element = new Element("DataAccess");
      element.setAttribute("name", rdoName);
      element.setAttribute("final", String.valueOf(isRdoFinal));
      if (qualifier != null && qualifier.trim().length() > 0) {
        element.setAttribute("qualifier", qualifier);
      }

      // add it to the node.
      node.addContent(element);

      // Move the new <DataAccess> element to the second position
      List<Element> list = (List<Element>) node.getChildren();
      // The new element is appended last and then moved to index 1, just after the first child;
      // this assumes the root already has at least one child, otherwise add(1, ...) throws
      // IndexOutOfBoundsException.
      Element last = list.remove((list.size() - 1));
      list.add(1, last);

      return null;
    }

    /*
     * Validate the RDO name to ensure not empty or already taken
     */
    private void validateRDOName(Element node) throws AppException {

      // A null name throws NullPointerException here; only an empty name gets the not-specified
      // error.
      if (rdoName.length() == 0)
        throw new AppException(RULES.ID_EDITOR_VALIDATION_RDO_NOT_SPECIFIED);

      String xpathExpression = "DataAccess"
          + kXPathAttributeConditionStart + "name" + kXPathCompareToStringValueStart
          + rdoName + kXPathCompareToStringValueEnd;
      Element element = XPathHelper.getElementByXPath(node, xpathExpression);
      if (element != null)
        throw new AppException(RULES.ID_EDITOR_VALIDATION_DUPLICATE_RDO).arg(
            rdoName);

    }

    private final String rdoName;
    private final boolean isRdoFinal;
    private String qualifier;
  }

  public static class RemoveRDO extends NodeAction {

    // The constructor.
    public RemoveRDO(String theRDOName) {

      rdoName = theRDOName;
    }

    @Override
    public Object processNode(Element node) throws AppException {

      // locate the RDO element form the given node.
      Element element = XPathHelper.getElementByXPath(
          node,
          "DataAccess[@name='" + rdoName + "']");

      // Removing a name that does not exist does nothing and raises no error.
      if (element != null) {
        // detach the RDO element from the rule set.
        element.detach();
      }
      return null;
    }

    private final String rdoName;
  }

}
