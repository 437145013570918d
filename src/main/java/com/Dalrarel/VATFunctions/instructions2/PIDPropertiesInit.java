/*
 * Hands the instruction data array, together with the string table, to PidProperties.getOrCreate
 * and then reports success with 0. create builds a new instance for each call, so the properties
 * live in the string table, not in this object.
 */
package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.PidProperties;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;

import java.util.ArrayList;

public class PIDPropertiesInit extends BaseFunction implements EcuTask {
   public PIDPropertiesInit() {
   }

   public PIDPropertiesInit(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      super(sourceId, stepId, data, pad, args);
   }

   @Override
   public int execute(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      // data must be an ArrayValue or null for the cast to pass.
      PidProperties.getOrCreate(this.stringTable, (ArrayValue)data);
      return 0;
   }

   @Override
   public EcuTask create(int sourceId, int stepId, EcuDataHandler data, ScratchPad pad, ArrayList<Object> args) {
      return new PIDPropertiesInit(sourceId, stepId, data, pad, args);
   }

   @Override
   public String getDescription() {
      return "InstInitPIDProperties";
   }
}
