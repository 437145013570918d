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

/**
 * Task that finds the log file for the current VIN and turns each matching config line into a
 * transfer chunk for the flash data store.
 */
public class StoreConfigRPsToStrings
  extends BaseFunction
  implements EcuTask
{
  private static final int FIRST_PARAM = 0;
  private static final int INTERFACE_SLOT = 1;
  private static final int SECOND_PARAM = 2;
  private static final int THIRD_PARAM = 3;
  
  public StoreConfigRPsToStrings() {}
  
  public StoreConfigRPsToStrings(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    super(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
  }
  
  @Override
  public int execute(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    VinData localVinData = (VinData)this.scratchPad.getState(17);
    if (localVinData == null)
    {
      this.logger.logError(paramInt1, paramInt2, "Cannot find vin on scratchpad");
      // A missing VIN returns 2, while a missing log file returns 1; callers can tell the two
      // cases apart.
      return 2;
    }
    Catalog localCatalog = (Catalog)this.scratchPad.getState(1);
    
    String str1 = localCatalog.getName(((StringValue)((ValueSet)paramEcuDataHandler).values.get(1)).index);
    String str2 = localCatalog.getName(((StringValue)((ValueSet)paramEcuDataHandler).values.get(2)).index);
    // The second parameter is resolved through the catalog and appended to path 39 to form the
    // directory searched for the log.
    String str3 = pathNames.getDirectoryPath(39) + str2;
    int i = ((IntValue)((ValueSet)paramEcuDataHandler).values.get(3)).value;
    
    // Matching uses the first parameter upper-cased, so a line must contain "CFG_" followed by
    // that name in upper case.
    String str4 = str1;
    
    String str5 = CreateBDRFromLogFile.findLogFile(str3, localVinData.vin);
    if (str5 == null)
    {
      this.logger.logError(paramInt1, paramInt2, "Cannot find log file in base dir: " + str3 + " for this vin: " + localVinData.vin);
      return 1;
    }
    String str6 = "[TEST_RESULTS";
    String str7 = " CONFIG_DATA]";
    String str8 = "[END]";
    String str9 = "=";
    ArrayList localArrayList = new ArrayList();
    FileUtils.readLines(str5, localArrayList, -1);
    FlashDataStore localFlashDataStore = FlashDataStore.obtain(this.stringTable);
    for (int j = 0; j < localArrayList.size(); j++) {
      // A section header line must contain both "[TEST_RESULTS" and " CONFIG_DATA]"; lines outside
      // such sections are ignored.
      if ((((String)localArrayList.get(j)).contains(str6)) && (((String)localArrayList.get(j)).contains(str7))) {
        // Scan the config data section up to its [END] marker
        for (int k = j + 1; k < localArrayList.size(); k++)
        {
          String str10 = (String)localArrayList.get(k);
          
          if (str10.equals(str8))
          {
            // Resuming the outer loop after [END] keeps lines in the section from being scanned as
            // possible headers again.
            j = k;
            break;
          }
          if (str10.contains("CFG_" + str4.toUpperCase()))
          {
            // The hex suffix after the last '_' of the key is the record id
            String str11 = str10.substring(0, str10.indexOf(str9));
            String str12 = str11.substring(str11.lastIndexOf("_") + 1);
            int m = 0;
            try
            {
              // If the suffix is not hex, the id stays 0 and the chunk is still stored.
              m = Integer.parseInt(str12, 16);
            }
            catch (Exception localException2)
            {
              localException2.printStackTrace();
            }
            String str13 = str10.substring(str10.indexOf(str9) + 1);
            String[] arrayOfString = str13.split(",");
            // When the value holds a comma, only the second field is used, e.g. "x, 4142" gives "
            // 4142".
            if (arrayOfString.length > 1) {
              str13 = arrayOfString[1];
            }
            // A leading space is dropped; an empty value stays empty.
            if (str13.startsWith(" ")) {
              str13 = str13.substring(1);
            }
            // Decode the hex byte string into chars
            char[] arrayOfChar = new char[str13.length() / 2];
            // Each pair of hex digits becomes one char, e.g. "4142" gives 'A','B'; a trailing odd
            // digit is dropped.
            for (int n = 0; n < str13.length(); n += 2) {
              if (n + 2 <= str13.length())
              {
                String str14 = str13.substring(n, n + 2);
                arrayOfChar[(n / 2)] = ((char)Integer.parseInt(str14, 16));
              }
            }
            // The fourth parameter supplies the first TransferChunk argument for every chunk found
            // in this run.
            TransferChunk localTransferChunk = new TransferChunk(i, m, arrayOfChar);
            
            localFlashDataStore.addModule(str1).addSegment(localTransferChunk);
            
            this.logger.logInfo(paramInt1, paramInt2, "Found RP for module: " + str1 + " RP: " + str11 + str9 + str13);
          }
        }
      }
    }
    int k = 0;
    return k;
  }
  
  @Override
  public EcuTask create(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
  {
    return new StoreConfigRPsToStrings(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
  }
  
  @Override
  public String getDescription()
  {
    return "StoreConfigRPsToStrings";
  }
}
