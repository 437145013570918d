/*
 * PlaybackFileNamer builds the file paths for one debug playback archive. The base name joins the
 * owner's directory path for slot 15, the FileUtils subfolder, a GMT timestamp, the vin, the
 * module name and an optional numbered suffix. The .bin and .zip paths are derived from that base
 * name. generate records the vin and repeats the naming until the zip path equals none already in
 * the given list. The getters return the result of the last run and are null before the first one.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.FileUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

class PlaybackFileNamer
{

    /**
     * Package-visible because SessionRecorder passes primaryNamer.vin back into generate.
     */
    String vin;
    private String timestamp;
    private String label;
    private String baseName;
    private String binPath;

    public String getLabel()
    {
        return label;
    }

    public String getBaseName()
    {
        return baseName;
    }

    public String getBinPath()
    {
        return binPath;
    }

    public String getZipPath()
    {
        return zipPath;
    }

    private String zipPath;

    /**
     * Its vinSource must already be set when generate runs, or building the base name fails.
     */
    final SessionRecorder owner;

    public PlaybackFileNamer(SessionRecorder recorder, String vin)
    {
        owner = recorder;
        this.vin = vin;
    }

    public PlaybackFileNamer(SessionRecorder recorder)
    {
        owner = recorder;
    }

    /**
     * Returns this, so the caller can read the getters straight away; each call overwrites the
     * results of the previous one.
     */
    public PlaybackFileNamer generate(String vin, String moduleName, List<FileName> files)
    {
        this.vin = vin;
        findUniqueName(vin, moduleName, files);
        return this;
    }

    // Repeats with a numbered suffix until the zip path is not already in the list
    private void findUniqueName(String vin, String moduleName, List<FileName> files)
    {

        int count = 0;
        boolean exposeError = false;
        do
        {
            label = moduleName;

            // The timestamp is recomputed on each pass, so a retry can also differ in its time
            // part.
            SimpleDateFormat simpledateformat = new SimpleDateFormat("yyyyMMddHHmmss");
            Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            timestamp = simpledateformat.format(calendar.getTime());

            // count++ tests the old value, so the first pass has no suffix and later passes give
            // "_2", "_3", and so on. For example, on the second pass count is 1, the test fails,
            // and count becomes 2, giving "_2"; "_1" never appears.
            String suffix = count++ == 0 ? "" : "_" + String.valueOf(count);
            baseName = owner.vinSource.getDirectoryPath(15) + FileUtils.getSubfolder() + "\\" + timestamp + "_" + vin + "_" + moduleName + suffix + "_" + "Debug_Playback";
            binPath = baseName + ".bin";
            zipPath = baseName + ".zip";
            // Each "/" in the bin and zip paths becomes "-", while baseName keeps any "/" as it
            // stands.
            binPath = binPath.replaceAll("/", "-");
            zipPath = zipPath.replaceAll("/", "-");

            int i = 0;
            for (int j = 0; j < files.size(); j++)
            {
                // Collision is exact string equality with each listed entry's path.
                if(files.get(j).getPath().equals(zipPath))
                {
                    i = 1;
                    break;
                }
            }

            // The loop ends on the first pass whose zip path collides with no listed path.
            if(i == 0)
                exposeError = true;

        } while (!exposeError);
    }
}
