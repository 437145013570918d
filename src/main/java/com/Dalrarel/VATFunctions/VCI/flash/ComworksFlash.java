package com.Dalrarel.VATFunctions.VCI.flash;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.File;
import java.util.ArrayList;

import javafx.application.Platform;

/**
 * Flashes a file to the comworks device on a worker thread, after first switching the device into
 * the boot mode the file needs.
 */
public class ComworksFlash extends BaseFunction implements EcuTask
{
	private static final int MODE_SECONDARY_BOOT = 1;
	private static final int MODE_FIRMWARE = 2;

	LayoutCollection layoutCollection;
	private BaseHardware device;
	private int bootMode;
	private String flashFilePath;
	private boolean flashDone;
	private int flashResult;
	private PowerManagedVci hardwareManager;

	public ComworksFlash(){

	}

	public ComworksFlash( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		super( pass, line, parms, scratch, done);

		layoutCollection = (LayoutCollection)scratchPad.getState( 28);

		// Parameter 2 selects the target: 0 goes through secondary boot and 2 goes through
		// firmware mode. Any other value flashes with no mode switch.
		bootMode = ((IntValue)((ValueSet)parms).values.get(2)).value;
	}

	@Override
	public EcuTask create( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		return new ComworksFlash( pass, line, parms, scratch, done);
	}

	/**
	 * Called on the worker thread. flashDone must be set last so the polling loop in execute sees
	 * the final flashResult.
	 */
	final void runFlash(){
		flashResult = device.writeString(0, bootMode, flashFilePath);
		flashDone = true;
		hardwareManager.progress = 100;
	}

	@Override
	public int execute( int pass, int line, EcuDataHandler parms, ScratchPad scratch, ArrayList<Object> done){
		hardwareManager = (PowerManagedVci)scratchPad.getState( 47);
		device = hardwareManager.getModule(HardwareFactory.selectMode(1, globalSettings));

		String fileName = ((StringValue)((ValueSet)parms).values.get(1)).value;
		flashFilePath = pathNames.getDirectoryPath( 31) + fileName;

		// A missing file sets 584, and the check just below returns it, so no mode switch or flash
		// is attempted.
		if(!(new File(flashFilePath)).exists()){
			errorCode = 584;
			logger.log(pass, line, "Flash File is not found: " + flashFilePath);
		}

		if(errorCode != 0){
			return errorCode;
		}

		// if flashing pic32 then enter secondary boot mode, if pic24 then enter firmware mode
		if((bootMode == 0) && (!enterSecondaryBootMode())){
			logger.log(pass, line, "Cannot put comworks in secondary boot mode for flashing pic32");
			return 500;
		} else if ((bootMode == 2) && (!enterFirmwareMode())) {
			logger.log(pass, line, "Cannot put comworks in firmware mode for flashing pic24");
			return 500;
		}

		// These fields must be reset before the thread starts, or a finished earlier run would end
		// the wait at once.
		flashDone = false; // reset this
		flashResult = 0; // reset this too
		hardwareManager.progress = 0; // reset progress

		FlashRunner flashRunner = new FlashRunner(this);
		Thread flashThread = new Thread(flashRunner);
		flashThread.start(); // flash in separate thread

		// Busy-waits in 10 ms steps and queues a layout refresh on the JavaFX thread each time. If
		// runFlash throws, flashDone is never set and this loop does not end.
		while(!flashDone){
			try{
				Thread.sleep(10);
			} catch( InterruptedException exception){
				// do nothing
			}

			Platform.runLater(new FlashStatusUpdater(this));
		}

		// Any nonzero device result is reported as 500.
		if(flashResult != 0){
			return 500;
		}

		return 0;
	}

	@Override
	public String getDescription(){
		return "InstCWFlash";
	}

	/**
	 * Modes 1, 2 and 3 are the only ones accepted; a ping error (-1) or any other value fails.
	 * Mode 2 is already secondary boot, so no switch is sent.
	 */
	private boolean enterSecondaryBootMode(){
		int currentMode = pingComworksMode();

		if((currentMode != 1) && (currentMode != 2) && (currentMode != 3)){
			logger.log(id, line, "Unknown comworks mode: " + currentMode);
			return false;
		}

		// switch to secondary boot mode
		if(currentMode != 2){
			currentMode = switchToSecondaryBoot();
			if(currentMode != 2){
				return false;
			}
		}

		return true;
	}

