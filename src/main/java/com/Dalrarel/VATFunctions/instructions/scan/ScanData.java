/*
 * Collects letter and digit key presses from the active layout's key history and, a fixed time
 * after the first accepted key, copies them into the ScanDataModule in scratch pad slot 23, where
 * SaveScanToString reads them. Each execute runs startScan, readKeys, flushScanned and takeResult
 * in that order. startScan acts only when activationPending is set, and flushScanned sets
 * errorCode to 0 when the scan is finished. takeResult reports the status and resets it to 1. The
 * object registers itself as a ValueSource hook, and getValue arms a new scan. A finished scan
 * also arms the next one.
 */
package com.Dalrarel.VATFunctions.instructions.scan;

import com.Dalrarel.VATFunctions.setup.FxFunction;
import com.Dalrarel.VCI.LogWriter;
import com.Dalrarel.app.component.KeyEventQueue;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScanDataModule;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ValueSource;

import java.util.ArrayList;

public class ScanData extends FxFunction implements EcuTask, ValueSource
{
    private static final int STATE_IDLE2 = 0;
    private static final int STATE_SCANNING = 1;
    private KeyEventQueue scanHandle = null;
    private LayoutPanel keyDevice = null;
    private ScanDataModule scanStore;
    /**
     * Holds the characters accepted in the current scan; they reach scanStore only when
     * flushScanned fires.
     */
    private ArrayList<Character> scanBuffer = new ArrayList();
    /**
     * Elapsed time of the first accepted key, or 0 when no key has been accepted yet; the 0 keeps
     * flushScanned from firing on an empty scan.
     */
    private long scanStartTime = 0L;
    /**
     * Timeout counted from the first accepted key, not the last, so keys arriving more than 1000
     * ms after the first may be left out of the stored result.
     */
    private long scanTimeoutMs = 1000L;

    public ScanData()
    {
    }

    public ScanData(int opcode, int timeoutMs, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        super(opcode, timeoutMs, nextInstruction, localPad, ecuLines);

        // Logging is opened only when config value 62 is positive; every later write checks
        // channel for null first.
        if (globalSettings.getConfigValue(62) > 0)
        {
            this.channel = new LogWriter(pathNames.getDirectoryPath(6) + "ScanLog" + ".log");
            this.channel.openStream(true);
            this.channel.writeLine("Scan Log Started");
        }

        this.scanStore = ((ScanDataModule)this.scratchPad.getState(23));

        if (this.scanStore == null) {
            this.scanStore = new ScanDataModule(this.scratchPad);
        }

        // Registering as a hook lets reads through outputSet reach getValue, which sets
        // activationPending so the next execute starts a scan.
        this.outputSet.addHook((ValueSource) this);
    }

    @Override
    public int execute(int opcode, int timeoutMs, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        // Arming must come before reading keys, and reading before the timeout check, so keys
        // polled in this call are part of the check made in the same call.
        startScan();
        readKeys();
        flushScanned();

        return takeResult();
    }

    // Once the timeout since the first scanned key has passed, the buffered characters are stored
    private void flushScanned()
    {
        // Example: with the first key at elapsed 5000 ms, the copy happens on the first call where
        // elapsed exceeds 6000. The buffer and start time are not reset here. takeResult then arms
        // the next scan, and the next startScan clears them before any key is added again.
        if ((this.scanStartTime > 0L) && (this.identity.getElapsedMillis() - this.scanStartTime > this.scanTimeoutMs))
        {
            String s = "";

            for (int i = 0; i < this.scanBuffer.size(); i++) {
                this.scanStore.characters.add(this.scanBuffer.get(i));
                s += this.scanBuffer.get(i).toString();
            }

            if (this.channel != null) {
                this.channel.writeLine("Scanned: " + s);
            }
            // Status 0 tells takeResult the scan is finished.
            this.errorCode = 0;
        }
    }

    private void readKeys()
    {
        // Without a layout, whether none was active when arming or no scan has been armed yet, no
        // keys are read and the start time stays 0, so the scan never finishes.
        if (this.keyDevice == null)
            return;

        KeyPress kp;
        // Drains every key pending in slot 1 of the history on each call, not just one.
        for (kp = this.keyDevice.history.pollKey(1, this.scanHandle); kp != null; kp = this.keyDevice.history.pollKey(1, this.scanHandle))
        {
            if (this.channel != null) {
                // Each polled key is logged as a character and two-digit hex code before
                // filtering, so rejected keys still show in the log.
                this.channel.writeLine("Key scanned: " + String.format("%c (%02X)", new Object[] { Integer.valueOf(kp.keyCode), Integer.valueOf(kp.keyCode) }));
            }

            // Only positive codes that are letters or digits are kept; for example 'A' (0x41) is
            // buffered while a space (0x20) is dropped and does not start the timer.
            if ((kp.keyCode > 0) && (Character.isLetterOrDigit(kp.keyCode)))
            {
                // The timer starts at the first kept key only; later keys do not extend it.
                if (this.scanStartTime == 0L) {
                    this.scanStartTime = this.identity.getElapsedMillis();
                }
                this.scanBuffer.add(new Character((char)kp.keyCode));
            }
        }
    }

    // A finished scan (status 0) arms a new scan for the next call
    private int takeResult()
    {
        if (this.errorCode == 0) {
            this.activationPending = true;
        }

        // Resetting to 1 makes the following calls report "still scanning" until another flush
        // sets 0.
        int i = this.errorCode;
        this.errorCode = 1;

        return i;
    }

    private void startScan()
    {
        // Clearing the flag first means a scan is armed once per request, even if later steps find
        // no layout.
        if (this.activationPending)
        {
            this.activationPending = false;

            // The key queue is opened once on first use; later scans clear its pending keys.
            if (this.scanHandle == null)
            {
                this.keyDevice = this.dataSession.getActiveLayout();

                // With no active layout the handle stays null, so the next arming tries the lookup
                // again.
                if (this.keyDevice != null)
                    this.scanHandle = this.keyDevice.history.getSlot(1);
            }
            else
            {
                // The layout found at first use is reused; its pending keys in slot 1 are dropped
                // so keys pressed before this scan are not read.
                this.keyDevice.history.clearSlotEntry(1, this.scanHandle);
            }

            // Resetting the start time and both character lists means SaveScanToString sees no
            // characters from the old scan until this one flushes.
            this.scanStartTime = 0L;
            this.scanStore.characters.clear();
            this.scanBuffer.clear();

            if (this.channel != null)
                this.channel.writeLine("Started new scan");

            // Status 1 marks a scan in progress.
            this.errorCode = 1;
        }
    }

    @Override
    public boolean isComplete()
    {
        return false;
    }

    @Override
    public EcuTask create(int opcode, int timeoutMs, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines) {
        return new ScanData(opcode, timeoutMs, nextInstruction, localPad, ecuLines);
    }

    @Override
    public String getDescription() {
        return "InstScanData";
    }

    @Override
    public int getValue() {
        // Reading the value only arms a new scan for the next execute; the value returned is
        // always 0.
        this.activationPending = true;
        return 0;
    }
}
