/*
 * Named value range with unit and note; min and max are stored as given.
 */
package com.Dalrarel.VCI.module;

public class PidLimit {
	public String name;
	public String unit;
	public String note;
	public double min;
	public double max;

	public PidLimit(String name, String unit, double min, double max, String note) {
		this.name = name;
		this.unit = unit;
		this.note = note;
		this.min = min;
		this.max = max;
	}
}
