package norvora.util.type;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Hands out identifiers that are unique in this process. Values follow the clock (milliseconds
 * since 1970 times 1000), so they also differ from those of earlier runs unless the clock goes
 * back.
 */
public final class UniqueID {

  /**
   * The last value handed out.
   */
  private static final AtomicLong kLast = new AtomicLong();

  /**
   * Holds static members only.
   */
  private UniqueID() {
  }

  /**
   * Returns a new identifier. Thread safe.
   *
   * @return a value not handed out before in this process.
   */
  public static long nextUniqueID() {
    // Each value is at least one more than the last, so calls in the same millisecond still
    // differ, and a clock that goes back only slows the count. At 1,700,000,000,000 ms a first
    // call gives 1,700,000,000,000,000.
    return kLast.updateAndGet(last -> Math.max(last + 1, System.currentTimeMillis() * 1000));
  }

  /**
   * Returns a new identifier for a named sequence. All names share one sequence, so the value is
   * also unique across names. Thread safe.
   *
   * @param key the sequence name.
   * @return a value not handed out before in this process.
   */
  public static long nextUniqueID(final String key) {
    // The key is not read; every name draws from the same counter.
    return nextUniqueID();
  }
}
