package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.VATFunctions.setup.ScreenshotStore;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * El objetivo de esta función es mostrar el último screenshot que se ha tomado.
 * Si se necesitase un screenshot concreto se puede seleccionar por su nombre o por su número.
 */
public class XmlAddScreenshotFunction extends XmlFunctionBase implements ReportLabels, EcuTask
{
    /*
    Bits de flags
    1: sin etiqueta -> se suprime la etiqueta en el informe
    2: hay que buscar el screenshot por el nombre (valor de texto)
    4: hay que buscar el screenshot por el número de índice (valor numérico)
    */
    private static final int FLAG_NO_LABEL = 1;
    /**
     * Name lookup is tested before index lookup in execute, so if both bits are set the name wins
     * and the index is ignored.
     */
    private static final int FLAG_SCREENSHOT_NAME = 2;
    private static final int FLAG_SCREENSHOT_INDEX = 4;

    /**
     * These type constants are not read anywhere in this class.
     */
    private static final int TYPE_NONE = 0;
    private static final int TYPE_STRING = 1;
    private static final int TYPE_NAME = 2;
    private static final int TYPE_INDEX = 3;

    private String label = null;
    private String screenshotName = null;
    private int screenshotIndex;

    public XmlAddScreenshotFunction()
    {
    }

    /**
     * Se extrae el valor de los argumentos y se prepara la función para ejecución
     * @param section El número de sección
     * @param step El número de paso
     * @param args Los argumentos con los que se llama la función
     */
    public XmlAddScreenshotFunction(int section, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args)
    {
        super(section, step, dataHandler, scratchPad, args);
        // The argument layout is fixed by position: 0 flags, 1 label, 2 name, 3 index. A slot is
        // only read when its flag asks for it, so absent arguments must not be cast.
        flags = ((IntValue)(((ValueSet)dataHandler).values.get(0))).value;
        if ((flags & FLAG_NO_LABEL) == 0)
        {
            // The label is read when bit 1 is clear, so a call without the no-label flag must
            // supply a string at position 1.
            label = ((StringValue)(((ValueSet)dataHandler).values.get(1))).value;
        }
        if ((flags & FLAG_SCREENSHOT_NAME) > 0)
        {
            screenshotName = ((StringValue)(((ValueSet)dataHandler).values.get(2))).value;
        }
        if ((flags & FLAG_SCREENSHOT_INDEX) > 0)
        {
            screenshotIndex = ((IntValue)(((ValueSet)dataHandler).values.get(3))).value;
        }
        // Reset to 0 only when a report exists, so a 587 set by the base constructor because no
        // report exists is kept and execute returns it.
        if (report != null)
        {
            errorCode = 0;
        }
    }


    @Override
    public int execute(int section, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> stack)
    {
        // A stored failure is sticky: every later call returns the same code without touching the
        // report.
        if (errorCode != 0)
        {
            return errorCode;
        }

        /* Se extrae el registro de los screenshots */
        ScreenshotStore screenshotStore = (ScreenshotStore)this.scratchPad.getState(69);
        if (screenshotStore == null)
        {
            /* No hay screenshots tomados */
            logger.logError(section, step, "No screenshots stored");
            // Setting resultCode makes this failure permanent for this instance, not just for this
            // call.
            errorCode = 1;
            return 1;
        }
        Element element = report.getCurrentElement();
        if (element == null)
        {
            logger.logError(section, step, "Missing Start Section function call (01)");
            errorCode = 588;
            return 588;
        }

        /*
            Se crea la sección correspondiente a este paso.
            Esta sección tendrá como padre la última sección disponible creada con START_SECTION
         */
        XmlObject section1 = new XmlObject(26, element, report.document);
        // attachSection only fails when there is no current section, which getCurrentElement
        // already ruled out; the check remains for that same case.
        int ret = report.attachSection(section1);
        if (ret != 0)
        {
            logger.logError(section, step, "Missing Start Section function call (02)");
            errorCode = 588;
            return 588;
        }
        if (label != null)
        {
            section1.addProperty(56, ReportLabelNames[56], label);
        }

        /* Se determina con que método se quiere obtener el screenshot a mostrar */
        String path;
        if ((flags & FLAG_SCREENSHOT_NAME) > 0)
        {
            /* Con el nombre del screenshot */
            path = screenshotStore.getPathByName(screenshotName);
        }
        else if ((flags & FLAG_SCREENSHOT_INDEX) > 0)
        {
            /* Con el índice del screenshot */
            path = screenshotStore.resolveModuleAt(screenshotIndex);
        }
        else
        {
            /* Sin nombre ni índice se muestra el último */
            path = screenshotStore.getLatestPath();
        }
        // Reached for an unknown name, an index with no entry or an empty store, all reported with
        // the same message as a missing store.
        if (path == null)
        {
            /* No existe el path del screenshot solicitado */
            logger.logError(section, step, "No screenshots stored");
            errorCode = 1;
            return 1;
        }

        /*
            Si todo ha ido bien, se añade el path como un hijo con la propiedad screenshot
         */
        XmlObject section2 = new XmlObject(25, section1.getElement(), report.document);
        section1.addChild(section2);
        section2.addProperty(55, ReportLabelNames[55], path);
        return 0;
    }

    @Override
    public EcuTask create(int section, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> args)
    {
        return new XmlAddScreenshotFunction(section, step, dataHandler, scratchPad, args);
    }

    @Override
    public String getDescription()
    {
        return "XMLAddScreenshot";
    }
}
