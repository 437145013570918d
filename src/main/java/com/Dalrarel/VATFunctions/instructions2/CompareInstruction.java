package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.LogWriter;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.core.DisplayDataLists;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpDataList;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.script.StringValue;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Evaluates one equation, either once or against each buffered sample of its listed PIDs, and also
 * answers the underscore functions the equation calls.
 */
public class CompareInstruction extends BaseFunction implements EcuTask, StatusSource, ValueSource {
	private static final String LOG_PREFIX = "COMPARE_";
	private static final int OPTION_NONE = 0;
	private static final int OPTION_ONE = 1;
	public static final int MODE_ZERO = 0;
	public static final int MODE_ONE = 1;
	
	/**
	 * Resolved string parameters cached by the index of their name in the evaluator's string
	 * table, so each name is looked up once; the cache grows to fit the table.
	 */
	private StringParameter[] stringCache = new StringParameter[20];
	
	// Store the sample mode
	private int sampleMode;
	
	public HistoryCursor sampleSet = null;
	private ArrayList<ConversionItem> pointList = null;
	private boolean needsReset = true;
	private ModuleRegistry dataSource;
	private DriveCycleInfo dataListStore;
	private String equation;
	private String originalEquation;
	private ArrayList<StringParameter> stringParams = null;
	private SpDataList customList;
	
	public CompareInstruction() {
		
	}
	
	public CompareInstruction(
			int lineNumber, 
			int keyword, 
			EcuDataHandler root, 
			ScratchPad localWork,
			ArrayList<Object> contextData,
			int mode) {
		
		super(lineNumber, keyword, root, localWork, contextData, OPTION_ONE);
		
		sampleMode = mode;
		// The scratch states are read before initialize, which needs dataSource to resolve the PID
		// list.
		dataSource = (ModuleRegistry)stringTable.getState(1);
		customList = (SpDataList)stringTable.getState(5);
		dataListStore = (DriveCycleInfo)stringTable.getState(2);
		
		// Register ourselves as a value and status source
		outputSet.addHook(this);
		outputSet.addCleanup(this);
		
		// Runs last so the evaluator and sources are set up before the equation is parsed and its
		// PIDs are resolved.
		initialize(lineNumber, keyword, root);
	}
	
	@Override
	public int resolveDouble(
			String name, 
			ArrayList<Double> params,
			BoolValue result,
			EvalContext ctx) {
		
		// Only names starting with an underscore are handled here; anything else goes to the base
		// class, and an unknown underscore name returns 581.
		if (name.charAt(0) == '_') {
			if (name.compareTo("_M_DTCCHK") == 0)
				return dtcCheck(params, result, ctx);
			else if (name.compareTo("_M_SEV") == 0)
				return compareValueText(params, result, ctx);
			else if (name.compareTo("_M_TIMEDIF") == 0)
				return timeDifference(params, result, ctx);
			else if (name.compareTo("_M_DTCNUM") == 0)
				return dtcCount(params, result, ctx);
			else if (name.compareTo("_STR_PAR_ICOMP") == 0)
				return compareStrings(params, result, ctx);
			else if (name.compareTo("_F_DLCOUNT") == 0)
					return dataListCount(params, result, ctx);
			else if (name.compareTo("_CUSTOM_LIST_PRESENT") == 0)
				return customListPresent(params, result, ctx);
			else if (name.compareTo("_CUSTOM_LIST_COUNT") == 0)
				return customListCount(params, result, ctx);
			else if (name.compareTo("_OSC_SELECTED") == 0)
				return oscSelected(params, result, ctx);
			else if (name.compareTo("_F_DLCOUNT_LOCKED") == 0)
				return countLockedDataLists(params, result, ctx);
			else if (name.compareTo("_F_DLCOUNT_VALID") == 0)
				return countValidDataLists(params, result, ctx);
			else if (name.compareTo("_F_CHECK_NODATA") == 0) {
				result.value = (dataSource != null && dataSource.active) ? 1 : 0;
				return 0;
			}
			else if (name.compareTo("_IS_CUSTOM_LIST_PRESENT") == 0) {
				result.value = hasCustomListEntries();
				return 0;
			}
			else
				return 581;
		} else
			return super.resolveDouble(name, params, result, ctx);
	}
		
