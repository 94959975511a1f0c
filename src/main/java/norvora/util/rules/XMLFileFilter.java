package norvora.util.rules;

import java.io.File;
import java.io.FileFilter;

/**
 * File filter to filter out all files not having .xml extension.
 */
public class XMLFileFilter implements FileFilter {

  private static final String kXMLFileExtension = ".xml"; //$NON-NLS-1$

  /* javadoc inherited from FileFilter interface */
  @Override
  public boolean accept(File pathname) {

    // The match is case-sensitive, so a name ending in ".XML" is rejected. Directories whose names
    // end in ".xml" are accepted.
    return pathname.getName().endsWith(XMLFileFilter.kXMLFileExtension);
  }
}
