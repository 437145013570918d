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

/**
 * Task that checks the check digit of a 17 character VIN taken from a string parameter or from the
 * scratch pad.
 */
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
  
  public VINCheckDigitNA(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    super(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
  }
  
  @Override
  public int execute(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    String str1 = null;
    int i = 0;
    int j = ((IntValue)((ValueSet)paramEcuDataHandler).values.get(0)).value;
    String str2 = ((StringValue)((ValueSet)paramEcuDataHandler).values.get(1)).value;
    // Flag 1 reads the VIN from the named string parameter; any other flag uses the VinData in
    // scratch pad slot 17.
    if (j == 1)
    {
      StringParameter localStringParameter = StringParameter.findString(str2, paramScratchPad, this.stringTable, this.scratchPad);
      if (localStringParameter == null)
      {
        this.logger.logError(paramInt1, paramInt2, "Flags are to use vin from string param, cannot find string param: " + str2);
        return 2;
      }
      str1 = localStringParameter.getCurrentValue();
    }
    else
    {
      VinData localVinData = (VinData)this.scratchPad.getState(17);
      if (localVinData == null)
      {
        this.logger.logError(paramInt1, paramInt2, "Missing vin data on scratch pad");
        return 3;
      }
      str1 = localVinData.vin;
    }
    // A null VIN counts as invalid (1) and is not reported as a missing source.
    if (str1 == null) {
      return 1;
    }
    i = isValidVin(str1) ? 0 : 1;
    
    return i;
  }
  
  // North American check digit: weighted transliterated sum mod 11, compared with position 9
  private boolean isValidVin(String paramString)
  {
    // Any length other than 17 fails before any character is examined.
    if (paramString.length() != 17) {
      return false;
    }
    int j = 0;
    int k = 0;
    
    char[] arrayOfChar = paramString.toCharArray();
    for (int i = 0; i < 17; i++)
    {
      int m;
      switch (arrayOfChar[i])
      {
      case 'A': 
      case 'J': 
        m = 1;
        break;
      case 'B': 
      case 'K': 
      case 'S': 
        m = 2;
        break;
      case 'C': 
      case 'L': 
      case 'T': 
        m = 3;
        break;
      case 'D': 
      case 'M': 
      case 'U': 
        m = 4;
        break;
      case 'E': 
      case 'N': 
      case 'V': 
        m = 5;
        break;
      case 'F': 
      case 'O': 
      case 'W': 
        m = 6;
        break;
      case 'G': 
      case 'P': 
      case 'X': 
        m = 7;
        break;
      case 'H': 
      case 'Q': 
      case 'Y': 
        m = 8;
        break;
      case 'I': 
      case 'R': 
      case 'Z': 
        m = 9;
        break;
      case '0': 
      // A space has value 0, so a space in a VIN is not rejected by itself.
      case ' ': 
        m = 0;
        break;
      case '1': 
        m = 1;
        break;
      case '2': 
        m = 2;
        break;
      case '3': 
        m = 3;
        break;
      case '4': 
        m = 4;
        break;
      case '5': 
        m = 5;
        break;
      case '6': 
        m = 6;
        break;
      case '7': 
        m = 7;
        break;
      case '8': 
        m = 8;
        break;
      case '9': 
        m = 9;
        break;
      default: 
        // Lower case letters and all other characters make the VIN invalid.
        return false;
      }
      int n;
      switch (i)
      {
      case 0: 
        n = 8;
        break;
      case 1: 
        n = 7;
        break;
      case 2: 
        n = 6;
        break;
      case 3: 
        n = 5;
        break;
      case 4: 
        n = 4;
        break;
      case 5: 
        n = 3;
        break;
      case 6: 
        n = 2;
        break;
      case 7: 
        n = 10;
        break;
      case 8: 
        // Position 9 is the check digit itself and has weight 0, so it does not affect the sum.
        n = 0;
        break;
      case 9: 
        n = 9;
        break;
      case 10: 
        n = 8;
        break;
      case 11: 
        n = 7;
        break;
      case 12: 
        n = 6;
        break;
      case 13: 
        n = 5;
        break;
      case 14: 
        n = 4;
        break;
      case 15: 
        n = 3;
        break;
      case 16: 
        n = 2;
        break;
      default: 
        n = 0;
      }
      j += m * n;
    }
    // A remainder of 0 to 9 must equal the digit at index 8; a remainder of 10 requires 'X'. For
    // example, a sum of 351 gives 351 % 11 = 10, which needs 'X'.
    if ((j %= 11) < 10)
    {
      if (arrayOfChar[8] == '0' + j) {
        k = 1;
      }
    }
    else if (arrayOfChar[8] == 'X') {
      k = 1;
    }
    return k != 0 ? true : false;
  }
  
  @Override
  public EcuTask create(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    return new VINCheckDigitNA(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
  }
  
  @Override
  public String getDescription()
  {
    return "VINCheckDigitNA";
  }
}
