package com.Dalrarel.VATFunctions.printing;

import com.Dalrarel.Kernel.PrinterInterface.PrinterInterface;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Execute module for checking printer's readiness to accept data.
 */
public class ThermalPrinterStatus extends BaseFunction implements EcuTask {

    /** Printer ready */
    private static final int STATUS_READY = 0;
    /** Another print job in progress */
    private static final int STATUS_ALREADY_PRINTING = 1;
    /** Printer lacks paper */
    private static final int STATUS_PAPER_OUT = 2;
    /** Cover is opened */
    private static final int STATUS_COVER_OPEN = 3;
    /** Printer hardware failure */
    private static final int STATUS_HEAD_ERROR = 4;
    /** Cutter head not homed? */
    private static final int STATUS_CUTTER_ERROR = 5;
    /** Other printer error */
    private static final int STATUS_OVERHEAT = 6;
    /** Printer disconnected */
    private static final int STATUS_OFFLINE = 7;

    /**
     * Default constructor.
     */
    public ThermalPrinterStatus() {
    }

    /**
     * Constructor
     *
     * @param vi VCI index
     * @param si command slot
     * @param spec function specifications
     * @param result scratchpad
     * @param extra function params passed in from scheduler
     */
    public ThermalPrinterStatus(int vi, int si, EcuDataHandler spec, ScratchPad result, ArrayList<Object> extra) {
        super(vi, si, spec, result, extra);
    }

    /**
     * Query printer and return its status.
     *
     * @param vi VCI index
     * @param si command slot
     * @param spec function specifications
     * @param result scratchpad
     * @param extra function params passed in from scheduler
     * @return event return code
     */
    @Override
    public int execute(int vi, int si, EcuDataHandler spec, ScratchPad result, ArrayList<Object> extra) {
        PrinterInterface printer = PrinterInterface.getInstance((ScratchPad) extra.get(1));
        // check for established connection...
        if (printer.printerStatus != 0) {
            // Any non-zero init status is reported as offline, before the busy or paper checks
            // run.
            return STATUS_OFFLINE;
        }
        // same object print is done from
        PrintToThermalPrinter alpha = (PrintToThermalPrinter) scratchPad.getState(79);
        if ((alpha != null) && alpha.isPrinting()) {
           return STATUS_ALREADY_PRINTING ;
        }
        printer.getPaperStatus();
        // query printer status bits
        int status = printer.queryStatus();
        // print head error
        if (0x20 == status) {
            return STATUS_HEAD_ERROR;
        }
        // lack of sufficient paper
        if (0x0C == status) {
            return STATUS_PAPER_OUT;
        }
        // lid opened
        if (0x03 == status) {
            return STATUS_COVER_OPEN;
        }
        // Cutter not in home position
        if (0x40 == status) {
            return STATUS_CUTTER_ERROR;
        }
        // catchall machine error
        if (0x00 != status) {
            // Any other non-zero status maps to this code, whatever its name suggests.
            return STATUS_OVERHEAT;
        }
        return STATUS_READY;
    }

    /**
     * Create affiliated object.
     *
     * @param vi VCI index
     * @param si command slot
     * @param spec function specifications
     * @param result scratchpad
     * @param extra function params passed in from scheduler
     * @return new task object
     */
    @Override
    public EcuTask create(int vi, int si, EcuDataHandler spec, ScratchPad result, ArrayList<Object> extra) {
        return new ThermalPrinterStatus(vi, si, spec, result, extra);
    }

    /**
     * The task never reaches completion.
     *
     * @return always false
     */
    @Override
    public boolean isComplete() {
        return false;
    }

    // for tracing only
    @Override
    public String getDescription() {
        return "ThermalPrinterStatus";
    }

}
