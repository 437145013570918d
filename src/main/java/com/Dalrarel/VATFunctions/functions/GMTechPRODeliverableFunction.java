/*
 * Provides a script task whose execute does no work and returns 0, and whose isComplete always
 * reports false.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class GMTechPRODeliverableFunction extends BaseFunction implements EcuTask {
   public GMTechPRODeliverableFunction() {
   }

   public GMTechPRODeliverableFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      // Ignores all arguments and has no side effects.
      return 0;
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      return new GMTechPRODeliverableFunction(step, line, element, localPad, pads);
   }

   @Override
   public String getDescription() {
      return "GMTechPRODeliverable";
   }

   @Override
   public boolean isComplete() {
      // Always reports the task as not complete.
      return false;
   }
}
