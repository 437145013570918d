package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class XmlReportHolder extends Frame2 implements EcuDataHandler
{
    /**
     * Es una lista donde se mantienen todos los informes, con el formato: clave (nombre del reporte).
     */
    private Hashtable<String, XmlReport> reports = new Hashtable<String, XmlReport>();

    /**
     * Nombre del reporte por defecto
     */
    public static final String DEFAULT_REPORT_NAME = "DefaultXML";

    public XmlReport defaultReport = null;

    public XmlReportHolder(ScratchPad scratchPad)
    {
        super(scratchPad);
        /*
            Se registra en el scratchPad; el resto de funciones XML lo buscan allí.
         */
        scratchPad.addState(this, 11);
    }

    @Override
    public String getName()
    {
        return "XMLReportHolder";
    }

    @Override
    public int getMode()
    {
        return 111;
    }

    /**
     * Devuelve el XML correspondiente con un nombre de reporte
     * @param reportName El nombre del informe
     * @return el informe
     */
    public XmlReport getReport(String reportName)
    {
        return reports.get(reportName);
    }

    /**
     * Da el reporte que se trabaja por defecto
     * @return El reporte correspondiente
     */
    public XmlReport getDefaultReport()
    {
        return defaultReport;
    }

    /**
     * Obtiene o crea el reporte por defecto
     * @return El reporte por defecto
     */
    public XmlReport getOrCreateDefaultReport()
    {
        return getOrCreateReport(DEFAULT_REPORT_NAME);
    }

    /**
     * Se obtiene un reporte existente o se crea uno nuevo
     * @param reportName El nombre del informe
     * @return El informe
     */
    public XmlReport getOrCreateReport(String reportName)
    {
        XmlReport xmlReport = getReport(reportName);
        if (xmlReport == null)
        {
            xmlReport = new XmlReport(reportName);
            reports.put(reportName, xmlReport);
        }
        // The default is set only by the name lookup, so getDefaultReport returns null until that
        // name has been requested.
        if (xmlReport.reportName.compareTo(DEFAULT_REPORT_NAME) == 0)
        {
            defaultReport = xmlReport;
        }
        return xmlReport;
    }

    @Override
    public void addToTree(DefaultMutableTreeNode _root, int exectuionPointer, int show_stack)
    {
        Enumeration<XmlReport> en = reports.elements();
        while (en.hasMoreElements())
        {
            XmlReport xmlReport = en.nextElement();
            xmlReport.addToTree(_root, exectuionPointer, show_stack);
        }
    }
}
