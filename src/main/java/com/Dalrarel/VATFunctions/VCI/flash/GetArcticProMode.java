/*
 * Picks a hardware-specific option description and records it in the SP decoder kept in scratch
 * pad state 19. The constructor captures the descriptor from script value 1 and the list of
 * descriptions from value 2. Each execute fetches the device again from the PowerManagedVci in
 * state 47. It decides the mode from a configured override or from the device, takes list item 1
 * for mode 1 and item 0 for any other mode, and adds the entry under the descriptor's name.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class GetArcticProMode extends BaseFunction implements EcuTask
{
	private static final int MODE_ARCTIC = 1;
	private static final int MODE_TECH = 2;

	private BaseHardware device;
	private StringValue optionDescriptor;
	private SPDecoder parameterSetter;
	private ArrayValue optionDescriptions;

	public GetArcticProMode(){

	}

	public GetArcticProMode( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		super( pass, line, parms, scratch, done);

		parameterSetter = (SPDecoder)scratchPad.getState( 19);

		optionDescriptor = (StringValue)((ValueSet)parms).values.get(1);

		optionDescriptions = (ArrayValue)((ValueSet)parms).values.get(2);
	}

	@Override
	public EcuTask create( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		return new GetArcticProMode( pass, line, parms, scratch, done);
	}

	@Override
	public int execute( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		PowerManagedVci hardwareManager = (PowerManagedVci)scratchPad.getState( 47);
		device = hardwareManager.getModule(HardwareFactory.selectMode(1, globalSettings));

		int modeReturned = 0;

		// Config value 67 holds the mode plus one, so 0 means no override. A value of 2 gives mode
		// 1 (arctic), and a value of 1 gives mode 0, which takes the other branch.
		if (globalSettings.getConfigValue(67) > 0) { // allow overriding of Arctic Pro mode
			modeReturned = globalSettings.getConfigValue(67) - 1;
		} else {
			modeReturned = (int)device.getParameter(1048583, "");
		}

		StringValue optionDescription;

		if(modeReturned == MODE_ARCTIC){ // arctic pro
			if(optionDescriptions.items.size() < 2){
				logger.log(pass, line, "Missing Option Description String for ArcticPro hardware");
				return 599;
			}

			optionDescription = (StringValue)optionDescriptions.items.get(1);
		} else { // techpro
			if(optionDescriptions.items.size() < 1){
				logger.log(pass, line, "Missing Option Description String for TechPro hardware");
				return 599;
			}

			optionDescription = (StringValue)optionDescriptions.items.get(0);
		}

		// The chosen description's value fills both text arguments, and the indexes of both the
		// descriptor and the description are passed along with them.
		parameterSetter.addEntryWithIndex(optionDescriptor.value, optionDescription.value, optionDescription.value, optionDescriptor.index, optionDescription.index);
		return 0;
	}

	@Override
	public String getDescription(){
		return "InstGetArcticProMode";
	}

}
