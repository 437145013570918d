/*
 * Runs a background loop that uploads the XML files in directory 26 and deletes each one after it
 * has been sent. One instance is kept in scratchpad state 68: the constructor fills that slot and
 * create checks it. execute reads an enable value and an interval in seconds. An enable value of 0
 * starts the loop thread and 1 sets idle, so the loop ends after its current sleep; nothing
 * happens at all when config 47 is above zero. Each file goes to the web API first and to FTP if
 * that fails.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class UploadManager extends BaseFunction implements EcuDataHandler, EcuTask
{
    private static final int ENABLE_OFF = 0;
    private static final int ENABLE_ON = 1;

    com.Dalrarel.VCI.Hardware.BaseHardware hardware = null;
    /**
     * Rewritten by every execute and read by the loop at each sleep, so a running loop picks up a
     * new interval.
     */
    int intervalSeconds = 60;
    String fileName;
    /**
     * The loop runs only while this is false.
     */
    boolean idle = true;
    Thread uploadThread = null;
    /**
     * A single client is reused for every FTP upload.
     */
    FTPClient ftpClient = new FTPClient();
    WebInterfaceAPI webApi = null;

    @Override
    public int getMode()
    {
        return 130;
    }

    @Override
    public String getName()
    {
        return getDescription();
    }

    @Override
    public String getDescription()
    {
        return "ManageUploadThread";
    }

    public UploadManager()
    {
    }

    public UploadManager(int machNum, int opcodeLocation, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        super(machNum, opcodeLocation, dataInput, scratchpad, fixupOffset);
        // Registers this instance so that later create calls return it instead of building
        // another.
        scratchPad.addState(this, 68);
    }

    @Override
    public EcuTask create(int machNum, int opcodeLocation, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        // The lookup uses the scratchpad at entry 1 of fixupOffset, not the scratchpad argument.
        scratchPad = (ScratchPad)fixupOffset.get(1);
        final UploadManager instance = (UploadManager) scratchPad.getState(68);

        return instance == null ? new UploadManager(machNum, opcodeLocation, dataInput, scratchpad, fixupOffset) : instance;
    }

    /**
     * Start or stop the upload thread.
     *
     */
    @Override
    public int execute(int machNum, int opcodeLocation, EcuDataHandler dataInput, ScratchPad scratchpad, ArrayList<Object> fixupOffset)
    {
        if( globalSettings.getConfigValue(47) > 0 )
        {
            return 0;
        }

        scratchPad = (ScratchPad)fixupOffset.get(1);
        final int enable;
        enable = ((IntValue)((ValueSet)dataInput).values.get(0)).value;
        intervalSeconds = ((IntValue)((ValueSet)dataInput).values.get(1)).value;

        webApi = (WebInterfaceAPI)scratchPad.getState(70);
        if (webApi == null)
        {
            webApi = new WebInterfaceAPI(scratchPad, false);
        }

        // A new thread is built only when none exists or the last one has ended; a thread that is
        // running or sleeping is kept.
        if(uploadThread == null || uploadThread.getState() == Thread.State.TERMINATED)
        {
            uploadThread = new UploadLoopThread(this);
        }

        // Start happens only from idle. For example, with calls of 0, 1, 0 in quick succession,
        // the first starts the thread and the second sets idle. The third finds that thread not
        // NEW, so it starts nothing, but the old loop sees idle false after its sleep and keeps
        // running.
        if(enable == ENABLE_OFF && idle)
        {
            idle = false;
            if(uploadThread.getState() == Thread.State.NEW)
            {
                uploadThread.start();
            }
        }
        else if(enable == ENABLE_ON)
        {
            idle = true;
        }

        return 0;
    }

    void runUploadLoop()
    {
        // idle is written by execute on another thread and read here at the top of each pass.
        while(!idle)
        {
            int idx;
            // Retrieve the list of log files.
            ArrayList<String> logList = com.Dalrarel.Kernel.FileUtils.listFiles( pathNames.getDirectoryPath(26), ".xml");
            // Only the first file is sent on each pass.
            idx = 0;
            // With no files in the directory, nothing is sent and the loop only sleeps.
            if (idx < logList.size())
            {
                if (submitFile( pathNames.getDirectoryPath(26) + logList.get(idx)) )
                {
                    File file = new File( pathNames.getDirectoryPath(26) + logList.get(idx));
                    // Deletion is retried once after a GC if it fails. If submission failed, the
                    // file is kept and tried again on the next pass.
                    if( !file.delete() )
                    {
                        System.gc();
                        file.delete();
                    }
                }
            }

            try
            {
                // The long multiply keeps large intervals from overflowing; for example, 60 gives
                // 60000 ms. An interval of 0 makes the loop run again without pausing.
                Thread.sleep(intervalSeconds * 1000L);
            }
            catch(InterruptedException e)
            {
            }
        }
    }

    private boolean submitFile( String fileName )
    {
        // A return value of 0 from uploadLogFile counts as success; otherwise the file goes by FTP.
        if (webApi.uploadLogFile("customer", com.Dalrarel.Kernel.FileUtils.getDeviceId(scratchPad), fileName) == 0)
        {
            return true;
        }
        return ftpUpload(fileName);
    }

    private boolean ftpUpload( String fileName )
    {
        // The server comes from the sFtpServer property, with a built-in default when that
        // property is absent.
        final String server = appConfig.properties[0].getProperty("sFtpServer", "203.0.113.10");
        final String user = "<FTP_USER>";
        final String password = "<FTP_PASSWORD>";
        final String pathName = "/DataLogs/Customer/IncomingLogs";

        try
        {
            // connect, login, changeDirectory and upload run in order. The first failure jumps to
            // its catch, and the method returns false.
            ftpClient.connect(server);
            ftpClient.login(user, password);
            ftpClient.changeDirectory(pathName);

            ftpClient.upload(new File(fileName));
            // Passing true sends QUIT before the connection is closed.
            ftpClient.disconnect(true);

            return true;
        }
        catch(IllegalStateException e)
        {
            e.printStackTrace();
            logger.logError(id, line, "Exception uploading file: " + fileName);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            logger.logError(id, line, "Exception uploading file: " + fileName);
        }
        catch(FTPIllegalReplyException e)
        {
            e.printStackTrace();
            logger.logError(id, line, "Exception uploading file: " + fileName);
        }
        catch(FTPException e)
        {
            e.printStackTrace();
            logger.logError(id, line, "Exception uploading file: " + fileName);
        }
        catch(FTPDataTransferException e)
        {
            e.printStackTrace();
            logger.logError(id, line, "Exception uploading file: " + fileName);
        }
        catch(FTPAbortedException e)
        {
            e.printStackTrace();
            logger.logError(id, line, "Exception uploading file: " + fileName);
        }
        finally
        {
            // After a failure this drops the link without QUIT, so the shared client can connect
            // again on the next upload.
            if (ftpClient.isConnected())
            {
                try
                {
                    ftpClient.disconnect(false);
                }
                catch(Exception e)
                {
                }
            }
        }

        return false;
    }
}