	private int hasCustomListEntries() {
		if (customList != null) {
			ProjectNode node = customList.findDefaultItem();
			if (node != null && node.objects.size() > 0)
				return 1;
		}
		return 0;
	}

	private int compareStrings(ArrayList<Double> params, BoolValue result, EvalContext ctx) {
		result.value = 0;
		
		if (params.size() != 2)
			return 471;

		// The indexes come from the rewritten _STR_PAR_ICOMP(i,j) call, so they point into
		// stringParams.
		char ix1 = (char) params.get(0).intValue();
		if (ix1 >= stringParams.size())
			return 471;
		StringParameter param1 = stringParams.get(ix1);
		char ix2 = (char) params.get(1).intValue();
		if (ix2 >= stringParams.size())
			return 471;
		StringParameter param2 = stringParams.get(ix2);

		// Only the sign of String.compareTo is kept, giving -1, 0 or 1; "abc" against "abd" gives
		// -1.
		result.value = param1.getCurrentValue().compareTo(param2.getCurrentValue());
		if (result.value < 0)
			result.value = -1;
		if (result.value > 0)
			result.value = 1;
		
		return 0;
	}
	
	/**
	 * With one parameter, returns the milliseconds elapsed since the date in that
	 * string parameter; with two, the milliseconds between both dates.
	 */
	private int timeDifference(ArrayList<Double> params, BoolValue result, EvalContext ctx) {
		if (stringCache.length < ctx.strings.size())
			stringCache = java.util.Arrays.copyOf(stringCache, ctx.strings.size());
		// Any count other than 1 or 2 leaves result untouched and returns 0.
		if (params.size() == 1) {
			StringParameter stringParameter = this.stringCache[params.get(0).intValue()];
			if (stringParameter == null) {
				String parameterName = ctx.strings.get(params.get(0).intValue());
				
				// A substitution must be found
				stringParameter = StringParameter.findString(parameterName, 
						this.paramTable, this.stringTable, this.scratchPad);
				
				// Make sure we got a parameter
				if (stringParameter == null) {
					// Could not find a parameter set
					this.logger.logError(this.id, this.line, 
							"CAN NOT FIND STRING PARAMETER: " + parameterName);
					return 502;
				}
				
				// Save the parameter reference
				this.stringCache[params.get(0).intValue()] = stringParameter;
			}
			String valStr = stringParameter.getCurrentValue();
			Date stringParameterDate = null;
			try {
				// The dates must match the JVM default locale's date-time format, so values
				// written under another locale fail to parse and return 471.
				stringParameterDate = DateFormat.getDateTimeInstance().parse(valStr);
			} catch (ParseException e) {
				this.logger.logError(this.id, this.line, 
						"Parameter: " + ctx.strings.get(params.get(0).intValue()) + 
						" value, " + valStr + 
						" is not proper date time format.");
				return 471;
			}
			Date curDate = new Date();

			// The result is positive when the stored date is in the past; a date one minute ago
			// gives about 60000.
			result.value = curDate.getTime() - stringParameterDate.getTime();
		}
		
		// Two parameters
		if (params.size() == 2) {
			StringParameter stringParameter1 = stringCache[params.get(0).intValue()];
			if (stringParameter1 == null) {
				stringParameter1 = StringParameter.findString(ctx.strings.get(params.get(0).intValue()),
						paramTable, stringTable, scratchPad);
				if (stringParameter1 == null) {
					logger.logError(id, line, "CAN NOT FIND STRING PARAMETER: " + 
							ctx.strings.get(params.get(0).intValue()));
					return 502;
				} else
					stringCache[params.get(0).intValue()] = stringParameter1;
			}
			String valStr = stringParameter1.getCurrentValue();
			StringParameter stringParameter2 = this.stringCache[params.get(1).intValue()];
			if (stringParameter2 == null) {
				stringParameter2 = StringParameter.findString(ctx.strings.get(params.get(1).intValue()), 
						this.paramTable, this.stringTable, this.scratchPad);
				if (stringParameter2 == null) {
					this.logger.logError(this.id, this.line, 
							"CAN NOT FIND STRING PARAMETER: " + ctx.strings.get(params.get(1).intValue()));
					return 502;
				}
				this.stringCache[params.get(1).intValue()] = stringParameter2;
			}
			String valStr2 = stringParameter2.getCurrentValue();
			Date date1 = null;
			try {
				date1 = DateFormat.getDateTimeInstance().parse(valStr);
			} catch (ParseException e) {
				this.logger.logError(this.id, this.line, "Parameter: " + 
						ctx.strings.get(params.get(0).intValue()) + " value, " + 
						valStr + " is not proper date time format.");
				return 471;
			}
			Date date2 = null;
			try {
				date2 = DateFormat.getDateTimeInstance().parse(valStr2);
			} catch (ParseException e) {
				this.logger.logError(this.id, this.line, "Parameter: " + 
						ctx.strings.get(params.get(1).intValue()) + " value, " + 
						valStr2 + " is not proper date time format.");
				return 471;
			}

			// The first date minus the second, so the result is negative when the first is
			// earlier.
			result.value = date1.getTime() - date2.getTime();
		}
		
		return 0;
	}
	
