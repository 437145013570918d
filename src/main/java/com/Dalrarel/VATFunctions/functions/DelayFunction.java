/*
 * Pauses the script thread for a number of milliseconds worked out from an equation. The equation
 * text is set once when the task is created and evaluated again on each execute.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.script.StringValue;

import java.util.ArrayList;

public class DelayFunction extends BaseFunction implements EcuDataHandler, EcuTask {
   private static final int EQUATION_ENTRY = 1;

   public DelayFunction() {
   }

   public DelayFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads, 1);
      // Entry 1 of the settings holds the equation text. It is read here only, so execute always
      // uses the equation the task was created with.
      this.evaluator.setExpression(((StringValue)((ValueSet)element).values.get(EQUATION_ENTRY)).value);
   }

   @Override
   public int getMode() {
      return 26;
   }

   @Override
   public String getName() {
      return "Delay";
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      // An evaluator error code is returned as the task result, and no sleep takes place.
      double delay = this.evaluator.evaluate();
      if (this.evaluator.errorCode != 0) {
         return this.evaluator.errorCode;
      } else {
         try {
            // The value is truncated toward zero, so 250.9 sleeps 250 ms. An interrupt ends the
            // wait early, and the task still returns 0.
            Thread.sleep((long)delay);
         } catch (InterruptedException ex) {
         }

         return 0;
      }
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      return new DelayFunction(step, line, element, localPad, pads);
   }

   @Override
   public String getDescription() {
      return this.getName();
   }
}
