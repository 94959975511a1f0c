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
   * Parsed documents are cached by file name until the file is saved again. Callers get a copy, so
   * changes they make reach the cache only by saving. A file that fails to parse is not cached and
   * is read again on the next call.
   */
  private static HashMap<String, Document> stRuleSetStore = new HashMap<String, Document>();

  /**
   * Reads a rule set file, from the cache when it has been parsed before.
   *
   * @param fileName the rule set file name
   * @return a copy of the parsed document, or null when the file is missing or does not parse
   */
  public Document getXMLFromFile(final String fileName) {

    if (stRuleSetStore.containsKey(fileName))
      return (Document) stRuleSetStore.get(fileName).clone();

    final File fileObj = new File(fileName);
    Document doc = null;

    // Returns null for a missing file, and also when parsing fails.
    if (!fileObj.exists()) {
      // TODO: is this the best way to handle a lookup that fails?
      return doc;
    }

    try {
      doc = kBuilder.build(fileObj);
      stRuleSetStore.put(fileName, (Document) doc.clone());
    } catch (final Exception e) {
      e.printStackTrace(System.out);
    }

    return doc;
  }

  /**
   * Drops the cached document of a file, so that the next read parses the file again.
   *
   * @param fileName the rule set file name
   */
  static void forget(final String fileName) {
    stRuleSetStore.remove(fileName);
  }

}
