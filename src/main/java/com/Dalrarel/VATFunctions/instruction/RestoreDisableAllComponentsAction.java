/*
 * Instruction that puts the active layout, taken from the user input source, into panel mode 3. It
 * does nothing when no layout is active. It reads no parameters, returns 0 on both paths, and
 * create builds a new instance on each call.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 *
 * This class handles the instruction <InstRestoreDisableAllComponents>.
 *
 */
public class RestoreDisableAllComponentsAction extends UserInputInstruction implements ScreenConstants, EcuTask {

   public RestoreDisableAllComponentsAction() {
   }

   public RestoreDisableAllComponentsAction(int mode, int row, EcuDataHandler current, ScratchPad state,
           ArrayList<Object> parms) {
      super(mode, row, current, state, parms);
   }

   @Override
   public EcuTask create(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms) {
      return new RestoreDisableAllComponentsAction(mode, row, current, state, parms);
   }

   @Override
   public int execute(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms) {
      LayoutPanel activeLayout = userInput.getActiveLayout();
      // With no active layout there is nothing to change, and the instruction still reports
      // success.
      if (activeLayout == null) {
         return 0;
      }
      activeLayout.setPanelMode(3);
      return 0;
   }

   @Override
   public String getDescription() {
      return "InstRestoreDisableAllComponents";
   }

   @Override
   public boolean isComplete() {
      // Returns false, matching the other layout instructions such as ReloadCssAction and
      // UpdateLayoutAction.
      return false;
   }

}
