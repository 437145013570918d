/*
 * Declares one setter that receives a VciHandle.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.VCI.VciHandle;

public interface VciHandleAware {
	public void setHandle(VciHandle handle);
}
