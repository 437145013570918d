/*
 * Initialises numeric parameters from the records in an ArrayValue, creating any that no scope
 * holds yet and restarting existing ones with a new initial value. Each execute builds a fresh
 * createdParams list of the parameters it made, and getState calls stop on exactly those. So
 * getState only undoes the latest execute. The five-argument constructor passes this instance to
 * outputSet.addCleanup, and create returns a new instance built from its arguments.
 */
package com.Dalrarel.VATFunctions.parameters;

import com.Dalrarel.Kernel.lookup.Bound;
import com.Dalrarel.Kernel.lookup.Constants;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class InstInitParam extends BaseFunction implements Constants, EcuTask, StatusSource {
	public InstInitParam() {
	}

	public InstInitParam(int module, int task, EcuDataHandler data,
						 ScratchPad paramScope, ArrayList<Object> parameters) {
		super(module, task, data, paramScope, parameters);
		outputSet.addCleanup(this);
	}

	@Override
	public int execute(int module, int task, EcuDataHandler data,
					   ScratchPad paramScope, ArrayList<Object> parameters) {
		// Reset on every run, so getState only stops the parameters created by the latest execute,
		// not ones that already existed.
		createdParams = new ArrayList<>();
		vehicle.queue.refreshFallback(scratchPad);
		// data must be an ArrayValue of ValueSet records: value 0 is the scope, 1 the name, 2 the
		// fallback value, 3 the flags and 5 the units; value 4 is not read.
		ArrayValue parentdata = (ArrayValue)data;
		for (int n=0; n<parentdata.items.size(); n++) {
			ValueSet rd = (ValueSet)parentdata.items.get(n);

			int scope = ((IntValue)rd.values.get(0)).value;
			ScratchPad targetScope;
			// Scope 2 puts a new parameter in scratchPad and 1 in stringTable; any other number,
			// including 0, puts it in paramScope.
			if (scope == 2)
				targetScope = scratchPad;
			else if (scope == 1)
				targetScope = stringTable;
			else
				targetScope = paramScope;

			String paramName = ((StringValue)rd.values.get(1)).value;
			// Only the text before the first space is the name, so "RPM idle" becomes "RPM"; a
			// name with no space is kept whole.
			int index = paramName.indexOf(" ");
			if (index != -1)
				paramName = paramName.substring(0, index);

			// a value found by the kernel lookup takes precedence over the configured one
			Bound bound = vehicle.queue.findNode(MATCH_PARTIAL, paramName);
			double  paramValue;
			if(bound!=null){
				paramValue = bound.value;
			}
			else
				paramValue = ((BoolValue)rd.values.get(2)).value;
			short flags = ((ByteValue)rd.values.get(3)).value;
			String units = ((StringValue)rd.values.get(5)).value;

			// The existence check searches all three scopes whatever the record's scope, so a name
			// already held anywhere is restarted rather than created again in the target scope.
			ParameterValue param = ParameterValue.find(paramName, paramScope, stringTable, scratchPad);
			if (param == null) {
				// New parameters get 0.0 for both trailing numbers and are tied to scratchPad;
				// module and task come from execute's arguments.
				param = new ParameterValue(paramName, paramValue,  flags, module, task,
						units, 0.0, 0.0, scratchPad);
				targetScope.putProperty(0, paramName, param);
				// Only new parameters are tracked, so restarted ones are never stopped by
				// getState.
				createdParams.add(param);
			} else {
				// initialValue is set before start, so the restart uses this record's value or the
				// lookup result.
				param.initialValue = paramValue;
				param.start();
			}

		}
		// Returns 0 for every run that finishes; a record of the wrong shape throws
		// ClassCastException from a cast instead.
		return 0;
	}

	@Override
	public EcuTask create(int module, int task, EcuDataHandler data,
						  ScratchPad paramScope, ArrayList<Object> parameters) {
		return new InstInitParam(module, task, data, paramScope, parameters);
	}

	@Override
	public String getDescription() {
		return "InstInitParam";
	}

	/**
	 * Parameters made by the most recent execute; replaced rather than cleared at the start of
	 * each run.
	 */
	private ArrayList<ParameterValue> createdParams = new ArrayList<>();

	/**
	 * Stops each parameter in createdParams and returns 0; with an empty list it does nothing.
	 */
	@Override
	public int getState() {
		// The null test guards against getState running on an instance whose field was never set.
		for (int n=0; createdParams != null && n<createdParams.size(); n++)
			createdParams.get(n).stop();

		return 0;
	}

	private static final int SCOPE_ONE	= 1;
	private static final int SCOPE_TWO	= 2;
	private static final int SCOPE_ZERO = 0;
	private static final int SCOPE_ONE_ALT = 1;
	private static final int SCOPE_TWO_ALT = 2;
	private static final int SCOPE_THREE = 3;
	private static final int SCOPE_FIVE = 5;
}
