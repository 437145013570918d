/*
 * Script function that compares the configured J2534 vendor with an expected name taken from value
 * 1 of the element's ValueSet. execute returns 1 when they are equal, 0 when a different vendor is
 * set, and 2 when no vendor is set. getVendorName reads property set 12 first and falls back to
 * set 0. If neither has a vendor, it logs an error and returns an empty string. create builds a
 * fresh instance from the same arguments.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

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
  
  public GetCurrentVCIName(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads)
  {
    super(step, line, element, localPad, pads);
  }
  
  @Override
  public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads)
  {
    // The cast throws if value 1 is not a StringValue, so the script must supply the expected name
    // in that slot.
    String expectedVendor = ((StringValue)((ValueSet)element).values.get(1)).value;
    // getVendorName returns "" when no vendor is configured, which is reported as 2.
    String vendor = getVendorName();
    if (vendor.isEmpty()) {
      return RESULT_NONE;
    }
    if (vendor.equals(expectedVendor)) {
      return RESULT_MATCH;
    }
    // A vendor is set but differs from the expected name; for example, expected "A" with
    // configured "B" gives 0.
    return RESULT_NOT_NULL;
  }
  
  private String getVendorName()
  {
    // Set 12 takes precedence; set 0 is read only when set 12 has no sJ2534Vendor key.
    String vendor = this.appConfig.properties[12].getProperty("sJ2534Vendor");
    if (vendor == null) {
      vendor = this.appConfig.properties[0].getProperty("sJ2534Vendor");
    }
    if (vendor != null) {
      return vendor;
    }
    this.logger.logError(this.posX, this.posY, "No j2534 device selected");return "";
  }
  
  @Override
  public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads)
  {
    return new GetCurrentVCIName(step, line, element, localPad, pads);
  }
  
  @Override
  public String getDescription()
  {
    return "GetCurrentVCIName";
  }
}
