package com.Dalrarel.VATFunctions.VCI.Security;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * <b>Description:</b> Loads settings required for each security calculation.<br>
 */
public class InitSecurityData extends BaseFunction implements
		EcuDataHandler, EcuTask {

	private static final int DEFAULT_ID = 1;

	/**
	 * Reference name to calculation; names are unique.
	 */
	private Hashtable<String, SecurityRef> refs;

	/**
	 * Default constructor to initialize the store
	 */
	public InitSecurityData() {
		this.refs = new Hashtable<String, SecurityRef>();
	}

	/**
	 * Constructor to initialize the repository of reference values.
	 * 
	 * @param aTraceId
	 *            the trace id to include in logging
	 * @param aTraceSeq
	 *            the sequence number to include in logging
	 * @param aRequest
	 *            the data specifying the instance
	 * @param aLocalContext
	 *            the specific scripting context
	 * @param aGlobalContext
	 *            the global context used across sessions
	 */
	public InitSecurityData(final int aTraceId, final int aTraceSeq,
			final EcuDataHandler aRequest, final ScratchPad aLocalContext,
			final ArrayList<Object> aGlobalContext) {
		super(aTraceId, aTraceSeq, aRequest, aLocalContext, aGlobalContext);

		this.refs = new Hashtable<String, SecurityRef>();

		// register the instance in the global pad for later lookup
		this.scratchPad
				.addState(this, 24);
	}

	/**
	 * Call to add a new Security Reference name to the pool.
	 * 
	 * @param aData
	 *            the data specifying the calculation
	 */
	private void addRef(final ValueSet aData) {
		SecurityRef aNew = new SecurityRef(aData);
		// The first definition of a name is kept. The duplicate sets 599, but execute still
		// returns 0.
		if (this.refs.get(aNew.refName) != null) {
			// duplicate named refs not allowed
			this.logger.log(this.id, this.line,
					"Duplicate Ref Name: " + aNew.refName);
			this.errorCode = 599;
			return;
		}
		this.refs.put(aNew.refName, aNew);
	}

	@Override
	public EcuTask create(final int aTraceId, final int aTraceSeq,
			final EcuDataHandler aRequest, final ScratchPad aLocalContext,
			final ArrayList<Object> aGlobalContext) {
		// Reuses the registered instance, so all callers share one reference store.
		this.scratchPad = (ScratchPad) aGlobalContext.get(1);
		InitSecurityData aInstance =
			(InitSecurityData) this.scratchPad.getState(24);
		if (aInstance == null) {
			aInstance = new InitSecurityData(aTraceId, aTraceSeq,
					aRequest, aLocalContext, aGlobalContext);
		}
		return aInstance;
	}

	@Override
	public int execute(final int aTraceId, final int aTraceSeq,
			final EcuDataHandler aRequest, final ScratchPad aLocalContext,
			final ArrayList<Object> aGlobalContext) {
		// Re-running replaces all references. This also drops any SetSecurity instances cached
		// inside the old references.
		this.refs.clear();
		// Item 1 is the list of reference definitions.
		ArrayValue aList = (ArrayValue) ((ValueSet) aRequest).values.get(1);
		for (int i = 0; i < aList.items.size(); i++) {
			this.addRef((ValueSet) aList.items.get(i));
		}

		return 0;
	}

	@Override
	public String getDescription() {
		return "InstInitSecurityData";
	}

	@Override
	public String getName() {
		return this.getDescription();
	}

	@Override
	public int getMode() {
		return 129;
	}

	/**
	 * Run the security calculation registered under the given reference name.
	 * 
	 * @param aRef
	 *            the name of the ref to run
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
	public int calculate(final String aRef, final EcuSession aModule,
			final int aTraceId, final int aTraceSeq,
			final ScratchPad aLocalContext, final ArrayList<Object> aGlobalContext) {
		// An unknown reference name returns 602 and sends nothing.
		SecurityRef aCalc = this.refs.get(aRef);
		if (aCalc == null) {
			// requested calculation not available to be executed
			return 602;
		}

		return aCalc.calculate(aModule, aTraceId, aTraceSeq, aLocalContext,
				aGlobalContext);
	}

}
