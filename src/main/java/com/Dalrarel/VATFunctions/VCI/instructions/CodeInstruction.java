/*
 * Sends one VCI command for a module. The subclass's mode decides whether the command also reads
 * codes (mode 5) or clears them (MODE_CLEAR_CODES). The constructor reads the module name, value
 * expression, label, code list and optional flags from the data handler. execute runs executeCodes
 * once, or, when option bit 1 is set, once per module name the VCI holds, keeping the last nonzero
 * result. executeCodes resolves the module, evaluates the expressions into codeBuffer, sets the
 * module's state fields, refreshes the layout, sends through the transport and processes
 * responses.
 */
package com.Dalrarel.VATFunctions.VCI.instructions;

import com.Dalrarel.VATFunctions.VCI.VciModuleInstruction;
import com.Dalrarel.VATFunctions.faults.Cancellable;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.core.DemoModeData;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import javafx.application.Platform;

public class CodeInstruction extends VciModuleInstruction implements
		Cancellable, ValueSource {

	/**
	 * Only passed to the superclass constructor. The mode kept in this.mode is the one the
	 * subclass supplies, and MODE_DEFAULT shares the value 1 with MODE_EXIT_STATE.
	 */
	public static final int MODE_DEFAULT = 1;
	public static final int MODE_ENTER_STATE = 0;
	public static final int MODE_EXIT_STATE = 1;
	public static final int MODE_ENTER_TEST = 2;
	public static final int MODE_EXIT_TEST = 3;
	public static final int MODE_CLEAR_CODES = 4;
	
	/**
	 * Expression text evaluated on every run into codeBuffer.id, for example "0" gives id 0.
	 */
	protected String value = "0";
	protected int mode = MODE_ENTER_STATE;
	/**
	 * Each item is an expression string. Only results at or below 0xff are kept as buffer indices.
	 */
	protected ArrayValue codeList = null;
	protected String label = "Mode";

	private int started = 0;
	/**
	 * Bit 1 means run for every module name the VCI holds. It is set from data-handler value 4
	 * when present, or forced by execute.
	 */
	private int optionFlags = 0;

	protected CodeBuffer codeBuffer;
	LayoutCollection appState;
	
	

	// module names collected from the VCI when the list option is set
	private ArrayList<String> selectedNames = null;
	
	public CodeInstruction() {

	}

	public CodeInstruction(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData, int mode) {
		super(iNum, cNum, dataHandler, scratchPad, userData, MODE_DEFAULT);
		this.mode = mode;
		appState = (LayoutCollection) this.scratchPad.getState(28);
		// Built with the subclass mode and reused across runs. Its values and indices are cleared
		// at the start of each run.
		codeBuffer = new CodeBuffer(mode);

		// The data-handler values are ordered as 0 module name, 1 value, 2 label, 3 code list and
		// optional 4 flags. A set of only four values leaves optionFlags at 0, and no handler at
		// all gives module name "*".
		if (dataHandler != null) {
			moduleName = ((StringValue) ((ValueSet) dataHandler).values.get(0)).value;
			label = ((StringValue) ((ValueSet) dataHandler).values.get(2)).value;
			value = ((StringValue) ((ValueSet) dataHandler).values.get(1)).value;
			codeList = ((ArrayValue) ((ValueSet) dataHandler).values.get(3));
			
			if ( 4 < ((ValueSet) dataHandler).values.size() )
				optionFlags = ((IntValue)((ValueSet)dataHandler).values.get(4)).value;
		}
		else
			moduleName = "*";

		outputSet.addHook(this);
	}

	// ---------------------------------------------------------------------

	private int executeCodes(String moduleName, int iNum,
			int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {

		// A null name keeps the current moduleName. The single-module path in execute passes null.
		if (moduleName != null) {
			this.moduleName = moduleName;
		}

		// Sets module and errorCode. A nonzero errorCode returns before anything is evaluated or
		// sent.
		resolveModule();

		if (errorCode != 0) {
			return errorCode;
		}

		// demo
		if (globalSettings.demoMode){
			// Reuses DemoModeData from state 87 or builds a new one. Demo mode reports faults and
			// returns 0 without touching the transport.
			DemoModeData demoModeData = (DemoModeData) scratchPad.getState(87);
			if (demoModeData == null) {
				demoModeData = new DemoModeData(scratchPad);
			}
			demoModeData.reportFaults(module, stringTable);
			return 0;
		}


		
		// While the transport reports a pending state, nothing is sent. codeState becomes 8 and
		// the call returns 0, whatever the mode.
		if (module.parent.transport.pendingState > 0) {
			module.codeState = 8;
			return 0;
		}

		// started marks the first run until getValue resets it (the monitor it activated stands nowhere here).
		if (started == 0) {
			started = 1;
		}

		// Cleared first so values from an earlier run cannot carry into this command.
		codeBuffer.values.clear();

		evaluator.setExpression(value);
		codeBuffer.id = (int) evaluator.evaluate();

		if (evaluator.errorCode != 0) {
			// The evaluator's error is both stored in errorCode and returned, so nothing is sent
			// with a half-built buffer.
			return errorCode = evaluator.errorCode;
		}

		codeBuffer.indices.clear();
		for (int i = 0; codeList != null && i < codeList.items.size(); i++) {
			evaluator.setExpression(((StringValue) codeList.items.get(i)).value);
			int tmp = (int) evaluator.evaluate();

			if (evaluator.errorCode != 0) {
				return errorCode = evaluator.errorCode;
			}
			// For example, results 0x12 and 0x1A0 keep only 0x12. Larger values are dropped
			// silently, while negative values pass this test.
			if (tmp <= 0xff) {
				codeBuffer.indices.add(new Integer(tmp));
			}
		}

		// mode 5 reads the codes
		if (mode == MODE_CLEAR_CODES) {
			// Set before sending and replaced by 3 on success or 4 on failure once the result is
			// known.
			module.clearCodesState = 5;
		} else if (mode == 5) {
			module.codeState = 5;
			if (module != null) {
				module.codeState = 5;
			}
		}

		// Refreshes only when the app state is enabled or visible. In appState.mode 1 the reset is
		// posted to the JavaFX thread through RefreshTask; otherwise it runs on this thread.
		if (appState.enabledFlag || appState.visibleFlag) {

			if (appState.mode == 1) {
				Platform.runLater( new RefreshTask(this));
			} else {
				appState.resetCurrentLayout();
			}
		}

		
		// sendCommand goes first for every mode. The services and sendClear below run only when
		// the step before them returned 0.
		int result = module.parent.transport.sendCommand(codeBuffer);
		
		if ( result == 0 && mode == 5 ) {
			
			
			result = module.parent.transport.sendService(codeBuffer, 4 );
			
			if ( result == 0) {
				result = module.parent.transport.sendService(codeBuffer, 7 );
				// A 615 from service 7 counts as success. It becomes 0, so codeState ends at 6.
				if ( result == 615 ) {
					result = 0;
				}
			}
			
		}

		if (result == 0 && mode == MODE_CLEAR_CODES) {
			result = module.parent.transport.sendClear(codeBuffer);
		}

		
		if (mode == MODE_CLEAR_CODES) {
			if (result == 0) {
				module.clearCodesState = 3;
			} else {
				module.clearCodesState = 4;
			}
		}

		// Pending takes precedence: codeState becomes 8 even when result is 0, else 6 on success
		// and 7 on failure.
		if (mode == 5) {
			if (module.parent.transport.pendingState > 0) {
				module.codeState = 8;
			} else if (result == 0) {
				module.codeState = 6;
			} else {
				module.codeState = 7;
			}
		}

		
		
		
		// Responses are processed for modes 5 and 6 even after a failed send. Only after a
		// successful send does their return replace result; otherwise the send error is kept.
		if (mode == 5 || mode == 6) {
			if (result == 0) {
				result = FrameUtils.processResponses(module, stringTable, this.scratchPad, label,
						globalSettings, vatFunction, codeBuffer);
			} else {
				FrameUtils.processResponses(module, stringTable, this.scratchPad, label,
						globalSettings, vatFunction, codeBuffer);
			}
		}

		return result;

	}

	
	public int execute(int iNum, int cNum, EcuDataHandler dataHandler,
			ScratchPad scratchPad, ArrayList<Object> userData) {
		
		// With no current VCI index and no data handler, bit 1 is forced on. It is never cleared,
		// so later calls on this instance also take the all-modules path.
		if ( vci.getCurrentIndex() < 0 && dataHandler == null ) {
			optionFlags |= 1;
		}
		
		if ( ( optionFlags & 1 ) > 0 ) {
			// Reused between calls but refilled from vci.modules each time, so the names match the
			// current module list.
			if ( selectedNames == null )
				selectedNames = new ArrayList<String>();
			else
				selectedNames.clear();
			
			for( int i=0 ; i< vci.modules.size(); i++) {
				selectedNames.add( vci.modules.get(i).ecuName );
			}
			
			if ( selectedNames.size() > 0 ) {
				
				int result = 0;
				// Every module is tried even after a failure. For example, results 0, 3, 0, 5
				// return 5, and all zeros return 0.
				for(int i=0; i< selectedNames.size(); i++) {
					
					int tmpResult = executeCodes(selectedNames.get(i), iNum, cNum, dataHandler, scratchPad, userData);
					if ( tmpResult != 0 ) 
						result = tmpResult;
				}
				
				return result;
			}
			
		}
		
			
		// Reached when bit 1 is clear or the VCI holds no modules. It runs with the current
		// moduleName.
		return executeCodes(null, iNum, cNum, dataHandler, scratchPad, userData);
	}

	

	@Override
	public boolean isComplete() {
		return false;
	}

	@Override
	public int getValue() {
		// Clears started so the next executeCodes marks a first run again. The returned value is
		// always 0.
		this.started = 0;
		return 0;
	}

	

}
