package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.VATFunctions.setup.FxFunction;

import java.util.ArrayList;

/**
 *
 *  This class handles the instruction InstNavigationBarButtoncontrol.
 *
 */
public class NavigationBarButtonAction extends FxFunction implements EcuTask {

    /**
     * Offset added to the value of the handle.
     *
     */
    private int offset;

    private static final int CODE_ONE = 1;

    private static final int CODE_TWO = 2;

    public NavigationBarButtonAction() {
    }

    /**
     * Constructor.
     *
     */
    public NavigationBarButtonAction(int mode,
            int row,
            EcuDataHandler current,
            ScratchPad state,
            ArrayList<Object> parms) {
        // Slot 0 is not read here; slot 1 holds the integer offset and slot 2 the handle name.
        super(mode, row, current, state, parms, CODE_ONE);
        ValueSet accessor = (ValueSet) current;
        offset = ((IntValue) accessor.values.get(1)).value;
        // Example : "Namespace.Key"
        evaluator.setExpression(((StringValue) accessor.values.get(2)).value);
    }

    @Override
    public EcuTask create(int mode,
            int row,
            EcuDataHandler current,
            ScratchPad state,
            ArrayList<Object> parms) {
        return new NavigationBarButtonAction(mode, row, current, state, parms);
    }

    /**
     * Sets the navigation mode of the active layout to the handle value plus the offset.
     *
     * @return the error code of the handle, or 0.
     */
    @Override
    public int execute(int mode,
            int row,
            EcuDataHandler current,
            ScratchPad state,
            ArrayList<Object> parms) {
        // Get the active layout.
        LayoutPanel activeLayout = dataSession.getActiveLayout();
        // Value inside the handle, which is the startIndex.
        int startIndex;
        if (activeLayout == null) {
            // With no active layout the instruction does nothing and reports success.
            return 0;
        }
        // Handle is already created as part of the class constructor.
        startIndex = (int) evaluator.evaluate();
        // check error code
        if (evaluator.errorCode != 0) {
            // The error code is kept in index so it is also reported by later calls.
            index = evaluator.errorCode;
            return index;
        }
        // run action
        activeLayout.setNavigationMode(startIndex + offset);
        return 0;
    }

    @Override
    public String getDescription() {
        return "InstNavigationBarButtoncontrol";
    }

    @Override
    public boolean isActive() {
        return true;
    }
}
