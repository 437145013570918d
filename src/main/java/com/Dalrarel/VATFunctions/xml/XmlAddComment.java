package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Adds the text of argument 1 to the current report section as a Comment element.
 */
public class XmlAddComment extends XmlFunctionBase implements EcuTask
{
    private String comment;

    public XmlAddComment()
    {
    }

    public XmlAddComment(int section, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args)
    {
        super(section, step, dataHandler, scratchPad, args);
        // Read at construction, so a wrong argument shape throws when the task is created, not
        // when it runs.
        comment = ((StringValue)(((ValueSet)dataHandler).values.get(1))).value;
    }

    @Override
    public int execute(int section, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> stack)
    {
        // An error stored by an earlier run is returned without touching the report.
        if (errorCode != 0)
        {
            return errorCode;
        }
        Element element = report.getCurrentElement();
        // A section must be started first; without one there is no element to attach to.
        if (element == null)
        {
            logger.logError(section, step, "Missing Start Section function call (01)");
            // Stored, so every later run of this instance returns 588 at once without checking the
            // report again.
            errorCode = 588;
            return 588;
        }
        report.attachSection(new XmlObject("Comment", element, report.document, comment));
        return 0;
    }

    @Override
    public EcuTask create(int section, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args)
    {
        return new XmlAddComment(section, step, dataHandler, scratchPad, args);
    }

    @Override
    public String getDescription()
    {
        return "XMLAddComment";
    }
}
