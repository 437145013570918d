package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Writes named numeric and string parameters to the binary trace, or to the summary file,
 * depending on the action bits in value 0. One instance is shared through state 58 so that a
 * parameter list stored by one task can be written later by writeParameters.
 */
public class ParameterFileWriter extends BaseFunction implements EcuDataHandler, EcuTask
{
  public static final int ACTION_LOAD = 1;
  private ArrayList<ParameterEntry> parameters = new ArrayList<>();

  private static final int KIND_VALUE = 0;
  private static final int KIND_STRING = 1;

  private static final int SLOT_ZERO = 0;
  private static final int SLOT_ONE = 1;
  private static final int SLOT_TWO = 2;
  private static final int SLOT_THREE = 3;

  public static final int ACTION_NONE = 0;
  public static final int ACTION_ALL = 1;
  public static final int ACTION_ONE = 1;
  public static final int ACTION_CLEAR = 2;
  public static final int ACTION_UPDATE = 4;

  public ParameterFileWriter()
  {
  }

  public ParameterFileWriter(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    super(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
    resetTracking();
    // Registering in state 58 lets create() hand back this same instance and lets
    // SummaryFileByTypeWriter find it.
    this.scratchPad.addState(this, 58);
  }

  @Override
public EcuTask create(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList) {
    // This reuses the registered instance, so parameters loaded earlier are kept across tasks.
    ParameterFileWriter localParameterFileWriter = (ParameterFileWriter)((ScratchPad)paramArrayList.get(1)).getState(58);
    if (localParameterFileWriter == null) {
      localParameterFileWriter = new ParameterFileWriter(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
    }
    return localParameterFileWriter;
  }

  @Override
public int execute(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList) {
    ScratchPad localScratchPad1 = (ScratchPad)paramArrayList.get(1);
    ScratchPad localScratchPad2 = (ScratchPad)paramArrayList.get(0);

    int i = ((IntValue)((ValueSet)paramEcuDataHandler).values.get(0)).value;
    StringParameter localStringParameter;
    // The bits are tested in priority order: 1 loads, 2 clears, 4 adds to the summary, and no bit
    // writes immediately. Only the first set bit is acted on, so a value of 3 only loads.
    if ((i & 0x1) > 0) {
      loadParameters(paramEcuDataHandler);
    }
    else if ((i & 0x2) > 0) {
      this.parameters.clear();
    }
    else if ((i & 0x4) > 0)
    {
      SummaryFile localSummaryFile = (SummaryFile)localScratchPad1.getState(60);
      if (localSummaryFile == null) {
        localSummaryFile = new SummaryFile(localScratchPad1);
      }

      localSummaryFile.refreshVin();

      ArrayValue localArrayValue1 = (ArrayValue)((ValueSet)paramEcuDataHandler).values.get(1);

      // Each item holds a kind (0 numeric, 1 string) and a name. Other kinds are skipped silently.
      for (int i1 = 0; i1 < localArrayValue1.items.size(); i1++) {
        ValueSet localValueSet = (ValueSet)localArrayValue1.items.get(i1);
        int m = ((IntValue)localValueSet.values.get(0)).value;
        String str2 = ((StringValue)localValueSet.values.get(1)).value;
        if (m == 0) {
          ParameterValue localParameterValue = ParameterValue.find(str2, paramScratchPad, localScratchPad2, localScratchPad1);
          if (localParameterValue == null) {
            logger.log(paramInt1, paramInt2, "Parameter not found: " + str2);
            // Returning at the first missing name leaves any entries already added without a
            // finishEntry call.
            return 502;
          }
          localSummaryFile.addNumericParam(localParameterValue.name, 
            localParameterValue
            .getValue(), paramScratchPad);
        }
        else if (m == 1) {
          localStringParameter = StringParameter.findString(str2, 
            paramScratchPad, 
            localScratchPad2, localScratchPad1);
          if (localStringParameter == null) {
            logger.log(paramInt1, paramInt2, "String parameter not found: " + str2);
            return 502;
          }
          localSummaryFile.addStringParam(localStringParameter.name, localStringParameter
            .getCurrentValue(), paramScratchPad);
        }
      }
      // This closes the summary entry only after every item was added without error.
      localSummaryFile.finishEntry();
    }
    else
    {
      BinaryFileWriter localBinaryFileWriter = (BinaryFileWriter)localScratchPad1.getState(53);
      if (localBinaryFileWriter == null) {
        localBinaryFileWriter = new BinaryFileWriter(localScratchPad1); 
        }
      // A positive setting 33 means logging is disabled, so nothing is written and 1 is returned.
      if (this.globalSettings.getConfigValue(33) > 0) {
        return 1;
      }

      ArrayValue localArrayValue2 = (ArrayValue)((ValueSet)paramEcuDataHandler).values.get(1);
      int j = 0;
      for (int k = 0; k < localArrayValue2.items.size(); k++) {
    	  ValueSet localValueSet = (ValueSet)localArrayValue2.items.get(k);

    	  int i2 = ((IntValue)localValueSet.values.get(0)).value;

    	  String str1 = ((StringValue)localValueSet.values.get(1)).value;
    	  String str3 = ((StringValue)localValueSet.values.get(2)).value;
    	  // The extra field is taken from the second string, value 2, not from the name.
    	  int i3 = ((StringValue)localValueSet.values.get(2)).index;
    	  int i4 = ((IntValue)localValueSet.values.get(3)).value;
    	  j = 0;
    	  if (i2 == 0) {
    		  ParameterValue localParameterValue = ParameterValue.find(str1, paramScratchPad, localScratchPad2, localScratchPad1);
    		  if (localParameterValue == null) {
    			  logger.log(paramInt1, paramInt2, "Parameter not found: " + str1);
    			  return 502;
    		  }
    		  j = localBinaryFileWriter.addParameter(i4, 
    				  str1.length(), 
    				  str1.toCharArray(), 
    				  str3.length(), 
    				  str3.toCharArray(), 
    				  localParameterValue.getValue(), i3);
    	  }
    	  else if (i2 == 1) {
    		  localStringParameter = StringParameter.findString(str1, paramScratchPad, localScratchPad2, localScratchPad1);
    		  if (localStringParameter == null) {
    			  logger.log(paramInt1, paramInt2, "String parameter not found: " + str1);
    			  return 502;
    		  }
    		  j = localBinaryFileWriter.addStringParameter(i4, 
    				  str1.length(), 
    				  str1.toCharArray(), 
    				  str3.length(), 
    				  str3
    				  .toCharArray(), 
    				  localStringParameter.getCurrentValue()
    				  .length(), localStringParameter
    				  .getCurrentValue().toCharArray(), i3);
    	  }
    	  // The loop stops at the first nonzero writer result, and that code is returned. Items
    	  // written before it stay in the file.
    	  if (j != 0){
    		  break;
    	  }
      }
      return j;
    }
    return 0;
  }

  /**
   * Items are appended, not replaced, so loading twice without a clear duplicates entries.
   */
  private void loadParameters(EcuDataHandler paramEcuDataHandler) {
    ArrayValue localArrayValue = (ArrayValue)((ValueSet)paramEcuDataHandler).values.get(1);

    for (int i = 0; i < localArrayValue.items.size(); i++) {
      ValueSet localValueSet = (ValueSet)localArrayValue.items.get(i);

      int j = ((IntValue)localValueSet.values.get(0)).value;

      String str1 = ((StringValue)localValueSet.values.get(1)).value;
      String str2 = ((StringValue)localValueSet.values.get(2)).value;
      int k = ((IntValue)localValueSet.values.get(3)).value;
      int m = ((StringValue)localValueSet.values.get(2)).index;

      this.parameters.add(new ParameterEntry(j, k, str1, str2, m));
    }
  }

  /**
   * Replays the stored parameter list into the binary trace using the caller's two scratch pads
   * plus this one. It returns 0 when the list is empty, 502 for a missing name, or the first
   * nonzero writer code.
   */
  public int writeParameters(ScratchPad paramScratchPad1, ScratchPad paramScratchPad2) {
    BinaryFileWriter localBinaryFileWriter = (BinaryFileWriter)this.scratchPad.getState(53);
    if (localBinaryFileWriter == null) {
      localBinaryFileWriter = new BinaryFileWriter(this.scratchPad); 
      }
    if (this.globalSettings.getConfigValue(33) > 0) {
      return 1;
    }

    int i = 0;
    for (int j = 0; j < this.parameters.size(); j++) {
      ParameterEntry localParameterEntry = this.parameters.get(j);
      int k = localParameterEntry.kind;
      String str1 = localParameterEntry.name;
      String str2 = localParameterEntry.secondary;
      int m = localParameterEntry.slot;
      int n = localParameterEntry.extra;
      i = 0;

      if (k == 0) {
        ParameterValue localParameterValue = ParameterValue.find(str1, paramScratchPad1, paramScratchPad2, this.scratchPad);
        if (localParameterValue == null) {
          logger.log(this.posX, this.posY, "Parameter not found: " + str1);
          return 502;
        }
        i = localBinaryFileWriter.addParameter(m, str1.length(), str1.toCharArray(), str2
          .length(), str2.toCharArray(), localParameterValue
          .getValue(), n);
      }
      else if (k == 1) {
        StringParameter localStringParameter = StringParameter.findString(
          str1, paramScratchPad1, paramScratchPad2, this.scratchPad);
        if (localStringParameter == null) {
          logger.log(this.posX, this.posY, "String parameter not found: " + str1);
          return 502;
        }
        i = localBinaryFileWriter.addStringParameter(m, str1.length(), str1.toCharArray(), str2
          .length(), str2.toCharArray(), localStringParameter
          .getCurrentValue().length(), localStringParameter
          .getCurrentValue().toCharArray(), n);
      }
      if (i != 0)
        break;
    }
    return i;
  }

  @Override
public String getDescription() {
    return "WriteParametersToFile";
  }

  @Override
public String getName() {
    return getDescription();
  }

  @Override
public int getMode() {
    return 110;
  }

  @Override
public void addToTree(DefaultMutableTreeNode paramDefaultMutableTreeNode, int paramInt1, int paramInt2)
  {
  }
}
