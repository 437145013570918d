/*
 * Declares a single refresh call with no arguments and no result.
 */
package com.Dalrarel.app.component.control;

public interface Refreshable {
	public void refresh();
}
