/*
 * Builds a registry of flash files per module by reading every .xml file in a configured folder.
 * It keeps only the file items whose equation evaluates to something other than 0 or -1. execute
 * clears the registry and reads the mode and a string-parameter name from its arguments. In BDR
 * mode it first parses the vehicle's log file, found by VIN, then stores the XML file list in that
 * parameter and parses each file. Each Equation is either resolved through _STR string macros, or
 * rewritten by buildEquation into BCD(...) or BDR(...) terms and evaluated by lookupBcd or
 * lookupBdr, which read the shared equation field.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.Kernel.decode.BdrFile;
import com.Dalrarel.Kernel.lookup.BdrEquations;
import com.Dalrarel.Kernel.lookup.OptionEquation;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.bdr.CreateBDRFromLogFile;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.VinData;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class InitFlashFileLookupXml extends BaseFunction implements FlashConstants, EcuTask
{
	/**
	 * Values of script argument 0: 0 selects BDR lookups against a parsed log file and 1 selects
	 * BCD option-equation lookups; with any other value, equations without _STR are not evaluated.
	 */
	public static final int MODE_BDR = 0;
	public static final int MODE_BCD = 1;
	
	/**
	 * FormatType texts accepted by formatTypeCode, matched exactly and case-sensitively, mapping
	 * in this order to codes 0 to 6.
	 */
	public static final String FORMAT_VBF = "VBF";
	public static final String FORMAT_HEX = "HEX";
	public static final String FORMAT_AZURE_VCU_LEGACY = "AZURE_VCU_LEGACY";
	public static final String FORMAT_HEX_JMC = "HEX_JMC";
	public static final String FORMAT_HEX_JMC_FP = "HEX_JMC_FP";
	public static final String FORMAT_CFG2E_JMC = "CFG2E_JMC";
	public static final String FORMAT_CUSTOM = "Custom";
	
	/**
	 * Return codes of execute; 0 also means success from parseFlashFileXml, whose result execute
	 * passes on.
	 */
	private static final int RESULT_OK = 0;
	private static final int ERROR_FOLDER_NOT_FOUND = 500;
	private static final int ERROR_NO_XML_FILES = 501;
	private static final int ERROR_LOG_FILE_NOT_FOUND = 502;
	private static final int ERROR_STRING_PARAM_NOT_FOUND = 503;
	
	/**
	 * Rewritten equation for the current Equation node; parseFlashFileXml sets it right before
	 * lookupBcd or lookupBdr reads it.
	 */
	private String equation;
	/**
	 * Comma-terminated list of XML file names, e.g. "a.xml,b.xml,", set only when findXmlFiles
	 * succeeds.
	 */
	private String xmlFileList;
	/**
	 * Registry entry of the module whose ModuleName node is being parsed; each accepted FileItem
	 * is added to it.
	 */
	private FlashModule moduleEntry;
	/**
	 * Module registry taken from state slot 22 of the string table when present; cleared at the
	 * start of every execute.
	 */
	private FlashDataStore moduleRegistry;
	private BdrEquations logLookup;
	
	int fileMode;				// BDR or BCD
	/**
	 * Holds the last option equation built by lookupBcd.
	 */
	public OptionEquation flashLookup = null;

	public InitFlashFileLookupXml()
	{
		super();
	}
	
	public InitFlashFileLookupXml(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		super(callerId, callerType, ecuDataHandler, scratchPad, parameters, 1);
		
		// Reuses the registry already held in slot 22 if there is one, otherwise creates a new one
		// from the string table.
		moduleRegistry = (FlashDataStore) stringTable.getState(22);
		if (moduleRegistry == null)
		{
			moduleRegistry = new FlashDataStore(stringTable);
		}
	}

	@Override
	public int execute(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		// Emptied first so that modules and files from an earlier run do not mix with those parsed
		// now.
		moduleRegistry.clearAll();
		
		ValueSet args = (ValueSet)ecuDataHandler;
		// Argument 0 is the mode and argument 1 names the string parameter that receives the XML
		// file list; the casts throw if the script passes other value types.
		fileMode = ((IntValue)args.values.get(0)).value;					// BDR or BCD
		
		String xmlFolder = pathNames.getDirectoryPath(42);			// location of xml files
		String param = ((StringValue)args.values.get(1)).value;				// parameter to store list of xml files
		String logFolder = pathNames.getDirectoryPath(43);			// LOG files folder if BDR lookups
		
		StringParameter lookupFiles = StringParameter.findString(param, scratchPad, stringTable, this.scratchPad);
		if (lookupFiles == null)
		{
			logger.log(callerId, callerType, "String parameter not found: " + param);
			return ERROR_STRING_PARAM_NOT_FOUND;			 
		}
		
		// In BDR mode the log file is located by VIN and parsed before any XML file, so the BDR
		// equations evaluated later run after it is loaded; a missing log returns 502 before the
		// XML folder is checked.
		if (fileMode == MODE_BDR)
		{
			VinData vinData = (VinData)this.scratchPad.getState(17);
			String logFile = CreateBDRFromLogFile.findLogFile(logFolder, vinData.vin);
			if (logFile == null)
			{
				logger.log(callerId, callerType, "Cannot find log file for vin: " + vinData.vin + " in julian folder: " + logFolder);
				return ERROR_LOG_FILE_NOT_FOUND;							// cannot find required log file
			}
			
			// Reuses the BdrFile held in scratch-pad slot 96, or creates one if absent.
			BdrFile bdr = (BdrFile)this.scratchPad.getState(96);
			if (bdr == null)
			{
				bdr = new BdrFile(this.scratchPad);
			}
			
			bdr.parse(logFile);
		}
		
		// The list is written to the string parameter only on success; on 500 or 501 execute
		// returns that code without parsing anything.
		int result = findXmlFiles(xmlFolder);
		if (result == RESULT_OK)
		{
			lookupFiles.setValue(xmlFileList);
			logger.log(callerId, callerType, "xml file found: " + xmlFileList);
			
			// The trailing comma yields no empty token, and each name is appended straight to the
			// folder path with no separator added. result is overwritten per file, so execute
			// returns the outcome of the last file parsed.
			StringTokenizer st = new StringTokenizer(xmlFileList, ",");
			while (st.hasMoreTokens())
			{
				result = parseFlashFileXml(xmlFolder + st.nextToken());
			}
		}

		return result;
	}
	
	/**
	 * Evaluates the equation field as an option equation with an empty argument string; the field
	 * must already hold a BCD equation from buildEquation.
	 */
	public int lookupBcd()
	{
		flashLookup = new OptionEquation(equation, this);
		return flashLookup.evaluate("");
	}

	/**
	 * Builds BDR equations from the equation field and the scratch pad and returns their index as
	 * the lookup result.
	 */
	public int lookupBdr()
	{
		logLookup = new BdrEquations(equation, scratchPad, this);
		return logLookup.getIndex();
	
	}

	/**
	 * Returns 0 when at least one FileItem with child nodes was added, and 1 when none was or
	 * parsing throws. For each ModuleName element it registers the module and evaluates each child
	 * Equation; only a result other than 0 or -1 adds that equation's FileItems. Example: an
	 * equation evaluating to 1 keeps its files, while 0 (false) or -1 (error) skips them.
	 */
	private int parseFlashFileXml(String document)
	{
		// open the XML file
		try
		{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or DTDs
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// parse takes the path as a URI string; any failure here or below lands in the catch
			// and returns 1.
			Document doc = db.parse(document);
			
			// returnResult stays 1 until a file is added.
			int result = -1;
			int returnResult = 1;

			NodeList moduleNameNodeList = doc.getElementsByTagName("ModuleName");
			for (int i=0; i<moduleNameNodeList.getLength(); i++)				// module names
			{
				// The module name is the ModuleName attribute of the ModuleName element; if the
				// attribute is missing the call throws and the whole file returns 1.
				String strCurrentModuleName=moduleNameNodeList.item(i).getAttributes().getNamedItem("ModuleName").getNodeValue();
				moduleEntry = moduleRegistry.addModule(strCurrentModuleName); 								// add current module to the registry
				
				NodeList innerList = moduleNameNodeList.item(i).getChildNodes();			// equation nodes for current module
				for (int j=0; j<innerList.getLength(); j++)
				{
					NodeList innerLoop = null;
					if (innerList.item(j).getNodeName().compareTo("Equation") == 0)
					{
						String eqLookup = innerList.item(j).getAttributes().getNamedItem("Equation").getNodeValue();
						// Equations containing _STR are computed directly from string-parameter
						// macros and do not pass through buildEquation.
						if (eqLookup.contains("_STR"))
						{
							result = evaluateStringMacros(eqLookup);
						}
						else
						{
							if (fileMode == MODE_BCD)
							{
								equation = buildEquation(eqLookup, "BCD");
								result = lookupBcd();
							}
							else if (fileMode == MODE_BDR)
							{
								equation = buildEquation(eqLookup, "BDR");
								result = lookupBdr();
							}
						}

						// -1 is what evaluateStringMacros returns on error; 0 and -1 both skip
						// this equation's FileItems.
						if (result == 0 || result == -1)
							continue;
						
						innerLoop = innerList.item(j).getChildNodes();
						
						for (int k=0; k<innerLoop.getLength(); k++)
						{
							NodeList dtc = null;
							if (innerLoop.item(k).getNodeName().compareTo("FileItem") == 0)
							{
								dtc = innerLoop.item(k).getChildNodes();
								String sType = null;
								String sFileName = null;
								String sFormatType = null;
								String sFlashType = null;
								// Whitespace text nodes count as children too; any of the four
								// fields missing from the XML stays null.
								if (dtc.getLength() > 0)
								{
									for (int m=0; m<dtc.getLength(); m++)
									{
										if(dtc.item(m).getNodeName().equals("Type"))
											sType = dtc.item(m).getTextContent(); //assume this will be the type of file to be flashed in VSF.
										else if (dtc.item(m).getNodeName().equals("Name"))
											sFileName = dtc.item(m).getTextContent(); //assume this will be the name of file to be flashed in VSF  .
										else if (dtc.item(m).getNodeName().equals("FormatType"))
											sFormatType = dtc.item(m).getTextContent(); //assume this will be the Format Type of file Eg: VBF or HEX or customized.
										else if (dtc.item(m).getNodeName().equals("FlashType"))
											sFlashType = dtc.item(m).getTextContent(); //assume this will be the flash type of file to be flashed in VSF
									}
									
									logger.logInfo(id, line, "flash file resolved to: " + sFileName + " type: " + sType + " format type: " + sFormatType);
									// The format text is turned into a numeric code before
									// storing, while the flash type is stored as text.
									moduleEntry.addFile(sFileName, formatTypeCode(sFormatType), sFlashType); 
									returnResult = 0;
								}
							}
						}
					}
				}
			}
			
			return returnResult;
		}
		catch (Exception e)
		{
			System.out.println("Exception in method InitFlashFileLookupXML.parseFlashFile: " + e.toString());
			return 1;
		}
	}
	
	/**
	 * Replaces each macro of the form _STR(name,left:right,text,op) with 1 or 0, then evaluates
	 * the result. The named string's characters from left to right inclusive are compared with
	 * text: op "=" gives 1 on a match, and any other op gives 1 on a mismatch. Example: with P1
	 * holding "ABCDEF", _STR(P1,1:3,BCD,=)&1 becomes 1&1, since substring(1,4) is "BCD". Returns
	 * -1 for fewer than four parts, an unknown parameter, a start past the end or an evaluator
	 * error; otherwise it returns the value truncated to int.
	 */
	private int evaluateStringMacros(String eqLookup)
	{
		String equation = eqLookup;
		String subValue = eqLookup;
		
		// loop to substitute all string parameter macros with results
		while (subValue.contains("_STR"))
		{
			String oldValue = subValue.substring(subValue.indexOf("_STR"));
			// Moves past "_STR(", five characters, so the loop then finds the next macro.
			subValue = subValue.substring(subValue.indexOf("_STR")+5);
			// newValue is the macro text up to and including its first ')', which is what gets
			// replaced; parseMacro is the text between '(' and ')'.
			String newValue = oldValue.substring(0, oldValue.indexOf(")")+1);
			String parseMacro = oldValue.substring(5, oldValue.indexOf(")"));
			String[] parts = parseMacro.split(",");
			if (parts.length < 4)
			{
				logger.log(id, line, "Invalid string macro: " + eqLookup);
		        return -1;			// invalid string macro
			}
			
			StringParameter strFamily = StringParameter.findString(parts[0], paramTable, stringTable, this.scratchPad);
			if (strFamily == null)
			{
				logger.log(id, line, "Cannot find string parameter in macro: " + eqLookup);
		        return -1;			// invalid string macro
			}
			
			String[] indices = parts[1].split(":");
			int left = Integer.parseInt(indices[0]);
			int right = Integer.parseInt(indices[1]);
			// right is made exclusive for substring, so 1:3 takes three characters; a right end
			// past the string length makes substring throw, and parseFlashFileXml's catch turns
			// that into 1.
			right++;

			if (left >= strFamily.getCurrentValue().length())
			{
				logger.log(id, line, "Start position in macro is out of range for string value: " + eqLookup + ", " + strFamily.getCurrentValue());
		        return -1;			// invalid string macro
			}

			String result = strFamily.getCurrentValue().substring(left, right);
			if (parts[3].equals("="))
			{
				// use EQUAL operator
				if (parts[2].equals(result))
				{
					// replace changes every identical occurrence, so a repeated macro is resolved
					// in one step.
					equation = equation.replace(newValue, "1");
				}
				else
				{
					equation = equation.replace(newValue, "0");
				}
			}
			else
			{
				// use NOT EQUAL operator
				if (parts[2].equals(result))
				{
					equation = equation.replace(newValue, "0");
				}
				else
				{
					equation = equation.replace(newValue, "1");
				}
			}
		}
		
		// A non-zero errorCode after evaluate means the substituted expression could not be
		// computed.
		evaluator.setExpression(equation);
		double result = evaluator.evaluate();
		if (evaluator.errorCode != 0)
		{
			logger.log(id, line, "Error evaluation equation: " + equation);
			return -1;
		}
		else
		{
			return (int)result;
		}
	}
	
	/**
	 * Collects names of plain files ending in lowercase .xml, each followed by a comma. Returns
	 * 500 if the folder is missing and 501 if none match, leaving xmlFileList unchanged on either
	 * error.
	 */
	private int findXmlFiles(String folderName)
	{
		String sFileName = "";
		String fileList = "";
		int count = 0;
		File folder = new File(folderName);
		if (!folder.exists())
		{
			logger.log(id, line, "Init Flash File LookUp XML Folder not found");
			return ERROR_FOLDER_NOT_FOUND;
		}

		// listFiles gives no guaranteed order, so the list order depends on the file system.
		File[] listOfFiles = folder.listFiles(); 
		for (int i = 0; i < listOfFiles.length; i++) 
		{
			if (listOfFiles[i].isFile()) 
			{
				sFileName = listOfFiles[i].getName();
				if (sFileName.endsWith(".xml")) // for a valid XML file
				{
					fileList += sFileName;
					fileList += ",";
					count++;
				}
			}
		}
		
		if (count == 0)
		{
			logger.log(id, line, "No XML Files were found in specified location");
			return ERROR_NO_XML_FILES;
		}
		
		xmlFileList = fileList;
		return RESULT_OK;
	}
	
	/**
	 * Returns the folder path, then "//", then the first .xml file name in listing order, or null
	 * when none is found.
	 */
	private String findFirstXmlFile(String folderName)
	{

		File folder = new File(folderName);
		File[] listOfFiles = folder.listFiles(); 
		for (int i = 0; i < listOfFiles.length; i++) 
		{
			if (listOfFiles[i].isFile()) 
			{
				String filename = listOfFiles[i].getName();
				if (filename.endsWith(".xml")) // for a valid XML file
				{
					return folderName + "//" + filename;
				}
			}
		}
		
		return null;
	}
	
	/**
	 * Unknown format text maps to 0, the same code as VBF.
	 */
	private int formatTypeCode(String formatType)
	{
		switch (formatType)
		{
		case FORMAT_VBF:
			return 0;
		case FORMAT_HEX:
			return 1;
		case FORMAT_AZURE_VCU_LEGACY:
			return 2;
		case FORMAT_HEX_JMC:
			return 3;
		case FORMAT_HEX_JMC_FP:
			return 4;
		case FORMAT_CFG2E_JMC:
			return 5;
		case FORMAT_CUSTOM:
			return 6;
		}
		
		return 0;
	}

	/**
	 * Splits the input on & and | into terms, converts each with buildSingleEquation, and rejoins
	 * them. After each term it appends whichever operator comes first in the input not yet read.
	 * Example: A=1&B=2|C=3 becomes BCD(A,1,=)&BCD(B,2,=)|BCD(C,3,=), because '&' comes first, then
	 * only '|' remains, and the last term has no operator after it.
	 */
	private String buildEquation(String eqInputStr, String eqLookupType)
	{
		String eqOutputStr = "";

		if (eqInputStr.contains("&")==true || eqInputStr.contains("|")==true)
		{
			String[] terms = eqInputStr.split("[&|]");		// breaks when & or | are encountered and returns string based on the delimiter
			
			for (String term : terms)
			{
				String converted = buildSingleEquation(term, eqLookupType);
				if(converted.compareTo("")!=0)
				{
					eqOutputStr = eqOutputStr + converted;
					// True when '|' appears before any '&' in the unread input; cutting the input
					// after that operator keeps the next term's operator at the front.
					if ((eqInputStr.contains("|")&&eqInputStr.contains("&")&&eqInputStr.indexOf("&")>eqInputStr.indexOf("|"))
							||(eqInputStr.contains("|")&&!eqInputStr.contains("&")))
					{
						eqOutputStr = eqOutputStr + "|";
						eqInputStr = eqInputStr.substring(eqInputStr.indexOf("|")+1);
					}
					else if (eqInputStr.contains("&"))
					{
						eqOutputStr = eqOutputStr + "&";
						eqInputStr = eqInputStr.substring(eqInputStr.indexOf("&")+1);
					}
				}
				else
				{
					eqOutputStr = eqOutputStr.substring(0, eqOutputStr.length()-1);// remove the last character which is always & or | 
				}
			}
		}	
		else
		{
			eqOutputStr = eqOutputStr + buildSingleEquation(eqInputStr, eqLookupType); 
		}
		
		return eqOutputStr;
	}

	/**
	 * Turns one term into LOOKUP(name,value,op). Example: A!=3 gives BDR(A,3,!=), and A=(1,2)
	 * loses its brackets and expands to (BDR(A,1,=)|BDR(A,2,=)). A term with no '=' is reported
	 * and yields an empty string.
	 */
	private String buildSingleEquation(String equation, String eqLookupType)
	{
		String outStr = "";
		
		if (equation.contains(","))
		{
			equation = equation.replace("(", "");
			equation = equation.replace(")", "");
			String[] values = equation.substring(equation.indexOf("=")+1).split(",");
			for (int i=0; i<values.length; i++)
			{
				if (i>0)
				outStr = outStr + "|";
				outStr = outStr + eqLookupType;
				outStr = outStr + "(" +equation.substring(0,equation.indexOf("="))+ ","+values[i]+",=)";
			}	
			outStr = "(" + outStr + ")";
		}
		else
		{
			outStr = outStr + eqLookupType;
			outStr = outStr + "(";
			// "!=" is checked first because any term containing it also contains "=".
			if (equation.contains("!=") == true)
			{
				outStr = outStr + equation.substring(0,equation.indexOf("!="));
				outStr = outStr + ",";
				outStr = outStr + equation.substring(equation.indexOf("!=")+2,equation.length());
				outStr = outStr + ",!=";
			}
			else if (equation.contains("="))
			{
				outStr = outStr + equation.substring(0,equation.indexOf("="));
				outStr = outStr + ",";
				outStr = outStr + equation.substring(equation.indexOf("=")+1,equation.length());
				outStr = outStr + ",=";
			}	
			else							// invalid equation operator
			{
				System.out.println("InitFlashFileLookupXML: Error in the equation provided in xml file");
				return "";
			}
			
			outStr = outStr + ")";
		}
		
		return outStr;
	}

	@Override
	public EcuTask create(int callerId, int callerType, EcuDataHandler ecuDataHandler, ScratchPad scratchPad,
			ArrayList<Object> parameters)
	{
		return new InitFlashFileLookupXml(callerId, callerType, ecuDataHandler, scratchPad, parameters);
	}

	@Override
	public String getDescription()
	{
		return "InitFlashFileLookupXML";
	}
}
