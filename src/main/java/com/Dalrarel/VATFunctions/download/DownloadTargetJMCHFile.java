/*
 * Downloads a list of target files, one per entry of the ArrayValue passed as ecuTaskQueue, each
 * into its own local directory. For each entry, the low flag bits decide whether the remote name
 * is a literal or the current value of a string parameter, and bit 0x100 picks the web service as
 * in DownloadJmchFiles. Entries are processed in order. The method returns 1 at the first failed
 * download or 2 at the first missing parameter, leaving later entries untouched, and 0 when all
 * entries succeed.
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
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class DownloadTargetJMCHFile extends BaseFunction implements EcuTask
{
    /**
     * Source kinds compared against the entry's flag once bit 0x100 is removed; execute acts on
     * SOURCE_LITERAL and SOURCE_PARAM.
     */
    public final static int SOURCE_LITERAL = 0x0;
    public final static int SOURCE_PARAM = 0x1;
    public final static int SOURCE_DIRECT = 0x2;
    public final static int SOURCE_FALLBACK = 0x3;
    public final static int SOURCE_OTHER = 0x4;

    /**
     * Credentials for the JMCH service, held apart from the equal-valued fields in
     * DownloadJmchFiles and, being public and non-final, replaceable from outside.
     */
    public static String adminUser = "adminUser";
    public static String adminPass = "adminPass";

    public DownloadTargetJMCHFile(int callSequence, int callStep, EcuDataHandler ecuTaskQueue, ScratchPad pad, ArrayList<Object> dataMap)
    {
        super(callSequence, callStep, ecuTaskQueue, pad, dataMap);
    }

    public DownloadTargetJMCHFile()
    {
        ;
    }

    @Override
    public int execute(int callSequence, int callStep, EcuDataHandler ecuTaskQueue, ScratchPad pad, ArrayList<Object> dataMap)
    {
        ArrayValue arrayValue = (ArrayValue) ecuTaskQueue;
        for (int n = 0; n < arrayValue.items.size(); n++)
        {
            // Each entry's values are: 0 the flag, 1 the literal file name, 2 the parameter name,
            // 3 the local subpath under directory path 39, and 4 the remote folder, used only by
            // the JMCH service.
            ValueSet valueSet = (ValueSet) arrayValue.items.get(n);
            final long flag = ((IntValue) valueSet.values.get(0)).value;
            String source = "";

            // The 0x100 service bit is masked off here, so only the source kind is compared.
            final long sourceKind = flag & ~0x100L;
            // For example, flag 0x101 gives sourceKind 1, so the name comes from a parameter, and
            // bit 0x100 then routes the download to the WebInterfaceAPI.
            if (sourceKind == DownloadTargetJMCHFile.SOURCE_LITERAL)
            {
                source = ((StringValue) valueSet.values.get(1)).value;
            }
            else if (sourceKind == DownloadTargetJMCHFile.SOURCE_PARAM)
            {
                String paramName = ((StringValue) valueSet.values.get(2)).value;
                StringParameter param = StringParameter.findString(paramName, pad, stringTable, scratchPad);
                if (param == null)
                {
                    logger.log(callSequence, callStep,
                            "Cannot find string parameter: " + paramName);
                    return 2;
                }
                source = param.getCurrentValue();
            }

                // Determine the path to place the target file at.
            String target = ((StringValue) valueSet.values.get(3)).value;
            String filePath = pathNames.getDirectoryPath(39) + target;
            // The directory is created for each entry before its download, even if that download
            // then fails.
            FileUtils.createDirectory(filePath);

            String targetDir = ((StringValue) valueSet.values.get(4)).value;

            if ((flag & 0x100L) != 0x0)
            {
                WebInterfaceAPI webApi = (WebInterfaceAPI) scratchPad.getState(70);
                if (webApi == null)
                {
                    webApi = new WebInterfaceAPI(scratchPad, false);
                }

                int moduleStatus = webApi.downloadFile(source, filePath);
                if (moduleStatus != 0)
                {
                    logger.log(callSequence, callStep, "Error downloading the file " + source + " from techpro download web service, rc " + moduleStatus);
                    return 0x1;
                }
            }
            else
            {
                String[] msgOut = new String[1];

                // State 101 is consulted for every entry; a service built here when the state is
                // empty is not kept, so the next entry builds another.
                JMCHWebServiceAPI webApi = (JMCHWebServiceAPI) scratchPad.getState(101);
                if (webApi == null)
                {
                    webApi = new JMCHWebServiceAPI(scratchPad, false);
                }

                int moduleStatus = webApi.downloadFile(
                        adminUser, adminPass, source, targetDir, filePath, msgOut);
                if (moduleStatus != 0)
                {
                    logger.log(callSequence, callStep,
                            "Error downloading the file " + source +
                            " from jmch download web service, rc " + moduleStatus +
                            " msg " + msgOut[0]);
                    return 0x1;
                }
            }
        }
        return 0;
    }

    @Override
    public EcuTask create(int callSequence, int callStep, EcuDataHandler ecuTaskQueue, ScratchPad pad, ArrayList<Object> dataMap)
    {
        return new DownloadTargetJMCHFile(callSequence, callStep, ecuTaskQueue, pad, dataMap);
    }

    @Override
    public String getDescription()
    {
        return "DownloadTargetJMCHFile";
    }
}
