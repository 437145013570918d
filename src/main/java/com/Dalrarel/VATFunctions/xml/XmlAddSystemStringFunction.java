package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import org.w3c.dom.Element;

/**
 * Añade al informe los valores de los parámetros del sistema indicados por nombre.
 * Los parámetros sin valor no se añaden.
 */
public class XmlAddSystemStringFunction extends XmlFunctionBase implements EcuTask
{
    private static final int DEFAULT_FLAG = 0b00000001;

    public XmlAddSystemStringFunction()
    {
    }

    /**
     * Prepara la función para su ejecución.
     * @param sectionId El número de sección
     * @param step El número de paso
     * @param dataHandler DataHandler que contiene los datos de la función (nombre y argumentos)
     * @param scratchPad Contenedor de valores
     * @param stack Stack de ejecución
     */
    public XmlAddSystemStringFunction(int sectionId, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> stack)
    {
        super(sectionId, step, dataHandler, scratchPad, stack);
    }

    @Override
    public EcuTask create(int sectionId, int step, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> stack)
    {
        return new XmlAddSystemStringFunction(sectionId, step, dataHandler, scratchPad, stack);
    }

    /**
     * Se ejecuta la función de buscar y mostrar los parámetros del sistema en un informe.
     * @param sectionId Número de sección
     * @param line El número de paso
     * @param dataHandler DataHandler que contiene los datos de la función (nombre y argumentos)
     * @param scratchPad Contenedor de valores
     * @param stack Stack de ejecución
     * @return 0 si la operación es correcta o el código de error
     */
    @Override
    public int execute(int sectionId, int line, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> stack)
    {
        if (errorCode != 0)
            return errorCode;
        Element xmlElement = report.getCurrentElement();
        if (xmlElement == null)
        {
            logger.logError(sectionId, line, "Missing Start Section function call (01)");
            errorCode = 588;
            return errorCode;
        }

        XmlObject xmlObject = new XmlObject(31, xmlElement, report.document);
        int ox = report.attachSection(xmlObject);
        if (ox != 0)
        {
            logger.logError(sectionId, line, "Missing Start Section function call (02)");
            errorCode = 588;
            return errorCode;
        }

        // Unlike the string-parameters function, names are read from position 1 at each execution
        // rather than once at construction.
        ArrayValue labels = (ArrayValue) (((ValueSet) dataHandler).values.get(1));
        for (int i = 0; i < labels.items.size(); i++)
        {
            String label = ((StringValue) labels.items.get(i)).value;
            // A missing system string gives "", which the length test below treats the same as an
            // empty value.
            String value = vatFunction.getString(label, "");
            // Empty values are skipped so no empty attribute is written.
            if (value.length() > 0)
                xmlObject.addProperty(67, ReportLabelNames[67] + label, value);
        }
        return 0;
    }

    @Override
    public String getDescription()
    {
        return "XMLAddSystemString";
    }
}
