/*
 * A table control that places a ColumnTypesTable and a result panel in one container and enables
 * exactly one of them. The table is enabled while its title is null; otherwise the result panel is
 * enabled and shows that title as its text. Numbers and strings are stored locally and passed to
 * the table under the same index. onLoad creates the container and both children, and
 * onLayoutChange re-adds them in table-then-result order. onRebuild and getKind perform the same
 * switch. The default tables and most property options come from DualTablePanel.
 */
package com.Dalrarel.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ParameterHost;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.graph.display.ColumnTypesTable;
import com.Dalrarel.graph.display.DualTablePanel;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * GUI-Control Conditions Display
 */
public class ConditionsDisplay extends LayoutComponent
{
	/**
	 * Shown instead of the table once the table has a title, with that title as its text.
	 */
	LayoutComponent resultPanel;
	/**
	 * Holds both children; onRebuild and getKind cast it to ParameterHost, so the factory must
	 * return one for its descriptor.
	 */
	LayoutComponent containerPanel;
	/**
	 * Receives every number and string set on this control, under the same index.
	 */
	ColumnTypesTable conditionsControl; 

	public ConditionsDisplay()
	{
		super();
	}

	/**
	 * Reuses the default tables of DualTablePanel, so each index has the same meaning as in that
	 * panel.
	 */
	public ConditionsDisplay(ComponentDescriptor component, ScratchPad scratchPad)
	{
		super(component, scratchPad);
		defaultValues = DualTablePanel.DEFAULT_PROPERTY_VALUES;
		defaultTextValues = DualTablePanel.NOT_SPECIFIED_LABELS;
		intValues = DualTablePanel.DEFAULT_INT_VALUES;
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor component, ScratchPad scratchPad)
	{
		return new ConditionsDisplay(component, scratchPad);
	}

	/**
	 * Keeps a local copy, then forwards to the table, which exists only after onLoad.
	 */
	@Override
	public void setString(int index, String value)
	{
		textValues[index] = value;
		conditionsControl.setString(index,value);
	}

	@Override
	public void setNumber(int index, double value)
	{
		values[index] = value;
		conditionsControl.setNumber(index,value);
	}

	@Override
	protected void onLoad()
	{
		// The container is created and attached first, so the table and the result panel can be
		// attached to it.
		containerPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 41), scratchPad);
		containerPanel.attachTo(this);
	    conditionsControl = new ColumnTypesTable(new ComponentDescriptor(0), scratchPad);
		conditionsControl.attachTo(containerPanel);
		conditionsControl.state.attach(containerPanel);
		resultPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 11), scratchPad);
		resultPanel.attachTo(containerPanel);
		resultPanel.state.attach(containerPanel);
	}
	
	/**{@inheritDoc}*/
	@Override
	public void onLayoutChange()
	{
		// Clearing first keeps repeated layout changes from adding the children twice; the table
		// is added before the result panel.
		containerPanel.clearChildren();
		containerPanel.addChild(conditionsControl);
		containerPanel.addChild(resultPanel);
	}
	
	/**{@inheritDoc}*/
	@Override
	public void onRebuild()
	{
		// The table stays enabled until it has a title; after that the result panel shows the
		// title and the table is disabled.
		if (conditionsControl.title == null)
		{
	            ((ParameterHost)containerPanel).setTargetEnabled(conditionsControl , true);
	    	    ((ParameterHost)containerPanel).setTargetEnabled(resultPanel , false);
		}
		else
		{
		    resultPanel.setString(0,conditionsControl.title);
	    	    ((ParameterHost)containerPanel).setTargetEnabled(resultPanel , true);
	    	    ((ParameterHost)containerPanel).setTargetEnabled(conditionsControl, false);
		}
	}
	
	/**{@inheritDoc}*/
	@Override
	public int getKind()
	{
		// Performs the same switch as onRebuild and always returns 0.
		if (conditionsControl.title == null)
		{
	    	    ((ParameterHost)containerPanel).setTargetEnabled( conditionsControl, true);
	    	    ((ParameterHost)containerPanel).setTargetEnabled( resultPanel, false);
		}
		else
		{
		    resultPanel.setString(0,	conditionsControl.title);
	    	    ((ParameterHost)containerPanel).setTargetEnabled( resultPanel, true);
	    	    ((ParameterHost)containerPanel).setTargetEnabled( conditionsControl, false);
		}
		return 0;
	}
	
	/**
	 * Exposes the container's widget, since this control has none of its own.
	 */
	@Override
	public JComponent getSwingComponent()
	{
		return containerPanel.getSwingComponent();
	}
	
	@Override
	        public Node getFxNode() {
		    return containerPanel.getFxNode();
            }

	/**{@inheritDoc}*/
	@Override
 	public OptionMenu buildProperties(ScratchPad scratchPad, int category)
	{
		// Options come from DualTablePanel, plus a Column Types select list built from
		// ColumnTypesTable.columnNames.
		OptionMenu sortList = new OptionMenu(scratchPad,"CONDITIONS DISPLAY");
		sortList.label = "Tables";
		DualTablePanel.addOptions(sortList);
		sortList.addSelectList(0, "Column Types", 17, ColumnTypesTable.columnNames);
		return sortList;
  	}

}
