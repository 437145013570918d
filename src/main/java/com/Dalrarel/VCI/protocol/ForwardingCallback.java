/*
 * Adapts a protocol to the DataProcessor callback: each process call passes its name, operands,
 * output and context to the protocol's readPidValue and returns that result.
 */
package com.Dalrarel.VCI.protocol;

import java.util.ArrayList;

import com.Dalrarel.Kernel.DataProcessor;
import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.script.BoolValue;

class ForwardingCallback implements DataProcessor {

    final VCIBaseProtocol protocol;

    ForwardingCallback(VCIBaseProtocol baseProtocol) {
        protocol = baseProtocol;
    }

    @Override
    public int process(String name, ArrayList<Double> operands, BoolValue out, EvalContext context) {
        return protocol.readPidValue(name, operands, out, context);
    }
}
