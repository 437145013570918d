/*
 * Gives module property instructions a single shared ModulePropertyRegistry. The constructor takes
 * it from scratch pad state 31, or creates one, which registers itself there, so later
 * instructions find the same registry.
 */
package com.Dalrarel.VATFunctions.VCI.moduleproperty;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class ModuleInstructionBase extends BaseFunction {
	protected ModulePropertyRegistry registry;
	protected ModulePropertyList propertyList;
	
	public ModuleInstructionBase() {}
	public ModuleInstructionBase(int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args) {
		super(id, level, data, local, args);
		registry = (ModulePropertyRegistry) scratchPad.getState(31);
		if (registry == null) {
			registry = new ModulePropertyRegistry(scratchPad);
		}
	}
}
