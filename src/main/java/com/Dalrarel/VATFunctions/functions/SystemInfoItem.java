/*
 * Builds system-information strings for a list of requested items and sends each one to one of
 * three places: nowhere, a string parameter named by the item's label, or an entry in the option
 * decoder. Values come from JVM system properties and Runtime figures, the first file-system root,
 * wmic CSV queries, and a Bluetooth query that is posted to the JavaFX thread and polled until
 * done. execute handles the entries in order and returns at the first failure. Writes made for
 * earlier entries stay in place.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;

import java.io.BufferedReader;
import java.io.File;
import java.util.ArrayList;

import javafx.application.Platform;

public class SystemInfoItem extends BaseFunction implements EcuTask
{
	private final static int FIRST_INDEX = 0;
	private final static int SECOND_INDEX = 1;

	/**
	 * Item numbers come from position 1 of each entry. Items 5 to 8 are matched by literal values
	 * in the switch.
	 */
	public final static int OS_VERSION_ITEM = 0;
	public final static int DISK_SPACE_ITEM = 1;
	public final static int MANUFACTURER_ITEM = 2;
	public final static int PROCESSOR_ITEM = 3;
	public final static int TOTAL_RAM_ITEM = 4;
	/**
	 * Returned by execute when any item's lookup throws ReportException.
	 */
	public final static int ERROR_RETURN_CODE = 11; 	

	public final static String OS_VERSION_LABEL = "OS Version + service pack";
	public final static String DISK_SPACE_LABEL = "Available disc space";
	public final static String MANUFACTURER_LABEL = "Computer manufacturer";
	public final static String PROCESSOR_LABEL = "Processor";
	public final static String TOTAL_RAM_LABEL = "Total RAM";
	public final static String AVAILABLE_RAM_LABEL = "Available RAM on System";
	public final static String PROCESS_RAM_LABEL = "Process RAM usage";
	public final static String SYSTEM_TYPE_LABEL = "System Type";			
	public final static String BLUETOOTH_LABEL = "Bluetooth";

	/**
	 * Decoder fetched from scratchPad state 19 on the first kind-2 entry, then kept for later
	 * entries and later calls.
	 */
	private SPDecoder optionType;

	public SystemInfoItem()
	{
	}
	
	public SystemInfoItem(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts)
	{
		super(module, number, doc, buffer, contexts);
	}

	/**
	 * Each element of the ArrayValue is a ValueSet holding [kind, item number]. Return codes: 0
	 * when all entries pass, 3 for an unknown item, 11 for a failed lookup, 1 for a missing string
	 * parameter, 2 for a missing decoder or an unknown kind.
	 */
	@Override
	public int execute(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts)
	{
		ValueSet entry;
				
		ArrayValue arrayPackage = (ArrayValue) doc;
		
		for (int index = 0; index < arrayPackage.items.size(); index++)
		{
			entry = (ValueSet) arrayPackage.items.get(index);
			int paramKind = ((IntValue) entry.values.get(0)).value;
			int itemNumber = ((IntValue) entry.values.get(1)).value;
			String paramValue = "";
			String label = "";
		       
			// Every case whose call can throw ReportException sets label first, so the catch
			// message names the item that failed.
			try { 		       
				switch(itemNumber)
				{
					case OS_VERSION_ITEM:
						paramValue = readOsVersion(entry);																					
						label = OS_VERSION_LABEL;
						break;
					case DISK_SPACE_ITEM:
						label = DISK_SPACE_LABEL;						
						paramValue = getAvailableDiskSpace();
						break;
					case MANUFACTURER_ITEM:
						label = MANUFACTURER_LABEL;				
						paramValue = getComputerManufacturer();
						break;
					case PROCESSOR_ITEM:
						label = PROCESSOR_LABEL;
						// Item 3 carries the processor label and reports the processor name.
						paramValue = getProcessorName();
						break;
					case TOTAL_RAM_ITEM:
						paramValue = getTotalMemory();
						label = TOTAL_RAM_LABEL;
						break;	
					case 5:
						paramValue = getFreeMemory();
						label = AVAILABLE_RAM_LABEL;
						break;	
					case 6:
						paramValue = getMaxMemory();
						label = PROCESS_RAM_LABEL;
						break;
					case 7:
						label = SYSTEM_TYPE_LABEL;				
						paramValue = queryWmi("computersystem", "SystemType", 1);
						break;
					case 8:
						paramValue = getBluetoothRadios();
						label = BLUETOOTH_LABEL;				
						break;						
					default:
						// Stops at this entry with 3 and skips any remaining entries.
						String errMsg = "Report number out of range (0 - 7) : " + String.valueOf(itemNumber);
						logger.logError(module, number, errMsg);
						return 3;			
				}
			}
			catch (ReportException ex) {
				ex.printStackTrace();
				String errMsg = "Exception caught processing: " + label;
				logger.logError(module, number, errMsg);						
				return ERROR_RETURN_CODE;
			}
			
			// Kind 0 still runs the lookup above, including any wmic or Bluetooth query, and then
			// drops the result.
			if (paramKind == 0)
			{
				/* value is not stored */
			}
			else if (paramKind == 1)
			{				
				// The item's label doubles as the parameter name, so the script must define a
				// string parameter with exactly that text.
				StringParameter labelParam = StringParameter.findString(label, buffer, stringTable, scratchPad);				
				if (labelParam == null)
				{
					String errMsg = "String parameter not found : " + label + ", parameter attribute : " + paramValue;
					logger.logError(module, number, errMsg);
					return 1;
				}
				labelParam.setValue(paramValue);
			}
			else if (paramKind == 2)
			{
				StringParameter labelParam = StringParameter.findString(label, buffer, stringTable, scratchPad);
				
				if (optionType == null)
					optionType = (SPDecoder) scratchPad.getState(19);
				
				if (optionType == null)
				{
					String errMsg = "Option Type not found : " + label	+ ", parameter attribute : " + paramValue;
					logger.logError(module, number, errMsg);
					return 2;
				}
				else
				{
					// The value is passed twice, once in each of the two value positions.
					optionType.addEntryWithIndex(label, paramValue, paramValue, 0, -1);
				}			
			}
			else
			{
				String errMsg = "Report flag item value out of range : " + String.valueOf(paramKind);
				logger.logError(module, number, errMsg);
				return 2;
			}
		}
		return 0;
	}
	
	/**
	 * Joins four system properties with colons. A property that is not set shows up as the text
	 * "null", e.g. "Linux:amd64:5.15:null" when no patch level is reported.
	 */
	String readOsVersion(ValueSet entry)
	{
		String osName = System.getProperty("os.name");
		String osArch = System.getProperty("os.arch");
		String osVersion = System.getProperty("os.version");
		String osServicePack = System.getProperty("sun.os.patch.level");		
		
		String osResult = osName + ":" + osArch + ":" + osVersion + ":" +  osServicePack;
		return osResult;
	}

	String getComputerModel() throws ReportException
	{
		return queryWmi("computersystem", "Model", 1);
	}

	/**
	 * The three memory figures are this JVM's heap values in bytes, as decimal strings.
	 */
	String getMaxMemory()
	{
		return Long.toString(java.lang.Runtime.getRuntime().maxMemory());
	}

	String getFreeMemory()
	{
		return Long.toString(java.lang.Runtime.getRuntime().freeMemory());
	}
	
	String getTotalMemory()
	{
		return Long.toString(java.lang.Runtime.getRuntime().totalMemory());
	}
	
	String getProcessorName() throws ReportException
	{
		return queryWmi("cpu", "Name", 1);
	}
	
	String getComputerManufacturer() throws ReportException
	{
		return queryWmi("computersystem", "Manufacturer", 1);
	}

	/**
	 * Reports free bytes on the first root returned by listRoots. With no roots it throws, and
	 * execute turns that into ERROR_RETURN_CODE.
	 */
	String getAvailableDiskSpace() throws ReportException
	{
		File[] roots = java.io.File.listRoots();		
		if (roots.length > 0)
			return Long.toString(roots[0].getFreeSpace());
		else
			throw new ReportException("No root file system found");
	}
	
	/**
	 * radioStatus and radioDone are written by RadioQueryTask on the JavaFX thread and read by the
	 * polling loop below.
	 */
	int radioStatus;
	boolean radioDone = false;

	String getBluetoothRadios()
	{		
		// The hardware module is module 3 of the PowerManagedVci kept in scratchPad state 47.
		BaseHardware vciMod = ((PowerManagedVci)scratchPad.getState(47)).getModule(3);	
			
		String logEntry = "";
		// A 20-slot array is handed to the hardware call. Only slot 0 starts as an empty string,
		// and the others start as null.
		String ioRadios[] = new String[20];
		ioRadios[FIRST_INDEX] = "";		
				
		// The query runs on the JavaFX Application Thread while this thread polls every 10 ms.
		// This method therefore must not run on that thread, or the queued task could never start.
		Platform.runLater(new RadioQueryTask(this, vciMod, ioRadios));

		// wait for the FX thread to finish the radio query
		while (radioDone == false)
		{
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
			
		// Status -1 and status 13 both produce the same "No Radios Found" text.
		if(radioStatus == -1)  						//Some Error took place                          
		{
			return "No Radios Found";
		}
		if(radioStatus == 13)	
		{
			return "No Radios Found";		
		}
		if (ioRadios.length > 0)
		{						
			// Non-empty slots are joined, with ", " added after a slot whenever the next slot is
			// non-empty. For example {"A","B",null,...} gives "A, B", and an array with no names
			// gives "".
			for (int index = 0; index < ioRadios.length; index++)
			{											
				if (ioRadios[index] != null && ioRadios[index].length() > 0)								
					logEntry = logEntry + ioRadios[index];	
				
				if (index + 1 < ioRadios.length)
				{
					if (ioRadios[index + 1] != null && ioRadios[index + 1].length() > 0)
						logEntry = logEntry + ", ";
				}
			}
		}
		else
			logEntry = "No Radios Found";
		
		return logEntry;
	}

	/**
	 *  There will be exactly one result for each WMI query done on a valid computer
	 *  and this will be returned..
	 * @param tableName
	 * @param columnHeaderName
	 * @param wantedIndex
	 */
	static String queryWmi(String tableName, String columnHeaderName, int wantedIndex) throws ReportException
	{
		// Starts wmic.exe, writes "<table> get <column> /format:csv" to its input, and reads all
		// of its output. The first line is dropped whatever it holds, and so are blank lines. The
		// second kept line is split on commas and field wantedIndex is returned. If the kept lines
		// are "H1,H2" and "a,b" with index 1, the result is "b". Fewer than two kept lines, too
		// few fields, or a blank field all end in ReportException.
		String wmi_result = null;
		BufferedReader bufReader = null;
		java.io.OutputStreamWriter outWriter;
		outWriter = null;
		
		try
		{
 			Process process = Runtime.getRuntime().exec("wmic.exe");
			
			bufReader = new BufferedReader(new java.io.InputStreamReader(process.getInputStream()));
			outWriter = new java.io.OutputStreamWriter(process.getOutputStream());	
			outWriter.write(tableName + " get " + columnHeaderName + " /format:csv");
			outWriter.flush();
			// Closing the process's input tells wmic the command is complete, so it can answer and
			// exit before the read loop starts.
			outWriter.close();
			outWriter = null;
			
			StringBuilder wmicResponseBuilder = new StringBuilder();
			String lineRead;
			int line = 0;
						
			while ((lineRead = bufReader.readLine()) != null)
			{	
				if (line++ > 0)
				{	
					if (lineRead.trim().length() > 0)				
						wmicResponseBuilder.append(lineRead).append("\n");
				}
			}

			// Using a split here to take advantage of standard {optional} first header line in CSV 
			// the initial line may, or may not, be a string of comma separated field names, to
			// specify the field of interest the results of the wmi query we need to know the 
			// position of the field we want. If the first line are labels then the position is +1
			// the position when no labels are being returned.
			String whereToLook = wmicResponseBuilder.toString();
			String[] input = whereToLook.split("\n");                                        //[0] labels may be there [1] will contain the results
			String[] elements = input[1].split(",");         //  [n] = the result
			wmi_result = elements[wantedIndex];              // we assume Microsoft has not changed the meanings of fields
			
			if (wmi_result.trim().length() == 0)
				throw new ReportException("no results found for field of interest in report:" + wantedIndex);
		}
		catch (java.io.IOException ex)
		{
			throw new ReportException(ex);
		}
		catch(java.lang.SecurityException exce){
			throw new ReportException(exce);	
		} 
		catch(Exception excep)
		{
			throw new ReportException(excep);	
		} finally {
			// Close errors are ignored so they cannot hide the result or the exception already on
			// its way out.
			if (bufReader != null)
				try { bufReader.close(); }	catch (Exception ex){ bufReader = null;}
			if (outWriter != null)
				try { outWriter.close(); }	catch (Exception ex){ outWriter = null;}
		}		
		
		return wmi_result;
	}
	
	
//-----------------------------------------------------------------------------------
	@Override
	public EcuTask create(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts)
	{
		return new SystemInfoItem(module, number, doc, buffer, contexts);
	}

	@Override
	public String getDescription()
	{
		return "SystemLogItems";
	}

	/**
	 * Logs the text and returns it, so a caller can log and use the message in one expression.
	 */
	String logMessage(int module, int number, String text)
	{
		logger.log(module, number, text);
		return text;
	}
}
