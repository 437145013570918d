/*
 * Checks a download web service for an update manifest and, when an update is called for, runs it
 * on a DownloadUpdateThread. create hands out one shared instance kept in scratch pad state 71, so
 * running, completed and the cached manifest persist between calls to execute. Each execute either
 * reports a pending or finished run, or it fetches the file list, picks the manifest by name,
 * downloads it to Manifest.xml and parses it. Results use the RESULT_ constants.
 */
package com.Dalrarel.VATFunctions.download;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.functions3.VersionManifest;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class DownloadUpdate
    extends BaseFunction implements EcuDataHandler, EcuTask
{
  public static final int RESULT_OK = 0;
  public static final int RESULT_RUNNING = 1;
  public static final int RESULT_RETRY = 2;
  public static final int RESULT_ERROR = 3;
  public static final int RESULT_COMPLETE = 4;
  /**
   * running is set just before the worker starts and makes execute and getStatus report
   * RESULT_RUNNING; completed makes the next execute return RESULT_COMPLETE once.
   */
  boolean running = false;
  boolean active = false;
  boolean completed = false;
  Thread worker = null;
  VersionManifest manifest = null;
  WebInterfaceAPI webApi = null;
  public boolean ready = false;
  BinaryFileWriter fileWriter;
  public DownloadUpdate(int callSequence, int callStep,
                        EcuDataHandler ecuTaskQueue, ScratchPad pad,
                        ArrayList<Object> dataMap)
  {
    super(callSequence, callStep, ecuTaskQueue, pad, dataMap);
  }

  public DownloadUpdate()
  {
  }

  /**
   * running outranks completed, so a run that has both flags set reports RESULT_RUNNING; unlike
   * execute, reading the status does not clear completed.
   */
  public int getStatus()
  {
    if (running)
    {
      return RESULT_RUNNING;
    }
    else if (completed)
    {
      return RESULT_COMPLETE;
    }
    return RESULT_OK;
  }

  @Override
  public boolean isComplete()
  {
    return false;
  }

  @Override
  public int execute(int callSequence, int callStep,
                    EcuDataHandler ecuTaskQueue, ScratchPad pad,
                    ArrayList<Object> dataMap)
  {
    if (manifest == null)
    {
      manifest = new VersionManifest(scratchPad);
    }
    if (running)
    {
      return RESULT_RUNNING;
    }
    if (completed)
    {
      completed = false;
      return RESULT_COMPLETE;
    }
    // Reassigned from dataMap element 1 after the manifest is built, so VersionManifest receives
    // the scratch pad that was held before this call.
    scratchPad = (ScratchPad) dataMap.get(1);

    fileWriter = (BinaryFileWriter) scratchPad.getState(53);
    if (fileWriter == null)
    {
      fileWriter = new BinaryFileWriter(scratchPad);
    }
    webApi = (WebInterfaceAPI) scratchPad.getState(70);
    if (webApi == null)
    {
      webApi = new WebInterfaceAPI(scratchPad, false);
    }
    ArrayList<String> fileList = webApi.getFileList();
    if (fileList == null)
    {
      logger.log(callSequence, callStep,
                        "Error retreiving file list from download web service.");
      return RESULT_ERROR;
    }
    String name = "SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO";
    String key = "ManifestFile";
    String[] result = new String[1];
    String manifestFileMatch = "Manifest";
    // A return of 0 means the registry value was read, and its text replaces the default match
    // text Manifest.
    if (fileWriter.getRegKeyString(2, name, key, result) == 0)
    {
      manifestFileMatch = result[0];
    }
    String manifestFileName = null;
    // The first listed name containing both the match text and .xml anywhere is used; for example,
    // from Tools.zip, Manifest_A.xml and Manifest_B.xml it takes Manifest_A.xml.
    for (int i = 0; i < fileList.size(); i++)
    {
      if (fileList.get(i).contains(manifestFileMatch) &&
          fileList.get(i).contains(".xml"))
      {
        manifestFileName = fileList.get(i);
        break;
      }
    }
    if (manifestFileName == null)
    {
      logger.log(callSequence, callStep,
                        "No manifest file found on web service server.");
      return RESULT_ERROR;
    }
    // The manifest is saved as Manifest.xml in directory path 16, whatever its name on the server.
    String destFile = pathNames.getDirectoryPath(16) + "Manifest.xml";
    if (webApi.downloadFile(manifestFileName, destFile) !=
        0x0)
    {
      logger.log(callSequence, callStep,
                        "Error downloading manifest from download web service.");
      return RESULT_ERROR;
    }
    if (manifest.readManifest(destFile) !=
        0x0)
    {
      logger.log(callSequence, callStep,
                        "Error reading manifest from download web service.");
      return RESULT_ERROR;
    }
    if (isUpdateNeeded())
    {
      // running is set before start, so a call arriving while the thread begins already sees
      // RESULT_RUNNING.
      worker = new DownloadUpdateThread(this);
      running = true;
      worker.start();
      return RESULT_RUNNING;
    }
    return RESULT_OK;
  }

  private boolean isUpdateNeeded()
  {
    return false;
  }

  void runUpdate()
  {
  }

  public void resetActive()
  {
    active = false;
  }

  @Override
  public EcuTask create(int callSequence, int callStep,
                        EcuDataHandler ecuTaskQueue, ScratchPad pad,
                        ArrayList<Object> dataMap)
  {
    scratchPad = (ScratchPad) dataMap.get(1);
    // Looks up the shared instance first, so repeated create calls return the same object along
    // with its state.
    DownloadUpdate downloadUpdate = (DownloadUpdate) scratchPad.getState(71);
    if (downloadUpdate == null)
    {
      downloadUpdate = new DownloadUpdate(callSequence, callStep, ecuTaskQueue,
                                           pad, dataMap);
      scratchPad.addState(downloadUpdate, 71);
    }
    return downloadUpdate;
  }

  @Override
  public String getDescription()
  {
    return "DownloadUpdate";
  }

  @Override
  public int getMode()
  {
    return 133;
  }

  @Override
  public String getName()
  {
    return getDescription();
  }
  public static final String DELIVERABLE_PREFIX = "deliverable_";
  public static final String INSTALL_PREFIX = "TechPROInstall_";
  public static final String JAVA_INSTALL_PREFIX = "TechPROJavaInstall_";
}
