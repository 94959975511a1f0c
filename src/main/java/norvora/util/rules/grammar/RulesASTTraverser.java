/*
 * Turns a parsed rules AST into runtime operands: literals become AdaptorFactory adaptors,
 * identifiers are looked up in the RulesParameters data, and assignments go through
 * AssignmentFactory. Method calls and operators become CustomFunctor instances whose parameters
 * are the evaluated child nodes. One shared instance comes from getInstance. Its per-thread
 * validation flag, set by initValidation, routes evaluate to evaluateForValidation, which builds
 * the same result while recording the class names of named function calls for getCustomFunctions.
 * Function classes are found through reflection, first in the functor package and then in the
 * project's functions package, and cached.
 */
package norvora.util.rules.grammar;

import antlr.collections.AST;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.resources.StringUtil;
import norvora.util.rules.ItemBase;
import norvora.util.rules.RULES;
import norvora.util.rules.ReflectUtils;
import norvora.util.rules.RulesParameters;
import norvora.util.rules.functor.Adaptor;
import norvora.util.rules.functor.AdaptorFactory;
import norvora.util.rules.functor.AssignmentFactory;
import norvora.util.rules.functor.CustomFunctionMINUS;
import norvora.util.rules.functor.CustomFunctionMINUSDates;
import norvora.util.rules.functor.CustomFunctionPLUS;
import norvora.util.rules.functor.CustomFunctionPLUSDates;
import norvora.util.rules.functor.CustomFunctionUNARYMINUS;
import norvora.util.rules.functor.CustomFunctor;
import norvora.util.type.Date;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RulesASTTraverser implements JavaTokenTypes {

  /**
   * Prepended to the function name from the AST, so a call named Max is looked up as class
   * CustomFunctionMax.
   */
  public static final String kCustomFunctionPrefix = "CustomFunction";

  private static final String kCustomFunctionPackage = "norvora.util.rules.functor.";

  /**
   * Sits between ReflectUtils.getProjectName() and the class name in the fallback lookup.
   */
  private static final String kProjectFunctionExtension = ".rules.functions.";

  /**
   * Lazily created singleton; its validation flag and name list are kept per thread.
   */
  private static RulesASTTraverser stRulesASTTraverser;

  /**
   * False on every thread until initValidation(true) runs there; the value then stays for later
   * evaluations on that thread until set again.
   */
  private final ThreadLocal<Boolean> isForValidation = ThreadLocal.withInitial(() -> false);

  /**
   * Names collected by evaluateForValidation for the calling thread only.
   */
  private final ThreadLocal<List<String>> customFunctionNames = ThreadLocal
    .withInitial(() -> new ArrayList<String>());

  /**
   * Caches resolved classes by function name; a synchronized map, so concurrent first lookups
   * are guarded.
   */
  private final Map<String, Class<?>> customFunctionCache = Collections
    .synchronizedMap(new HashMap<String, Class<?>>());

  private RulesASTTraverser() {
  }

  // ___________________________________________________________________________
  /**
   * Initializes purposes for the traverser
   *
   * @param isForValidation
   */
  public void initValidation(final boolean isForValidation) {
    this.isForValidation.set(isForValidation);
    // Each call starts an empty list, so names from an earlier validation run on this thread are
    // dropped.
    this.customFunctionNames.set(new ArrayList<String>());
  }

  public List<String> getCustomFunctions() {
    // Returns the thread's live list, not a copy, so it grows if more validation evaluations run
    // afterward.
    return this.customFunctionNames.get();
  }

  // ___________________________________________________________________________
  /**
   * get the singleton instance of RulesASTTraverser
   *
   * @return RulesASTTraverser : singleton
   */
  public static synchronized RulesASTTraverser getInstance() {

    // Creation happens inside the synchronized method, so concurrent first calls still get one
    // instance.
    if (stRulesASTTraverser == null) {
      stRulesASTTraverser = new RulesASTTraverser();
    }

    return stRulesASTTraverser;
  }

  /**
   * Evaluate the AST.
   *
   * @param ast
   *          : The AST
   * @param dtls
   * @return Adaptor : The generated Adaptor.
   * @throws InformationalException
   * @throws AppException
   */
  public Adaptor evaluate(final AST ast,
    final RulesParameters dtls) throws AppException, InformationalException {
    // Defaults ignoreNullValue to true, so identifiers missing from the data evaluate without
    // error.
    return evaluate(ast, dtls, true);
  }

  // ___________________________________________________________________________
  /**
   * Evaluate the AST.
   *
   * @param ast
   *          : The AST
   * @param dtls
   * @return Adaptor : The generated Adaptor.
   * @throws InformationalException
   * @throws AppException
   */
  public Adaptor evaluate(final AST ast,
    final RulesParameters dtls, final boolean ignoreNullValue)
    throws AppException, InformationalException {
    // The calling thread's validation flag redirects the whole tree.
    if (isForValidation.get()) {
      return evaluateForValidation(ast, dtls, ignoreNullValue);
    }
    // Checked only after the redirect; a null node, such as an absent child, yields null.
    if (ast == null) {
      return null;
    }
    // Only the first two children are read here; BINARY_METHOD_CALL and UNARY_MINUS instead pass
    // every child through evaluateChildren.
    final AST child1 = ast.getFirstChild();
    AST child2 = null;
    if (child1 != null) {
      child2 = child1.getNextSibling();
    }
    CustomFunctor customFunctor = null;

    switch (ast.getType()) {

      case STRING_LITERAL:
        return AdaptorFactory.getStringAdaptor(StringUtil
          .unquote(ast.getText()));

      case INTEGER_LITERAL:
        // new Integer parses decimal text and throws NumberFormatException outside the int range,
        // e.g. for 3000000000.
        return AdaptorFactory.getIntegerAdaptor(new Integer(ast
          .getText()));

      case FLOATING_POINT_LITERAL:
        return AdaptorFactory.getDoubleAdaptor(new Double(ast
          .getText()));

      case IDENTIFIER:
        // With a missing item and ignoreNullValue true, null is passed on to
        // AdaptorFactory.getAdaptor.
        final ItemBase ib = getASTAsItem(dtls, ast,
          ignoreNullValue);
        return AdaptorFactory.getAdaptor(ib);

      case BOOLEAN_LITERAL:
        return AdaptorFactory.getBooleanAdaptor(Boolean.valueOf(ast
          .getText()));

      case NULL_DATE:
        return AdaptorFactory.getDateAdaptor(new Date());
      case EMPTY_STRING:
        return AdaptorFactory.getStringAdaptor("");

      case CHARACTER_LITERAL:
        return AdaptorFactory.getStringAdaptor(StringUtil.unquote(
          ast.getText(), '\'', '\''));

      case ASSIGN:
        // The left child is resolved as a data item, not evaluated, so it must name an entry in
        // the data unless nulls are ignored; the right child is evaluated as the value.
        return AssignmentFactory.getAssignment(getASTAsItem(dtls, child1,
          ignoreNullValue), evaluate(child2, dtls, ignoreNullValue));

      case ROOT_ID:
        // the root identifier is evaluated through its first child
        return evaluate(child1, dtls, ignoreNullValue);

      case METHOD_CALL:
        try {
          // For a named call the first child holds the function name and the second, when it is an
          // ELIST, the arguments.
          customFunctor = getCustomFunctionClass(child1.getText());
        } catch (final Throwable e) {
          // Any failure to find, load, instantiate or cast the class is reported as a missing
          // custom function carrying the call's name.
          throw new AppException(RULES.ID_CUSTOM_FUNCTION_NOT_FOUND)
            .arg(child1.getText());
        }
        // A call whose second child is not an ELIST ends with cleared, unset parameters.
        customFunctor.clearParameters();
        if (child2.getType() == ELIST) {
          final List<Adaptor> parameters = evaluateChildren(child2, dtls,
            ignoreNullValue);
          customFunctor.setParameters(parameters);
        }
        return customFunctor;

      case BINARY_METHOD_CALL:
        try {
          // Operator-style calls carry the function name in the node's own text, and every child
          // becomes an argument.
          customFunctor = getCustomFunctionClass(ast.getText());
        } catch (final Throwable e) {
          e.printStackTrace(System.out);
          throw new AppException(RULES.ID_CUSTOM_FUNCTION_NOT_FOUND)
            .arg(ast.getText());
        }

        customFunctor.setParameters(evaluateChildren(ast, dtls,
          ignoreNullValue));

        return customFunctor;
      case UNARY_MINUS:
        // Negation uses the built-in functor directly, without reflection.
        customFunctor = new CustomFunctionUNARYMINUS();
        customFunctor.setParameters(evaluateChildren(ast, dtls,
          ignoreNullValue));
        return customFunctor;

      case MINUS:
        return getSubtractionFunction(ast, dtls);

      case PLUS:
        return getAdditionFunction(ast, dtls);

      default:
        // Any other token type reaching this switch, such as AND or LT, yields null.
        return null;
    }

  }

  /**
   * Evaluate the AST for purposes of Validation.
   *
   * @param ast
   *          : The AST
   * @param dtls
   * @return Adaptor : The generated Adaptor.
   * @throws InformationalException
   * @throws AppException
   */
  public Adaptor evaluateForValidation(final AST ast,
    final RulesParameters dtls, final boolean ignoreNullValue)
    throws AppException, InformationalException {
    if (ast == null) {
      return null;
    }
    final AST child1 = ast.getFirstChild();
    AST child2 = null;
    if (child1 != null) {
      child2 = child1.getNextSibling();
    }
    CustomFunctor customFunctor = null;

    switch (ast.getType()) {

      case STRING_LITERAL:
        return AdaptorFactory.getStringAdaptor(StringUtil
          .unquote(ast.getText()));

      case INTEGER_LITERAL:
        return AdaptorFactory.getIntegerAdaptor(new Integer(ast
          .getText()));

      case FLOATING_POINT_LITERAL:
        return AdaptorFactory.getDoubleAdaptor(new Double(ast
          .getText()));

      case IDENTIFIER:
        final ItemBase ib = getASTAsItem(dtls, ast,
          ignoreNullValue);
        return AdaptorFactory.getAdaptor(ib);

      case BOOLEAN_LITERAL:
        return AdaptorFactory.getBooleanAdaptor(Boolean.valueOf(ast
          .getText()));

      case NULL_DATE:
        return AdaptorFactory.getDateAdaptor(new Date());

      case EMPTY_STRING:
        return AdaptorFactory.getStringAdaptor("");

      case CHARACTER_LITERAL:
        return AdaptorFactory.getStringAdaptor(StringUtil.unquote(
          ast.getText(), '\'', '\''));

      case ASSIGN:
        // Recurses here directly; deeper nodes reached through evaluateChildren come back via
        // evaluate while the thread's flag is set.
        return AssignmentFactory.getAssignment(getASTAsItem(dtls, child1,
          ignoreNullValue), evaluateForValidation(child2, dtls, ignoreNullValue));

      case ROOT_ID:
        // the root identifier is evaluated through its first child
        return evaluateForValidation(child1, dtls, ignoreNullValue);

      case METHOD_CALL:
        try {
          customFunctor = getCustomFunctionClass(child1.getText());
        } catch (final Throwable e) {
          throw new AppException(RULES.ID_CUSTOM_FUNCTION_NOT_FOUND)
            .arg(child1.getText());
        }
        // Only named METHOD_CALL functors are recorded, by the loaded class's canonical name, e.g.
        // norvora.util.rules.functor.CustomFunctionMax.
        final String cfName = customFunctor.getClass().getCanonicalName();
        // Keeps the list free of duplicates, so a function called twice in one rule appears once.
        if (!customFunctionNames.get().contains(cfName)) {
          customFunctionNames.get().add(cfName);
        }
        customFunctor.clearParameters();
        if (child2.getType() == ELIST) {
          final List<Adaptor> parameters = evaluateChildren(child2, dtls,
            ignoreNullValue);
          customFunctor.setParameters(parameters);
        }
        return customFunctor;

      case BINARY_METHOD_CALL:
        try {
          customFunctor = getCustomFunctionClass(ast.getText());
        } catch (final Throwable e) {
          e.printStackTrace(System.out);
          throw new AppException(RULES.ID_CUSTOM_FUNCTION_NOT_FOUND)
            .arg(ast.getText());
        }

        customFunctor.setParameters(evaluateChildren(ast, dtls,
          ignoreNullValue));

        return customFunctor;
      case UNARY_MINUS:
        customFunctor = new CustomFunctionUNARYMINUS();
        customFunctor.setParameters(evaluateChildren(ast, dtls,
          ignoreNullValue));
        return customFunctor;

      case MINUS:
        // These call the two-argument evaluate, which returns here while the flag is set.
        return getSubtractionFunction(ast, dtls);

      case PLUS:
        return getAdditionFunction(ast, dtls);

      default:
        return null;
    }

  }

  /**
   *
   * @param dtls
   * @param ast
   * @return
   * @throws AppException
   */
  private ItemBase getASTAsItem(final RulesParameters dtls,
    final AST ast, final boolean ignoreNullValue)
    throws AppException {

    final String astText = ast.getText();
    // The node's text is the lookup key, e.g. an identifier amount reads
    // dtls.getData().get("amount").
    final ItemBase itemBase = dtls.getData().get(astText);
    // A missing item is an error only when nulls are not ignored; otherwise null is returned.
    if (itemBase == null && !ignoreNullValue) {
      throw new AppException(RULES.ID_DATAITEM_MISSING).arg(astText);
    }
    return itemBase;
  }

  /**
   * Recursively, process all the children of an AST
   *
   * @param ast
   *          : parent
   * @param dtls
   * @return List<Adaptor> : children as a List of Adaptors
   * @throws InformationalException
   * @throws AppException
   */
  private List<Adaptor> evaluateChildren(final AST ast,
    final RulesParameters dtls, final boolean ignoreNullValue)
    throws AppException, InformationalException {

    final List<Adaptor> ret = new ArrayList<Adaptor>();

    // Children are evaluated left to right, so parameter positions follow source order, and each
    // goes through evaluate and thus the thread's flag.
    for (AST child = ast.getFirstChild(); child != null;
    child = child.getNextSibling()) {
      ret.add(evaluate(child, dtls, ignoreNullValue));
    }
    return ret;
  }

  /**
   * Create the class associated with custom Functions
   */
  private CustomFunctor getCustomFunctionClass(final String customFunctionName)
    throws Exception {

    // Reflection runs once per name; later calls reuse the cached class but still return a new
    // instance, so parameters set on one functor are never shared.
    Class<?> customFunctionClass = customFunctionCache.get(customFunctionName);
    if (customFunctionClass == null) {
      try {
        customFunctionClass = Class
          .forName(kCustomFunctionPackage + kCustomFunctionPrefix
            + customFunctionName);
        // Cached before instantiation; if newInstance then fails, the fallback below overwrites
        // this entry.
        customFunctionCache.put(customFunctionName, customFunctionClass);
        return (CustomFunctor) customFunctionClass.newInstance();

      } catch (final Throwable e) {
        // Any failure in the functor package falls back to the project package; if this lookup
        // also fails the exception reaches the caller, which reports a missing function.
        customFunctionClass = Class.forName(ReflectUtils.getProjectName()
          + kProjectFunctionExtension + kCustomFunctionPrefix
          + customFunctionName);
        customFunctionCache.put(customFunctionName, customFunctionClass);
      }
    }

    return (CustomFunctor) customFunctionClass.newInstance();
  }

  /**
   * Creates the addition CustomFunction
   */
  private CustomFunctor getAdditionFunction(final AST ast,
    final RulesParameters rulesParameters) throws InformationalException,
    AppException {

    final AST firstChild = ast.getFirstChild();
    // Both operands use the two-argument evaluate, so missing data items are tolerated whatever
    // ignoreNullValue the caller passed.
    final Adaptor param1 = evaluate(firstChild, rulesParameters);
    final Adaptor param2 = evaluate(firstChild.getNextSibling(),
      rulesParameters);

    final List<Adaptor> parameters = new ArrayList<Adaptor>();
    parameters.add(param1);
    parameters.add(param2);
    CustomFunctor customFunctor = null;
    // Only a date-time first operand with a double second picks the date variant; a double first
    // and a date-time second still uses CustomFunctionPLUS.
    if (param1.getAdaptorValue(rulesParameters) instanceof Adaptor.DateTimeAdaptor
      && param2.getAdaptorValue(rulesParameters) instanceof Adaptor.DoubleAdaptor) {
      customFunctor = new CustomFunctionPLUSDates();

    } else {
      customFunctor = new CustomFunctionPLUS();
    }

    customFunctor.setParameters(parameters);
    return customFunctor;
  }

  /**
   * Creates the subtraction CustomFunction
   */
  private CustomFunctor getSubtractionFunction(final AST ast,
    final RulesParameters rulesParameters) throws InformationalException,
    AppException {

    final AST firstChild = ast.getFirstChild();
    final Adaptor param1 = evaluate(firstChild, rulesParameters);
    final Adaptor param2 = evaluate(firstChild.getNextSibling(),
      rulesParameters);

    final List<Adaptor> parameters = new ArrayList<Adaptor>();
    parameters.add(param1);
    parameters.add(param2);
    CustomFunctor customFunctor = null;
    // Same operand rule as addition: date-time minus double picks CustomFunctionMINUSDates, any
    // other pairing CustomFunctionMINUS.
    if (param1.getAdaptorValue(rulesParameters) instanceof Adaptor.DateTimeAdaptor
      && param2.getAdaptorValue(rulesParameters) instanceof Adaptor.DoubleAdaptor) {
      customFunctor = new CustomFunctionMINUSDates();

    } else {
      customFunctor = new CustomFunctionMINUS();
    }
    customFunctor.setParameters(parameters);
    return customFunctor;
  }
}
