package com.Dalrarel.core.link;

/**
 * Marks an instruction that checks the link between the interface and the vehicle.
 */
public interface LinkListener
{
}
