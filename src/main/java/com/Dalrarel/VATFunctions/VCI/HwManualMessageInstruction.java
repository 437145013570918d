/*
 * Sends a hand-built message through the selected hardware module and copies chosen characters of
 * the reply into named parameters. The constructor reads the protocol, channel, flags, payload
 * expressions and a list of parameter references from a five-entry value set, and resolves each
 * parameter symbol at that point. execute turns each payload expression into one character, calls
 * exchange, and spreads the response over the resolved parameters. If any symbol is missing at
 * construction, every later execute returns 502.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class HwManualMessageInstruction extends BaseFunction implements EcuTask {

    public final static int KIND_BYTE = 0;
    public final static int KIND_WORD = 1;
    public final static int KIND_LONG = 2;
    public final static int KIND_BLOCK = 3;
    public final static int KIND_RAW = 4;
    public final static int FORMAT_ASCII = 0;
    public final static int FORMAT_HEX = 1;
    public final static int FORMAT_BINARY = 2;
    /**
     * Receive buffer reused on every run. It is read as two characters of big-endian length
     * followed by the data characters.
     */
    private char response[] = new char[1000];
    private int protocolId;
    private int channel;
    private int flags;
    private ArrayValue payload;
    private BaseHardware hardware = null;
    /**
     * One reference per value to copy out of the response, kept in data order. If a symbol lookup
     * fails, the list stops short and errorCode blocks execution.
     */
    private ArrayList<EcuRef> manualParams = new ArrayList<EcuRef>();

    public HwManualMessageInstruction() {
    }

    public HwManualMessageInstruction(int groupId, int instructionId,
            EcuDataHandler data, ScratchPad pad, ArrayList<Object> stack) {

        super(groupId, instructionId, data, pad, stack, 1);
        // State 47 of the pad must hold the power-managed interface. The module is chosen by the
        // mode that selectMode derives from the global settings.
        hardware = ((PowerManagedVci) scratchPad.getState(47)).getModule(
                HardwareFactory.selectMode(1, globalSettings));

        ValueSet dataSet = (ValueSet) data;
        protocolId = ((IntValue) (dataSet.values.get(0))).value; // entry 1 - protocolId
        channel = ((IntValue) (dataSet.values.get(1))).value; // entry 2 - channel no
        flags = ((IntValue) (dataSet.values.get(2))).value; // entry 3 - flags
        payload = (ArrayValue) (dataSet.values.get(3)); // entry 4 - payload

        // Each entry is a value set: items 0 and 1 are integers handed to EcuRef, and item 2 is
        // the parameter symbol name.
        ArrayValue entries = (ArrayValue) (dataSet.values.get(4));
        String symbolName;
        for (int i = 0; i < entries.items.size(); i++) {
            ValueSet entry = (ValueSet) (entries.items.get(i));
            symbolName = ((StringValue) (entry.values.get(2))).value;
            ParameterValue parameter = ParameterValue.find(symbolName, pad, scratchPad, scratchPad);
            if (parameter == null) {
                logger.log(groupId, instructionId, "InstManualMessage Parameter NOT found: " + symbolName);
                errorCode = 502;
                return;
            }
            manualParams.add(new EcuRef(((IntValue) (entry.values.get(0))).value,
                    ((IntValue) (entry.values.get(1))).value,
                    parameter));
        }
    }

    @Override
    public int execute(int groupId, int instructionId,
            EcuDataHandler data, ScratchPad pad, ArrayList<Object> stack) {

        // The module is looked up again on every run, so execute uses whatever state 47 and the
        // mode selection give at that moment, not the construction-time choice.
        hardware = ((PowerManagedVci) scratchPad.getState(47)).getModule(
                HardwareFactory.selectMode(1, globalSettings));

        if (errorCode != 0) {
            return errorCode;
        }
        if (globalSettings.locked) {
            return 611;
        }

        // With an empty payload the message stays null, and null is what exchange receives.
        char message[] = null;
        if (payload.items.size() > 0) {
            message = new char[payload.items.size()];
            for (int i = 0; i < payload.items.size(); i++) {
                evaluator.setExpression(((StringValue) (payload.items.get(i))).value);
                // The numeric result of each expression is narrowed to a char, which keeps the low
                // 16 bits. An evaluation error aborts before anything is sent and is kept in
                // errorCode, so later runs return it too.
                message[i] = (char) (int) evaluator.evaluate();
                if (evaluator.errorCode != 0) {
                    errorCode = evaluator.errorCode;
                    return errorCode;
                }
            }
        }

        int result = hardware.exchange(protocolId, channel, flags, message, response);
        if (result == 0) {
            // Example: a response starting 0x00, 0x05 gives registerLength 5, so references with
            // index 0 to 4 read response[2] to response[6].
            int registerLength = (response[0] << 8) + response[1];

            EcuRef reference;
            for (int i = 0; i < manualParams.size(); i++) {
                reference = manualParams.get(i);
                if (reference.index < registerLength) {
                    reference.ecuData.setValue(response[2 + reference.index]);
                } else {
                    // An index past the reported length sets 503, but the loop keeps going, so the
                    // in-range references are still written.
                    result = 503; // invalid registerGroup length
                }
            }
        }

        return result;
    }

    @Override
    public EcuTask create(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        return new HwManualMessageInstruction(groupId, instructionId, data, pad, stack);
    }

    @Override
    public String getDescription() {
        return "InstHWManualMessage";
    }
}
