/*
 * Keeps a table from PID name to gauge type that other steps query through getGaugeType. A single
 * instance lives in scratch-pad slot 66; create returns it when present, so each execute adds to
 * the same table.
 */
package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ConfigShort;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Stores the gauge type configured for each PID name.
 */
public class InitPIDGaugeTypes extends com.Dalrarel.VATFunctions.BaseFunction implements EcuDataHandler, EcuTask {
	private static final int MODE_DEFAULT = 1;
	private static final int MODE_ALT = 1;
	private static final int MODE_EXTRA = 2;
	
	/**
	 * Keys are PID names; values are gauge type codes. Hashtable rejects null keys and values with
	 * NullPointerException.
	 */
	Hashtable<String, Integer> gaugeTypeIds = new Hashtable<String, Integer>();
	
	/**
	 * Default Constructor
	 */
	public InitPIDGaugeTypes() {
	}

	public InitPIDGaugeTypes(int callerId, int stepIndex, EcuDataHandler dataSource, ScratchPad scratchPad, ArrayList<Object> blockGroup) {
		super(callerId, stepIndex, dataSource, scratchPad, blockGroup);
		resetTracking();
		this.scratchPad.addState(this, 66);
	}

	@Override
	public EcuTask create(int callerId, int stepIndex, EcuDataHandler dataSource, ScratchPad scratchPad, ArrayList<Object> blockGroup) {
		// create also points this object's scratchPad at the one from blockGroup index 1 before
		// the slot 66 lookup.
		this.scratchPad = (ScratchPad) blockGroup.get(1);
		InitPIDGaugeTypes temp = (InitPIDGaugeTypes) this.scratchPad
				.getState(66);
		
		if(temp == null) {
			temp = new InitPIDGaugeTypes(callerId, stepIndex, dataSource, scratchPad, blockGroup);
		}

		return temp;
	}

	@Override
	public int execute(
			int callerId,
			int stepIndex,
			EcuDataHandler dataSource,
			ScratchPad scratchPad,
			ArrayList<Object> blockGroup) {
		
		// The designation array is at argument index 1; each entry holds the PID name at index 1
		// and the gauge type at index 2.
		ArrayValue designations = (ArrayValue) ((ValueSet) dataSource).values.get(1);
		
		for (int segment = 0; segment < designations.items.size(); segment++) {
			ValueSet data = (ValueSet) designations.items.get(segment);
			String PIDName = ((StringValue) data.values.get(1)).value;
			int typeValue = ((ConfigShort) data.values.get(2)).value;
			// The table is not cleared between runs, so a repeated name keeps the last type
			// written: entries RPM 3 then RPM 5 leave 5.
			gaugeTypeIds.put(PIDName, new Integer(typeValue));
		}
		
		return 0;
	}
	
	public int getGaugeType(String id) {
		Integer gaugeType = gaugeTypeIds.get(id);

		// Unknown names yield -1; a null id throws NullPointerException from Hashtable.get.
		if (gaugeType == null)
			return -1;
		else
			return gaugeType.intValue();
	}
	
	@Override
	public String getDescription() {
		return "InitPIDGaugeTypes";
	}
	
	@Override
	public String getName() {
		return getDescription();
	}

	@Override
	public int getMode() {
		return 120;
	}
	
	@Override
	public boolean isReady() {
		return false;
	}
	
	@Override
	public boolean isComplete() {
		return true;
	}
}
