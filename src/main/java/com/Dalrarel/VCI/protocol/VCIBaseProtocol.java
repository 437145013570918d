package com.Dalrarel.VCI.protocol;

/**
 * Base of every protocol: sends requests through its channel and processes replies.
 */
public class VCIBaseProtocol
{
}
