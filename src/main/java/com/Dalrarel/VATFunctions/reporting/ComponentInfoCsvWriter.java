package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Writes a CSV with three label,value rows, a blank gap, a four-column header and one row per
 * entry from the latest component info. Returns 0 on success, 1 when a named string parameter is
 * missing, 2 when the summary file status is nonzero, and 3 on a write failure.
 */
public class ComponentInfoCsvWriter extends BaseFunction implements EcuTask
{
  private static final int COMPONENT_1 = 1;
  private static final int COMPONENT_2 = 2;
  private static final int COMPONENT_3 = 3;
  private static final int COMPONENT_4 = 4;
  private static final int COMPONENT_5 = 5;
  private static final int COMPONENT_6 = 6;
  private static final int COMPONENT_7 = 7;
  private static final int COMPONENT_8 = 8;
  private static final int COMPONENT_9 = 9;
  private static final int COMPONENT_10 = 10;
  private static final int TYPE_FIRST = 1;
  private static final int TYPE_SECOND = 2;
  private static final int TYPE_THIRD = 3;

  public ComponentInfoCsvWriter()
  {
  }

  public ComponentInfoCsvWriter(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    super(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
  }

  @Override
public EcuTask create(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    return new ComponentInfoCsvWriter(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
  }

  @Override
public int execute(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    // Index 0 of the argument list is a second scratch pad, searched along with the other two when
    // parameters are looked up by name.
    ScratchPad localScratchPad = (ScratchPad)paramArrayList.get(0);

    SummaryFile localSummaryFile = (SummaryFile)this.scratchPad.getState(60);
    if (localSummaryFile == null) {
      localSummaryFile = new SummaryFile(this.scratchPad);
    }
    localSummaryFile.refreshVin();

    // Nothing is written while the summary file reports a nonzero status2.
    if (localSummaryFile.status2 != 0) {
      return 2;
    }

    String str1 = "";
    str1 = str1 + ((StringValue)((ValueSet)paramEcuDataHandler).values.get(1)).value + ",";
    // Config values come in pairs: the odd index is the row label and the next even index names
    // the string parameter whose current value fills that row.
    StringParameter localStringParameter = StringParameter.findString(((StringValue)((ValueSet)paramEcuDataHandler).values.get(2)).value, paramScratchPad, localScratchPad, this.scratchPad);
    if (localStringParameter == null)
      return 1;
    str1 = str1 + localStringParameter.getCurrentValue() + "\r\n";

    // The first parameter's value also becomes the file name prefix.
    String str2 = localStringParameter.getCurrentValue();

    str1 = str1 + ((StringValue)((ValueSet)paramEcuDataHandler).values.get(3)).value + ",";
    localStringParameter = StringParameter.findString(((StringValue)((ValueSet)paramEcuDataHandler).values.get(4)).value, paramScratchPad, localScratchPad, this.scratchPad);
    if (localStringParameter == null)
      return 1;
    str1 = str1 + localStringParameter.getCurrentValue() + "\r\n";

    str1 = str1 + ((StringValue)((ValueSet)paramEcuDataHandler).values.get(5)).value + ",";
    localStringParameter = StringParameter.findString(((StringValue)((ValueSet)paramEcuDataHandler).values.get(6)).value, paramScratchPad, localScratchPad, this.scratchPad);
    if (localStringParameter == null)
      return 1;
    str1 = str1 + localStringParameter.getCurrentValue() + "\r\n";

    str1 = str1 + "\r\n\r\n";

    str1 = str1 + ((StringValue)((ValueSet)paramEcuDataHandler).values.get(7)).value + ",";

    str1 = str1 + ((StringValue)((ValueSet)paramEcuDataHandler).values.get(8)).value + ",";

    str1 = str1 + ((StringValue)((ValueSet)paramEcuDataHandler).values.get(9)).value + ",";

    // Values 7 to 10 are the column headers. They match the four fields written for each component
    // row below.
    str1 = str1 + ((StringValue)((ValueSet)paramEcuDataHandler).values.get(10)).value + "\r\n";

    Hashtable localHashtable = localSummaryFile.getLatestComponentInfo();
    if (localHashtable != null) {
      // Hashtable enumeration order is unspecified, so component rows have no guaranteed order.
      // Each entry must have at least four elements.
      Enumeration localEnumeration = localHashtable.elements();
      while (localEnumeration.hasMoreElements()) {
        String[] arrayOfString = (String[])localEnumeration.nextElement();
        str1 = str1 + arrayOfString[0] + "," + arrayOfString[1] + "," + arrayOfString[2] + "," + arrayOfString[3] + "\r\n";
      }
    }

    SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat(
      "yyyyMMdd_HHmmss");
    // For example, a prefix of ABC written at 14:30:05 on 1 Mar 2024 gives ABC_20240301_143005.csv
    // under path 24. Two writes in the same second overwrite each other.
    String str3 = this.pathNames.getDirectoryPath(24) + str2 + "_" + localSimpleDateFormat.format(new Date()) + ".csv";
    try {
    	FileUtils.writeFile(str1.getBytes(), str3);
    }
    catch (IOException localIOException) {
      localIOException.printStackTrace();
      return 3;
    }

    return 0;
  }

  @Override
public String getDescription()
  {
    return "WriteComponentInfoCSV";
  }
}
