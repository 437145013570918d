package com.Dalrarel.VCI.protocol;

/**
 * A protocol that works on raw data frames.
 */
public class RawDataProtocol extends VCIBaseProtocol
{
}
