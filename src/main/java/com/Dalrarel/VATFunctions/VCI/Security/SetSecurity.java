package com.Dalrarel.VATFunctions.VCI.Security;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.request.TextTarget;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * <b>Description:</b> Provides a mechanism to run security access from VAT
 * using interpreter scripts.<br>
 */
public class SetSecurity extends VciModuleInstruction implements
		EcuTask {

	/**
	 * MODE_NONE doubles as the success code (0) for every result check in this package.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_ONE = 1;
	public static final int MODE_TWO = 2;
	public static final int MODE_THREE = 3;
	public static final int MODE_FOUR = 4;
	public static final int MODE_FIVE = 5;

	private TextTarget calcRequest;
	private SecurityCalculation calculator;
	private boolean needsCalc;

	/**
	 * Built-in interpreter command stub. Use <code>create()</code> to create a new
	 * instance.
	 */
	public SetSecurity() {
		this.calcRequest = new TextTarget();
		this.calculator = null;
		this.needsCalc = true;
	}

	/**
	 * Create a new instance of <code>InstSetSecurity</code> for execution.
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
	public SetSecurity(final int aTraceId, final int aTraceSeq,
			final EcuDataHandler aRequest, final ScratchPad aLocalContext,
			final ArrayList<Object> aGlobalContext) {
		super(aTraceId, aTraceSeq, aRequest, aLocalContext, aGlobalContext, 1);

		this.calcRequest = new TextTarget();
		this.calculator = null;
		this.needsCalc = true;

		this.resolveModuleAt(0);
	}

	/**
	 * Constructor to create an instance for a given module and calculation
	 * request.
	 * 
	 * @param aTraceId
	 *            the trace id to include in logging
	 * @param aTraceSeq
	 *            the sequence number to include in logging
	 * @param aModule
	 *            the specific VCI Module reference
	 * @param aCalcRequest
	 *            the data specifying the calculation
	 * @param aLocalContext
	 *            the specific scripting context
	 * @param aGlobalContext
	 *            the global context used across sessions
	 */
	public SetSecurity(final int aTraceId, final int aTraceSeq,
			final EcuSession aModule, final TextTarget aCalcRequest,
			final ScratchPad aLocalContext, final ArrayList<Object> aGlobalContext) {
		// This form copies a ready-made request and sets needsCalc to false, so parameters and
		// data bytes are not read from an instruction.
		super(aTraceId, aTraceSeq, null, aLocalContext, aGlobalContext);

		this.module = aModule;
		this.moduleName = this.module.ecuName;

		this.calcRequest = new TextTarget();
		this.calculator = null;

		this.calcRequest.copyFrom(aCalcRequest);
		this.needsCalc = false;
	}

	/**
	 * Call to set the specific VCI Module reference for the instruction.
	 * 
	 * @param aModule
	 *            the destination VCI Module
	 */
	public void setModule(final EcuSession aModule) {
		// Clears any earlier error so that execute runs against the newly set module.
		this.errorCode = 0;
		this.module = aModule;
		this.moduleName = this.module.ecuName;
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
		// A stored error makes every later run return it without contacting the module.
		if (this.errorCode != MODE_NONE) {
			return this.errorCode;
		}

		// load the calculation values from the instruction
		this.errorCode = this.loadCalcParams();
		if (this.errorCode != MODE_NONE) {
			return this.errorCode;
		}

		// Find if calc is compatible with known types
		this.calculator = SecurityFactory.select(this.calcRequest,
				this);
		if (this.calculator == null) {
			// calc type is not available
			this.logger.log(aTraceId, aTraceSeq,
					"Security calculation type is not supported: "
							+ this.calcRequest.offsets[1]);
			this.errorCode = 481;
			return this.errorCode;
		}

		// load the data bytes from the instruction
		this.errorCode = this.checkDataBytes();
		if (this.errorCode != MODE_NONE) {
			return this.errorCode;
		}

		// set the capture mode on message filter
		this.module.parent.transport.startCapture();
		int aStatus = this.module.parent.transport
				.requestSeed(this.calcRequest);
		if (aStatus != 0) {
			this.module.parent.transport.stopCapture();
			return aStatus;
		}

		// A zero seed is only handled specially when flag eight is set; otherwise the calculation
		// runs on a zero seed.
		if ((this.calcRequest.seed == 0)
			&& ((this.calcRequest.offsets[2] & SecurityCalculation.FLAG_EIGHT) > 0)) {
			// zero seed returned; flag one decides if this is success
			this.module.parent.transport.stopCapture();
			if ((this.calcRequest.offsets[2] & SecurityCalculation.FLAG_ONE) > 0) {
				return 0;
			}
			return 482;
		}
		int aCalcResult = this.calculator.calculate(this.calcRequest);
		if (aCalcResult != 0) {
			this.module.parent.transport.stopCapture();
			return aCalcResult;
		}

		aStatus = this.module.parent.transport
				.sendKey(this.calcRequest);
		this.module.parent.transport.stopCapture();
		// Status 52 becomes success unless flag sixteen is set.
		if ((aStatus == 52)
			&& ((this.calcRequest.offsets[2] & SecurityCalculation.FLAG_SIXTEEN) == 0)) {
			// map status 52 to success unless flag sixteen is set
			return 0;
		}
		return aStatus;
	}

	/**
	 * Check if the data bytes for the calculation are provided.
	 * 
	 * @return 0 for successful load; else error
	 */
	private int checkDataBytes() {
		if (!this.needsCalc) {
			return MODE_NONE;
		}

		// getDataSize is the minimum; more bytes than this are allowed and all are copied.
		int aCalcSize = this.calculator.getDataSize();
		ArrayValue aData = (ArrayValue) ((ValueSet) this.args).values.get(5);
		if (aData.items.size() < aCalcSize) {
			this.logger.log(this.id, this.line,
					"Not enough data in byte list for calculation type: "
							+ this.calcRequest.offsets[1] + "; expected: "
							+ aCalcSize + "; found: " + aData.items.size());
			return 481;
		}
		// Extra bytes are kept, so userData takes the length of the instruction's list.
		if (aData.items.size() > aCalcSize) {
			aCalcSize = aData.items.size();
		}

		// fill the calc data with available values
		if (aCalcSize > MODE_NONE) {
			this.calcRequest.data = new char[aCalcSize];
			for (int i = 0; i < aCalcSize; i++) {
				// Mode 6 entries are expressions to evaluate; any other entry is read as an
				// integer. Both are cast to a 16-bit char.
				if (aData.items.get(i).getMode() == 6) {
					this.evaluator.setExpression(((StringValue) aData.items.get(i)).value);
					this.calcRequest.data[i] = (char) (int) this.evaluator.evaluate();
					if (this.evaluator.errorCode != 0) {
						return this.evaluator.errorCode;
					}
				} else {
					this.calcRequest.data[i] = 
						(char) ((IntValue) aData.items.get(i)).value;
				}
			}
		}

		return 0;
	}

	/**
	 * Loads the calculation parameters from the instruction.
	 * 
	 * @return 0 for successful load; else error
	 */
	private int loadCalcParams() {
		if (!this.needsCalc) {
			return MODE_NONE;
		}

		// Item 1 is the label. Items 2 to 4 give params 0 to 2, and params[1] selects the
		// calculation type.
		this.calcRequest.text = ((StringValue) ((ValueSet) this.args).values
				.get(1)).value;

		for (int i = 0; i < 3; i++) {
			// load the calc parameter values
			if (((ValueSet) this.args).values.get(2 + i).getMode() == 6) {
				this.evaluator.setExpression(((StringValue) ((ValueSet) this.args).values
						.get(2 + i)).value);
				this.calcRequest.offsets[i] = (int) 
					this.evaluator.evaluate();
				if (this.evaluator.errorCode != 0) {
					return this.evaluator.errorCode;
				}
			} else {
				this.calcRequest.offsets[i] = ((IntValue) ((ValueSet) this.args).values
						.get(2 + i)).value;
			}
		}
		// Calculation type two always adds flag 0x40 on top of the given flags.
		if (this.calcRequest.offsets[1] == 2) {
			// calculation type two always sets flag 0x40
			this.calcRequest.offsets[2] |= 0x40;
		}

		return 0;
	}

	/**
	 * Create a new execution block for the built-in command and the
	 * context passed to the interpreter.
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
		return new SetSecurity(aTraceId, aTraceSeq, aRequest,
				aLocalContext, aGlobalContext);
	}

	@Override
	public String getDescription() {
		return "InstSetSecurity";
	}
}
