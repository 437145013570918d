package com.Dalrarel.VCI;

/**
 * Marks the parts of the vehicle communication (sessions, factories) that the device manager
 * holds.
 */
public interface VciComponent
{
}
