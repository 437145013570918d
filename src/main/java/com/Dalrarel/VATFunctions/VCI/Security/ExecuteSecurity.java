package com.Dalrarel.VATFunctions.VCI.Security;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * <b>Description:</b> Provides execution time for Security Access calculations
 * in one command.<br>
 */
public class ExecuteSecurity extends VciModuleInstruction implements
		EcuTask {

	/**
	 * Shared InitSecurityData that holds the named security references.
	 */
	private InitSecurityData calcSource;

	public ExecuteSecurity() {
	}

	/**
	 * Create a new instance of <code>InstExecuteSecurity</code> for execution.
	 * 
	 * @param aTraceId
	 *            the trace id to include in logging
	 * @param aTraceSeq
	 *            the sequence number to include in logging
	 * @param aRequest
	 *            the instruction to execute
	 * @param aLocalContext
	 *            the local pad with the variables
	 * @param aGlobalContext
	 *            the global pad with other variables
	 */
	public ExecuteSecurity(final int aTraceId, final int aTraceSeq,
			final EcuDataHandler aRequest, final ScratchPad aLocalContext,
			final ArrayList<Object> aGlobalContext) {
		super(aTraceId, aTraceSeq, aRequest, aLocalContext, aGlobalContext, 1);

		// Relies on InitSecurityData having registered itself as state 24 before this instruction
		// is created.
		this.calcSource = (InitSecurityData) this.scratchPad
				.getState(24);
		if (this.calcSource == null) {
			// unable to continue...
			this.logger.log(aTraceId,
					aTraceSeq, "Missing Init Security Data function");
			this.errorCode = 601;
		}
	}

	/**
	 * Run the instruction.
	 * 
	 * @param aTraceId
	 *            the trace id to include in logging
	 * @param aTraceSeq
	 *            the sequence number to include in logging
	 * @param aRequest
	 *            the instruction to execute
	 * @param aLocalContext
	 *            the local pad with the variables
	 * @param aGlobalContext
	 *            the global pad with other variables
	 */
	@Override
	public int execute(final int aTraceId, final int aTraceSeq,
			final EcuDataHandler aRequest, final ScratchPad aLocalContext,
			final ArrayList<Object> aGlobalContext) {
		// The skip setting takes precedence even over a construction error.
		if (this.globalSettings.skipSecurity) {
			// security is skipped
			return SetSecurity.MODE_NONE;
		}
		if (this.errorCode != SetSecurity.MODE_NONE) {
			return this.errorCode;
		}
		int aResult = SetSecurity.MODE_NONE;
		int aCalcResult = SetSecurity.MODE_NONE;
		// Every module that is not excluded is processed, even after a failure. The result is the
		// last nonzero calculation error. 603 is only reported when no earlier error was recorded,
		// and a later calculation error replaces it.
		for (int i = 0; i < this.vci.modules.size(); i++) {
			EcuSession aModule = this.vci.modules
					.get(i);
			if (!this.vci.modules.get(i).excluded) {
				if (aModule.ecuSecurityName == null) {
					// The ref has not been given!
					if (aResult == SetSecurity.MODE_NONE) {
						aResult = 603;
					}
					this.logger.log(aTraceId, aTraceSeq,
							"Security reference name has not been provided for module: "
									+ aModule.ecuName);
				} else {
					aCalcResult = this.calcSource.calculate(aModule.ecuSecurityName, aModule,
							aTraceId, aTraceSeq, aLocalContext,
							aGlobalContext);

					if (aCalcResult != SetSecurity.MODE_NONE) {
						aResult = aCalcResult;
					}
				}
			}
		}

		return aResult;
	}

	/**
	 * Create a new execution block for the built-in command and the context
	 * passed to the interpreter.
	 * 
	 * @param aTraceId
	 *            the trace id to include in logging
	 * @param aTraceSeq
	 *            the sequence number to include in logging
	 * @param aRequest
	 *            the data specifying the command
	 * @param aLocalContext
	 *            the specific scripting context
	 * @param aGlobalContext
	 *            the global context used across sessions
	 */
	@Override
	public EcuTask create(final int aTraceId, final int aTraceSeq,
			final EcuDataHandler aRequest, final ScratchPad aLocalContext,
			final ArrayList<Object> aGlobalContext) {
		return new ExecuteSecurity(aTraceId, aTraceSeq, aRequest,
				aLocalContext, aGlobalContext);
	}

	@Override
	public String getDescription() {
		return "InstExecuteSecurity";
	}

	@Override
	public boolean isComplete() {
		// Always reports not complete.
		return false;
	}

}
