/*
 * Holds two lists of FrameMessage, pending and received, both empty on construction.
 */
package com.Dalrarel.VCI.Hardware;

import java.util.ArrayList;

class MessageQueues
{
    public ArrayList<FrameMessage> pending = new ArrayList<FrameMessage>();
    public ArrayList<FrameMessage> received = new ArrayList<FrameMessage>();

    public MessageQueues()
    {

    }
}
