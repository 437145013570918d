package com.Dalrarel.core;

/**
 * A secondary unit conversion kept by SecondaryConversions under its id.
 */
public class Conversion extends DiagnosticNode {
	public String id;
	public String title;
	public String measure;
	public String unit;
	public int precision;

	/**
	 * Values are kept as given; id is the key SecondaryConversions keeps this under.
	 */
	public Conversion(String id, String title, String measure, String unit, int precision) {
		this.id = id;
		this.title = title;
		this.measure = measure;
		this.unit = unit;
		this.precision = precision;
	}
}
