package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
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
import com.Dalrarel.settings.ConfigMode;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;
import java.util.Enumeration;

/**
 * Ends a session. It writes links, header entries, module data and debug messages into the binary
 * trace, then writes the typed summary, finalizes the session folder and flushes stored
 * parameters.
 */
public class SummaryFileByTypeWriter extends BaseFunction implements EcuTask
{
	private static final int FLAG_SESSION = 1;
	private static final int FLAG_LOGGING = 1;

	public SummaryFileByTypeWriter()
	{
	}

	public SummaryFileByTypeWriter(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
	{
		super(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
	}

	@Override
	public String getDescription()
	{
		return "WriteSummaryFileByType";
	}

	@Override
	public EcuTask create(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
	{
		return new SummaryFileByTypeWriter(paramInt1, paramInt2, paramEcuDataHandler, paramScratchPad, paramArrayList);
	}

	@Override
	public boolean isComplete()
	{
		return true;
	}

	@Override
	public int execute(int paramInt1, int paramInt2, EcuDataHandler paramEcuDataHandler, ScratchPad paramScratchPad, ArrayList<Object> paramArrayList)
	{
		ConfigMode localConfigMode = ConfigMode.fromCode(((IntValue)((ValueSet)paramEcuDataHandler).values.get(1)).value);

		DriveCycleInfo localDriveCycleInfo = (DriveCycleInfo)this.stringTable.getState(2);

		this.logger.log(paramInt1, paramInt2, "WriteSummaryFileByType for type: " + localConfigMode.name());

		if (this.globalSettings.getConfigValue(33) > 0) {
			this.logger.log(paramInt1, paramInt2, "WriteSummaryFileByType: Session Logging is disabled. Check your configuration file.");
			return 1;
		}

		// This replaces the instance scratch pad with argument 1 for the rest of this call and for
		// later calls.
		this.scratchPad = ((ScratchPad)paramArrayList.get(1));
		ScratchPad localScratchPad = (ScratchPad)paramArrayList.get(0);
		SPDecoder localSPDecoder = (SPDecoder)this.scratchPad.getState(19);

		StartSessionFile localStartSessionFile = (StartSessionFile)paramScratchPad.getState(12);
		if (localStartSessionFile == null) {
			this.logger.log(paramInt1, paramInt2, "WriteSummaryFileByType: returning RET_NO_SESSION_STARTED");
			return 1;
		}

		StateMachine localStateMachine = (StateMachine)paramScratchPad.getState(0);
		// Both the trace and a binary file name are required, because every write below goes to
		// that trace.
		if ((localStateMachine.binaryTrace == null) || (localStartSessionFile.binFileName == null)) {
			this.logger.log(paramInt1, paramInt2, "WriteSummaryFileByType: returning RET_NO_SESSION_STARTED");
			return 1;
		}

		OptionNode localOptionNode = localSPDecoder.getActiveEntry("OSC Control");
		if (localOptionNode != null) {
			localStartSessionFile.buildFileName(localOptionNode.description);
		}

		Catalog localCatalog = (Catalog)this.scratchPad.getState(1);
		NamedValue[] arrayOfNamedValue = localCatalog.getLinks();
		int i = localCatalog.getSize();
		for (int j = 0; j < arrayOfNamedValue.length; j++) {
			// A link is written when its value is 1 or when the index equals the catalog size.
			if ((i == j) || (arrayOfNamedValue[j].value == 1)) {
				String localName = arrayOfNamedValue[j].name;
				localStateMachine.binaryTrace.addLanguage(arrayOfNamedValue[j].value, localName.length(), localName.toCharArray());

			}
		}

		localStateMachine.binaryTrace.addHeaderProperty("ModuleGroup", localStartSessionFile.groupName, localCatalog.getStartIndex(), localStartSessionFile.menuName);

		localStateMachine.binaryTrace.addHeaderProperty("ApplicationType", localStartSessionFile.vehicleModel, localCatalog.getStartIndex(), localStartSessionFile.vehicleType);

		localStateMachine.binaryTrace.addHeaderProperty("TestName", localStartSessionFile.moduleId, localCatalog.getStartIndex(), localStartSessionFile.vehicleCode);

		SessionLogOptionTypes localSessionLogOptionTypes = (SessionLogOptionTypes)this.scratchPad.getState(56);
		if (localSessionLogOptionTypes == null) {
			localSessionLogOptionTypes = new SessionLogOptionTypes(paramInt1, paramInt2, null, paramScratchPad, paramArrayList);
		}

		localSPDecoder.addEntryWithIndex(localSessionLogOptionTypes.release, "Example DiagTool 1.30.45900", "Example DiagTool 1.30.45900", -1, -1).setProperty(SPDecoder.PROPERTY_NAMES[3],"Yes");

		localSPDecoder.addEntryWithIndex(localSessionLogOptionTypes.deliverable,FileUtils.getBuildName(this.scratchPad), FileUtils.getBuildName(this.scratchPad), -1, -1).setProperty(SPDecoder.PROPERTY_NAMES[3], "Yes");

		ModuleRegistry localModuleRegistry = (ModuleRegistry)localScratchPad.getState(1);
		if (localModuleRegistry != null) {
			for (int j = 0; j < localModuleRegistry.moduleList.size(); j++) {
				localModuleRegistry.moduleList.get(j).writeBinaryAll();
			}

			Enumeration localEnumeration = localModuleRegistry.hiddenModulesByName.elements();
			while (localEnumeration.hasMoreElements()) {
				ConversionItem localConversionItem = (ConversionItem)localEnumeration.nextElement();
				localConversionItem.writeBinaryAll();
			}

		}

		// The decoder is handed the trace only after module data is written, so entries added
		// before this point are not sent through it.
		localSPDecoder.writeEntries(localStateMachine.binaryTrace);

		OptionNode localOptionNode1 = localSPDecoder.getActiveEntry(localSessionLogOptionTypes.modelYear);
		VciDebugLog localVciDebugLog = (VciDebugLog)this.scratchPad.getState(74);
		if (localVciDebugLog != null) {
			for (int j = 0; j < localVciDebugLog.getMessageCount(); j++) {
				localStateMachine.binaryTrace.addVCIDebugInfo(localVciDebugLog.getMessage(j));
			}

		}

		String str1 = "";
		String str2 = "";
		if (localOptionNode1 != null) {
			str1 = localOptionNode1.descriptionDisplay;
			str2 = localOptionNode1.description;
		}

		OptionNode localOptionNode2 = localSPDecoder.getActiveEntry(localSessionLogOptionTypes.make);
		String str3 = localOptionNode2 == null ? "" : localOptionNode2.descriptionDisplay;
		String str4 = localOptionNode2 == null ? "" : localOptionNode2.description;

		OptionNode localOptionNode3 = localSPDecoder.getActiveEntry(localSessionLogOptionTypes.model);
		String str5 = localOptionNode3 == null ? "" : localOptionNode3.descriptionDisplay;
		String str6 = localOptionNode3 == null ? "" : localOptionNode3.description;

		SummaryFile localSummaryFile = (SummaryFile)this.scratchPad.getState(60);
		if (localSummaryFile == null) {
			localSummaryFile = new SummaryFile(this.scratchPad);
			localSummaryFile.loadVinFromModule(false);
		}

		boolean bool = (localStartSessionFile.selectedOption & 0x1) > 0;

		String str7 = localCatalog.getTitle();
		String str8 = localStartSessionFile.zipFileName;

		// This assumes a Windows-style path with backslashes. For C:\s\X_ID_t.zip it gives a file
		// name of X_ID_t.zip, a folder of C:\s and an ID of ID. A name with no underscore after
		// the first makes indexOf return -1, and substring then throws.
		str8 = str8.substring(str8.lastIndexOf("\\") + 1);
		String str9 = localStartSessionFile.zipFileName.substring(0, localStartSessionFile.zipFileName.lastIndexOf("\\"));

		String str10 = "Example DiagTool 1.30.45900";

		String str11 = str8.substring(str8.indexOf("_") + 1);
		String str12 = str11.substring(0, str11.indexOf("_"));

		localSummaryFile.addSessionNoBind(str7, str8, str9, str10, localStartSessionFile.timestamp, localStartSessionFile.menuName, localStartSessionFile.groupName, localStartSessionFile.vehicleType, localStartSessionFile.vehicleModel, localStartSessionFile.vehicleCode, localStartSessionFile.moduleId, str12, str1, str2, str3, str4, str5, str6, bool, FileUtils.getSessionInfo(this.scratchPad));

		if (localDriveCycleInfo != null) {
			ArrayList<FaultCode> localArrayList = localDriveCycleInfo.getFaults(true);
			for (int k = 0; k < localArrayList.size(); k++) {
				FaultCode localFaultCode = localArrayList.get(k);
				localSummaryFile.addFault(localFaultCode, paramScratchPad);
			}

		}

		// The summary result is only logged. The method still returns 0.
		int k = localSummaryFile.writeSummary(localConfigMode);
		this.logger.log(paramInt1, paramInt2, "WriteSummaryFileByType: return from fWriteFile: " + Integer.toString(k));

		FileUtils.finalizeFolder(str9);

		// Stored parameters are written last, after the folder is finalized.
		ParameterFileWriter localParameterFileWriter = (ParameterFileWriter)this.scratchPad.getState(58);
		if (localParameterFileWriter != null) {
			localParameterFileWriter.writeParameters(paramScratchPad, localScratchPad);
		}

		return 0;
	}
}
