/*
 * Builds a per-module view from an action description and a selector. It lazily resolves up to ten
 * data segments through description.findByKey, using the catalog from state 1 and the slot indexes
 * of the registry in state 5. getRuleTable builds a RuleTable from segment 2 once and caches it.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.Kernel.lookup.RuleTable;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.script.ValueSet;

public class ModuleView
  extends Frame2
  implements Component2
{
  /**
   * Fixed at ten slots; an index outside 0 to 9 throws.
   */
  private EcuDataHandler[] segments = new EcuDataHandler[10];
  /**
   * 0 means not yet looked up. release() clears segments but not these flags, so a released slot
   * keeps returning null.
   */
  private int[] segmentLoaded = new int[10];
  private VATFunctionRegistry dataset;
  private RuleTable trace = null;
  
  public Catalog catalog;
  public EcuSelector info;
  public ActionItem description;
  public String displayName;
  public String symbol;
  public String group;
  public int nameIndex;
  
  @Override
  public void release()
  {
    for (int i = 0; i < 10; i++) {
      this.segments[i] = null;
    }
  }
  
  public ModuleView(ScratchPad frame, ActionItem description, EcuSelector info)
  {
    super(frame);
    this.description = description;
    this.info = info;
    this.dataset = ((VATFunctionRegistry)frame.getState(5));
    this.catalog = ((Catalog)frame.getState(1));
    for (int i = 0; i < 10; i++)
    {
      this.segmentLoaded[i] = 0;
      this.segments[i] = null;
    }
    this.symbol = description.getDescription();
    this.displayName = description.getDisplayName();
    this.group = info.caption;
    this.nameIndex = info.nameIndex;
  }
  
  // Loads the segment on first access and caches it, even when the lookup yields null
  public EcuDataHandler getSegment(int index)
  {
    if (this.segmentLoaded[index] == 0)
    {
      this.segmentLoaded[index] = 1;
      this.segments[index] = this.description.findByKey(this.catalog, this.dataset.slotIndexes[index]);
    }
    return this.segments[index];
  }
  
  public RuleTable getRuleTable()
  {
    ValueSet segment2 = (ValueSet)getSegment(2);
    // Without segment 2 this returns null on every call; once built, the table is reused.
    if ((segment2 != null) && (this.trace == null))
    {
      this.trace = new RuleTable(this.vehicle);
      this.trace.load(segment2, this.scratchPad);
    }
    return this.trace;
  }
}
