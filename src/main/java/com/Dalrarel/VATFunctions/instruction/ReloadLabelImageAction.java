/*
 * Makes a TextLabel reload by reassigning its string 1 on the JavaFX application thread, while the
 * calling thread polls until that update has run. A missing component returns 1 and a component
 * that is not a TextLabel returns 2. The labelUpdated field is the only link between execute and
 * LabelUpdateTask, which sets it on the FX thread.
 */
package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.controls.widgets.TextLabel;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import javafx.application.Platform;

public class ReloadLabelImageAction extends ComponentInstruction implements EcuTask
	{

	/**
	 * Set to false by execute before queueing the update and set to true by LabelUpdateTask once
	 * the reassignment has run.
	 */
	boolean labelUpdated;

	public ReloadLabelImageAction()
		{
		}

	public ReloadLabelImageAction(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		super(mode, row, current, state, parms);
		ValueSet listOfParms = (ValueSet) current;
		loadComponent(listOfParms, 0, 1, 2, -1);
		}

	@Override
	public int execute(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		if (component == null)
			{
			ValueSet listOfParameters = (ValueSet) current;
			loadComponent(listOfParameters, 0, 1, 2, -1);
			if (component != null) { index = 0; }
			}

		if (index != 0) { return index; }

		if (component == null)
			{

			return 1;
			}
		if (component instanceof TextLabel == false)
			return 2;

		// you must do this on the application thread
		// it can cause runtime javafx exceptions
		this.labelUpdated = false;
		// Because the flag is reset just before this call, a true value left over from an earlier
		// run cannot end the wait early.
		Platform.runLater(new LabelUpdateTask(this));

		// wait for the label update, giving up after 1.5 seconds
		int count = 0;
		while (this.labelUpdated == false)
			{
			// The limit works out to 1.5 × (1000 / 100) = 15, so the loop breaks once count
			// reaches 16, after sixteen 100 ms sleeps, about 1.6 s.
			if (count > 1.50 * (float) (1000.0 / 100.0)) // NUMBER OF SECONDS WE WANT TO WAIT FOR THE ROUND TRIP (NOT BLOCK)
				{
				logger.logError(mode, row, "waited 1.5 seconds for label to update, can't wait longer, update may not occur");
				break;
				}
			try
				{
				Thread.sleep(100);
				}
			catch (InterruptedException e)
				{
				// An interrupt only prints the trace; the pass still counts toward the limit and
				// the wait goes on.
				e.printStackTrace();
				}
			count++;
			}

		// A timeout returns 0 as well; it is reported only through the logged error.
		return 0;
		}

	@Override
	public EcuTask create(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		return new ReloadLabelImageAction(mode, row, current, state, parms);
		}

	@Override
	public String getDescription()
		{
		return "ReloadLabelImage";
		}
	}
