package com.Dalrarel.app.component.value;

/**
 * Marks a component that shows the live value of a parameter or PID.
 */
public interface ValueProvider
{
}
