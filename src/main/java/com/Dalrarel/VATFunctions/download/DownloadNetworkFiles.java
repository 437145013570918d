package com.Dalrarel.VATFunctions.download;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import it.sauronsoftware.ftp4j.FTPAbortedException;
import it.sauronsoftware.ftp4j.FTPClient;
import it.sauronsoftware.ftp4j.FTPDataTransferException;
import it.sauronsoftware.ftp4j.FTPException;
import it.sauronsoftware.ftp4j.FTPIllegalReplyException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

// DownloadNetworkFiles
public class DownloadNetworkFiles extends BaseFunction implements EcuTask
{
    private static final int SLOT_FLAGS = 0;
    private static final int SLOT_FILE_NAME = 1; // array of value sets
    private static final int SLOT_FLAGS_ALT = 0; // int value
    private static final int SLOT_FILE_NAME_ALT = 1; // string value
    private static final int SLOT_DIRECTORY = 2;
    private static final int SLOT_TARGET_PATH = 3;
    private static final int SLOT_HOST = 4;
    private static final int SLOT_USER = 5;
    private static final int SLOT_PASSWORD = 6;
    public static final int FLAG_OVERWRITE = 0x1;
    public static final int FLAG_FTP = 0x2;

    public static final int FLAG_NONE = 0x0;
    public static final int FLAG_DELETE_FIRST = 0x1;

    Hashtable<String, String> fileNames = new Hashtable<String, String>();
    FTPClient ftpClient = new FTPClient();

    public DownloadNetworkFiles(int callSequence, int callStep,
            EcuDataHandler ecuTaskQueue, ScratchPad pad,
            ArrayList<Object> dataMap)
    {
        super(callSequence, callStep, ecuTaskQueue, pad, dataMap);
    }

    public DownloadNetworkFiles()
    {
    }

