/*
 * Creates pooled ItemGroup objects by key name for the keyed pool and clears them when they come
 * back. The key "Globals" maps straight to ItemGroupGlobals; any other key becomes a class name
 * under the project's rules package and is instantiated reflectively through its no-arg
 * constructor. Passivation empties a group's data only when the group's own name matches the key.
 */
package norvora.util.rules;

import norvora.util.exception.AppException;

import org.apache.commons.pool.BaseKeyedPoolableObjectFactory;

/**
 * Factory class for the RDO object pool. Instantiates RDO
 * types, based on the RDO's name.
 */
public final class RDOPoolFactory extends BaseKeyedPoolableObjectFactory {

  private static final RDOPoolFactory kRdoPoolFactory = new RDOPoolFactory();

  private static final String kRulesPackage = ".rules";

  private static final String kDefaultRdoPackage = ".rdo.";

  private static final String kRDOClassSuffix = "Group";

  private RDOPoolFactory() {
    // Private to prevent instantiation
  }

  public static RDOPoolFactory getRDOPoolFactory() {
    return kRdoPoolFactory;
  }

  public Object makeObject(final Object rdoName) throws AppException {

    if (rdoName != null && rdoName.equals("Globals")) {
      return new ItemGroupGlobals();
    } else {
      // For project name "acme" and key "Order", this builds "acme.rules.rdo.OrderGroup".
      final String fullRdoName = getRDOPackageName() + (String)rdoName + kRDOClassSuffix;

      ItemGroup rdo = null;

      try {
        rdo = (ItemGroup) Class.forName(fullRdoName).newInstance();
      } catch (final InstantiationException e) {
        // All three reflection failures raise the same message id with the class name, and
        // getRdoFromPool then returns null.
        throw new AppException(RULES.ID_RULESRDO_CLASS_ACCESS).arg(fullRdoName);
      } catch (final IllegalAccessException e) {
        throw new AppException(RULES.ID_RULESRDO_CLASS_ACCESS).arg(fullRdoName);
      } catch (final ClassNotFoundException e) {
        throw new AppException(RULES.ID_RULESRDO_CLASS_ACCESS).arg(fullRdoName);
      }

      return rdo;
    }
  }

  public static String getRDOPackageName() throws AppException {
    final String projectName = ReflectUtils.getProjectName();
    return new StringBuffer().append(projectName).append(kRulesPackage)
        .append(kDefaultRdoPackage).toString();
  }

  public void passivateObject(final Object key, final Object obj) 
    throws AppException {
    // clear the group's data before it goes back into the pool
    final ItemGroup group = (ItemGroup) obj;
    final String objKey = (String) key;
    // A group whose name differs from its key goes back into the pool with its data intact.
    if (objKey.equals(group.getGroupName())) {
      group.clearData();
    }
  }
}
