/*
 * Builds a java.awt.Color from a settings line already split into items, reads the fields
 * according to kind, and records in status whether a colour was built. items[0] and items[1] are
 * never read here, and the colour fields start at index 2. A system entry first asks the default
 * Toolkit for the desktop property named by items[2] and falls back to RGB from items[3] to
 * items[5]. An RGB entry adds a fourth value from items[5], and any other kind reads plain RGB
 * from items[2] to items[4].
 */
package com.Dalrarel.settings;

import java.awt.Color;
import java.awt.Toolkit;

class ColorEntry {
	public static final int TYPE_NONE = 0;
	public static final int TYPE_SYSTEM = 1;
	public static final int TYPE_RGB = 2;
	
	public String name;
	public int index;
	public int kind;
	public Color color;
	// 0 when a colour could be built, 1 when the entry has too few fields
	public int status;
	
	/**
	 * Integer.valueOf throws NumberFormatException on a field that is not numeric, so the
	 * constructor does not complete; items itself must be non-null.
	 */
	public ColorEntry(String name, int index, int kind, String[] items) {
		this.name = name;
		this.index = index;
		this.kind = kind;
		
		if (kind == TYPE_SYSTEM) {
			// Needs at least three fields so that the property name at index 2 exists.
			if (items.length > 2) {
				status = 0;
				// When the Toolkit yields null, for example because no such property exists, the
				// code falls through to the RGB fields below.
				color = (Color)Toolkit.getDefaultToolkit().getDesktopProperty(items[2]);
				if (color == null) {
					// The fallback reads items[3], items[4] and items[5], so it needs six fields;
					// with fewer, color stays null and status is 1.
					if (items.length > 5) {
						status = 0;
						color = new Color(Integer.valueOf(items[3]).intValue(), 
										  Integer.valueOf(items[4]).intValue(),
										  Integer.valueOf(items[5]).intValue());
					}
					else {
						status = 1;
					}
				}
			}
			else {
				status = 1;
			}
		}
		else if (kind == TYPE_RGB) {
			// Needs six fields: red, green and blue at indices 2 to 4 and the fourth value at
			// index 5.
			if (items.length > 5) {
				status = 0;
				// The fourth value is items[5] divided by 100 as a float, so 75 gives 0.75.
				color = new Color(Integer.valueOf(items[2]).intValue(),
							  	  Integer.valueOf(items[3]).intValue(),
							  	  Integer.valueOf(items[4]).intValue(),
							  	  (float)(1. * Integer.valueOf(items[5]).intValue() / 100.));
			}
			else {
				status = 1;
			}
		}
		else {
			// Any kind other than system or RGB, TYPE_NONE included, lands here and needs at least
			// five fields.
			if (items.length > 4) {
				this.status = 0;
				this.color = new Color(Integer.valueOf(items[2]).intValue(),
						  	   		   Integer.valueOf(items[3]).intValue(),
						  			   Integer.valueOf(items[4]).intValue());
			}
			else {
				this.status = 1;
			}
		}
	}
}
