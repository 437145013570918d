package com.Dalrarel.VCI;

/**
 * A handle on the vehicle interface that a component is given through VciHandleAware (app/component/control).
 */
public interface VciHandle {
}
