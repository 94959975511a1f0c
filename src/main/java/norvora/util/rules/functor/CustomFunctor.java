package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RULES;
import norvora.util.rules.RulesParameters;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class is an abstract super class which all custom functions should
 * derive from in order to provide custom functionality for the rules engine.
 */
public abstract class CustomFunctor implements Adaptor {

  // ___________________________________________________________________________
  /** the function parameters */
  private List<Adaptor> parameters;

  // ___________________________________________________________________________
  /** the meta data */
  private FunctorMetaData metaData;

  /**
   * Set the parameters that this custom function currently has
   * @param dtls the parameters
   * @throws AppException
   *           is a system error occured.
   * @throws InformationalException
   *           If any data cannot be retrieved for any of the parameters. The
   *           validation can also lead to an appexception.
   */
  public void setParameters(List<Adaptor> dtls) throws AppException,
  InformationalException {

    // validate the functor definition
    validate(dtls);
    // Parameters are stored only after validation passes, so a rejected list leaves the previous
    // ones in place.
    parameters = dtls;
  }

  /**
   * Return returns type.
   * @return returns type
   */
  protected String getReturns() {

    // Requires setMetaData to have run; otherwise metaData is null.
    return metaData.getReturns();
  }

  // ___________________________________________________________________________
  /**
   * Clears the parameter which have been set previously.
   */
  public void clearParameters() {

    parameters = null;
  }

  // ___________________________________________________________________________
  /**
   * @return List of data items which reflets the modified parameters.
   */
  protected List<Adaptor> getParameters() {

    return parameters;
  }

  // ___________________________________________________________________________
  /**
   * @param rulesParameters
   *          rules parameters.
   * @return the parameters evaluated to adaptors.
   * @throws AppException
   *           Generic application exception.
   * @throws InformationalException
   *           Contains information.
   */
  protected List<Adaptor> getEvaluatedParameters(
    RulesParameters rulesParameters) throws AppException, InformationalException {

    Adaptor adaptor = null;
    List<Adaptor> parametersList = new ArrayList<Adaptor>();
    // Fails with NullPointerException if called before setParameters or after clearParameters.
    Iterator<Adaptor> iter = parameters.iterator();

    while (iter.hasNext()) {
      adaptor = iter.next();
      if (adaptor == null) {
        throw new AppException(RULES.ID_NO_SUCH_DATA_ITEM);
      }
      // Each parameter is replaced by its evaluated adaptor; the stored list itself is left
      // unchanged.
      parametersList.add(adaptor.getAdaptorValue(rulesParameters));
    }

    return parametersList;
  }

  /**
   * Create meta data for this functor.
   * 
   */
  public void setMetaData() throws AppException {

    // Meta data is fetched once per instance and then cached.
    if (metaData == null) {
      String className = CustomFunctionUtil.getClassName(getClass());
      try {
        FunctorXMLUtil functorXMLUtil = FunctorXMLUtil.getInstance();
        functorXMLUtil.parseDefaultFile();
        metaData = functorXMLUtil.getMetaDataForFunctor(className);
      } catch (Exception e) {
        AppException excep = new AppException(
          RULES.ID_CUSTOM_FUNCTION_META_DATA_ERROR);
        excep.arg(className);
        excep.initCause(e);
        throw excep;
      }
    }
  }

  // validate the definition of the functor
  public void validate(List<Adaptor> dtls) throws AppException {

    setMetaData();

    Iterator<List<String>> argumentsListIter;
    String className = CustomFunctionUtil.getClassName(getClass());
    AppException appException;
    List<String> parameterList = null;
    boolean isValidAssignment = false;

    // check if there is any valid parameter set for this custom function
    for (argumentsListIter = metaData.getArgumentList().iterator(); argumentsListIter
      .hasNext();) {
      // Signatures are tried in order and the first match is accepted.
      parameterList = argumentsListIter.next();
      isValidAssignment = checkParameterSetAssignable(parameterList, dtls);
      if (isValidAssignment) {
        return;
      } else if (!argumentsListIter.hasNext()) {
        appException = new AppException(
          RULES.ID_CUSTOM_FUNCTION_INVALID_ASSIGNMENT);
        appException.arg(className);
        appException.arg(buildArgumentString(dtls));
        throw appException;
      }
    }
  }

  // tests if the type and number of arguments is valid
  // for this custom functor
  private boolean checkParameterSetAssignable(List<String> metaParameters,
    List<Adaptor> dtls) throws AppException {

    boolean isValid = true;
    Iterator<Adaptor> dtlsIter = dtls.iterator();
    Iterator<String> argumentsIter = null;

    // Arity must match exactly before types are checked.
    if (metaParameters.size() != dtls.size()) {
      return false;
    }
    Object dtlsObj = null;
    Class<?> dtlsClass = null;
    Class<?> parameterClass = null;
    String argName = null;

    // compare each element on the meta data paramater list to each
    // one of the user assigned parameters
    for (argumentsIter = metaParameters.iterator(); argumentsIter.hasNext()
      && dtlsIter.hasNext();) {
      argName = argumentsIter.next();
      dtlsObj = dtlsIter.next();
      // A null parameter accepts the whole signature immediately, skipping checks on later
      // parameters.
      if (dtlsObj == null) {
        return true;
      }
      dtlsClass = dtlsObj.getClass();
      try {
        parameterClass = Class.forName(argName);
      } catch (ClassNotFoundException e) {
        // Signature entries must be fully qualified, loadable class names.
        throw new AppException(RULES.ID_PARAMETER_CLASS_NOT_FOUND).arg(argName);
      }
      if (!CustomFunctionUtil.checkParameterAssignable(parameterClass,
          dtlsClass)) {
        isValid = false;
        break;
      }
    }
    return isValid;
  }

  private String buildArgumentString(List<Adaptor> dtls) {

    Iterator<Adaptor> iter;
    Adaptor adaptor;
    StringBuffer buffer = new StringBuffer();
    boolean firstArg = true;

    // dump all the argument class names to the string buffer
    // separating by a comma
    for (iter = dtls.iterator(); iter.hasNext();) {
      if (firstArg) {
        adaptor = iter.next();
        // Produces e.g. "a.X, b.Y" for the error message; a null parameter here would throw.
        buffer.append(adaptor.getClass().getName());
        firstArg = false;
      } else {
        buffer.append(',');
        buffer.append(' ');
        adaptor = iter.next();
        buffer.append(adaptor.getClass().getName());
      }
    }
    return buffer.toString();
  }

  // ___________________________________________________________________________
  // Javadoc inherited
  @Override
  abstract public Adaptor getAdaptorValue(RulesParameters rulesParameters)
  throws AppException, InformationalException;
}
