package norvora.util.rules;

import java.io.File;
import java.util.HashMap;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;

public class RulesXmlTreeFactory {

  private final static SAXBuilder kBuilder = new SAXBuilder();

  // Do not resolve external entities in rule set files
  static {
    // Turns off external general and parameter entities so rule set files cannot pull in outside
    // content while being parsed.
    kBuilder.setFeature(
      "http://xml.org/sax/features/external-general-entities", false);
    kBuilder.setFeature(
      "http://xml.org/sax/features/external-parameter-entities", false);
  }

  /**
   * Parsed documents are cached by file name for the life of the class. A file that fails to parse
   * is not cached and is read again on the next call.
   */
  private static HashMap<String, Document> stRuleSetStore = new HashMap<String, Document>();

  public Document getXMLFromFile(final String fileName) {

    if (stRuleSetStore.containsKey(fileName))
      return stRuleSetStore.get(fileName);

    final File fileObj = new File(fileName);
    Document doc = null;

    // Returns null for a missing file, and also when parsing fails.
    if (!fileObj.exists()) {
      // TODO: is this the best way to handle a lookup that fails?
      return doc;
    }

    try {
      doc = kBuilder.build(fileObj);
      stRuleSetStore.put(fileName, doc);
    } catch (final Exception e) {
      e.printStackTrace(System.out);
    }

    return doc;
  }

}
