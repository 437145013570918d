package com.Dalrarel.VATFunctions.printing;

import com.Dalrarel.Kernel.PrinterInterface.PrinterInterface;
import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Print function object. Prints a configured list of text, parameter, decode and image items to the thermal
 * printer on a separate thread.
 */
public class PrintToThermalPrinter extends BaseFunction implements EcuDataHandler, EcuTask {
    /**
     * Ready for new job
     */
    public static final int STATUS_OK = 0;
    /**
     * Job already printing
     */
    public static final int STATUS_BUSY = 1;
    /**
     * Misc. printer setup problem
     */
    public static final int STATUS_ERROR = 2;
    /**
     * Table option: single parameter per line
     */
    private static final int LINE_MODE_PLAIN = 0;
    /**
     * Table option: bit 0 includes label
     */
    private static final int LINE_MODE_FLAGGED = 1;
    /**
     * Simple text item
     */
    private static final int ITEM_TEXT = 0;
    /**
     * String parameter ID
     */
    private static final int ITEM_STRING_PARAM = 1;
    /**
     * Numeric parameter ID
     */
    private static final int ITEM_NUMBER_PARAM = 2;
    /**
     * Decoded diagnostic event
     */
    private static final int ITEM_DECODE = 3;
    /**
     * Image reference
     */
    private static final int ITEM_IMAGE = 4;
    /**
     * Paper feed action
     */
    private static final int ITEM_FEED = 5;
    /**
     * Count of line feeds
     */
    private static final int ITEM_LINE_FEEDS = 6;
    /**
     * Count of spaces
     */
    private static final int ITEM_SPACE = 7;
    /**
     * Bit-0 representation: show title
     */
    private static final int FLAG_ONE_LINE = 1;
    /**
     * Bit-1 representation: show units
     */
    private static final int FLAG_TWO_LINE = 2;
    /**
     * Fixed alignment: left
     */
    private static final int ALIGN_LEFT = 0;
    /**
     * Fixed alignment: center
     */
    private static final int ALIGN_CENTER = 1;
    /**
     * Fixed alignment: right
     */
    private static final int ALIGN_RIGHT = 2;
    /**
     * Normal font style
     */
    private static final int FONT_NORMAL = 3;
    /**
     * Bold font style
     */
    private static final int FONT_BOLD = 4;
    /**
     * Large font style
     */
    private static final int FONT_LARGE = 5;
    /**
     * Print interface object
     */
    PrinterInterface printer = null;
    /**
     * Status of printer
     */
    int errorCode = 0;
    /**
     * Debounce flag while printing
     */
    boolean printing = false;
    /**
     * Function index for log messages
     */
    int reportIndex;
    /**
     * Sub index for log messages
     */
    int reportSubIndex;
    /**
     * Queued print operations
     */
    ArrayValue printData;

    /**
     * Default constructor.
     */
    public PrintToThermalPrinter() {
    }

    /**
     * Constructor. Capture printer interface and check its status.
     *
     * @param vi     VCI index
     * @param si     command slot
     * @param spec   function specifications
     * @param result scratchpad
     * @param extra  function params passed in from scheduler
     */
    public PrintToThermalPrinter(int vi, int si, EcuDataHandler spec, ScratchPad result, ArrayList<Object> extra) {
        // The printer interface is shared and obtained from the session pad. A failed
        // initialization is logged once here and then reported as STATUS_ERROR on every execute.
        super(vi, si, spec, result, extra);
        // get shared printer interface
        printer = PrinterInterface.getInstance((ScratchPad) extra.get(1));
        // check for init error
        errorCode = printer.printerStatus;
        if (errorCode != STATUS_OK) {
            logger.logError(vi, si, "error initializing printer dll: " + errorCode);
        }
    }

    /**
     * Flag must be accessible to skip items while printing.
     *
     * @return true if a print job is running
     */
    public boolean isPrinting() {
        return printing;
    }

    /**
     * Start a print job on a separate thread unless the printer failed or a job is already running.
     *
     * @param vi     VCI index
     * @param si     command slot
     * @param spec   function specifications
     * @param result scratchpad
     * @param extra  function params passed in from scheduler
     * @return event return code
     */
    @Override
    public int execute(int vi, int si, EcuDataHandler spec, ScratchPad result, ArrayList<Object> extra) {
        if (errorCode != STATUS_OK) {
            // printer was not initialized
            return STATUS_ERROR;
        }
        // The busy flag is not synchronized. It only guards against repeat calls from the single
        // scheduler thread.
        if (printing) {
            // already printing...busy
            return STATUS_BUSY;
        }
        // set active before init is done
        printing = true;
        // cache kernel scratch pads
        stringTable = (ScratchPad) extra.get(0);
        // The pads are cached in fields so the print thread can read them after execute returns.
        scratchPad = (ScratchPad) extra.get(1);
        // grab full list
        printData = (ArrayValue) ((ValueSet) spec).values.get(1);
        // launch print task async
        new PrintThread(this).start();
        return STATUS_OK;
    }

