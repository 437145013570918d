package com.Dalrarel.VATFunctions.faults;

/**
 * Implemented by the fault and symptom classes and CodeInstruction; nothing calls a member through it.
 */
public interface Cancellable
{
}
