/*
 * Stores ModuleInfo objects by module name and registers itself in the scratch pad under state key
 * 92. putModule keeps the first object stored for a name and overwrites its fields on later puts.
 */
package com.Dalrarel.VCI.module;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.Hashtable;

public class SavedModuleStore extends DiagnosticNode implements EcuDataHandler {

	Hashtable<String, ModuleInfo> modules = new Hashtable<String, ModuleInfo>();

	public SavedModuleStore(ScratchPad scratchPad) {
		scratchPad.addState(this, 92);
	}

	public void clear() {
		this.modules.clear();
	}

	public ModuleInfo getModule(String name) {
		return this.modules.get(name);
	}

	public void putModule(ModuleInfo module) {
		// A null module name makes the Hashtable lookup throw a NullPointerException.
		ModuleInfo existing = this.modules.get(module.moduleName);
		if (existing == null) {
			this.modules.put(module.moduleName, module);
		} else {
			// The update happens in place, so references already handed out by getModule see the
			// new values.
			existing.copyFrom(module);
		}
	}

	@Override
	public int getMode() {
		return 158;
	}

	@Override
	public String getName() {
		return "SPSavedModuleInfo";
	}

	/**
	 * The method creates and registers a store when none exists; get returns null instead.
	 */
	public static SavedModuleStore getOrCreate(ScratchPad scratchpad) {
		SavedModuleStore result = (SavedModuleStore) scratchpad.getState(92);
		if (result == null) {
			result = new SavedModuleStore(scratchpad);
		}
		return result;
	}

	public static SavedModuleStore get(ScratchPad scratchpad) {
		SavedModuleStore result = (SavedModuleStore) scratchpad.getState(92);
		return result;
	}
}
