/*
 * Indexes FlashProcedure objects by name, parsed from a list of procedure definitions, and keeps a
 * single instance in ScratchPad state slot 105. getOrCreate returns the registered instance if
 * there is one and builds it otherwise. When two procedures share a name, the later one replaces
 * the earlier in the table.
 */
package com.Dalrarel.core;

import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.Hashtable;

public class FlashProcedureData
  extends DiagnosticNode
  implements ApiModule, EcuDataHandler
{
  private Hashtable<String, FlashProcedure> procedures;
  
  public FlashProcedureData(ScratchPad frame, EcuDataHandler procedureData)
  {
    this.procedures = new Hashtable();
    // Registering before parsing means get(frame) returns this instance from now on.
    frame.addState(this, 105);
    // procedureData must be an ArrayValue; any other handler type fails the cast.
    ArrayValue procedureList = (ArrayValue)procedureData;
    for (int i = 0; i < procedureList.items.size(); i++)
    {
      FlashProcedure procedure = new FlashProcedure((ValueSet)procedureList.items.get(i));
      this.procedures.put(procedure.name, procedure);
    }
  }
  
  public FlashProcedure getProcedure(String name)
  {
    return this.procedures.get(name);
  }
  
  public static FlashProcedureData getOrCreate(ScratchPad frame, EcuDataHandler procedureData)
  {
    // When an instance already exists, procedureData is ignored.
    FlashProcedureData data = get(frame);
    if (data == null) {
      data = new FlashProcedureData(frame, procedureData);
    }
    return data;
  }
  
  public static FlashProcedureData get(ScratchPad frame)
  {
    return (FlashProcedureData)frame.getState(105);
  }
  
  @Override
  public int getMode()
  {
    return 173;
  }
  
  @Override
  public String getName()
  {
    return "SPModuleFlashProcedureDescription";
  }
}
