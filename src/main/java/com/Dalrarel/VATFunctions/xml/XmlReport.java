package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.core.NamedValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.b.fileformat.Catalog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.DOMImplementation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.ProcessingInstruction;

public class XmlReport implements ReportLabels
{
    /**
     * El documento XML del informe.
     */
    public Document document = null;

    /**
     * Una factoría de documentos que es necesaria en la generación de cada XML
     */
    private DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

    /**
     * Es un generador de documentos que gracias a la función dbf.newDocumentBuilder() se instancia.
     */
    private DocumentBuilder db = null;

    /**
     * Genera el DOMImplementation necesario para crear el XML
     */
    private DOMImplementation impl = null;

    /**
     * El elemento raíz del informe
     */
    public Element rootElement = null;

    /**
     * Es la lista de las propiedades que contendrá el XML.
     * Toda la información que se añada a la lista será representada en el XML.
     */
    public ArrayList<XmlProperty> properties = new ArrayList();

    /**
     * Se guarda la lista de las secciones, para un acceso más cómodo a las secciones
     */
    public ArrayList<XmlObject> sections = new ArrayList();

    public String reportName;
    public String styleSheetName;

    /**
     * Cada vez que se añada una nueva sección con startXmlSection, todas las secciones añadidas a continuación,
     * se añadirán en la última sección creada.
     */
    public XmlObject currentSection = null;

    public XmlReport(String name)
    {
        reportName = name;
        try
        {
            // If no builder can be made, impl stays null and createDocument will return 1 for this
            // report.
            db = dbf.newDocumentBuilder();
        }
        catch (ParserConfigurationException pce)
        {
            return;
        }
        impl = db.getDOMImplementation();
    }

    /**
     * Añade una nueva propiedad al XML
     * @param type Tipo de propiedad
     * @param name Nombre
     * @param sValue Valor a mostrar
     */
    public void addProperty(int type, String name, String sValue)
    {
        // Properties are dropped silently until createDocument has built a root element.
        if (rootElement == null)
            return;
        properties.add(new XmlProperty(type, name, sValue));
        rootElement.setAttributeNS(null, name, sValue);
    }

    /**
     * Crea una nueva sección del informe
     * @return El objeto sección
     */
    public XmlObject createSection()
    {
        // Throws if createDocument has not run, because rootElement is then null.
        currentSection = new XmlObject(0, rootElement, document);
        sections.add(currentSection);
        return currentSection;
    }

    /**
     * Crea una subsección dentro de la sección actual
     * @return La subsección o null si no hay sección actual
     */
    public XmlObject createSubSection()
    {
        if (currentSection == null)
            return null;
        // The element is created under the section's own element, even if older subsections exist.
        XmlObject xmlObject = new XmlObject(1, currentSection.element, document);
        currentSection.addChild(xmlObject);
        return xmlObject;
    }

    /**
     * Da el elemento en el que se añaden los nuevos objetos
     * @return El elemento o null si no hay sección actual
     */
    public Element getCurrentElement()
    {
        if (currentSection == null)
            return null;
        return currentSection.getElement();
    }

    /**
     * Añade un objeto a la sección actual
     * @param xmlObject El objeto a añadir
     * @return 1 si no hay sección actual, 0 en otro caso
     */
    public int attachSection(XmlObject xmlObject)
    {
        if (currentSection == null)
            return 1;

        /* Se añade a la sección actual */
        currentSection.addChild(xmlObject);
        return 0;
    }

    /**
     * Inicia un nuevo documento del informe y enlaza la hoja de estilos.
     * @param scratchPad El scratchPad
     * @param reportName El nombre del elemento raíz
     * @return 1 si no se pudo crear el documento, 0 en otro caso
     */
    public int createDocument(ScratchPad scratchPad, String reportName)
    {
        /* Se comienza con la selección de la hojas de estilo */
        String styleSheetNameLcl = "StyleSheet.xslt";
        if (scratchPad != null)
        {
            /* Se busca el catálogo activo */
            NamedValue productDescription = ((Catalog)scratchPad.getState(1)).getRoot();
            /* Se añade al nombre del archivo el valor del catálogo */
            styleSheetNameLcl = "StyleSheet_" + String.valueOf(productDescription.value) + ".xslt";
            /* Se extrae el object de los paths */
            FilePathProvider filePathProvider = (FilePathProvider) scratchPad.getState(6);
            File file = new File(filePathProvider.getDirectoryPath(20) + styleSheetNameLcl);
            if (!file.exists())
            {
                styleSheetNameLcl = "StyleSheet.xslt";
            }
        }

        /* Se nullifican todos los elementos */
        rootElement = null;
        // The lists are emptied before the impl check, so a failed call still wipes the previous
        // report.
        sections.clear();
        properties.clear();
        currentSection = null;

        if (impl == null)
        {
            return 1;
        }

        document = impl.createDocument(null, (reportName == null ? "TechPROXMLReport" : reportName), null);
        rootElement = document.getDocumentElement();
        document.setXmlStandalone(true);
        ProcessingInstruction pi = document.createProcessingInstruction("xml-stylesheet",
                "type=\"text/xsl\" href=\"" +
                (styleSheetName == null ? "../../AppData/StyleSheets/" + styleSheetNameLcl : "../../AppData/StyleSheets/" + styleSheetName) +
                "\"");
        // The stylesheet instruction has to come before the root element so the file starts with
        // it.
        document.insertBefore(pi, rootElement);
        return 0;
    }

