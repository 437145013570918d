/*
 * Holds one test result with its labels and maps the numeric status to text. Status 0 selects the
 * pass strings, 1 the fail strings, and 2 or any other value the incomplete strings. getStatusText
 * returns the short label and getDescription the not-specified text. Both read public fields that
 * start with fixed defaults and may be overwritten by callers.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter2;

public class TestStatus
{
  public int status;
  public String section;
  public String testName;
  public String description;
  public int index;
  public String reference;
  public int count;
  public String passText = "Pass";
  
  public String failText = "Fail";
  public String incompleteText = "Incomplete";
  public String notSpecifiedFail = "Not Specified";
  public String notSpecifiedPass = "Not Specified";
  public String notSpecifiedIncomplete = "Not Specified";
  public BinaryFileWriter2 binaryTrace = null;
  
  public String getDescription()
  {
    if (this.status == 0) {
      return this.notSpecifiedPass;
    }
    if (this.status == 1) {
      return this.notSpecifiedFail;
    }
    if (this.status == 2) {
      return this.notSpecifiedIncomplete;
    }
    return this.notSpecifiedIncomplete;
  }
  
  public String getStatusText()
  {
    if (this.status == 0) {
      return this.passText;
    }
    if (this.status == 1) {
      return this.failText;
    }
    if (this.status == 2) {
      return this.incompleteText;
    }
    return this.incompleteText;
  }
}
