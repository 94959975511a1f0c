package norvora.util.resources;

import java.util.Properties;

/**
 * Configuration properties. Values are Java system properties ({@code -Dkey=value}); a value set
 * at run time replaces them.
 */
public final class Configuration {

  /**
   * The system properties as they were when the program started.
   */
  private static final Properties kStaticProperties =
    (Properties) System.getProperties().clone();

  /**
   * Holds static members only.
   */
  private Configuration() {
  }

  /**
   * Returns a property.
   *
   * @param key property name.
   * @return the value, or null when not set.
   */
  public static String getProperty(final String key) {
    // Reads the live system properties, so a value set with setProperty is seen at once.
    return System.getProperty(key);
  }

  /**
   * Returns a property as it was when the program started.
   *
   * @param key property name.
   * @return the value, or null when not set then.
   */
  public static String getStaticProperty(final String key) {
    // Reads the copy taken when this class was loaded; later setProperty calls never change it.
    return kStaticProperties.getProperty(key);
  }

  /**
   * Returns a boolean property.
   *
   * @param key property name.
   * @return true when the property is set to true.
   */
  public static boolean getBooleanProperty(final String key) {
    return getBooleanProperty(key, false);
  }

  /**
   * Returns a boolean property, or a default when it is not set.
   *
   * @param key property name.
   * @param defaultValue the value when the property is not set.
   * @return the value.
   */
  public static boolean getBooleanProperty(final String key,
    final boolean defaultValue) {
    final String value = getProperty(key);
    // Only "true" in any letter case, after trimming, gives true. Any other set value gives false,
    // including "yes", "1" and the empty string.
    return value == null ? defaultValue : Boolean.parseBoolean(value.trim());
  }

  /**
   * Sets a property at run time.
   *
   * @param key property name.
   * @param value the value; null removes the property.
   */
  public static void setProperty(final String key, final String value) {
    // System.setProperty rejects a null value, so null goes through clearProperty.
    if (value == null) {
      System.clearProperty(key);
    } else {
      System.setProperty(key, value);
    }
  }
}
