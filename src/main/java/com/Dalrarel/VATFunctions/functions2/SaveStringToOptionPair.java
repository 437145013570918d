package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Task that reads a named string parameter and saves its current value into the option table under
 * a key resolved once at construction.
 */
public class SaveStringToOptionPair
  extends DecodeInstruction
  implements EcuTask
{
  private static final int INTERFACE_INDEX = 1;
  private static final int PARAM_INDEX = 2;
  protected Catalog interfaceRef;
  private String optionKey;
  
  public SaveStringToOptionPair() {}
  
  public SaveStringToOptionPair(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    super(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
    
    // The catalog is taken from scratch pad state slot 1 here, so the option key is fixed for the
    // life of this task instance.
    this.interfaceRef = ((Catalog)this.scratchPad.getState(1));
    this.optionKey = this.interfaceRef.getName(((StringValue)((ValueSet)paramEcuDataHandler).values.get(1)).index);
  }
  
  @Override
  public EcuTask create(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    return new SaveStringToOptionPair(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
  }
  
  @Override
  public int execute(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    String str1 = ((StringValue)((ValueSet)paramEcuDataHandler).values.get(2)).value;
    
    // The lookup goes through the call's scratch pad, the global scratch and this task's own
    // scratch pad; a miss returns 1 and saves nothing.
    StringParameter localStringParameter = StringParameter.findString(str1, paramScratchPad, this.stringTable, this.scratchPad);
    if (localStringParameter == null)
    {
      this.logger.logError(paramInt1, paramInt2, "Cannot find string param: " + str1);
      return 1;
    }
    String str2 = localStringParameter.getCurrentValue();
    
    // The same value is passed as both halves of the pair, with -1 for both trailing arguments.
    decodeInfo.addEntryWithIndex(this.optionKey, str2, str2, -1, -1);
    
    return 0;
  }
  
  @Override
  public String getDescription()
  {
    return "SaveStringToOptionPair";
  }
}
