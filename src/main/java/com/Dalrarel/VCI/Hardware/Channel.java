package com.Dalrarel.VCI.Hardware;

/**
 * A hardware channel a protocol opens, with its queue of replies.
 */
public class Channel
{
}
