package com.Dalrarel.VCI;

/**
 * Marks an instruction that works on a named statistic buffer of the scratch pad
 * (VATFunctions/buffer/BufferAccessor and the buffer instructions built on it).
 */
public interface BufferOwner
{
}
