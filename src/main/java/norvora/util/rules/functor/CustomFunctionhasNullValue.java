/*
 * Reports whether a named data item is missing. The first parameter must be a data-item reference:
 * its item is looked up in the rules data, loaded without failing, recorded as evidence and then
 * checked with isMissing. A null parameter gives true, and a parameter that is not a data item
 * makes the method return null instead of a boolean adaptor.
 */
package norvora.util.rules.functor;

import norvora.util.exception.AppException;
import norvora.util.exception.InformationalException;
import norvora.util.rules.ItemBase;
import norvora.util.rules.RulesParameters;

/**
 * Custom hasNullValue() function
 */

public class CustomFunctionhasNullValue extends CustomBooleanFunctor  {

  @Override
  public Adaptor getAdaptorValue(RulesParameters rulesParameters) throws AppException,InformationalException{      
      
      Adaptor parameter = getParameters().get(0);
      
      boolean ret = true;
      if(parameter != null) { 
      
        ItemBase value = null;
        // Load failures are absorbed, so the evidence and missing-value steps below still run.
        try
        {
          if(!(parameter instanceof Adaptor.DataItem)) {
            return null;
          }
          
          String dataItemName = ((Adaptor.DataItem) parameter).getDataItemName();
          value = rulesParameters.getData().get(dataItemName);
          value.loadNoFail(rulesParameters);
         
        } catch(AppException ae) {
          // absorb
          
        } catch(InformationalException ie) {
          // absorb
          
        }    
        
        value.addEvidenceItem(rulesParameters);
        ret = value.isMissing();
        
      } 
      

      return AdaptorFactory.getBooleanAdaptor(ret);
  }
}
