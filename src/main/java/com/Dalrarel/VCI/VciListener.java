package com.Dalrarel.VCI;

/**
 * Implemented by core/EcuSelector; nothing calls a member through it.
 */
public interface VciListener
{
}