    @Override
    public int execute(int callSequence, int callStep,
            EcuDataHandler ecuTaskQueue, ScratchPad pad,
            ArrayList<Object> dataMap)
    {
        int mask;
        boolean result = false;
        String fileName;
        String path;

        loadFileNames();

        ArrayValue outerArray = (ArrayValue) ((ValueSet) ecuTaskQueue).values.get(SLOT_FILE_NAME);
            for (int j = 0; j < outerArray.items.size(); j++)
            {
                ValueSet valueSet = (ValueSet) outerArray.items.get(j);
                mask = ((IntValue) valueSet.values.get(SLOT_FLAGS_ALT)).value;
                fileName = ((StringValue) valueSet.values.get(SLOT_FILE_NAME_ALT)).value;
                String directoryName = ((StringValue) valueSet.values.get(SLOT_DIRECTORY)).value;
                String outPath = ((StringValue) valueSet.values.get(SLOT_TARGET_PATH)).value;
                String ftpHost = ((StringValue) valueSet.values.get(SLOT_HOST)).value;
                String ftpUser = ((StringValue) valueSet.values.get(SLOT_USER)).value;
                String ftpPass = ((StringValue) valueSet.values.get(SLOT_PASSWORD)).value;

                if ((mask & FLAG_FTP) > 0)
                {
                    String ftpFileName = findFtpFile(ftpHost, ftpUser,
                            ftpPass, fileName, directoryName);
                    if (ftpFileName == null)
                    {
                        logger.log(callSequence, callStep,
                                "cannot locate ftp target file " + fileName
                                        + " on " + ftpHost);
                    }
                    else
                    {

                        File targetFile = new File(outPath);
                        if (targetFile.exists())
                        {
                            if ((mask & FLAG_DELETE_FIRST) != 0)
                            {
                                while (targetFile.exists())
                                {
                                    targetFile.delete();
                                    System.gc();
                                    try
                                    {
                                        Thread.sleep(100);
                                    }
                                    catch (InterruptedException e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            else
                            {
                                continue;
                            }
                        }
                        if (downloadFtpFile(ftpHost, ftpUser, ftpPass,
                                ftpFileName, directoryName, outPath))
                        {
                            logger.log(callSequence, callStep,
                                    "File successfully transfered via ftp "
                                            + ftpFileName + " to " + outPath);
                            result = true;
                            fileNames.remove(ftpHost + directoryName
                                    + fileName);
                            fileNames.put(ftpHost + directoryName + fileName,
                                    ftpFileName);
                        }
                    }
                }
                else
                {
                    if (!directoryName.endsWith("\\"))
                        directoryName += "\\";

                    ArrayList<String> files = FileUtils.listFiles(directoryName,
                            fileName);
                    path = null;
                    for (int i = 0; i < files.size(); i++)
                    {
                        path = directoryName + files.get(i);
                        String prevName = fileNames.get(directoryName
                                + fileName);
                        if (prevName != null
                                && prevName.compareTo(path) == 0)
                        {
                            // skip the file that was taken last time
                            path = null;
                        }
                        else
                        {
                            break;
                        }
                    }

                    if (path == null)
                    {
                        logger.log(callSequence, callStep,
                                "No updates found for " + directoryName
                                        + fileName);
                    }
                    else
                    {
                        File sourceFile = new File(path);
                        if (!sourceFile.exists())
                        {
                            logger.log(callSequence, callStep,
                                    "Can't find source file: " + path);
                        }
                        else
                        {

                            File targetFile = new File(outPath);
                            if (targetFile.exists())
                            {
                                if ((mask & FLAG_DELETE_FIRST) != 0)
                                {
                                    while (targetFile.exists())
                                    {
                                        targetFile.delete();
                                        System.gc();
                                        try
                                        {
                                            Thread.sleep(100);
                                        }
                                        catch (InterruptedException e)
                                        {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                                else
                                {
                                    continue;
                                }
                            }
                            try
                            {
                                FileUtils.copyFile(sourceFile, new File(outPath));
                            }
                            catch (FileNotFoundException e)
                            {
                                logger.log(callSequence, callStep,
                                        "Error copying source file " + path
                                                + " to " + outPath);
                                e.printStackTrace();
                            }
                            catch (IOException e)
                            {
                                logger.log(callSequence, callStep,
                                        "Error copying source file " + path
                                                + " to " + outPath);
                                e.printStackTrace();
                            }
                            result = true;
                            fileNames.remove(directoryName + fileName);
                            fileNames.put(directoryName + fileName, path);
                        }
                    }
                }
            }

        saveFileNames();
        return result ? 1 : 0;
    }

    private void saveFileNames()
    {
        if (fileNames.size() == 0)
        {
            return;
        }
        String data = "";
        Enumeration<String> nameList = fileNames.keys();
        while (nameList.hasMoreElements())
        {
            String key = nameList.nextElement();
            String value = fileNames.get(key);
            data += key + "=" + value + '\u0001';
        }

        File oldFile = new File(pathNames.getDirectoryPath(23)
                + "networkfiles.txt");
        while (oldFile.exists())
        {
            oldFile.delete();
            System.gc();
            try
            {
                Thread.sleep(100);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        try
        {
            FileUtils.writeFile(
                    data.getBytes(),
                    pathNames.getDirectoryPath(23)
                            + "networkfiles.txt");
        }
        catch (IOException e)
        {
            logger.log(id, line,
                    "Error saving previous network file names");
            e.printStackTrace();
        }
    }

    private void loadFileNames()
    {
        fileNames.clear();
        ArrayList<String> fileList = new ArrayList<String>();
        FileUtils.readLines(pathNames.getDirectoryPath(23)
                + "networkfiles.txt", fileList, 100);
        if (fileList.size() > 0)
        {
            String[] entries = fileList.get(0).split("\u0001");
            for (int i = 0; i < entries.length; i++)
            {
                String item = entries[i];
                String[] parts = item.split("=");
                if (parts.length == 2)
                {
                    fileNames.put(parts[0], parts[1]);
                }
            }

        }
    }

    private String findFtpFile(String host, String user, String password,
                               String filter, String directory)
    {
        String[] listNames = null;

        try
        {
            ftpClient.connect(host);
            ftpClient.login(user, password);
            ftpClient.changeDirectory(directory);

            listNames = ftpClient.listNames();
            ftpClient.disconnect(true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
            try
            {
                ftpClient.disconnect(false);
            }
            catch (Exception ex)
            {
            }
            return null;
        }

        if (listNames == null)
            return null;

        String prev = null;
        for (int i = 0; i < listNames.length; i++)
        {
            String fileName = listNames[i];
            if (fileName.contains(filter))
            {
                String prevName = fileNames.get(host + directory
                        + filter);
                if (prevName == null)
                {
                    return fileName;
                }
                else if (fileName.compareTo(prevName) != 0)
                    return fileName;
            }
        }
        return null;
    }

    private boolean downloadFtpFile(String host, String user, String password,
                                    String filter, String directory, String outPath)
    {
        try
        {
            ftpClient.connect(host);
            ftpClient.login(user, password);
            ftpClient.changeDirectory(directory);

            ftpClient.download(filter, new File(outPath));

            ftpClient.disconnect(true);
            return true;

        }
        catch (IllegalStateException e)
        {
            e.printStackTrace();
            logger.log(id, line,
                    "Exception downloading file: " + filter);
            return false;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            logger.log(id, line,
                    "Exception downloading file: " + filter);
            return false;
        }
        catch (FTPIllegalReplyException e)
        {
            e.printStackTrace();
            logger.log(id, line,
                    "Exception downloading file: " + filter);
            return false;
        }
        catch (FTPException e)
        {
            e.printStackTrace();
            logger.log(id, line,
                    "Exception downloading file: " + filter);
            return false;
        }
        catch (FTPDataTransferException e)
        {
            e.printStackTrace();
            logger.log(id, line,
                    "Exception downloading file: " + filter);
            return false;
        }
        catch (FTPAbortedException e)
        {
            e.printStackTrace();
            logger.log(id, line,
                    "Exception downloading file: " + filter);
            return false;
        }
        finally
        {
            // disconnect throws when the client is not connected (after a successful download)
            try
            {
                ftpClient.disconnect(false);
            }
            catch (Exception e)
            {
            }
        }
    }

    @Override
    public EcuTask create(int callSequence, int callStep,
            EcuDataHandler ecuTaskQueue, ScratchPad pad,
            ArrayList<Object> dataMap)
    {
        return new DownloadNetworkFiles(callSequence, callStep, ecuTaskQueue,
                pad, dataMap);
    }

    @Override
    public String getDescription()
    {
        return "DownloadNetworkFiles";
    }
}
