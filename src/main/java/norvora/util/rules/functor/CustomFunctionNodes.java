package norvora.util.rules.functor;

/**
 * Nodes used for Custom functions.
 */
public interface CustomFunctionNodes {

  /**
   * The custom functions
   */
  public static final String kCustomFunctions = "CustomFuctions";

  /**
   * The custom functor
   */
  public static final String kCustomFunctor = "CustomFunctor";

  /**
   * The name attribute
   */
  public static final String kName = "name";

  /**
   * Parameter nodes.
   */
  public static final String kParameters = "parameters";

  /**
   * Parameter node
   */
  public static final String kParameter = "parameter";

  /**
   * Returns node
   */
  public static final String kReturns = "returns";
}
