/*
 * Assembles a chart group: a root panel holding a switchable area, a legend that also works as an
 * axis selector, and a cursor button. The switchable area shows either a "no PIDs" message or the
 * chart, and the legend and chart are linked to each other. setString and setNumber store each
 * value and forward certain ids to child components through the FIELD_INDEX and AXIS_FIELD_INDEX
 * tables. The cursor button shows one of two stored texts, chosen by whether the legend currently
 * has a selection. getKind fetches the playback settings, registers this panel with them, and
 * swaps the shown child when the chart's item count moves to or from zero. onLoad must run before
 * the setters, getKind or the chart commands, because they all dereference the child fields it
 * creates.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.AxisSelector;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.app.component.control.ChartControl;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import javafx.scene.Node;

import javax.swing.JComponent;

public class PidGraphGroupPanel extends LayoutComponent
{
	public static final int ROW_PANEL        = 0;
	public static final int ROW_NO_PIDS      = 1;
	public static final int ROW_SELECT       = 2;
	
	/**
	 * Installed as defaultValues by the descriptor constructor, with one entry for each of the ids
	 * 0 to 2 that setNumber forwards to the legend.
	 */
	public static final double[] DEFAULT_COLORS = new double[]{1.0, 0.0, 0.0};
	// legend field set by each of the numbers 0 to 2
	private static final int[] AXIS_FIELD_INDEX = {5, 6, 4}; 
	
	/**
	 * PROP ids index textValues, LABELS and LABEL_FLAGS alike; ids 0 to 8 also pick a legend field
	 * through FIELD_INDEX, so PROP_COLOR (2) goes to legend field 10.
	 */
	public static final int PROP_ID                         = 0;
	public static final int PROP_LABEL                      = 1;
	public static final int PROP_COLOR                      = 2;
	public static final int PROP_X                          = 3;
	public static final int PROP_Y                          = 4;
	public static final int PROP_WIDTH                      = 5;
	public static final int PROP_HEIGHT                     = 6;
	public static final int PROP_MIN                        = 7;
	public static final int PROP_MAX                        = 8;
	public static final int PROP_TYPE                       = 9;
	public static final int PROP_UNITS                      = 10;
	public static final int PROP_VISIBLE             	    = 11;
	public static final int PROP_SCALE             		    = 12;
	public static final int PROP_OFFSET			 		    = 13;
	public static final int PROP_ALIGN			 		    = 14;
	/**
	 * Default text for each PROP id. PROP_VISIBLE (11) is "Set Cursor" and PROP_SCALE (12) is
	 * "Clear Cursor", the two labels the cursor button alternates between.
	 */
	public static final String[] LABELS        = {null, null, null, null,
		"Not Specified",  "Not Specified", 
		"Not Specified", "Not Specified", "Not Specified", "Line Graph", "Bar Graph", "Set Cursor", "Clear Cursor", null, "Not Specified"};
	public static final int[]    LABEL_FLAGS   = {1, 0, 0, 0, 
		0, 0, 0, 
		0, 0, 1, 1, 1, 1, 1, 0};
	// legend field set by each of the strings 0 to 8
	private static final int[]    FIELD_INDEX   = {1, 0, 10, 9, 
		16, 12, 13, 14, 15};

	public static final int CURSOR_OFF           = 0;
	public static final int CURSOR_ON            = 1;

	LayoutComponent noPidsPanel;
	LayoutComponent rootPanel;
	LayoutComponent multiPanel;
	LayoutComponent selectPanel;
	LayoutComponent graphPanel;
	LayoutComponent legendPanel;
	LayoutComponent cursorButton;

	/**
	 * Fetched from the layout store on each getKind call, which also registers this panel as its
	 * timeListener.
	 */
	SpPlayback playback = null;

	int selectedIndex          = -1;
	
	/**
	 * True while the switchable area shows the chart rather than noPidsPanel; getKind compares it
	 * with the chart's item count, so onChildAdded is called only when the state changes.
	 */
	boolean graphActive        = false;

	/**
	 * Installs none of this class's default tables, unlike the descriptor constructor below.
	 */
	public PidGraphGroupPanel() { }

	public PidGraphGroupPanel(ComponentDescriptor descriptor, ScratchPad pad) {
		super(descriptor, pad);
		defaultValues = DEFAULT_COLORS;
		defaultTextValues = LABELS;
		intValues = LABEL_FLAGS;
	}
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
		return new PidGraphGroupPanel(descriptor, pad);
	}

	@Override
	public void setString(int id, String str)
	{
		// The text is stored before any forwarding, so onLoad, getKind and the click handler can
		// read the latest cursor labels from textValues even when they are not pushed to the
		// button now.
		textValues[id] = str;
		// Ids 0 to 8 map to legend fields through FIELD_INDEX; for example, id 4 (PROP_Y) sets
		// legend field 16.
		if(id >= 0 && id <= 8){
			legendPanel.setString(FIELD_INDEX[id], str);
		}
		else if(id == PROP_OFFSET){
			selectPanel.setString(0, str);
		}
		else if(id == PROP_ALIGN){
			selectPanel.setString(3, str);
		}
		else if(id == PROP_VISIBLE && !((AxisSelector)legendPanel).isSelected()){
			cursorButton.setString(0, str);
		}
		else if(id == PROP_SCALE && ((AxisSelector)legendPanel).isSelected()){
			cursorButton.setString(0, str);
		}
	}

	@Override
	public void setNumber(int id, double val)
	{
		values[id] = val;
		// Only ids 0 to 2 reach the legend, through AXIS_FIELD_INDEX (id 0 sets legend field 5);
		// any other id is only stored.
		if(id >= 0 && id <= 2){
			legendPanel.setNumber(AXIS_FIELD_INDEX[id] , val);
		}
	}

	public void setFlag(int id, boolean flag)
	{
		// Id 0 zooms the bottom of the chart; every other id uses the general zoom.
		if(id == 0){
			((ChartControl)graphPanel).zoomBottom(flag);
		}
		else{
			((ChartControl)graphPanel).zoom(flag);
		}
	}
	
	public void resetGraph(){
		((ChartControl)graphPanel).undoZoom();
	}
	
	public void setGraphEnabled(boolean enabled){
		((ChartControl)graphPanel).scroll(enabled);
	}
	
	public void setGraphVisible(boolean visible){
		((ChartControl)graphPanel).toggleGrid(visible);
	}

	public void clearGraph()
	{
		((ChartControl)graphPanel).toggleSymbols();
	}

	@Override
	protected void onLoad()
	{
		// Nesting: rootPanel sits in this component. multiPanel, the legend and the cursor button
		// sit in rootPanel, noPidsPanel and the chart sit in multiPanel, and selectPanel sits in
		// noPidsPanel.
		rootPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
		rootPanel.state.setCode(ROW_PANEL);
		rootPanel.attachTo(this);

		// multiPanel takes the top 80 of the height. The legend and the cursor button share the 20
		// below it, the button taking the first 5 of the width and the legend the other 95.
		multiPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 47), scratchPad);
		multiPanel.state.x        = 0.0;
		multiPanel.state.y        = 0.0;
		multiPanel.state.setWidth(100.0);
		multiPanel.state.setHeight(80.0);
		multiPanel.attachTo(rootPanel);		

		// no pids active
		noPidsPanel = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
		noPidsPanel.state.setCode(ROW_NO_PIDS);
		noPidsPanel.state.name = "NO_PIDS_PANEL";
		noPidsPanel.attachTo(multiPanel);
		noPidsPanel.setString(0, "WHITE");
		
	
		selectPanel                  = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
		selectPanel.state.setCode(0);
		selectPanel.attachTo(noPidsPanel);			
		selectPanel.setNumber(0, 0.0);
		selectPanel.setString(4, "WHITE");
		selectPanel.setString(0, "Select PIDs");
		
		graphPanel       = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 123), scratchPad);
		graphPanel.state.id     = 0;
		
		graphPanel.state.name = "MULTI_PID_GRAPH_LINE";
		graphPanel.state.x        = 0.0;
		graphPanel.state.y        = 0.0;
		graphPanel.state.setWidth(100.0);
		graphPanel.state.setHeight(100.0);
		graphPanel.attachTo(multiPanel);
		
		legendPanel               = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 124), scratchPad);
		legendPanel.state.x       = 5.0;
		legendPanel.state.y       = 80.0;
		legendPanel.state.setWidth(95.0);
		legendPanel.state.setHeight(20.0);
		// The legend's name is derived from this panel's name, so differently named groups get
		// differently named legends.
		legendPanel.state.name = state.name + "_PIDGRAPHLEGEND";
		legendPanel.attachTo(rootPanel);	
		
		((AxisSelector)legendPanel).setGraphRecord((ChartControl)graphPanel);
		((ChartControl)graphPanel).setSelector((AxisSelector)legendPanel);
		
		cursorButton                = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 15), scratchPad);
		cursorButton.state.id     = 2;
		cursorButton.state.x        = 0.0;
		cursorButton.state.y        = 80.0;
		cursorButton.state.setWidth(5.0);
		cursorButton.state.setHeight(20.0);
		cursorButton.attachTo(rootPanel);		
		// Starts with the visible-state label, matching a legend that has no selection yet.
		cursorButton.setString(0, textValues[PROP_VISIBLE]);
		cursorButton.eventHandler = new CursorClickHandler(this);
		((ButtonComponent)cursorButton).setState(196608);

		// The "no PIDs" panel is shown first, consistent with graphActive starting false; getKind
		// switches to the chart once it holds items.
		multiPanel.onChildAdded(noPidsPanel);
	}

	@Override
	public void onRebuild()
	{
		// Does nothing while the legend has no selection. Otherwise it clears the selection,
		// rebuilds the chart and resets the button to the visible label without checking the
		// selection again.
		if (((AxisSelector)legendPanel).isSelected()){
			((AxisSelector)legendPanel).resetSelection();
			((ChartControl)graphPanel).onRebuild();
			cursorButton.setString(0, textValues[PROP_VISIBLE]);
		}
	}

	@Override
	public int getKind()
	{	
		// Without layout info it returns before touching playback or any child.
		if(layoutInfo2 == null) return 1;
		playback = (SpPlayback) layoutInfo2.store.getState(10);
		playback.timeListener = this;
		// The chart's own getKind is called only for its effect; its result is discarded.
		graphPanel.getKind();
		
		if (((AxisSelector)legendPanel).isSelected()){
			cursorButton.setString(0, textValues[PROP_SCALE]);
		}
		else{
			cursorButton.setString(0, textValues[PROP_VISIBLE]);
		}
		
		// show the graph while it has a selection, else the "no pids" panel
		if(((ChartControl)graphPanel).getItemCount() == 0 && graphActive){
			graphActive = false;
			multiPanel.onChildAdded(noPidsPanel);
		}
		else if(((ChartControl)graphPanel).getItemCount() > 0 && !graphActive){
			graphActive = true;
			multiPanel.onChildAdded(graphPanel);
		}
		
		// Both exits return 1.
		return 1;
	}
	
	public void updateCursorLabel()
	{
		// Unlike onRebuild, this checks the selection again after the chart rebuild and picks the
		// label from that result, as the click handler does.
		if (((AxisSelector)legendPanel).isSelected()){
			((AxisSelector)legendPanel).resetSelection();
			((ChartControl)graphPanel).onRebuild();
			if (((AxisSelector)legendPanel).isSelected()){
				cursorButton.setString(0, textValues[PROP_SCALE]);
			}
			else{
				cursorButton.setString(0, textValues[PROP_VISIBLE]);
			}
		}
	}
	
	@Override
	public JComponent getSwingComponent(){
		// Hosts embed the root panel, so both views return the whole assembled group; both need
		// onLoad to have created rootPanel.
		return rootPanel.getSwingComponent();
	}
	
	@Override
	public Node getFxNode(){
		return rootPanel.getFxNode();
	}
	
	public void setGraphPausedState(boolean flag){
		((ChartControl)graphPanel).setHasData(flag);
	}
	
	/**
	 * Rebuilds only the chart; the legend selection and the cursor label stay as they are, unlike
	 * onRebuild.
	 */
	public void resetGraphState(){
		((ChartControl)graphPanel).onRebuild();
	}
}
