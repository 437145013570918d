/*
 * Script function that fills string parameters from session information for the current VIN. It
 * reads the VIN from state 17 of the session pad and lists the .zip files in directory path 15. It
 * then handles each entry of the call's parameter array in turn: a date from the first matching
 * file name, the session start or current date, a count of matching files, or the VIN itself. A
 * failure stops processing at that entry, and the entries before it keep the values already
 * written.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.VinData;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The Class StoreSessionInfoToParameterFunction.
 *
 */
public class StoreSessionInfoToParameterFunction extends BaseFunction implements EcuTask {

	/**
	 * Values for the type field of each entry. Any other value leaves that entry's parameter
	 * unchanged.
	 */
	private static final int TYPE_NAME_DATE = 0;
	private static final int TYPE_CURRENT_DATE = 1;
	private static final int TYPE_COUNT = 2;
	private static final int TYPE_SESSION_NAME = 3;
	/**
	 * Positions inside each entry's ValueSet: type, parameter name and date format pattern.
	 */
	private static final int FIELD_ONE = 1;
	private static final int FIELD_TWO = 2;
	private static final int FIELD_THREE = 3;
	private static final int SLOT_ZERO = 0;
	private static final int SLOT_ONE = 1;
	private static final int SLOT_TWO = 2;
	private static final int SLOT_THREE = 3;

	public StoreSessionInfoToParameterFunction() {
	}

	public StoreSessionInfoToParameterFunction(int nodeID, int threadID, EcuDataHandler data, ScratchPad localPad,
			ArrayList<Object> callersScratchPad) {
		super(nodeID, threadID, data, localPad, callersScratchPad);
	}

	@Override
	public EcuTask create(int nodeID, int threadID, EcuDataHandler data, ScratchPad localPad,
			ArrayList<Object> callersScratchPad) {
		return new StoreSessionInfoToParameterFunction(nodeID, threadID, data, localPad, callersScratchPad);
	}

	@Override
	public int execute(int funcNode, int threadID, EcuDataHandler data, ScratchPad localPad,
			ArrayList<Object> callersScratchPad) {
		// Stores the session pad into the inherited scratchPad field. It therefore stays on the
		// instance after this call.
		scratchPad = (ScratchPad) callersScratchPad.get(1);
		ScratchPad sharedPad = (ScratchPad) callersScratchPad.get(0);

		VinData vinData = (VinData) scratchPad.getState(17);

		// Returns 2, writing nothing, when the session pad holds no VinData.
		if (vinData == null) { return 2; }

		// A file belongs to the current VIN when its name contains the VIN text anywhere. The
		// order of this list decides which file the name-date branch uses.
		ArrayList<String> sessionsList = FileUtils.listFiles(pathNames.getDirectoryPath(15), ".zip");

		ArrayValue params = (ArrayValue) ((ValueSet) data).values.get(1);
		for (int i = 0; i < params.items.size(); i++) {
			ValueSet vs = (ValueSet) params.items.get(i);

			int type = ((IntValue) vs.values.get(FIELD_ONE)).value;
			String paramName = ((StringValue) vs.values.get(FIELD_TWO)).value;
			String dateFormat = ((StringValue) vs.values.get(FIELD_THREE)).value;

			StringParameter param = StringParameter.findString(paramName, localPad, sharedPad, scratchPad);
			// Returns 1 at the first entry whose parameter is not found. Earlier entries have
			// already been set.
			if (param == null) { return 1; }

			if (type == TYPE_NAME_DATE) { // Get date from session name

				boolean sessionFound = false;
				for (int s1 = 0; s1 < sessionsList.size(); s1++) {
					String name = sessionsList.get(s1);
					if (name.contains(vinData.vin)) { // Found session for
						// the current VIN

						sessionFound = true;

						// Get the date / time
						name = sessionsList.get(s1);
						// Keeps the characters before the one that precedes the last underscore.
						// For example, "abcdefg_h.zip" has its last underscore at index 7, so
						// substring(0, 6) leaves "abcdef".
						name = name.substring(0, name.lastIndexOf("_") - 1);

						SimpleDateFormat dateparser = new SimpleDateFormat(dateFormat);
						SimpleDateFormat dateformatter = new SimpleDateFormat("yyyyMMddHHmmss");

						Date startDate;
						try {
							// The trimmed name must parse with the fixed pattern yyyyMMddHHmmss.
							// The parsed date is then re-rendered with the entry's own pattern.
							startDate = dateformatter.parse(name);
						} catch (ParseException e) {
							e.printStackTrace();
							// A parse failure prints the stack trace and returns 3. This entry's
							// parameter stays unchanged and later entries are not processed.
							return 3;
						}

						name = dateparser.format(startDate);
						param.setValue(name);

						break;
					}
				}

				// Same fallback as the current-date type. Session pad state 51 supplies the start
				// time when present, and the current time is used otherwise.
				if (!sessionFound) { // No session found yet, use the session
					// start date or the current date

					SimpleDateFormat dateparser = new SimpleDateFormat(dateFormat);

					StartSession startSession = (StartSession) scratchPad.getState(51);

					String name = "";
					if (startSession == null) {
						name = dateparser.format(new Date());
					} else {
						name = dateparser.format(startSession.sessionStart);
					}

					param.setValue(name);
				}
			} else if (type == TYPE_CURRENT_DATE) { // Use session start date or current date

				SimpleDateFormat dateparser = new SimpleDateFormat(dateFormat);

				StartSession startSession = (StartSession) scratchPad.getState(51);

				String name = "";
				if (startSession == null) {
					name = dateparser.format(new Date());
				} else {
					name = dateparser.format(startSession.sessionStart);
				}

				param.setValue(name);
			} else if (type == TYPE_COUNT) { // Count
				// Find session count for current VIN

				int sessionCount = 0;
				for (int s1 = 0; s1 < sessionsList.size(); s1++) {
					String name = sessionsList.get(s1);
					if (name.contains(vinData.vin)) { // Found session for
						// the current VIN
						sessionCount++;
					}
				}

				param.setValue(Integer.toString(sessionCount));
			} else if (type == TYPE_SESSION_NAME) { // Session name
				// Writes the VIN text itself; no file name is read.
				param.setValue(vinData.vin);
			}

		}

		return 0;
	}

	/* (non-Javadoc)
	 * @see com.Dalrarel.core.EcuTask#getDescription()
	 */
	@Override
	public String getDescription() {
		return "StoreSessionInfoToParameter";
	}
}
