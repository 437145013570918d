/*
 * Plain record of a module's id, name, base, path and descriptor.
 */
package com.Dalrarel.VCI.module;

import com.Dalrarel.script.ArrayValue;

public class ModuleInfo {
	public String moduleName;
	public String path;
	public int base;
	public ArrayValue descriptor;
	public int moduleId;

	public ModuleInfo(int moduleId, String name, int base, String path, ArrayValue descriptor) {
		this.moduleId = moduleId;
		this.moduleName = name;
		this.base = base;
		this.path = path;
		this.descriptor = descriptor;
	}

	/**
	 * The method assigns references, so the descriptor becomes shared with the other object;
	 * SavedModuleStore uses it to update entries in place.
	 */
	public void copyFrom(ModuleInfo other) {
		this.moduleId = other.moduleId;
		this.moduleName = other.moduleName;
		this.base = other.base;
		this.path = other.path;
		this.descriptor = other.descriptor;
	}
}
