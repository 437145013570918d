/*
 * Shows a generic message screen whose text lines, options and key handling come from the step
 * arguments. One instance is kept per scratch pad in slot 10 and reused by create, so its layout
 * and list component are built only once. Each execute goes through the base runCycle. onStart
 * reads the fields when the arguments change, and resolveModule may then block until a status key
 * or a timeout sets a result.
 */
package com.Dalrarel.VATFunctions.setup;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.ui.layout.controls.ListComponent;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class GenericMessageLegacy extends FxFunction implements
    FunctionConstants, ScreenConstants, EcuDataHandler, EcuTask {

  protected static final String MESSAGE_NAME = "GENERIC_MESSAGE_SAKX47239";
  protected LayoutComponent messageView;
  protected int startIndex = 0;
  protected int flags = 0;
  protected ArrayValue messageFields = null;
  protected int timeoutMs = 0;

  /**
   * Default Constructor
   */
  public GenericMessageLegacy() {
  }

  /**
   * The constructor registers the instance in scratch-pad slot 10 before building the layout named
   * MESSAGE_NAME and a list child attached to its display panel.
   */
  public GenericMessageLegacy(int taskNodeKeyId, int taskNodeId, EcuDataHandler dataHandler, ScratchPad scratchPad, ArrayList<Object> taskData) {
    super(taskNodeKeyId, taskNodeId, dataHandler, scratchPad, taskData);

    resetTracking();

    this.scratchPad.addState(this, 10);

    handler = dataSession.getOrCreateLayout(MESSAGE_NAME, 0, 1, null);

    messageView = dataSession.componentFactory.createChild(new ComponentDescriptor(0,
        4), this.scratchPad);

    messageView.state.layoutType = 0;
    messageView.attachTo(handler.getDisplayPanel());

    // Status keys report 10 for a restart key and 13 for the other status key, instead of the base
    // values.
    STATE_ACTIVE = 10;
    STATE_IDLE = 13;
  }

  @Override
  public int getMode() {
    return 24;
  }

  @Override
  public String getName() {
    return "GenericMessageLegacy";
  }

  @Override
  public String getDescription() {
    return getName();
  }

  @Override
  public int execute(
      int callerId,
      int stepIndex,
      EcuDataHandler dataSource,
      ScratchPad scratchPad,
      ArrayList<Object> blockGroup) {

    return runCycle(callerId, stepIndex, dataSource, blockGroup);
  }

  @Override
  protected void onStart() {
    String message = "";

    // Arguments: index 0 flags, index 1 timeout in milliseconds, index 2 message type, index 3
    // first line index and index 4 the text fields.
    displayData = (ValueSet) args;
    messageFields = (ArrayValue) displayData.values.get(4);
    flags = ((IntValue) displayData.values.get(0)).value;
    startIndex = ((ByteValue) displayData.values.get(3)).value;
    timeoutMs = ((IntValue) displayData.values.get(1)).value;
    flags = ((IntValue) displayData.values.get(0)).value;

    if ((flags & FunctionConstants.FLAG_BIT_10) > 0) {
      String messageType = ((StringValue) displayData.values.get(2)).value;
      handler.setOption(messageType);
    } else {
      handler.setOption("");
    }

    // The fields from startIndex on are the message's lines, a row each.
    if ((messageFields.items.size() - startIndex) > 0) {
      // With 5 fields and startIndex 2, fields 2 to 4 become rows 0 to 2; when startIndex is at or
      // past the field count, the list keeps its previous rows.
      String[] elements = new String[messageFields.items.size() - startIndex];

      for (int i = startIndex; i < messageFields.items.size(); i++) {
        message = ((StringValue) messageFields.items.get(i)).value;
        elements[i - startIndex] = message;
      }
      ((ListComponent) messageView).setItemsAt(elements, -1);
    }

    applyMaskBits();
  }

  /**
   * Each of the two calls sends one of two navigation values to the handler, chosen by flag bit 19
   * and flag bit 20 respectively.
   */
  protected void applyMaskBits() {
    if ((flags & MASK_B) > 0) {
      handler.setNavigationMode(131072);
    } else {
      handler.setNavigationMode(196608);
    }

    if ((flags & MASK_C) > 0) {
      handler.setNavigationMode(131076);
    } else {
      handler.setNavigationMode(196612);
    }
  }

  @Override
  protected void resolveModule() {

    boolean timeOff = true;

    // Only messages with bit 0 set wait here; the others return straight after the display cycle.
    if ((flags & FLAG_REQUIRED) > 0) {

      // Bit 2 (MODE_MULTI) enables the timeout; without it the loop ends only when a status key
      // sets errorCode.
      timeOff = (flags & MODE_MULTI) == MODE_MULTI ? true : false;

      // The deadline is fixed once; with timeoutMs 3000 the result becomes 1000 after about 3
      // seconds, checked every 100 ms.
      long overallStart = System.currentTimeMillis() + timeoutMs;

      while (errorCode == 0) {
        handleStatus();

        if (timeOff == true && System.currentTimeMillis() > overallStart) {
          errorCode = 1000;
        } else {
          try {
            Thread.sleep(100);
          } catch (InterruptedException e) {
          }
        }
      }
    }
  }

  @Override
  public EcuTask create(int callerId, int stepIndex, EcuDataHandler dataSource,
      ScratchPad scratchPad, ArrayList<Object> blockGroup) {
    // Reuses the instance stored in slot 10 of the scratch pad at blockGroup index 1, so later
    // steps share one screen and component.
    GenericMessageLegacy instance = (GenericMessageLegacy) ((ScratchPad) blockGroup.get(1))
        .getState(10);
    if (instance == null) {
      instance = new GenericMessageLegacy(callerId, stepIndex, dataSource,
          scratchPad, blockGroup);
    }
    return instance;
  }
}
