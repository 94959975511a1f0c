/*
 * Rounds the first number up to the nearest multiple of the second. For example, 7.3 with step 0.5
 * gives ceil(14.6) × 0.5 = 7.5.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.RulesParameters;

import java.util.List;

public class CustomFunctionceiling extends CustomFunctor { 

  /**
   * Value of the 1st parameter
   */
  private double roundValue;
  
  /**
   * Value of the 2nd parameter
   */
  private double modValue; 

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters)
      throws AppException, InformationalException { 

    List<Adaptor> parameters = getEvaluatedParameters(rulesParameters);
    // Each value is read only when it is a DoubleAdaptor; otherwise the field keeps whatever an
    // earlier call on this instance stored, or 0.0 before any call.
    if (parameters.get(0) instanceof Adaptor.DoubleAdaptor) {
      this.roundValue = ((Adaptor.DoubleAdaptor) parameters.get(0)).getDoubleValue(rulesParameters);
    }
    
    if (parameters.get(1) instanceof Adaptor.DoubleAdaptor) {
      this.modValue = ((Adaptor.DoubleAdaptor) parameters.get(1)).getDoubleValue(rulesParameters);
    }
    
    // A step of 0.0 makes the double division give infinity or NaN rather than throwing.
    double ceiling = Math.ceil(this.roundValue/this.modValue) * this.modValue;
    return AdaptorFactory.getDoubleAdaptor(new Double(ceiling));
  }    

}
