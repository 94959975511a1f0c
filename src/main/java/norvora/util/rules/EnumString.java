package norvora.util.rules;

import norvora.util.exception.UnimplementedException;

/**
 * This is the base class for all enumerations within this package
 *
 */
public abstract class EnumString {

  /**
   * the string value of this enumeration
   */
  private final String value;

  /**
   * Constructor
   *
   * @param val the string value to be set
   */
  protected EnumString(String val) {
    value = val;
  }

  /**
   * The string value of this class. It gives the EnumString class getName()+ "(
   * " + value + ")"
   *
   * @return String representation of the EnumString
   */
  public String toString() {
    // The capacity is exact: class name, value and the two brackets.
    StringBuffer sb = new StringBuffer(getClass().getName().length() + value
      .length() + "(".length() + ")".length());

    sb.append(getClass().getName());
    sb.append("(");
    sb.append(value);
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks whether two EnumString objects are equivalent.
   *
   * @param rightHandSide The EnumString RHS being compared with
   *
   * @return a boolean indicating whether this EnumString is equivalent to the
   * input. The boolean value returned is true if the LHS and RHS are both
   * EnumString and have the same value.
   */
  public boolean equals(Object rightHandSide) {
    if (!(rightHandSide instanceof EnumString)) {
      return false;
    }
    // Equality uses only the value, so instances of different EnumString subclasses with the same
    // value are equal.
    return (value.equals(((EnumString) rightHandSide).value));
  }

  /**
   * The hashCode of this enumeration.
   *
   * @return the hashcode of this enumeration
   *
   * @throws UnimplementedException. This is thrown because there currently
   * is no support for hashcodes in enumerations.
   */
  public int hashCode() throws UnimplementedException {
    // hashCode always throws, so EnumString objects cannot be used as keys in hash-based
    // collections.
    throw new UnimplementedException();
  }

}
