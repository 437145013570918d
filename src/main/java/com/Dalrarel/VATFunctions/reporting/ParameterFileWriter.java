/*
 * Collects parameter values and writes them to the binary trace, to the summary file, or to a
 * stored list for later writing. create reuses the instance kept in state slot 58 of the pad in
 * args[1], and the constructor registers each new instance in slot 58 of its own scratch pad. This
 * lets one instance keep its list across script calls. execute chooses one branch from the action
 * bits: bit 1 loads entries into the list, bit 2 clears it, bit 4 adds values to the summary file,
 * and any other value writes entries straight to the binary writer. writeParameters later replays
 * the stored list against the binary writer.
 */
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

public class ParameterFileWriter extends BaseFunction implements EcuDataHandler, EcuTask
{
  /**
   * ACTION_LOAD, ACTION_ALL and ACTION_ONE all equal 1, so each selects the loading branch of
   * execute.
   */
  public static final int ACTION_LOAD = 1;
  /**
   * Filled by loadParameters, emptied by the clear action, and read by writeParameters.
   */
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

  public ParameterFileWriter(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args)
  {
    super(id, line, data, localPad, args);
    resetTracking();
    this.scratchPad.addState(this, 58);
  }

  @Override
public EcuTask create(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args) {
    ParameterFileWriter writer = (ParameterFileWriter)((ScratchPad)args.get(1)).getState(58);
    if (writer == null) {
      writer = new ParameterFileWriter(id, line, data, localPad, args);
    }
    return writer;
  }

  @Override
public int execute(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args) {
    ScratchPad container = (ScratchPad)args.get(1);
    ScratchPad sharedPad = (ScratchPad)args.get(0);

    // The bits are tested in order 1, 2, 4 with else-if, so only the lowest set bit acts; action 5
    // loads only, and action 0 or 8 falls through to the binary-writer branch.
    int action = ((IntValue)((ValueSet)data).values.get(0)).value;
    StringParameter stringParameter;
    if ((action & 0x1) > 0) {
      loadParameters(data);
    }
    else if ((action & 0x2) > 0) {
      // Clearing discards entries queued by earlier load calls; without it, repeated loads keep
      // appending.
      this.parameters.clear();
    }
    else if ((action & 0x4) > 0)
    {
      SummaryFile summary = (SummaryFile)container.getState(60);
      if (summary == null) {
        summary = new SummaryFile(container);
      }

      // The VIN is refreshed before any parameter values are added to the summary.
      summary.refreshVin();

      ArrayValue entries = (ArrayValue)((ValueSet)data).values.get(1);

      for (int i = 0; i < entries.items.size(); i++) {
        ValueSet entry = (ValueSet)entries.items.get(i);
        int kind = ((IntValue)entry.values.get(0)).value;
        String name = ((StringValue)entry.values.get(1)).value;
        if (kind == 0) {
          ParameterValue parameterValue = ParameterValue.find(name, localPad, sharedPad, container);
          if (parameterValue == null) {
            logger.log(id, line, "Parameter not found: " + name);
            // Returning here skips finishEntry, so parameters already added for this call stay in
            // an unfinished entry.
            return 502;
          }
          summary.addNumericParam(parameterValue.name, 
            parameterValue
            .getValue(), localPad);
        }
        else if (kind == 1) {
          stringParameter = StringParameter.findString(name, 
            localPad, 
            sharedPad, container);
          if (stringParameter == null) {
            logger.log(id, line, "String parameter not found: " + name);
            return 502;
          }
          summary.addStringParam(stringParameter.name, stringParameter
            .getCurrentValue(), localPad);
        }
      }
      // finishEntry runs once after all entries, including when the array is empty.
      summary.finishEntry();
    }
    else
    {
      BinaryFileWriter binaryWriter = (BinaryFileWriter)container.getState(53);
      if (binaryWriter == null) {
        binaryWriter = new BinaryFileWriter(container); 
        }
      // A positive value for config 33 returns 1 before anything is written;
      // SummaryFileByTypeWriter logs this same check as session logging being disabled.
      if (this.globalSettings.getConfigValue(33) > 0) {
        return 1;
      }

      ArrayValue entries = (ArrayValue)((ValueSet)data).values.get(1);
      int result = 0;
      for (int k = 0; k < entries.items.size(); k++) {
    	  ValueSet entry = (ValueSet)entries.items.get(k);

    	  int kind = ((IntValue)entry.values.get(0)).value;

    	  String name = ((StringValue)entry.values.get(1)).value;
    	  String secondary = ((StringValue)entry.values.get(2)).value;
    	  // extra is the index carried by the secondary-name StringValue, not a separate value in
    	  // the entry.
    	  int extra = ((StringValue)entry.values.get(2)).index;
    	  int slot = ((IntValue)entry.values.get(3)).value;
    	  // result is reset for each entry, so kinds other than 0 and 1 write nothing and do not
    	  // stop the loop.
    	  result = 0;
    	  if (kind == 0) {
    		  ParameterValue parameterValue = ParameterValue.find(name, localPad, sharedPad, container);
    		  if (parameterValue == null) {
    			  logger.log(id, line, "Parameter not found: " + name);
    			  return 502;
    		  }
    		  result = binaryWriter.addParameter(slot, 
    				  name.length(), 
    				  name.toCharArray(), 
    				  secondary.length(), 
    				  secondary.toCharArray(), 
    				  parameterValue.getValue(), extra);
    	  }
    	  else if (kind == 1) {
    		  stringParameter = StringParameter.findString(name, localPad, sharedPad, container);
    		  if (stringParameter == null) {
    			  logger.log(id, line, "String parameter not found: " + name);
    			  return 502;
    		  }
    		  result = binaryWriter.addStringParameter(slot, 
    				  name.length(), 
    				  name.toCharArray(), 
    				  secondary.length(), 
    				  secondary
    				  .toCharArray(), 
    				  stringParameter.getCurrentValue()
    				  .length(), stringParameter
    				  .getCurrentValue().toCharArray(), extra);
    	  }
    	  // The first nonzero writer result stops the loop and is returned; entries written before
    	  // it stay written.
    	  if (result != 0){
    		  break;
    	  }
      }
      return result;
    }
    return 0;
  }

