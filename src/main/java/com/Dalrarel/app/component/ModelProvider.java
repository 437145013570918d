/*
 * Declares a single accessor through which implementers supply a LayoutPanel.
 */
package com.Dalrarel.app.component;

public interface ModelProvider {

	public LayoutPanel getLayoutPanel();

}
