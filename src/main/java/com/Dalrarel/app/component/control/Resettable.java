/*
 * Declares a reset call and a setter for an int limit; it fixes no order between them.
 */
package com.Dalrarel.app.component.control;

public interface Resettable {
	public void reset();
	public void setLimit(int value);
}