	private int compareValueText(ArrayList<Double> params, BoolValue result, EvalContext ctx) {
		result.value = 0;
		
		// Make sure that the modules are loaded
		if (this.dataSource == null)
			return 0;
		
		// Make sure we got two parameters
		if (params.size() < 2)
			return 471;
		
		// Look up the PID by its index
		int pid = params.get(0).intValue();
		// params[1] is an index into the string table, not the text itself.
		String severity = ctx.strings.get(params.get(1).intValue());
		ConversionItem point = null;
		
		// pointList is only built when the PID list is not empty, so this assumes at least one PID
		// was declared.
		if (pid >= this.pointList.size())
			return 501;
		
		point = this.pointList.get(pid);
		
		// Points without an enum table always compare as 0.
		if (point.readSpec.valueTable == null)
			return 0;
		
		// Compare severity with the fault
		if (pid >= ctx.getVariableCount())
			return 501;
		
		// The current value of the PID is taken from ctx.numbers at the same index and turned into
		// enum text before the exact text comparison.
		if (severity.compareTo(point.readSpec.valueTable.textOf((int) ctx.getVariable(pid))) == 0)
			result.value = 1;
		else
			result.value = 0;
		
		return 0;
	}
	
	/**
	 * Forces the history cursor to be reset on the next execution
	 */
	@Override
	public void reset() {
		// Only marks the cursor; it is reset on the next execute, not here.
		needsReset = true;
	}

	private int dtcCheck(ArrayList<Double> params, BoolValue result, EvalContext ctx) { 
		result.value = 0;
		
		// Get the data store
		this.dataListStore = (DriveCycleInfo)this.stringTable.getState(2);
		
		// Make sure there is a datastore
		if (this.dataListStore == null)
			return 0;
		
		// A single argument only checks for any fault of type 'F' and ignores the argument itself.
		if (params.size() == 1) {
			if (this.dataListStore.hasFaultType('F')) {
				result.value = 1;
			} else {
				result.value = 0;
			}
			return 0;
		}
		
		// Make sure we got at least four parameters
		if (params.size() < 4)
			return 471;
				
		// The fifth parameter is optional
		if (params.size() == 5) {
			// Arguments 0 and 1 are string-table indexes; arguments 2 to 4 are numeric, and -1
			// stands for an omitted fifth argument.
			if (this.dataListStore.hasActiveFault(ctx.strings.get(params.get(0).intValue()), ctx.strings.get(params.get(1).intValue()), 
					params.get(2).intValue(), params.get(3).intValue(), params.get(4).intValue())) {
				result.value = 1;
			} else {
				result.value = 0;
			}
		} else {
			if (this.dataListStore.hasActiveFault(ctx.strings.get(params.get(0).intValue()), ctx.strings.get(params.get(1).intValue()), 
					params.get(2).intValue(), params.get(3).intValue(), -1)) {
				result.value = 1;
			} else {
				result.value = 0;
			}
		}
		
		return 0;
	}
	
