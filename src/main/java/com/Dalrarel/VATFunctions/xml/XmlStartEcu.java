package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Adds the ECU tag to the current sub-section of the XML report
 */
public class XmlStartEcu extends XmlFunctionBase implements EcuTask {
    private static final int FLAG_SKIP = 1;
    private static final int FLAG_BY_NAME = 2;
    private static final int FLAG_BY_ID = 4;
    private static final int FLAG_FIRST = 8;

    private static final int STATE_NONE = 0;
    private static final int STATE_ONE = 1;
    private static final int STATE_TWO = 2;

    private String ecuName = null;
    private String ecuId = null;

    public XmlStartEcu() {

    }

    /**
     * With a null data handler the flags stay unchanged and both name and id stay null.
     */
    public XmlStartEcu(int messageNumber, int moduleNumber, EcuDataHandler dataHandler, ScratchPad scratchPad,
            ArrayList<Object> displays) {
        super(messageNumber, moduleNumber, dataHandler, scratchPad, displays);
        if (dataHandler != null) {
            this.flags = ((IntValue) ((ValueSet) dataHandler).values.get(0)).value;
            this.ecuName = ((StringValue) ((ValueSet) dataHandler).values.get(1)).value;
            this.ecuId = ((StringValue) ((ValueSet) dataHandler).values.get(2)).value;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see EcuTask#create(int, int, EcuDataHandler, ScratchPad,
     * java.util.ArrayList)
     */
    @Override
    public EcuTask create(int messageNumber, int moduleNumber, EcuDataHandler dataHandler, ScratchPad scratchPad,
            ArrayList<Object> displays) {
        return new XmlStartEcu(messageNumber, moduleNumber, dataHandler, scratchPad, displays);
    }

    /*
     * (non-Javadoc)
     *
     * @see EcuTask#execute(int, int, EcuDataHandler, ScratchPad,
     * java.util.ArrayList)
     */
    @Override
	/**
	 * Adds the ECU tag to the current sub-section.
	 * If skip is set nothing is added.
	 * If by_name is set, the passed-in ECU_Name is used.
	 * If by_id is set, the module with the passed-in ecu_id is looked up and its version string is used.
	 * If first is set, the version string of the current module is used.
	 * Otherwise the module matching "*" is used.
	 */
    public int execute(int messageNumber, int moduleNumber, EcuDataHandler dataHandler, ScratchPad scratchPad,
            ArrayList<Object> displays) {
        // There's been an error in the report
        if (this.errorCode != 0) return this.errorCode;

        // A null sub-section means no section was started, reported as error 588 and kept in
        // resultCode so later report steps return it too.
        XmlObject section = this.report.createSubSection();
        if (section == null) {
            logger.log(messageNumber, moduleNumber, "Missing Start Section function call");
            this.errorCode = 588;
            return this.errorCode;
        }

        // Skip flag set: nothing to add
        if ((this.flags & FLAG_SKIP) > 0)
            return 0;

        // The flags are checked in priority order: by name, then by id, then first; when none is
        // set the module matching "*" is used.
        if ((this.flags & FLAG_BY_NAME) > 0) {
            section.addProperty(14, ReportLabelNames[14], this.ecuName);
        } else {
            ModuleManager modManager = (ModuleManager) this.stringTable.getState(0);
            EcuSession module = null;
            if ((this.flags & FLAG_BY_ID) > 0)
                module = modManager.getModuleByName(this.ecuId);
            else if ((this.flags & FLAG_FIRST) > 0)
                module = modManager.getCurrentModule();
            else
                module = modManager.getModuleByName("*");
            // When no module matches, the tag is left out and the step still succeeds.
            if (module != null) {
                section.addProperty(14, ReportLabelNames[14], module.ecuVersion);
            }
        }

        // Go on build the rest of the report
        return 0;
    }

    @Override
    public boolean isComplete() {
        return false;
    }

    /*
     * (non-Javadoc)
     *
     * @see EcuTask#getDescription()
     */
    @Override
    public String getDescription() {
        return "XMLStartECU";
    }

}
