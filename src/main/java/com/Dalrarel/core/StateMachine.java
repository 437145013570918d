package com.Dalrarel.core;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.BinaryTrace.DebugBinaryWriter;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.VATFunctions.appdata.IndexPair;
import com.Dalrarel.VATFunctions.appdata.Loop;
import com.Dalrarel.VATFunctions.appdata.Statement;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.app.component.LayoutCollection;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javafx.application.Platform;

import javax.swing.JOptionPane;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * State Machine Execution Process
 * Runs the states of a machine, starting at the start state and following the result
 * of each state's function to the next state, until the stop function is reached.
 **/

public class StateMachine extends Frame2 implements ApiModule, TraceEnabledInstruction, EcuDataHandler {

	private static final int RUN_MODE_SINGLE = 1;

	private static final int RUN_MODE_ITERATED = 2;

	private static final int RUN_MODE_DEFAULT = 1;

	private static final int RUN_MODE_LIMIT = 3;

	// predefined and reserved data node names.
	public static final String TEST_EDIT_STATES = "Test Edit States";

	public static final String APP_DATA_STATES = "Application Data States";

	public static final String APP_DATA_STATES_ITERATED = "Application Data States Iterated";

	public static final String FLAGS = "Flags";

	public static final String PERSISTENT_MACHINE = "Persistent Machine";

	public static final String SHUTDOWN_STATE = "Shutdown State";

	public static final String FILTER_STATE_PREFIX = "FilterState_";

	public static final String HELP_FILE_NAME = "Help File Name";

	public static final String NANO_KERNEL_MACHINE = "NanoKernelMachine";

	public static final String NANO_ECU_ID_MACHINE_NAME = "NanoECUIDMachineName";

	public static final int FLAG_BIT_1 = 0x01;

	public static final int FLAG_BIT_2 = 0x02;

	public static final int FLAG_BIT_4 = 0x04;

	private static String LINE_SEPARATOR = System.getProperty("line.separator");

	public EcuSelector selector = null;

	volatile boolean runLaterDoneA;
	volatile boolean runLaterDoneB;
	volatile boolean runLaterDoneC;

	int runLaterResultA;
	int runLaterResultB;
	int runLaterResultC;

	public String helpFile = null;

	public Statement sequenceTable = null;

	public ArrayList<ValueSet> mappingList = null;

	public int machineId = 0;

	public Integer machineIdBoxed = null;

	public Integer boxedCount = 0;

	public String machineName = "";

	public int sessionId = 0;

	public boolean running = false;

	public boolean stopRequested = false;

	public int retryCount = 0;

	public ActionItem context = null;

	public int startStateNumber = 0;

	public int stopStateNumber = 0;

	public int altStateNumber = 0;

	public int exitState = 0;

	public int exitCode = 0;

	public int stopOffset = 0;

	public Hashtable<Integer, Integer> stateMapA = new Hashtable<Integer, Integer>();

	public Hashtable<Integer, Integer> stateMapB = new Hashtable<Integer, Integer>();

	public Hashtable<Integer, Integer> stateMapC = new Hashtable<Integer, Integer>();

	private Hashtable<Integer, Integer> functionIdMap = null;

	StatusSource currentCleanup;

	public int stateCount = 0;

	public ScratchPad dataStore = new ScratchPad(23); // shared storage across the states.

	private Catalog functionLookup;

	private VATFunctionRegistry kernelFunctionSet;

	public ArrayList<MachineState> states = new ArrayList<MachineState>();

	private int maxStateNumber = 1;

	private int maxFunctionOffset = 1;

	private ActionSelectNavigator machineContext;

	private MachineState startStateObject = null;

	private MachineState stopStateObject = null;

	private MachineState altStateObject = null;

	private FileWriter traceWriter = null;

	private FileWriter threadTraceWriter = null;

	private MachineState[] stateByNumber = null;

	private MachineState[] stateByOffset = null;

	private boolean valid = true;

	public boolean persistent = false;

	private JOptionPane dialogParent = new JOptionPane(); // pane to show error messages from if machine is not run validated.

	ArrayList<Object> argumentList = new ArrayList<Object>();

	private ArrayList<ValueSource> hookList = new ArrayList<ValueSource>();

	private ArrayList<StatusSource> cleanupList = new ArrayList<StatusSource>();

	MachineState currentState = null;  // pointer to current state being worked on, or that last was worked on.

	public MachineState secondaryState = null;

	private String lastError = "";

	private NavigationState transitionControl;

	public BinaryFileWriter binaryTrace;

	public DebugBinaryWriter traceWriterB;

	public int traceIteration = 0;

	private LayoutCollection helpBrowser;

	// map of collections of states using a "name" for the state collection.
	public Hashtable<String, ValueGroup> namedStates = null;

	public boolean abortFlag = false;