	private int dataListCount(ArrayList<Double> params, BoolValue result, EvalContext ctx) { 
		result.value = 0;
		
		// Get the data store
		DisplayDataLists keepDls = (DisplayDataLists)this.stringTable.getState(6);
		
		// Make sure there is a datastore
		if (keepDls == null)
			return 0;
		
		result.value = keepDls.displayLists.size();
		return 0;
	}

	private int countLockedDataLists(ArrayList<Double> params, BoolValue result, EvalContext ctx) {
		result.value = 0;
		
		if (this.dataSource == null)
			return 0;
		
		result.value = SpDataList.countEnabledPids(this.dataSource.getDataList());
		return 0;
	}

	private int countValidDataLists(ArrayList<Double> params, BoolValue result, EvalContext ctx) {
		result.value = 0;
		
		if (this.dataSource == null)
			return 0;
		
		result.value = SpDataList.countVisiblePids(this.dataSource.getDataList());
		return 0;
	}

	private int customListPresent(ArrayList<Double> params, BoolValue result, EvalContext ctx) {
		result.value = 0; 
		
		SpDataList customDataList = (SpDataList)this.stringTable.getState(5);
		if (customDataList == null)
			return 0;
		
		if (customDataList.findDefaultItem() == null)
			return 0;
		
		result.value = 1;
		return 0;
	}
	
	private int customListCount(ArrayList<Double> params, BoolValue result, EvalContext ctx) {
		result.value = 0; 
		
		SpDataList customDataList = (SpDataList)this.stringTable.getState(5);
		if (customDataList == null)
			return 0;
		
		ProjectNode customItem = customDataList.findDefaultItem();
		if (customItem == null)
			return 0;
		
		result.value = customItem.objects.size();
		return 0;
	}
	
	private int oscSelected(ArrayList<Double> params, BoolValue result, EvalContext ctx) {
		result.value = 0; 
		
		if (this.dataSource != null) {
			if (this.dataSource.pendingModule != null) {
				result.value = 1;
			}
		}
			
		return 0;
	}
	
	/**
	 * This function returns the number of DTCs present in the controller
	 */
	private int dtcCount(ArrayList<Double> params, BoolValue result, EvalContext ctx) {
		// -1 is left as the result when there is no data store or the module is unknown, so
		// callers can tell it apart from a count of zero.
		result.value = -1;
		
		// Get the data store
		this.dataListStore = (DriveCycleInfo)this.stringTable.getState(2);
		
		// Make sure there is a datastore
		if (this.dataListStore == null)
			return 0;
		
		// No parameters returns the total fault count
		if (params.size() == 0) {
			result.value = this.dataListStore.getFaultCount();
		} 
		
		// One parameter is a module name
		else if (params.size() == 1) {
			String module = ctx.strings.get(params.get(0).intValue());
			// Make sure the specified module exists
			if (this.dataListStore.hasGroup(module) == false) {
				result.value = -1;
			}
			else {
				result.value = this.dataListStore.countFaultsOfModule(module);
			}
		}
		
		// Any other parameter count is invalid
		else
			return 471;
				
		return 0;
	}
	
	/**
	 * This ValueSource is always ready
	 */
	@Override
	public boolean isReady() {
		return true;
	}
	
	@Override
	public int validate(ArrayList<ConversionItem> results) {
		// An error from initialize is reported here so that no PIDs are registered.
		if (this.errorCode != 0)
			return this.errorCode;
		
		// Add the PID point
		for(int ix = 0; pointList != null && ix < pointList.size(); ++ix) {
			results.add(pointList.get(ix));
		}
		
		return 0;
	}

