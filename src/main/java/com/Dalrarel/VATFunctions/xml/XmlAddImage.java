package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Adds the image file named in argument 2 to the current report section, laid out as
 * XmlAddScreenshotFunction lays out a screenshot: argument 0 flags (bit 1: no label), argument 1
 * the label.
 */
public class XmlAddImage extends XmlFunctionBase implements EcuTask
{
    /**
     * Masks the lowest bit of argument 0.
     */
    private static final int FLAG_NO_LABEL = 1;

    private String label = null;
    private String imagePath;

    public XmlAddImage()
    {
    }

    public XmlAddImage(int section, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args)
    {
        super(section, step, dataHandler, scratchPad, args);
        flags = ((IntValue)(((ValueSet)dataHandler).values.get(0))).value;
        // With the bit set, argument 1 is never read, so it may hold any type.
        if ((flags & FLAG_NO_LABEL) == 0)
        {
            label = ((StringValue)(((ValueSet)dataHandler).values.get(1))).value;
        }
        // The path is read whatever the flags are.
        imagePath = ((StringValue)(((ValueSet)dataHandler).values.get(2))).value;
    }

    @Override
    public int execute(int section, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> stack)
    {
        if (errorCode != 0)
        {
            return errorCode;
        }
        // Checked on each run, with a relative path resolved against the working directory. A
        // missing file returns 1 without storing an error, so a later run can still succeed.
        if (!(new File(imagePath)).exists())
        {
            logger.logError(section, step, "Image file not found: " + imagePath);
            return 1;
        }
        Element element = report.getCurrentElement();
        if (element == null)
        {
            logger.logError(section, step, "Missing Start Section function call (01)");
            // Stored, so every later run of this instance returns 588 at once.
            errorCode = 588;
            return 588;
        }
        // Each call adds its own Screenshots container, attached before its title and child are
        // added.
        XmlObject images = new XmlObject(ScreenshotsTagIndex, element, report.document);
        report.attachSection(images);
        if (label != null)
        {
            // The title is added only when argument 0 has the bit clear.
            images.addProperty(ScreenshotsTitleIndex, ReportLabelNames[ScreenshotsTitleIndex], label);
        }
        XmlObject image = new XmlObject(ScreenshotTagIndex, images.getElement(), report.document);
        images.addChild(image);
        // The path is written as given, not made absolute.
        image.addProperty(ScreenshotIndex, ReportLabelNames[ScreenshotIndex], imagePath);
        return 0;
    }

    @Override
    public EcuTask create(int section, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args)
    {
        return new XmlAddImage(section, step, dataHandler, scratchPad, args);
    }

    @Override
    public String getDescription()
    {
        return "XMLAddImage";
    }
}
