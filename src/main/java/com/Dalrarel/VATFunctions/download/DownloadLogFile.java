/*
 * Fetches a single log file whose base name is either the current VIN or the value of a named
 * string parameter. execute builds the destination directory first, optionally adding a time stamp
 * folder. It then derives an upper-case .LOG name and a lower-case .log name, and asks one of two
 * web services for the upper-case name, retrying with the lower-case one only if that fails. Flag
 * bit 0x100 picks the service as in DownloadJmchFiles, whose credentials and LOG_FILES_DIR folder
 * are reused. It returns 0 on success, 1 when both names fail and 2 when no base name is
 * available.
 */
package com.Dalrarel.VATFunctions.download;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.WebInterface.JMCHWebServiceAPI;
import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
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

public class DownloadLogFile extends BaseFunction implements EcuTask
{
    private final static int SLOT_FLAGS           = 0; // IntValue containing flag bits
    private final static int SLOT_PARAM           = 1; // StringValue containing parameter name
    private final static int SLOT_FILE_NAME       = 2; // StringValue containing destination file path
    private final static int FLAG_NAME_FROM_PARAM = 1; // take the log name from the parameter instead of the VIN
    private final static int FLAG_TIME_STAMP      = 2; // append a time stamp folder to the destination path

    public DownloadLogFile(int callSequence, int callStep, EcuDataHandler ecuTaskQueue, ScratchPad pad, ArrayList<Object> dataMap)
    {
        super(callSequence, callStep,ecuTaskQueue, pad,  dataMap);
    }

    public DownloadLogFile()
    {
        ;
    }

    @Override
    public int execute(int callSequence, int callStep, EcuDataHandler ecuTaskQueue, ScratchPad pad, ArrayList<Object> dataMap)
    {
        int mask = ((IntValue) ((ValueSet) ecuTaskQueue).values.get(SLOT_FLAGS)).value;
        String target = ((StringValue) ((ValueSet) ecuTaskQueue).values.get(SLOT_FILE_NAME)).value;
        String filePath = pathNames.getDirectoryPath(39) + target;
        // For example, target Logs with FLAG_TIME_STAMP set gives directory path 39, then Logs,
        // then a backslash and the time stamp; without the flag the stamp folder is left off.
        if ((mask & FLAG_TIME_STAMP) > 0)
        {
            filePath += "\\" + FileUtils.getTimeStamp();
        }
        // The directory is created before the name lookup, so it exists even when the method
        // returns 2 below.
        FileUtils.createDirectory(filePath);

        // Both spellings are built so the download can fall back from one to the other; for
        // example, VIN ABC123 gives ABC123.LOG and ABC123.log.
        String logFileName = "";
        String logFileName2 = "";
        // With FLAG_NAME_FROM_PARAM clear, the VIN in scratch pad state 17 supplies the name; with
        // it set, the parameter named in SLOT_PARAM does, searched through pad, stringTable and
        // scratchPad.
        if ((mask & FLAG_NAME_FROM_PARAM) == 0)
        {
            VinData vin = (VinData) scratchPad.getState(17);
            if (vin == null)
            {
                logger.log(callSequence, callStep, "No vin available for log file lookup");
                return 2;
            }
            logFileName = vin.vin + ".LOG";
            logFileName2 = vin.vin + ".log";
        }
        else
        {
            String paramName = ((StringValue) ((ValueSet) ecuTaskQueue).values.get(SLOT_PARAM)).value;
            StringParameter param = StringParameter.findString(paramName,
                                                 pad,
                                                 stringTable,
                                                 scratchPad);
            if (param == null)
            {
                logger.log(callSequence,
                                  callStep,
                                  "Parameter: " + paramName + " does not exist, no name available for log file lookup");
                return 2;
            }
            logFileName = param.getCurrentValue() + ".LOG";
            logFileName2 = param.getCurrentValue() + ".log";
        }

        // Bit 0x100 selects the WebInterfaceAPI in state 70; otherwise the JMCHWebServiceAPI in
        // state 101 is used, and either one is built fresh when its state is empty.
        if ((mask & 0x100) != 0x0)
        {
                // Try the upper-case name first, then the lower-case one.
            WebInterfaceAPI webApi = (WebInterfaceAPI) scratchPad.getState(70);
            if (webApi == null)
            {
                webApi = new WebInterfaceAPI(scratchPad, false);
            }
            int moduleStatus = webApi.downloadFile(logFileName, filePath);
            if (moduleStatus != 0)
            {
                moduleStatus = webApi.downloadFile(logFileName2, filePath);
                if (moduleStatus != 0)
                {
                    logger.log(callSequence, callStep, "Error downloading log file: " + logFileName + " rc: " + moduleStatus);
                    return 0x1;
                }
            }
        }
        else
        {
            String[] msgOut = new String[1];

            JMCHWebServiceAPI webApi = (JMCHWebServiceAPI) scratchPad.getState(101);
            if (webApi == null)
            {
                webApi = new JMCHWebServiceAPI(scratchPad, false);
            }

            // On failure, only the retry's message, msgOut2, is logged, together with the retry's
            // return code.
            int moduleStatus = webApi.downloadFile(DownloadJmchFiles.adminUser, DownloadJmchFiles.adminPass, logFileName, DownloadJmchFiles.LOG_FILES_DIR, filePath, msgOut);
            if (moduleStatus != 0)
            {
                String[] msgOut2 = new String[1];
                moduleStatus = webApi.downloadFile(DownloadJmchFiles.adminUser, DownloadJmchFiles.adminPass, logFileName2, DownloadJmchFiles.LOG_FILES_DIR, filePath, msgOut2);
                if (moduleStatus != 0)
                {
                    logger.log(callSequence,
                                      callStep,
                                      "Error downloading jmch log file: " + logFileName + " rc: " + moduleStatus +
                            " message: " + msgOut2[0]);
                    return 0x1;
                }
            }
        }
        // Reached only after one of the two names has downloaded through the chosen service.
        return 0;
    }

    @Override
    public EcuTask create(int callSequence, int callStep,
                                        EcuDataHandler ecuTaskQueue,
                                        ScratchPad pad,
                                        ArrayList<Object> dataMap)
    {
        return new DownloadLogFile(callSequence, callStep,
                                                               ecuTaskQueue, pad,
                                                                 dataMap);
    }

    @Override
    public String getDescription()
    {
        return "DownloadLogFile";
    }

}
