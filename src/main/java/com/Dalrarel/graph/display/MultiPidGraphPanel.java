package com.Dalrarel.graph.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.AxisSelector;
import com.Dalrarel.app.component.control.ChartControl;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;

import javax.swing.JComponent;

/** 
 * Panel showing a multi-PID graph with its legend
 * 
 */
public class MultiPidGraphPanel extends LayoutComponent
{
	/*************************** 
	 ** CLASS DATA
	 ***************************/
	
	// Default property values
	public static final int VALUE_0 = 0;
	public static final int VALUE_1 = 1;
	public static final int VALUE_2 = 2;
	public static final int VALUE_3 = 3;
	public static final int VALUE_4 = 4;
	public static final double[] DEFAULT_VALUES = { 1, 0, 0, 75, 0 };

	// Mapping from this components property number to child property number
	private final static int[] NUMBER_SLOTS = { 5, 6, 4 };

	// Default text property values
	public static final int LABEL_0 = 0;
	public static final int LABEL_1 = 1;
	public static final int LABEL_2 = 2;
	public static final int LABEL_3 = 3;
	public static final int LABEL_4 = 4;
	public static final int LABEL_5 = 5;
	public static final int LABEL_6 = 6;
	public static final int LABEL_7 = 7;
	public static final int LABEL_8 = 8;
	public static final int LABEL_9 = 9;
	public static final int LABEL_10 = 10;
	public static final int LABEL_11 = 11;
	public static final int LABEL_12 = 12;
	public static final int LABEL_13 = 13;
	public static final int LABEL_14 = 14;
	public static final String[] LABEL_TEXTS = { null, null, null, null, "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Not Specified", "Line Graph", "Bar Graph", "Set Cursor", "Clear Cursor", null, "Not Specified" };

	// Int values per text property
	public static final int[] INT_VALUES = { 1, 0, 0, 0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0 };

	// Mapping from this components property number to child property numbers
	private static final int[] TEXT_SLOTS = { 1, 0, 10, 9, 16, 12, 13, 14, 15 };
	
	// Option selectors
	public static final int OPTION_FIRST = 0;
	public static final int OPTION_SECOND = 1;

	/*************************** 
	 ** PRIVATE DATA
	 ***************************/
	
	// Subordinate components -----------
	LayoutComponent            mainPanel;
	LayoutComponent            cards;
	LayoutComponent            noPidsPanel;
	LayoutComponent            multiGraph;
	LayoutComponent            legend;
	LayoutComponent          	cardsPanel;
	// Current state --------------------
	int    selectedIndex   = -1;
	boolean showingGraph   = false;			// True if MultiGraph is visible
	
	/*************************** 
	** CONSTRUCTION ROUTINES
	***************************/

	/** 
	 * Empty constructor to provide an uninitialized prototype instance
	 */
	public MultiPidGraphPanel()
	{
	}

	/** 
	 * Constructor
	 * 
	 * @param p_psDesc Layout component descriptor
	 * @param p_psApp  Application reference
	 */
	public MultiPidGraphPanel(ComponentDescriptor p_psDesc, ScratchPad p_psApp)
	{
		super(p_psDesc, p_psApp);

		// Use static defaults
		defaultValues = DEFAULT_VALUES;
		defaultTextValues = LABEL_TEXTS;
		intValues = INT_VALUES;
	}

	/** 
	 * Create a child of the correct type for this component
	 * 
	 * @param  p_psDesc Layout component descriptor
	 * @param  p_psApp  Application reference
	 * 
	 * @return Pointer to blank layout component
	 */
	@Override
	public LayoutComponent createChild(ComponentDescriptor p_psDesc, ScratchPad p_psApp)
	{
		return new MultiPidGraphPanel(p_psDesc, p_psApp);
	}

    /*************************** 
	** PUBLIC ACCESS ROUTINES
	***************************/
	
	/** 
	 * Set the indicated text value for this component
	 * 
	 * @param p_iNum Property number on this component
	 * @param p_sStr The string value to apply
	 */
	@Override
	public void setString(int p_iNum, String p_sStr)
	{
		// Save the new value
		textValues[p_iNum] = p_sStr;

		// First, filter back the new value to the legend
		if ((p_iNum >= 0) && (p_iNum <= 8))
			legend.setString(TEXT_SLOTS[p_iNum], p_sStr);

		// Next, filter back the "no PIDs" label
		else if (p_iNum == 13)
			noPidsPanel.setString(0, p_sStr);
		else if (p_iNum == 14)
			noPidsPanel.setString(3, p_sStr);
	}

	/** 
	 * Set the indicated numeric value for this component
	 * 
	 * @param p_iNum Property number on this component
	 * @param p_fNum The value to apply
	 */
	@Override
	public void setNumber(int p_iNum, double p_fNum)
	{
		// Save the new value
		values[p_iNum] = p_fNum;

		// First, filter back the new value to the legend
		if ((p_iNum >= 0) && (p_iNum <= 2))
			legend.setNumber(NUMBER_SLOTS[p_iNum], p_fNum);
		
		// Next, forward to the multi graph
		else if (p_iNum == 3)
			multiGraph.setNumber(0, p_fNum);
		else if (p_iNum == 4)
			multiGraph.setNumber(1, p_fNum);
	}

