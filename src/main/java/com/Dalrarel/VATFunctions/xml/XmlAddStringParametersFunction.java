/*
 * Resolves named string parameters when the step is built, and writes their current values into
 * the XML report when it runs. The constructor turns each name from the second argument into a
 * StringParameter and keeps them in order. execute then creates one child object in the current
 * section and adds one attribute per parameter. Setup errors are stored in errorCode, and execute
 * returns that code before it touches the report.
 */
package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class XmlAddStringParametersFunction extends XmlFunctionBase implements EcuTask
{
    private static final int DEFAULT_FLAG = 0b00000001;
    private ArrayList<StringParameter> stringParameters = new ArrayList<StringParameter>();

    public XmlAddStringParametersFunction()
    {
    }

    /**
     * Lookup stops at the first unknown name: it logs the name, sets 520 and returns, so later
     * names are never resolved.
     */
    public XmlAddStringParametersFunction(int section, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args)
    {
        super(section, step, dataHandler, scratchPad, args);
        /* Se buscan los parámetros de texto indicados por nombre */
        ArrayValue labels = (ArrayValue)(((ValueSet)dataHandler).values.get(1));
        for (int i = 0; i < labels.items.size(); i++)
        {
            String s = ((StringValue)labels.items.get(i)).value;
            StringParameter sp = StringParameter.findString(s, scratchPad, stringTable, this.scratchPad);
            if (sp == null)
            {
                logger.logError(section, step, "CAN NOT FIND STRING PARAMETER: " + s);
                errorCode = 520;
                return;
            }
            stringParameters.add(sp);
        }
    }

    @Override
    public EcuTask create(int section, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args)
    {
        return new XmlAddStringParametersFunction(section, step, dataHandler, scratchPad, args);
    }

    @Override
    public int execute(int section, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> stack)
    {
        if (errorCode != 0)
        {
            return errorCode;
        }
        Element element = report.getCurrentElement();
        if (element == null)
        {
            logger.logError(section, step, "Missing Start Section function call (01)");
            errorCode = 588;
            return 588;
        }
        // The object of type 30 is appended under the current element and then registered with the
        // current section. attachSection returns 1 only when currentSection is null.
        XmlObject section1 = new XmlObject(30, element, report.document);
        int ret = report.attachSection(section1);
        if (ret != 0)
        {
            logger.logError(section, step, "Missing Start Section function call (02)");
            errorCode = 588;
            return 588;
        }
        // Values are read here, at run time, not when the step was built. Each attribute name is
        // the label for 66 followed by the parameter name, so two parameters with the same name
        // leave one attribute holding the later value. An empty list still adds an empty element.
        for (int i = 0; i < stringParameters.size(); i++)
        {
            StringParameter sp = stringParameters.get(i);
            section1.addProperty(66,
                    ReportLabelNames[66] + sp.name,
                    sp.getCurrentValue());
        }
        return 0;
    }

    @Override
    public String getDescription()
    {
        return "XMLAddStringParameters";
    }
}
