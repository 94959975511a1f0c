/*
 * Holds a fixed Date that is not tied to any data item. The parameters are used only to read the
 * other operand in compareTo.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;
import norvora.util.type.Date;
import norvora.util.type.DateTime;

/**
 * Adaptor for a date that isn't associated with DatafileIO.
 *
 *
 */
final class VarDateAdaptor implements Adaptor.DateAdaptor {

  private final Date date;

  VarDateAdaptor(Date newDate) {
    this.date = newDate;
  }

  /**
   * Return the Date value.
   * @return Date with the value
   *
   */
  public Date getValue(RulesParameters dtls) {
    return date;
  }

  public DateTime getDateTime(RulesParameters dtls) {
    // A null date yields a null date-time here, while compareTo, addDays and getStringValue
    // dereference date directly and need it to be non-null.
    if (date != null) {
      return date.getDateTime();
    }
    return null;
  }

  public Adaptor getAdaptorValue(RulesParameters dtls) {
    return new VarDateAdaptor(this.date);
  }

  public int compareTo(Adaptor adaptor, RulesParameters rulesParameters)
    throws AppException, InformationalException {
    // Both sides are compared in date-time form, so the result follows DateTime.compareTo.
    if (adaptor instanceof DateTimeAdaptor) {
      DateTime parameterDateTime = ((DateTimeAdaptor) adaptor)
        .getDateTime(rulesParameters);
      return this.date.getDateTime().compareTo(parameterDateTime);
    } else
      throw new IncompatibleOperandTypeException("Was expecting a date adaptor.");

  }

  public void addDays(int noOfDays, RulesParameters rulesParameters) {
    // The shift goes through Date.addDays on the held object, and the final field itself is not
    // reassigned.
    this.date.addDays(noOfDays);
  }

  public String getStringValue(RulesParameters rulesParameters) {

    return this.date.toString();
  }
}
