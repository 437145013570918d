/*
 * Maps property type names to lists of (pid, string) pairs loaded from an ArrayValue, and keeps
 * one instance in ScratchPad state slot 25. getValue scans the list for the requested type in
 * order.
 */
package com.Dalrarel.core;

import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.HashMap;

public class PidProperties
  extends DiagnosticNode
  implements EcuDataHandler
{
  public static final int STEP_0 = 0;
  private static final int STEP_1 = 1;
  private static final int STEP_2 = 2;
  private static final int STEP_3 = 1;
  private static final int STEP_4 = 2;
  private HashMap<String, ArrayValue> properties = new HashMap();
  
  public PidProperties(ArrayValue data)
  {
    load(data);
  }
  
  private void load(ArrayValue data)
  {
    for (int i = 0; i < data.items.size(); i++) {
      addProperty((ValueSet)data.items.get(i));
    }
  }
  
  private void addProperty(ValueSet data)
  {
    // Element 1 is the type key and element 2 the pair list; a repeated key replaces the earlier
    // list.
    String key = ((StringValue)data.values.get(1)).value;
    ArrayValue values = (ArrayValue)data.values.get(2);
    this.properties.put(key, values);
  }
  
  public static PidProperties getOrCreate(ScratchPad frame, ArrayValue data)
  {
    // data is used only when slot 25 is empty; here the instance is registered by getOrCreate, not
    // by the constructor.
    PidProperties props = get(frame);
    if (props == null)
    {
      props = new PidProperties(data);
      frame.addState(props, 25);
    }
    return props;
  }
  
  public static PidProperties get(ScratchPad frame)
  {
    return (PidProperties)frame.getState(25);
  }
  
  public String getValue(String type, int pid)
  {
    ArrayValue values = this.properties.get(type);
    // An unknown type yields null. Example: pairs (5,"A") then (5,"B") return "A" for pid 5.
    for (int i = 0; (values != null) && (i < values.items.size()); i++)
    {
      ValueSet elem = (ValueSet)values.items.get(i);
      int check = ((IntValue)elem.values.get(1)).value;
      if (check == pid) {
        return ((StringValue)elem.values.get(2)).value;
      }
    }
    return null;
  }
  
  @Override
  public int getMode()
  {
    return 178;
  }
  
  @Override
  public String getName()
  {
    return "SPPIDProperties";
  }
}
