package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Writes today's date into the string parameter named in entry 1, in the pattern of entry 2
 * (SimpleDateFormat; yyyy-MM-dd when absent or empty). Returns 502 for a missing parameter and 1
 * for a bad pattern.
 */
public class GetSystemDateFunction extends BaseFunction implements EcuTask {

   public GetSystemDateFunction() {
   }

   public GetSystemDateFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      ValueSet values = (ValueSet)element;
      String parameterName = ((StringValue)values.values.get(1)).value;
      StringParameter parameter = StringParameter.findString(parameterName, localPad, this.stringTable, this.scratchPad);
      // 502 is returned before entry 2 is read, so a bad pattern goes unreported while the
      // parameter is missing.
      if (parameter == null) {
         this.logger.logError(step, line, "Cannot find string parameter: " + parameterName);
         return 502;
      }
      // Entry 2 is optional. With only two values, or an empty pattern, the default gives a
      // four-digit year, then a two-digit month and a two-digit day, joined by hyphens.
      String pattern = values.values.size() > 2 ? ((StringValue)values.values.get(2)).value : "";
      try {
         // SimpleDateFormat throws IllegalArgumentException for an invalid pattern, and the
         // parameter is then left unchanged. The JVM's default time zone and locale apply.
         parameter.setValue(new SimpleDateFormat(pattern.isEmpty() ? "yyyy-MM-dd" : pattern).format(new Date()));
      } catch (IllegalArgumentException ex) {
         this.logger.log(step, line, "Invalid date pattern: " + pattern);
         return 1;
      }
      return 0;
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      return new GetSystemDateFunction(step, line, element, localPad, pads);
   }

   @Override
   public String getDescription() {
      return "GetSystemDate";
   }
}
