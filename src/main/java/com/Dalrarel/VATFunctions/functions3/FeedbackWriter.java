/*
 * Collects type and description pairs in memory and writes them as one XML document, Feedback.fbf,
 * into a directory supplied by the file path provider found in the context. Callers add entries
 * with addEntry, can reset them with clearEntries, and then call saveFeedback, which builds the
 * tree Feedback (with a serialNumber attribute) > Data > Datum > Type/Desc pairs and replaces any
 * existing file. validateXml checks an XML stream against an XSD schema stream.
 */
package com.Dalrarel.VATFunctions.functions3;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.FilePathProvider;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

//----------------------------------------------------------------------------
/**
* The FeedbackWriter class is used to store all feedback information
*/
public class FeedbackWriter
{
	public static final String FEEDBACK_TAG						= "Feedback";
	public static final String SERIAL_NUMBER_ATTR				= "serialNumber";
	public static final String DATA_TAG							= "Data";
	public static final String DATUM_TAG						= "Datum";
	public static final String TYPE_TAG							= "Type";
	public static final String DESC_TAG 						= "Desc";
	
	/**
	 * The provider is read from the context once, at construction, so saveFeedback uses the
	 * provider that was in place then.
	 */
	ScratchPad context;
	FilePathProvider settings;
	
	/**
	 * Each element is a two-slot array, type then description, kept in insertion order; duplicates
	 * are kept.
	 */
	ArrayList<String[]> entries = new ArrayList<String[]>();
	
	public FeedbackWriter(ScratchPad context)
	{
		this.context = context;
		// The cast expects this state slot to hold a FilePathProvider; if it is null, the failure
		// only appears later, when saveFeedback builds the file name.
		settings = (FilePathProvider) context.getState(6);
	}
	
	public void clearEntries()
	{
		entries.clear();
	}
	
	public void addEntry(String type, String desc)
	{
		String entry[] = new String[2];
		entry[0] = type;
		entry[1] = desc;
		
		entries.add(entry);
	}
	
	//----------------------------------------------------------------------------
	/**
	* Writes all entries to the feedback file.
	* 
	* @return 0 on success, 1 on failure
	*/
	public int saveFeedback()
	{		
		// Setting up DocumentBuilderFactory and DocumentBuilder for xml Document
		
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		// Starts as null only so the compiler accepts its use after the try; the catch returns, so
		// it is never null past this point.
		DocumentBuilder docBuilder = null;
		try {
			docBuilder = docFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e1) {
			e1.printStackTrace();
			return 1;
		}		
		
		Document doc = docBuilder.newDocument();
		
		
		// Feedback Tag
		Element rootElem = doc.createElement(FEEDBACK_TAG);
		doc.appendChild(rootElem);
		
		// serialNumber Attribute
		rootElem.setAttribute(SERIAL_NUMBER_ATTR, FileUtils.getSerialNumber());
		
		// Data Tag
		Element dataElem = doc.createElement(DATA_TAG);
		rootElem.appendChild(dataElem);
		
		// With no entries, Data is written empty and no Datum exists.
		if(entries.size() > 0)
		{
			Element datumElem = doc.createElement(DATUM_TAG);
			dataElem.appendChild(datumElem);
			
			// All pairs go into the same single Datum, for example two entries give Datum > Type,
			// Desc, Type, Desc rather than one Datum per entry.
			for(int i = 0; i < entries.size(); i++)
			{
				String entry[] = entries.get(i);
				
				
				// Type Tag
				Element typeElem = doc.createElement(TYPE_TAG);
				typeElem.appendChild(doc.createTextNode(entry[0]));
				datumElem.appendChild(typeElem);

				// Desc Tag
				Element descElem = doc.createElement(DESC_TAG);
				descElem.appendChild(doc.createTextNode(entry[1]));
				datumElem.appendChild(descElem);
			}
		}

		// The directory path is joined with the name directly, so it must already end with a
		// separator.
		String fn = settings.getDirectoryPath(26) + "Feedback.fbf";
		
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
	 	
		try 
		{
			// Delete the file first, then create
			if(new File(fn).exists())
			{
				// The result of delete is not checked; transform writes the file afresh either
				// way.
				new File(fn).delete();
			}
			
			// Create the file
			Transformer transformer = transformerFactory.newTransformer();
			
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(fn));
			
			// A transformer with no output properties set is used, so the file gets the factory's
			// default encoding and no indentation.
			transformer.transform(source, result);	
			
			return 0;
		} 
		catch (TransformerConfigurationException e) 
		{
			e.printStackTrace();
			return 1;
		} 
		catch (TransformerException e) 
		{
			e.printStackTrace();
			return 1;
		}
	}
	
	//----------------------------------------------------------------------------
	/**
	* Determines whether supplied XML document is valid against the supplied xsd
	* schema.
	* 
	* @param xml
	* @param xsd
	* @return True if validation was successful. False otherwise.
	*/
	@SuppressWarnings("unused")
	private boolean validateXml(InputStream xml, InputStream xsd)
	{
		try
		{
			// This namespace URI selects the W3C XML Schema language for the factory.
			SchemaFactory factory = 
					SchemaFactory.newInstance("http://www.w3.org/2001/XMLSchema");
			Schema schema = factory.newSchema(new StreamSource(xsd));
			Validator validator = schema.newValidator();
			validator.validate(new StreamSource(xml));
			return true;
		}
		catch(SAXException e)
		{
			// SAXException covers a document that breaks the schema; its message is printed before
			// returning false.
			System.out.println("Reason: " + e.getLocalizedMessage());
			return false;
		}
		catch(Exception e)
		{
			// Any other failure, such as an unreadable stream or a bad schema, also yields false
			// but prints nothing.
			return false;
		}
	}
}
//----------------------------------------------------------------------------
