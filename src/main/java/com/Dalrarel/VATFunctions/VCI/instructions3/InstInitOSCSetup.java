/*
 * Builds the OSC setup sequences once per string table and shares them through string table state
 * 9, where OscSetupBase finds them. The constructor turns each block in value 1 of the script data
 * into a Sequence and collects every sequence's GUI items in allPids. It files type 8 sequences in
 * blockPids and the rest in otherPids, and indexes all of them by part number. Any setup error is
 * kept in index, which execute and validate return.
 */
package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.DataListProvider;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

public class InstInitOSCSetup extends BaseFunction implements EpidConstants, DataListProvider, TraceEnabledInstruction,
				EcuDataHandler, EcuTask {
	public ArrayList<Sequence> blockPids = new ArrayList<Sequence>();
	public ArrayList<Sequence> otherPids = new ArrayList<Sequence>();
	
	private Hashtable<String, Sequence> pidsByName= new Hashtable<String, Sequence>();
	
	private ModuleRegistry registry;
	
	ArrayList<ConversionItem> allPids = new ArrayList<ConversionItem>();
	
	public InstInitOSCSetup () {}
	
	public InstInitOSCSetup (int id, int level, EcuDataHandler data, ScratchPad local,
			ArrayList<Object> args) {
		super(id, level, data, local, args, 1);
		// Registering before the registry check means a setup that then fails still sits in state
		// 9, so create returns it, with its error code, instead of building another.
		stringTable.addState(this, 9);
		registry = (ModuleRegistry) stringTable.getState(1);
		if (registry ==null) {
			logger.log(id, level, "Missing Init Data");
			index = 505;
			return;
		}
		ValueSet v= (ValueSet) data;
		ArrayValue blocks = (ArrayValue) v.values.get(1);
		for (int i=0; i< blocks.items.size(); i++) {
			// The first block with a nonzero result code stops the loop and leaves that code in
			// index; sequences built before it stay in the lists.
			if ((index = addSequence((ValueSet) blocks.items.get(i), local)) != 0) {
				return;
			}
		}
	}
	
	private int addSequence(ValueSet data, ScratchPad local) {
		Sequence sequence = new Sequence(id, line, data, local, dataList);
		if (sequence.resultCode != 0)
			return sequence.resultCode;
		for (int i = 0; i < sequence.guiObjects.size(); i++) {
			allPids.add(sequence.guiObjects.get(i));
		}
		if (sequence.type == 8)
			blockPids.add(sequence);
		else
			otherPids.add(sequence);
		// A repeated part number replaces the map entry, so findPid returns the last such sequence
		// while both stay in the lists.
		pidsByName.put(sequence.partNumber, sequence);
		return 0;
	}
	
	public Sequence findPid(String name) {
		return pidsByName.get(name);
	}
	
	@Override
	public boolean isReady() {
		return true;
	}
	
	@Override
	public int validate(ArrayList<ConversionItem> items) {
		if (index != 0)
			return index;
		// Nothing is added when index holds an error; otherwise the items are appended to the
		// caller's list without replacing what it already holds.
		for (int i=0; this.allPids!= null && i<this.allPids.size(); i++) {
			items.add(this.allPids.get(i));
		}
		return 0;
	}

	@Override
	public EcuTask create(int id, int level, EcuDataHandler data,
			ScratchPad parent, ArrayList<Object> args) {
		// args value 0 is used as the string table; a setup already stored there under state 9 is
		// returned, so the constructor runs once per table.
		stringTable = (ScratchPad) args.get(0);
		InstInitOSCSetup setup = (InstInitOSCSetup) stringTable.getState(9);
		if (setup == null)
			setup = new InstInitOSCSetup(id, level, data, parent, args);
		return setup;
	}

	@Override
	public int execute(int id, int level, EcuDataHandler data,
			ScratchPad parent, ArrayList<Object> args) {
		return index;
	}

	@Override
	public String getDescription() {
		return "InstInitOSCSetup";
	}

	@Override
	public String getName() {
		return getDescription();
	}

	@Override
	public int getMode() {
		return 95;
	}

	/**
	 * Calls stop on each sequence in otherPids; sequences in blockPids are not touched.
	 */
	public void runOsc() {
		for (int i=0; i<otherPids.size(); i++) {
			Sequence p = otherPids.get(i);
			p.stop();
		}
	}
}