    /**
     * Iterate over items and print to printer.
     */
    final void printItems() {
        try {
        // The paper status is queried first, but its result is ignored. Printing goes ahead either
        // way.
        printer.getPaperStatus();
        // may be null
        SPDecoder decodeData = (SPDecoder) scratchPad.getState(19);
        // grab id lookup resources
        ModuleRegistry defs = (ModuleRegistry) stringTable.getState(1);
        // print each item in list order
        for (int loop = 0; loop < printData.items.size(); ++loop) {
            ValueSet item = (ValueSet) printData.items.get(loop);
            // item flags
            int flags = ((IntValue) item.values.get(0)).value;
            // item type
            int dataType = ((IntValue) item.values.get(1)).value;
            // descriptive label
            String printText = ((StringValue) item.values.get(2)).value;
            // Item type values outside the branches below fall through with an empty value and
            // still print one line.
            String dataValue = "";
            if (dataType == ITEM_STRING_PARAM) {
                // if param not found, cue up error message
                StringParameter stringParam = StringParameter.findString(((StringValue) item.values.get(3)).value, paramTable, stringTable, scratchPad);
                if (null == stringParam) {
                    logger.logError(reportIndex, reportSubIndex, "Error printing data. Cannot find string parameter: " + ((StringValue) item.values.get(3)).value);
                    // substitute a blank
                    dataValue = " ";
                } else {
                    // get value substring
                    dataValue = stringParam.getCurrentValue();
                }
            } else if (dataType == ITEM_NUMBER_PARAM) {
                // if param not found, cue up error message
                ParameterValue numParam = ParameterValue.find(((StringValue) item.values.get(4)).value, paramTable, stringTable, scratchPad);
                if (null == numParam) {
                    logger.logError(reportIndex, reportSubIndex, "Error printing data. Cannot find parameter: " + ((StringValue) item.values.get(4)).value);
                    // substitute a blank
                    dataValue = " ";
                } else {
                    // round value to int
                    dataValue = Integer.toString((int) Math.round(numParam.getValue()));
                }
            } else if (dataType == ITEM_DECODE) {
                // check for valid list
                if (null == decodeData) {
                    logger.logError(reportIndex, reportSubIndex, "Error printing data. Decode data is empty");
                    // substitute a blank
                    dataValue = " ";
                } else {
                    // if decode entry not found, cue up error message
                    OptionNode optionNode = decodeData.getActiveEntry(((StringValue) item.values.get(5)).value);
                    if (null == optionNode) {
                        logger.logError(reportIndex, reportSubIndex, "Error printing data. Decode data not found for type: " + ((StringValue) item.values.get(5)).value);
                        // substitute a blank
                        dataValue = " ";
                    } else {
                        // get value substring
                        dataValue = optionNode.descriptionDisplay;
                    }
                }
            } else if (dataType == ITEM_FEED) {
                // This item type feeds a single line and prints nothing else.
                printer.lineFeed(1);
                continue; // no other actions
            } else if (dataType == ITEM_IMAGE) {
                // retrieve image name, prepend path 10
                String imagePath = ((StringValue) item.values.get(6)).value;
                // Image names are relative to configured path 10.
                imagePath = pathNames.getDirectoryPath(10) + imagePath;
                // Bit 0 of the flags prints the label on its own line before the value or image.
                if ((flags & FLAG_ONE_LINE) > 0) {
                    printer.printText(printText);
                    printer.carriageReturn();
                }
                printer.printBitmap(imagePath);
                printer.carriageReturn();
                continue; // no other actions
            } else if (dataType == ITEM_TEXT) {
                printer.printText(printText);
                printer.carriageReturn();
                continue; // no other actions
            }

            // print the label if flagged
            if ((flags & FLAG_ONE_LINE) > 0) {
                printer.printText(printText);
                printer.carriageReturn();
            }
            // check for units
            if ((flags & FLAG_TWO_LINE) > 0) {
                // append units string
                String unitsPid = ((StringValue) item.values.get(7)).value;
                ConversionItem resolutionData = null;
                if (null != defs) {
                    resolutionData = defs.lookupModule(unitsPid, null);
                }

                // A missing units lookup is only logged. The value still prints without units.
                if (null == resolutionData) {
                    logger.logError(reportIndex, reportSubIndex, "Error printing. Cannot find units pid: " + unitsPid);
                } else {
                    dataValue = dataValue + " " + resolutionData.readSpec.getPrimaryName();
                }
            }
            // still print the line, even if blank, so that spacing is preserved.
            printer.printText(dataValue);
            printer.carriageReturn();
        }
        } finally {
            // The flag is cleared when the job ends, whether normally or by an exception.
            printing = false;
        }
    }

    /**
     * Return the shared object from slot 79, or create a new one.
     *
     * @param vi     video index
     * @param si     stack index
     * @param spec   module specs
     * @param result kernel data to update
     * @param params video heap
     * @return operator for function
     */
    @Override
    public EcuTask create(int vi, int si, EcuDataHandler spec, ScratchPad result, ArrayList<Object> params) {
        // An existing job in session slot 79 is reused, so the busy flag is shared by every
        // caller. This method never stores a new object in that slot.
        scratchPad = (ScratchPad) params.get(1);
        // reuse existing object if present
        PrintToThermalPrinter instance = (PrintToThermalPrinter) scratchPad.getState(79);
        if (null == instance) {
            instance = new PrintToThermalPrinter(vi, si, spec, result, params);
        }
        return instance;
    }

    // for tracing only
    @Override
    public String getDescription() {
        return "PrintToThermalPrinter";
    }

    /**
     * Test hook.
     *
     * @return message type
     */
    @Override
    public int getMode() {
        // This is a fixed message type for test hooks.
        return 145;
    }

    /**
     * Test hook.
     *
     * @return procedure name
     */
    @Override
    public String getName() {
        return getDescription();
    }

}
