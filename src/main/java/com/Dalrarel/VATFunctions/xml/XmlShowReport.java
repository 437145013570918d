/*
 * Prepares report output files, then either opens an existing report with the system's default
 * handler or copies images and transforms the report. Execute first replaces file 63 with a copy
 * of file 62. It then scans the entries read from the resolved file for quoted .png names and
 * copies each one from directory 10 to directory 21, and copies directory 34 into directory 21.
 * Only after all of these copies does it return a prior error code. Otherwise it dispatches on the
 * mode read at construction.
 */
package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class XmlShowReport extends XmlFunctionBase implements ReportLabels, EcuTask {
    public static final int TARGET_BROWSER = 0;
    public static final int TARGET_IMAGE = 1;
    private static final int MODE_LAUNCH_BROWSER = 0;
    private static final int MODE_COPY_IMAGES = 1;
    private static final int MODE_REPORT_FILE = 2;
    private static final int MODE_OTHER = 3;

    private String reportName;
    private String dateFormat;
    private String fileName;
    private int mode;
    private VinData info;

    public XmlShowReport() {

    }

    /**
     * The value set must hold at least three values: the mode int at index 0, then the report name
     * and date format strings at indexes 1 and 2.
     */
    public XmlShowReport(int messageNumber, int moduleNumber, EcuDataHandler data, ScratchPad params,
            ArrayList<Object> mods) {
        super(messageNumber, moduleNumber, data, params, mods);
        ValueSet subset = (ValueSet) data;
        this.mode = ((IntValue) subset.values.get(0)).value;
        this.reportName = ((StringValue) subset.values.get(1)).value;
        this.dateFormat = ((StringValue) subset.values.get(2)).value;
        // The vehicle data is read from scratch-pad state 17 once, here; only the image-copy
        // branch uses its vin.
        this.info = (VinData) this.scratchPad.getState(17);
        // With exactly three values (mode, name, format), fileName falls back to reportName.
        if (3 < subset.values.size())
            this.fileName = ((StringValue) subset.values.get(3)).value;
        else
            this.fileName = this.reportName;

    }

    /*
     * (non-Javadoc)
     *
     * @see EcuTask#create(int, int, EcuDataHandler, ScratchPad,
     * java.util.ArrayList)
     */
    @Override
    public EcuTask create(int messageNumber, int moduleNumber, EcuDataHandler data, ScratchPad params,
            ArrayList<Object> mods) {
        return new XmlShowReport(messageNumber, moduleNumber, data, params, mods);
    }

    /*
     * (non-Javadoc)
     *
     * @see EcuTask#execute(int, int, EcuDataHandler, ScratchPad,
     * java.util.ArrayList)
     */
    @Override
    public int execute(int messageNumber, int moduleNumber, EcuDataHandler data, ScratchPad params,
            ArrayList<Object> mods) {
        try {
            // The target is deleted and deletion retried once before copying; if the file stays
            // locked the copy fails and is reported.
            File docFile1 = new File(this.pathNames.getFilePath(63));
            docFile1.delete();
            if (docFile1.exists()) {
                // Requests a garbage collection so that unreachable streams still holding the file
                // may release it before the second delete.
                System.gc();
                docFile1.delete();
            }
            File docFile2 = new File(this.pathNames.getFilePath(62));
            // Copy failures are only printed, and execution goes on to the image scan.
            FileUtils.copyFile(docFile2, docFile1);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (IOException e) {

            e.printStackTrace();
        }
        ArrayList<Object> stylesheets = new ArrayList<Object>();
        // Each collected entry is treated as a line of text from the resolved file and is searched
        // for image references.
        FileUtils.listFiles(FileUtils.resolvePath(this.scratchPad, this.pathNames, this.fileName), stylesheets,
                10000);
        for (int i = 0; i < stylesheets.size(); i++) {
            if (((String) stylesheets.get(i)).contains(".png")) {
                String file = (String) stylesheets.get(i);
                int j = file.indexOf(".png");
                // Only the first .png on an entry is handled. Example: for url('logo.png'), j
                // starts at 8 and k is 12; the walk back stops at the quote at 4, so substring(5,
                // 12) gives logo.png.
                int k = j + 4;
                // Walk back to the single quote that opens the image name
                for (; j >= 0 && file.charAt(j) != '\''; j--)
                    ;
                // Skips an entry that has no single quote before the extension.
                if (j < 0)
                    continue;
                String file2 = file.substring(j + 1, k);
                try {
                    File docFile1 = new File(this.pathNames.getDirectoryPath(21) + file2);
                    docFile1.delete();
                    if (docFile1.exists()) {
                        System.gc();
                        docFile1.delete();
                    }
                    File docFile2 = new File(this.pathNames.getDirectoryPath(10) + file2);
                    FileUtils.copyFile(docFile2, docFile1);
                } catch (FileNotFoundException e) {

                    e.printStackTrace();
                } catch (IOException e) {

                    e.printStackTrace();
                }
            }
        }
        FileUtils.copyByExtension(this.pathNames.getDirectoryPath(34), null, this.pathNames.getDirectoryPath(21));

        // All the copies above run before this check, so they still happen when an earlier step
        // has set an error code.
        if (this.errorCode != 0)
            return this.errorCode;

        // Only modes 0 and 1 are handled; any other value, including MODE_REPORT_FILE and
        // MODE_OTHER, returns 2.
        if (this.mode == XmlShowReport.MODE_LAUNCH_BROWSER) {
            int result = 0;
            File f = new File(report.reportName);
            if (f.exists()) {
                try {
                    // rundll32 with url.dll's FileProtocolHandler opens the path with the Windows
                    // default handler for its type; any exception while launching makes the result
                    // 1.
                    Runtime.getRuntime()
                            .exec("rundll32 url.dll,FileProtocolHandler " + report.reportName);
                } catch (Exception e) {
                    result = 1;
                }
            } else {
                logger.log(messageNumber, moduleNumber, "XML report file doesn't exist. Not launching browser. File: " + report.reportName);
            }
            // A missing file is only logged, so the result is still 0 in that case.
            return result;
        } else if (this.mode == XmlShowReport.MODE_COPY_IMAGES) {
            SimpleDateFormat df = new SimpleDateFormat(this.dateFormat);
            // The suffix is an underscore, the VIN, another underscore and the current time in the
            // configured pattern. This local is separate from the field this.fileName, which is
            // passed after it.
            String fileName = "_" + this.info.vin + "_" + df.format(new Date());
            // Copy the images by type
            FileUtils.copyByExtension(this.pathNames.getDirectoryPath(20), ".gif", this.pathNames.getDirectoryPath(22));
            FileUtils.copyByExtension(this.pathNames.getDirectoryPath(20), ".jpg", this.pathNames.getDirectoryPath(22));
            FileUtils.copyByExtension(this.pathNames.getDirectoryPath(20), ".jpeg", this.pathNames.getDirectoryPath(22));
            FileUtils.copyByExtension(this.pathNames.getDirectoryPath(20), ".png", this.pathNames.getDirectoryPath(22));
            // The transform's status becomes this task's result.
            return report.transformAndOpen(this.scratchPad, messageNumber, moduleNumber, logger, pathNames,
                    this.reportName, fileName, this.fileName);
        } else {
            return 2;
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see EcuTask#getDescription()
     */
    @Override
    public String getDescription() {
        return "XMLShowReport";
    }

}
