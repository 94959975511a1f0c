/*
 * Keeps one shared keyed pool of ItemGroup objects and wraps borrow and return, so callers get
 * null or a silent no-op instead of exceptions; objects should be returned under the name they
 * were borrowed with.
 */
package norvora.util.rules;

import org.apache.commons.pool.BaseKeyedObjectPool;
import org.apache.commons.pool.impl.StackKeyedObjectPool;

/**
 * Contains accessor methods for the RDO object pool.
 */
public final class RDOPool {

  /**
   * Each key holds at most 20 idle instances, with initial room for 5.
   */
  private static final BaseKeyedObjectPool kRdoPool = new StackKeyedObjectPool(
      RDOPoolFactory.getRDOPoolFactory(),
      20, 5);

  private RDOPool() {
    // Private to prevent instantiations
  }

  public static BaseKeyedObjectPool getRDOPool() {
    return kRdoPool;
  }

  public static ItemGroup getRdoFromPool(final String rdoName) {

    ItemGroup rdo = null;

    try {
      rdo = (ItemGroup) getRDOPool().borrowObject(rdoName);
    } catch (final Exception e) {
      e.printStackTrace(System.out);
    }

    // Null when creating or borrowing failed; the trace goes to standard output.
    return rdo;
  }

  public static void returnRdoToPool(final String rdoName,
      final ItemGroup rdoObj) {

    try {
      getRDOPool().returnObject(rdoName, rdoObj);
    } catch (final Exception ex) {
      ex.printStackTrace(System.out);
    }
  }
}
