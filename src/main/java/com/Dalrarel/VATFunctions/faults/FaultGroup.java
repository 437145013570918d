/*
 * Named, numbered group of ValueReader rows that FaultCodeStatusLookup fills and scans in list
 * order.
 */
package com.Dalrarel.VATFunctions.faults;

import java.util.ArrayList;

public class FaultGroup {
	public int id;
	public String name;

	public ArrayList<ValueReader> entries;

	public FaultGroup (String name, int id) {
		entries = new ArrayList<ValueReader>();
		this.name = name;
		this.id = id;
	}
}
