package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.resources.Configuration;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 
 * This is a simple factory class for getting hold of access to rule sets.
 * 
 * <p>
 * Depending on configuration, access is provided via the database
 * (RuleSetAccess or DatabaseAccess, loaded by reflection) or via files
 * (FileAccess or FileAccessMultilocation).
 */

public final class RuleSetAccessFactory {
  
  /**
   * String containing the message id for the DatabaseAccess class. Used for
   * Exception handling within this file.
   */
  private static final String kDatabaseAccessMessage = "DatabaseAccess";
  
  /**
   * String containing the method name for the getInstance.
   */
  private static final String kDatabaseAccessMethod = "getInstance";
  
  /**
   * Private attribute to specify the Database access.
   */
  private static ExternalAccess stDBAccess;
  
  /**
   * Constructor for RuleSetAccessFactory object
   */
  private RuleSetAccessFactory() {
    
  }
  
  /**
   * This static method returns an ExternalAccess object used for gaining
   * access to RuleSets. Equivalent to calling
   * {@code createRuleSetAccess(false)}.
   * 
   * @return The ExternalAccess object for accessing rule sets
   * @throws AppException If there is a problem with gaining access to the rule sets
   */
  public static ExternalAccess createRuleSetAccess() throws AppException {
    return RuleSetAccessFactory.createRuleSetAccess(false);
  }

  /**
   * This static method returns an ExternalAccess object used for gaining
   * access to RuleSets. 
   * 
   * If norvora.rules.file.access.location config property is set then return instead
   * of the DatabaseAccess object (or RuleSetAccess object), a FileAccess object
   * with the specified location. If norvora.rules.file.access.multilocation is set
   * a FileAccessMultilocation object is returned.
   * 
   * @param readOnly   true to use RuleSetAccess; false to use DatabaseAccess.
   * @return The ExternalAccess object for accessing rule sets
   * @throws AppException If there is a problem with gaining access to the rule sets
   */
  public static ExternalAccess createRuleSetAccess(
                          final boolean readOnly)throws AppException {
    
    String rulesFileAccessLocation =
      Configuration.getProperty("norvora.rules.file.access.location");
    
    boolean rulesFileAccessMultilocation =
      Configuration.getBooleanProperty("norvora.rules.file.access.multilocation");
    
    // File access takes precedence over the database, and multilocation wins when both properties
    // are set.
    if (rulesFileAccessLocation != null || rulesFileAccessMultilocation) {
      if (rulesFileAccessMultilocation) {
        return FileAccessMultilocation.getInstance();
      } else {
        // This location is non-null here because the multilocation case has already returned.
        return new FileAccess(rulesFileAccessLocation);
      }
    } else {
      try {
        // The access classes are loaded via reflection.
        String stDatabaseAccessClass;
  
        if (readOnly) {
          // readOnly picks which implementation is loaded; both are expected to have a static
          // no-argument getInstance.
          stDatabaseAccessClass = "norvora.util.internal.rules.impl.RuleSetAccess";
        } else {
          stDatabaseAccessClass = "norvora.util.internal.rules.impl.DatabaseAccess";
        }
        
        // Loading by name avoids a compile-time dependency on the implementation classes.
        Class cDatabaseAccess = Class.forName(stDatabaseAccessClass);
        
        //The parameter types. As we are using the static getInstance methods
        //there are no arguments.
        Class[] parameterTypes = null;
        Method getInstanceMethod;
  
        getInstanceMethod = cDatabaseAccess.getDeclaredMethod(kDatabaseAccessMethod,
            parameterTypes);
        
        Object[] arguments = null;
        // A null target is used because getInstance is static. The result is also stored in the
        // shared static field.
        stDBAccess = (ExternalAccess) getInstanceMethod.invoke(null, arguments);
      } catch (SecurityException e) {
        // Every reflection failure maps to the same message ID, so the original cause is not
        // passed on.
        throw new AppException(RULES.ID_RULESTREE_CLASS_ACCESS).arg(
            kDatabaseAccessMessage);
      } catch (NoSuchMethodException e) {
        throw new AppException(RULES.ID_RULESTREE_CLASS_ACCESS).arg(
            kDatabaseAccessMessage);
      } catch (ClassNotFoundException e) {
        throw new AppException(RULES.ID_RULESTREE_CLASS_ACCESS).arg(
            kDatabaseAccessMessage);
      } catch (IllegalAccessException e) {
        throw new AppException(RULES.ID_RULESTREE_CLASS_ACCESS).arg(
            kDatabaseAccessMessage);
      } catch (InvocationTargetException e) {
        throw new AppException(RULES.ID_RULESTREE_CLASS_ACCESS).arg(
            kDatabaseAccessMessage);
      }
      return stDBAccess;
    }
  }
 
  /**
   * This static method returns an ExternalAccess object used for gaining
   * access to RuleSets for use with the supplied rules context.
   * 
   * If the context already holds an ExternalAccess object it is returned,
   * otherwise one is created as by {@link #createRuleSetAccess(boolean)}.
   * 
   * @param context The rules context.
   * @param readOnly   true to use RuleSetAccess; false to use DatabaseAccess.
   * @return The ExternalAccess object for accessing rule sets
   * @throws AppException If there is a problem with gaining access to the rule sets
   */
  public static ExternalAccess createRuleSetAccess(final RulesContext context, 
                            final boolean readOnly)throws AppException {

    ExternalAccess externalAccess = context.getExternalAccess();
    // An access object already held by the context takes priority over the configuration.
    if (externalAccess != null) {
      return externalAccess;
    } else {
      return createRuleSetAccess(readOnly);
    }
  }
  
  /**
   * This static method returns the file access location specified by
   * the property norvora.rules.file.access.location.
   * 
   * @return The norvora.rules.file.access.location property value
   */
    public static String getFileAccessLocation() {        
        return Configuration.getProperty("norvora.rules.file.access.location");        
    }
    
  /**
   * This static method returns true if the rules files are accessed via a
   * single location specified by property norvora.rules.file.access.location.
   * If the norvora.rules.file.access.multilocation property is set this will
   * be false.
   * 
   * @return Whether using rules file access location
   */
    public static boolean isFileAccess() {
      String rulesFileAccessLocation = getFileAccessLocation();
      boolean rulesFileAccessMultilocation =
          Configuration.getBooleanProperty("norvora.rules.file.access.multilocation");
      boolean answer = false;
      // True only for single-location file access; multilocation counts as not file access.
      if (rulesFileAccessLocation != null && !rulesFileAccessMultilocation) {
        answer = true;
      }
      return answer;
    }
}
