package com.Dalrarel.view.model;

import com.Dalrarel.app.component.LayoutComponent;

/**
 * Base event; every field starts at null or zero, and subclasses add their own payload.
 */
public class ComponentEvent2 {
	public LayoutComponent owner;
	public int slot;
	public double weight;
	public long timestamp;
	
	public ComponentEvent2(int slot, double weight) {
		// Goes through the slot-only constructor, so weight is the only field that differs.
		this(slot);
		this.weight = weight;
	}
	public ComponentEvent2(int slot) {
		owner = null;
		weight = 0;
		timestamp = 0;
		this.slot = slot;
	}
}
