package com.Dalrarel.VATFunctions.VCI.task;

/**
 * A vehicle interface task that a TaskView (app/component/control) shows between begin and finish.
 */
public interface VciTask {
}
