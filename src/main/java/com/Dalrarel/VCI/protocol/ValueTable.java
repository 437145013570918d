/*
 * A GlobalBUds subclass that reports module name "DOIP". After configuration it derives a one-byte
 * receive id from pendingState or the request id, records a 32-bit value in lastConfig and adds
 * one frame entry for that id to the hardware channel.
 */
package com.Dalrarel.VCI.protocol;

import com.Dalrarel.VCI.DiagSession;
import com.Dalrarel.VCI.Hardware.Message;
import com.Dalrarel.VCI.request.Request;
import com.Dalrarel.core.ScratchPad;

public class ValueTable extends GlobalBUds
{
  public ValueTable(int msgCount, int timeInt,
                    DiagSession newAdapter, ScratchPad showMsg)
  {
    super(msgCount, timeInt, newAdapter, showMsg);
  }

  @Override
  public String getModuleName()
  {
    return "DOIP";
  }

  @Override
  protected int onPostConfig(Request request)
  {
    // A positive pendingState takes precedence over the request id; multi-response mode adds
    // nothing.
    if(pendingState > 0)
    {
      lastConfig = 0x0ef50000 + pendingState;
      hwChannel.frames.add(new Message(pendingState & 0xff, -1, 0, null, true));
      return 0;
    }
    else if(multiRespMode > 0)
      return 0;

    else if(request.id < 0x000100)
    {
      // Ids below 0x100 are used directly, e.g. 0x42 gives lastConfig 0x0ef50c42.
      char id = (char)request.id;
      lastConfig = 0x0ef50c00 + id;
      hwChannel.frames.add(new Message(id, -1, 0, null, true));
    }
    else if(request.id < 0x010000)
    {
      // Ids up to 0xFFFF keep only the low byte for the frame but the full id in lastConfig, e.g.
      // 0x1234 gives frame 0x34 and lastConfig 0x0ef51234.
      char id = (char)(request.id & 0x0000ff);
      lastConfig = 0x0ef50000 + request.id;
      hwChannel.frames.add(new Message(id, -1, 0, null, true));
    }
    else if((request.id & 0xffff0000) == 0x0ef50000)
    {
      char id = (char)(request.id & 0x0000ff);
      lastConfig = request.id;
      hwChannel.frames.add(new Message(id, -1, 0, null, true));
    }
    else if((request.id & 0xffff0000) == 0x14da0000)
    {
      // Ids of the form 0x14daXXYY take the XX byte, e.g. 0x14da2ef1 gives 0x2e and lastConfig
      // 0x0ef50c2e.
      char id = (char)(((request.id) >> 8) & 0x00ff);
      lastConfig = 0x0ef50c00 + id;
      hwChannel.frames.add(new Message(id, -1, 0, null, true));
    }
    else
    {
      // Any other id form logs twice and returns 599 without adding a frame.
      logger.log(busId, channelNo, "Unsupported Module Request ID for non-functional module");
      logger.log(getModuleName(), "Invalid Module Request ID: " + Integer.toHexString(request.id));
      return 599;
    }

    return 0;
  }
}
