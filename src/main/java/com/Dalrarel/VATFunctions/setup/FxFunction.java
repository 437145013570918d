/*
 * Base for steps that own a screen layout and run through repeated execute calls. The constructor
 * takes the shared layout collection from scratch-pad slot 28 and registers the step for cleanup.
 * runCycle handles one call. It restarts the step when its arguments change, rebuilds the screen
 * when the active screen name differs or a restart is pending, and polls status keys. It then runs
 * the onRepeat and updateDisplay cycle and ends with the resolveModule hook. Subclasses supply
 * onStart, onActivated, onRepeat, resolveModule and the layout handler, and may change the two
 * state codes that status keys write into errorCode.
 */
package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.VATFunctions.instruction.RateLimiter;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.app.component.KeyEventQueue;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;

import java.util.ArrayList;

import javafx.application.Platform;

public class FxFunction extends com.Dalrarel.VATFunctions.BaseFunction implements Component2, ScreenConstants, TraceEnabledInstruction, StatusSource {
  protected ValueSet displayData = null;
  protected boolean needsRefresh = false;
  protected boolean keepLooping = false;
  /**
   * State codes written into errorCode when a status key is pressed; subclasses such as
   * GenericMessageLegacy replace both values.
   */
  protected int    STATE_IDLE = 1;
  protected int    STATE_ACTIVE = 2;
  protected LayoutPanel handler = null;
  protected KeyEventQueue dataKey = null;
  /**
   * Timestamp of the last rate-limited pass, carried between calls to refreshTimestamp.
   */
  protected long lastUpdate = 0;
  protected LayoutCollection dataSession;
  protected boolean needsRun = false;
  /**
   * Set by RunLaterTask on the JavaFX thread once the layout is shown; runCycle waits on it.
   */
  boolean done;
  private EcuTask self;

  public FxFunction() {
  }

  public FxFunction(int taskNodeKeyId, int taskNodeId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> taskData) {
    this(taskNodeKeyId, taskNodeId, dataHandler, scratchPad, taskData, 0);
  }

  public FxFunction(int taskNodeKeyId, int taskNodeId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> taskData, int type) {
    super(taskNodeKeyId, taskNodeId, dataHandler, scratchPad, taskData, type);
    self = (EcuTask) this;
    // Slot 28 must already hold the layout collection, since runCycle reads its screen name and
    // mode without a null check.
    dataSession = (LayoutCollection) this.scratchPad.getState(28);
    outputSet.addCleanup(this);
  }

  protected void refreshTimestamp() {
    // Passes the previous timestamp to the rate limiter and keeps the one it returns, so
    // successive pending passes are spaced by the limiter.
    lastUpdate = RateLimiter.waitMinimumInterval(identity, lastUpdate);
  }

  @Override
  public int getState() {
    // Marking needsRun makes the next runCycle call onActivated and show the layout again, after
    // tracking is reset and the panel returns to mode 0.
    needsRun = true;
    resetTracking();
    if (handler != null) {
      handler.setPanelMode(0);
    }
    return 0;
  }

  protected KeyPress handleStatus() {
    // Requires handler to be set by the subclass; the key slot is opened in runCycle, so keys are
    // read only after the first build.
    KeyPress keyRotate = handler.history.pollKey(0, dataKey);
    if (keyRotate != null) {
      
      // Status keys use codes offset by 500: code 500 restarts the screen and sets STATE_ACTIVE,
      // and code 504 sets STATE_IDLE; both request a redraw, while other keys are only returned.
      int status = keyRotate.keyCode - 500;
      // Status Indicator 
      if (status == 0 || status == 4) {
        if (status == 0) {
          getState();
          errorCode = STATE_ACTIVE;
        } else {
          if (STATE_ACTIVE == STATE_IDLE) {
            getState();
          }
          errorCode = STATE_IDLE;
        }
        needsRefresh = true;
      }
    }
    return keyRotate;
  }

  protected int runCycle(int taskNodeKeyId, int taskNodeId, EcuDataHandler dataHandler, ArrayList<Object> taskData) {
    int status = errorCode;

    if (status != 0) {
      return status;
    }

    // Test Display Data Change
    if (isChangedAndRecord(dataHandler)) {
      args = dataHandler;

      this.id = taskNodeKeyId;
      this.line = taskNodeId;

      needsRun = true;
      onStart();
    }

    // Screen Change Detect
    if (dataSession.screenName.compareTo(self.getDescription()) != 0) {
      dataSession.screenName = self.getDescription();
      needsRun = true;
    }

    if (needsRun) {
      needsRun = false;
      errorCode = RESULT_PENDING;

      this.id = taskNodeKeyId;
      this.line = taskNodeId;

      onActivated();

      // The key queue is opened once; later builds clear its pending keys.
      if (dataKey == null) {
        dataKey = handler.history.getSlot(0);
      } else {
        handler.history.clearSlotEntry(0, dataKey);
      }

      // In mode 1 the layout must be set on the session's own thread; from any other thread the
      // call is posted with Platform.runLater and this thread checks the done flag every 10 ms
      // until the task has run.
      if (dataSession.mode == 1) {
        // This call must be made from main thread
        if (dataSession.thread != null && dataSession.thread.equals(Thread
            .currentThread())) {
          dataSession.setCurrentLayout(handler);
        } else {
          done = false;
          Platform.runLater(new RunLaterTask(this));
          while (!done) {
            try {
              Thread.sleep(10);
            } catch (InterruptedException e) {
            }
          }
        }
      } else {
        dataSession.setCurrentLayout(handler);
      }

    } else if (needsRefresh == true) {
      needsRefresh = false;
      dataSession.setCurrentLayout(handler);
    }

    // The body runs at least once; it repeats only when keepLooping is set and the result is still
    // pending.
    do {
      handleStatus();
      if (errorCode == RESULT_PENDING) {
        refreshTimestamp();
      }
      onRepeat();
      handler.updateDisplay();

    } while (keepLooping && errorCode == RESULT_PENDING);

    resolveModule();

    // The result of this cycle is returned, and errorCode is reset to pending for the next call.
    status = errorCode;
    errorCode = RESULT_PENDING;
    return status;
  }

  /**
   * Hook run after the display cycle; subclasses may block here until a result is known.
   */
  protected void resolveModule() {
  }

}
