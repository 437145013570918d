/*
 * Holds the model year, make, model and release strings for session logs as one instance per
 * scratch pad. The constructor registers itself under state 56, and create returns that registered
 * instance when there is one. execute overwrites the four strings from job values 1 to 4, while
 * deliverable keeps its default label. As a data handler it reports mode 106 and adds nothing to
 * the tree.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

public class SessionLogOptionTypes extends BaseFunction implements EcuDataHandler, EcuTask
{
    public String modelYear;
    public String make;
    public String model;
    public String release;
    public String deliverable;
    private static final int IDX_MODEL_YEAR = 1;
    private static final int IDX_MAKE = 2;
    private static final int IDX_MODEL = 3;
    private static final int IDX_RELEASE = 4;
    
    public SessionLogOptionTypes() {
        this.modelYear = "Model Year";
        this.make = "Make";
        this.model = "Model";
        this.release = "Release";
        this.deliverable = "Deliverable";
    }
    
    /**
     * Registering under state 56 here is what makes later create calls return this object instead
     * of building another.
     */
    public SessionLogOptionTypes(final int ecuAddress, final int subAddress, final EcuDataHandler jobValueSet, final ScratchPad parent, final ArrayList<Object> args) {
        super(ecuAddress, subAddress, jobValueSet, parent, args);
        this.modelYear = "Model Year";
        this.make = "Make";
        this.model = "Model";
        this.release = "Release";
        this.deliverable = "Deliverable";
        this.resetTracking();
        this.scratchPad.addState(this, 56);
    }
    
    @Override
    public EcuTask create(final int ecuAddress, final int subAddress, final EcuDataHandler jobValueSet, final ScratchPad parent, final ArrayList<Object> args) {
        // The scratch pad from args index 1 is used to find the shared instance. The constructor
        // arguments only matter the first time, when none is registered yet.
        this.scratchPad = (ScratchPad)args.get(1);
        SessionLogOptionTypes lastInstance = (SessionLogOptionTypes)this.scratchPad.getState(56);
        if (lastInstance == null) {
            lastInstance = new SessionLogOptionTypes(ecuAddress, subAddress, jobValueSet, parent, args);
        }
        return lastInstance;
    }
    
    @Override
    public int execute(final int ecuAddress, final int subAddress, final EcuDataHandler jobValueSet, final ScratchPad parent, final ArrayList<Object> args) {
        // Job value 0 is not read. Values 1 to 4 must be strings, or the casts throw
        // ClassCastException.
        this.modelYear = ((com.Dalrarel.script.StringValue)((com.Dalrarel.script.ValueSet)jobValueSet).values.get(1)).value;
        this.make = ((com.Dalrarel.script.StringValue)((com.Dalrarel.script.ValueSet)jobValueSet).values.get(2)).value;
        this.model = ((com.Dalrarel.script.StringValue)((com.Dalrarel.script.ValueSet)jobValueSet).values.get(3)).value;
        this.release = ((com.Dalrarel.script.StringValue)((com.Dalrarel.script.ValueSet)jobValueSet).values.get(4)).value;
        return 0;
    }
    
    @Override
    public String getDescription() {
        return "InitSessionLogOptionTypes";
    }
    
    @Override
    public String getName() {
        // The description doubles as the handler name.
        return this.getDescription();
    }
    
    @Override
    public int getMode() {
        return 106;
    }
    
    @Override
    public void addToTree(final DefaultMutableTreeNode parent, final int index, final int handlerAddress) {
    }
}
