package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * <b>Description:</b> Runtime Manual Message allows a sequence definition to
 * send multiple messages to a module and process the result.<br>
 */
public class InstManualMessage extends VciModuleInstruction implements
		EcuTask {

	/**
	 * Step and result constants are not referenced in this class; execute returns the message
	 * filter status instead.
	 */
	public static final int STEP_ZERO = 0;
	public static final int STEP_ONE = 1;
	public static final int STEP_TWO = 2;
	public static final int STEP_THREE = 3;
	public static final int STEP_FOUR = 4;
	public static final int STEP_FIVE = 5;
	public static final int RESULT_OK = 0;
	public static final int RESULT_FAIL = 1;

	private CodeBuffer calcData;
	private String variableName;
	private ArrayValue inputNames;
	/**
	 * Each entry pairs a position in calcData.values with the parameter that receives that
	 * result.
	 */
	private ArrayList<IndexedValue> paramMappings;

	/**
	 * Built-in interpreter command stub. Use <code>create()</code> to create a
	 * new instance.
	 */
	public InstManualMessage(){
		// Empty buffers so the stub made by the no-argument constructor can still be passed around
		// before create() builds a real instance.
		this.calcData = new CodeBuffer(0);
		this.paramMappings = new ArrayList<IndexedValue>();
	}

	/**
	 * Create a new instance of <code>InstManualMessage</code> for execution.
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
	public InstManualMessage(final int aTraceId, final int aTraceSeq,
			final EcuDataHandler aRequest, final ScratchPad aLocalContext,
			final ArrayList<Object> aGlobalContext) {
		super(aTraceId, aTraceSeq, aRequest, aLocalContext, aGlobalContext, 1);

		this.calcData = new CodeBuffer(0);
		this.paramMappings = new ArrayList<IndexedValue>();

		// find the ECU instance by its name
		this.resolveModuleAt(0);

		// resolve each of the variable names to read Message Filter data
		this.variableName = ((StringValue) ((ValueSet) aRequest).values.get(2)).value;
		// Item 4 holds the expressions for the bytes to send; item 2 gives the mode expression and
		// item 1 the buffer id.
		this.inputNames = (ArrayValue) ((ValueSet) aRequest).values.get(4);
		this.calcData.id = ((ByteValue)((ValueSet) aRequest).values.get(1)).value;

		// Find each output value, storing the reference to update later
		
		ArrayValue aParamList = (ArrayValue)((ValueSet)aRequest).values.get(5);
		
		// Each parameter item is (result index, parameter name). The first name that cannot be
		// found stops the loop, so later mappings are never built.
		for (int i=0; i<aParamList.items.size(); i++) {
			ValueSet aItem = (ValueSet) aParamList.items.get(i);
			String aParamName = ((StringValue) aItem.values.get(1)).value;
			ParameterValue aParamValue = ParameterValue.find(aParamName, aLocalContext, this.stringTable, this.scratchPad);
			
			if (aParamValue == null) {
				// holder not found in instruction params nor global params
				this.logger.log(aTraceId, aTraceSeq,
						"InstManualMessage Parameter NOT found: "
								+ aParamName);
				// A nonzero resultCode makes every later execute return 502 without sending
				// anything.
				this.errorCode = 502;
				return;
			}
			
			IndexedValue aParamDestination = new IndexedValue(
						((ByteValue) aItem.values.get(0)).value,
						aParamValue);
			paramMappings.add(aParamDestination);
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
		// Returns an error recorded during construction, before any message is built.
		if (this.errorCode != 0) {
			return this.errorCode;
		}

		// RUN THE COMMAND

		// refer to the expression resolver to get the values to send
		this.evaluator.setExpression(this.variableName);

		// The mode is evaluated again on every run, so it can change between executions. An
		// evaluation error stops the run before any values are collected.
		this.calcData.mode = (int)this.evaluator.evaluate();
		
		if (this.evaluator.errorCode != 0) {
			return (this.evaluator.errorCode);
		}

		// calcData is reused across runs, so values from the previous send must be removed first.
		calcData.indices.clear();
		
		// collect the values to send
		for (int i=0; i<inputNames.items.size(); i++) {
			
			// get the parameter value
			this.evaluator.setExpression(
					((StringValue) inputNames.items.get(i)).value);
			int aValue = (int)this.evaluator.evaluate();
			
			// Error while getting value - done
			if (this.evaluator.errorCode != 0) {
				// The run stops on the first failing expression, and nothing is sent.
				return (this.evaluator.errorCode);
			}
			
			// skip values that do not fit in a byte
			if (aValue > 0xff) continue;

			// Values above 0xff have already been dropped, so the list can be shorter than
			// inputNames. Negative values are not filtered.
			calcData.indices.add(new Integer(aValue));
		}		
		
		// The filter's status is returned unchanged, and results are stored whatever it is.
		int aFilter_Pass_Fail = this.module.parent.transport.sendCommand(this.calcData);
		
		// Store responses from each message
		for (int i=0; i<paramMappings.size(); i++) {
			IndexedValue aParamDestination = paramMappings.get(i);
			// An index past the end of results leaves that parameter unchanged. For example, with
			// 3 results, index 3 is skipped.
			if (aParamDestination.index < calcData.values.size()) {
				aParamDestination.instruction.setValue(((Integer)calcData.values.get(aParamDestination.index)).intValue());
			}			
		}
		
		return (aFilter_Pass_Fail);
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
	 *            the instruction to execute
	 * @param aLocalContext
	 *            the local pad with the variables
	 * @param aGlobalContext
	 *            the global pad with other variables
	 */
	@Override
	public EcuTask create(final int aTraceId, final int aTraceSeq,
			final EcuDataHandler aRequest, final ScratchPad aLocalContext,
			final ArrayList<Object> aGlobalContext) {
		return new InstManualMessage(aTraceId, aTraceSeq, aRequest,
				aLocalContext, aGlobalContext);
	}

	@Override
	public String getDescription() {
		return "InstManualMessage";
	}

}
