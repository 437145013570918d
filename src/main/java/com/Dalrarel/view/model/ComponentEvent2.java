package com.Dalrarel.view.model;

import com.Dalrarel.app.component.LayoutComponent;

/**
 * Base event; every field starts at null or zero, and subclasses add their own payload.
 */
public class ComponentEvent2 {
	public LayoutComponent source;
	public int type;
	public double value;
	public long timestamp;
	
	public ComponentEvent2(int type, double value) {
		// Goes through the type-only constructor, so value is the only field that differs.
		this(type);
		this.value = value;
	}
	public ComponentEvent2(int type) {
		source = null;
		value = 0;
		timestamp = 0;
		this.type = type;
	}
}
