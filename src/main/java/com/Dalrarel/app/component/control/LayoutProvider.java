/*
 * Declares one accessor that returns a LayoutComponent, under a different method name from
 * ComponentProvider.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.app.component.LayoutComponent;

public interface LayoutProvider {
	public LayoutComponent getLayoutComponent();
}
