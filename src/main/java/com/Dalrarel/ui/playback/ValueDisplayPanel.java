/*
 * Shows the range of one item's recent samples in a main panel holding a top row (high-value label
 * and lock icon), a bottom row (low-value label and units) and a PID renderer, all built in onLoad
 * from the component factory. onRebuild and the first getKind call scan the samples from
 * pidValue.readPrevious for their minimum and maximum and write them through pidObject.formatRead
 * into the labels. onRebuild also shows the lock icon from the item's alarm flag. setNumber and
 * setString store indexed settings and forward them to the children, so they depend on onLoad
 * having built those children, as do the style, layout and Swing/JavaFX accessors.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.app.component.control.ItemRenderer;

import javafx.scene.Node;

import javax.swing.JComponent;

public class ValueDisplayPanel extends LayoutComponent
{

	public static final int LOW_ROW			= 0;
	public static final int MID_ROW			= 1;
	public static final int HIGH_ROW		= 2;
	public static final int ALARM_ROW		= 3;
	public static final int UNITS_ROW		= 4;

	/**
	 * Default texts; textValues[3] and textValues[4] become the prefixes of the high and low
	 * labels in onRebuild and getKind.
	 */
	public static final String [] labelNames =
	{
		"Not Specified",
		"Not Specified",
		"Not Specified",
		"High",
		""
	};

	public static final int [] labelFlags =
	{
		0,
		0,
		0,
		1,
		1
	};

	public static final int STATE_NONE  = 0;
	public static final int STATE_LOW   = 1;
	public static final int STATE_HIGH  = 2;
	public static final int STATE_ALARM = 3;

	public static final double [] labelLimits =
	{
		2,
		0,
		1,
		-1
	};

	public PidGraphPanel detailsPanel = null;

	protected LayoutComponent mainPanel;
	LayoutComponent topPanel;
	LayoutComponent highValueLabel;
	LayoutComponent lowValueLabel;
	LayoutComponent unitsLabel;
	LayoutComponent lockedLabel;
	LayoutComponent pidControl;

	/**
	 * Makes getKind do its work only once; nothing shown resets it, so later calls return 1
	 * immediately.
	 */
	boolean refreshed = false;

	private static final String lockIconFile = "btnIconDataDisplay_Lock.gif";


	public ValueDisplayPanel()
	{
	}

	public
	ValueDisplayPanel(
		ComponentDescriptor desc,
		ScratchPad scratch
		)
	{
		// Builds the panel with no item; pidObject stays null until set elsewhere.
		this(desc,scratch,null);
	}

	public
	ValueDisplayPanel(
		ComponentDescriptor desc,
		ScratchPad scratch,
		ConversionItem item)
	{
		super(desc,scratch);
		// The static arrays are assigned by reference, so a write through these fields would reach
		// every instance.
		this.defaultTextValues = labelNames;
		this.intValues = labelFlags;
		this.defaultValues = labelLimits;
		this.pidObject = item;
	}


	@Override
	public void onActivate()
	{
		// With pidObject and pidValue cleared, onRebuild and getKind skip all label updates until
		// new ones are set.
		pidObject = null;
		detailsPanel = null;
		cachedData = null;
		pidValue = null;
	}

	@Override
	public void updateStyleFor(LayoutComponent style)
	{
		super.updateStyleFor(style);
		// Children are restyled with null after the panel's own style; this needs onLoad to have
		// run.
		highValueLabel.updateStyleFor((LayoutComponent) null);
		lockedLabel.updateStyleFor((LayoutComponent) null);
		lowValueLabel.updateStyleFor((LayoutComponent) null);
		unitsLabel.updateStyleFor((LayoutComponent) null);
		pidControl.updateStyleFor((LayoutComponent) null);
	}

	@Override
	protected void onLoad()
	{
		mainPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
		mainPanel.state.layoutType = 1;
		mainPanel.state.name = state.name+"_MainPanel";
		mainPanel.attachTo(this);
		mainPanel.setNumber(0, 2);
		onPreLayout();
		// Now create the top panel to hold the high value and locked labels
		topPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
		topPanel.state.setCode(2);
		topPanel.state.setHeight(40);// This has a fixed height for the top and bottom row
		topPanel.state.heightPolicy = 1;
		topPanel.state.columns = 1;
		topPanel.state.rows = 2;
		topPanel.state.layoutType = 2;
		topPanel.state.setFlags(1);
		topPanel.state.name = state.name+"_TopPanel";
		topPanel.attachTo(mainPanel);
		highValueLabel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		highValueLabel.state.column = 1;
		highValueLabel.state.row = 1;
		highValueLabel.state.name = state.name+"_HighValueLabel";
		highValueLabel.attachTo(topPanel);
		highValueLabel.setNumber(0, 2);
		highValueLabel.setNumber(2, 0);
		lockedLabel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		lockedLabel.state.column = 1;
		lockedLabel.state.row = 2;
		lockedLabel.state.name = state.name+"_LockedLabel";
		lockedLabel.attachTo(topPanel);
		lockedLabel.setNumber(0, 4);
		lockedLabel.setNumber(2, 0);
		// The lock icon starts visible; setLocked and setNumber index 2 change that later.
		lockedLabel.setString(1, lockIconFile);
		lockedLabel.setVisibility(true);
		// Now create the bottom panel to hold the units and low value
		LayoutComponent bottomPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
		bottomPanel.state.setCode(2);
		bottomPanel.state.setHeight(40);// This has a fixed height for the top and bottom row
		bottomPanel.state.heightPolicy = 1;
		bottomPanel.state.columns = 1;
		bottomPanel.state.rows = 2;
		bottomPanel.state.layoutType = 2;
		// Differs from the top panel only in flags 2 instead of 1 and in its name.
		bottomPanel.state.setFlags(2);
		bottomPanel.state.name = state.name+"_BottomPanel";
		bottomPanel.attachTo(mainPanel);
		lowValueLabel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		lowValueLabel.state.column = 1;
		lowValueLabel.state.row = 1;
		lowValueLabel.state.name = state.name+"_LowValueLabel";
		lowValueLabel.attachTo(bottomPanel);
		lowValueLabel.setNumber(0, 2);
		lowValueLabel.setNumber(2, 0);
		unitsLabel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		// OR keeps the label's other flag bits while adding 0x100.
		unitsLabel.state.flags = unitsLabel.state.flags | 0x100;
		unitsLabel.state.column = 1;
		unitsLabel.state.row = 2;
		unitsLabel.state.name = state.name+"_UnitsLabel";
		unitsLabel.attachTo(bottomPanel);
		unitsLabel.setNumber(0, 4);
		unitsLabel.setNumber(2, 0);
		// Now create the PID control
		pidControl = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 120), scratchPad);
		((ItemRenderer)pidControl).render(pidObject,0);
		// values[1] above zero replaces the control's flags with 2 rather than adding a bit, and
		// values[1] is also passed on as number 3.
		if (this.values[1] > 0)
			pidControl.state.flags = 2;
		pidControl.state.column = 1;
		pidControl.state.x = 2;
		pidControl.state.y = 22;
		pidControl.state.width = 96;
		pidControl.state.height = 56;
		pidControl.state.name = state.name+"_Pid";
		pidControl.attachTo(mainPanel);
		pidControl.setNumber(3, values[1]);
		// Mode 1 attaches JavaFX listeners to the children; any other mode attaches Swing
		// listeners, plus one call with null.
		if (ComponentFactory.mode == 1)
		{
			addFxListeners(highValueLabel.getFxNode());
			addFxListeners(lowValueLabel.getFxNode());
			addFxListeners(unitsLabel.getFxNode());
			addFxListeners(pidControl.getFxNode());
		}
		else
		{
			addMouseListeners(highValueLabel.getSwingComponent());
			addMouseListeners(lowValueLabel.getSwingComponent());
			addMouseListeners(unitsLabel.getSwingComponent());
			addMouseListeners(pidControl.getSwingComponent());
			addMouseListeners(null);
		}
	}

	@Override
	public void onRebuild()
	{
		// If readPrevious returns null the method stops after updating only the units. An empty
		// sample array leaves min and max at 0. Whenever pidValue is set, pidObject must be too,
		// since the units are read from it.
		if (pidObject != null)
			unitsLabel.setString(0, pidObject.getReadText());

		double maxValue = 0;
		double minValue = 0;
		if (pidValue != null)
		{
			Sample [] samples = pidValue.readPrevious();
			if (samples == null)
				return;
			for (int ii=0; ii<samples.length; ii++)
			{
				double value = samples[ii].value;
				if (ii == 0)
					maxValue = minValue = value;
				else
				{
					if (value > maxValue)
						maxValue = value;
					if (value < minValue)
						minValue = value;
				}
			}
			unitsLabel.setString(0, pidObject.getReadText());
		}
		if (pidObject != null)
		{
			// With textValues[3] set to "High" and a max of 7, the label reads "High:  " followed
			// by formatRead(7).
			highValueLabel.setString(0, this.textValues[3]+":  "+pidObject.formatRead(maxValue));
			lowValueLabel.setString(0, this.textValues[4]+":  "+pidObject.formatRead(minValue));
			// The lock icon tracks the item's alarm flag, subject to the values[2] check in
			// setLocked.
			this.setLocked(pidObject.alarmed);
		}
	}
	
	/**
	 * Repeats onRebuild's label update on the first call only, without setLocked. If that call
	 * finds readPrevious null it returns 0, but refreshed is already true, so no later call
	 * retries.
	 */
	@Override
	public int getKind()
	{
		if (refreshed)
			return 1;
		refreshed = true;

		if (pidObject != null)
			unitsLabel.setString(0, pidObject.getReadText());

		double maxValue = 0;
		double minValue = 0;
		if (pidValue != null)
		{
			Sample [] samples = pidValue.readPrevious();
			if (samples == null)
				return 0;
			for (int ii=0; ii<samples.length; ii++)
			{
				double value = samples[ii].value;
				if (ii == 0)
					maxValue = minValue = value;
				else
				{
					if (value > maxValue)
						maxValue = value;
					if (value < minValue)
						minValue = value;
				}
			}
			unitsLabel.setString(0, pidObject.getReadText());
		}
		if (pidObject != null)
		{
			highValueLabel.setString(0, this.textValues[3]+":  "+pidObject.formatRead(maxValue));
			lowValueLabel.setString(0, this.textValues[4]+":  "+pidObject.formatRead(minValue));
		}
		return 1;
	}

	/**
	 * The state is kept in dirty even when values[2] is zero and the icon is left unchanged.
	 */
	public void setLocked(boolean value)
	{
		this.dirty = value;
		if (this.values[2] > 0)
			lockedLabel.setVisibility(dirty);
	}

	@Override
	public void setNumber(int index, double value)
	{
		// The value is stored first; other indexes are only stored.
		this.values[index] = value;

		if (index == 0)
		{
			// Proxy to the top level container
			mainPanel.setNumber(0, value);
		}
		else if (index == 1)
		{
			// Sets or clears bit 0 of mode: mode 6 becomes 7 for a positive value and stays 6 for
			// zero.
			if (value > 0)
				mode = mode| 1;
			else
				mode = mode& ~1;
		}
		else
		if (index == 2)
			lockedLabel.setVisibility(value > 0);
	}

	@Override
	public void setString(int index, String value)
	{
		// Index 0 goes to string 3 of the three labels. Index 2 goes to string 4 of those labels
		// and the lock, string 0 of the top panel and string 2 of the PID control. Index 1 goes to
		// the PID control's string 1. The bottom panel is a local in onLoad, so it receives none
		// of these.
		this.textValues[index] = value;

		if (index == 0)
		{
			highValueLabel.setString(3, value);
			lowValueLabel.setString(3, value);
			unitsLabel.setString(3, value);
		}
		else
		if (index == 2)
		{
			highValueLabel.setString(4, value);
			lowValueLabel.setString(4, value);
			unitsLabel.setString(4, value);
			this.lockedLabel.setString(4, value);
			topPanel.setString(0, value);
			pidControl.setString(2, value);
		}
		else
		if (index == 1)
		{
			pidControl.setString(1, value);
		}
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad2)
	{
		return new ValueDisplayPanel(desc,pad2);
	}

	@Override
	public JComponent getSwingComponent()
	{
		// Hosts embed the main panel in place of this component, so onLoad must have run.
		return mainPanel.getSwingComponent();
	}

	@Override
	public Node getFxNode()
	{
		return mainPanel.getFxNode();
	}

	@Override
	public OptionMenu buildProperties( ScratchPad scratch, int whence )
	{
		// This type of Value Display does not have properties.
		return null;
	}

	@Override
	public void onPreLayout()
	{
		if (pidControl == null)
			return; // onLoad calls this before the labels and PID control are made
		highValueLabel.onPreLayout();
		lowValueLabel.onPreLayout();
		unitsLabel.onPreLayout();
		pidControl.onPreLayout();
	}

	@Override
	public String toString()
	{
		// Falls back to the default text when no item is set.
		if (pidObject != null)
			return pidObject.pidName;
		return super.toString();
	}

	public ConversionItem getItem()
	{
		return pidObject;
	}
}
