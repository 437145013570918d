/*
 * Holds one group's property lists both in insertion order and keyed by module name; the registry
 * keeps the two in step.
 */
package com.Dalrarel.VATFunctions.VCI.moduleproperty;

import java.util.ArrayList;
import java.util.Hashtable;

class PropertyGroup {
	
	public ArrayList<ModulePropertyList> list = new ArrayList<ModulePropertyList>();
	public Hashtable<String, ModulePropertyList> byName = new Hashtable<String, ModulePropertyList>();
}
