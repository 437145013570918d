/*
 * Holds a comma-separated list of values and steps from one value to its neighbour, wrapping
 * around at both ends; mode above 0 steps forward, any other mode steps back.
 */
package com.Dalrarel.app.component;

public class CyclicValueList {
	
	private String[] values;
	public String value;
	
	public CyclicValueList(String strValue) {
		this.value=strValue;
		values=strValue.split(",");
	}

	public String cycleValue(int mode, String currentValue) {
	
		if (values.length==1)
			return values[0];
	
		// If currentValue is not in the list, index stays 0, so a forward step gives the second
		// value and a backward step the last; with "a,b,c", "c" forward gives "a".
		int index=0, ii;
		
		for (ii=0; ii<values.length; ii++) {
			if (values[ii].compareTo(currentValue)==0) {
				index=ii;
				break;
			}
		}
	
	
		if (mode>0) {
			index+=1;
			if (index>=values.length) index=0;
		}
		else {
			index-=1;
			if (index<0) index=values.length-1;
		}
		
		return values[index];			
	}

	public int contains(String currentValue) {
		for (int ii=0; ii<values.length; ii++) {
			if (values[ii].compareTo(currentValue)==0)
				return(1);
		}
		return(0);
	}
	

}
