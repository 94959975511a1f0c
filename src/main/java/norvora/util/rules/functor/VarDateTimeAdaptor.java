/*
 * Holds a fixed DateTime that is not tied to any data item, and compares it against date adaptors
 * through their date-time form.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;
import norvora.util.type.DateTime;

/**
 * Adaptor for a date that isn't associated with DatafileIO.
 *
 */
final class VarDateTimeAdaptor implements Adaptor.DateTimeAdaptor {

  private final DateTime dateTime;

  VarDateTimeAdaptor(DateTime newDateTime) {
    this.dateTime = newDateTime;
  }


  /**
   * Return the DateTime value.
   *
   * @return DateTime with the VarDateTimeAdaptor value
   */
  public DateTime getDateTime(RulesParameters dtls) {
    return this.dateTime;
  }

  public Adaptor getAdaptorValue(RulesParameters dtls) {
    return new VarDateTimeAdaptor(this.dateTime);
  }

  public int compareTo(Adaptor adaptor, RulesParameters rulesParameters)
    throws AppException, InformationalException {
    // Only DateAdaptor operands are accepted, so a DateTimeAdaptor that is not also a DateAdaptor
    // throws IncompatibleOperandTypeException.
    if (adaptor instanceof DateAdaptor) {
      DateTime parameterDateTime = ((DateAdaptor) adaptor)
        .getDateTime(rulesParameters);
      return this.dateTime.compareTo(parameterDateTime);
    } else
      throw new IncompatibleOperandTypeException("Was expecting a date adaptor.");
  }

  public void addDays(int noOfDays, RulesParameters rulesParameters) {
    // Days are converted to hours, e.g. 3 days become 72 hours. The final field is not reassigned.
    this.dateTime.addTime(noOfDays * 24, 0, 0);
  }

  public String getStringValue(RulesParameters rulesParameters) {

    // Needs a non-null dateTime.
    return this.dateTime.toString();
  }
}