	/**
	 * Moves from mode 1 through 2 to 3. The wait of one second separates the two switches; if the
	 * device is already in mode 3, nothing is sent.
	 */
	private boolean enterFirmwareMode(){
		int currentMode = pingComworksMode();

		if((currentMode != 1) && (currentMode != 2) && (currentMode != 3)){
			logger.log(id, line, "Unknown comworks mode: " + currentMode);
			return false;
		}

		// switch to secondary boot
		if(currentMode == 1){
			currentMode = switchToSecondaryBoot();
			if(currentMode != 2){
				return false;
			}
		}

		try{
			Thread.sleep(1000);
		} catch (InterruptedException e){
			// should not get here
		}

		// switch to firmware mode
		if(currentMode == 2){
			currentMode = switchToFirmwareMode();
			if(currentMode != 3){
				return false;
			}
		}

		return true;
	}

	private int pingComworksMode(){
		int cmd = 0x00000000;
		char[] result = new char[1000]; // anything bigger than 34
		int returned = device.exchange( 0, 0, cmd, null, result);

		if(returned != 0){
			logger.log(id, line, "Error pinging comworks. Return code from message: " + returned);
			return -1;
		}

		// The first two chars form a big-endian length, for example 0x00 and 0x22 give 34. The
		// mode is read at index 35, which is past that length prefix.
		int bytes = (result[0] << 8) + result[1];

		if(bytes < 34){
			logger.log(id, line, "Did not get expected number of bytes back from comworks ping command. Expecting 34 bytes, got " + bytes);
			return -1;
		}

		int currentMode = (int)result[35];

		return currentMode;
	}

	private int switchToSecondaryBoot(){
		char[] result = new char[1000]; // anything bigger than like 34
		char[] data = new char[]{0x69, 0x07}; // this is the unique key sequence that switched into secondary boot mode
		int returned = device.exchange( 2, 0, 0, data, result);

		if(returned != 0){
			logger.log(id, line, "Error sending secondary boot mode command to comworks. Return code from message: " + returned);
			return -1;
		}

		try{
			Thread.sleep(100); // waiting here for mode switch
		} catch (InterruptedException e){
			// will just end up doing another ping which might fail if we're still in the switching process (but that would be a more significant error anyway)
		}

		// Pings again to confirm that the switch took effect; a failed confirmation returns -1,
		// which the callers treat as failure.
		returned = device.exchange( 0, 0, 0, null, result);

		if(returned != 0){
			logger.log(id, line, "Error pinging comworks2. Return code from message: " + returned);
			return -1;
		}

		int bytes = (result[0] << 8) + result[1];

		if(bytes < 34){
			logger.log(id, line, "Did not get expected number of bytes back from comworks ping command2. Expecting 34 bytes, got " + bytes);
			return -1;
		}

		int confirmedMode = (int)result[35];
		if(confirmedMode != 2){ // this mode has to be 2
			logger.log(id, line, "Comworks in unexpected mode. Cannot command to secondary boot.");
			return -1;
		}

		return confirmedMode;
	}

	private int switchToFirmwareMode(){
		char[] result = new char[1000];
		int returned = device.exchange( 1, 0, 2, null, result);

		if(returned != 0){
			logger.log(id, line, "Error sending firmware mode command to comworks. Return code from message: " + returned);
			return -1;
		}

		try{
			Thread.sleep(100); // waiting here for mode switch
		} catch (InterruptedException e){
			// will just end up doing another ping which might fail if we're still in the switching process (but that would be a more significant error anyway)
		}

		returned = device.exchange( 0, 0, 0, null, result);

		if(returned != 0){
			logger.log(id, line, "Error pinging comworks2. Return code from message: " + returned);
			return -1;
		}

		int bytes = (result[0] << 8) + result[1];

		if(bytes < 34){
			logger.log(id, line, "Did not get expected number of bytes back from comworks ping command2. Expecting 34 bytes, got " + bytes);
			return -1;
		}

		int confirmedMode = (int)result[35];
		if(confirmedMode != 3){ // this mode has to be 3
			logger.log(id, line, "Comworks in unexpected mode. Cannot command to firmware mode.");
			return -1;
		}

		return confirmedMode;
	}

}
