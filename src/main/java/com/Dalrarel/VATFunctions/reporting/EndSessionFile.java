package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.NamedValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SessionRecorder;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.core.VciDebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;

/*========================================================================================
This class is used for ending a session.
*/

public class EndSessionFile extends BaseFunction implements EcuTask

{
	private static final int DEFAULT_MODE=1;

	public EndSessionFile(){};
	public EndSessionFile(int level,int lineNumber,EcuDataHandler ecuData,ScratchPad sp,ArrayList<Object> p)
	{
		super(level,lineNumber,ecuData,sp,p);
	};
	@Override
	public String getDescription(){return "EndSessionFile" ;};

	/*------------------------------------------------------------------------------
	Description:
		This instantiates a class to end a session.
	Input Parameters:
		level is used for display priority
		lineNumber is for displaying the line in a script
		ecuData is the data handler for this module
		scratch is the scratch pad of the version that owns this task
		params the parameters passed to the task
	------------------------------------------------------------------------------*/
	@Override
	public EcuTask create(int level,int lineNumber,EcuDataHandler ecuData,ScratchPad scratch,ArrayList<Object> params)
	{
		return new EndSessionFile(level,lineNumber,ecuData,scratch,params);
	};

	/**
	 * This always reports false, so the task is never treated as finished by this check.
	 */
	@Override
	public boolean isComplete(){return false;};

