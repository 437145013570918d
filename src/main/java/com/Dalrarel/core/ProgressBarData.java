/*
 * Holds three ProgressTracker objects, indexed by char values 0 to 2, and keeps the instance in
 * ScratchPad state slot 112. Every accessor checks the index against the list size and does
 * nothing for a larger index; getValue returns 0.0 in that case. get creates the instance when
 * find returns none.
 */
package com.Dalrarel.core;

import com.Dalrarel.navlog.constants.ApiModule;

import java.util.ArrayList;

public class ProgressBarData
  extends DiagnosticNode
  implements ApiModule, EcuDataHandler
{
  public static char STATE_ZERO = '\000';
  public static char STATE_ONE = '\001';
  public static char STATE_TWO = '\002';
  /**
   * Read once at construction to size the tracker list.
   */
  public static char STATE_COUNT = '\003';
  private ArrayList<ProgressTracker> bars;
  
  public ProgressBarData(ScratchPad frame)
  {
    this.bars = new ArrayList();
    
    frame.addState(this, 112);
    for (int i = 0; i < STATE_COUNT; i++) {
      this.bars.add(new ProgressTracker());
    }
  }
  
  public static ProgressBarData get(ScratchPad frame)
  {
    ProgressBarData data = find(frame);
    if (data == null) {
      data = new ProgressBarData(frame);
    }
    return data;
  }
  
  public void reset(char type)
  {
    // char is unsigned, so this upper bound is the only range check needed.
    if (type < this.bars.size()) {
      this.bars.get(type).clearReady();
    }
  }
  
  public double getValue(char type)
  {
    if (type < this.bars.size()) {
      return this.bars.get(type).takeValue();
    }
    return 0.0D;
  }
  
  public void setValue(char type, double duration)
  {
    if (type < this.bars.size()) {
      this.bars.get(type).setValue(duration);
    }
  }
  
  public void setIntValue(char type, int duration)
  {
    if (type < this.bars.size()) {
      this.bars.get(type).setTotal(duration);
    }
  }
  
  public void addIntValue(char type, int countdown)
  {
    if (type < this.bars.size()) {
      this.bars.get(type).advance(countdown);
    }
  }
  
  public static ProgressBarData find(ScratchPad frame)
  {
    return (ProgressBarData)frame.getState(112);
  }
  
  @Override
  public int getMode()
  {
    return 164;
  }
  
  @Override
  public String getName()
  {
    return "SPProgressBarData";
  }
}
