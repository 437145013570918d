package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Task that compares the configured J2534 vendor with the second parameter: 1 means they match, 0
 * means a vendor is set but differs, 2 means none.
 */
public class GetCurrentVCIName
  extends BaseFunction
  implements EcuTask
{
  private static final int PARAM_INDEX = 0;
  private static final int UNUSED_INDEX = 1;
  public static final int RESULT_NOT_NULL = 0;
  public static final int RESULT_MATCH = 1;
  public static final int RESULT_NONE = 2;
  
  public GetCurrentVCIName() {}
  
  public GetCurrentVCIName(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    super(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
  }
  
  @Override
  public int execute(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    StringValue localStringValue = (StringValue)((ValueSet)paramEcuDataHandler).values.get(1);
    String str = localStringValue.value;
    // getVendorName returns "" when no vendor is configured, which is reported as 2.
    String vendor = getVendorName();
    if (vendor.isEmpty()) {
      return 2;
    }
    if (vendor.equals(str)) {
      return 1;
    }
    return 0;
  }
  
  private String getVendorName()
  {
    // Property set 12 is checked first and property set 0 is used only when 12 has no value.
    String str = this.appConfig.properties[12].getProperty("sJ2534Vendor");
    if (str == null) {
      str = this.appConfig.properties[0].getProperty("sJ2534Vendor");
    }
    if (str != null) {
      return str;
    }
    this.logger.logError(this.posX, this.posY, "No j2534 device selected");return "";
  }
  
  @Override
  public EcuTask create(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    return new GetCurrentVCIName(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
  }
  
  @Override
  public String getDescription()
  {
    return "GetCurrentVCIName";
  }
}
