/*
 * Declares a view that is bound to a VciTask, with separate begin and finish calls.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.VATFunctions.VCI.task.VciTask;

public interface TaskView {
	public void setTask(VciTask task);
	public void begin();
	public void finish();
}
