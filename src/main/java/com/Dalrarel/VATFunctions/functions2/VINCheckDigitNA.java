/*
 * Script function that validates the North American check digit of a VIN taken from a named string
 * parameter or from the scratch pad. execute reads a source flag from element value 0 and a
 * parameter name from value 1. It returns 0 for a valid VIN, 1 for a null or invalid one, 2 when
 * the named parameter is missing and 3 when scratch-pad state 17 is empty. isValidVin converts
 * each character to a number, multiplies it by a per-position weight and compares the sum mod 11
 * with the character at index 8. It returns false at once for a wrong length or any unmapped
 * character.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.VinData;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class VINCheckDigitNA
  extends BaseFunction
  implements EcuTask
{
  private static final int SOURCE_FLAG_SCRATCH = 0;
  private static final int SOURCE_FLAG_PARAM = 1;
  public static final int VIN_SOURCE_PARAM = 1;
  public static final int VIN_RESULT_VALID = 0;
  public static final int VIN_RESULT_INVALID = 1;
  public static final int VIN_RESULT_NO_PARAM = 2;
  public static final int VIN_RESULT_MISSING = 3;
  private static final int VIN_LENGTH = 17;
  
  public VINCheckDigitNA() {}
  
  public VINCheckDigitNA(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads)
  {
    super(step, line, element, localPad, pads);
  }
  
  @Override
  public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads)
  {
    String vin = null;
    int sourceFlag = ((IntValue)((ValueSet)element).values.get(0)).value;
    String paramName = ((StringValue)((ValueSet)element).values.get(1)).value;
    // Only flag 1 reads the parameter; 0 and every other value use the VIN data in scratch-pad
    // state 17.
    if (sourceFlag == SOURCE_FLAG_PARAM)
    {
      StringParameter parameter = StringParameter.findString(paramName, localPad, this.stringTable, this.scratchPad);
      if (parameter == null)
      {
        this.logger.logError(step, line, "Flags are to use vin from string param, cannot find string param: " + paramName);
        return VIN_RESULT_NO_PARAM;
      }
      vin = parameter.getCurrentValue();
    }
    else
    {
      VinData vinData = (VinData)this.scratchPad.getState(17);
      if (vinData == null)
      {
        this.logger.logError(step, line, "Missing vin data on scratch pad");
        return VIN_RESULT_MISSING;
      }
      vin = vinData.vin;
    }
    // A parameter or VIN data holding a null VIN counts as invalid, not missing.
    if (vin == null) {
      return VIN_RESULT_INVALID;
    }
    return isValidVin(vin) ? VIN_RESULT_VALID : VIN_RESULT_INVALID;
  }
  
  // North American check digit: weighted transliterated sum mod 11, compared with position 9
  private boolean isValidVin(String vin)
  {
    // The length check keeps the fixed 17-step loop and the read of chars[8] in bounds.
    if (vin.length() != VIN_LENGTH) {
      return false;
    }
    int sum = 0;
    int matches = 0;
    
    char[] chars = vin.toCharArray();
    for (int i = 0; i < VIN_LENGTH; i++)
    {
      int value;
      switch (chars[i])
      {
      case 'A': 
      case 'J': 
        value = 1;
        break;
      case 'B': 
      case 'K': 
      case 'S': 
        value = 2;
        break;
      case 'C': 
      case 'L': 
      case 'T': 
        value = 3;
        break;
      case 'D': 
      case 'M': 
      case 'U': 
        value = 4;
        break;
      case 'E': 
      case 'N': 
      case 'V': 
        value = 5;
        break;
      case 'F': 
      case 'O': 
      case 'W': 
        value = 6;
        break;
      case 'G': 
      case 'P': 
      case 'X': 
        value = 7;
        break;
      case 'H': 
      case 'Q': 
      case 'Y': 
        value = 8;
        break;
      case 'I': 
      case 'R': 
      case 'Z': 
        value = 9;
        break;
      case '0': 
      case ' ': 
        value = 0;
        break;
      case '1': 
        value = 1;
        break;
      case '2': 
        value = 2;
        break;
      case '3': 
        value = 3;
        break;
      case '4': 
        value = 4;
        break;
      case '5': 
        value = 5;
        break;
      case '6': 
        value = 6;
        break;
      case '7': 
        value = 7;
        break;
      case '8': 
        value = 8;
        break;
      case '9': 
        value = 9;
        break;
      default: 
        return false;
      }
      int weight;
      // Index 8 has weight 0, so the check digit itself never contributes to the sum; the default
      // branch is unreachable because i stays below 17.
      switch (i)
      {
      case 0: 
        weight = 8;
        break;
      case 1: 
        weight = 7;
        break;
      case 2: 
        weight = 6;
        break;
      case 3: 
        weight = 5;
        break;
      case 4: 
        weight = 4;
        break;
      case 5: 
        weight = 3;
        break;
      case 6: 
        weight = 2;
        break;
      case 7: 
        weight = 10;
        break;
      case 8: 
        weight = 0;
        break;
      case 9: 
        weight = 9;
        break;
      case 10: 
        weight = 8;
        break;
      case 11: 
        weight = 7;
        break;
      case 12: 
        weight = 6;
        break;
      case 13: 
        weight = 5;
        break;
      case 14: 
        weight = 4;
        break;
      case 15: 
        weight = 3;
        break;
      case 16: 
        weight = 2;
        break;
      default: 
        weight = 0;
      }
      sum += value * weight;
    }
    // A remainder of 0–9 must equal the digit at index 8, and a remainder of 10 must be 'X'. For
    // example, 1M8GDM9AXKP042788 sums to 351, and 351 % 11 = 10 matches its 'X'.
    if ((sum %= 11) < 10)
    {
      // '0' + sum is the code of the matching digit character; for example, sum 7 compares with
      // '7'.
      if (chars[8] == '0' + sum) {
        matches = 1;
      }
    }
    else if (chars[8] == 'X') {
      matches = 1;
    }
    return matches != 0 ? true : false;
  }
  
  @Override
  public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads)
  {
    return new VINCheckDigitNA(step, line, element, localPad, pads);
  }
  
  @Override
  public String getDescription()
  {
    return "VINCheckDigitNA";
  }
}
