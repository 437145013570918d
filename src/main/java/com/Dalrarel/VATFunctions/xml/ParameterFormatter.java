package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Formats a parameter value based on a controlled format
 * Could be a numeric or a string parameter.
 *
 */
class ParameterFormatter extends BaseFunction
{
 /**
  * TYPE_NUMERIC and TYPE_PARAMETER share bit 1, which alone chooses between a numeric and a string
  * parameter. The other constants are not read here.
  */
 private static final int
   TYPE_NUMERIC = 1,
   TYPE_TEXT = 0,
   TYPE_PARAMETER = 1,
   TYPE_SIZE = 2,
   TYPE_OFFSET = 3,
   TYPE_LIMIT = 4;

 private String
   formatPattern,
   parameterName;

 private StringParameter
   stringParameter = null;

 private ParameterValue
   numericParameter = null;

 public String
   title;

 /**
  * Constructor
  * @param col The function column index
  * @param row The function row index
  * @param controller The initializer or tool data
  * @param workpad The current function workpad (variables)
  * @param projectData The project data, equipment(s)
  */
 public ParameterFormatter ( int col, int row, 
       EcuDataHandler controller, ScratchPad workpad, 
       ArrayList<Object> projectData )
 {
  super(col,row,controller,workpad,projectData );

  // Argument layout: 0 is the flags and 2 is the title. A numeric parameter uses 3 for its name
  // and 4 for the pattern; a string parameter uses 1 for its name.
  flags = ((IntValue)((ValueSet)controller).values.get(0)).value;

  title = ((StringValue)((ValueSet)controller).values.get(2)).value;

  if ( ( flags & TYPE_PARAMETER ) > 0 )
  {
   formatPattern = ((StringValue)((ValueSet)controller).values.get(4)).value;

   parameterName = ((StringValue)((ValueSet)controller).values.get(3)).value;
 
   numericParameter = ParameterValue.find( parameterName, workpad, stringTable, scratchPad );

   // When the lookup fails, resultCode is set, but formatValue does not check it before using the
   // parameter.
   if ( numericParameter == null )
   {
    logger.log(col,row,"Parameter NOT found: "+parameterName);
    errorCode = 502;
   }
  }
  else
  {
   parameterName = (((StringValue)((ValueSet)controller).values.get(1)).value);

   stringParameter = StringParameter.findString (parameterName, workpad, stringTable,scratchPad);

   if ( stringParameter == null )
   {
    logger.log(col,row,"CAN NOT FIND STRING PARAMETER: "+parameterName);
    errorCode = 520;
   }
  }
 }

 /**
  * Format the parameter contents
  * @return The formatted value
  */
 public String formatValue ()
 {
  if ( ( flags & TYPE_PARAMETER ) > 0 )
  {
   double val = numericParameter.getValue();

   // A pattern with no e, f, g or a conversion is taken to be an integer pattern, so the value is truncated first;
   // for example "%d" with 12.7 gives "12". String.format rejects a double for %d.
   if ( !formatPattern.matches( "(?s).*%[-#+ 0,(<\\d.$]*[eEfgGaA].*" ) )
    return String.format( formatPattern, (int) val );

   return String.format( formatPattern, val );
  }

  return stringParameter.getCurrentValue();
 }
}
