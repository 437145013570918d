/*
 * Runs a list of OscSetup steps built from a script value set, applying each step's output and
 * waiting its centerValue in milliseconds before the next. execute either runs the list on the
 * caller's thread (repeat flag or update) or starts it on a SequenceThread and reports progress on
 * later calls through the volatile state field: -1 idle, 1 running, 2 a step not ready, 3 stopped,
 * otherwise the last step result. stop and stopInstrument update the attached control, handing the
 * work to the JavaFX thread and waiting on done when vbfFile.mode is 1.
 */
package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.controls.SequenceControl;
import com.Dalrarel.a.a.osc.ExecuteOscControl;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import javafx.application.Platform;

public class Sequence extends BaseFunction implements EpidConstants,Component2 {

	public static final int
		ENABLED_FLAG  = 1, 
		REPEAT_FLAG   = 2,
		SKIP_FLAG     = 4;;
	
	/**
	 * Set by stop from another thread and read inside the waitDelay loop.
	 */
	volatile boolean stopped = false;
	public OscSetup guiComponent = null;
	private boolean stopOnValue;
	public volatile int state = -1;
	public int flags;
	public int type;
	public int sequenceCount = 0;
	public int resultCode = 0;
	public String partNumber;
	public String partType;
	public ArrayList<OscSetup> components = new ArrayList<OscSetup>();
	private  LayoutCollection vbfFile;
	/**
	 * Set by StartRunnable or StopRunnable on the JavaFX thread; the calling thread spins until it
	 * becomes true.
	 */
	volatile boolean done;
	public double scaleFactor;
	public LayoutComponent vciHandle = null;
	public ArrayList<ConversionItem> guiObjects = new ArrayList<ConversionItem>();
	
	/**
	 * Reads the value set by position: 0 flags, 1 an index into KIND_MAP and KIND_HAS_ARG, 2 part
	 * number, 3 part type, 4 the list of step value sets.
	 */
	public Sequence( int id, int level, EcuDataHandler data, ScratchPad local, ArrayList<Object> args) {
		super(id,level,data,local,args);
		vbfFile = (LayoutCollection) scratchPad.getState(28);
		flags = ((IntValue)((ValueSet) data).values.get(0)).value;
		int index = ((IntValue)((ValueSet) data).values.get(1)).value;
		type      = KIND_MAP[index];
		if( KIND_HAS_ARG[index] )flags |= SKIP_FLAG;
		partType = ((StringValue)((ValueSet) data).values.get(3)).value;
		partNumber = ((StringValue)((ValueSet) data).values.get(2)).value;
		ArrayValue list = (ArrayValue) ((ValueSet) data).values.get(4);
		for( int i = 0; i< list.items.size(); i++) {
			ValueSet step = (ValueSet) list.items.get(i);
			OscSetup setup = new OscSetup( type, partType, id, level, step, local, args);
			// A nonzero setup status is kept in resultCode; with several failing steps the last
			// one wins.
			if( setup.status != 0) resultCode = setup.status;
			if( setup.monitorPid != null ) guiObjects.add(setup.monitorPid);
			components.add(setup);
		}
		// When ENABLED_FLAG is clear and the type is neither 4 nor 8, a step with flag bit value 2
		// must exist, otherwise resultCode becomes 577.
		if( ( flags & ENABLED_FLAG ) == 0 ) {
			if( type != 4  && type != 8 )findGuiComponent();	
		}
	}
	
	public  int execute( boolean update, boolean checkStatus ) {
		stopOnValue = checkStatus;
		// The repeat flag or update runs every step on the caller's thread and returns the final
		// state.
		if( ( flags & REPEAT_FLAG ) > 0 || update ){
			runSequence();
			return state;
		}
		// Clears an earlier stop request so a new background run is not cut short at its first
		// delay.
		stopped = false;
		// While the thread runs the call just reports 1; once the run has finished, the next call
		// returns its result, resets state to -1 for a fresh start and updates the control.
		if( state == 1) return state;
		if( state < 0 ) {
			state = 1;
			(new SequenceThread(this)).start();
			return state;
		}
		int ret = state;
		state = -1;
		stopInstrument();
		if( type == 8 && vciHandle != null ) {
			((ExecuteOscControl)vciHandle).executed  = false;
		} 
		return ret;
	}
	
