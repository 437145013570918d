/*
 * Extends ComponentEvent2 with a ComponentDescriptor callback. Both constructors pass the slot on
 * as the event type and store the given LayoutComponent in source.
 */
package com.Dalrarel.view.model;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;

public class ComponentEvent3 extends ComponentEvent2 {
	public ComponentDescriptor callback;

	public ComponentEvent3(int slot, LayoutComponent source) {
		// The two-argument form leaves callback null.
		this(slot, source, null);
	}
	
	public ComponentEvent3(int slot, LayoutComponent source, ComponentDescriptor callback) {
		// source is the inherited field.
		super(slot);
		this.source = source;
		this.callback = callback;
	}
}
