/*
 * Script step that passes two integers to a hardware module of the power-managed VCI in scratchpad
 * slot 47 and returns the module's apply result. The module is chosen by
 * HardwareFactory.selectMode with mode 1 and the global settings. The step data must be a
 * ValueSet; its second and third entries are IntValues passed to apply in that order, and its
 * first entry is not read here.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Sets the voltage on the selected hardware module.
 */
public class SetVoltage extends BaseFunction implements EcuTask
{
    private BaseHardware voltageDriver;
    private static final int SECOND_INDEX = 1;
    private static final int THIRD_INDEX = 2;

    public SetVoltage()
    {
        super();
    }
    
	public SetVoltage( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList< Object > configurationData )
	{
		super( eventId, stepId, data, scratchPad, configurationData );
	}

    @Override
    public EcuTask create(int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList< Object > configurationData )
    {
        return new SetVoltage( eventId, stepId, data, scratchPad, configurationData );
    }

    @Override
    public int execute(int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList< Object > configurationData )
    {
    	// A nonzero index inherited from BaseFunction is returned at once, skipping the hardware
    	// call; only index 0 reaches apply.
    	if (index != 0)
    	{
    		return index;
    	}

        voltageDriver = ((PowerManagedVci) scratchPad.getState( 47 )).
    			getModule(HardwareFactory.selectMode( 1, globalSettings));
        // For example, step data entries [x, 12, 500] call apply(12, 500).
        return voltageDriver.apply(
        		((IntValue)((ValueSet) data).values.get( SECOND_INDEX )).value,
        		((IntValue)((ValueSet) data).values.get(THIRD_INDEX)).value);
    }

    @Override
    public String getDescription()
    {
        return "InstSetVoltage";
    }

}
