package norvora.util.resources;

import norvora.util.exception.AppException;
import norvora.util.rules.RULES;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;

import org.jdom.Document;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

/**
 * XML helpers over JDOM documents.
 */
public final class XMLUtil {

  /**
   * Holds static members only.
   */
  private XMLUtil() {
  }

  /**
   * Parses XML text into a document.
   *
   * @param xml the XML text.
   * @return the document.
   * @throws AppException when the text is not well-formed XML.
   */
  public static Document convertStringToJDOMDocument(final String xml) throws AppException {
    try {
      // A null text fails with NullPointerException from StringReader, not AppException.
      return new SAXBuilder().build(new StringReader(xml));
    } catch (final JDOMException e) {
      // Parse and read failures share one error ID; the cause is kept.
      throw new AppException(RULES.ID_RULES_ACCESS_XML_COVERSION, e);
    } catch (final IOException e) {
      throw new AppException(RULES.ID_RULES_ACCESS_XML_COVERSION, e);
    }
  }

  /**
   * Writes a document as XML text.
   *
   * @param document the document.
   * @return the XML text.
   */
  public static String getAsString(final Document document) {
    // Pretty format indents and trims text whitespace, so the text may differ from what was
    // parsed.
    return new XMLOutputter(Format.getPrettyFormat()).outputString(document);
  }

  /**
   * Saves a document to a file.
   *
   * @param file the file.
   * @param document the document.
   * @throws AppException when the file cannot be written.
   */
  public static void saveXMLDocumentToFile(final File file, final Document document)
    throws AppException {
    try {
      // Creates or truncates the file. It is opened outside the inner try, so close runs only on
      // an opened stream.
      final OutputStream out = new FileOutputStream(file);
      try {
        new XMLOutputter(Format.getPrettyFormat()).output(document, out);
      } finally {
        // An exception from close also becomes AppException, and it replaces any exception thrown
        // by the write.
        out.close();
      }
    } catch (final IOException e) {
      throw new AppException(RULES.ID_RULES_XML_BUILD, e);
    }
  }
}
