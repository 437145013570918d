/*
 * Reads a flag word, and a section name when allowed, from the script value set at construction.
 * On execute, any earlier report error code is returned at once. Otherwise it asks the shared
 * report for a new section and labels that section with property 10 when a name was read.
 */
package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Starts a new section in the XML report, optionally tagged with a section name
 */
public class XmlStartSection extends XmlFunctionBase implements EcuTask {

    private static final int FLAG_SKIP = 1;

    private static final int STATE_NONE = 0;

    /**
     * Has the same bit value as FLAG_SKIP; the constructor tests only FLAG_SKIP to decide whether
     * a name is read.
     */
    private static final int FLAG_NAMED = 1;

    private String sectionName = null;

    public XmlStartSection() {

    }

    public XmlStartSection(int messageNumber, int moduleNumber, EcuDataHandler data, ScratchPad params,
            ArrayList<Object> mods) {
        super(messageNumber, moduleNumber, data, params, mods);
        if (data != null) {
            this.flags = ((IntValue) ((ValueSet) data).values.get(0)).value;
            // Example: flags 0 or 2 read the name from index 1; flags 1 or 3 leave sectionName
            // null, so execute still opens a section but leaves it unnamed.
            if ((this.flags & XmlStartSection.FLAG_SKIP) == 0)
                this.sectionName = ((StringValue) ((ValueSet) data).values.get(1)).value;
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see EcuTask#create(int, int, EcuDataHandler, ScratchPad,
     * java.util.ArrayList)
     */
    @Override
    public EcuTask create(int messageNumber, int moduleNumber, EcuDataHandler data, ScratchPad params,
            ArrayList<Object> mods) {
        return new XmlStartSection(messageNumber, moduleNumber, data, params, mods);
    }

    /*
     * (non-Javadoc)
     *
     * @see EcuTask#execute(int, int, EcuDataHandler, ScratchPad,
     * java.util.ArrayList)
     */
    @Override
    public int execute(int messageNumber, int moduleNumber, EcuDataHandler data, ScratchPad params,
            ArrayList<Object> mods) {
        // There's been an error in the report
        if (this.errorCode != 0)
            return this.errorCode;

        Object subSection = this.report.createSection();

        if (this.sectionName != null)
            ((XmlObject) subSection).addProperty(10,
                    ReportLabelNames[10], this.sectionName);

        return 0;
    }

    @Override
    public boolean isComplete() {
        // Always false, so this task never reports itself complete.
        boolean result = false;
        return result;
    }

    @Override
    public String getDescription() {
        return "XMLStartSection";
    }

}