	/**
	 * Ends with state 2 at the first step not ready, and with a step's result when stopOnValue is
	 * set and that result is nonzero; otherwise the final state is the last step's result, so
	 * earlier nonzero results are lost.
	 */
	final void runSequence() {
		state = 1;
		int ret = 0;
		for( int i = 0; i< components.size(); i++) {
			OscSetup setup = components.get(i);
			if( !setup.isReadyToSweep() ) {
				state = 2;
				return;
			}
			ret = setup.applyOutput();
			if( stopOnValue && ret != 0 ) {
				state = ret;
				return;
			}
			waitDelay(setup);
			// State 3 means waitDelay saw a stop request; stop has already updated the control, so
			// the remaining steps are skipped.
			if( state == 3 ) return;
		}
		stopInstrument();
		state = ret;
	}
	
	/**
	 * Busy-waits, yielding with sleep(0), until centerValue milliseconds have passed since entry,
	 * with the fraction dropped so 250.7 waits 250 ms; zero or negative values do not wait.
	 */
	private void waitDelay( OscSetup setup ) {
		long target = System.currentTimeMillis();
		while( (target + (long) setup.centerValue )> System.currentTimeMillis() ) { 
			try {Thread.sleep(0L);} catch(InterruptedException ie) {}
			if( stopped ) {
				state = 3;
				return;
			}
		}
	}

	private void findGuiComponent() {
		for( int i = 0; i< components.size(); i++) {
			OscSetup guiTest = components.get(i);
			if( ( guiTest.flags & 2 ) > 0 ) {
				guiComponent = components.get(i);
				return;
			}
		}
		logger.log(id, line,"Can not find GUI Component");
		resultCode = 577;
	}
	
	/**
	 * The limit and step getters dereference guiComponent directly, so they need a step found by
	 * findGuiComponent.
	 */
	public double getLowLimit() {
		return guiComponent.lowLimit;
	}

	public double getHighLimit() {
		return guiComponent.highLimit;
	}

	public double getLowLimitDisplay() {
		return guiComponent.lowLimitDisplay;
	}

	public double getHighLimitDisplay() {
		return guiComponent.highLimitDisplay;
	}

	public double getStepSize() {
		return guiComponent.stepSize;
	}
    
	public int getHeight() {
    	return guiComponent.stepCount;
    }
		
    public ConversionItem getRequestMessage() {
    	if( guiComponent == null ) return null;
    	return guiComponent.monitorPid;
    }
    
    public ConversionItem getResponseMessage() {
    	if( guiComponent == null ) return null;
    	return guiComponent.cpid;
    }
    
    /**
     * Resets the control (through StartRunnable on the JavaFX thread in mode 1) before marking the
     * sequence stopped and updating the control again through stopInstrument.
     */
    public void stop() {
		if( vciHandle != null ) {
			if( vbfFile.mode == 1 ) {
				done = false;
				StartRunnable sr = new StartRunnable(this);
				Platform.runLater(sr);
				// Polls every 10 ms until the queued runnable sets done, so this must not be
				// called on the JavaFX application thread, where the runnable could not run.
				while( !done) {
					try {Thread.sleep(10L);}catch(InterruptedException ie) {}
				}
			} else {
				((SequenceControl)vciHandle).reset();
			}
		}
		stopped = true;
		stopInstrument();
	}
	
	/**
	 * Re-enables the control's buttons, through StopRunnable on the JavaFX thread in mode 1, and
	 * waits for that to finish.
	 */
	private void stopInstrument() {
		if( vciHandle != null ) {
			if( vbfFile.mode == 1 ) {
				done = false;
				StopRunnable sr = new StopRunnable(this);
				Platform.runLater(sr);
				while( !done) {
					try {Thread.sleep(10L);}catch(InterruptedException ie) {}
				}
			} else {
				((SequenceControl)vciHandle).enableButtons();
			}
		}
	}

	/**
	 * Resets every step; state, flags and resultCode are left as they are.
	 */
	public void resetAll() {
		for( int i = 0; i< components.size(); i++) {
			OscSetup  setup = components.get(i);
			setup.reset();
		}

	}
}
