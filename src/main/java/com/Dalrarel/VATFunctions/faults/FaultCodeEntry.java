/*
 * Named fault-code record holding its FormattedValue rows; apply forwards a catalog to each row in
 * list order.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;

public class FaultCodeEntry {
	public int code;
	public String name;
	public ArrayList<FormattedValue> groups;
	public int flag = 0;

	public FaultCodeEntry(int flag, String key) {
		groups = new ArrayList<FormattedValue>();
		this.code = flag;
		this.name = key;
		// The raw value stays in code, while flag becomes 1 only when bit 0 is set; for example, 3
		// gives 1 and 2 gives 0.
		if ((flag & 1) > 0) {
			this.flag = 1;
		}
	}


	public void apply(Catalog catalog) {
		for (int i=0; i<groups.size(); i++) {
			FormattedValue val = groups.get(i);
			val.handleEvent(catalog);
		}
	}
}
