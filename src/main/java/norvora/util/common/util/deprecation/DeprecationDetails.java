package norvora.util.common.util.deprecation;

/**
 * Deprecation details of a class.
 */
public final class DeprecationDetails {

  /**
   * Whether the class is marked deprecated.
   */
  private final boolean deprecated;

  /**
   * Creates the details.
   *
   * @param isDeprecated whether the class is marked deprecated.
   */
  DeprecationDetails(final boolean isDeprecated) {
    // Package-private, so callers outside the package read details through DeprecationUtils.
    deprecated = isDeprecated;
  }

  /**
   * Tells whether the class is marked {@code @Deprecated}.
   *
   * @return true when deprecated.
   */
  public boolean isDeprecated() {
    return deprecated;
  }
}
