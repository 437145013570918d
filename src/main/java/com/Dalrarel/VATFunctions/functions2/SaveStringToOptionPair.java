/*
 * Script function that copies the current value of a named string parameter into decodeInfo as an
 * option pair. The constructor resolves the option key once, by looking up the catalog index held
 * in element value 1 in the Catalog stored in scratch-pad state 1. execute finds the parameter
 * named by element value 2 and adds an entry keyed by that option name. The parameter value is
 * passed as both the second and third arguments. It returns 1 without adding anything when the
 * parameter cannot be found, and 0 otherwise.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class SaveStringToOptionPair
  extends DecodeInstruction
  implements EcuTask
{
  private static final int INTERFACE_INDEX = 1;
  private static final int PARAM_INDEX = 2;
  protected Catalog interfaceRef;
  private String optionKey;
  
  public SaveStringToOptionPair() {}
  
  public SaveStringToOptionPair(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads)
  {
    super(step, line, element, localPad, pads);
    
    // The Catalog must already be on the scratch pad when the instance is created, because the key
    // is resolved here rather than in execute.
    this.interfaceRef = ((Catalog)this.scratchPad.getState(1));
    this.optionKey = this.interfaceRef.getName(((StringValue)((ValueSet)element).values.get(1)).index);
  }
  
  @Override
  public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads)
  {
    return new SaveStringToOptionPair(step, line, element, localPad, pads);
  }
  
  @Override
  public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads)
  {
    String paramName = ((StringValue)((ValueSet)element).values.get(2)).value;
    
    // The parameter is looked up on every execute, so the value copied is the one current at that
    // step.
    StringParameter parameter = StringParameter.findString(paramName, localPad, this.stringTable, this.scratchPad);
    if (parameter == null)
    {
      this.logger.logError(step, line, "Cannot find string param: " + paramName);
      return 1;
    }
    String value = parameter.getCurrentValue();
    
    decodeInfo.addEntryWithIndex(this.optionKey, value, value, -1, -1);
    
    return 0;
  }
  
  @Override
  public String getDescription()
  {
    return "SaveStringToOptionPair";
  }
}
