/*
 * Builds a date adaptor from three evaluated parameters, read as day, month and year.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;
import norvora.util.type.Date;

import java.util.Calendar;
import java.util.List;

public class CustomFunctionDate extends CustomFunctor {

  /**
   * Kept between calls. A parameter that is not an IntegerAdaptor leaves the value from the
   * previous call, or zero on the first call.
   */
  private int year;
  private int month;
  private int day;

  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
      throws AppException, InformationalException {
    final List<Adaptor> params = getEvaluatedParameters(rulesParameters);
    if (params.get(0) instanceof IntegerAdaptor) {
      day = ((IntegerAdaptor) params.get(0)).getIntegerValue(rulesParameters);
    }
    if (params.get(1) instanceof IntegerAdaptor) {
      month = ((IntegerAdaptor) params.get(1)).getIntegerValue(rulesParameters);
    }
    if (params.get(2) instanceof IntegerAdaptor) {
      year = ((IntegerAdaptor) params.get(2)).getIntegerValue(rulesParameters);
    }
    // The calendar starts at the current instant and only its date fields are replaced. For
    // example, day 31 with month 4 lands on the first of the following month.
    final Calendar tempCalendar = Calendar.getInstance();
    // Calendar months count from zero; overflowing days or months roll on into later months.
    tempCalendar.set(year, month - 1, day);
    return AdaptorFactory.getDateAdaptor(new Date(tempCalendar));
  }

}
