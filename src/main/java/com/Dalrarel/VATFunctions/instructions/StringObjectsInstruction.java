/*
 * Creates or reinitializes named string parameters described by the segment, one per ValueSet
 * item. Each is stored in the scratch pad, the string table or the caller's primary pad, as its
 * load action selects. Only the first execute does this work, and it keeps each parameter it
 * creates in stringObjects. The constructor registers the instance with outputSet through addHook
 * and addCleanup. getValue resets every kept parameter and getState closes each one; both do
 * nothing before the first execute.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ConfigShort;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class StringObjectsInstruction extends BaseFunction implements EcuTask, StatusSource, ValueSource
{
  private static final int FIRST_SOURCE = 1;
  private static final int SECOND_SOURCE = 2;
  private static final int NO_SOURCE = 0;
  private static final int FIRST_SOURCE_ID = 1;
  private static final int SECOND_SOURCE_ID = 2;
  private static final int THIRD_SOURCE_ID = 3;
  /**
   * Null until the first execute, then the parameters this instance created. Existing ones it only
   * reset are not listed, so getValue and getState leave them alone.
   */
  private ArrayList<StringParameter> stringObjects;

  public StringObjectsInstruction()
  {
    this.stringObjects = null;
  }

  public StringObjectsInstruction(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    super(sourceId, lineNo, segment, primaryPad, parameters);
    this.stringObjects = null;
    this.outputSet.addHook(this);
    this.outputSet.addCleanup(this);
  }

  @Override
  public int execute(int sourceId, int lineNo, EcuDataHandler segment, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    // A non-null list marks the work as done, so a second execute returns 0 without touching any
    // pad, even when given a different segment.
    if (this.stringObjects == null) {
      this.stringObjects = new ArrayList();
    } else {
      return 0;
    }
    ArrayValue strings = (ArrayValue)segment;
    // the flag is cleared only for entries for the primary pad
    boolean surviveReset = true;
    for (int index = 0; index < strings.items.size(); index++)
    {
      ValueSet item = (ValueSet)strings.items.get(index);
      ScratchPad container = null;
      // The flag is reset for each item so that one primary-pad item's false does not carry into
      // the next item.
      surviveReset = true;
      // Item layout: value 0 is the name, 1 the initial value, 2 the load action and 3 the maximum
      // length. Action 2 picks the scratch pad, 1 the string table, and any other value, such as
      // 0, the primary pad.
      int loadAction = ((ConfigShort)item.values.get(2)).value;
      if (loadAction == 2)
      {
        container = this.scratchPad;
      }
      else if (loadAction == 1)
      {
        container = this.stringTable;
      }
      else
      {
        surviveReset = false;
        container = primaryPad;
      }
      String name = ((StringValue)item.values.get(0)).value;
      String initialValue = ((StringValue)item.values.get(1)).value;
      int maxLength = ((IntValue)item.values.get(3)).value;
      // Lookup and store both use property kind 2 under the item's name. For a parameter already
      // present, only its initial value is replaced before the reset; this item's maxLength and
      // flag are not applied.
      StringParameter existingParam = (StringParameter)container.getProperty(2, name);
      if (existingParam == null)
      {
        StringParameter newParam = new StringParameter(name, initialValue, maxLength, sourceId, lineNo, this.scratchPad, surviveReset);
        container.putProperty(2, name, newParam);
        this.stringObjects.add(newParam);
      }
      else
      {
        existingParam.initialValue = initialValue;
        existingParam.reset();
      }
    }
    return 0;
  }

  @Override
  public int getValue()
  {
    for (int index = 0; (this.stringObjects != null) && (index < this.stringObjects.size()); index++) {
      this.stringObjects.get(index).reset();
    }
    return 0;
  }

  @Override
  public EcuTask create(int sourceId, int lineNo, EcuDataHandler source, ScratchPad primaryPad, ArrayList<Object> parameters)
  {
    return new StringObjectsInstruction(sourceId, lineNo, source, primaryPad, parameters);
  }

  @Override
  public String getDescription()
  {
    return "InstInitStringObjs";
  }

  @Override
  public int getState()
  {
    for (int index = 0; (this.stringObjects != null) && (index < this.stringObjects.size()); index++) {
      this.stringObjects.get(index).close();
    }
    return 0;
  }
}
