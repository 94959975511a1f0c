package norvora.util.transaction;

import norvora.util.internal.BizTransaction;

/**
 * Information about the transaction the current thread runs.
 */
public final class TransactionInfo {

  /**
   * Kinds of transaction.
   */
  public enum TransactionType {
    /**
     * A transaction of no other kind, such as a command line run.
     */
    kOther
  }

  /**
   * The locale used when none is set.
   */
  private static final String kDefaultLocale = "en";

  /**
   * The transaction information of the current thread.
   */
  private static final ThreadLocal<TransactionInfo> kCurrent = new ThreadLocal<TransactionInfo>();

  /**
   * The kind of transaction.
   */
  private final TransactionType type;

  /**
   * The business transaction.
   */
  private final BizTransaction transaction;

  /**
   * The user running the transaction.
   */
  private final String userName;

  /**
   * The locale of the program's messages.
   */
  private final String programLocale;

  /**
   * Creates the information.
   */
  private TransactionInfo(final TransactionType transactionType,
    final BizTransaction bizTransaction, final String user, final String locale) {
    type = transactionType;
    transaction = bizTransaction;
    userName = user;
    // A null locale is kept as null; the default is applied when read.
    programLocale = locale;
  }

  /**
   * Sets the transaction information of the current thread.
   *
   * @param transactionType the kind of transaction.
   * @param bizTransaction the business transaction.
   * @param user the user name, may be null.
   * @param locale the program locale, null for the default.
   */
  public static void setTransactionInfo(final TransactionType transactionType,
    final BizTransaction bizTransaction, final String user, final String locale) {
    // Replaces this thread's previous information; other threads keep theirs. It stays with the
    // thread until set again.
    kCurrent.set(new TransactionInfo(transactionType, bizTransaction, user, locale));
  }

  /**
   * Returns the locale of the program's messages.
   *
   * @return the locale set for the current transaction, else {@code en}.
   */
  public static String getProgramLocale() {
    final TransactionInfo info = kCurrent.get();
    // No information on this thread and a null locale both give "en". An empty locale is returned
    // as it is.
    return info == null || info.programLocale == null ? kDefaultLocale : info.programLocale;
  }
}