	/**
	 * Pulls shared collaborators out of the scratch pad by slot; each cast assumes that slot
	 * already holds an object of that type, otherwise construction fails with a
	 * ClassCastException.
	 */
	public StateMachine(ScratchPad sp) {
		super(sp);

		dataStore.addState(this, 0);

		functionLookup = (Catalog)sp.getState(1);
		kernelFunctionSet = (VATFunctionRegistry)sp.getState(5);
		machineContext = (ActionSelectNavigator)sp.getState(2);
		transitionControl = (NavigationState)sp.getState(38);
		binaryTrace = (BinaryFileWriter)sp.getState(53);
		traceWriterB = (DebugBinaryWriter)sp.getState(82);
		helpBrowser = (LayoutCollection)sp.getState(28);
	}

	/**
	 * Runs the machine from the start state until a state with the stop function offset is
	 * reached, then runs that stop state once. start must have succeeded first, because
	 * startStateObject is dereferenced before the valid check.
	 */
	public int execute() {

		int result = 0;

		StateLookup signal = new StateLookup();

		exitState = 0;
		exitCode = 0;

		if (!globalSettings.replayMode) {
			// Recording starts before the validity check, so an invalid machine is still recorded
			// but never finished.
			SessionRecorder.getInstance().startRecording(machineId,
					startStateNumber, stopStateNumber, startStateObject.dataNode,
					dataStore, argumentList, this);
		}

		// make sure all states are valid.
		if (!valid) {
			JOptionPane.showMessageDialog(dialogParent, lastError);
			return -1;
		}

		// check for help page to show.

		boolean showHelp = false;
		if (helpFile != null) {

			File f;
			// An explicitly named help file is looked up relative to directory 30.
			f = new File(pathNames.getDirectoryPath(30) + helpFile);
			if (f.exists() && helpBrowser != null) {
				helpBrowser.setFilePath(pathNames.getDirectoryPath(30) + helpFile);
				showHelp = true;
			}
		}

		// check if the "special" help file exists:
		if (showHelp == false) {
			// Fallback name is built from the sanitized machine name, for example "Help_" + name +
			// ".html", and it overwrites helpFile even when that file does not exist.
			helpFile = pathNames.getDirectoryPath(30) + "Help_" + pathNames.sanitizeName(machineName) + ".html";

			File f;
			f = new File(helpFile);
			if (f.exists() && helpBrowser != null) {
				helpBrowser.setFilePath(helpFile);
				showHelp = true;
			}
		}

		// if we didn't find a help file to use yet, then use the "default help file".
		if (showHelp == false && helpBrowser != null) {
			// helpBrowser may be null (no layout collection in slot 28); each branch checks it.
			helpBrowser.setFilePath(pathNames.getFilePath(46));
		}

		// set the starting state of the machine.
		currentState = startStateObject;

		// startTrace sets running and opens the text trace before any state runs, so every
		// executed state can be traced.
		startTrace();

		boolean first = false;

		  // The loop ends when the state about to run has the stop function offset; that state is
		  // run once after the loop.
		  while (currentState.functionOffset != stopOffset) {

        	  // STATE FUNCTION DISPATCHER: Run the current state's logical workload.
	    	    result = executeCurrentState();

			if (!globalSettings.replayMode) {
				try {
					// A zero-length sleep yields the thread between states; it is skipped during
					// replay.
					Thread.sleep(0);
				} catch (InterruptedException ignore) {
				}
			}

	       	  // A negative state result aborts the machine: cleanup and finish run and the
	       	  // negative value is returned instead of 0.
	       	  if (result < 0) {
	       		  runCleanup();
	       		  finish();
	       		  return result;
	       	  }

        	  signal.key = result;

        	  // lookupState maps the result to signal.value and reports in signal.usedDefault
        	  // whether a transition was taken.
        	  currentState.lookupState(signal);

        	  if (signal.usedDefault) {
        		  // allow external calls to the machine to check it's state.
        		  exitState = currentState.stateNumber;
        		  exitCode = result;
        	  }

        	  // An unknown or negative next state number yields null, which falls through to the
        	  // stop state below.
        	  currentState = getStateByNumber(signal.value);

        	  // override the navigation if needed.
        	  if (transitionControl.jumpTo >= 0) {
        			// An external jump request overrides the state's own transition and is
        			// consumed by resetting it to -1.
        			currentState = getStateByNumber(transitionControl.jumpTo);
        			transitionControl.jumpTo = -1;
        	  }

	       	  // unknown next state: go to the stop state.
	       	  if (currentState == null) {
	       		  currentState = this.stopStateObject;
	       	  }

        	  // run the alternate state once when it is requested.
        	  if (!first && transitionControl.altRequested) {
        		  // The alternate state is honoured once per execute call; later requests are
        		  // ignored because first stays true.
        		  first = true;
        		  if (this.altStateObject == null) {
    				  currentState = this.stopStateObject;
    				  // With no alternate state the loop restarts at its test, where the stop
    				  // state's offset ends the loop.
    				  continue;
        		  } else {
    				  currentState = this.altStateObject;
        		  }
        	  }

         }

		  // run the stop state.
		  executeCurrentState();

		  runCleanup();

		  finish();

		return 0;
	}

