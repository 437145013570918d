/*
 * Holds an SSID and a BSSID string and registers itself in ScratchPad state slot 98 when
 * constructed; the tree view shows only the SSID.
 */
package com.Dalrarel.core;

import javax.swing.tree.DefaultMutableTreeNode;

public class SsidData
  extends DiagnosticNode
  implements EcuDataHandler
{
  public String ssid = "";
  public String bssid = "";
  
  public SsidData(ScratchPad frame)
  {
    frame.addState(this, 98);
  }
  
  public SsidData(ScratchPad frame, String value, String name)
  {
    // value becomes ssid and name becomes bssid.
    frame.addState(this, 98);
    this.ssid = value;
    this.bssid = name;
  }
  
  @Override
  public int getMode()
  {
    return 166;
  }
  
  @Override
  public String getName()
  {
    return "SPSSIDData";
  }
  
  @Override
  public void addToTree(DefaultMutableTreeNode item_node, int item_1, int item_2)
  {
    DefaultMutableTreeNode data_node = new DefaultMutableTreeNode("SSID : " + this.ssid);
    item_node.add(data_node);
  }
}
