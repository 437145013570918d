package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.settings.ConfigMode;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.NamedValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.core.VciDebugLog;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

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
This class is used for ending a session and writing the summary for a configuration mode.
*/

public class EndSessionFileByType extends BaseFunction implements EcuTask

{
	private static final int DEFAULT_MODE=1;
	private static final int BY_TYPE_MODE=1;

	public EndSessionFileByType(){};
	public EndSessionFileByType(int level,int lineNumber,EcuDataHandler ecuData,ScratchPad scratch,ArrayList<Object> params)
	{
		super(level,lineNumber,ecuData,scratch,params);
	};
	@Override
	public String getDescription(){return "EndSessionFileByType";};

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
		return new EndSessionFileByType(level,lineNumber,ecuData,scratch,params);
	};

	@Override
	public boolean isComplete(){return false;};

	/*------------------------------------------------------------------------------
	Description: 
		This ends the binary session file.  It will write the summary file by calling the appropriate function
	Input Parameters:
		passedSp is a list; the 0 object is the VciScratch pad; and the 1 object is the scratch pad
	Data Items:
		1 - configuration mode code
	------------------------------------------------------------------------------*/
	@Override
	public int execute(int level,int lineNumber,EcuDataHandler ecuData,ScratchPad scratch,ArrayList<Object> passedSp)
	{
		// Data item 1 must be an IntValue holding a configuration mode code; ecuData must be an
		// ValueSet, or the cast throws.
		ConfigMode configMode=ConfigMode.fromCode(((IntValue)((ValueSet)ecuData).values.get(1)).value);
		DriveCycleInfo driveCycleInfo=(DriveCycleInfo)stringTable.getState(2);

		// see if turned on
		if (globalSettings.getConfigValue(33)>0)
		{
			logger.log(level,lineNumber,
				"Session Logging is disabled. Check your configuration file.");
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
		NamedValue[] value=catalog.getLinks();
		int size=catalog.getSize();
		for (int i=0;i<value.length;i++)
		{
			// Same rule as EndSessionFile: value-1 links, plus the entry at index equal to the
			// catalog size.
			if ((size==i)||(value[i].value==1))
			{
				machine.binaryTrace.addLanguage(value[i].value,value[i].name.length(),value[i].name.toCharArray());
			};
		};
		// add menu and values
		machine.binaryTrace.addHeaderProperty("ModuleGroup",startSession.groupName,catalog.getStartIndex(),startSession.menuName);
		machine.binaryTrace.addHeaderProperty("ApplicationType",startSession.vehicleType,
			catalog.getStartIndex(),startSession.vehicleModel);
		machine.binaryTrace.addHeaderProperty("TestName",startSession.moduleId,catalog.getStartIndex(),startSession.vehicleCode);
		SessionLogOptionTypes sessionType=(SessionLogOptionTypes)this.scratchPad.getState(56);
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
		
		decoder.writeEntries(machine.binaryTrace);
		OptionNode year=decoder.getActiveEntry(sessionType.modelYear);

		// save the debug
		VciDebugLog log=(VciDebugLog)this.scratchPad.getState(74);
		if (log!=null)
		{
			// Debug messages go into the binary trace itself as debug lines, not into a second
			// trace writer.
			for (int i=0;i<log.getMessageCount();i++) machine.binaryTrace.addVCIDebugInfo(log.getMessage(i));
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
		// A summary created here does not get beginEntry, unlike EndSessionFile.
		if (summary==null)
		{
			summary=new SummaryFile(this.scratchPad);
			summary.loadVinFromModule(false);
		};

		// Bit 0 of selectedOption; an odd value means released.
		boolean releaseBinary=(startSession.selectedOption&1)>0;
		String deliverable=catalog.getTitle();
		String zipFileName=startSession.zipFileName;
		zipFileName=zipFileName.substring(zipFileName.lastIndexOf("\\")+1);
		String zipPath=startSession.zipFileName;
		zipPath=zipPath.substring(0,zipPath.lastIndexOf("\\"));
		String techverStr="Example Diagnostics 1.30.45900";
		// Same rule as EndSessionFile: the text between the first and second underscores, which
		// throws if either is missing.
		String sessionID=zipFileName.substring(zipFileName.indexOf("_")+1);
		sessionID=sessionID.substring(0,sessionID.indexOf("_"));
		String vin=FileUtils.getVciSerialNumber(this.scratchPad);
		summary.addSessionNoBind(deliverable,zipFileName,zipPath,techverStr,startSession.timestamp,
			startSession.menuName,startSession.groupName,startSession.vehicleModel,
			startSession.vehicleType,startSession.vehicleCode,startSession.moduleId,
			sessionID,modelYear,modelYearId,makeStr,makeId,modelStr,modelId,releaseBinary,vin);
		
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

		summary.writeSummary(configMode);
		
		// Cleaning happens before the parameters and the binary are written, so files made after
		// this step are kept.
		FileUtils.cleanDirectory(zipPath);
		
	  ParameterFileWriter pW = (ParameterFileWriter)this.scratchPad.getState(58);
            if (pW!=null)
            {
                    pW.writeParameters(scratch, vciScratch);
            };

		// The write result is returned unchanged on every early exit below, so a failed read or a
		// tiny file still reports the write code.
		int result=machine.binaryTrace.writeFile(startSession.binFileName.length(),startSession.binFileName.toCharArray(),pathNames.getFilePath(0).length(),pathNames.getFilePath(0).toCharArray());

		int fileSize=(int)(new File(startSession.binFileName)).length();
		// Below 3 bytes there is no room for data plus the 2-byte checksum; the file is left in
		// place.
		if (fileSize<3) return result;

		FileInputStream instream=null;
		try
		{
			instream=new FileInputStream(startSession.binFileName);
		}
		catch (FileNotFoundException e1)
		{
			e1.printStackTrace();
			return result;
		}

		byte[] bytes=new byte[fileSize];
		int bytesRead=0;

		try
		{
			bytesRead=instream.read(bytes);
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

		if (bytesRead!=fileSize)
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

		ByteBuffer buffer=ByteBuffer.wrap(bytes);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		char sum=0;
		// Signed bytes are summed into a char that wraps at 65536 and compared with the
		// little-endian char in the last two bytes.
		for (int i=0;i<fileSize-2;i++)
		{
			sum+=buffer.get();
		};
		
		char storedSum=buffer.getChar(fileSize-2);
		// A mismatch is only logged; zipping and deletion still go ahead.
		if (storedSum!=sum)
		{
			Calendar calendar=Calendar.getInstance();
			SimpleDateFormat dateFormatter=new SimpleDateFormat("yyyy/MMM/dd HH:mm:ss");
			String timeInString=dateFormatter.format(calendar.getTime());
			timeInString+="-- Session file check sum does not match after write filename "+startSession.binFileName+"\r\n";
			try
			{
				FileUtils.writeBytes(timeInString.getBytes(),(pathNames.getDirectoryPath(16)+"ChecksumDebug.txt"));
			}
			catch (IOException e)
			{
				e.printStackTrace();
			};
		};
		// add the file to the zip, then remove it
		String[] files=new String[1];
		files[0]=startSession.binFileName;
		result=FileUtils.compressFiles(startSession.zipFileName,files);
		if (result==0)
		{
			FileUtils.appendToArchive(startSession.zipFileName,files);
			boolean done=false;
			// Delete is tried again once after GC so unreferenced streams can release the file;
			// a file that stays locked is left to be deleted on exit.
			File fdelete=new File(startSession.binFileName);
			done=fdelete.delete();
			if (!done)
			{
				System.gc();
				done=fdelete.delete();
				if (!done) fdelete.deleteOnExit();
			};
		};

		// debugBinFileName is not cleared here, unlike EndSessionFile.
		startSession.binFileName=null;
		return result;
	}
}
