/*
 * Declares a source and a target LayoutComponent, and a setter that takes a source component and a
 * boolean.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.app.component.LayoutComponent;

public interface ParameterHost {
	public LayoutComponent getSource();
	public LayoutComponent getTarget();
	public void setTargetEnabled(LayoutComponent source, boolean value);
}