  /**
   * Each entry is a value set of kind (int), name, secondary name and slot (int), in that order.
   * Entries are appended without clearing, so loading twice duplicates them.
   */
  private void loadParameters(EcuDataHandler data) {
    ArrayValue entries = (ArrayValue)((ValueSet)data).values.get(1);

    for (int i = 0; i < entries.items.size(); i++) {
      ValueSet entry = (ValueSet)entries.items.get(i);

      int kind = ((IntValue)entry.values.get(0)).value;

      String name = ((StringValue)entry.values.get(1)).value;
      String secondary = ((StringValue)entry.values.get(2)).value;
      int slot = ((IntValue)entry.values.get(3)).value;
      int extra = ((StringValue)entry.values.get(2)).index;

      this.parameters.add(new ParameterEntry(kind, slot, name, secondary, extra));
    }
  }

  /**
   * Replays the stored list with the same rules as the direct-write branch of execute. It uses
   * this instance's own scratch pad as the container and the stored position for log messages. It
   * returns 502 on a missing parameter, 1 when config 33 is positive, otherwise the first nonzero
   * writer result or 0.
   */
  public int writeParameters(ScratchPad localPad, ScratchPad sharedPad) {
    BinaryFileWriter binaryWriter = (BinaryFileWriter)this.scratchPad.getState(53);
    if (binaryWriter == null) {
      binaryWriter = new BinaryFileWriter(this.scratchPad); 
      }
    if (this.globalSettings.getConfigValue(33) > 0) {
      return 1;
    }

    int result = 0;
    for (int j = 0; j < this.parameters.size(); j++) {
      ParameterEntry entry = this.parameters.get(j);
      int kind = entry.kind;
      String name = entry.name;
      String secondary = entry.secondary;
      int slot = entry.slot;
      int extra = entry.extra;
      result = 0;

      if (kind == 0) {
        ParameterValue parameterValue = ParameterValue.find(name, localPad, sharedPad, this.scratchPad);
        if (parameterValue == null) {
          logger.log(this.posX, this.posY, "Parameter not found: " + name);
          return 502;
        }
        result = binaryWriter.addParameter(slot, name.length(), name.toCharArray(), secondary
          .length(), secondary.toCharArray(), parameterValue
          .getValue(), extra);
      }
      else if (kind == 1) {
        StringParameter stringParameter = StringParameter.findString(
          name, localPad, sharedPad, this.scratchPad);
        if (stringParameter == null) {
          logger.log(this.posX, this.posY, "String parameter not found: " + name);
          return 502;
        }
        result = binaryWriter.addStringParameter(slot, name.length(), name.toCharArray(), secondary
          .length(), secondary.toCharArray(), stringParameter
          .getCurrentValue().length(), stringParameter
          .getCurrentValue().toCharArray(), extra);
      }
      if (result != 0)
        break;
    }
    return result;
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
public void addToTree(DefaultMutableTreeNode treeNode, int mode, int status)
  {
  }
}