	/*------------------------------------------------------------------------------
	Description: 
		This ends the binary session file.  It will write the summary file by calling the appropriate function
	Input Parameters:
		passedSp is a list; the 0 object is the VciScratch pad; and the 1 object is the scratch pad
	------------------------------------------------------------------------------*/
	@Override
	public int execute(int level,int lineNumber,EcuDataHandler ecuData,ScratchPad scratch,ArrayList<Object> passedSp)
	{
		int releaseBinary;
		int result=0;
		DriveCycleInfo driveCycleInfo=(DriveCycleInfo)stringTable.getState(2);;
		
		// see if turned on
		if (globalSettings.isConfigEnabled(73) &&
			(globalSettings.getConfigValue(33)>0))
		{
			logger.log(level,lineNumber,
				"Session Logging and Debug Playback are both disabled. Check your configuration file.");
			return 1;
		};

		this.scratchPad=(ScratchPad)passedSp.get(1);
		ScratchPad vciScratch=(ScratchPad)passedSp.get(0);

		SPDecoder decoder=(SPDecoder)this.scratchPad.getState(19);
		StartSessionFile startSession=(StartSessionFile)scratch.getState(12);
		// if no start session return
		if (startSession==null) return 1;
		StateMachine machine=(StateMachine)scratch.getState(0);
		// if tracing isnt on get out
		if (machine.binaryTrace==null) return 1;
		// see if the file name has been added
		if (startSession.binFileName==null) return 1;
		
		OptionNode osc=decoder.getActiveEntry("OSC Control");
		if (osc!=null) // handle the OSC
		{
			startSession.buildFileName(osc.description);
		};

		Catalog catalog=(Catalog)this.scratchPad.getState(1);
		// add the flags
		NamedValue[] links=catalog.getLinks();
		int size=catalog.getSize();
		for (int i=0;i<links.length;i++)
		{
			// Only links with value 1 are written, plus the entry at index equal to the catalog
			// size, whatever its value.
			if ((size==i)||(links[i].value==1))
			{
				if (machine.binaryTrace!=null)
				{
					machine.binaryTrace.addLanguage(links[i].value,links[i].name.length(),links[i].name.toCharArray());
				};
				if (machine.traceWriterB!=null)
				{
					machine.traceWriterB.write(links[i].value,links[i].name.length(),links[i].name.toCharArray());
				}
			};
		};

		// add menu and values
		if (machine.binaryTrace!=null)
		{
			machine.binaryTrace.addHeaderProperty("ModuleGroup",startSession.groupName,catalog.getStartIndex(),startSession.menuName);
			machine.binaryTrace.addHeaderProperty("ApplicationType",startSession.vehicleType,
				catalog.getStartIndex(),startSession.vehicleModel);
			machine.binaryTrace.addHeaderProperty("TestName",startSession.moduleId,catalog.getStartIndex(),startSession.vehicleCode);
		};
		if (machine.traceWriterB!=null)
		{
			machine.traceWriterB.write("ModuleGroup",startSession.groupName,catalog.getStartIndex(),startSession.menuName);
			machine.traceWriterB.write("ApplicationType",startSession.vehicleType,
				catalog.getStartIndex(),startSession.vehicleModel);
			machine.traceWriterB.write("TestName",startSession.moduleId,catalog.getStartIndex(),startSession.vehicleCode);
		};
		
		SessionLogOptionTypes sessionType=(SessionLogOptionTypes)this.scratchPad.getState(56);
		// A missing option-type set is built on the spot, so the release and deliverable entries
		// always have keys.
		if (sessionType==null) sessionType=new SessionLogOptionTypes(level,lineNumber,null,scratch,passedSp);
		OptionNode node=decoder.addEntryWithIndex(sessionType.release,"Example Diagnostics 1.30.45900","Example Diagnostics 1.30.45900",-1,-1);
		node.setProperty(SPDecoder.PROPERTY_NAMES[3],"Yes");
		OptionNode node2=decoder.addEntryWithIndex(sessionType.deliverable,FileUtils.getSessionName(this.scratchPad),FileUtils.getSessionName(this.scratchPad),-1,-1);
		node2.setProperty(SPDecoder.PROPERTY_NAMES[3],"Yes");

		// Trigger write of all module info within registry (if it exists)
		ModuleRegistry moduleRegistry=(ModuleRegistry)vciScratch.getState(1);
		if (moduleRegistry!=null)
		{
			for (int i=0;i<moduleRegistry.moduleList.size();i++)
			{
				(moduleRegistry.moduleList.get(i)).writeBinaryAll();
			};
			
			// hidden modules
			Enumeration<ConversionItem> hiddenModules=moduleRegistry.hiddenModulesByName.elements();
			while (hiddenModules.hasMoreElements())
			{
				(hiddenModules.nextElement()).writeBinaryAll();	
			};
		};
		
		// Entries are written only after the module registry has had its turn; that way, the
		// options added above and any set by the modules are included.
		if (machine.binaryTrace!=null) decoder.writeEntries(machine.binaryTrace);
		if (machine.traceWriterB!=null) decoder.writeEntries(machine.traceWriterB);

		// The trailer check covers bytes 0..size-3; each byte is sign-extended before it is added,
		// so 0xFF adds 0xFFFF, and the char sum wraps modulo 65536.
		OptionNode year=decoder.getActiveEntry(sessionType.modelYear);

		// save the debug
		VciDebugLog log=(VciDebugLog)this.scratchPad.getState(74);
		if ((log!=null)&&(machine.traceWriterB!=null))
		{
			for (int i=0;i<log.getMessageCount();i++) machine.traceWriterB.writeString(log.getMessage(i));
		};
		
		String modelYear=new String("");
		String modelYearId=new String("");
		if (year!=null)
		{
			modelYear=year.descriptionDisplay;
			modelYearId=year.description;
		};
		OptionNode make=decoder.getActiveEntry(sessionType.make);
		String makeStr=(make==null)?"":make.descriptionDisplay;
		String makeId=(make==null)?"":make.description;
		OptionNode model=decoder.getActiveEntry(sessionType.model);
		String modelStr=(model==null)?"":model.descriptionDisplay;
		String modelId=(model==null)?"":model.description;
		
		// if summary doesnt exist create it
		SummaryFile summary=(SummaryFile)this.scratchPad.getState(60);
		if (summary==null)
		{
			summary=new SummaryFile(this.scratchPad);
			summary.loadVinFromModule(false);
			summary.beginEntry(scratch);
		};
		
		// Close session using SessionRecorder
		if (!globalSettings.replayMode)
		{
			SessionRecorder.getInstance().closeSession(level,lineNumber,scratch);
		};

		// Bit 0 of selectedOption marks the binary as released; for example, 3 gives 1, which is
		// true for the summary.
		releaseBinary=startSession.selectedOption&1;
		String deliverable=catalog.getTitle();
		String zipFileName=startSession.zipFileName;
		// zipFileName must contain a backslash; lastIndexOf then returns -1 for the name, so the
		// whole string is kept, but the path substring below throws.
		zipFileName=zipFileName.substring(zipFileName.lastIndexOf("\\")+1);
		String zipPath=startSession.zipFileName;
		zipPath=zipPath.substring(0,zipPath.lastIndexOf("\\"));
		String techverStr="Example Diagnostics 1.30.45900";
		// The session ID is the text between the first and second underscores of the bare zip
		// name; for example, "X_123_a.zip" gives "123". A name with fewer than two underscores
		// throws here.
		String sessionID=zipFileName.substring(zipFileName.indexOf("_")+1);
		sessionID=sessionID.substring(0,sessionID.indexOf("_"));
		String vin=FileUtils.getVciSerialNumber(this.scratchPad);
		
		summary.addSessionNoBind(deliverable,zipFileName,zipPath,techverStr,startSession.timestamp,
			startSession.menuName,startSession.groupName,startSession.vehicleModel,
			startSession.vehicleType,startSession.vehicleCode,startSession.moduleId,
			sessionID,modelYear,modelYearId,makeStr,makeId,modelStr,modelId,(releaseBinary!=0)?true:false, vin);
		
		if (driveCycleInfo!=null)
		{
			ArrayList<?> faults;
			faults=driveCycleInfo.getFaults(true);
			int faultCount=faults.size();
			for (int i=0;i<faultCount;i++)
			{
				FaultCode code=(FaultCode)faults.get(i);
				summary.addFault(code,scratch);
			};
		};

		summary.writeDefaultSummary();

        ParameterFileWriter pW = (ParameterFileWriter)this.scratchPad.getState(58);

        if (pW!=null)
        {
            pW.writeParameters(scratch, vciScratch);
        };
		
		// The zip directory is cleaned before the binary trace is written and zipped into it;
		// moving this after the write could remove the new file.
		FileUtils.cleanDirectory(zipPath);

		int transfer=0;
		if (machine.binaryTrace!=null)
		{
			transfer=machine.binaryTrace.writeFile(startSession.binFileName.length(),startSession.binFileName.toCharArray(),pathNames.getFilePath(0).length(),pathNames.getFilePath(0).toCharArray());
		};
		// make the checksum
		result=EndSessionFile.verifyChecksumAndDelete(startSession.binFileName,startSession.zipFileName,transfer,pathNames);
		
		// Clearing the names makes a second call return 1 at the binFileName check instead of
		// writing and zipping again.
		startSession.binFileName=null;
		startSession.debugBinFileName=null;
		return result;
	}