	/**
	 * Replaces the first _STR_PAR_COMP(name1,name2) in the equation with 
	 * _STR_PAR_ICOMP(index1,index2), indexing the resolved string parameters.
	 * Returns 1 when a replacement was made, otherwise 0.
	 */
	private int rewriteStrParamComp() {
		// Only the first occurrence is handled per call; initialize keeps calling until none are
		// left.
		int ix = this.equation.indexOf("_STR_PAR_COMP"); 
		if (ix < 0)
			return 0;
		
		String chunk = this.equation.substring(ix);
		
		// Extract the parameter list from this funny string
		int lpar = chunk.indexOf("(");
		if (lpar < 0) {
			this.logger.logError(id, line, "Invalid equation01: _STR_PAR_COMP param mismatch " + originalEquation);
			errorCode = 471;
			return 0;
		}
		
		// The first ')' after the name is taken, so nested parentheses in the arguments are not
		// supported.
		int rpar = chunk.indexOf(")");
		if (rpar < 0) {
			this.logger.logError(id, line, "Invalid equation02: _STR_PAR_COMP param mismatch " + originalEquation);
			errorCode = 471;
			return 0;
		}
		
		// This assumes '(' directly follows the name; text between them would be cut into the
		// first argument.
		String parameterList = chunk.substring("_STR_PAR_COMP".length() + 1, rpar);
		
		// Parse this list into two string parameters
		String vec[] = parameterList.split(",");
		// Make sure there are two parameters
		if (vec.length != 2) {
			this.logger.logError(id, line, 
					"Invalid equation03: _STR_PAR_COMP param mismatch " + originalEquation);
			errorCode = 471;
			return 0;			
		}
		
		// Walk through the array and try to resolve a string parameter
		for (int jx = 0; jx < 2; ++jx) {
			StringParameter stringParameter = StringParameter.findString(vec[jx], 
					paramTable, stringTable, scratchPad);
			
			// Make sure we got a parameter
			if (stringParameter == null) {
				// Could not find a parameter set
				this.logger.logError(id, line, "Could NOT FOUND String Parameter: " + vec[jx]);
				errorCode = 520;
				return 0;
			}
						
			// Add this parameter to the list
			if (this.stringParams == null)
				this.stringParams = new ArrayList<StringParameter>();
			
			// Parameters accumulate across calls, so each rewrite refers to the last two entries:
			// the second call gives _STR_PAR_ICOMP(2,3).
			this.stringParams.add(stringParameter);
		}
		
		// Get the left hand side
		String lhs = equation.substring(0, ix);
		
		// Get the right hand side
		String rhs = chunk.substring(rpar + 1);
		
		// Create a new equation
		this.equation = lhs + "_STR_PAR_ICOMP" +
			"(" + (this.stringParams.size() - 2) + "," + 
			(this.stringParams.size() - 1) + ")" + rhs;
		
		return 1;
	}

	/**
	 * ix and jx are the line number and keyword, used for error logging.
	 */
	private void initialize(int ix, int jx, EcuDataHandler iArg) {
		// The equation is there
		originalEquation = this.equation = ((StringValue)((ValueSet)iArg).values.get(1)).value;
		
		// Replace every _STR_PAR_COMP call with its indexed form
		while( rewriteStrParamComp() > 0 )
			;
		
		// Bail out if there was a problem
		if( errorCode != 0 )
			return;
		
		// Hand the equation to the evaluator
		evaluator.setExpression(this.equation);
		
		// Get the list of parameter names
		ArrayValue pidList = (ArrayValue)((ValueSet)iArg).values.get(0);
		
		// Iterate through the list of PIDs
		if (pidList.items.size() > 0) {
			if (dataSource == null) {
				logger.logError(ix, jx, "Missing Init Data");
				errorCode = 505;
				return;
			}
			
			ConversionItem point = null;
			String pidName;
			// moduleName is cleared for each plain name, so it is looked up without a module.
			String moduleName = null;
			
			pointList = new ArrayList<ConversionItem>();
			
			// Iterate through the list of PIDs
			for(int kx = 0; kx < pidList.items.size(); ++kx) {
				// Mode 6 is a plain PID name
				if (pidList.items.get(kx).getMode() == 6) {
					pidName = ((StringValue)pidList.items.get(kx)).value;
					moduleName = null;
				} else {
					// The PID name and module name are the second and third elements of this set
					ValueSet valueSet = (ValueSet)pidList.items.get(kx);
					pidName = ((StringValue)valueSet.values.get(1)).value;
					// A set entry holds the PID at index 1 and the module at index 2.
					moduleName = ((StringValue)valueSet.values.get(2)).value;
				}
				
				// Lookup this PID
				point = dataSource.lookupModule(pidName, moduleName);
				
				// Did we find it
				if (point == null) {
					logger.logError(ix, jx, "CAN NOT FIND PID: " + pidName);
					errorCode = 501;
					return;
				}
				
				// Add this point to the list
				pointList.add(point);
			}

			initLog();
			
			// Tell the evaluator how many PIDs there are
			evaluator.setVariableCount(pointList.size());

			// Allocate the Sample Set in the requested mode
			if (sampleMode == MODE_ONE) {
				sampleSet = new HistoryCursor(pointList, MODE_ONE);
			} else  {			
				sampleSet = new HistoryCursor(pointList, 0);
			}

			// If there are statistical functions in use, point to the cursor
			if (HistoryCursor.hasStatName(this.equation))
				evaluator.cursor = sampleSet;
		}
	}
	
