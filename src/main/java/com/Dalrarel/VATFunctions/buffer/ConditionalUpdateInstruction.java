/*
 * Script instruction that feeds a named buffer only with the history rows for which a condition
 * over a separate list of PIDs holds. The constructor resolves the buffer and each PID, stopping
 * with 501 at the first unknown name, and prepares the condition expression. execute hands this
 * object to StatisticBuffer.process, which calls evaluateCondition once per row with that row's
 * timestamp.
 */
package com.Dalrarel.VATFunctions.buffer;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ConditionalUpdateInstruction extends BufferAccessor implements EcuTask
{
   private static final int ARG_ONE =1;
   private static final int ARG_TWO =2;
   private static final int ARG_THREE =3;
   private ArrayList<ConversionItem> pids = new ArrayList<ConversionItem>();
   /**
    * Created only when at least one PID is listed; otherwise it stays null and evaluateCondition
    * skips the sampling loop.
    */
   private HistoryCursor cursor = null;

   public ConditionalUpdateInstruction()
   {
      super();
   }

   public ConditionalUpdateInstruction(int line, int column, 
		   EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> args)
   {
      super(line,column,data,scratchPad,args,ARG_ONE);
      ArrayValue pidList;
      loadBuffer(((StringValue)((ValueSet)data).values.get(ARG_ONE)).value);
      // A buffer that fails to load stops construction before any PID is resolved, and its error
      // code is kept for execute.
      if(errorCode != 0)
         return;
      pidList = (ArrayValue)((ValueSet)data).values.get(ARG_THREE);

      for(int i = 0; i < pidList.items.size() ; ++i)
      {
         StringValue pidName;
         ConversionItem item;
         pidName = (StringValue)pidList.items.get(i);
         item = dataModule.findModule(pidName.value, null);
         if(item == null)
         {
            logger.logError(line,column, "CAN NOT FIND PID: " + pidName.value);
            errorCode = 501;
            return;
         }
         pids.add(item);
      }

      String str = ((StringValue)((ValueSet)data).values.get(ARG_TWO)).value;
      evaluator.setExpression(str);
      if(pids.size() > 0)
      {
         cursor = new HistoryCursor(pids, 0);
         evaluator.setVariableCount(pids.size());
         // The cursor is attached to the evaluator only when the condition names a statistic the
         // cursor can supply.
         if(HistoryCursor.hasStatName(str))
            evaluator.cursor = cursor;
      }
   }

   @Override
   public int execute(int line, int column,
		   EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> args)
   {
      if(errorCode != 0)
         return errorCode;
      else
         return buffer.process(this);
   }

   @Override
   public EcuTask create(int line, int column,
		   EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> args)
   {
      return new ConditionalUpdateInstruction(line,column,data,scratchPad,args);
   }

   @Override
   public String getDescription()
   {
      return "InstCondUpdateBuffer";
   }

   /**
    * Samples every PID at the given time and binds sample i to variable i before evaluating. A PID
    * with no sample at that time makes the row fail, and any result above zero counts as true. An
    * evaluation error is stored in errorCode, so this row is rejected and every later execute
    * returns that code.
    */
   public boolean evaluateCondition(long timestamp)
   {
      if(pids.size() > 0)
         for(int i =0; i< pids.size();++i)
         {
            Sample sample = pids.get(i).sampleAt(timestamp);
            if(sample == null)
               return false;
            cursor.setSample(i, sample);
            evaluator.setVariable(i, sample.value);
         }

      double result = evaluator.evaluate();
      if((errorCode = evaluator.errorCode) != 0)
         return false;
      return result > 0.0D;
   }
}
