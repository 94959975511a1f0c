package norvora.util.internal;

/**
 * A business transaction, as the program names it.
 */
public abstract class BizTransaction {

  /**
   * Returns the transaction name.
   *
   * @return the name.
   */
  public abstract String getName();

  /**
   * Tells whether the transaction runs in a database transaction.
   *
   * @return true when transactional.
   */
  public abstract boolean transactional();
}
