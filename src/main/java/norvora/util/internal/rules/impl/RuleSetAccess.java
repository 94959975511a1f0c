package norvora.util.internal.rules.impl;

/**
 * Provides access to rule sets kept in a database for executing them, as {@link DatabaseAccess}
 * does. {@code RuleSetAccessFactory} loads this class when it is asked for read-only access and
 * no rules folder is configured.
 */
public class RuleSetAccess extends DatabaseAccess {

  /**
   * Creates the access; callers use {@link #getInstance()}.
   */
  protected RuleSetAccess() {
  }

  /**
   * Returns an access to the rule sets in the database.
   *
   * @return the access.
   */
  public static RuleSetAccess getInstance() {
    // A new instance on every call. It overrides nothing, so it behaves exactly as DatabaseAccess.
    return new RuleSetAccess();
  }
}
