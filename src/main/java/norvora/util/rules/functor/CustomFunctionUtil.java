package norvora.util.rules.functor;

/**
 * Utility class for custom functions
 */
public final class CustomFunctionUtil {

  // _________________________________________________________________________
  /**
   * Private constructor
   */
  private CustomFunctionUtil() {

  }

  // _________________________________________________________________________
  /**
   * Check if a custom function is compatible with the parameter(s) being passed
   * to the function.
   * 
   * As well as checking the DTLs passed get converted through
   * <code>Class.isAssignableFrom()</code>, there is also support for customFunctions
   * being passed to a customFunction, this requires us looking at the returns type 
   * of the said custom function. 
   * 
   * @param parameterClass a <code>Class</code> representing the parameter
   * @param dtlsClass the <code>Class</code> of the DTLs
   * @return true if the dtlsClass joins up with the parameterClass specified. 
   */
  public static boolean checkParameterAssignable(final Class<?> parameterClass,
    final Class<?> dtlsClass) {
    
    /*
     * if the DTLs objects are not assignable, we need to check whether the parameterClass
     * exist as a return type of the customFunction. For example:
     * f_a has returns a DTLs type of A.
     * ... [x = f_a()] is legitimate as f_a returns the type of A
     * f_b has parameters that takes type of A.
     * ... [b = f_b(f_a())] is also legitimate as f_a being passed in into f_b is type
     * A anyway, so no issues (could loop many times).
     */
    Class<?> dtlsClassLocal = dtlsClass;
    // When the classes are not directly assignable, follow the chain of custom function return
    // types.
    if (!parameterClass.isAssignableFrom(dtlsClassLocal)) {
      while (CustomFunctor.class.isAssignableFrom(dtlsClassLocal)) {
        FunctorMetaData kCustomMetaData = null;
        try {
          kCustomMetaData = FunctorXMLUtil.getInstance().getMetaDataForFunctor(
            getClassName(dtlsClassLocal));
          dtlsClassLocal = Class.forName(kCustomMetaData.getReturns());
        } catch (Exception e) {
          // metadata or return class not found, so not assignable.
          return false;
        }
        if (parameterClass.isAssignableFrom(dtlsClassLocal)) {
          return true;
        }
      }
      // Reached once the class being checked is no longer a custom functor and none of the return
      // types matched.
      return false;
    } 
    // class are assignable
    return true;
  }
  
  // _________________________________________________________________________
  /**
   * Get the simple class name (without package) of the given class.
   */
  static String getClassName(Class<?> fullClassName) {
    
    String className = fullClassName.getName();
    // lastIndexOf gives -1 with no package, so the whole name is returned; a.b.Foo gives Foo.
    return className.substring(className.lastIndexOf(".") + 1);
  }

}
