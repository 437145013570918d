/*
 * Declares a single accessor that hands out a LayoutComponent.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.app.component.LayoutComponent;

public interface ComponentProvider {
	public LayoutComponent getComponent();
}
