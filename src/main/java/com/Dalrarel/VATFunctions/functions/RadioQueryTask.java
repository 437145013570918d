package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VCI.Hardware.BaseHardware;

class RadioQueryTask implements Runnable{
	
	/**
	 * The owning item whose radioStatus and radioDone fields this task sets.
	 */
	final SystemInfoItem si;
	final BaseHardware vciMod;
	final String[] ioRadios;
	
	RadioQueryTask(SystemInfoItem sio, BaseHardware mvci , String[] nativeRadios){
		si = sio;
		vciMod = mvci;
		ioRadios = nativeRadios;
	}
	
	@Override
	public void run(){
		
		// Status is written before the done flag so the waiting thread sees it after the flag
		// flips.
		si.radioStatus = vciMod.setArguments(ioRadios);
		si.radioDone = true;
	}	
}