    /**
     * Representar en un árbol de ejecución, todo el contenido del XML
     * @param _root LA raíz del árbol de ejecución
     * @param exectuionPointer El puntero de la función de ejecución que necesita el árbol
     * @param show_stack Flag
     */
    public void addToTree(DefaultMutableTreeNode _root, int exectuionPointer, int show_stack)
    {
        DefaultMutableTreeNode node1 = new DefaultMutableTreeNode("Report Name: " + reportName);
        _root.add(node1);
        DefaultMutableTreeNode node2 = new DefaultMutableTreeNode("Property List count: " + properties.size());
        node1.add(node2);
        for (int i = 0; i < properties.size(); i++)
        {
            properties.get(i).addToTree(node2, exectuionPointer, show_stack);
        }
        DefaultMutableTreeNode node3 = new DefaultMutableTreeNode("Section List count: " + sections.size());
        node1.add(node3);
        for (int i = 0; i < sections.size(); i++)
        {
            sections.get(i).addToTree(node3, exectuionPointer, show_stack);
        }
    }

    /**
     * Guarda en un file el XML
     * @param section Número de sección
     * @param line Número de paso
     * @param logger Logger de errores
     * @param fileName Nombre del archivo
     * @return Error o 0 si la operación es correcta
     */
    public int saveToFile(int section, int line, ErrorLogger logger, String fileName)
    {
        FileOutputStream output = null;

        try
        {
            // If a later step fails, the method returns without closing this stream.
            output = new FileOutputStream(fileName);
        }
        catch (FileNotFoundException fnfe)
        {
            logger.logError(section, line, "Could not create file: " + fileName);
            return 590;
        } // try

        DOMSource source = new DOMSource(document);
        StreamResult result = new StreamResult(output);

        TransformerFactory tFactory = TransformerFactory.newInstance();

        Transformer transformer = null;
        try
        {
            transformer = tFactory.newTransformer();
        }
        catch (TransformerConfigurationException tce)
        {
            logger.logError(section, line, "Could not apply xml transformation 01");
            return 590;
        }

        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        try
        {
            transformer.transform(source,result);
        }
        catch (TransformerException te)
        {
            logger.logError(section, line, "Could not apply xml transformation 02");
            return 590;
        }
        try
        {
            output.close();
        }
        catch (IOException e)
        {
            logger.logError(section, line, "Could not close file: " + fileName);
            return 590;
        }

        return 0;
    }

    /**
     * Guarda en un file el XML, con la extensión .xml
     * @param section Número de sección
     * @param line Número de paso
     * @param logger Logger de errores
     * @param fileName Nombre del archivo sin extensión
     * @param styleSheetFileName No se usa
     * @return Error o 0 si la operación es correcta
     */
    private int saveXmlFile(int section, int line, ErrorLogger logger, String fileName, String styleSheetFileName)
    {
        String xmlFileName;
        xmlFileName = fileName + ".xml";

        FileOutputStream output = null;
        try
        {
            output = new FileOutputStream(xmlFileName);
        }
        catch (FileNotFoundException fnfe)
        {
            logger.logError(section, line, "Could not create file: " + xmlFileName);
            return 590;
        } // try

        DOMSource source = new DOMSource(document);
        StreamResult result = new StreamResult(output);

        TransformerFactory tFactory = TransformerFactory.newInstance();

        Transformer transformer = null;
        try
        {
            transformer = tFactory.newTransformer();
        }
        catch (TransformerConfigurationException tce)
        {
            logger.logError(section, line, "Could not apply xml transformation 01");
            return 590;
        }

        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.setOutputProperty(OutputKeys.INDENT, "yes");

        try
        {
            transformer.transform(source,result);
        }
        catch (TransformerException te)
        {
            logger.logError(section, line, "Could not apply xml transformation 02");
            return 590;
        }
        try
        {
            output.close();
        }
        catch (IOException e)
        {
            logger.logError(section, line, "Could not close file: " + xmlFileName);
            return 590;
        }

        return 0;
    }

