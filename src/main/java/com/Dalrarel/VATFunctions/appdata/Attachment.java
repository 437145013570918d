/*
 * Holds a name (data index 1) and an ordered list of ApplicationFilter rules (array at data index
 * 3). It configures a value group from the first rule that accepts a filter string, or resets the
 * group when no usable rule is found.
 */
package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ValueGroup;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class Attachment {

	private static final int TYPE_A = 1;
	private static final int TYPE_B = 3;
	
	public String name;
	private ArrayList<ApplicationFilter> rules = new ArrayList<ApplicationFilter>();
	
	public Attachment (ValueSet data, Frame2 context) {
		
		name = ((StringValue) data.values.get(1)).value;
		for (int i=0; i<((ArrayValue) data.values.get(3)).items.size(); i++) {
			
			rules.add(new ApplicationFilter((ValueSet) ((ArrayValue) data.values.get(3)).items.get(i), context));
		}
	}
	
	/**
	 * Linear scan, so when several rules accept the filter, the earliest one in the data wins;
	 * returns null when none match.
	 */
	private ApplicationFilter findRule (String filter) {
		
		for (int i=0; i<rules.size(); i++) {
			
			ApplicationFilter r = rules.get(i);
			if (r.isApplicable(filter)) {
				
				return r;
			}
		}
		
		return null;
	}
	
	public void apply (ValueGroup group, String filter) {
		
		// A null group is ignored, so callers may pass a lookup result unchecked.
		if (group==null)
			return;
		
		ApplicationFilter r = findRule(filter);
		// A matching rule with applicationId 0 or below counts as no match, and the group's data
		// is reset.
		if (r!=null && r.applicationId>0) {
			
			group.applySetting(r.applicationId);
		}else {
			
			group.resetData();
		}
	}
}