	/**
	 * contains the functionality to run a state and log the result
	 */
	private int executeCurrentState() {

		// Returns -4 with no current state, -2 for an unsupported function, 543 when a locked slot
		// has no data node, otherwise the function's own result.
		int ret = 0;
		if (currentState == null) {
			return -4;
		}

		boolean checksOut = true;

		// A locked slot without a data node cannot be run; the state is still timed and traced
		// with result 543.
		if (kernelFunctionSet.isSlotLocked(currentState.functionOffset) && currentState.dataNode == null) {
			checksOut = false;
		}

		if (currentState.attachment == null && checksOut) {
			// The function object is created lazily on first run and cached in attachment;
			// resetStates and setOverride clear it to force a rebuild.
			currentState.attachment = kernelFunctionSet.runSlot(currentState.functionOffset, machineId, currentState.stateNumber,
																currentState.dataNode, dataStore, argumentList);

			// save the name of the function locally.
			currentState.functionName = functionLookup.getLabel(currentState.functionOffset);

			// save the type of the function locally.
			currentState.counter = functionLookup.getKind(currentState.functionOffset);
		}


		if (currentState.attachment == null && checksOut) {
			if (globalSettings.isConfigEnabled(24)) {
				lastError = "ERROR Executing Machine: " + machineName + "\nUnsupported function.  Function Offset: " + currentState.functionOffset +
							"\nState Number: " + currentState.stateNumber + "; Function Name: " + currentState.functionName;
				JOptionPane.showMessageDialog(dialogParent, lastError);
			}
			// Marking the machine invalid makes every later execute call show lastError and return
			// -1.
			valid = false;
			return -2;
		}

		// -- debug: hang at the configured state
		if (globalSettings.getLayoutValue(100) > 0) {
			// Debug setting 100 spins this thread forever when the matching state is reached.
			if (currentState.stateNumber == globalSettings.getLayoutValue(100)) {
				while (true) {
					try {
						Thread.sleep(0);
					} catch (InterruptedException ignore) {
					}
				}
			}
		}

		// -- debug: crash at the configured state
		if (globalSettings.getLayoutValue(101) > 0) {
			if (currentState.stateNumber == globalSettings.getLayoutValue(101)) {
				MachineState x = null;
				System.out.print("GPF now: " + x.stateNumber);
			}
		}

		// Debug setting 102 triggers the VCI driver when the matching state is reached.
		if (globalSettings.getLayoutValue(102) > 0) {
			if (currentState.stateNumber == globalSettings.getLayoutValue(102)) {
				((PowerManagedVci)scratchPad.getState(47)).getDriver().triggerCrash();
			}
		}

		currentState.timestamp = this.identity.getElapsedMillis();

		boolean busy = false;
		if (!checksOut) {
		   ret = 543;
		} else if (currentState.attachment.isActive()) {

			// In browser mode 1 an active function has to run on the JavaFX thread; this thread
			// polls every 10 ms until StateRunner sets the done flag.
			if (helpBrowser != null && helpBrowser.mode == 1) {

				runLaterDoneA = false;
				Platform.runLater(new StateRunner(this));

				// The done flag is volatile, so this loop sees StateRunner's write.
				while (runLaterDoneA == false) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException ignore) {
					}
				}

				ret = runLaterResultA;
			} else {
				ret = currentState.attachment.execute(machineId, currentState.stateNumber, currentState.dataNode, dataStore, argumentList);
			}
		} else {

			ret = currentState.attachment.execute(machineId, currentState.stateNumber, currentState.dataNode, dataStore, argumentList);
		}

		long genTime = this.identity.getElapsedMillis();

		// The text trace is always attempted; flags 73 and 33 suppress the debug binary trace and
		// the binary trace respectively.
		traceResult(currentState, ret, genTime);

		if (!globalSettings.isConfigEnabled(73)) {
			logTraceResult(currentState, ret, genTime);
		}

		if (!globalSettings.isConfigEnabled(33)) {
			logBinaryResult(currentState, ret, genTime);
		}

		return ret;
	}

	/**
	 * contains the functionality to run a state and log the result
	 */
	public int executeSecondaryState() {

		int ret = 0;
		if (secondaryState == null) {
			return -4;
		}

		boolean checksOut = true;

		if (kernelFunctionSet.isSlotLocked(secondaryState.functionOffset) && secondaryState.dataNode == null) {
			checksOut = false;
		}

		if (secondaryState.attachment == null && checksOut) {
			secondaryState.attachment = kernelFunctionSet.runSlot(secondaryState.functionOffset, machineId, secondaryState.stateNumber,
																  secondaryState.dataNode, dataStore, argumentList);

			// save the name of the function locally.
			secondaryState.functionName = functionLookup.getLabel(secondaryState.functionOffset);

			// save the type of the function locally.
			secondaryState.counter = functionLookup.getKind(secondaryState.functionOffset);
		}


		if (secondaryState.attachment == null && checksOut) {
			if (globalSettings.isConfigEnabled(24)) {
				lastError = "ERROR Executing Machine: " + machineName + "\nUnsupported function.  Function Offset: " + secondaryState.functionOffset +
							"\nState Number: " + secondaryState.stateNumber + "; Function Name: " + secondaryState.functionName;
				JOptionPane.showMessageDialog(dialogParent, lastError);
			}
			valid = false;
			return -2;
		}

		secondaryState.timestamp = this.identity.getElapsedMillis();

		boolean busy = false;
		if (!checksOut) {
		   ret = 543;
		} else if (secondaryState.attachment.isActive()) {

			if (helpBrowser != null && helpBrowser.mode == 1) {

				runLaterDoneB = false;
				Platform.runLater(new ApplicationDataLoader(this));

				while (runLaterDoneB == false) {
					try {
						Thread.sleep(10);
					} catch (InterruptedException ignore) {
					}
				}

				ret = runLaterResultB;
			} else {
				ret = secondaryState.attachment.execute(machineId, secondaryState.stateNumber, secondaryState.dataNode, dataStore, argumentList);
			}
		} else {

			ret = secondaryState.attachment.execute(machineId, secondaryState.stateNumber, secondaryState.dataNode, dataStore, argumentList);
		}

		long genTime = this.identity.getElapsedMillis();

		traceThread(secondaryState, ret, genTime);

		if (!globalSettings.isConfigEnabled(73)) {
			logTraceNext(secondaryState, ret, genTime);
		}

		if (!globalSettings.isConfigEnabled(33)) {
			logBinaryNext(secondaryState, ret, genTime);
		}

		return ret;
	}

	/**
	 * Returns 0 at once for a state that is already checked or enabled, so each state is verified
	 * once. Returns -3 when the slot check fails, which also marks the machine invalid.
	 */
	private int initState(MachineState state) {

		int stateCheck;

		if (state.marked || state.enabled) {
			return 0;
		}

		stateCheck = kernelFunctionSet.getSlotResult(state.functionOffset, state.dataNode);
		if (stateCheck != 0) {
			if (globalSettings.isConfigEnabled(24)) {
				lastError = "ERROR Executing Machine: " + machineName +
							(stateCheck == -2 ? "\nUnsupported function: " : "\nInvalid Data for function: ") +
							state.functionName + "\nState: " + state.stateNumber + "\nOffset: " + state.functionOffset;

				JOptionPane.showMessageDialog(dialogParent, lastError);
			}
			valid = false;
			return -3;
		}

		state.marked = true;
		return stateCheck;
	}

	public void finish() {

		if (!globalSettings.replayMode) {
			// currentState must be non-null here; finish dereferences it to record the final
			// state.
			SessionRecorder.getInstance().onFinish(currentState.stateNumber,
					currentState.dataNode, dataStore, argumentList, this);
		}

		running = false;

		if (this.threadTraceWriter != null) {
			try {
				this.threadTraceWriter.close();
			} catch (IOException ignore) {
			}
			threadTraceWriter = null;
		}

		// Option 2 turns off text tracing, so no main trace writer was opened in that case.
		if (globalSettings.isConfigEnabled(2) || traceWriter == null) {
			return;
		}

		try {
			traceWriter.close();
		} catch (IOException ignore) {
		}
		traceWriter = null;
	}

	/**
	 * method to write the results of calling run on the passed in state to the trace file
	 */
	private void traceResult(MachineState currentState, int ret, long genTime) {
		if (globalSettings.isConfigEnabled(2) || traceWriter == null) {
			return;
		}

		// Timestamps are divided by 1000 so they print as seconds with millisecond fractions, e.g.
		// 12345 ms is shown as 12.345.
		double start = 1.0 * currentState.timestamp / 1000;
		double end = 1.0 * genTime / 1000;

		int counter = -1;

		if (sequenceTable != null) {
			Loop loopA = sequenceTable.getLoop("Sequence");
			if (loopA != null) {
				counter = loopA.getCursor();
			}
		}

		// The loop cursor is zero-based; it is printed one-based, and -1 means no sequence loop is
		// present.
		if (counter > -1) {
			++counter;
		}

		logger.log(machineId, currentState.stateNumber,
                String.format("ret: %1d   Iteration: %-5d    Time: %03d   Started: %-7.3f  Ended: %-7.3f  " + currentState.functionName, ret,
                			counter, (genTime - currentState.timestamp), start, end));

		try {

			traceWriter.write(String.format("State: %-3d   Iteration: %-5d   ret: %-5d Time: %-6d Started: %-9.3f Ended: %-9.3f Fxn: " + currentState.functionName + LINE_SEPARATOR, currentState.stateNumber, counter, ret, (genTime - currentState.timestamp), start, end));
		} catch (IOException e) {
		}
	}

	/**
	 * method to write the results of calling run on the passed in state to the trace file
	 */
	private void traceThread(MachineState currentState, int ret, long genTime) {
		if (globalSettings.isConfigEnabled(2)) {
			return;
		}

		// The thread trace file is opened lazily on the first secondary state and closed by
		// finish.
		if (threadTraceWriter == null) {
			try {
				threadTraceWriter = new FileWriter(pathNames.getDirectoryPath(5) + pathNames.sanitizeName(machineName) + "_Thread" + ".tra");
			} catch (IOException e) {
			}
		}

		if (threadTraceWriter == null) {
			return;
		}

		double start = 1.0 * currentState.timestamp / 1000;
		double end = 1.0 * genTime / 1000;

		try {

			threadTraceWriter.write(String.format("State: %-3d   ret: %-5d Time: %-6d Started: %-9.3f Ended: %-9.3f Fxn: " + currentState.functionName + LINE_SEPARATOR, currentState.stateNumber, ret, (genTime - currentState.timestamp), start, end));
		} catch (IOException e) {
		}
	}

	// log to the trace file
	private void startTrace() {

		running = true;

		// The text trace file is created only when option 2 is not set. This is the same test
		// used for writing, since option 2 disables it.
		if (!globalSettings.isConfigEnabled(2)) {
			try {

				traceWriter = new FileWriter(pathNames.getDirectoryPath(5) + pathNames.sanitizeName(machineName) + ".tra");
				logger.log(machineId, currentState.stateNumber, "Start Machine: " + machineName);
				traceWriter.write("Start Machine: " + machineName);
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Writes the binary trace header listing each state's number and function kind. It also
	 * refreshes every state's cached name and kind, and stores the returned iteration used by
	 * later records.
	 */
	public void saveBinaryTrace(boolean clear) {

		if (globalSettings.getConfigValue(33) > 0) {
			return;
		}

		if (binaryTrace == null) {
			binaryTrace = new BinaryFileWriter(scratchPad);
		} else if (clear) {
			binaryTrace.startNewFile(0);
		}

		// ids and kind are parallel arrays in the order of the states list.
		int[] ids = new int[states.size()];
		int[] kind = new int[states.size()];

		MachineState state;

		for (int i = 0; i < states.size(); i++) {

			state = states.get(i);

			// save the name of the function locally.
			state.functionName = functionLookup.getLabel(state.functionOffset);

			// save the type of the function locally.
			state.counter = functionLookup.getKind(state.functionOffset);

			ids[i] = state.stateNumber;
			kind[i] = state.counter;
		}

		traceIteration = binaryTrace.addMachineInfo(sessionId, states.size(), ids, kind);
	}

	/**
	 * Debug binary counterpart of saveBinaryTrace; the name parameter is not used.
	 */
	public void saveTrace(boolean clear, String name) {

		if (globalSettings.isConfigEnabled(73)) {
			return;
		}

		if (traceWriterB == null) {
			traceWriterB = new DebugBinaryWriter(scratchPad);
		}

		if (clear) {
			traceWriterB.removeHandle(0);
		}

		int[] ids = new int[states.size()];
		int[] kind = new int[states.size()];

		MachineState state;

		for (int i = 0; i < states.size(); i++) {

			state = states.get(i);

			// save the name of the function locally.
			state.functionName = functionLookup.getLabel(state.functionOffset);

			// save the type of the function locally.
			state.counter = functionLookup.getKind(state.functionOffset);

			ids[i] = state.stateNumber;
			kind[i] = state.counter;
		}

		traceIteration = traceWriterB.write(sessionId, states.size(), ids, kind);
	}

	// write the state's timing and result to the binary trace
	private void logBinaryResult(MachineState state, int ret, long genTime) {
		if (binaryTrace == null) {
			return;
		}

		// Timestamp and duration are narrowed to int, so large clock values wrap.
		binaryTrace.addSMState((int)state.timestamp, (int)(genTime - state.timestamp), traceIteration, state.stateNumber, ret);
	}

	// write the state's timing and result to the binary trace, as the next iteration
	private void logBinaryNext(MachineState state, int ret, long genTime) {
		if (binaryTrace == null) {
			return;
		}

		binaryTrace.addSMState((int)state.timestamp, (int)(genTime - state.timestamp), traceIteration + 1, state.stateNumber, ret);
	}

	// write the state's timing and result to the debug binary trace
	private void logTraceResult(MachineState state, int ret, long genTime) {
		if (traceWriterB == null) {
			return;
		}

		traceWriterB.write((int)state.timestamp, (int)(genTime - state.timestamp), traceIteration, state.stateNumber, ret);
	}

	// write the state's timing and result to the debug binary trace, as the next iteration
	private void logTraceNext(MachineState state, int ret, long genTime) {
		if (traceWriterB == null) {
			return;
		}

		traceWriterB.write((int)state.timestamp, (int)(genTime - state.timestamp), traceIteration + 1, state.stateNumber, ret);
	}

	@Override
	public int getMode() {
		return 10;
	}

	@Override
	public String getName() {
		return "MachineData";
	}

	// method to initialize all the states in the machine
	public int validateStates() {

		int retVal;

		for (int i = 0; i < states.size(); i++) {
			retVal = initState(states.get(i));
			if (retVal != 0) {
				return retVal;
			}
		}

		return 0;
	}

	// method to bind the data nodes to all the states in the machine
	private void bindFunctions(ActionItem selected) {

		EcuDataHandler local;

		MachineState state;

		if (selected.valueSets != null) {
			setMappings(selected.valueSets);
		}

		if (selected.auxMappings != null) {
			setMappings(selected.auxMappings);
		}

		if (selector != null) {
			if (selector.pendingMenu != null) {
				setSequence(selector.pendingMenu);
			}
		}

		// Order of binding: a mapped override applies only to visited states; then, for alias
		// states that still have no node, the node is resolved through the lookup chain.
		for (int i = 0; i < states.size(); i++) {

			state = states.get(i);

			if (state.visited) {
				if ((local = findOverride(state)) != null) {
					state.dataNode = local;
				}
			}

			if (state.alias && state.dataNode == null) {
				state.dataNode = resolveFunction(state, selected);
			}

			// save the data node so it can be restored by resetStates.
			state.alternate = state.dataNode;
		}
	}


	/**
	 * method to initialize the machine for execution.
	 * @param main : ScratchPad storage object
	 * @param selected : Node for the state machine definition extension that states can get functions to run from.
	 * @return integer associated with the initialization of the machine
	 */
	public int start(ScratchPad main, ActionItem selected) {

		// argumentList gains two entries on every call, so calling start twice without dispose
		// leaves duplicates.
		context = selected;
		argumentList.add(main);
		argumentList.add(scratchPad);

		// Must be set before execute, whose loop stops on this offset.
		stopOffset = kernelFunctionSet.firstFunctionIndex;

		this.startStateObject = this.getStateByNumber(startStateNumber);
		if (startStateObject == null) {
			lastError = "ERROR Executing Machine: " + machineName + "\nStart State is not found";
			JOptionPane.showMessageDialog(dialogParent, lastError);
			valid = false;
			return 1;
		}

		this.stopStateObject = this.getStateByNumber(stopStateNumber);
		if (stopStateObject == null) {
			lastError = "ERROR Executing Machine: " + machineName + "\nStop State is not found";
			JOptionPane.showMessageDialog(dialogParent, lastError);
			valid = false;
			return 1;
		}

		// The alternate state is optional; null here means a requested alternate goes straight to
		// the stop state.
		this.altStateObject = this.getStateByNumber(altStateNumber);

		// Mappings must be bound before validation, since slot checks depend on each state's data
		// node.
		bindFunctions(selected);

		if (globalSettings.isConfigEnabled(3)) {
			int retVal = validateStates();
			if (retVal != 0) {
				return retVal;
			}
		}

		return 0;
	}

	private EcuDataHandler findOverride(MachineState state) {

		if (functionIdMap == null) {
			return null;
		}

		// Overrides are keyed by state number; the mapped value is a setting id looked up in the
		// catalog.
		Integer inner = new Integer(state.stateNumber);

		Object outer = functionIdMap.get(inner);

		if (outer == null) {
			return null;
		}

		return functionLookup.getSetting(((Integer)outer).intValue());
	}

	/** method to find the data node for a state.  Looks first by mapped machine id, then by
	 *  function, in the given action item, then in the other modules, and last in the
	 *  default item.
	 */
	private EcuDataHandler resolveFunction(MachineState state, ActionItem context) {

		EcuDataHandler value;

		// The boxed machine id is created once and reused as the key for every lookup.
		if (machineIdBoxed == null) {
			machineIdBoxed = new Integer(machineId);
		}

		value = context.findMapped(machineIdBoxed, state, functionLookup);
		if (value != null) {
			return value;
		}

		// go to the other modules and look for the mapped values.
		ActionItem module;

		ArrayList modules = context.parent.buildPath();

		// Index 0 of the module entries is skipped in both module searches.
		for (int i = 1; i < modules.size(); i++) {

			module = ((ModuleNode)modules.get(i)).current;

			value = module.findMapped(machineIdBoxed, state, functionLookup);
			if (value != null) {
				return value;
			}
		}

		value = context.findSimple(state, functionLookup);
		if (value != null) {
			return value;
		}

		// go to the other modules and look for the values related to the function.
		for (int i = 1; i < modules.size(); i++) {
			module = ((ModuleNode)modules.get(i)).current;
			value = module.findSimple(state, functionLookup);
			if (value != null) {
				return value;
			}
		}

		// go to the default item to see if the id was mapped.
		value = machineContext.rootMachine.findMapped(machineIdBoxed, state, functionLookup);
		if (value != null) {
			return value;
		}

		// go to the default item to see if the function is mapped.
		return machineContext.rootMachine.findSimple(state, functionLookup);
	}

	// method to add this machine to the tree view.
	@Override
	public void addToTree(DefaultMutableTreeNode parent, int indent, int port) {

		DefaultMutableTreeNode domain;
		DefaultMutableTreeNode stateTop;

		domain = new DefaultMutableTreeNode("State Machine info: " + this.machineName + "; ID: " + this.machineId);
		parent.add(domain);

		domain.add(new DefaultMutableTreeNode("Start State: " + startStateNumber));
		domain.add(new DefaultMutableTreeNode("Stop State: " + stopStateNumber));

		stateTop = new DefaultMutableTreeNode("Number of States: " + stateCount + "; States Info:");
		domain.add(stateTop);

		MachineState state;

		// add the states of the machine
		for (int i = 0; i < states.size(); i++) {
			state = states.get(i);
			state.addToTree(stateTop, indent, port);
		}
	}

	/**
	 * method to apply the given catalog to the data node and function of each of the machine states.
	 * @param setting : the catalog to apply
	 */
	@Override
	public void handleEvent(Catalog setting) {

		MachineState state;

		for (int i = 0; i < states.size(); i++) {
			state = states.get(i);

			if (state.dataNode != null) {
				state.dataNode.handleEvent(setting);
			}

			if (state.attachment != null) {
				state.attachment.handleMessage(setting);
			}
		}
	}

	// add a state to the array list
	public void addState(MachineState node) {

		states.add(node);

		if (node.stateNumber > maxStateNumber) {
			maxStateNumber = node.stateNumber;
		}

		if (node.functionOffset > maxFunctionOffset) {
			maxFunctionOffset = node.functionOffset;
		}
	}

	// keep an array in parallel or the array list used to store the states.
	private void buildNumberIndex() {

		if (stateByNumber != null) {
			return;
		}

		// The array is sized max+1 so the largest state number can be used as an index, e.g. a max
		// of 7 gives 8 slots. The increment makes maxStateNumber an exclusive bound, which
		// getStateByNumber relies on.
		stateByNumber = new MachineState[++maxStateNumber];

		// The index is built once; states added afterwards are not found by number. A duplicate
		// number keeps the state added last.
		for (int i = 0; i < maxStateNumber; i++) {
			stateByNumber[i] = null;
		}

		MachineState state;
		for (int i = 0; i < states.size(); i++) {
			state = states.get(i);
			stateByNumber[state.stateNumber] = state;
		}
	}

	// keep an array in parallel or the array list used to store the states.
	private void buildOffsetIndex() {

		if (stateByOffset != null) {
			return;
		}

		// Same max+1 sizing as the number index. The increment also makes maxFunctionOffset an
		// exclusive bound.
		stateByOffset = new MachineState[++maxFunctionOffset];

		for (int i = 0; i < maxFunctionOffset; i++) {
			stateByOffset[i] = null;
		}

		MachineState state;
		for (int i = 0; i < states.size(); i++) {
			state = states.get(i);
			stateByOffset[state.functionOffset] = state;
		}
	}

	// utility method to get a state using the state number.
	public MachineState getStateByNumber(int data) {

		if (data < 0) {
			return null;
		}

		if (stateByNumber == null) {
			buildNumberIndex();
		}

		// Numbers at or above the bound return null rather than throwing.
		if (stateByNumber != null && data < maxStateNumber) {
			return stateByNumber[data];
		}

		return null;
	}

	// utility method to get a state using the state offset.
	public MachineState getStateByOffset(int data) {

		if (data < 0) {
			return null;
		}

		if (stateByOffset == null) {
			buildOffsetIndex();
		}

		if (stateByOffset != null && data < maxFunctionOffset) {
			return stateByOffset[data];
		}

		return null;
	}

	// add item to list of hooks.
	public void addHook(ValueSource obj) {
		hookList.add(obj);
	}

	// add item to list of cleanup items that are run after done with the state machine.
	public void addCleanup(StatusSource obj) {
		cleanupList.add(obj);
	}

	/**
	 * An index out of range is logged and the item is appended at the end instead.
	 */
	public void insertCleanup(StatusSource obj, int index) {
		try {
			cleanupList.add(index, obj);
		} catch (Exception e) {
			e.printStackTrace();
			logger.log(posX, posY, "Error inserting cleanup data at index: " + index);
			cleanupList.add(obj);
		}
	}

	// method to run the hooks; returns the last non-zero result.
	public int runPreHooks() {

		int result;
		int returnValue = 0;

		for (int i = 0; i < hookList.size(); i++) {
			result = hookList.get(i).getValue();

			if (result != 0) {
				returnValue = result;
			}
		}

		return returnValue;
	}

	/**
	 * Runs every cleanup item in order, regardless of earlier failures, and returns the last
	 * non-zero result. Active items in browser mode 1 run on the JavaFX thread through
	 * StateRunner3.
	 */
	public int runCleanup() {

		int result;
		int returnValue = 0;

		for (int i = 0; i < cleanupList.size(); i++) {

			currentCleanup = cleanupList.get(i);

			if (currentCleanup.isActive()) {

				if (helpBrowser != null && helpBrowser.mode == 1) {
					runLaterDoneC = false;
					Platform.runLater(new SecondaryDataLoader(this));

					while (runLaterDoneC == false) {
						try {
							Thread.sleep(10);
						} catch (InterruptedException ignore) {
						}
					}

					result = runLaterResultC;
				} else {
					result = currentCleanup.getState();
				}
			} else {
				result = currentCleanup.getState();
			}

			if (result != 0) {
				returnValue = result;
			}
		}

		return returnValue;
	}

	public void setMappings(ArrayList<ValueSet> list) {

		this.mappingList = list;

		// Replaces any earlier map; each entry maps the int at index 1 to the int at index 3.
		this.functionIdMap = new Hashtable<Integer, Integer>(mappingList.size());

		for (int i = 0; i < mappingList.size(); i++) {
			mapPair(mappingList.get(i), 1, 3);
		}
	}

	public void setSequence(Statement data) {

		this.sequenceTable = data;

		ArrayValue outer = data.args;

		if (outer == null) {
			return;
		}

		// Entries in a sequence map index 1 to index 2, and this replaces any mapping set earlier.
		this.functionIdMap = new Hashtable<Integer, Integer>(outer.items.size());

		for (int i = 0; i < outer.items.size(); i++) {
			mapPair((ValueSet)outer.items.get(i), 1, 2);
		}
	}

	private void mapPair(ValueSet map, int keyIndex, int valueIndex) {

		// Both entries must be IntValue; any other type throws ClassCastException.
		Integer key = new Integer(((IntValue)map.values.get(keyIndex)).value);

		Integer value = new Integer(((IntValue)map.values.get(valueIndex)).value);

		functionIdMap.put(key, value);
	}

	public void resetStates(ArrayList<IndexPair> data) {

		IndexPair pair;

		for (int i = 0; i < data.size(); i++) {
			pair = data.get(i);

			MachineState node = getStateByNumber(pair.start);
			if (node == null) {
				continue;
			}

			// Clearing attachment makes the next run rebuild the function for the restored data
			// node.
			node.attachment = null;

			node.dataNode = node.alternate;
		}
	}

	public void setOverride(IndexPair pair) {

		MachineState node = getStateByNumber(pair.start);
		if (node == null) {
			return;
		}

		node.attachment = null;

		// A missing reference is looked up from the setting id in end and cached on the pair; when
		// end is 0 or less the data node becomes null.
		if (pair.ref == null && pair.end > 0) {
			pair.ref = functionLookup.getSetting(pair.end);
		}

		node.dataNode = pair.ref;
	}

	// method to add items to the list of name to state groups
	public void addNamedState(String name, String definition) {

		if (namedStates == null) {
			namedStates = new Hashtable<String, ValueGroup>();
		}

		namedStates.put(name, new ValueGroup(name, definition, functionLookup));
	}

	// method to convert the Strings with state ids to the actual state object references.
	public void resolveNamedStates() {

		if (namedStates == null) {
			return;
		}

		Enumeration<ValueGroup> elements = namedStates.elements();

		ValueGroup value;

		String[] stringValues;

		// Collect the child state nodes.
		while (elements.hasMoreElements()) {
			value = elements.nextElement();

			// spec is a comma-separated list of state numbers. Non-numeric or negative entries are
			// skipped, and numbers with no state are ignored.
			stringValues = value.label.split(",");

			MachineState node;

			Integer id;

			for (int i = 0; stringValues != null && i < stringValues.length; i++) {

				try {
					id = Integer.valueOf(stringValues[i].trim());
				} catch (NumberFormatException e) {
					id = -1;
				}

				if (id >= 0) {

					node = getStateByNumber(id);

					if (node != null) {
						if (value.states == null) {
							value.states = new ArrayList<MachineState>();
						}
						value.states.add(node);
					}
				}
			}
		}
	}

	// method to retrieve a value group by symbolic name
	public ValueGroup getNamedState(String ref) {

		// A group counts as found only if at least one of its states was resolved.
		if (namedStates != null) {
			ValueGroup value = namedStates.get(ref);
			if (value != null) {
				if (value.states != null && value.states.size() > 0) {
					return value;
				}
			}

		}
		return null;
	}

	@Override
	public void dispose() {

		if (this.sequenceTable != null) {
			this.sequenceTable.release();
			this.sequenceTable = null;
		}

		if (this.mappingList != null) {
			this.mappingList.clear();
		}

		for (int i = 0; i < states.size(); i++) {
			states.get(i).dispose();
		}
		states.clear();

		startStateObject = null;

		stopStateObject = null;

		altStateObject = null;

		stateByNumber = null;

		stateByOffset = null;

		hookList.clear();
		// Hook and cleanup lists are set to null, so adding to them after dispose throws.
		hookList = null;

		cleanupList.clear();
		cleanupList = null;

		currentState = null;

		if (namedStates != null) {

			ValueGroup value;

			Enumeration<ValueGroup> elements = namedStates.elements();
			while (elements.hasMoreElements()) {
				value = elements.nextElement();
				value.dispose();
			}

			namedStates = null;
		}

		argumentList.clear();
	}

	/**
	 * Resets every cached function so the next run starts fresh; states with no attachment yet are
	 * skipped.
	 */
	public void prepareFunctions() {

		MachineState state;
		for (int i = 0; i < states.size(); i++) {
			state = states.get(i);
			if (state.attachment != null) {
				state.attachment.reset();
			}
		}
	}
}