	/** 
	 * Zoom the bottom (time) axis or the value axis of the MultiGraph
	 * 
	 * @param p_iSetOrClip 0 for the bottom axis, anything else for the value axis
	 * @param p_bVal       Value to apply
	 */
	public void setSectionVisible(int p_iSetOrClip, boolean p_bVal)
	{
		if(p_iSetOrClip == 0)
			((ChartControl) multiGraph).zoomBottom(p_bVal);
		else
			((ChartControl) multiGraph).zoom(p_bVal);
	}

	/** 
	 * Reset the state of the MultiGraph
	 */
	public void resetGraph()
	{
		// Have the MultiGraph reset its state
		((ChartControl) multiGraph).undoZoom();
	}
	
	/** 
	 * Toggle the grid of the MultiGraph
	 *
	 * @param p_bVal True to enable
	 */
	public void setGraphVisible(boolean p_bVal)
	{
		((ChartControl) multiGraph).toggleGrid(p_bVal);
	}

	/** 
	 * Scroll the selected value axis of the MultiGraph
	 *
	 * @param p_bVal True to enable
	 */
	public void setScaleControlsEnabled(boolean p_bVal)
	{
		((ChartControl) multiGraph).scroll(p_bVal);
	}

	/** 
	 * Toggle the symbols (ticks) of the MultiGraph
	 */
	public void showNoPids()
	{
		((ChartControl) multiGraph).toggleSymbols();
	}

	/** 
	 * Update style for this and all children
	 * 
	 * @param p_psGroup Group identifier for style lookup
	 */
	@Override
	public void updateStyleFor(LayoutComponent p_psGroup)
	{
		super.updateStyleFor(p_psGroup);
		cardsPanel.updateStyleFor(null);
		noPidsPanel.updateStyleFor(null);
		multiGraph.updateStyleFor(null);
		legend.updateStyleFor(null);
	}

	/** 
	 * Set up the panel and children
	 */
	@Override
	protected void onLoad()
	{
		// The main panel
		mainPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
		mainPanel.state.layoutType = 0;
		mainPanel.state.name = state.name + "_MainPanel";
		mainPanel.attachTo(this);

		// The card panel
		cards = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 47), scratchPad);
		cards.state.x = 0.0;
		cards.state.y = 0.0;
		cards.state.setWidth(100.0);
		cards.state.setHeight(80.0);
		cards.state.name = state.name + "_Cards";
		cards.attachTo(mainPanel);

		// The "No PIDs panel"
		cardsPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
		cardsPanel.state.layoutType = 1;
		cardsPanel.state.name = "NO_PIDS_PANEL";
		cardsPanel.state.name = state.name + "";
		cardsPanel.attachTo(cards);
		cardsPanel.setString(0, "WHITE");

		// The "No PIDs" label
		noPidsPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		noPidsPanel.state.alignment = 0;
		noPidsPanel.state.name = state.name + "";
		noPidsPanel.attachTo(cardsPanel);
		noPidsPanel.setNumber(0, 0.0);
		noPidsPanel.setString(4, "WHITE");
		noPidsPanel.setString(0, "Select PIDs");

		// The MultiGraph panel
		multiGraph = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 99), scratchPad);
		multiGraph.state.alignment = 0;
		multiGraph.state.name = "MULTI_PID_GRAPH_LINE";
		multiGraph.state.x = 0.0;
		multiGraph.state.y = 0.0;
		multiGraph.state.setWidth(100.0);
		multiGraph.state.setHeight(100.0);
		multiGraph.state.name = state.name + "_MultiGraph";
		multiGraph.attachTo(cards);

		// The Legend panel
		legend = new GraphLegend(new ComponentDescriptor(0), scratchPad);
		legend.state.x = 0.0;
		legend.state.y = 80.0;
		legend.state.setWidth(100.0);
		legend.state.setHeight(20.0);
		((AxisSelector) legend).setGraphRecord((ChartControl) multiGraph);
		legend.state.name = state.name + "_GraphLegend";
		legend.attachTo(mainPanel);

		// Link the legend to the MultiGraph
		((ChartControl) multiGraph).setSelector((AxisSelector) legend);

		// Show the empty panel by default
		cards.onChildAdded(cardsPanel);
	}

	/** 
	 * Nothing to rebuild for this panel
	 */
	@Override
	public void onRebuild()
	{
		// Nothing to do here
	}

	/** 
	 * Draw this component and manage view by showing most recent entry
	 * 
	 * @return 1
	 */
	@Override
	public int getKind()
	{
		// Nothing to do before the layout info is set
		if (layoutInfo2 == null)
			return 1;
		
		// Show the no-PIDs panel when the graph is empty
		if ((((ChartControl) multiGraph).getItemCount() == 0) && showingGraph)
		{
			// Show the cards panel instead
			showingGraph = false;
			cards.onChildAdded(cardsPanel);
		}
		else if ((((ChartControl) multiGraph).getItemCount() > 0) && (! showingGraph))
		{
			// Show the MultiGraph panel instead
			showingGraph = true;
			cards.onChildAdded(multiGraph);
		}

		// Let the multi graph draw
		multiGraph.getKind();

		// All done
		return 1;
	}

	/** 
	 * Return the root Java component to the caller
	 * 
	 * @return Root Swing component
	 */
	@Override
	public JComponent getSwingComponent()
	{
		// Return the main Java component
		return mainPanel.getSwingComponent();
	}
	
	/*** 
     * Return the root JavaFX Node
     * 
     * @return Base JavaFX node
     */
    @Override
    public Node getFxNode()
    {
        // Return the main JavaFX node
        return mainPanel.getFxNode();
    }
}
