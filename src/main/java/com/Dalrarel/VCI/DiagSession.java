package com.Dalrarel.VCI;

import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.VCI.protocol.VCIBaseProtocol;

import java.util.ArrayList;

public class DiagSession implements VciComponent
{
  public int protocolId;
  public String name;
  public String address;
  public int pageCount;
  public int retryCount;
  public com.Dalrarel.script.ValueSet config;
  public VCIBaseProtocol transport = null;
  /** The open connection the session already holds, null until one is set. */
  public Object handle = null;
  public BaseHardware hardware = null;
  public EcuSession owner = null;
  public String label = null;
  public String description;
  public ArrayList<PidDefinition> messages = new ArrayList<>();
  /** The response ids of the session's module (InitModulesResponseIdsInstruction; EcuCheckInstruction counts them). */
  public com.Dalrarel.VATFunctions.VCI.ResponseIds settings = new com.Dalrarel.VATFunctions.VCI.ResponseIds();

  public DiagSession(int protocolType, String sesName, String sesAddr, String sesDesc, com.Dalrarel.script.ValueSet cfg)
  {
    protocolId = protocolType;
    name = sesName;
    address = sesAddr;
    config = cfg;
    description = sesDesc;
  }

  /**
   * Joins the item to the message of this session that reads the same request (params[0]) with the
   * same type (params[3]), or starts a new message for it.
   */
  public void register(ConversionItem item)
  {
    for (int i = 0; i < messages.size(); i++)
    {
      PidDefinition def = messages.get(i);
      if ((def.primary.params[0] == item.params[0]) && (def.primary.params[3] == item.params[3]))
      {
        def.addPid(item);
        item.flow = def;
        return;
      }
    }
    item.flow = new PidDefinition(item);
    messages.add(item.flow);
  }

  public void clearMessages()
  {
    messages.clear();
  }

  /**
   * @return the value of tag 13 in the third field of the configuration, or -1 without a configuration
   */
  public int getFlags()
  {
    // Returns -1 when there is no configuration; otherwise whatever FrameUtils.findTagValue yields
    // for tag 13.
    int ret = -1;
    if (config != null ) {
      // Assumes the configuration has at least three fields and that the third is an ArrayValue;
      // anything else throws here.
      com.Dalrarel.script.ArrayValue ay = (com.Dalrarel.script.ArrayValue)config.values.get(2);
      ret = FrameUtils.findTagValue(ay, 13);
    }
    return ret;
  }
}
