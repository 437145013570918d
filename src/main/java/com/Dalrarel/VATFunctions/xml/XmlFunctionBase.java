package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

public class XmlFunctionBase extends BaseFunction implements ReportLabels
{
    protected XmlReportHolder reportHolder;

    protected XmlReport report;

    public XmlFunctionBase()
    {
    }

    /**
     * Constructor
     * @param section Número de sección
     * @param step Número de paso
     * @param dataHandler El dataHandler al que pertenece
     * @param scratchPad Scratchpad
     * @param stack Stack de ejecución
     */
    public XmlFunctionBase(int section, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> stack)
    {
        super(section, step, dataHandler, scratchPad, stack);

        /*
            Para usar cualquiera de estas funciones, es necesario haber llamado antes a la función
            de crear un reporte xml.
         */
        reportHolder = (XmlReportHolder) this.scratchPad.getState(11);
        if (reportHolder == null)
        {
            logger.logError(section, step, "Missing Start XML Report function ret1");
            // Subclasses must check resultCode before using report, which stays null here.
            errorCode = 587;
            return;
        }

        /*
            Se trabaja con el reporte creado por defecto
         */
        report = reportHolder.getDefaultReport();
        if (report == null)
        {
            logger.logError(section, step, "Missing Start XML Report function ret2");
            errorCode = 587;
        }
    }
}
