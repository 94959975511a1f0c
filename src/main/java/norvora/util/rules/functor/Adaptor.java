package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;
import norvora.util.type.Date;
import norvora.util.type.DateTime;
import norvora.util.type.Money;

/**
 * Adaptor interfaces provide a consistent view for interrogating data items
 * and constant values of the different rule types.
 */

public interface Adaptor {

  /**
   * StringResolvable is a small utility interface that allows adaptors to be
   * resolved to strings.
   */
  interface StringResolvable {

    /**
     * Provides the string evaluation of an adaptor.
     *
     * @param env
     *          The environment in which to evaluate the adaptor.
     *
     * @return The string value of the evaluated adaptor.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */
    String getStringValue(RulesParameters env) throws AppException,
      InformationalException;

  }

  /**
   * Evaluates the adaptor within the given parameters.
   *
   * @param param
   *          Environment within which to evaluate the adaptor.
   *
   * @return the evaluated adaptor.
   *
   * @throws InformationalException
   *           Any informational message.
   * @throws AppException
   *           Any application exception.
   */
  public Adaptor getAdaptorValue(RulesParameters param) throws AppException,
    InformationalException;

  /**
   * Adaptor for char primitives (char).
   */
  interface CharacterAdaptor extends Adaptor, StringResolvable {

    /**
     * Provides the evaluated character value of the adaptor.
     *
     * @param env
     *          Environment within which to evaluate the character.
     *
     * @return the evaluated character.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */
    char getValue(RulesParameters env) throws AppException,
      InformationalException;

  }

  /**
   * Adaptor for date types (Date).
   */
  interface DateAdaptor extends DateTimeAdaptor {
    /**
     * Provides the evaluated date value of the adaptor.
     *
     * @param env
     *          Environment within which to evaluate the value.
     *
     * @return the date value of the adaptor.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */

    Date getValue(RulesParameters env) throws AppException,
      InformationalException;

  }

  /**
   * Adaptor for date/time types (DateTime).
   */
  interface DateTimeAdaptor extends Adaptor, StringResolvable {

    /**
     * Provides the evaluated date/time value of the adaptor.
     *
     * @param env
     *          Environment within which to evaluate the value.
     *
     * @return the date/time value of the adaptor.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */
    DateTime getDateTime(RulesParameters env) throws AppException,
      InformationalException;

    /**
     * Comparison of adapted value with another data item.
     *
     * @param other
     *          Data item to compare to.
     *
     * @param env
     *          Environment within which to evaluate the value.
     *
     * @return +ve if this larger, 0 if equal and -ve if other is larger.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */

    int compareTo(Adaptor other, RulesParameters env) throws AppException,
      InformationalException;

  }

  /**
   * Adaptor for double types (double)
   */
  interface DoubleAdaptor extends Adaptor, StringResolvable {

    /**
     * Provides the evaluated number value of the Adaptor.
     *
     * @param env
     *          Environment within which to evaluate the data item.
     *
     * @return the evaluated data item value.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */
    double getDoubleValue(RulesParameters env) throws AppException,
      InformationalException;

    /**
     * Comparison of adapted value with another data item.
     *
     * @param other
     *          Data item to compare to.
     *
     * @param env
     *          Environment within which to evaluate the value.
     *
     * @return +ve if this larger, 0 if equal and -ve if other is larger.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */
    int compareTo(Adaptor other, RulesParameters env) throws AppException,
      InformationalException;

  }

  /**
   * Adaptor for 64bit integer (long).
   */
  interface LongAdaptor extends DoubleAdaptor {

    /**
     * Provides the long value of the adaptor.
     *
     * @param env
     *          Environment within which to evaluate the value.
     *
     * @return the long variant of the evaluated data item.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */
    long getLongValue(RulesParameters env) throws AppException,
      InformationalException;

  }

  /**
   * Adaptor for integer values (int).
   */
  interface IntegerAdaptor extends LongAdaptor {

    /**
     * Gets integer value of adaptor value.
     *
     * @param env
     *          Environment within which to evaluate the adaptor value.
     *
     * @return integer value of the adaptor.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */
    int getIntegerValue(RulesParameters env) throws AppException,
      InformationalException;

  }

  /**
   * Adaptor for money type (Money).
   */
  interface MoneyAdaptor extends DoubleAdaptor {
    /**
     * Provides the evaluated money value of the adaptor.
     *
     * @param env
     *          Environment to evaluate the adaptor within.
     *
     * @return money value of the adaptor.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */
    Money getValue(RulesParameters env) throws AppException,
      InformationalException;

    /**
     * Comparison of adapted value with another data item.
     *
     * @param other
     *          Data item to compare to.
     *
     * @param env
     *          Environment within which to evaluate the value.
     *
     * @return +ve if this larger, 0 if equal and -ve if other is larger.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */

    @Override
    int compareTo(Adaptor other, RulesParameters env) throws AppException,
      InformationalException;
  }

  /**
   * Adaptor for a string type (String).
   */
  interface StringAdaptor extends Adaptor, StringResolvable {

    /**
     * Provides the string value of the adaptor in env.
     *
     * @param env
     *          Environment within which to evaluate the string.
     *
     * @return the string value of the adaptor.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */
    @Override
    String getStringValue(RulesParameters env) throws AppException,
      InformationalException;

    /**
     * Returns true if a adapted value equals another data item instance.
     *
     * @param other
     *          data item to equate with.
     *
     * @param env
     *          Environment within which to evaluate the values.
     *
     * @return true if evaluated value and other evaluated are equal.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */
    boolean equals(Adaptor other, RulesParameters env) throws AppException,
      InformationalException;

  }

  /**
   * Adaptor for a boolean type (boolean).
   */
  interface BooleanAdaptor extends Adaptor, StringResolvable {

    /**
     * Provides the boolean value of the adaptor in env.
     *
     * @param env
     *          Environment within which to evaluate the boolean.
     *
     * @return the boolean value of the adaptor.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */
    boolean getValue(RulesParameters env) throws AppException,
      InformationalException;

    /**
     * Returns true if a adapted value equals another data item instance.
     *
     * @param other
     *          data item to equate with.
     *
     * @param env
     *          Environment within which to evaluate the values.
     *
     * @return true if evaluated value and other evaluated are equal.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */
    boolean equals(Adaptor other, RulesParameters env) throws AppException,
      InformationalException;

  }

  /**
   * Implemented by objects that refer to a named data item.
   */
  interface DataItem {

    /**
     * Gets the name of the data item.
     *
     * @return the name of the data item.
     *
     * @throws InformationalException
     *           Any informational message.
     * @throws AppException
     *           Any application exception.
     */
    String getDataItemName() throws AppException, InformationalException;

  }

}
