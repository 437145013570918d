/*
 * The constructor resolves the device and loads each script entry into a DeviceSlots object. It
 * stops at the first entry that fails and keeps that error code in errorCode. Execute returns any
 * stored error before touching the hardware. Otherwise it fetches the device again, connects,
 * sends the slots only if at least one parameter loaded, and then clears both device flags.
 */
package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.Hardware.DeviceSlots;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;

import java.util.ArrayList;

// connects to the VCI device and passes it the configured hardware info parameters
public class GetHardwareInfo extends BaseFunction implements EcuTask
{
	private static final int MODE_FIRST = 1;
	/**
	 * MODE_SECOND equals MODE_FIRST, so the constructor and execute ask selectMode for the same
	 * mode.
	 */
	private static final int MODE_SECOND = MODE_FIRST;
	private static final int MODE_THIRD = 2;
	private BaseHardware device;
	private DeviceSlots hardwareInfo = new DeviceSlots();
	private int parametersLoaded = 0;

	public GetHardwareInfo()
	{
	}

	public GetHardwareInfo( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done)
	{
		super(pass, line, parms, scratch, done);
		PowerManagedVci hardwareManager = (PowerManagedVci) scratchPad.getState(47);
		device = hardwareManager.getModule(HardwareFactory.selectMode(MODE_FIRST, globalSettings));

		ArrayValue list = (ArrayValue) ((ValueSet) parms).values.get(1);

		// The loop stops at the first nonzero result. The error was already stored in errorCode,
		// so execute returns it later without connecting.
		for( int i = 0; i < list.items.size(); i++){
			int result = loadHardwareParameter((ValueSet)list.items.get(i));
			if( result!=0){
				break;
			}
		}
	}

	private int loadHardwareParameter(ValueSet item){
		int hardwareType = ((IntValue)item.values.get(1)).value;
		// Only type 0 passes this check, and the type doubles as the index into devices. A type of
		// 1 or more logs the problem and sets 555.
		if(hardwareType >= 1){
			logger.log(id, line, "Unsupported hardware type: " + hardwareType);
			errorCode = 555;
			return errorCode;
		}
		String informationName = ((StringValue)item.values.get(2)).value;

		// Looks up the named string parameter through the parameter table, string table and
		// scratch pad. A null result sets 520.
		hardwareInfo.devices[hardwareType] = StringParameter.findString(informationName, paramTable, stringTable, scratchPad);
		if(hardwareInfo.devices[hardwareType] == null){
			logger.log(id, line, "Could NOT FOUND String Parameter: " + informationName);
			errorCode = 520;
			return errorCode;
		}

		// Entries that loaded before a later failure still count here, but execute never reaches
		// configure once errorCode is set.
		parametersLoaded = 1;
		
		return 0;
	}

	@Override
	public EcuTask create( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done)
	{
		return new GetHardwareInfo( pass, line, parms, scratch, done);
	}

	@Override
	public int execute( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done)
	{
		if(errorCode != 0){
			return errorCode;
		}
		PowerManagedVci hardwareManager = (PowerManagedVci) scratchPad.getState(47);
		device = hardwareManager.getModule(HardwareFactory.selectMode(MODE_SECOND, globalSettings));

		int result = 0;

		// A nonzero connect code is returned at once, which skips both configure and setFlags.
		if((result = device.connect()) != 0){
			return result;
		} else {
			if(parametersLoaded > 0){
				result = device.configure(hardwareInfo);
			}
			// setFlags runs even when configure failed. The method then returns configure's code,
			// or 0 when nothing was configured.
			device.setFlags(false,false);
		}

		return result;
	}

	@Override
	public String getDescription()
	{
		return "InstGetHardwareInfo";
	}
}
