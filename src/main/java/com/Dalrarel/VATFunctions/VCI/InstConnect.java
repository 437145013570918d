package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.VCI.PowerManagedVci;

import java.util.ArrayList;

/**
 * Initialize a VCI by opening a logical device connection.
 */
public class InstConnect extends com.Dalrarel.VATFunctions.BaseFunction implements EcuTask{

	/**
	 * Create the function block.
	 */
	public InstConnect() {
		super();
	}

	/**
	 * Create an instance of the function with the local context on a calling scope.
	 * @param nPosX run time position in X
	 * @param nPosY run time position in Y
	 * @param nextRef handle to the next data statement, return value
	 * @param pad handle to the local memory
	 * @param parent handles to given parameters
	 */
	public InstConnect(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		super(nPosX, nPosY, nextRef, pad, parent);
	}

	@Override
	public int execute(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {

		PowerManagedVci			device = null;
		// This assumes slot 47 holds the device; a missing entry throws here.
		device = (PowerManagedVci)this.scratchPad.getState(47);
		device.posX = nPosX;
		device.posY = nPosY;
		// The data table loads only while the device is unloaded; after that, result keeps its
		// earlier value.
		if(device.loadState == 0){
			errorCode = device.loadDataTable((ArrayValue)nextRef);
		}
		return errorCode;
	}

	@Override
	public EcuTask create(int nPosX, int nPosY, EcuDataHandler nextRef, ScratchPad pad,
			ArrayList<Object> parent) {
		return new InstConnect(nPosX, nPosY, nextRef, pad, parent);
	}

	/**
	 * Return a test label.
	 */
	@Override
	public String getDescription() {
		return "InstConnect";
	}

}
