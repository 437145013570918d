/*
 * Pairs a label widget with a value widget inside an inner container and routes numbers and
 * strings to them by index. onLoad builds the container, sizes the label from number 0 and copies
 * this panel's flag bit onto the value widget. setNumber and setString store each value and then
 * push indices 0–2 to the matching child. onLoad must run before either setter is used for those
 * indices, because both touch the child widgets.
 */
package com.Dalrarel.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionMenu;

import javax.swing.JComponent;

public class LabelWidthPanel extends LayoutComponent
{


	public static final int MODE_ON=1;
	public static final int MODE_OFF=0;
	public static final double[] DEFAULT_WIDTHS={200.0};

	public static final int INDEX_0=0;
	public static final int INDEX_1=1;
	public static final int INDEX_2=2;
	public static final int INDEX_3=3;
	public static final String[] DEFAULT_LABELS={null,null,null,
																							 null};
	public static final int[] DEFAULT_INT_VALUES={1,0,1,
																								0};


	protected LayoutComponent labelPanel;
	protected LayoutComponent valuePanel;
	private LayoutComponent container;

	public LabelWidthPanel()
	{
		super();

	}

	public LabelWidthPanel(ComponentDescriptor state,ScratchPad pad)
	{
		super(state,pad);

		defaultValues=LabelWidthPanel.DEFAULT_WIDTHS;
		defaultTextValues=LabelWidthPanel.DEFAULT_LABELS;
		intValues=LabelWidthPanel.DEFAULT_INT_VALUES;
	}


	@Override
protected void onLoad()
	{

		container=ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,1),scratchPad);
		container.state.layoutType = 1;
		container.attachTo(this);

		labelPanel=ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,0),scratchPad);
		labelPanel.state.alignment=3;
		labelPanel.state.setWidth(values[LabelWidthPanel.INDEX_0]);
		labelPanel.attachTo(container);


		valuePanel=ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,17),scratchPad);
		// valuePanel must exist before this call, which changes its flags and calls its onReset3.
		updateVisibility();
		valuePanel.state.alignment=0;
		valuePanel.attachTo(container);

		addMouseListeners(null);
	}

	/**
	 * Copies the flag bit again each time this panel resets, so the value widget follows later
	 * flag changes.
	 */
	@Override
public void onReset3()
	{
		updateVisibility();
	}

	// Copies this panel's bit 1 flag onto the value widget.
	private void updateVisibility()
	{
		if((state.flags&1)>0)
			valuePanel.state.flags|=1;
		else
			valuePanel.state.flags&=~1;
		valuePanel.onReset3();
		return;
	}



	@Override
public void setNumber(int fieldId, double value)
	{
		values[fieldId]=value;


		// Only index 0 has a visible effect: it sets both width fields of the label and reapplies
		// its bounds, e.g. 150.7 gives width 150.7 and intWidth 150.
		if(fieldId==LabelWidthPanel.INDEX_0)
		{
			labelPanel.state.width=value;
			labelPanel.state.intWidth=(int)value;
			labelPanel.applyBounds();
		}

	}

	@Override
public void setString(int fieldId, String value)
	{
		textValues[fieldId]=value;

		// Index 0 is the label text, 1 and 2 go to the value widget's string slots 0 and 1, and
		// index 3 is only stored.
		if(fieldId==LabelWidthPanel.INDEX_0)
			labelPanel.setString(0,value);
		else if(fieldId==LabelWidthPanel.INDEX_1)
			valuePanel.setString(0,value);
		else if(fieldId==LabelWidthPanel.INDEX_2)
			valuePanel.setString(1,value);

	}

	@Override
public LayoutComponent createChild(ComponentDescriptor state,ScratchPad pad)
	{
		return new LabelWidthPanel(state,pad);
	}

	@Override
	public JComponent getSwingComponent()
	{
		// Swing hosts the inner container rather than this panel.
		return container.getSwingComponent();

	}

	@Override
public OptionMenu buildProperties(ScratchPad pad, int baseUid)
	{
		// Returns null, so this panel offers no property menu of its own.
		return null;
	}                             

	protected static void addLabelWidthSetting(OptionMenu menu)
	{
		// Registers index 2 in the given menu as a range setting from 1 to 10000.
		menu.addRange(LabelWidthPanel.INDEX_2,0,"Label width",1.0,10000.0);
	}

}
