package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.AppRuntimeException;
import norvora.util.resources.XMLUtil;
import norvora.util.rules.editor.model.RuleSetIdAndName;
import norvora.util.rules.editor.model.tree.RuleSet;
import norvora.util.rules.editor.model.tree.Validator;
import norvora.util.rules.editor.model.tree.XPathHelper;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

// ////////////////////////////////////////////////////////////////////////////

/**
 * Provides client access to rules defined in XML files.
 */
public class FileAccess implements ExternalAccess
{

  // ___________________________________________________________________________

  /**
   * Default constructor.
   */
  protected FileAccess()
  {
    // Subclasses that use this constructor must override file-name resolution; otherwise
    // getRulesFilesLocation returns null and path building fails.
    filesLocation = null;
  }

  // ___________________________________________________________________________

  /**
   * Constructor with path to rule files initialised;
   * @param newFilesLocation
   * path to rules files
   * @throws AppException
   * If file location does not exist.
   */
  public FileAccess(final String newFilesLocation) throws AppException
  {
    final File location = new File(newFilesLocation);

    // A path that does not exist, or that names a file rather than a directory, is rejected here,
    // so later lookups can rely on a directory.
    if (location.isDirectory())
    {
      this.filesLocation = location;
    }
    else
    {
      throw new AppException(RULES.ID_RULES_ACCESS_FILE_LOCATION)
          .arg(newFilesLocation);
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.util.rules.ExternalAccess#getRuleSet(java.lang.String)
   */
  public RuleSetDefinition getRuleSet(final String ruleSetID)
  {
    final RulesXmlTreeFactory xmlFactory = new RulesXmlTreeFactory();
    // rule file name
    String fileName = null;

    // retrieve rule set based on this id
    // Note: can be any type of identifier name
    File fileObj = null;

    // first check based on name
    fileName = this.getRuleFileName(ruleSetID);

    if (fileName != null)
    {
      fileObj = new File(fileName);
    }
    // does the file exist
    if (fileObj == null || !fileObj.exists())
    {
      // get based on ruleSet identifier
      try
      {
        // An id that RulesEngine cannot map gives 0, which yields null here, and null then leads
        // to an empty definition.
        fileName = this.getEncodedFileName(ruleSetID);
      }
      catch (final NumberFormatException nfe)
      {
        // catch incorrect format for the id, just retrieved based on name
      }
    }
    // no file exists
    if (fileName == null)
    {
      // No file name could be resolved; callers must check for a null document.
      return new RuleSetDefinition(null, 1);
    }

    // get the document (there will only be one document, as root)
    final Document document = xmlFactory.getXMLFromFile(fileName);

    // return new rule set definition
    return new RuleSetDefinition(document, 1);
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.util.rules.ExternalAccess#saveRuleSet(java.lang.String,
   * norvora.util.rules.ExternalAccess.RuleSetDefinition)
   */
  public void saveRuleSet(final String ruleSetID, final RuleSetDefinition ruleSet)
      throws AppException
  {
    // rule file name
    String fileName = null;

    // we want to save to file based on the rule set identifier
    // however first check to see if file exists using this
    try
    {
      // The encoded RS<id> name is preferred when that file exists; otherwise the name-based file
      // is used, even if it does not exist yet, so that a new file can be created.
      fileName = this.getEncodedFileName(ruleSetID);
    }
    // assume file request based on name
    catch (final NumberFormatException nfe)
    {
      // the identifier is not encoded, fall back to the name below
    }

    // check if file exists
    if (fileName != null)
    {
      final File fileObj = new File(fileName);

      if (!fileObj.exists())
      {
        fileName = this.getRuleFileName(ruleSetID);
      }
    }
    // use name to get file
    else
    {
      fileName = this.getRuleFileName(ruleSetID);
    }
    if (fileName == null)
    {
      throw new AppException(RULES.ID_RULES_ACCESS_FILE_NAME_ID)
          .arg(ruleSetID);
    }
    final File file = new File(fileName);

    XMLUtil.saveXMLDocumentToFile(file, ruleSet.getDocument());
    RulesXmlTreeFactory.forget(fileName);
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * norvora.util.rules.ExternalAccess#getRuleSetName(java.lang.String)
   */
  public String getRuleSetName(final String ruleSetID) throws AppException
  {
    final Document doc = getRuleSet(ruleSetID).getDocument();

    // no rule set: return id
    if (doc == null)
    {
      return ruleSetID;
    }

    return RuleSet.getRuleSetName(doc);
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.util.rules.ExternalAccess#getRuleSetsByType(java.lang.String)
   */
  public RuleSetIdAndName[] getRuleSetsByType(final String typeCode)
      throws AppException
  {
    final File[] files = this.getRulesFilesLocation().listFiles(
      new XMLFileFilter());

    final List<RuleSetIdAndName> resultList = new LinkedList<RuleSetIdAndName>();

    final SAXBuilder builder = new SAXBuilder();

    for (int i = 0; i < files.length; i++)
    {
      Document doc = null;

      try
      {
        doc = builder.build(files[i]);
      }
      catch (final JDOMException e)
      {
        throw new AppRuntimeException(e);
      }
      catch (final IOException e)
      {
        throw new AppRuntimeException(e);
      }

      if (doc != null)
      {
        // The type code is translated to the element name, for example RS2 to SubRuleSet, before
        // the XPath lookup.
        final String nodeName = RuleSet.translateArray(typeCode, RuleSetTypes
            .getCodes(), RuleSetTypes.getValues());

        final Element element = XPathHelper.getElementByXPath(doc, "/RuleSet/"
            + nodeName);

        if (element != null)
        {
          final String ruleSetID = element.getAttributeValue("id");
          final String name = RuleSet.getRuleSetName(doc);

          resultList.add(new RuleSetIdAndName(ruleSetID, name));

        }
      }
    }

    final RuleSetIdAndName[] resultArray = new RuleSetIdAndName[resultList
        .size()];

    resultList.toArray(resultArray);

    return resultArray;
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.util.rules.ExternalAccess#deleteRuleSet(java.lang.String)
   */
  public void deleteRuleSet(final String ruleSetID) throws AppException
  {
    String fileName = getRuleFileName(ruleSetID);
    File file = fileName == null ? null : new File(fileName);

    if (file == null || !file.exists())
    {
      // Unlike getRuleSet, this does not catch NumberFormatException from the encoded lookup.
      fileName = getEncodedFileName(ruleSetID);
      if (fileName == null)
      {
        throw new AppException(RULES.ID_RULES_ACCESS_FILE_NAME_ID).arg(
          ruleSetID);
      }
      file = new File(fileName);
    }
    // The boolean result is ignored, so a failed delete goes unreported.
    file.delete();
    RulesXmlTreeFactory.forget(fileName);
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.util.rules.ExternalAccess#createLink(java.lang.String,
   * java.lang.String)
   */
  public void createLink(final String masterRuleSetID, final String subRuleSetID)
  {
    // do nothing

    // this method required for compilation checking by the compiler when
    // used under the rule set editor.
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.util.rules.ExternalAccess#removeLink(java.lang.String,
   * java.lang.String)
   */
  public void removeLink(final String masterRuleSetID, final String subRuleSetID)
  {
    // do nothing

    // this method required for compilation checking by the compiler when
    // used under the rule set editor.
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * norvora.util.rules.ExternalAccess#listSubRuleSetsInRuleSet(java.lang.String
   * )
   */
  public String[] listSubRuleSetsInRuleSet(final String masterRuleSetID)
  {
    return new String[0];
  }

  /*
   * (non-Javadoc)
   *
   * @see
   * norvora.util.rules.ExternalAccess#listRuleSetsIncludingSubRuleSet(java
   * .lang.String)
   */
  public String[] listRuleSetsIncludingSubRuleSet(final String subRuleSetID)
      throws AppException
  {
    final File[] files = this.getRulesFilesLocation().listFiles(
      new XMLFileFilter());

    final List<String> resultList = new LinkedList<String>();

    final SAXBuilder builder = new SAXBuilder();

    for (int i = 0; i < files.length; i++)
    {
      Document doc = null;

      try
      {
        doc = builder.build(files[i]);
      }
      catch (final IOException e)
      {
        throw new AppRuntimeException(e);
      }
      catch (final JDOMException e)
      {
        throw new AppRuntimeException(e);
      }

      if (doc != null)
      {
        final Element element = XPathHelper.getElementByXPath(doc,
          "/RuleSet/*[1]");

        if (element != null)
        {
          final String ruleSetID = element.getAttributeValue("id");

          final Element linkElement = XPathHelper.getElementByXPath(doc,
            "//SubRuleSetLink[@subrulesetid=" + toXPathLiteral(subRuleSetID) + "]");

          if (linkElement != null)
          {
            resultList.add(ruleSetID);
          }
        }
      }
    }

    final String[] resultArray = new String[resultList.size()];
    resultList.toArray(resultArray);

    return resultArray;
  }

  /**
   * Quotes a value as an XPath string literal, so that quotes in the value
   * cannot change the expression.
   *
   * @param value
   *          the value to quote
   * @return the XPath literal for the value
   */
  private static String toXPathLiteral(final String value)
  {
    final String text = String.valueOf(value);

    if (text.indexOf('"') == -1)
    {
      return "\"" + text + "\"";
    }
    if (text.indexOf('\'') == -1)
    {
      return "'" + text + "'";
    }
    // When both quote types are present, the value is split on double quotes and rejoined with
    // concat. For example a"b'c becomes concat("a", '"', "b'c").
    return "concat(\"" + text.replace("\"", "\", '\"', \"") + "\")";
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.util.rules.ExternalAccess#getVersionNo(java.lang.String)
   */
  public int getVersionNo(final String ruleSetID)
  {
    // only 1 version of the file allowed; 0 when there is no rule set
    return getRuleSet(ruleSetID).getDocument() == null ? 0 : 1;
  }

  /*
   * (non-Javadoc)
   *
   * @see norvora.util.rules.ExternalAccess#getRuleSetText(java.lang.String)
   */
  public String getRuleSetText(final String ruleSetID) throws AppException
  {
    String fileName = null;
    File file = null;

    try
    {
      fileName = getRuleFileName(ruleSetID);
      file = fileName == null ? null : new File(fileName);
      // The name-based file is tried first; the encoded RS<id> file is the fallback.
      if (file == null || !file.exists())
      {
        fileName = getEncodedFileName(ruleSetID);
        if (fileName == null)
        {
          throw new AppException(RULES.ID_RULES_ACCESS_FILE_NAME_ID).arg(
            ruleSetID);
        }
        file = new File(fileName);
      }
    }
    // assume file retrieve based on name
    catch (final NumberFormatException e)
    {
    }
    // no file exists
    if (fileName == null)
    {
      return null;
    }
    // The encoded file may not exist; null is returned rather than an exception.
    if (file.exists())
    {
      // The buffer is sized in bytes, which is at least the number of characters under single- or
      // multi-byte charsets, so the read loop fills it up to the real character count.
      final char[] c = new char[(int) file.length()];

      try
      {
        final Reader reader = new InputStreamReader(new FileInputStream(file),
          Charset.defaultCharset());
        // the file may hold fewer characters than bytes
        int length = 0;
        int count;
        while (length < c.length
            && (count = reader.read(c, length, c.length - length)) != -1)
        {
          length += count;
        }
        reader.close();
        return new String(c, 0, length);
      }
      catch (final FileNotFoundException e)
      {
        return null;
      }
      catch (final IOException e)
      {
        return null;
      }
    }
    return null;
  }

  /**
   * Calculates a file name from the given rule root ID.
   *
   * @param ruleRootID
   *          The rule root ID to search for.
   *
   * @return the file name corresponding to the given rule root ID, or null if
   *         one cannot be found.
   */
  protected String getRuleFileName(final String ruleRootID)
  {
    // Get the user-defined location
    final String fileName = this.getRulesFilesLocation().getPath()
        + File.separator + ruleRootID + kRuleSetFileExtension;

    // The id is joined into the path without checks, so ids containing ".." or separators are
    // rejected when they resolve outside the rules directory.
    if (!isInRulesFilesLocation(new File(fileName)))
    {
      return null;
    }
    return fileName;
  }

  /**
   * Checks whether the given file lies within the location of the rules files.
   *
   * @param file
   *          the file to check
   * @return true if the file lies within the rules files location
   */
  private boolean isInRulesFilesLocation(final File file)
  {
    try
    {
      final String base = this.getRulesFilesLocation().getCanonicalPath();
      // The trailing separator stops a sibling directory that shares the prefix, for example
      // "rules2" beside "rules", from passing the check.
      final String prefix = base.endsWith(File.separator) ? base : base
          + File.separator;

      return file.getCanonicalPath().startsWith(prefix);
    }
    catch (final IOException e)
    {
      // When the path cannot be resolved, the file is treated as outside the location.
      return false;
    }
  }

  /**
   * Calculates an encoded file name from the given rule root ID.
   *
   * @param ruleRootID
   *          The rule root ID to search for.
   *
   * @return the file name corresponding to the given rule root ID, or null if
   *         one cannot be found.
   */
  protected String getEncodedFileName(final String ruleRootID)
  {
    final long ruleSetID = RulesEngine.getRuleSetID(ruleRootID);

    // A result of 0 means the id is unknown, so there is no encoded file name.
    if (ruleSetID == 0)
    {
      return null;
    }

    // Get the user-defined location
    return this.getRulesFilesLocation().getPath() + File.separator
        + kRuleSetFileNamePrefix + ruleSetID + kRuleSetFileExtension;
  }

  /**
   * Returns the location of the rules files.
   *
   * @return
   * A File object representing the location of the rules files.
   */
  private File getRulesFilesLocation()
  {
    return this.filesLocation;
  }

  public List<String> getAllComponentRuleSets() throws AppException
  {
    final List<String> componentRuleSets = new ArrayList<String>();

    final String serverDir = Validator.getServerDir();

    if (serverDir != null)
    {
      final File componentsDir = new File(serverDir + File.separator + "components");

      final File[] components = componentsDir.listFiles(new FileFilter()
      {
        public boolean accept(final File file)
        {
          return file.isDirectory();
        }
      });

      if (components != null)
      {
        for (final File nextComponent : components)
        {
          final File[] rulesetDirs = nextComponent.listFiles(new FileFilter()
          {
            public boolean accept(final File file)
            {
              return file.isDirectory() && file.getName().equals("rulesets");
            }
          });

          // listFiles returns null if the component directory cannot be read, so this would then
          // throw.
          if (rulesetDirs.length != 0)
          {
            final File[] rulesetFiles = rulesetDirs[0].listFiles(new FileFilter()
            {
              public boolean accept(final File file)
              {
                return file.isFile() && file.getName().endsWith(".xml");
              }
            });

            for (final File nextRulesetFile : rulesetFiles)
            {
              // strip the ".xml" extension
              final String rulesetFileName = nextRulesetFile.getName();
              // This assumes the extension constant matches the ".xml" filter above, so the right
              // number of characters is stripped.
              componentRuleSets.add(rulesetFileName.substring(0,
                rulesetFileName.length() - kRuleSetFileExtension.length()));
            }
          }
        }
      }
    }

    return componentRuleSets;

  }

  // The location of the rule set files.
  private File filesLocation;
  /**
   * Extension of the rule set files.
   */
  private static final String kRuleSetFileExtension = ".xml";

  /**
   * Prefix of rule set files.
   */
  private static final String kRuleSetFileNamePrefix = "RS";

}
