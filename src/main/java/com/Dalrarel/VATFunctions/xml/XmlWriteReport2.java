/*
 * Runs exactly the parent's constructor and execute steps, so the report is written the same way.
 * Only the factory and the description differ, which lets scripts invoke it under a separate name.
 */
package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Same as XMLWriteReport, registered under its own description
 */
public class XmlWriteReport2 extends XmlWriteReport implements EcuTask {
    public XmlWriteReport2() {
    };
    
    public XmlWriteReport2(int messageCode, int moduleCode, EcuDataHandler dataHandler, ScratchPad scratchPad,
            ArrayList<Object> displays) {
        super(messageCode, moduleCode, dataHandler, scratchPad, displays);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see XmlWriteReport#create(int, int, EcuDataHandler,
     * ScratchPad, java.util.ArrayList)
     */
    @Override
    public EcuTask create(int msgCode, int modCode, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> display) {
        // Overriding create is what makes factory-built instances of this subclass; the inherited
        // create would return a plain XmlWriteReport.
        return new XmlWriteReport2(msgCode, modCode, data, scratchPad, display);
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see XmlWriteReport#getDescription()
     */
    @Override
    public String getDescription() {
        return "XMLWriteReport2";
    }
}
