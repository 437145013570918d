/*
 * A control whose value widget is a single execute button, with the read and command labels in a
 * two-column north panel above it. onLoad adds the north panel to the base main panel, then
 * creates the labels, then the control, and then reapplies the stored sizes; that order lets
 * reapplyParams find slider0. Pressing the button logs KeyPress code 4 and disables it until the
 * base class re-enables it. Subclasses can replace createControl, as RadioOscControl does.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.VATFunctions.VCI.instructions3.Sequence;

public class ExecuteOscControl extends AbstractOscControl
{

	public ExecuteOscControl()
	{

	}

	public ExecuteOscControl(ComponentDescriptor desc,  ScratchPad pad  )
	{
		this( desc, pad, null );
	}

	public ExecuteOscControl(ComponentDescriptor lc, ScratchPad note, Sequence item  )
	{
		super( lc, note, item );
		// Sets bit 2 on the descriptor after the base constructor has run; RadioOscControl's
		// constructor clears the same bit again.
		lc.flags |= 2;
	}

	protected LayoutComponent northPanel;

	private LayoutComponent executeButton;

	/**
	 * Becomes true on the first execute; this class never sets it back to false.
	 */
	public boolean executed = false;

	protected void createControl()
	{
		// The button is also stored as slider0, so base setNumber(PROPERTY_ID_0) sets its height.
		slider0 = executeButton = componentFactory.componentFactory.createChild( new ComponentDescriptor( 0 , 15 ), scratchPad  );
		executeButton.state.alignment = 2;
		executeButton.state.flags |= 2;
		executeButton.state.name = state.name + "_OSCButton";
		executeButton.attachTo( mainPanel );
		executeButton.updateStyleFor( null );
		executeButton.setString( PROPERTY_ID_0, imageRef.translate("sStringTagOSCExecute") );
		executeButton.eventHandler = new ExecuteButtonHandler( this );
	}

	/**
	 * Logs KeyPress code 4 under history key 7, then disables the button so it cannot be pressed
	 * again while the command is pending.
	 */
	final void execute()
	{
		state.structure.history.addKey(7, new KeyPress( state, 4 ) );
		setButtonsEnabled(false);
		executed = true;
	}

	@Override
	protected void onLoad()
	{
		super.onLoad();
		northPanel =  componentFactory.componentFactory.createChild( new ComponentDescriptor( 0 , 1 ), scratchPad  );
		northPanel.state.alignment = 0;
		northPanel.state.layoutType = 2;
		northPanel.state.columns = 2;
		northPanel.state.rows = 1;
		northPanel.state.name = state.name + "_NorthPanel";
		northPanel.attachTo( mainPanel );
		northPanel.updateStyleFor( null );
		northPanel.setNumber( PROPERTY_ID_0, 0 );

		createLabels( northPanel );
		createControl();
		reapplyParams();
	}

	public void setExecuteLabel( String label )
	{
		executeButton.setString( PROPERTY_ID_0, label );
	}

	/**
	 * New instances made through the factory use the two-argument constructor, so they start
	 * without a sequence.
	 */
	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
	{
		return new ExecuteOscControl( desc, pad );
	}

	protected String getCpidKey()
	{
		return "CPIDSequence";
	}

	protected void addButtonOptions(OptionMenu options)
	{
		options.addSortName(8, PROPERTY_ID_2, "ButtonFont");
		options.addSortable(8, PROPERTY_ID_3, "Button Background Color");
	}

	/**
	 * Returns null, so this control offers no properties menu of its own.
	 */
	@Override
	public OptionMenu buildProperties(ScratchPad scratchPad, int settingsType) {
		return null;
	}

	/**
	 * The background colour also goes to the north panel; everything else is handled only by the
	 * base class.
	 */
	@Override
	public void setString(int index, String value)
	{
		if( index == PROPERTY_ID_1 )
		{
			northPanel.setString( PROPERTY_ID_0, value );
		}
		super.setString(index, value);
	}

	/**
	 * Applies the stored button font (text slot 2), background colour (text slot 3) and number
	 * slot 4 to the button; these are the slots addButtonOptions registers.
	 */
	@Override
	protected void onModuleChanged()
	{
		executeButton.setString( PROPERTY_ID_4, textValues[PROPERTY_ID_2]  );
		executeButton.setString( PROPERTY_ID_6, textValues[PROPERTY_ID_3]  );
		executeButton.setNumber( PROPERTY_ID_4, values[PROPERTY_ID_4]  );
	}

	/**
	 * executeButton exists only after onLoad, so this must not be called earlier.
	 */
	@Override
	public void setButtonsEnabled(boolean enable)
	{
		buttonsEnabled = enable;
		executeButton.setEnabledState(enable);
	}
}
