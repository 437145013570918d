package com.Dalrarel.graph.display;

import com.Dalrarel.VATFunctions.appdata.InitApplicationDataStep;
import com.Dalrarel.VATFunctions.appdata.MacroLoop;
import com.Dalrarel.VATFunctions.appdata.Statement;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.app.component.control.ParameterHost;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;

/**
 * Derivative of DualTablePanel, used to display
 * user's stored parameters
 * 
 */
public class ParameterTablePanel extends DualTablePanel
{
	/*************************** 
	 ** PRIVATE DATA
	 ***************************/

	// Private -------------------------
	private MacroLoop parameters = null;
	private InitApplicationDataStep selectedPid = null;
	private LayoutComponent parentPanel;

	/*************************** 
	 ** CONSTRUCTION ROUTINES
	 ***************************/

	/**
	 * Empty constructor to provide an uninitialized prototype instance
	 */	
	public ParameterTablePanel()
	{
		
	}
	
	/** 
	 * Constructor
	 * 
	 * @param p_psDesc Layout component descriptor
	 * @param p_psApp  Application reference 
	 */
	public ParameterTablePanel(ComponentDescriptor p_psDesc, ScratchPad p_psApp)
	{
		this(p_psDesc, p_psApp, null, null);
	}
	
	
	/** 
	 * Constructor to supply the parameters and the parent panel
	 * 
	 * @param p_psDesc Layout component descriptor
	 * @param p_psApp  Application reference 
	 * @param p_psParameters Parameters to show
	 * @param p_psParentPanel Parent panel
	 */
	public ParameterTablePanel(ComponentDescriptor p_psDesc, ScratchPad p_psApp, MacroLoop p_psParameters, LayoutComponent p_psParentPanel)
	{
		super(p_psDesc, p_psApp);
		
		parameters = p_psParameters;
		parentPanel = p_psParentPanel;
		
		setRedoEnabled(true);
	}

	/**
	 * Create a child of the correct type for this component
	 * 
	 * @param p_psDesc Layout component descriptor
	 * @param p_psApp  Application reference 
	 * 
	 * @return Pointer to blank layout component 
	 */	
	@Override
	public LayoutComponent createChild(ComponentDescriptor p_psDesc, ScratchPad p_psApp)
	{
		return new com.Dalrarel.graph.display.ParameterTablePanel(p_psDesc, p_psApp);
	}
	
	/*************************** 
	 ** PUBLIC ACCESS ROUTINES
	 ***************************/

	/**
	 * Set up the panel and children
	 */
	@Override
	protected void onLoad()
	{
		super.onLoad();

		// Initialize default values
		setNumber(3, 2.0);
	}

	/**
	 * Fill the left table with user's parameters
	 * 
	 * @return 0 when the rows were filled, 1 otherwise
	 */
	@Override
	protected int buildRows()
	{
		// Clear contents of left table
		getAllRowGroups().clear();
		
		// If no parameter collection has been set, nothing to fill
		if (layoutInfo2 == null || parameters == null)
		{
			return 1;
		}
		
		selectedPid = ( InitApplicationDataStep ) layoutInfo2.store.getState(7);
		
		for (int i = 0; i < parameters.macros.size(); i++)
			addParameterRow(parameters.macros.get(i));

		// All done, no traps
		return 0;
	}
	
	/**
	 * Add single row with 2 components to the left table
	 */
	private void addParameterRow(Statement p_psUserStatement)
	{
		ArrayList<LayoutComponent> newRow = new ArrayList();
		
		// Label to show the parameter's name
		LayoutComponent pLabel;
		pLabel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		pLabel.state.flags = 256;
		pLabel.attachTo(null);
		pLabel.cachedData = p_psUserStatement;
		pLabel.setString(0, p_psUserStatement.displayName);
		pLabel.setNumber(2, 0.0);
		pLabel.setNumber(2, 0.0);
		newRow.add(pLabel);

		// Text field to show the parameter's literal value
		LayoutComponent pField;
		pField = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		pField.attachTo(null);
		pField.cachedData = p_psUserStatement;
		pField.setString(0, "");
		pField.setNumber(2, 0.0);
		pField.setNumber(2, 0.0);
		newRow.add(pField);

		// Add row to table data
		getAllRowGroups().add(newRow);
	}
	
	/** 
	 * Set the currently selected statement on the selected PID
	 */
	@Override
	public void onRowChanged()
	{
		if (parameters == null || selectedPid == null || parentPanel == null)
			return;
		
		// return if this panel is not the parent's active panel
		if (!this.equals(((ParameterHost)parentPanel).getSource()))
			return;
		
		Statement s = ( Statement ) ((ComponentGroup)mainTable).getSelectedCell().cachedData;
        selectedPid.firstOption = s;
	}
}
