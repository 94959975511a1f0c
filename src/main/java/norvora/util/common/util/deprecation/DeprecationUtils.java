package norvora.util.common.util.deprecation;

/**
 * Tells whether classes are deprecated.
 */
public final class DeprecationUtils {

  /**
   * Holds static members only.
   */
  private DeprecationUtils() {
  }

  /**
   * Returns the deprecation details of a class.
   *
   * @param className the fully qualified class name.
   * @return the details.
   * @throws DeprecationException when the class cannot be loaded.
   */
  public static DeprecationDetails getClassDeprecationDetails(final String className)
    throws DeprecationException {
    try {
      // forName loads and initialises the class, so its static initialisers run. Deprecated is not
      // inherited, so a subclass of a deprecated class gives false.
      return new DeprecationDetails(Class.forName(className).isAnnotationPresent(Deprecated.class));
    } catch (final ClassNotFoundException e) {
      throw new DeprecationException(e);
    }
  }
}
