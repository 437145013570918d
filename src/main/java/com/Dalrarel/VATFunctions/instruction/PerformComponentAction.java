package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * This class handles the instruction InstPerformComponentAction.
 *
 */
public class PerformComponentAction extends ComponentInstruction implements EcuTask {

   public static final int SLOT_ZERO = 0;

   public static final int SLOT_ONE = 1;

   public static final int SLOT_TWO = 2;

   public static final int SLOT_THREE = 3;

   /**
    * Slot of the integer which designates which action to perform on the associated component.
    *
    */
   public static final int SLOT_FOUR = 4;

   public static final int SLOT_FIVE = 5;

   public static final int SLOT_SIX = 6;

   public static final int SLOT_SEVEN = 7;

   public static final int TYPE_ZERO = 0;

   public static final int TYPE_ONE = 1;

   public static final int TYPE_TWO = 2;

   public PerformComponentAction() {
      // No action.
   }

   /**
    * Constructor.
    *
    */
   public PerformComponentAction(int mode,
         int row,
         EcuDataHandler current,
         ScratchPad state,
         ArrayList<Object> parms) {
      // Slots 0 to 3 locate the component; slot 4 selects the action to perform.
      super(mode, row, current, state, parms);
      ValueSet listOfParms = (ValueSet) current;
      loadComponent(listOfParms, SLOT_ZERO, SLOT_ONE, SLOT_TWO, SLOT_THREE);
   }

   /**
    * Run the default action of the associated component.
    *
    * @return 0.
    */
   private int runDefault() {
      component.onActivate();
      return 0;
   }

   /**
    *
    * Overrides the function in the superclass.
    *
    * @param mode mode index for logging messages.
    * @param row row index for logging messages.
    * @param current EcuDataHandler type.
    * @param state scratchpad object.
    * @param parms array of objects.
    * @return current instruction index.
    *
    */
   @Override
   public int execute(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms) {
      // Current instruction index.
      if (index != 0) {
         // Called in the event of an error.
         return index;
      }

      // Read on every run rather than in the constructor, so each run uses the current parameter
      // set.
      int actionTrigger = ((IntValue) ((ValueSet) current).values.get(SLOT_FOUR)).value;
      switch (actionTrigger) {

         // 0 activates the component, 1 dispatches state 3, and 2 dispatches state 4.
         case TYPE_ZERO:
            // Normal action.
            return runDefault();
         case TYPE_ONE:
            component.dispatchState(3);
            break;
         case TYPE_TWO:
            component.dispatchState(4);
            break;
         // An unknown type is logged but still returns 0, so the script keeps running.
         default:
            // Default.
            logger.logError(mode, row, "Unknown Action Type: " + actionTrigger);
            break;
      }
      return 0;
   }

   @Override
   public EcuTask create(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms) {
      return new PerformComponentAction(mode, row, current, state, parms);
   }

   @Override
   public String getDescription() {
      return "InstPerformComponentAction";
   }

}