    /**
     * Guarda el XML y lo transforma con un archivo de hoja de estilos
     * @param section Número de sección
     * @param line Número de paso
     * @param logger Logger de errores
     * @param fileName Nombre del archivo
     * @param styleSheetFileName Nombre del archivo de hoja de estilo
     * @return Error o 0 si la operación es correcta
     */
    public int transformWithStyleSheet(int section, int line, ErrorLogger logger, String fileName, String styleSheetFileName)
    {
        String output;

        // The return value is not checked, so a failed .xml save does not stop the transform.
        saveXmlFile(section, line, logger, fileName, styleSheetFileName);
        // The transformed output goes to fileName as given, while the saved XML goes to fileName
        // plus .xml.
        output=fileName;
        TransformerFactory tFactory = TransformerFactory.newInstance();

        Transformer transformer = null;
        try
        {
            transformer = tFactory.newTransformer(new StreamSource(new File(styleSheetFileName)));
        }
        catch (TransformerConfigurationException tce)
        {
            logger.logError(section, line, "Could not apply style sheet 01: " + styleSheetFileName);
            return 589;
        }

        DOMSource source = new DOMSource(document);
        try (FileOutputStream htmlStream = new FileOutputStream(output))
        {
            transformer.transform(source,new StreamResult(htmlStream));
        }
        catch (FileNotFoundException fnfe)
        {
            logger.logError(section, line, "Could not create html file: " + output);
            return 590;
        }
        catch (TransformerException te)
        {
            logger.logError(section, line, "Could not apply style sheet 02: " + styleSheetFileName);
            return 589;
        }
        catch (IOException ioe)
        {
            logger.logError(section, line, "Could not close html file: " + output);
            return 590;
        }

        // reportName is set to the output file name only after a successful transform.
        reportName = fileName;

        return 0;
    }


    /**
     * Transforma el informe a HTML con una hoja de estilos y lo abre con el programa asociado
     * @param scratchPad El scratchPad
     * @param section Número de sección
     * @param listItem Número de paso
     * @param logger Logger de errores
     * @param filePathProvider filepath provider
     * @param fileName Nombre del archivo
     * @param fileType Nombre del tipo del archivo generado
     * @param styleSheetFileName Nombre del archivo que tiene las características de la hoja de estilo
     * @return Error o 0 si la operación es correcta
     */
    public int transformAndOpen(ScratchPad scratchPad, int section, int listItem, ErrorLogger logger, FilePathProvider filePathProvider, String fileName, String fileType, String styleSheetFileName)
    {
        String output;

        String styleSheetFileLcl = "";

        if (scratchPad != null)
        {
            /* Se busca el catálogo activo */
            NamedValue productDescription = ((Catalog)scratchPad.getState(1)).getRoot();
            /* Se añade al nombre del archivo el valor del catálogo */
            styleSheetFileLcl = filePathProvider.getDirectoryPath(20) + styleSheetFileName + "_" + String.valueOf(productDescription.value) + ".xslt";
        }
        else
        {
            styleSheetFileLcl = filePathProvider.getDirectoryPath(20) + styleSheetFileName + ".xslt";
        }

        // For example, Result with type _A gives Result_A.html in directory 22.
        String _output=filePathProvider.getDirectoryPath(22) + fileName + fileType + ".html";
        output=_output;
        TransformerFactory tFactory = TransformerFactory.newInstance();

        Transformer transformer = null;
        try
        {
            transformer = tFactory.newTransformer(new StreamSource(styleSheetFileLcl));
        }
        catch (TransformerConfigurationException tce)
        {
            logger.logError(section, listItem, "Could not apply style sheet 01: " + styleSheetFileLcl);
            return 589;
        }

        DOMSource source = new DOMSource(document);
        try (FileOutputStream htmlStream = new FileOutputStream(output))
        {
            // The stream is closed here, before the file is opened below.
            transformer.transform(source,new StreamResult(htmlStream));
        }
        catch (FileNotFoundException fnfe)
        {
            logger.logError(section, listItem, "Could not create html file: " + output);
            return 590;
        }
        catch (TransformerException te)
        {
            logger.logError(section, listItem, "Could not apply style sheet 02: " + styleSheetFileLcl);
            return 589;
        }
        catch (IOException ioe)
        {
            logger.logError(section, listItem, "Could not close html file: " + output);
            return 590;
        }

        /* Se abre el HTML generado con el programa asociado */
        try
        {
            Runtime rt = Runtime.getRuntime();
            // Opens the file through the Windows URL handler. Any failure is ignored and the
            // method still returns 0.
            rt.exec( "rundll32 url.dll,FileProtocolHandler " + _output);
        } catch (Exception e) {}

        return 0;
    }
}
