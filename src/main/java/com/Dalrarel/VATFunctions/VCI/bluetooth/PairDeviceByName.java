/*
 * Takes the Bluetooth module (module 3 of the PowerManagedVci in scratch-pad state 47) forward
 * into mode 3, reads its device name, returns it to normal operation and then opens that device by
 * name. execute drives the sequence in a fixed order: readMode first, then enterSecondaryBoot when
 * the chip starts in mode 1 and enterFirmwareMode when it is in mode 2. Each mode change is
 * confirmed by a fresh ping, and there are sleeps between commands. The final openDevice call runs
 * on the JavaFX thread through PairDeviceTask, which writes the shared result and done fields
 * while execute polls done.
 */
package com.Dalrarel.VATFunctions.VCI.bluetooth;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

import javafx.application.Platform;

public class PairDeviceByName extends BaseFunction implements EcuTask
{
  VciCount vciCount = null;
  String deviceName = "";
  /**
   * Fetched once in the constructor; every exchange and query here, and the openDevice call in
   * PairDeviceTask, go through it.
   */
  BaseHardware chip;
  /**
   * Set by PairDeviceTask on the JavaFX thread once openDevice returns; execute spins on it in 10
   * ms steps.
   */
  boolean done = false;
  /**
   * Holds the reset and ping return codes, then is overwritten by PairDeviceTask with the
   * openDevice code that decides between returning 5 and 0.
   */
  int result;

  /**
   * Mode values are compared with char 35 of a ping response; execute accepts only 1, 2 and 3 as
   * starting modes.
   */
  public static final int  MODE_IDLE = 0;
  public static final int  MODE_SECONDARY_BOOT = 1;
  public static final int  MODE_FIRMWARE = 2;
  public static final int  MODE_PING = 3;
  public static final int  MODE_RESET = 4;
  public static final int  MODE_DONE = 5;


  public PairDeviceByName()
  {
  }

  /**
   * Needs a PowerManagedVci in scratch-pad state 47; if that state is null, the getModule call
   * throws NullPointerException.
   */
  public PairDeviceByName(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    super(id, index, data, pad, context);
    PowerManagedVci p = (PowerManagedVci)scratchPad.getState(47);
    chip = p.getModule(3);
  }

  @Override
  public int execute(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    vciCount = (VciCount)scratchPad.getState(73);
    
    // readMode returns -1 on a failed or short ping, which falls into the unknown-mode branch
    // below, logs "Unknown comworks mode: -1" and returns 4.
    int mode = readMode();
    
    // The empty branch only filters; any value other than 1, 2 or 3 ends the task with 4.
    if(mode == MODE_SECONDARY_BOOT || mode == MODE_FIRMWARE || mode == MODE_PING)
    {

    }
    else
    {
      logger.log(id, index, "Unknown comworks mode: " + mode);
      return 4;
    }
    
    // Starting in mode 1 takes two steps: the secondary-boot command must leave the chip reporting
    // mode 2, which then also runs the firmware step below.
    if (mode == MODE_SECONDARY_BOOT)
    {
      mode = enterSecondaryBoot();

      if (mode != MODE_FIRMWARE)
        return 4;
    }
    
    try {Thread.sleep(1000);} catch(InterruptedException E) {}
    
    // Reached with mode 2, either directly or from the step above; success needs the next ping to
    // report mode 3, so a chip already in mode 3 skips both steps.
    if (mode == MODE_FIRMWARE)
    {  
      mode = enterFirmwareMode();
    
      if (mode != MODE_PING)
        return 4;
    }
    
    try {Thread.sleep(1000);} catch(InterruptedException E) {}
    
    char responseData[] = new char[1000];
    // Its response buffer is reused later for the confirming ping after the reset.
    chip.exchange(1,0,0x400,null,responseData);
    
    try {Thread.sleep(1000);} catch(InterruptedException E) {  E.printStackTrace();}
    
    // A null and an empty name both end with code 2, so openDevice is only tried with a non-empty
    // name.
    deviceName = chip.queryText(0x100008,"DeviceName","");
    
    if (deviceName == null)
    {
      logger.log(id, index, "Error reading comworks name from BT chip");
      return 2;
    }
    if (deviceName.isEmpty())
    {
      logger.log(id, index, "Error reading comworks name from BT chip");
      return 2;
    }      

    //now reset the bluetooth chip into normal non-reflash mode.
    result = chip.setParameter(0x100003, "", 5.0, "");

    if (result != 0)
    {
      logger.log(id, index, "Error returning comworks to normal state (uart)");
      return 3;
    }

    try {Thread.sleep(100);} catch(InterruptedException E) {  E.printStackTrace();}
    result = chip.exchange(0, 0, 0, null, responseData);
    if (result != 0)
    {
      logger.log(id, index, "Error pinging comworks");
      return 3;
    }

    // Cleared before posting so the wait below ends only after this run's openDevice has stored
    // its result.
    done = false;
    Platform.runLater(new PairDeviceTask(this));
    // Blocks the calling thread with no timeout until PairDeviceTask sets done, so execute must
    // run off the JavaFX thread, otherwise the posted task could never run.
    while(!done)
    {
      try { Thread.sleep(10); } catch(InterruptedException E) {}
    }

    // result now holds the openDevice code; any nonzero value maps to 5.
    if(result!=0)
    { 
      return 5;
    }

    return 0;
  }


