/*
 * A base layout component for one Sequence: it shows a read label and a command label, may add
 * up/down buttons, and leaves the value control to subclasses. The constructor stores the
 * sequence, and when that sequence has a request message it sets pidObject from it and calls
 * createPidValue. onLoad builds mainPanel, and subclasses attach labels and controls to it.
 * onLayoutChange notices a new sequence, runs the onModuleChanged hook, then reset. Repeated
 * getKind calls refresh the command label, take the first sample from pidValue, and route it
 * through onRebuild to the onReadValue or onCommandValue hook. A button press logs a KeyPress and
 * disables the buttons until something re-enables them.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.VATFunctions.VCI.instructions3.EpidConstants;
import com.Dalrarel.VATFunctions.VCI.instructions3.Sequence;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.controls.SequenceControl;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;

import javax.swing.JComponent;

public abstract class AbstractOscControl extends LayoutComponent implements EpidConstants, SequenceControl
{
	/**Remove the Read label from the display*/
	public static final int FLAG_BIT_1 = 1;
	/**Remove the Command label from the display*/
	public static final int FLAG_BIT_2 = 2;
	/**Re-enable the buttons once the read value matches the commanded value*/
	public static final int FLAG_BIT_4 = 4;

	/** Use percentage values for the command feedback */
	public static final int FLAG_BIT_8 = 8;

	/** Select radio choices by name and ignore a repeated selection of the same choice */
	public static final int FLAG_BIT_16 = 16;
	public static final int FLAG_BIT_32 = 32;

	private static final String ICON_BASE_NAME = "iconOSCControlButton";

	/**
	 * Indexes into values; reapplyParams reads entries 0 to 2 and sends each to setNumber under
	 * the PROPERTY_ID with the same number.
	 */
	public static final int PARAM_INDEX_0 = 0;
	public static final int PARAM_INDEX_1 = 1;
	public static final int PARAM_INDEX_2 = 2;
	public static final int PARAM_INDEX_3 = 3;
	public static final int PARAM_INDEX_4 = 4;
	public static final int PARAM_INDEX_5 = 5;
	public static final int PARAM_INDEX_6 = 6;
	public static final int PARAM_INDEX_7 = 7;

	/**
	 * The constructor assigns this array by reference to defaultValues, so every instance shares
	 * it. Entries 0 to 2 line up with the setNumber indexes that size slider0, slider1 and
	 * slider2.
	 */
	public static final double[] DEFAULT_DOUBLE_VALUES = {
		100d, 50d, 200d,
		0, 0, 0, 0, 0 };

	/**
	 * Slot numbers used both for this control's textValues and values and for the property setters
	 * of its child components; the same number can mean different things on different components.
	 */
	public static final int PROPERTY_ID_0 = 0;
	public static final int PROPERTY_ID_1 = 1;
	public static final int PROPERTY_ID_2 = 2;
	public static final int PROPERTY_ID_3 = 3;
	public static final int PROPERTY_ID_4 = 4;
	public static final int PROPERTY_ID_5 = 5;
	public static final int PROPERTY_ID_6 = 6;
	public static final int PROPERTY_ID_7 = 7;
	public static final int PROPERTY_ID_8 = 8;
	public static final int PROPERTY_ID_9 = 9;

	/**
	 * Ten entries, one for each PROPERTY_ID from 0 to 9, assigned by reference to
	 * defaultTextValues.
	 */
	public static final String[] DEFAULT_STRING_VALUES = {
		"Not Specified",
		"Not Specified",
		"Not Specified",
		"Not Specified",
		"Not Specified",
		"Not Specified",
		"Not Specified",
		"Not Specified",
		"Not Specified",
		"Not Specified"};

	/**
	 * Assigned by reference to intValues, so writes through intValues reach every instance built
	 * with the three-argument constructor.
	 */
	public static final int[] DEFAULT_INT_VALUES = {0,0,0,0,0,0,0,0,0,0};

	public AbstractOscControl()
	{

	}

	/**
	 * Delegates with a null sequence, so no pidObject is set up until a later constructor or
	 * setModule provides one.
	 */
	public AbstractOscControl(ComponentDescriptor lc,  ScratchPad note  )
	{
		this( lc, note, null );
	}


	/**
	 * module is the sequence most recently assigned. lastModule is the one onLayoutChange last
	 * accepted, and the read and command paths read from lastModule.
	 */
	protected Sequence module = null;

	protected Sequence lastModule = null;

	protected LayoutComponent mainPanel = null;

	protected LayoutComponent slider0 = null;
	protected LayoutComponent slider1 = null;
	protected LayoutComponent slider2 = null;

	protected LayoutComponent readLabel = null;
	protected LayoutComponent commandLabel = null;
	protected LayoutComponent upButton = null;
	protected LayoutComponent downButton = null;
	/**
	 * Latest sample taken from pidValue in getKind; reset clears it.
	 */
	protected Sample pendingItem = null;

	/**
	 * Set by the subclasses' setButtonsEnabled. getKind checks it together with FLAG_BIT_4 to
	 * decide whether to re-enable the buttons.
	 */
	protected boolean buttonsEnabled = true;

	private String readPrefix;
	private String commandPrefix;
	private String uncommandedTag;

	public AbstractOscControl(ComponentDescriptor lc, ScratchPad note, Sequence item  )
	{
		super( lc, note );
		module = item;

		defaultValues = DEFAULT_DOUBLE_VALUES;
		defaultTextValues = DEFAULT_STRING_VALUES;
		intValues = DEFAULT_INT_VALUES;

		// The prefixes end with a space and the tag starts with one, so text appended to them
		// reads with a gap, as in commandPrefix + uncommandedTag.
		readPrefix = imageRef.translate("sStringOSCReadValue") + " ";
		commandPrefix = imageRef.translate("sStringOSCCommandValue") + " ";
		uncommandedTag = " " + imageRef.translate("sStringTagOSCUncommanded");

		if( item != null )
		{
			// pidObject and the value stream are set up only when the sequence carries a request
			// message; getKind checks that pidValue is not null before it reads.
			if( item.getRequestMessage() != null )
			{
				pidObject = item.getRequestMessage();
				createPidValue();
			}
		}
	}

	/**
	 * Only stores the sequence. The display catches up on the next onLayoutChange, which compares
	 * module with lastModule.
	 */
	@Override
	public void setModule(Sequence module)
	{
		this.module = module;
	}

	/**
	 * Each entry's PROPERTY_ID matches a branch in setString: 0 is the caption font, 1 the
	 * background colour, 4 the read label font, 5 the command label font and 9 the button
	 * background colour.
	 */
	protected void addPropertyDefaults(OptionMenu options)
	{
		//Appearance settings
		options.addSortName(2, PROPERTY_ID_0, "Caption Font");
		options.addSortable(0, PROPERTY_ID_1, "Background Color");
		options.addSortName(0, PROPERTY_ID_4, "Read Label Font");
		options.addSortName(0, PROPERTY_ID_5, "Read Command Font");
		options.addSortable(0, PROPERTY_ID_9, "System Button Background Color");
		options.addYesNo("Zoomable Labels", PROPERTY_ID_3);

		options.addYesNo("Zoomable Title", PROPERTY_ID_7);
	}

	/**
	 * Puts the up button in row 1 and the down button in row 2 of parent, both in column 1. Their
	 * handlers call sendCommand with 0 and 1. Call this before setString(PROPERTY_ID_9) if the
	 * buttons should get the colour, because that branch skips null buttons.
	 */
	protected void addUpDownButtons(LayoutComponent parent)
	{
		upButton = componentFactory.componentFactory.createChild( new ComponentDescriptor( 0 , 91 ), scratchPad  );
		upButton.state.row = 1;
		upButton.state.column = 1;
		upButton.state.flags = 2;
		upButton.state.name = state.name + "_UpButton";
		upButton.attachTo( parent );
		upButton.updateStyleFor( null );
		upButton.setString( PROPERTY_ID_2, ICON_BASE_NAME + "Up.gif" );
		upButton.eventHandler = new UpButtonHandler( this );

		downButton = componentFactory.componentFactory.createChild( new ComponentDescriptor( 0 , 91 ), scratchPad  );
		downButton.state.row = 2;
		downButton.state.column = 1;
		downButton.state.flags = 2;
		downButton.state.name = state.name + "_DownButton";
		downButton.attachTo( parent );
		downButton.updateStyleFor( null );
		downButton.setString( PROPERTY_ID_2, ICON_BASE_NAME + "Down.gif" );
		downButton.eventHandler = new DownButtonHandler( this );
	}

	/**
	 * Both labels are always created; FLAG_BIT_1 and FLAG_BIT_2 only hide them. This keeps
	 * setString, setNumber and reset working, since those use the labels without null checks. This
	 * must run before any of those methods.
	 */
	protected void createLabels( LayoutComponent parent )
	{
		readLabel =  componentFactory.componentFactory.createChild( new ComponentDescriptor( 0 , 0 ), scratchPad  );
		readLabel.state.row = 1;
		readLabel.state.column = 1;
		readLabel.state.name = state.name + "_ReadLabel";
		readLabel.attachTo( parent );
		readLabel.updateStyleFor( null );
		readLabel.setNumber( 2, 0 );
		readLabel.setNumber( 1, 3 );

		if( ( state.flags & FLAG_BIT_1 ) > 0 )
		{
			readLabel.setVisibility( false );
		}

		commandLabel =  componentFactory.componentFactory.createChild( new ComponentDescriptor( 0 , 0 ), scratchPad  );
		commandLabel.state.row = 2;
		commandLabel.state.column = 1;
		commandLabel.state.name = state.name + "_CommandLabel";
		commandLabel.attachTo( parent );
		commandLabel.updateStyleFor( null );
		commandLabel.setNumber( 2, 0 );
		commandLabel.setNumber( 1, 1 );

		if( ( state.flags & FLAG_BIT_2 ) > 0 )
		{
			commandLabel.setVisibility( false );
		}
	}

	/**
	 * Direction 0 logs KeyPress code 2 and any other value logs code 3, both under history key 7.
	 * The buttons then stay disabled until enableButtons is called or getKind sees the read value
	 * match the commanded one.
	 */
	protected void sendCommand( int direction )
	{
		if( direction == 0 )
		{
			state.structure.history.addKey(7, new KeyPress( state, 2 ) );
		}
		else
		{
			state.structure.history.addKey(7, new KeyPress( state, 3 ) );
		}
		setButtonsEnabled(false);
	}

	/**
	 * The value is always stored in textValues, then forwarded by index. For example,
	 * PROPERTY_ID_1 (background colour) goes to slot 0 of mainPanel and slot 4 of both labels.
	 * This needs onLoad and createLabels to have run first.
	 */
	@Override
	public void setString( int index, String value )
	{
		textValues[index] = value;

		if( index == PROPERTY_ID_0 )
		{
			mainPanel.setString( PROPERTY_ID_2, value );
		}
		else if( index == PROPERTY_ID_1 )
		{
			mainPanel.setString( PROPERTY_ID_0, value );
			readLabel.setString( PROPERTY_ID_4, value );
			commandLabel.setString( PROPERTY_ID_4, value );
		}
		else if( index == PROPERTY_ID_4 )
		{
			readLabel.setString( PROPERTY_ID_3, value );
		}
		else if( index == PROPERTY_ID_5 )
		{
			commandLabel.setString( PROPERTY_ID_3, value );
		}
		else if( index == PROPERTY_ID_9 )
		{
			if( upButton != null )
			{
				upButton.setString( PROPERTY_ID_6, value );
			}
			if( downButton != null )
			{
				downButton.setString( PROPERTY_ID_6, value );
			}
		}
	}

	/**
	 * getSwingComponent and getFxNode delegate to mainPanel, so neither works before onLoad has
	 * run.
	 */
	@Override
	protected void onLoad()
	{
		mainPanel =  componentFactory.componentFactory.createChild( new ComponentDescriptor( 0 , 1 ), scratchPad  );
		mainPanel.state.layoutType = 1;
		mainPanel.state.name = state.name + "_MainPanel";
		mainPanel.attachTo( this );
		mainPanel.setNumber( 0, 1 );
	}

	/**
	 * The value is stored even when the target slider is still null. reapplyParams can then apply
	 * it once the slider exists. Example: setNumber(2, 150.7) sets slider2 width to 150.7,
	 * intWidth to 150 and a maximum size of 150.7 by 10000.
	 */
	@Override
	public void setNumber( int index, double value )
	{
		values[index] = value;
		if( index == PROPERTY_ID_0 && slider0 != null )
		{
			slider0.state.height = value;
			slider0.state.intHeight = (int) value;
			slider0.applyBounds();
		}
		else if( index == PROPERTY_ID_1 && slider1 != null )
		{
			slider1.state.height = value;
			slider1.state.intHeight = (int) value;
			slider1.applyBounds();
		}
		else if( index == PROPERTY_ID_2 && slider2 != null )
		{
			slider2.state.width = value;
			slider2.state.intWidth = (int) value;
			slider2.applyBounds();

			setMaxSize( slider2, value, 10000 );
		}
		else if( index == PROPERTY_ID_3 )
		{
			readLabel.setNumber( PROPERTY_ID_3, value );
			commandLabel.setNumber( PROPERTY_ID_3, value );
		}
		else if( index == PROPERTY_ID_7 )
		{
			mainPanel.setNumber( PROPERTY_ID_2, value );
		}
	}

	/**
	 * Called after the subclass has created its sliders, so that sizes stored earlier actually
	 * reach them.
	 */
	protected void reapplyParams()
	{
		setNumber( PROPERTY_ID_0, values[PARAM_INDEX_0] );
		setNumber( PROPERTY_ID_1, values[PARAM_INDEX_1] );
		setNumber( PROPERTY_ID_2, values[PARAM_INDEX_2] );
	}

	@Override
	public JComponent getSwingComponent()
	{
		return mainPanel.getSwingComponent();
	}

	@Override
	public Node getFxNode()
	{
		return mainPanel.getFxNode();
	}

	protected void onModuleChanged()
	{
	}

	/**
	 * Does nothing while module is null. lastModule is updated before onModuleChanged runs, so the
	 * hook sees the new sequence. reset runs on every call that has a module, not only when the
	 * sequence changes.
	 */
	@Override
	public void onLayoutChange()
	{
		if( module == null )
		{
			return;
		}

		if( lastModule == null || !lastModule.equals( module ) )
		{
			lastModule = module;
			onModuleChanged();
		}

		reset();
	}

	/**
	 * Called from onRebuild when lastModule.sequenceCount is 0, and by reset with null; overrides
	 * must accept null.
	 */
	protected void onReadValue( Sample item )
	{
	}
	/**
	 * Called from onRebuild when lastModule.sequenceCount is 1, that is, after a value has been
	 * commanded.
	 */
	protected void onCommandValue( Sample item )
	{
	}

	/**
	 * The read label always gets readPrefix, then pidObject's formatted sample value, then a space
	 * and the read text. After that the sample goes to a hook chosen by lastModule.sequenceCount;
	 * any other count only updates the label.
	 */
	@Override
	public void onRebuild()
	{
		if( pendingItem != null )
		{
			String message = pidObject.formatRead( pendingItem.value ) + " " + pidObject.getReadText();

			readLabel.setString( PROPERTY_ID_0, readPrefix + message );

			if( lastModule.sequenceCount  == 0 )
			{
				onReadValue( pendingItem );
			}
			else if( lastModule.sequenceCount == 1 )
			{
				onCommandValue( pendingItem );
			}
		}
	}

	/**
	 * Acts as the polling step: with sequenceCount 1 it rewrites the command label, then consumes
	 * one sample. It returns 1 whenever pidValue exists and globalSettings.enabled is set, even if
	 * no sample was available, and 0 otherwise.
	 */
	@Override
	public int getKind()
	{
		if( lastModule.sequenceCount == 1 )
		{
			String message = "";
			if( ( state.flags & FLAG_BIT_8 ) > 0 )
			{
				// Percentage of the commanded scaleFactor across the limits. Example: low 0, high
				// 200, scaleFactor 50 gives 25; an exact 33.3 is truncated to 33 by the int cast.
				double span = ( lastModule.getHighLimit() - lastModule.getLowLimit() );

				double unit = ( lastModule.scaleFactor - lastModule.getLowLimit() );

				int pct = (int) ( 100 * unit / span );

				// %% prints a literal percent sign, giving text such as "25 %".
				message = String.format( "%d %%", pct  );
			}
			else
			{
				message = lastModule.getResponseMessage().formatWrite( lastModule.scaleFactor ) + " " +
						lastModule.getResponseMessage().getWriteText();
			}

			commandLabel.setString( PROPERTY_ID_0, commandPrefix + message );
		}

		if( pidValue != null  && globalSettings.enabled )
		{
			Sample latest = pidValue.readFirst();
			if( latest != null )
			{
				pendingItem = latest;
				onRebuild();

				// Re-enables the buttons only if they are disabled, FLAG_BIT_4 is set, and the new
				// sample's value exactly equals module.scaleFactor.
				if( ! buttonsEnabled && ( state.flags & FLAG_BIT_4 ) > 0 )
				{
					if( module.scaleFactor == pendingItem.value )
					{
						setButtonsEnabled(true);
					}
				}
			}

			return 1;
		}

		return 0;
	}

	/**
	 * Hook run by reset after the sequence has been reset and before onReadValue(null).
	 */
	protected void onReset()
	{

	}

	@Override
	public void reset()
	{
		// The up/down buttons are re-enabled unless module.type is 0 or 7; for those types their
		// enabled state is left as it is.
		if( ! ( module.type == 0 || module.type == 7  ) )
		{
			if( upButton != null ) upButton.setEnabledState(true);
			if( downButton != null ) downButton.setEnabledState(true);
		}

		selectedIndex = -1;

		// A count of 0 routes later samples to onReadValue and stops getKind from rewriting the
		// command label until a new command sets it to 1.
		module.sequenceCount = 0;
		readLabel.setString( PROPERTY_ID_0, readPrefix );
		commandLabel.setString( PROPERTY_ID_0, commandPrefix + uncommandedTag );

		// The commanded value goes back to the low limit only when the sequence has a
		// guiComponent; the parameter is updated only when that component also has a param.
		if( lastModule.guiComponent != null )
		{
			lastModule.scaleFactor = lastModule.getLowLimit();
		}

		if( lastModule.guiComponent != null && lastModule.guiComponent.param != null )
		{
			lastModule.guiComponent.param.setValue( lastModule.scaleFactor );
		}

		// The pending sample is dropped and the value stream's cursor is reset together, so
		// onRebuild cannot show a sample from before the reset.
		if( pidValue != null )
		{
			pendingItem = null;
			pidValue.resetCursor();
		}

		module.resetAll();
		onReset();
		onReadValue( null );
	}

	/**
	 * The base version neither records the state nor touches any control; subclasses override it.
	 */
	public void setButtonsEnabled(boolean enable)
	{

	}

	/**
	 * The SequenceControl entry point for re-enabling, routed through setButtonsEnabled so that
	 * subclass overrides apply.
	 */
	@Override
	public void enableButtons()
	{
		setButtonsEnabled(true);
	}

	/**
	 * -1 means no choice is selected. reset restores -1, and RadioOscControl sets and compares it.
	 */
	protected int selectedIndex = -1;
}
