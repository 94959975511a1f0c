package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.rules.RDOPoolFactory;
import norvora.util.rules.RULES;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * A Singleton class that parses the custom functor xml files (both the file
 * that ships with the generated rules code and the files that developers
 * supply at run time which point to custom functors).
 */
public final class FunctorXMLUtil {

  // file name of the default functor meta data
  public static final String kDefaultFunctionMeta = "CustomFunctionMetaData.xml";
  private static final String kDefaultMergedFunctionMeta = "MergedFunctionMetaData.xml";
  private static final String kLoadersClassName = "Loaders";

  // instance
  private static FunctorXMLUtil stFunctorXMLUtil;

  // maps a functor name to its meta data
  private Map<String, Object> functors;

  // the SAX2 parser
  private XMLReader fParser;

  // custom function meta data file has already been parsed
  private boolean customFunctionParsed;

  // ___________________________________________________________________________
  /**
   * Singleton class.
   */
  private FunctorXMLUtil() throws AppException {

    try {
      // External entities are turned off so parsed files cannot pull in outside content;
      // unsupported features are ignored.
      fParser = XMLReaderFactory.createXMLReader();
      // do not resolve external entities
      try {
        fParser.setFeature(
          "http://xml.org/sax/features/external-general-entities", false);
        fParser.setFeature(
          "http://xml.org/sax/features/external-parameter-entities", false);
      } catch (SAXException e) {
        // features not supported by this parser
      }
      // The handler fills this map as files are parsed, so every parse adds to or overwrites the
      // same entries.
      functors = new HashMap<String, Object>();

      // register a content handler with the SAX2 driver
      ContentHandler xmlutil = new norvora.util.rules.functor.XMLUtil(functors);
      fParser.setContentHandler(xmlutil);
    } catch (Exception e) {
      // The cause is not attached, so the original failure detail is lost.
      throw new AppException(RULES.ID_PARSER_INTIALISATION_FAILURE);
    }
  }

  // ___________________________________________________________________________
  /**
   * Singleton method, used to enable lazy loading.
   *
   * @return instance of this singleton
   */
  static public synchronized FunctorXMLUtil getInstance() throws AppException {

    if (stFunctorXMLUtil == null) {
      stFunctorXMLUtil = new FunctorXMLUtil();
    }
    return stFunctorXMLUtil;
  }

  // ___________________________________________________________________________
  /**
   * Parses the default function meta data file, if not already parsed.
   *
   * @throws IOException
   * @throws SAXException
   */
  public void parseDefaultFile() throws IOException, SAXException, AppException {

    // The flag is checked outside the lock, so two threads may both parse; re-parsing overwrites
    // the same map keys.
    if (!customFunctionParsed) {
      synchronized (this) {
        parseDefaultFile(true);
      }
      customFunctionParsed = true;
    }
  }

  // ___________________________________________________________________________
  /**
   * Parses the default function meta data file.
   *
   * @param parseIfAlreadyParsed
   * @throws IOException
   * @throws SAXException
   */
  private void parseDefaultFile(boolean parseIfAlreadyParsed)
  throws IOException, SAXException, AppException {

    // parse xmls if more functors are needed.
    if (functors.size() == 0 || parseIfAlreadyParsed) {

      URL rulesURL = FunctorXMLUtil.class.getClassLoader().getResource(
        kDefaultFunctionMeta);

      if (rulesURL == null) {
        throw new AppException(
          RULES.ID_CUSTOM_FUNCTION_META_DATA_FILE_LOAD_ERROR);
      }

      // The default file must be on the class path, or loading fails.
      fParser.parse(new InputSource(rulesURL.openStream()));

      // does a merged - xml file exist for the functors
      String loadersClassName = RDOPoolFactory.getRDOPackageName()
        + kLoadersClassName;
      Class<?> classObj = null;
      InputStream inputStr = null;
      try {
        classObj = Class.forName(loadersClassName);
        inputStr = classObj.getResourceAsStream(kDefaultMergedFunctionMeta);
      } catch (ClassNotFoundException cnfe) {
        // do nothing -
      }

      if (inputStr == null) {
        throw new AppException(
          RULES.ID_MERGED_CUSTOM_FUNCTION_META_DATA_FILE_LOAD_ERROR);
      }

      fParser.parse(new InputSource(inputStr));
    }
  }

  // ___________________________________________________________________________
  /**
   * Parses a file list of meta definition files. Files should be a full system
   * paths.
   *
   * @param fileList
   * @throws IOException
   * @throws SAXException
   */
  public void parseFileList(List<File> fileList) throws IOException,
  SAXException {

    String fileName = null;
    for (Iterator<File> iter = fileList.iterator(); iter.hasNext();) {
      fileName = iter.next().getAbsolutePath();
      // Each file adds to the shared functor map; later definitions replace earlier ones with the
      // same name.
      fParser.parse(new InputSource(fileName));
    }
  }

  // ___________________________________________________________________________
  /**
   * Return meta data for this functor.
   *
   * @param functorName
   * @return meta data
   */
  public FunctorMetaData getMetaDataForFunctor(String functorName)
  throws AppException {

    if (!customFunctionParsed) {
      synchronized (this) {
        try {
          parseDefaultFile(true);
        } catch (Exception e) {
          AppException excep = new AppException(
            RULES.ID_CUSTOM_FUNCTION_META_DATA_ERROR);
          excep.arg(functorName);
          excep.initCause(e);
          throw excep;
        }
        customFunctionParsed = true;
      }
    }

    // Unknown functor names are reported as meta data errors, not returned as null.
    Object objMetaData = functors.get(functorName);
    if (objMetaData == null) {
      throw new AppException(RULES.ID_CUSTOM_FUNCTION_META_DATA_ERROR).arg(
        functorName);
    } else {
      return (FunctorMetaData) objMetaData;
    }
  }

  // ___________________________________________________________________________
  /**
   * Return all static functions.
   *
   * @return Map of functor names.
   */
  public Map<String, Object> getAllFunctors() {

    // The live internal map is returned, so changes by callers affect every lookup.
    return functors;
  }
}
