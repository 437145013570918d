/*
 * Returns the protocol ID of a module's parent, or 123 when no module was resolved. The module is
 * resolved at construction from the module name at item 1 of the data.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class ProtocolIdInstruction extends VciModuleInstruction implements EcuTask {

    public ProtocolIdInstruction() {
    }

    public ProtocolIdInstruction(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        super(groupId, instructionId, data, pad, stack);
        // Without data, moduleName keeps its inherited value, and resolveModule runs with that
        // value.
        if (data != null) {
            ValueSet dataSet = (ValueSet) data;
            moduleName = ((StringValue) (dataSet.values.get(1))).value; // Module
        }

        resolveModule();
    }

    @Override
    public int execute(int groupId, int instructionId,
            EcuDataHandler data, ScratchPad pad, ArrayList<Object> stack) {

        // The module is resolved once, in the constructor. execute does not resolve it again and
        // does not consult errorCode.
        if (module != null) {
            return module.parent.protocolId;
        }

        return 123;
    }

    @Override
    public EcuTask create(int groupId, int instructionId, EcuDataHandler data,
            ScratchPad pad, ArrayList<Object> stack) {

        return new ProtocolIdInstruction(groupId, instructionId, data, pad, stack);
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    @Override
    public String getDescription() {
        return "InstGetProtocolID";
    }
}
