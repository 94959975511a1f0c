package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.RULES;
import norvora.util.rules.RulesParameters;

import java.util.List;

/**
 * This function is used to determine if a nothing value has been assigned to
 * the passed in data item.
 */
public class CustomFunctionisNothing extends CustomFunctor {
  // __________________________________________________________________________
  /**
   * Overriden to determine if the passed in data item is a nothing value.
   *
   * @param rulesParameters
   * {@inheritDoc}
   */
  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
  throws AppException, InformationalException {

    // Only the first parameter is read; a missing entry in the list raises
    // IndexOutOfBoundsException, while a null entry is rejected just below.
    final List<Adaptor> parameters = getParameters();

    Adaptor parameter = parameters.get(0);
    // initialse boolean result
    boolean ret = true;

    if (parameter == null) {
      throw new AppException(RULES.ID_DATAITEM_MISSING).arg(
        CustomFunctionUtil.getClassName(getClass()));
    }

    ItemBase value = null;
    try {

      // Non-DataItem parameters yield a null adaptor rather than a boolean result.
      if (!(parameter instanceof DataItem)) {
        return null;
      }

      String dataItemName = ((DataItem) parameter).getDataItemName();
      value = rulesParameters.getData().get(dataItemName);

      // Load failures are swallowed, so missing-ness is judged only from the item state left after
      // the attempt.
      value.loadNoFail(rulesParameters);

    } catch (AppException av) {
      // nothing to do
    } catch (InformationalException iex) {
      // nothing to do
    }

    // add evidence and do validation checks to adaptor
    value.addEvidenceItem(rulesParameters);

    // The result is true when the data item reports a missing value.
    ret = value.isMissing();

    return AdaptorFactory.getBooleanAdaptor(ret);
  }
}
