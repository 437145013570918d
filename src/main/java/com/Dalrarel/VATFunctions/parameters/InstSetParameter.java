/*
 * Sets one numeric parameter to the result of an expression. The constructor reads the parameter
 * name and the expression text from the data record. It looks the parameter up once across
 * paramScope, stringTable and scratchPad, and loads the expression into evaluator. execute then
 * evaluates it and stores the result. resolveDouble answers three underscore names: a fault count,
 * the current time in seconds, and a time difference read from date-time string parameters. It
 * passes any other name to the inherited resolver.
 */
package com.Dalrarel.VATFunctions.parameters;

import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class InstSetParameter extends BaseFunction implements EcuTask {

	public InstSetParameter() {
	}

	public InstSetParameter(int module, int task, EcuDataHandler data,
							ScratchPad paramScope, ArrayList<Object> parameters) {
		// STATUS_ONE (1) is passed as an extra constructor argument that the other functions here
		// leave out.
		super(module, task, data, paramScope, parameters, STATUS_ONE);
		paramName = ((StringValue)((ValueSet)data).values.get(0)).value;

		// Looked up only here, so a parameter created after construction is never found and every
		// execute returns 502.
		timedParam = ParameterValue.find(paramName, paramScope, stringTable, scratchPad);
		evaluator.setExpression(((StringValue)((ValueSet)data).values.get(1)).value);
	}

	@Override
	public int execute(int module, int task, EcuDataHandler data,
					   ScratchPad paramScope, ArrayList<Object> parameters) {
		if (timedParam == null)
			return 502;

		double value = evaluator.evaluate();
		// A nonzero evaluator error code is returned as the status, and the parameter keeps its
		// old value.
		if (evaluator.errorCode != 0)
			return evaluator.errorCode;

		timedParam.setValue(value);
		return STATUS_OK;
	}

	@Override
	public int resolveDouble(String name, ArrayList<Double> parameters, BoolValue returnValue, EvalContext ecuDriverContext) {
		// _S_FCODES is checked before the underscore rule; with no DriveCycleInfo at stringTable
		// state 2 it yields 0.
		if (name.compareTo("_S_FCODES") == 0) {
			DriveCycleInfo dci = (DriveCycleInfo)stringTable.getState(2);
			if (dci != null)
				returnValue.value = dci.getFaultCount();
			else
				returnValue.value = 0;
			return 0;
		} else if (name.charAt(0) == '_') {
			if(name.compareTo("_M_TIMEDIF") == 0)
				return timeDifference(parameters, returnValue, ecuDriverContext);
			else if(name.compareTo("_M_TIMEVAL") == 0) {
				returnValue.value = currentTimeSeconds();
				return 0;
			}
			return 581;
		} else {
			return super.resolveDouble(name, parameters, returnValue, ecuDriverContext);
		}
	}

	/**
	 * Whole seconds since the epoch, truncated by integer division and cast to int: 5,999
	 * milliseconds gives 5.
	 */
	private int currentTimeSeconds() {
		Date now = new Date();
		return (int)(now.getTime()/1000);
	}

	/**
	 * Grows stringCache so that index is a valid slot and keeps the cached entries: length 20 with
	 * index 25 becomes length 26, and smaller indices leave it unchanged.
	 */
	private void ensureCache(int index) {
		if (index >= stringCache.length)
			stringCache = Arrays.copyOf(stringCache, index + 1);
	}

	/**
	 * Each argument is an index into ecuDriverContext.strings that names a string parameter
	 * holding a date-time in the default DateFormat style. One argument gives now minus that time,
	 * and two give the first minus the second, both in milliseconds. Any other count leaves
	 * returnValue untouched and still returns STATUS_OK. A missing parameter returns 502, and
	 * unparseable text returns 471.
	 */
	private int timeDifference(ArrayList<Double> parameters,BoolValue returnValue, EvalContext ecuDriverContext) {
		// The cache is grown for every argument before any slot is read, so the lookups below stay
		// inside the array.
		for (Double index : parameters)
			ensureCache(index.intValue());
		if(parameters.size() == 1){
			// Arguments are indices into the string parameter list and into a cache that grows
			// to fit them.
			StringParameter dateParam = stringCache[parameters.get(0).intValue()];
			// Found parameters are cached per index on this instance, so later calls skip the
			// search; a failed search is not cached and is tried again next time.
			if (dateParam == null) {
				dateParam = StringParameter.findString(ecuDriverContext.strings.get(parameters
						.get(0).intValue()), paramTable, stringTable, scratchPad);
				if (dateParam == null) {
					logger.log(id, line,
							"CAN NOT FIND STRING PARAMETER: "
									+ ecuDriverContext.strings.get(parameters
									.get(0).intValue()));
					return 502;
				} else {
					stringCache[parameters.get(0).intValue()] = dateParam;
				}
			}
			String dateText = dateParam.getCurrentValue() ;
			// Parsing uses the default locale's date-time style, the same one
			// InstSetStringParameters uses to format _M_TIME_NOW, so text it writes can be read
			// back here.
			DateFormat df = DateFormat.getDateTimeInstance();
			Date date = null;
			try{
				date = df.parse(dateText);
			}catch(ParseException e){
				logger.log(id,
						line,
						"Parameter: "
								+ ecuDriverContext.strings.get(
								parameters.get(0)
										.intValue())
								+ " value, "
								+ dateText
								+ " is not proper date time format.");
				return 471;
			}

			Date now = new Date();
			// Positive when the stored time is in the past: a time 90 seconds ago gives 90000.
			returnValue.value = (now.getTime() - date.getTime());
		}else if (parameters.size() == 2) {

			// Both parameters are found and read before either is parsed, so a missing second
			// parameter returns 502 even if the first text would fail to parse.
			StringParameter firstParam = stringCache[parameters.get(0).intValue()];
			if (firstParam == null) {
				firstParam = StringParameter.findString(ecuDriverContext.strings.get(parameters
						.get(0).intValue()), paramTable, stringTable, scratchPad);
				if (firstParam == null) {
					logger.log(id, line,
							"CAN NOT FIND STRING PARAMETER: "
									+ ecuDriverContext.strings.get(parameters
									.get(0).intValue()));
					return 502;
				} else {
					stringCache[parameters.get(0).intValue()] = firstParam;
				}
			}
			String firstText = firstParam.getCurrentValue() ;


			StringParameter secondParam = stringCache[parameters.get(1).intValue()];
			if (secondParam == null) {
				secondParam = StringParameter.findString(ecuDriverContext.strings.get(parameters
						.get(1).intValue()), paramTable, stringTable, scratchPad);
				if (secondParam == null) {
					logger.log(id, line,
							"CAN NOT FIND STRING PARAMETER: "
									+ ecuDriverContext.strings.get(parameters
									.get(1).intValue()));
					return 502;
				} else {
					stringCache[parameters.get(1).intValue()] = secondParam;
				}
			}
			String secondText = secondParam.getCurrentValue() ;

			DateFormat df = DateFormat.getDateTimeInstance();
			Date firstDate = null;
			Date secondDate = null;
			try{
				firstDate = df.parse(firstText);
			}catch(ParseException e){
				logger.log(id,
						line,
						"Parameter: "
								+ ecuDriverContext.strings.get(
								parameters.get(0)
										.intValue())
								+ " value, "
								+ firstText
								+ " is not proper date time format.");
				return 471;
			}
			try{
				secondDate = df.parse(secondText);
			}catch(ParseException e){
				logger.log(id,
						line,
						"Parameter: "
								+ ecuDriverContext.strings.get(
								parameters.get(1)
										.intValue())
								+ " value, "
								+ secondText
								+ " is not proper date time format.");
				return 471;
			}

			// First minus second: a first time one minute after the second gives 60000, and the
			// reverse gives -60000.
			returnValue.value = (firstDate.getTime() - secondDate.getTime());
		}
		return STATUS_OK;
	}

	@Override
	public EcuTask create(int module, int task, EcuDataHandler data,
						  ScratchPad paramScope, ArrayList<Object> parameters) {
		return new InstSetParameter(module, task, data, paramScope, parameters);
	}

	@Override
	public String getDescription() {
		return "InstSetParameter";
	}

	/**
	 * Resolved once in the constructor; if it stays null, every execute returns 502.
	 */
	private ParameterValue timedParam	= null;
	private String paramName;
	/**
	 * Cache of found string parameters, indexed like ecuDriverContext.strings; it starts with 20
	 * slots and grows through ensureCache.
	 */
	private StringParameter[] stringCache = new StringParameter[20];
	private static final int STATUS_OK	= 0;
	private static final int STATUS_ONE = 1;
}
