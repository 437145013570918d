/*
 * Script function that finds the log file for the current VIN and stores this module's config
 * records as TransferChunks in the shared FlashDataStore. execute reads VIN data from scratch-pad
 * state 17 and the Catalog from state 1. From the element it resolves the module name (value 1),
 * the folder name (value 2) and the chunk address (value 3). It then scans each config-data
 * section of the log and turns every matching line into one segment of that module. It returns 2
 * without VIN data, 1 when no log file is found, and 0 otherwise.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.VCI.flash2.FlashDataStore;
import com.Dalrarel.VATFunctions.VCI.flash2.TransferChunk;
import com.Dalrarel.VATFunctions.bdr.CreateBDRFromLogFile;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.FileUtils;

import java.util.ArrayList;

public class StoreConfigRPsToStrings
  extends BaseFunction
  implements EcuTask
{
  private static final int FIRST_PARAM = 0;
  private static final int INTERFACE_SLOT = 1;
  private static final int SECOND_PARAM = 2;
  private static final int THIRD_PARAM = 3;
  
  public StoreConfigRPsToStrings() {}
  
  public StoreConfigRPsToStrings(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads)
  {
    super(step, line, element, localPad, pads);
  }
  
  @Override
  public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads)
  {
    VinData vinData = (VinData)this.scratchPad.getState(17);
    if (vinData == null)
    {
      this.logger.logError(step, line, "Cannot find vin on scratchpad");
      return 2;
    }
    Catalog catalog = (Catalog)this.scratchPad.getState(1);
    
    String moduleName = catalog.getName(((StringValue)((ValueSet)element).values.get(1)).index);
    String folderName = catalog.getName(((StringValue)((ValueSet)element).values.get(2)).index);
    // The folder name is appended with no separator, so directory path 39 must already end with
    // one.
    String baseDir = pathNames.getDirectoryPath(39) + folderName;
    int address = ((IntValue)((ValueSet)element).values.get(3)).value;
    
    String logFile = CreateBDRFromLogFile.findLogFile(baseDir, vinData.vin);
    if (logFile == null)
    {
      this.logger.logError(step, line, "Cannot find log file in base dir: " + baseDir + " for this vin: " + vinData.vin);
      return 1;
    }
    // A section starts on any line containing both tags, such as "[TEST_RESULTS CONFIG_DATA]", and
    // ends only on a line exactly equal to "[END]".
    String resultsTag = "[TEST_RESULTS";
    String configTag = " CONFIG_DATA]";
    String endTag = "[END]";
    String separator = "=";
    ArrayList fileLines = new ArrayList();
    FileUtils.readLines(logFile, fileLines, -1);
    FlashDataStore flashStore = FlashDataStore.obtain(this.stringTable);
    for (int j = 0; j < fileLines.size(); j++) {
      if ((((String)fileLines.get(j)).contains(resultsTag)) && (((String)fileLines.get(j)).contains(configTag))) {
        // Scan the config data section up to its [END] marker
        for (int k = j + 1; k < fileLines.size(); k++)
        {
          String entry = (String)fileLines.get(k);
          
          if (entry.equals(endTag))
          {
            // Moving j to the [END] line makes the outer loop resume after the section instead of
            // rescanning its lines for a header.
            j = k;
            break;
          }
          // This is a substring test over the whole line, so module "ABS" also matches a key such
          // as "CFG_ABS2_1A".
          if (entry.contains("CFG_" + moduleName.toUpperCase()))
          {
            // The hex suffix after the last '_' of the key is the record id
            String key = entry.substring(0, entry.indexOf(separator));
            // For example, key "CFG_ABS_1A" gives idHex "1A" and recordId 26.
            String idHex = key.substring(key.lastIndexOf("_") + 1);
            int recordId = 0;
            try
            {
              // A non-hex suffix prints the stack trace, leaves recordId at 0, and the line is
              // still stored.
              recordId = Integer.parseInt(idHex, 16);
            }
            catch (Exception e)
            {
              e.printStackTrace();
            }
            String value = entry.substring(entry.indexOf(separator) + 1);
            // For a comma-separated value, the second field is kept; for example, "01, A1B2" keeps
            // " A1B2", and the space is removed below.
            String[] fields = value.split(",");
            if (fields.length > 1) {
              value = fields[1];
            }
            // A leading space is dropped; an empty value stays empty.
            if (value.startsWith(" ")) {
              value = value.substring(1);
            }
            // Decode the hex byte string into chars
            char[] data = new char[value.length() / 2];
            for (int n = 0; n < value.length(); n += 2) {
              if (n + 2 <= value.length())
              {
                String hexPair = value.substring(n, n + 2);
                data[(n / 2)] = ((char)Integer.parseInt(hexPair, 16));
              }
            }
            // Every chunk from this call uses the same address from value 3; only the record id
            // and the data differ.
            TransferChunk chunk = new TransferChunk(address, recordId, data);
            
            flashStore.addModule(moduleName).addSegment(chunk);
            
            this.logger.logInfo(step, line, "Found RP for module: " + moduleName + " RP: " + key + separator + value);
          }
        }
      }
    }
    return 0;
  }
  
  @Override
  public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads)
  {
    return new StoreConfigRPsToStrings(step, line, element, localPad, pads);
  }
  
  @Override
  public String getDescription()
  {
    return "StoreConfigRPsToStrings";
  }
}
