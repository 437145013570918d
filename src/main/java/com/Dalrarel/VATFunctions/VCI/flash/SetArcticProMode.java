/*
 * Script step that picks a hardware module from the power-managed VCI in scratchpad slot 47 and
 * sets one fixed parameter on it, returning setParameter's result. The module is chosen by
 * HardwareFactory.selectMode with mode 1 and the global settings. No step data is read; the
 * parameter code and its empty-string and zero arguments are constants. The chosen module stays in
 * the hardware field after execute returns.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class SetArcticProMode extends BaseFunction implements EcuTask
{
    private BaseHardware hardware;

    public SetArcticProMode()
    {
        super();
    }

    public SetArcticProMode( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList< Object > configurationData )
    {
        super( eventId, stepId, data, scratchPad, configurationData );
    }
    
    @Override
    public EcuTask create( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList< Object > configurationData )
    {
        return new SetArcticProMode( eventId, stepId, data, scratchPad, configurationData );
    }

    @Override
    public int execute( int eventId, int stepId, EcuDataHandler data, ScratchPad scratchPad, ArrayList< Object > configurationData )
    {
        hardware = ((PowerManagedVci) scratchPad.getState( 47 )).
    			getModule(HardwareFactory.selectMode( 1, globalSettings ));
        return hardware.setParameter( 1048578,"",0.0,"" );
    }

    @Override
    public String getDescription()
    {
        return "InstSetArcticProMode";
    }

	@Override
	public boolean isComplete()
	{
		return false;
	}
}
