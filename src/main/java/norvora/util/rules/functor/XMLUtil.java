/*
 * A SAX handler that fills the caller's map with FunctorMetaData keyed by each CustomFunctor
 * element's name attribute. Text inside parameter elements is gathered into a list, which is
 * handed to the metadata when the parameters element closes. The trimmed returns text becomes the
 * return type, and the metadata is stored when CustomFunctor closes. The metadata, name and list
 * fields carry state between callbacks, so parameter and returns elements must appear inside a
 * CustomFunctor.
 */
package norvora.util.rules.functor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public final class XMLUtil extends DefaultHandler implements CustomFunctionNodes {

  /**
   * The caller's map, filled in place; an existing entry for a name is reused and put back.
   */
  private final Map<String, Object> functors;

  private FunctorMetaData functorMetaData;

  private String name;

  private StringBuffer buffer = new StringBuffer();

  private List<String> arguments;

  // __________________________________________________________________________
  public XMLUtil(final Map<String, Object> functors) {
    this.functors = functors;
  }

  // __________________________________________________________________________
  /**
   * {@inheritDoc}
   */
  @Override
  public void startElement(final String namespaceURI, final String localName,
    final String qualifiedName, final Attributes attributes)
    throws SAXException {
    // Reset on every opening tag, so endElement sees only text after the latest start tag, which
    // for a parameter element is its content.
    buffer = new StringBuffer();

    if (qualifiedName.equals("CustomFunctor")) {
      name = attributes.getValue("name");
      functorMetaData = new FunctorMetaData();
    } else if (qualifiedName.equals("parameters")) {
      // A fresh list for each parameters element; a parameter closing before any parameters
      // element opens has no list.
      arguments = new ArrayList<String>();
    }
  }

  // __________________________________________________________________________
  /**
   * Get the character value
   */
  @Override
  public void characters(final char[] text, final int start, final int length)
    throws SAXException {
    this.buffer.append(text, start, length);
  }

  // __________________________________________________________________________
  /**
   * Handle end element
   */
  @Override
  public void endElement(final String namespaceURI, final String localName,
    final String qualifiedName) throws SAXException {

    final String value = buffer.toString().trim();

    if (qualifiedName.equals("parameter")) {
      arguments.add(value);

    } else if (qualifiedName.equals("parameters")) {
      Object objMetaData = null;
      // When the name is already in the map, arguments go to the stored metadata instead of the
      // one created at the opening tag. A repeated CustomFunctor name therefore adds another
      // argument list to the same entry.
      objMetaData = functors.get(name);
      if (objMetaData != null) {
        functorMetaData = (FunctorMetaData) objMetaData;
      }
      functorMetaData.addToArgumentList(arguments);

    } else if (qualifiedName.equals("returns")) {
      functorMetaData.setReturns(value);

    } else if (qualifiedName.equals("CustomFunctor")) {

      // Stores whichever metadata was last selected, replacing any entry under the same name.
      functors.put(name, functorMetaData);

    }
  }

}
