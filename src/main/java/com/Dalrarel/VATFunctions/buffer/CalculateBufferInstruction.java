/*
 * Script instruction that computes one statistic over a named StatisticBuffer and writes it to a
 * script parameter. The constructor resolves the buffer and the target parameter once and records
 * any failure in errorCode. execute then evaluates the calculation type and the input expressions
 * and checks them. It asks the buffer to fill the matching slot of its ResultStore and copies that
 * slot to the parameter. A failed construction makes every execute return the same error code.
 */
package com.Dalrarel.VATFunctions.buffer;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class CalculateBufferInstruction extends BufferAccessor implements EcuTask
{
   /**
    * Expressions for the calculation's inputs, taken from the fourth argument; they are evaluated
    * again on every execute.
    */
   private ArrayValue argList;
   /**
    * One slot per input expression, or null when the list is empty, so the loops and length checks
    * below treat null as zero inputs.
    */
   private double[] inputValues;
   /**
    * Index into ResultStore and WEIGHT_TABLE; only values below 25 get past execute.
    */
   private int calcType;
   private ParameterValue parameter;

   private static final int FIRST_ARG =0;
	private static final int SECOND_ARG =1;
	private static final int THIRD_ARG =2;
	private static final int FOURTH_ARG =3;

   public CalculateBufferInstruction()
   {
      super();
   }

   public CalculateBufferInstruction(int line, int column, EcuDataHandler data,
		      ScratchPad scratchPad, ArrayList<Object> args)
   {
      super(line,column,data,scratchPad,args,1);
      argList = (ArrayValue)((ValueSet)data).values.get(FOURTH_ARG);
      ParameterValue found;
      String str = ((StringValue)(((ValueSet)data).values.get(THIRD_ARG))).value;

      found = ParameterValue.find(str, scratchPad, stringTable,
             this.scratchPad);
      parameter = found;
      if(found == null)
      {
         logger.logError(line,column, new StringBuilder().append("Parameter NOT found: ").append(str).toString());
         errorCode = 502;
      }
      else
      {
         // The buffer is loaded only when the parameter exists, so a missing parameter leaves the
         // buffer and the input slots unset and errorCode 502 stops every execute.
         loadBuffer(((StringValue)(((ValueSet)data).values.get(SECOND_ARG))).value);
         inputValues = argList.items.size() > 0 ? new double[argList.items.size()]
                : null;
      }
   }

   @Override
   public int execute(int line, int column, EcuDataHandler data,
          ScratchPad scratchPad, ArrayList<Object> args)
   {
      if(errorCode != 0)
         return errorCode;
      else
      {
         
         evaluator.setExpression(((StringValue)(((ValueSet)data).values.get(FIRST_ARG))).value);
         // The first argument is an expression, so the type is evaluated on every call and
         // truncated to int; for example, 14.7 becomes 14.
         calcType =(int) evaluator.evaluate();
         if(calcType >= 25)
         {
            logger.logError(line,column, new StringBuilder().append("Unsupported buffer calculation type: ").append(calcType).toString());
            return errorCode = 473;
         }
         int sum;
         if((sum = evaluator.errorCode)!= 0)
            return errorCode = sum;
         for(int i=0;inputValues != null && i<inputValues.length ;++i)
         {
            evaluator.setExpression(((StringValue)(argList.items.get(i))).value);
            inputValues[i] = evaluator.evaluate();
            if((sum = evaluator.errorCode)!= 0)
               return errorCode = sum;
         }

         // WEIGHT_TABLE gives the fewest inputs the chosen type needs; with no input list the
         // count is taken as 0.
         if((inputValues != null ? inputValues.length : 0) < WEIGHT_TABLE[calcType])
         {
            logger.logError(line,column, new StringBuilder().append("Missing required data for calculation type: ").append(calcType).toString());
            return errorCode = 473;
         }

         // Created lazily; StatisticBuffer.process sets it back to null whenever it appends a
         // sample, so the next calculation starts from empty slots.
         if(buffer.results == null)
            buffer.results = new ResultStore();

         applyCalculation();

         // A slot stays unset when the buffer has nothing to compute, for example an empty list or
         // a type that applyCalculation does not dispatch; then 472 is returned and the parameter
         // is left untouched.
         if(buffer.results.set[calcType] > 0)
         {
            parameter.setValue(buffer.results.values[calcType]);
            return 0;
         }
         else 
            return 472;
      }
   }

   public void applyCalculation()
   {
      // Types 0 to 5, 12 and 13 come from one pass of computeResults, which fills all eight of
      // those slots. Types 14 to 19 and 22 to 24 need limits: the first input, and the second
      // input or 0.0 when only one is given. Other types below 25 call nothing.
      if(calcType == 0 ||calcType == 1 ||calcType == 2 ||calcType == 3 ||calcType == 4 ||calcType == 5 ||calcType == 12 ||calcType == 13)

         buffer.computeResults();
      else if(calcType == 14 ||calcType == 15 ||calcType == 16 ||calcType == 17 ||calcType == 18 ||calcType == 19 ||calcType == 22 ||calcType == 23 ||calcType == 24)

         buffer.computeStatistic(
               calcType,
               inputValues[FIRST_ARG],
               inputValues.length > SECOND_ARG ? inputValues[SECOND_ARG]
                      : 0.0D);
   }

	@Override
	public EcuTask create(int line, int column, EcuDataHandler data, ScratchPad scratchPad,
			ArrayList<Object> args)
	{
		return new CalculateBufferInstruction(line,column,data,scratchPad,args);
	}

	@Override
	public String getDescription() 
	{
		return "InstCalculateBuffer";
	}

}
