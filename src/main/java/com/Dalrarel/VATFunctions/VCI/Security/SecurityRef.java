package com.Dalrarel.VATFunctions.VCI.Security;

import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * <b>Description:</b> Implementation to load set security access calculation
 * based on the reference name.<br>
 */
class SecurityRef {

	private static final int FLAG_ONE = 1;
	private static final int FLAG_TWO = 2;

	public String refName;
	private ValueSet instr;
	private SetSecurity calc;

	/**
	 * Store the basic details for the calculation for later execution.
	 * 
	 * @param aData
	 *            the configuration data extracted from VAT parsing
	 */
	public SecurityRef(final ValueSet aData) {
		this.calc = null;
		// Item 1 is the reference name; item 2 is the SetSecurity instruction run for it.
		this.refName = ((StringValue) aData.values.get(1)).value;
		this.instr = (ValueSet) aData.values.get(2);
	}

	/**
	 * Run the security calculation for a module.
	 * 
	 * @param aModule
	 *            the module destination
	 * @param aTraceId
	 *            the trace id to include in logging
	 * @param aTraceSeq
	 *            the sequence number to include in logging
	 * @param aLocalContext
	 *            the specific scripting context
	 * @param aGlobalContext
	 *            the global context used across sessions
	 * @return 0 on success; else error
	 */
	public int calculate(final EcuSession aModule, final int aTraceId,
			final int aTraceSeq, final ScratchPad aLocalContext,
			final ArrayList<Object> aGlobalContext) {
		// The module is bound only on the first call. Later calls for other modules reuse the
		// first module, because setModule is not called again.
		if (this.calc == null) {
			// construct the instance the first time used
			this.calc = new SetSecurity(aTraceId, aTraceSeq,
					this.instr, aLocalContext, aGlobalContext);
			this.calc.setModule(aModule);
		}

		// execute the command
		int aResult = this.calc.execute(aTraceId, aTraceSeq,
				this.instr, aLocalContext, aGlobalContext);

		return aResult;
	}

}
