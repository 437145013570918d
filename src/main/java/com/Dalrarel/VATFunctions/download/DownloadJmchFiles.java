/*
 * Downloads every file listed for one flash module into a local directory. execute reads the
 * flags, the target subpath and the module name from the ValueSet passed as ecuTaskQueue. It looks
 * the module up in the FlashDataStore, then fetches the module's files in index order through one
 * of two web services, chosen by flag bit 0x100. It returns 0 when all files arrive, 1 at the
 * first failed download, 2 when no FlashDataStore is held and 3 when the module is unknown.
 * DownloadLogFile also reads the static credentials and folder names.
 */
package com.Dalrarel.VATFunctions.download;

import com.Dalrarel.Kernel.WebInterface.JMCHWebServiceAPI;
import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.VCI.flash2.FlashConstants;
import com.Dalrarel.VATFunctions.VCI.flash2.FlashDataStore;
import com.Dalrarel.VATFunctions.VCI.flash2.FlashModule;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class DownloadJmchFiles extends BaseFunction implements FlashConstants,
                       EcuTask
{
    /**
     * Indexes into the ValueSet's values list: slot_flags holds the bit mask,
     * slot_target_file_path a subpath appended to directory path 39, and slot_module the module
     * name.
     */
    private final static int slot_flags = 0;              // IntValue
    private final static int slot_target_file_path = 1;
    private final static int slot_module = 2;           // string value

    /**
     * Remote folder names passed to the JMCH service: LOG_FILES_DIR is used by DownloadLogFile,
     * FLASH_FILES_DIR by this class.
     */
    public final static String LOG_FILES_DIR = "LogFiles";
    public final static String FLASH_FILES_DIR = "FlashFiles";

    private final static int SLOT_MODULE_STATUS = 0;

    /**
     * Public and non-final, so any class can replace them; both are passed on every JMCH download
     * made here and in DownloadLogFile.
     */
    public static String adminUser = "adminUser";
    public static String adminPass = "adminPass";

    String logName = "log";

    public DownloadJmchFiles(int callSequence, int callStep, EcuDataHandler ecuTaskQueue, ScratchPad pad, ArrayList<Object> dataMap)
    {
        super(callSequence, callStep,ecuTaskQueue, pad,  dataMap);
    }

    public DownloadJmchFiles()
    {
        ;
    }


    @Override
    public int execute(int callSequence, int callStep, EcuDataHandler ecuTaskQueue, ScratchPad pad, ArrayList<Object> dataMap)
    {
        int flags = ((IntValue)((ValueSet)ecuTaskQueue).values.get(slot_flags)).value;
        FlashDataStore flashDataStore = (FlashDataStore)stringTable.getState(22);

        if(flashDataStore == null)
        {
            logger.log(callSequence, callStep, "Missing scratchpad data SPFlashDataCommon");
            return 2;
        }

        FlashModule flashModule = flashDataStore.getModule(((StringValue)((ValueSet)ecuTaskQueue).values.get(slot_module)).value);
        if(flashModule == null)
        {
            logger.log(callSequence, callStep, "Init flash xml did not find this module: " + ((StringValue)((ValueSet)ecuTaskQueue).values.get(slot_module)).value);
            return 3;
        }

            // Determine the path to place the downloaded files at.
        String filePath = pathNames.getDirectoryPath(39) + ((StringValue)((ValueSet)ecuTaskQueue).values.get(slot_target_file_path)).value;

        // scratchPad is reassigned from dataMap element 1 before the service lookups below, so the
        // ScratchPad passed as pad is not used for them.
        scratchPad = (ScratchPad) dataMap.get(1);
        // With bit 0x100 set, for example flags 0x101, the WebInterfaceAPI held in state 70 is
        // used; otherwise, for example flags 0x001, the JMCHWebServiceAPI in state 101 is used. A
        // service built here because the state is empty is not stored back.
        if((flags & 0x100) != 0x0)
        {
            WebInterfaceAPI webApi = (WebInterfaceAPI) scratchPad.getState(70);
            if(webApi == null)
            {
                webApi = new WebInterfaceAPI(scratchPad, false);
            }
            for(int i=0; i < flashModule.getFileCount(); i++)
            {
                String fileName = flashModule.getFileName(i);
                // The loop returns on the first non-zero code, so later files are not attempted
                // and nothing already fetched is removed here.
                int moduleStatus = webApi.downloadFile(fileName, filePath);
                if(moduleStatus != 0)
                {
                    logger.log(callSequence, callStep, "Error downloading the file " + fileName + " from Techpro download web service, rc " + moduleStatus);
                    return 0x1;
                }
            }
        }
        else
        {
            JMCHWebServiceAPI webApi = (JMCHWebServiceAPI) scratchPad.getState(101);
            if(webApi == null)
            {
                webApi = new JMCHWebServiceAPI(scratchPad, false);
            }

            for(int i=0; i < flashModule.getFileCount(); i++)
            {
                String fileName = flashModule.getFileName(i);
                // One-element array the service may fill with a message, which is logged on
                // failure.
                String[] msgOut = new String[1];
                int moduleStatus = webApi.downloadFile(adminUser, adminPass, fileName, FLASH_FILES_DIR, filePath, msgOut);
                if(moduleStatus != 0)
                {
                    logger.log(callSequence, callStep, "Error downloading the file " + fileName + " from jmch download web service, rc " + moduleStatus + " msg " + msgOut[0]);
                    return 0x1;
                }
            }
        }
        return 0;
    }

    @Override
    public EcuTask create(int callSequence, int callStep,
                                        EcuDataHandler ecuTaskQueue, ScratchPad pad,
                                        ArrayList<Object> dataMap)
    {
        return (EcuTask) new DownloadJmchFiles(callSequence, callStep,
                                                               ecuTaskQueue, pad,
                                                               dataMap);
    }

    @Override
    public String getDescription()
    {
        return "DownloadJMCHFiles";
    }

}
