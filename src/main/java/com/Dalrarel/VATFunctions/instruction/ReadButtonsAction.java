/*
 * Polls key presses for component index 0 of the active layout through ComponentActionBase,
 * storing itself in scratchpad slot 3. The base create reuses whatever instance that slot holds,
 * so this constructor runs only while the slot is empty.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 *
 *  This class handles the instruction <InstReadButtons>.
 *
 */
public class ReadButtonsAction extends ComponentActionBase {

   /**
    * Constructor.
    */
   public ReadButtonsAction() {
      // No action.
   }

   /**
    * Constructor.
    */
   public ReadButtonsAction(int mode,
                                   int row,
                                   EcuDataHandler current,
                                   ScratchPad state,
                                   ArrayList<Object> parms) {
      super(0,mode, row, current, state, parms);
      // Throttling makes each execute sleep until at least 250 ms have passed since the previous
      // poll's tick.
      this.throttled = true;
   }

   @Override
   protected ComponentActionBase createInstance(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms) {
      return new ReadButtonsAction(mode, row, current, state, parms);
   }

   @Override
   protected int getSlot() {
      return 3;
   }

   @Override
   public String getName() {
      return "InstReadButtons";
   }

   @Override
   public int getMode() {
      return 58;
   }

}
