/*
 * Script instruction that marks a named buffer for reset. Nothing is cleared here;
 * StatisticBuffer.process clears the samples, averages, history cursor and running statistics at
 * the start of its next call.
 */
package com.Dalrarel.VATFunctions.buffer;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ResetBufferInstruction extends BufferAccessor implements EcuTask
{
	private static final int ARG_ONE=1;
   
   public ResetBufferInstruction()
   {
      super();
   }
   
   public ResetBufferInstruction(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> args)
   {
      super(line,column,data,scratchPad,args);
      loadBuffer(((StringValue)(((ValueSet)data).values.get(ARG_ONE))).value);
   }
   
   @Override
   public int execute(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> args)
   {
      if(errorCode != 0)
         return errorCode;
      // Several resets before the next update have the same effect as one, because only this flag
      // changes.
      buffer.needsReset = true;
      return 0;
   }
   
   @Override
   public EcuTask create(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> args)
   {
      return new ResetBufferInstruction(line,column,data,scratchPad,args);
   }
   @Override
   public String getDescription()
   {
      return "InstResetBuffer";
   }
}