	@Override
	public int execute(int ix, int jx, EcuDataHandler iArg,
			ScratchPad subScratch, ArrayList<Object> globalScratch) {

		// Get out if we have an error inflight
		if (errorCode != 0)
			return errorCode;
		
		// Without PIDs, the equation is evaluated once
		if (sampleSet == null) {
			// Without PIDs, any positive result counts as true.
			double result = evaluator.evaluate();
			if (evaluator.errorCode != 0)
				return evaluator.errorCode;
			else if (result > 0)
				return 1;
			else
				return 0;
		}

		// Reset the cursor if required
		if (needsReset) {
			needsReset = false;
			
			// Reset the history cursor
			this.sampleSet.resetCursor();
		}

		// Iterate through the history buffer
		Sample samples[][] = sampleSet.readAll();
		
		// Make sure we have samples...
		if (sampleSet.count == 0) {
			// Set the No Data flag
			this.dataSource.active = true;
			return 503;
		}
		
		// We process the samples from oldest to newest
		for(int kx = sampleSet.count - 1; kx >= 0; --kx) {
			for(int x = 0; x < pointList.size(); ++x) {
				// Store the sample in the data set
				sampleSet.setSample(x, samples[x][kx]);
				// Update the scratch line
				evaluator.setVariable(x, samples[x][kx].value);
			}
			
			// Evaluate this sample
			double result = evaluator.evaluate();
			if (evaluator.errorCode != 0) {
				// An evaluation error is stored, so every later execute returns it without
				// evaluating again.
				errorCode = evaluator.errorCode;
				return errorCode;
			}
			
			// Log the result if asked
			if (globalSettings.isConfigEnabled(13)) {
				String timeData = null;
				timeData = "Evaluated Value: " + result + " SampleTime: " + samples[0][kx].timestamp;
				if (globalSettings.isConfigEnabled(11)) {
					long timeNow = identity.getElapsedMillis();
					timeData += "; TimeNow: " + timeNow + "; DeltaTime: " + 
					(timeNow - samples[0][kx].timestamp) + "; ReadCount: " + sampleSet.count;
				}
				channel.writeText(timeData);
			}
			
			// Stops at the first sample whose result is positive; later samples are not evaluated.
			if (result > 0)
				return 1;
		}
		
		return 0;
	}

	@Override
	public EcuTask create(int ix, int jx, EcuDataHandler iArg, ScratchPad subScratch, ArrayList<Object> globalScratch) {
		return new CompareInstruction(ix, jx, iArg, subScratch, globalScratch, MODE_ZERO);
	}

	@Override
	public String getDescription() {
		return "InstCompare";
	}

	@Override
	public int getValue() {
		// Reset this read cursor each time
		needsReset = true;
		
		initLog();
		
		return 0;
	}
	
	private void initLog() {
		if (globalSettings.isConfigEnabled(13)) {
			if (this.channel == null)
				this.channel = new LogWriter(
						this.pathNames.getDirectoryPath(6) + LOG_PREFIX + "_" + 
						this.id + "_" + this.line + ".log");
						
			// Setting 50 above zero is passed to openStream as its flag.
			this.channel.openStream(this.globalSettings.getConfigValue(50) > 0);
		}
	}

	@Override
	public int getState() {
		// Closes the sample log opened by initLog.
		if (this.channel != null)
			this.channel.closeFile();
		
		return 0;
	}
}
