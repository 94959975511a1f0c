package norvora.util.rules;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.exception.LocalisableString;
import norvora.util.resources.Trace;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * This is the super class of the various loaders or loader classes that are
 * registered with each of the the dataItems, assessments, and rule collections
 * (the rule runs).
 * 
 */
public abstract class Loader {
  /**
   * Simple name of the generated class that provides the loaders.
   */
  private static final String kLoadersClass = "Loaders";

  /**
   * The loader method.
   */
  private static final String kLoadersMethod = "getLoader";

  /** The loader name. */
  private String loaderName;

  /**
   * Loading is the body for each build loader method that actually loads the
   * data.
   * <p>
   * When this method is called the calling context has ensured that the load
   * only happens once.
   * 
   * @param dtls
   *          The rules parameters
   * 
   * 
   */
  protected abstract void load(RulesParameters dtls) throws AppException,
    InformationalException;

  /**
   * Standard loading process that ensures a single load and controls any
   * tracing.
   * 
   * @param dtls
   *          The rules parameters
   * @throws AppException
   *           The Application Exception
   * @throws InformationalException
   *           The Informational Exception
   */
  protected void doLoad(RulesParameters dtls) throws AppException,
    InformationalException {
    /*
     * Don't attempt to load if already loaded or if loading at this moment.
     */
    if (dtls.isLoaded(this) || dtls.isLoading(this)) {
      // Skipping a loader already in progress stops recursive loads through items that depend on
      // each other.
      return;
    }

    // Marked as loading before load runs so reentrant calls see it and return.
    dtls.setLoading(this, true);

    try {
      if (Trace.tracingRules()) {

        LocalisableString localisedMessage = new LocalisableString(
          RULES.LOG_ID_DATAITEM_LOADER_LOADING_START);

        localisedMessage.arg(getName());

        Trace.kRulesLogger.info(localisedMessage.getMessage());
      }

      // Load item.
      load(dtls);

      // Marked loaded only after load returns normally; an exception leaves it unloaded.
      dtls.setLoaded(this, true);

      dtls.setLoaded(this, true);

      if (Trace.tracingRules()) {

        LocalisableString localisedMessage = new LocalisableString(
          RULES.LOG_ID_DATAITEM_LOADER_LOADING_END);

        localisedMessage.arg(getName());

        Trace.kRulesLogger.info(localisedMessage.getMessage());
      }
    } catch (AppException e) {

      // This specific error is rethrown without clearing the loaded flag or tracing.
      if (e.equals(RULES.ID_ASSESSMENTS_STRING)) {
        throw e;
      }

      // Clearing the flag lets a later call try the load again.
      dtls.setLoaded(this, false);

      if (Trace.tracingRules()) {
        Trace.kRulesLogger.info(e.toString());
      }

      throw e;
    } finally {

      // The loading mark is always removed, even on failure, so the loader can be retried.
      dtls.setLoading(this, false);
    }
  }

  /**
   * Get the loader name.
   * 
   * @return the loader name
   */
  public String getName() {
    return loaderName;
  }

  /**
   * Sets the loader name.
   * 
   * @param loaderName
   *          the loader name to be set
   */
  public void setName(String loaderName) {
    this.loaderName = loaderName;
  }

  /**
   * Returns the given loader, or, when none is given, looks up the named loader
   * through the generated Loaders class.
   * 
   * @param loader
   *          the loader
   * @param loaderName
   *          the loader name
   * 
   * @return loader
   * 
   * @throws AppException
   *           On an application error
   */
  public static Loader getLoader(Loader loader, String loaderName)
    throws AppException {

    // Lookup happens only when no loader is given and a name is; with both null, null is returned.
    if (loader == null && loaderName != null) {

      // The generated class name is the package name followed directly by "Loaders", so the
      // package name must end with its separator.
      final String path = RDOPoolFactory.getRDOPackageName() + kLoadersClass;

      try {

        final Class<?> loaderClass = Class.forName(path);

        final Method classMethod = loaderClass.getMethod(kLoadersMethod,
          new Class[] { String.class });

        // Static method invoked with the loader name; its result is cast to Loader, so another
        // type throws ClassCastException.
        return (Loader) classMethod.invoke(null, new Object[] { loaderName });
      } catch (final ClassNotFoundException e) {
        // A missing class reports the full path it tried.
        throw new AppException(RULES.ID_LOADER_CLASS_ACCESS).arg(path);
      } catch (final NoSuchMethodException e) {
        throw new AppException(RULES.ID_LOADER_CLASS_METHOD)
          .arg(kLoadersMethod).arg(path).arg(e.getMessage());
      } catch (final InvocationTargetException e) {
        // Every reflection failure other than a missing class maps to one message with the method,
        // path and cause text.
        throw new AppException(RULES.ID_LOADER_CLASS_METHOD)
          .arg(kLoadersMethod).arg(path).arg(e.getMessage());
      } catch (final SecurityException e) {
        throw new AppException(RULES.ID_LOADER_CLASS_METHOD)
          .arg(kLoadersMethod).arg(path).arg(e.getMessage());
      } catch (final IllegalArgumentException e) {
        throw new AppException(RULES.ID_LOADER_CLASS_METHOD)
          .arg(kLoadersMethod).arg(path).arg(e.getMessage());
      } catch (final IllegalAccessException e) {
        throw new AppException(RULES.ID_LOADER_CLASS_METHOD)
          .arg(kLoadersMethod).arg(path).arg(e.getMessage());
      }
    }

    return loader;
  } // getLoader
}
