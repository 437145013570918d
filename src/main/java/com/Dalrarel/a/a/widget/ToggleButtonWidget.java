package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

public class ToggleButtonWidget extends ButtonControl
{
	private String[] labels = null;
	private String[] titles = null;
	
	private int k = 0;
	
	public ToggleButtonWidget()
	{}
	
	public ToggleButtonWidget(ComponentDescriptor desc, ScratchPad pad)
	{
		super(desc, pad);
		button = new javax.swing.JToggleButton();
	}
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
	{
		return new ToggleButtonWidget(desc, pad);
	}
	
	// Shows the label and icon of the current toggle state
	private void showToggleState()
	{
		if (labels != null && k < labels.length)
			button.setText(labels[k]);
		else
			button.setText("");		
		if (titles != null && k < titles.length)
			this.loadIcon(titles[k]);
		else
			this.loadIcon((String)null);		
	}
	
	public void handleAction(java.awt.event.ActionEvent e)
	{
		// the return code is offset by the toggle index while the action fires
		int save = state.returnCode;
		state.returnCode += k;	
		if (labels != null)
		{
			++k;
			if (k >= labels.length)
				k = 0;
			showToggleState();
		}
		super.activate();
		state.returnCode = save;
	}
	
	@Override
	public void setString(int n, String v)
	{
		textValues[n] = v;
		if (n == 1)
		{
			labels = v == null ? null : v.split("\u0001");	
			k = 0;
			showToggleState();
		}
		else if (n == 3)
		{
			titles = v == null ? null : v.split("\u0001");	
			if (labels == null && v != null)
			{
				labels = new String[titles.length];
				
				for (int i = 0; i < titles.length; i++)
					labels[i] = "";
			}
			k = 0;
			showToggleState();
		}
		else super.setString(n, v);
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad pad, int updateMode)
	{		
		OptionMenu main = new OptionMenu(pad, "TOGGLE BUTTON", updateMode);
		main.label = "Standard";
		defineProperties(main);
		main.addItem(new OptionItem(1, 10, 0, "Toggle Titles:", 5));
		return main;		
	}
	
	@Override
	public void populateProperties(OptionMenu main)
	{
		main.addItem(new OptionItem(1, 10, 0, "Toggle Titles:", 5));
		main.addRange(0, 0, "Button Return Code:", 1.0, 100000.0);
	}
	
	@Override
	public void setStyle(int tab_motif)
	{
		k = tab_motif;
		showToggleState();
	}
	
	@Override
	public int getState()
	{
		return k;
	}
	
	@Override
	public void onLayoutChange()
	{
		setStyle(0);
	}

}