  @Override
  public EcuTask create(int id, int index, EcuDataHandler data, ScratchPad pad, ArrayList<Object> context)
  {
    return new PairDeviceByName(id, index, data, pad, context);
  }

  /**
   * Pings the chip and returns char 35 of the response as the mode, or -1 on a nonzero ping code
   * or a length under 34. The length is read big-endian from the first two chars: 0 and 40 give
   * 40, and 1 and 2 give 258.
   */
  private int readMode()
  {
    char responseData[] = new char[1000];
    int returnCode = chip.exchange(0, 0, 0, null, responseData);

    if (returnCode != 0)
    {

      logger.log(id, line, "Error pinging comworks. Return code from message: " + returnCode);
      return -1;
    }

    int responseLength = (responseData[0] << 8) + responseData[1];
    if (responseLength < 34)
    {
      logger.log(id, line, "Did not get expected number of bytes back from comworks ping command. Expecting 34 bytes, got " + responseLength);
      return -1;

    }

    char mode = responseData[35];

    return mode;
    
  }

  /**
   * Sends command 2 with sub-data 'i' and 7, waits 100 ms and pings again; returns 2 only when the
   * new ping reports mode 2, otherwise logs and returns -1.
   */
  private int enterSecondaryBoot()
  {
    char responseData[] = new char[1000];
    
    char subCmdData[] = new char[2];
    subCmdData[0] = 'i';
    subCmdData[1] = 7;

    int returnCode = chip.exchange(2, 0, 0, subCmdData, responseData);

    if (returnCode != 0)
    {

      logger.log(id, line, "Error sending secondary boot mode command to comworks. Return code from message: " + returnCode);
      return -1;
    }



    try { Thread.sleep(100); } catch(InterruptedException e) {}
    returnCode = chip.exchange(0, 0, 0, null, responseData);

    if (returnCode != 0)
    {
      logger.log(id, line, "Error pinging comworks2. Return code from message: " + returnCode);
      return -1;
    }

    int responseLength = (responseData[0] << 8) + responseData[1];
    if (responseLength < 34)
    {
      logger.log(id, line, "Did not get expected number of bytes back from comworks ping command2. Expecting 34 bytes, got " + responseLength);
      return -1;
    }

    char mode = responseData[35];
    if (mode != MODE_FIRMWARE)
    {
      logger.log(id, line, "Comworks in unexpected mode. Cannot command to secondary boot.");
      return -1;
    }

    return mode;
  }

  /**
   * Sends command 1 with argument 0x02, waits 100 ms and pings again; returns 3 only when the chip
   * then reports mode 3, otherwise -1.
   */
  private int enterFirmwareMode()
  {

    char responseData[] = new char[1000];
    int returnCode = chip.exchange(1, 0, 0x02, null, responseData);

    if (returnCode != 0)
    {

      logger.log(id, line, "Error sending firmware mode command to comworks. Return code from message: " + returnCode);
      return -1;
    }



    try { Thread.sleep(100); } catch(InterruptedException e) {}
    returnCode = chip.exchange(0, 0, 0, null, responseData);

    if (returnCode != 0)
    {
      logger.log(id, line, "Error pinging comworks2. Return code from message: " + returnCode);
      return -1;
    }

    int responseLength = (responseData[0] << 8) + responseData[1];
    if (responseLength < 34)
    {
      logger.log(id, line, "Did not get expected number of bytes back from comworks ping command2. Expecting 34 bytes, got " + responseLength);
      return -1;
    }

    char mode = responseData[35];
    if (mode != MODE_PING)
    {
      logger.log(id, line, "Comworks in unexpected mode. Cannot command to firmware mode.");
      return -1;
    }

    return mode;
  }

  @Override
  public String getDescription()
  {
    return "BTPairDeviceByName";
  }
  @Override
  public boolean isComplete() {
    return false;
  }
}
