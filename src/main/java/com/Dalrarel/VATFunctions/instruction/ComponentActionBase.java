package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.app.component.KeyEventQueue;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.core.api.ApiHandler;

import java.util.ArrayList;

/**
 * The base class for instructions that primarily get information from a component and use it later
 * 
 **/
public abstract class ComponentActionBase extends BaseFunction implements ScreenConstants, ApiHandler, EcuDataHandler, EcuTask, StatusSource
	{

	/**
	 * Handle acquired from the history of the active layout.
	 */
	private KeyEventQueue componentHandle = null;

	/**
	 * Provides the active layout.
	 */
	protected LayoutCollection buttonManager;

	/** The layout that was active when this instruction was executed */
	private LayoutPanel layout = null;

	/** The index of the component in the current layout */
	private int componentIndex;

	private long lastTickTime = 0;

	protected boolean throttled = false;

	/**
	 * Constructor.
	 * 
	 */
	public ComponentActionBase()
		{
		}

	/**
	 * Constructor.
	 * 
	 */
	public ComponentActionBase(int type, int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		super(mode, row, current, state, parms);
		// Stores this instance in the scratchpad slot so create returns it and not a new instance.
		state.addState(this, getSlot());
		componentIndex = type;
		buttonManager = (LayoutCollection) scratchPad.getState(28);
		outputSet.addCleanup(this);
		}

	protected abstract int getSlot();

	protected abstract ComponentActionBase createInstance(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms);

	/*
	 * Reuses the instance kept in the scratchpad, if any.
	 */
	@Override
	public EcuTask create(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		// Reuses the stored instance, so the handle and throttle time persist across runs.
		ComponentActionBase ins = (ComponentActionBase) state.getState(getSlot());
		if (ins == null)
			{
			ins = createInstance(mode, row, current, state, parms);
			}
		return ins;
		}

	@Override
	public int execute(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		LayoutPanel ct = buttonManager.getActiveLayout();
		if (ct == null)
			{
			return 0;
			}
		// When the active layout changes, the handle on the old layout must be released before a
		// new one is acquired.
		if (layout != ct)
			{
			// A new layout is active, so release the handle on the old one
			if (layout != null && componentHandle != null)
				{
				layout.history.removeSlot(componentIndex, componentHandle);
				componentHandle = null;
				}
			layout = ct;
			}
		// Get a button handle for the active layout
		if (componentHandle == null)
			{
			componentHandle = layout.history.getSlot(componentIndex);
			}

		// Read button presses
		if (throttled)
			{
			// Keeps the returned time so the next call measures its interval from this read.
			lastTickTime = RateLimiter.waitMinimumInterval(identity, lastTickTime);
			}
		KeyPress entry = layout.history.pollKey(componentIndex, componentHandle);
		if (entry != null)
			{
			// If the user has pressed a button, return the corresponding button ID
			return entry.keyCode;
			}
		return 0;
		}

	@Override
	public String getDescription()
		{
		return getName();
		}

	@Override
	public boolean isComplete()
		{
		return false;
		}

	@Override
	public int getState()
		{
		// If we have a key event handle for the last layout that we touched,
		// make sure to release it
		if (layout != null && componentHandle != null)
			{
			layout.history.removeSlot(componentIndex, componentHandle);
			componentHandle = null;
			}
		return 0;
		}
	}
