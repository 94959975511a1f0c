package norvora.util.rules.functor;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Text;

/**
 * This is a data structure for a custom functor.
 *
 */
public class FunctorMetaData implements CustomFunctionNodes {

  // ___________________________________________________________________________
  // each entry is a list of argument types
  // of the form <String, String, ...>, one for each argument
  private final List<List<String>> argumentList = new ArrayList<List<String>>();

  // ___________________________________________________________________________
  /** the return type */
  private String returns;

  // ___________________________________________________________________________
  /**
   * @param arguments
   */
  public void addToArgumentList(List<String> arguments) {

    // A new list is skipped when an existing list of the same length is assignable from it,
    // element by element.
    Iterator<List<String>> iter = argumentList.iterator();

    // skip if this is a more specific version of an existing argument list
    while (iter.hasNext()) {
      if (argumentSignaturesAssignable(iter.next(), arguments)) {
        return;
      }
    }

    // Lists are kept in insertion order, which decides the matching order in validate.
    argumentList.add(arguments);
  }

  // ___________________________________________________________________________
  /**
   * This method is called when validating a custom functor
   *
   * @return argument list
   */
  public List<List<String>> getArgumentList() {

    return argumentList;
  }

  // ___________________________________________________________________________
  /**
   * Return returns type.
   *
   * @return returns type
   */
  public String getReturns() {

    return returns;
  }

  // ___________________________________________________________________________
  /**
   * Set returns type.
   * @param returns 
   */
  public void setReturns(String returns) {

    this.returns = returns;
  }

  /**
   * Emits one parameters element per signature, then a single returns element.
   */
  public Document addFunctorAsXML(Element root, Document doc, String functorName)
  throws Exception {

    // Create the functor element
    Element customFunctor = doc.createElement("CustomFunctor");
    customFunctor.setAttribute("name", functorName);
    root.appendChild(customFunctor);
    Element parameters;
    Element parameter = null;
    Text textNode = null;
    Iterator<List<String>> i;
    Iterator<String> j;
    List<String> parameterList = null;

    for (i = argumentList.iterator(); i.hasNext();) {

      parameters = doc.createElement("parameters");
      customFunctor.appendChild(parameters);

      parameterList = i.next();

      for (j = parameterList.iterator(); j.hasNext();) {
        parameter = doc.createElement("parameter");
        textNode = doc.createTextNode(j.next());
        parameter.appendChild(textNode);
        parameters.appendChild(parameter);
      }
    }

    // Return element
    Element returnsElement = doc.createElement("returns");
    customFunctor.appendChild(returnsElement);
    // A null returns type is passed straight to createTextNode.
    textNode = doc.createTextNode(returns);
    returnsElement.appendChild(textNode);

    return doc;
  }

  private boolean argumentSignaturesAssignable(List<String> argList1,
    List<String> argList2) {

    Class<?> class1 = null;
    Iterator<String> iter1;
    Class<?> class2 = null;
    Iterator<String> iter2;

    // either argument lists are different sizes
    if (argList1.size() != argList2.size()) {
      return false;
    }

    // Both lists are the same size here, so iter2 cannot run out.
    for (iter1 = argList1.iterator(), iter2 = argList2.iterator(); iter1
      .hasNext();) {
      try {
        String name1 = iter1.next();
        String name2 = iter2.next();
        class1 = Class.forName(name1);
        class2 = Class.forName(name2);
      } catch (Exception e) {
        // A class that cannot be loaded is treated as compatible at that position.
        continue;
      }
      // True when the existing type is the same as, or a supertype of, the new one.
      if (!class1.isAssignableFrom(class2)) {
        return false;
      }
    }
    return true;
  }

}
