/*
 * Runnable that makes the hardware module's setArguments call with the radio array, then reports
 * the status back to the owning SystemInfoItem.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VCI.Hardware.BaseHardware;

class RadioQueryTask implements Runnable{
	
	final SystemInfoItem owner;
	final BaseHardware vciMod;
	final String[] ioRadios;
	
	RadioQueryTask(SystemInfoItem owner, BaseHardware mvci , String[] nativeRadios){
		this.owner = owner;
		vciMod = mvci;
		ioRadios = nativeRadios;
	}
	
	@Override
	public void run(){
		
		// The status is written before radioDone is set, because the owner stops waiting as soon
		// as the flag turns true.
		owner.radioStatus = vciMod.setArguments(ioRadios);
		owner.radioDone = true;
	}	
}
