/*
 * A layout component that holds an optional Sequence. After onLoad it contains one inner panel
 * with layoutType 1, and getSwingComponent delegates to that panel, so onLoad must run first. The
 * factory method builds new instances without a sequence, and buildProperties returns null, so the
 * wrapper offers no properties menu.
 */
package com.Dalrarel.a.a.osc;

import com.Dalrarel.VATFunctions.VCI.instructions3.Sequence;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javax.swing.JComponent;

public  class OscPanelWrapper  extends LayoutComponent
{
	public OscPanelWrapper()
	{

	}

	public OscPanelWrapper(ComponentDescriptor desc,  ScratchPad pad  )
	{
		this( desc, pad, null );
	}

	/**
	 * Stored by the three-argument constructor; nothing else in this class reads it.
	 */
	protected Sequence module = null;

	public OscPanelWrapper(ComponentDescriptor lc, ScratchPad note, Sequence item  )
	{
		super( lc, note );
		module = item;
	}

	private LayoutComponent innerPanel;
	@Override
	protected void onLoad()
	{
		innerPanel =  componentFactory.componentFactory.createChild( new ComponentDescriptor( 0 , 1 ), scratchPad  );
		innerPanel.state.layoutType = 1;

		innerPanel.attachTo( this );
	}


	@Override
	public LayoutComponent createChild(ComponentDescriptor desc,	ScratchPad pad)
	{
		return new OscPanelWrapper( desc, pad );
	}

	@Override
	public JComponent getSwingComponent()
	{
		return innerPanel.getSwingComponent();
	}


	@Override
	public OptionMenu buildProperties(ScratchPad scratchPad, int settingsType) {
		return null;
	}
}
