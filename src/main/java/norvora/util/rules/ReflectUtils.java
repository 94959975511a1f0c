package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.resources.Configuration;

/**
 * General Reflection utility class.
 *
 */
public final class ReflectUtils {

  /**
   * Static helpers only; never instantiated.
   */
  private ReflectUtils() {}

  /**
   * Returns the name of the currently running project
   * from the configuration.
   *
   * @return The name of the currently running project.
   * @throws AppException
   * Thrown if the property is not set.
   */
  public static String getProjectName() throws AppException {

    String projectName =
        Configuration.getProperty("norvora.project.name");

    // A missing property fails fast with the property name as the message argument; an empty
    // string is returned unchanged.
    if (null == projectName) {
      throw new AppException(RULES.ID_PROPERTY_NOT_SET)
        .arg("norvora.project.name");
    }

    return projectName;
  }
}
