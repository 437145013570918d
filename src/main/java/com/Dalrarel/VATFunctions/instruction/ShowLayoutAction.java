/*
 * Makes a named layout visible and clears its key history. The constructor reads a byte of flags
 * from parameter 0 and the layout name from parameter 1, then registers the instance with the
 * output set's cleanup list. execute looks the layout up by name once and caches it; if the layout
 * cannot be found it logs the problem and returns 456. getState sets the cached layout's panel
 * mode to 0 and clears its history again.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.VATFunctions.setup.FxFunction;

import java.util.ArrayList;

public class ShowLayoutAction extends FxFunction implements InstructionConstants, ScreenConstants, EcuTask, StatusSource
   {

	// *******************Constants*************************************************************
   private static final int FLAG_ONE = 1;
   
   // *******************Class Members*********************************************************
	private LayoutPanel layout = null;
	/**
	 * The name is resolved through the data session on the first execute and not read again once a
	 * layout is cached.
	 */
	private String layoutName;
	
	// *******************Methods****************************************************************
   public ShowLayoutAction()
      {
      }

   public ShowLayoutAction(int mode, int index, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
      {
      super(mode, index, current, state, parms);
      ValueSet listOfParms = (ValueSet) current;
      flags = ((ByteValue) listOfParms.values.get(0)).value;
      layoutName = ((StringValue) listOfParms.values.get(1)).value;
      outputSet.addCleanup(this);
      }

   @Override
   public int execute(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
      {
      if (index != 0) { return index; }

      if (layout == null)
         {
         layout = dataSession.getLayout(layoutName);
         }
      if (layout == null)
         {
         logger.logError(mode, row, "Layout : " + layoutName + "; has NOT been initialized");
         // Once index holds 456, every later execute of this instance returns it at the first
         // check and never retries the lookup.
         index = 456;
         return index;
         }
      else
         {
         if (globalSettings.isConfigEnabled(43))
            {
            // The name is printed to standard output only while config setting 43 is enabled.
            System.out.println("Show Layout: " + layout.name);
            }
         if ((flags & FLAG_ONE) > 0)
            {
            // Flag bit 1 forces setCurrentLayout even when this layout is already the active one.
            dataSession.setCurrentLayout(layout);
            }
         else
            {
            // When no layout is active, equals sees null and the layout is made current; when it
            // is already active, its display is only updated.
            if (!layout.equals(dataSession.getActiveLayout()))
               dataSession.setCurrentLayout(layout);
            else
               layout.updateDisplay();
            }
         // Runs on every successful show, so key presses queued before the show are dropped.
         layout.history.clearAll();
         }
      return 0;
      }

   @Override
   public EcuTask create(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
      {
      return new ShowLayoutAction(mode, row, current, state, parms);
      }

   @Override
   public String getDescription()
      {
      return "InstShowLayout";
      }

   @Override
   public int getState()
      {
      if (layout != null)
         {
         // Does nothing if execute never cached a layout.
         layout.setPanelMode(0);
         layout.history.clearAll();
         }
      return 0;
      }

   @Override
   public boolean isActive()
      {
      return true;
      }
   }
