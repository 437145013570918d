package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.Kernel.DalrarelUtilityWrapper;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;

import java.util.ArrayList;

public class CommitToRegistryFunction extends BaseFunction implements EcuTask {
   private static final int FIELD_ID = 0;
   private static final int FIELD_VALUE_NAME = 1;
   private static final int FIELD_TYPE = 2;
   private static final int FIELD_PARAMETER = 3;
   private static final int FIELD_EQUATION = 4;
   private static final int RESULT_OK = 0;
   private static final int RESULT_REGISTRY_ERROR = 1;
   private static final int RESULT_MISSING_PARAMETER = 2;
   private static final int RESULT_INVALID_EQUATION = 3;
   private static final int RESULT_INVALID_TYPE = 4;
   public static final int TYPE_STRING = 0;
   public static final int TYPE_EQUATION = 1;

   public CommitToRegistryFunction() {
   }

   public CommitToRegistryFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads, 1);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      int result = RESULT_OK;
      this.stringTable = (ScratchPad)pads.get(0);
      this.scratchPad = (ScratchPad)pads.get(1);
      ArrayValue keys = (ArrayValue)element;

      for(int index = 0; index < keys.items.size(); ++index) {
         ValueSet key = (ValueSet)keys.items.get(index);
         String valueName = ((StringValue)key.values.get(FIELD_VALUE_NAME)).value;
         int valueType = ((IntValue)key.values.get(FIELD_TYPE)).value;
         if (valueType == TYPE_STRING) {
            String parameterName = ((StringValue)key.values.get(FIELD_PARAMETER)).value;
            StringParameter parameter = StringParameter.findString(parameterName, localPad, this.stringTable, this.scratchPad);
            if (parameter == null) {
               result = RESULT_MISSING_PARAMETER;
               this.logger.log(step, line, "missing parameter " + parameterName);
               break;
            }

            result = DalrarelUtilityWrapper.setRegKeyString(2, "SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO", valueName, parameter.getCurrentValue() + '\u0000');
            if (result != 0) {
               return RESULT_REGISTRY_ERROR;
            }
         } else {
            if (valueType != TYPE_EQUATION) {
               return RESULT_INVALID_TYPE;
            }

            String equation = ((StringValue)key.values.get(FIELD_EQUATION)).value;
            this.evaluator.setExpression(equation);
            int dword = (int)this.evaluator.evaluate();
            if (this.evaluator.errorCode != 0) {
               result = RESULT_INVALID_EQUATION;
               this.logger.log(step, line, "Invalid Equation ");
            } else {
               result = DalrarelUtilityWrapper.setRegKeyDword(2, "SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO", valueName, dword);
               if (result != 0) {
                  return RESULT_REGISTRY_ERROR;
               }
            }
         }
      }

      return result;
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      return new CommitToRegistryFunction(step, line, element, localPad, pads);
   }

   @Override
   public String getDescription() {
      return "CommitToRegistry";
   }
}
