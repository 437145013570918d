/*
 * Builds a CSV report from the script's value set and writes it to a timestamped file. The first
 * three rows are label/value pairs, where each value is the current value of a string parameter
 * looked up by name. Two blank lines and a four-column header row follow, then one row per
 * component entry held by the summary file. The summary file comes from scratch-pad state 60 or is
 * created fresh, and its VIN is refreshed before anything is read. The method returns 2 on a
 * nonzero summary readStatus, 1 on a missing parameter, 3 on a write failure and 0 on success.
 */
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

  public ComponentInfoCsvWriter(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args)
  {
    super(id, line, data, localPad, args);
  }

  @Override
public EcuTask create(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args)
  {
    return new ComponentInfoCsvWriter(id, line, data, localPad, args);
  }

  @Override
public int execute(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args)
  {
    // The shared pad is only used as one of the scopes searched by StringParameter.findString.
    ScratchPad sharedPad = (ScratchPad)args.get(0);

    SummaryFile summaryFile = (SummaryFile)this.scratchPad.getState(60);
    if (summaryFile == null) {
      summaryFile = new SummaryFile(this.scratchPad);
    }
    summaryFile.refreshVin();

    // Nothing is written while the summary file reports a nonzero readStatus.
    if (summaryFile.readStatus != 0) {
      return 2;
    }

    // Odd indexes of the value set hold row labels and even ones hold parameter names; for
    // example, label "A" with a parameter whose value is "x" yields "A,x\r\n".
    String csv = "";
    csv = csv + ((StringValue)((ValueSet)data).values.get(1)).value + ",";
    StringParameter parameter = StringParameter.findString(((StringValue)((ValueSet)data).values.get(2)).value, localPad, sharedPad, this.scratchPad);
    // A missing parameter returns 1 before any file is touched, so no partial CSV is ever written.
    if (parameter == null)
      return 1;
    csv = csv + parameter.getCurrentValue() + "\r\n";

    // The first parameter's value is reused as the file-name prefix.
    String filePrefix = parameter.getCurrentValue();

    csv = csv + ((StringValue)((ValueSet)data).values.get(3)).value + ",";
    parameter = StringParameter.findString(((StringValue)((ValueSet)data).values.get(4)).value, localPad, sharedPad, this.scratchPad);
    if (parameter == null)
      return 1;
    csv = csv + parameter.getCurrentValue() + "\r\n";

    csv = csv + ((StringValue)((ValueSet)data).values.get(5)).value + ",";
    parameter = StringParameter.findString(((StringValue)((ValueSet)data).values.get(6)).value, localPad, sharedPad, this.scratchPad);
    if (parameter == null)
      return 1;
    csv = csv + parameter.getCurrentValue() + "\r\n";

    csv = csv + "\r\n\r\n";

    // Values 7 to 10 form the header row; the last cell ends the line instead of adding a comma.
    csv = csv + ((StringValue)((ValueSet)data).values.get(7)).value + ",";

    csv = csv + ((StringValue)((ValueSet)data).values.get(8)).value + ",";

    csv = csv + ((StringValue)((ValueSet)data).values.get(9)).value + ",";

    csv = csv + ((StringValue)((ValueSet)data).values.get(10)).value + "\r\n";

    Hashtable componentInfo = summaryFile.getLatestComponentInfo();
    // Each table value must be a String array of at least four cells, and only the first four are
    // written; Hashtable enumeration order is unspecified, so row order can vary between runs.
    if (componentInfo != null) {
      Enumeration rows = componentInfo.elements();
      while (rows.hasMoreElements()) {
        String[] row = (String[])rows.nextElement();
        csv = csv + row[0] + "," + row[1] + "," + row[2] + "," + row[3] + "\r\n";
      }
    }

    SimpleDateFormat dateFormat = new SimpleDateFormat(
      "yyyyMMdd_HHmmss");
    // The prefix is appended directly to the directory path with no separator added here; prefix
    // "P" gives "P_" plus an eight-digit date, "_", a six-digit time and ".csv".
    String filePath = this.pathNames.getDirectoryPath(24) + filePrefix + "_" + dateFormat.format(new Date()) + ".csv";
    try {
    	// getBytes() encodes with the platform default charset.
    	FileUtils.writeFile(csv.getBytes(), filePath);
    }
    catch (IOException e) {
      e.printStackTrace();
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
