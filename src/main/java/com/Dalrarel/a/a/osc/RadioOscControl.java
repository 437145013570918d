/*
 * Replaces the execute button with a radio group whose choices are the labels of the response
 * message's write value table. Picking a choice sets lastModule.scaleFactor to that entry's key,
 * marks the sequence as commanded, logs KeyPress code 1 and disables the group. Incoming samples
 * select the matching button in one of two ways. With FLAG_BIT_16 set and FLAG_BIT_1 clear, the
 * code matches names: the request's read-table text is compared with the write labels. In every
 * other case it looks the value up directly in the write table. selectedIndex links these paths:
 * it suppresses repeat picks and sets the group's mode.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.VCI.block.SortableRecord;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.SelectableComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.VATFunctions.VCI.instructions3.Sequence;

public class RadioOscControl  extends ExecuteOscControl
{
	public RadioOscControl()
	{

	}

	public RadioOscControl(ComponentDescriptor desc,  ScratchPad pad  )
	{
		this( desc, pad, null );
	}

	/**
	 * Clears bit 2, which ExecuteOscControl has just set on the descriptor. The net effect is that
	 * the bit ends up cleared even if the caller set it; for example, flags 6 become 4.
	 */
	public RadioOscControl(ComponentDescriptor lc, ScratchPad note, Sequence item  )
	{
		super( lc, note, item );
		int mask = lc.flags;

		mask &= ~2;
		lc.flags = mask;
	}

	private LayoutComponent radioGroup;

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
	{
		return new RadioOscControl( desc, pad );
	}

	@Override
	protected void createControl()
	{
		// Stored as slider0 so that base setNumber(PROPERTY_ID_0) sets the group's height.
		slider0 = radioGroup = componentFactory.componentFactory.createChild( new ComponentDescriptor( 0 , 22 ), scratchPad  );
		radioGroup.state.alignment = 2;
		radioGroup.state.flags = 9;

		if( ( state.flags & AbstractOscControl.FLAG_BIT_16 ) > 0 )
		{
			radioGroup.state.heightPolicy = 1;
		}
		else
		{
			radioGroup.state.heightPolicy = 2;
		}

		radioGroup.state.name = state.name + "_RadioButton";
		radioGroup.attachTo( mainPanel );
		radioGroup.updateStyleFor( null );
		radioGroup.eventHandler = new RadioButtonHandler( this );
	}

	@Override
	protected String getCpidKey()
	{
		return "CPIDButtons";
	}

	@Override
	protected void addButtonOptions(OptionMenu options)
	{
		options.addSortKey(8, PROPERTY_ID_2, "Button Fonts");
		options.addSortedFlag(8, PROPERTY_ID_3, "Button Background Colors");
	}

	@Override
	protected void onModuleChanged()
	{
		// All write-table labels are joined into one string that defines the buttons.
		// onRadioSelected maps a button position back through valueTable.entries using the same
		// index.
		radioGroup.setString( PROPERTY_ID_0, KeyboardUtils.joinWithSeparator( lastModule.getResponseMessage().writeSpec.valueTable.getLabels() ) );

		radioGroup.setString( PROPERTY_ID_1, textValues[PROPERTY_ID_2]  );
		radioGroup.setString( PROPERTY_ID_2, textValues[PROPERTY_ID_3]  );
		radioGroup.setNumber( PROPERTY_ID_5, values[PROPERTY_ID_4]  );
	}

	/**
	 * Null samples from reset are ignored, so the selection stays as onReset left it.
	 */
	@Override
	protected void onReadValue(Sample item)
	{
		if( item != null )
		{
			// Name matching: the sample's value, truncated to int, is turned into text through the
			// request's read table, and that text is then searched for among the write labels.
			if( ( ( state.flags & AbstractOscControl.FLAG_BIT_1 ) == 0 && ( state.flags & AbstractOscControl.FLAG_BIT_16 ) > 0 ) )
			{
				String pclRead = "";
				//Find the name that corresponds to the value
				if( lastModule.getRequestMessage() != null )
				{
					pclRead = lastModule.getRequestMessage().readSpec.valueTable.textOf( (int) pendingItem.value );
				}

				//Find the index of the name
				int pidIdx = -1;
				// Exact compareTo over every label; the last match wins. If nothing matches,
				// pidIdx stays -1 and the current selection and selectedIndex are left alone.
				for( int i = 0; lastModule.getResponseMessage() != null && i < lastModule.getResponseMessage().writeSpec.valueTable.getLabels().length; i++ )
				{
					if( lastModule.getResponseMessage().writeSpec.valueTable.getLabels()[i].compareTo( pclRead ) == 0 )
					{
						pidIdx = i;
					}
				}

				if( pidIdx > -1 )
				{
					selectedIndex = pidIdx;
					( (SelectableComponent) radioGroup ).setSelectedAt( pidIdx, true );
				}
			}
			else
			{
				// Value matching: the truncated value is looked up in the write table, and the
				// record's own index picks the button; selectedIndex is not updated on this path.
				SortableRecord rec = null;
				if( lastModule.getResponseMessage() != null )
				{
					rec = lastModule.getResponseMessage().writeSpec.valueTable.findEntry( (int) item.value )  ;
				}

				if( rec != null )
				{
					( (SelectableComponent) radioGroup ).setSelectedAt( rec.index, true );
				}
			}
		}
	}

	/**
	 * Reacts only in name-matching mode, using the same lookup as onReadValue; in value mode
	 * commanded samples change nothing here.
	 */
	@Override
	protected void onCommandValue( Sample item )
	{
		if( ( ( state.flags & AbstractOscControl.FLAG_BIT_1 ) == 0 && ( state.flags & AbstractOscControl.FLAG_BIT_16 ) > 0 ) )
		{
			String pclRead = "";
			//Find the name that corresponds to the value
			if( lastModule.getRequestMessage() != null )
			{
				pclRead = lastModule.getRequestMessage().readSpec.valueTable.textOf( (int) pendingItem.value );
			}

			//Find the index of the name
			int pidIdx = -1;
			for( int i = 0; lastModule.getResponseMessage() != null && i < lastModule.getResponseMessage().writeSpec.valueTable.getLabels().length; i++ )
			{
				if( lastModule.getResponseMessage().writeSpec.valueTable.getLabels()[i].compareTo( pclRead ) == 0 )
				{
					pidIdx = i;
				}
			}

			if( pidIdx > -1 )
			{
				selectedIndex = pidIdx;
				( (SelectableComponent) radioGroup ).setSelectedAt( pidIdx, true );
			}
		}
	}

	/**
	 * Runs during reset, so a new or reset sequence starts with no button chosen.
	 */
	@Override
	protected void onReset()
	{
		( (SelectableComponent) radioGroup ).clearSelection();
	}

	/**
	 * e.value is treated as a 1-based button number; for example, 3 becomes index 2 in the write
	 * table's entries. With FLAG_BIT_16, picking the choice already selected returns early,
	 * without logging or disabling anything.
	 */
	void onRadioSelected( ComponentEvent2 e )
	{
		if( e.type == 0 )
		{
			int index = (int) e.value - 1;

			if( ( state.flags & AbstractOscControl.FLAG_BIT_16 ) > 0 )
			{
				if( index == selectedIndex )
				{
					return;
				}
			}

			//Store the current selected item
			selectedIndex = index;
			SortableRecord rec = null;

			rec =  lastModule.getResponseMessage().writeSpec.valueTable.entries.get( index );

			if( rec != null )
			{
				// The entry's key becomes the commanded value, and sequenceCount 1 makes getKind
				// show it in the command label on its next call.
				lastModule.scaleFactor = rec.key;

				lastModule.guiComponent.param.setValue( lastModule.scaleFactor );
				lastModule.sequenceCount = 1;
			}

			// Logged and disabled even when no record was found; the group is re-enabled later
			// through the base class.
			state.structure.history.addKey(7, new KeyPress( state, 1 ) );
			setButtonsEnabled(false);
		}
	}

	/**
	 * In name-matching mode the selection is first re-synced to the pending sample, then the
	 * group's enabled state and mode are set. selectedIndex is -1 when nothing matches or nothing
	 * was selected.
	 */
	@Override
	public void setButtonsEnabled(boolean enable)
	{
		buttonsEnabled = enable;

		if( ( ( state.flags & AbstractOscControl.FLAG_BIT_1 ) == 0 && ( state.flags & AbstractOscControl.FLAG_BIT_16 ) > 0 ) )
		{
			String pclRead = "";
			//Find the name that corresponds to the value
			if( lastModule.getRequestMessage() != null )
			{
				pclRead = lastModule.getRequestMessage().readSpec.valueTable.textOf( (int) pendingItem.value );
			}

			//Find the index of the name
			int pidIdx = -1;
			for( int i = 0; lastModule.getResponseMessage() != null && i < lastModule.getResponseMessage().writeSpec.valueTable.getLabels().length; i++ )
			{
				if( lastModule.getResponseMessage().writeSpec.valueTable.getLabels()[i].compareTo( pclRead ) == 0 )
				{
					pidIdx = i;
				}
			}

			if( pidIdx > -1 )
			{
				selectedIndex = pidIdx;
				( (SelectableComponent) radioGroup ).setSelectedAt( pidIdx, true );
			}
		}

		( (SelectableComponent) radioGroup ).setEnabled( enable );
		( (SelectableComponent) radioGroup ).setMode(selectedIndex);
	}
}