	/*------------------------------------------------------------------------------
	Description:
		This verifies the checksum, adds the file to the zip and then deletes it
	Input Parameters:
		String fileName is the name of the file to checksum
	Return Variables:
		return 0=success
	------------------------------------------------------------------------------*/
	public static int verifyChecksumAndDelete(String fileName,String zipName,int result,FilePathProvider paths)
	{
		int size=(int)(new File(fileName)).length();
		// A file under 3 bytes cannot hold data plus the 2-byte checksum, so it is left unzipped
		// and undeleted and the caller's code is passed back unchanged.
		if (size<3) return result;

		FileInputStream instream=null;
		try
		{
			instream=new FileInputStream(fileName);
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			return result;
		}

		byte[] data=new byte[size];
		int bytesRead=0;

		try
		{
			// A single read is taken as the whole file; a short read returns early without
			// zipping, which leaves the .bin file on disk.
			bytesRead=instream.read(data);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			try
			{
				instream.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			};
			return result;
		};

		if (bytesRead!=size)
		{
			try
			{
				instream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			};
			return result;
		}
		else
		{
			try
			{
				instream.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
				return result;
			};
		};

		ByteBuffer buffer=ByteBuffer.wrap(data);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		char sum=0;
		for (int i=0;i<size-2;i++)
		{
			sum+=buffer.get();
		};
		
		// The last two bytes hold the stored checksum as a little-endian char, read by absolute
		// index so the loop's position does not matter; bytes 0x34 0x12 give 0x1234.
		char storedSum=buffer.getChar(size-2);
		// A mismatch only appends a line to ChecksumDebug.txt; the file is still zipped and
		// deleted, and the return value does not show the mismatch.
		if (storedSum!=sum)
		{
			Calendar calendar=Calendar.getInstance();
			SimpleDateFormat dateFormatter=new SimpleDateFormat("yyyy/MMM/dd HH:mm:ss");
			String timeInString=dateFormatter.format(calendar.getTime());
			timeInString+="-- Session file check sum does not match after write filename "+fileName+"\r\n";
			try
			{
				FileUtils.writeBytes(timeInString.getBytes(),(paths.getDirectoryPath(16)+"ChecksumDebug.txt"));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			};
		};
		// add the file to the zip, then remove it
		String[] files=new String[1];
		files[0]=fileName;
		// Only when compressFiles returns 0 is the file appended and deleted; any other code is
		// returned to the caller.
		result=FileUtils.compressFiles(zipName,files);
		if (result==0)
		{
			FileUtils.appendToArchive(zipName,files);
			boolean done=false;
			boolean retried=false;
			// This retries the delete once after calling System.gc() so stream objects that still
			// hold the file can be collected; if it still fails, the file is marked for deletion
			// on exit.
			while (!done)
			{
				File fdelete=new File(fileName);
				done=fdelete.delete();
				if (!done&&retried) { fdelete.deleteOnExit(); done=true; };
				if (!done) System.gc();
				retried=true;
			};
		};
		return result;
	}

	/**
	 * Zips and deletes without any size or checksum test; the same delete retry applies.
	 */
	public static int runAndDelete(String fileName,String zipName)
	{
		String[] files=new String[1];
		files[0]=fileName;
		int result=FileUtils.compressFiles(zipName,files);
		if (result==0)
		{
			FileUtils.appendToArchive(zipName,files);
			boolean done=false;
			boolean retried=false;
			while (!done)
			{
				File fdelete=new File(fileName);
				done=fdelete.delete();
				if (!done&&retried) { fdelete.deleteOnExit(); done=true; };
				if (!done) System.gc();
				retried=true;
			};
		};
		return result;
	}

}
