/*
 * Finishes a logging session: it writes header data, decoder entries, module data and VCI debug
 * messages into the session's binary trace, then records the session and its faults in the summary
 * file. The summary is written in the mode read from the value set. Afterward the zip folder is
 * finalized and any parameters queued by ParameterFileWriter are written. It returns 1 when
 * logging is disabled or no session has started, and 0 otherwise, even when the summary write
 * reports an error.
 */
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

public class SummaryFileByTypeWriter extends BaseFunction implements EcuTask
{
	private static final int FLAG_SESSION = 1;
	private static final int FLAG_LOGGING = 1;

	public SummaryFileByTypeWriter()
	{
	}

	public SummaryFileByTypeWriter(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args)
	{
		super(id, line, data, localPad, args);
	}

	@Override
	public String getDescription()
	{
		return "WriteSummaryFileByType";
	}

	@Override
	public EcuTask create(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args)
	{
		return new SummaryFileByTypeWriter(id, line, data, localPad, args);
	}

	@Override
	public boolean isComplete()
	{
		return true;
	}

	@Override
	public int execute(int id, int line, EcuDataHandler data, ScratchPad localPad, ArrayList<Object> args)
	{
		// values[1] holds the numeric code of the summary type; configMode is only used for
		// logging and for writeSummary.
		ConfigMode configMode = ConfigMode.fromCode(((IntValue)((ValueSet)data).values.get(1)).value);

		// Drive-cycle info may be absent, in which case no faults are added to the summary.
		DriveCycleInfo driveCycleInfo = (DriveCycleInfo)this.stringTable.getState(2);

		this.logger.log(id, line, "WriteSummaryFileByType for type: " + configMode.name());

		if (this.globalSettings.getConfigValue(33) > 0) {
			this.logger.log(id, line, "WriteSummaryFileByType: Session Logging is disabled. Check your configuration file.");
			return 1;
		}

		this.scratchPad = ((ScratchPad)args.get(1));
		ScratchPad sharedPad = (ScratchPad)args.get(0);
		// The decoder in slot 19 and the StateMachine in localPad slot 0 are used without null
		// checks, so both must be present once a session has started.
		SPDecoder decoder = (SPDecoder)this.scratchPad.getState(19);

		StartSessionFile startSession = (StartSessionFile)localPad.getState(12);
		if (startSession == null) {
			this.logger.log(id, line, "WriteSummaryFileByType: returning RET_NO_SESSION_STARTED");
			return 1;
		}

		StateMachine machine = (StateMachine)localPad.getState(0);
		if ((machine.binaryTrace == null) || (startSession.binFileName == null)) {
			this.logger.log(id, line, "WriteSummaryFileByType: returning RET_NO_SESSION_STARTED");
			return 1;
		}

		// When an "OSC Control" entry is active, its description is passed to buildFileName before
		// any header data is written.
		OptionNode oscControl = decoder.getActiveEntry("OSC Control");
		if (oscControl != null) {
			startSession.buildFileName(oscControl.description);
		}

		Catalog catalog = (Catalog)this.scratchPad.getState(1);
		NamedValue[] links = catalog.getLinks();
		int catalogSize = catalog.getSize();
		// A link is added if its index equals the catalog size or its value is 1; with size 2 and
		// link values 3, 1, 5, indexes 1 and 2 are added.
		for (int j = 0; j < links.length; j++) {
			if ((catalogSize == j) || (links[j].value == 1)) {
				String linkName = links[j].name;
				machine.binaryTrace.addLanguage(links[j].value, linkName.length(), linkName.toCharArray());

			}
		}

		machine.binaryTrace.addHeaderProperty("ModuleGroup", startSession.groupName, catalog.getStartIndex(), startSession.menuName);

		machine.binaryTrace.addHeaderProperty("ApplicationType", startSession.vehicleModel, catalog.getStartIndex(), startSession.vehicleType);

		machine.binaryTrace.addHeaderProperty("TestName", startSession.moduleId, catalog.getStartIndex(), startSession.vehicleCode);

		// A new option-type holder is built with null data when slot 56 is empty.
		SessionLogOptionTypes sessionType = (SessionLogOptionTypes)this.scratchPad.getState(56);
		if (sessionType == null) {
			sessionType = new SessionLogOptionTypes(id, line, null, localPad, args);
		}

		// The tool-version and build-name entries must be added before writeEntries below, or they
		// would be missing from the trace.
		decoder.addEntryWithIndex(sessionType.release, "Example DiagTool 1.30.45900", "Example DiagTool 1.30.45900", -1, -1).setProperty(SPDecoder.PROPERTY_NAMES[3],"Yes");

		decoder.addEntryWithIndex(sessionType.deliverable,FileUtils.getBuildName(this.scratchPad), FileUtils.getBuildName(this.scratchPad), -1, -1).setProperty(SPDecoder.PROPERTY_NAMES[3], "Yes");

		// Both the listed modules and the hidden ones write their binary data; a missing registry
		// skips both.
		ModuleRegistry registry = (ModuleRegistry)sharedPad.getState(1);
		if (registry != null) {
			for (int j = 0; j < registry.moduleList.size(); j++) {
				registry.moduleList.get(j).writeBinaryAll();
			}

			Enumeration hiddenModules = registry.hiddenModulesByName.elements();
			while (hiddenModules.hasMoreElements()) {
				ConversionItem module = (ConversionItem)hiddenModules.nextElement();
				module.writeBinaryAll();
			}

		}

		decoder.writeEntries(machine.binaryTrace);

		// Model year, make and model come from active decoder entries and fall back to empty
		// strings when an entry is inactive.
		OptionNode year = decoder.getActiveEntry(sessionType.modelYear);
		VciDebugLog log = (VciDebugLog)this.scratchPad.getState(74);
		if (log != null) {
			for (int j = 0; j < log.getMessageCount(); j++) {
				machine.binaryTrace.addVCIDebugInfo(log.getMessage(j));
			}

		}

		String modelYear = "";
		String modelYearId = "";
		if (year != null) {
			modelYear = year.descriptionDisplay;
			modelYearId = year.description;
		}

		OptionNode make = decoder.getActiveEntry(sessionType.make);
		String makeStr = make == null ? "" : make.descriptionDisplay;
		String makeId = make == null ? "" : make.description;

		OptionNode model = decoder.getActiveEntry(sessionType.model);
		String modelStr = model == null ? "" : model.descriptionDisplay;
		String modelId = model == null ? "" : model.description;

		SummaryFile summary = (SummaryFile)this.scratchPad.getState(60);
		if (summary == null) {
			summary = new SummaryFile(this.scratchPad);
			// Only a newly created summary loads the VIN from the module; a summary found in slot
			// 60 is used as it is.
			summary.loadVinFromModule(false);
		}

		// Bit 0 of the selected option decides the releaseBinary flag passed to the summary.
		boolean releaseBinary = (startSession.selectedOption & 0x1) > 0;

		String deliverable = catalog.getTitle();
		String zipFileName = startSession.zipFileName;

		// The zip path must contain a backslash, and its file name must contain at least two
		// underscores, or substring throws StringIndexOutOfBoundsException. For example,
		// "C:\out\A_12_B.zip" gives the name "A_12_B.zip", the path "C:\out" and the session ID
		// "12".
		zipFileName = zipFileName.substring(zipFileName.lastIndexOf("\\") + 1);
		String zipPath = startSession.zipFileName.substring(0, startSession.zipFileName.lastIndexOf("\\"));

		String techverStr = "Example DiagTool 1.30.45900";

		String nameTail = zipFileName.substring(zipFileName.indexOf("_") + 1);
		String sessionID = nameTail.substring(0, nameTail.indexOf("_"));

		summary.addSessionNoBind(deliverable, zipFileName, zipPath, techverStr, startSession.timestamp, startSession.menuName, startSession.groupName, startSession.vehicleType, startSession.vehicleModel, startSession.vehicleCode, startSession.moduleId, sessionID, modelYear, modelYearId, makeStr, makeId, modelStr, modelId, releaseBinary, FileUtils.getSessionInfo(this.scratchPad));

		if (driveCycleInfo != null) {
			ArrayList<FaultCode> faults = driveCycleInfo.getFaults(true);
			for (int k = 0; k < faults.size(); k++) {
				FaultCode fault = faults.get(k);
				summary.addFault(fault, localPad);
			}

		}

		// The write result is only logged; the method still returns 0.
		int writeResult = summary.writeSummary(configMode);
		this.logger.log(id, line, "WriteSummaryFileByType: return from fWriteFile: " + Integer.toString(writeResult));

		FileUtils.finalizeFolder(zipPath);

		// Parameters queued by a ParameterFileWriter load action are written after the summary;
		// their result is ignored.
		ParameterFileWriter parameterWriter = (ParameterFileWriter)this.scratchPad.getState(58);
		if (parameterWriter != null) {
			parameterWriter.writeParameters(localPad, sharedPad);
		}

		return 0;
	}
}
