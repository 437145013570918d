/*
 * Script instruction that builds every StatisticBuffer described in its data and publishes each
 * one in the scratch pad under its name, where the buffer instructions look them up. Each
 * definition gives a mode, a name, a value expression, a PID list and a list of up to three
 * parameter expressions, all passed to StatisticBuffer.configure. The constructor registers this
 * object with outputSet through addHook and addCleanup. getValue restarts all buffers and getState
 * clears their samples.
 */
package com.Dalrarel.VATFunctions.buffer;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InitBuffersInstruction extends BaseFunction implements BufferConstants, EcuTask, StatusSource, ValueSource
{
	private static final int ARG_ZERO = 0;
    private static final int ARG_ONE = 1;
    private static final int ARG_TWO = 2;
    private static final int ARG_THREE = 3;
    private static final int ARG_FOUR = 4;
    private static final int ARG_FIVE = 5;
   /**
    * Null until the first execute; afterwards it holds every buffer built so far, in definition
    * order.
    */
   private ArrayList<StatisticBuffer> buffers = null;

   public InitBuffersInstruction()
   {
		    super();
   }
   public InitBuffersInstruction(int line, int column, EcuDataHandler data,
		      ScratchPad scratchPad, ArrayList<Object> args)
   {
      super(line,column,data,scratchPad,args);
      outputSet.addHook(this);
      outputSet.addCleanup(this);
   }

   @Override
   public int execute(int line, int column, EcuDataHandler data,
          ScratchPad scratchPad, ArrayList<Object> args)
   {
      // buffers is assigned before the loop, so any later call returns 0 at once, whether or not
      // the first pass finished.
      if(buffers != null)
         return 0;
      buffers = new ArrayList<StatisticBuffer>();
      for(int i =0; i< ((ArrayValue)data).items.size();++i)
      {
    	  
         ValueSet definition = (ValueSet)((ArrayValue)data).items.get(i);
         ArrayValue evaluatorValue;
         ArrayValue pidValue;
         String bufferName = ((StringValue)definition.values.get(ARG_ONE)).value;
         // A name already present in property slot 4 of the scratch pad, whether from an earlier
         // definition in this list or from elsewhere, stops the pass with 478; buffers built
         // before it stay registered.
         StatisticBuffer bufferObj = (StatisticBuffer)scratchPad.getProperty(4, bufferName);
         if(bufferObj != null)
         {
            logger.logError(line,column, "Duplicate Buffer Name: " + bufferName);
            return 478;
         }
         StatisticBuffer newBuffer = new StatisticBuffer(bufferName, line, column, null, scratchPad, args);
         pidValue = (ArrayValue)definition.values.get(ARG_THREE);
         String[] pids=null;
         String[] modules =null;
         if(pidValue.items.size() > 0)
         {
            pids = new String[pidValue.items.size()];
            modules = new String[pidValue.items.size()];
            for(int j = 0; j< pidValue.items.size();++j)
               if(pidValue.items.get(j).getMode() == 6)
               {
                  pids[j] = ((StringValue)pidValue.items.get(j)).value;
                  modules[j] = null;
               } 
               else
               {
                  ValueSet entry = (ValueSet)pidValue.items.get(j);
                  pids[j] = ((StringValue)entry.values.get(ARG_ONE)).value;
                  modules[j] = ((StringValue)entry.values.get(ARG_TWO)).value;
               }

         }
         // The parameter list sits at index 4 when that value has mode 8, otherwise at index 5.
         if(definition.values.get(ARG_FOUR).getMode() == 8)
            evaluatorValue = (ArrayValue)definition.values.get(ARG_FOUR);
         else
            evaluatorValue = (ArrayValue)definition.values.get(ARG_FIVE);
         String[] params = new String[3];
         // Missing trailing parameters become null; for example, a list of one expression gives
         // {expr, null, null}. configure leaves null parameters unevaluated, so a mode that needs
         // them fails validation.
         for(int i2 = 0; i2<3;++i2)
        	 params[i2] = i2 < evaluatorValue.items.size() ? ((StringValue)evaluatorValue.items.get(i2)).value : null;

         newBuffer.configure(((ByteValue)definition.values.get(ARG_ZERO)).value,
        		 ((StringValue)definition.values.get(ARG_TWO)).value,
        		 pids, modules, params);

         // A configuration error stops the pass before the buffer is published, and that error
         // code becomes the instruction result.
         if(newBuffer.errorCode != 0)
            return newBuffer.errorCode;
         scratchPad.putProperty(4, bufferName, newBuffer);
         buffers.add(newBuffer);
      }

      return 0;
   }

   @Override
   public int getValue()
   {
      for(int i = 0;buffers != null && i < buffers.size() ; ++i)
    	  buffers.get(i).restart(); 
      return 0;
   }

	@Override
	public EcuTask create(int line, int column, EcuDataHandler data, ScratchPad scratchPad,
			ArrayList<Object> args) 
	{
		return new InitBuffersInstruction(line,column,data,scratchPad,args);
	}
	
	@Override
	public String getDescription() 
	{
		return "InstInitBuffers";
	}
	@Override
	public int getState() 
	{
		for(int i = 0; buffers != null && i<buffers.size();++i)
			buffers.get(i).clearSamples();
		return 0;
	}
}
