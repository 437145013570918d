/*
 * Resolves a named StatisticBuffer for subclasses by looking it up in the module's parameter table
 * under property category 4. loadBuffer records the name and then calls findBuffer, which stores
 * the result in the shared buffer field. When the lookup finds nothing, it logs the name and sets
 * errorCode to 477.
 */
package com.Dalrarel.VATFunctions.buffer;

import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.VCI.BufferOwner;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class BufferAccessor extends ModuleDataBase implements BufferConstants, BufferOwner {
	protected String bufferName;
	protected StatisticBuffer buffer = null;

	public BufferAccessor() {
		super();
	}

	public BufferAccessor(int moduleId, int instanceId, EcuDataHandler handler, ScratchPad pad, ArrayList<Object> args) {
		this(moduleId, instanceId, handler, pad, args, 0);
	}

	public BufferAccessor(int moduleId, int instanceId, EcuDataHandler handler, ScratchPad pad, ArrayList<Object> args,
			int flags) {
		super(moduleId, instanceId, handler, pad, args, flags);
	}

	protected StatisticBuffer loadBuffer(String bufferName) {
		this.bufferName = bufferName;
		return findBuffer();
	}

	/**
	 * Repeats the lookup on every call, so a failed lookup overwrites an earlier buffer with null.
	 * bufferName must already be set, normally through loadBuffer.
	 */
	protected StatisticBuffer findBuffer() {
		buffer = (StatisticBuffer)paramTable.getProperty(4, bufferName);
		if (buffer == null) {
			logger.log(id, line, "Missing buffer: " + bufferName);
			errorCode = 477;
		}
		return buffer;
	}
}
