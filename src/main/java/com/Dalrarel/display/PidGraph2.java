/*
 * Shows one value's recent history through a PlotPanel, which draws the plot; when
 * componentFactory.mode is 1, the panel is also wrapped in a SwingNode for JavaFX. onLoad must run
 * first, because createPidValue, setString, setNumber and most other methods use panel. getKind
 * reads the history cursor, turns samples into points and hands them to panel.addSamples; while
 * globalSettings.enabled is false, it queues them in pendingSamples. onLayoutChange, onRebuild and
 * the options handler reapply ranges from the item's scaled limits, and onDetach saves or restores
 * them.
 */
package com.Dalrarel.display;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.VCI.block.SortableRecord;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.a.a.gauge.PlotPanel;
import com.Dalrarel.a.a.gauge.PlotPoint;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import java.util.ArrayList;

import javafx.embed.swing.SwingNode;
import javafx.scene.Node;

import javax.swing.JComponent;

public class PidGraph2 extends LayoutComponent{
public static final int INDEX_BORDER=0;
public static final int INDEX_MAIN_BACKGROUND=1;
public static final int INDEX_BACKGROUND=2;
public static final int INDEX_FONT=3;
public static final int INDEX_AXIS_COLOR=4;
public static final int INDEX_DATA_COLOR=5;

public static final String[] LABELS={null,"Not Specified","Not Specified","Not Specified","Not Specified","Not Specified"};
public static final int[]DEFAULT_VALUES={0,0,0,0,0,0};

public static final int INDEX_PID=0;
/**
 * The single default numeric value installed as defaultValues.
 */
private static final double[]DEFAULT_RANGE={0};

/**
 * Create an instance of this class with no parent component and no PID.
 */
public PidGraph2() {
}

/**
 * Create an instance of this class with a parent component but no PID.
 */
public PidGraph2(ComponentDescriptor cd, ScratchPad scratch) {
	this(cd, scratch, null);
}

/**
 * Create an instance of this class with a parent component and a PID.
 */
public PidGraph2(ComponentDescriptor cd, ScratchPad scratch, ConversionItem item) {
	super(cd,scratch);
	defaultTextValues=LABELS;
	intValues=DEFAULT_VALUES;
	defaultValues=DEFAULT_RANGE;
	pidObject=item;
}


/**
 * Created in onLoad; null before then.
 */
protected  PlotPanel panel=null;
// The FX set shows the Swing plot through this node
protected SwingNode fxNode=null;
protected ArrayList<PlotPoint> samples=new ArrayList<PlotPoint>();
// Samples read while live data is off wait here and move to the main list once it is on again
protected ArrayList<PlotPoint> pendingSamples=new ArrayList<PlotPoint>();





@Override
protected void onLoad(){

	// panel must exist before createPidValue sets its formatter and before the setString calls
	// below apply styles to it.
	panel=new PlotPanel(0,this);
	if(componentFactory.mode==1){
		fxNode=new SwingNode();
		fxNode.setContent(panel);
	}

	createPidValue();
	// Passing each default label through setString applies colours and font to the panel now, not
	// at the first style change.
	setString(INDEX_BACKGROUND,LABELS[INDEX_BACKGROUND]);
	setString(INDEX_MAIN_BACKGROUND,LABELS[INDEX_MAIN_BACKGROUND]);
	setString(INDEX_FONT,LABELS[INDEX_FONT]);
	setString(INDEX_AXIS_COLOR,LABELS[INDEX_AXIS_COLOR]);
	setString(INDEX_DATA_COLOR,LABELS[INDEX_DATA_COLOR]);
	addMouseListeners((JComponent)null);
}


@Override
public void setNumber(int index,double value){
	values[index]=value;
	// Slot 0 is also INDEX_BORDER, so setting it redraws the panel border using the value as a
	// border style.
	if(index==INDEX_PID)
		applyBorder((int)value, panel.asComponent());
}

@Override
public String toString(){
	if(pidObject!=null)
		return pidObject.pidName;
	return super.toString();
}

@Override
public void setString(int index,String value)
{
textValues[index]=value;
// Each style slot is applied to the panel at once; the font slot sets both font and text colour
// from the same name.
if(index==INDEX_MAIN_BACKGROUND)
	panel.setPlotColor(StyleResolver.getNamedColor(value,INDEX_MAIN_BACKGROUND));
else if(index==INDEX_BACKGROUND)
	panel.setMarginColor(StyleResolver.getNamedColor(value,INDEX_MAIN_BACKGROUND));
else if(index==INDEX_FONT){
	panel.setLabelStyle(StyleResolver.getFont(value),StyleResolver.getTextColor(value));
}
else if(index==INDEX_AXIS_COLOR)
	panel.setGridColor(StyleResolver.getNamedColor(value,0));
else if(index==INDEX_DATA_COLOR)
	panel.setSeriesColor(StyleResolver.getNamedColor(value,2));
}


@Override
public LayoutComponent createChild(ComponentDescriptor cd, ScratchPad scratch){
	return new PidGraph2(cd,scratch);
}

/**
 * Return the AWT component that is part of this LayoutComponent
 */
@Override
public JComponent getSwingComponent(){
	return panel;
}

@Override
public Node getFxNode(){
	return fxNode;
}



@Override
protected void createPidValue()
{
if(pidObject==null)
	return;
// The item serves as the panel's formatter, and its read format becomes the y-label format.
panel.formatter=pidObject;
pidValue=new HistoryCursor(pidObject,2);
panel.yLabelFormat=pidObject.readSpec.format;

}

@Override
public void onLayoutChange()
{
if(textValues[0]!=null)
	loadPid(0);

samples.clear();
pendingSamples.clear();
if(pidObject!=null){
	// Relies on a cursor already built by createPidValue; none is made here.
	pidValue.resetCursor();
	panel.clearSamples();
	globalSettings.enabled=true;
	// For dataType 5 the value table's labels go on the y axis, matching the index+1 values that
	// getKind plots.
	if(pidObject.readSpec.dataType==5)
		panel.setLabels(pidObject.readSpec.valueTable.getLabels());
	// The x range runs from minus getScaled(2) to 0, and the y range from getScaled(1) to
	// getScaled(0).
	panel.setRange(-pidObject.getScaled(2),0,pidObject.getScaled(1),pidObject.getScaled(0),false);
	if((pidObject.params[2] & 0x10000)>0)
		panel.setAutoScale(true);
}
}

private double savedX;
private double savedY;
private double savedZoom;
private double savedScale;
private boolean rangeSaved=false;
@Override
public void onDetach()
{
	// While live data is off, the panel's xMin, xMax, yMin and yMax are stored; once it is on
	// again, that stored range is applied at each later detach.
	if(!globalSettings.enabled){
		savedX = panel.xMin;
		savedY = panel.xMax;
		savedZoom = panel.yMin;
		savedScale = panel.yMax;
		rangeSaved = true;
	}
	else if(rangeSaved)
		panel.setRange(savedX,savedY,savedZoom,savedScale,true);
}

@Override
public OptionMenu  buildProperties(ScratchPad pad, int type){
	OptionMenu m=new OptionMenu(pad,"PID GRAPH",type);
	m.label="PIDs";
	m.addItem(new OptionItem(INDEX_PID,10,0,"PID:",0));
	m.addSortable(INDEX_PID,INDEX_MAIN_BACKGROUND,"Background Color Main Area");
	m.addSortable(INDEX_PID,INDEX_BACKGROUND,"Background Color");
	m.addSortName(INDEX_PID,INDEX_FONT,"Font");
	m.addSortable(INDEX_PID,INDEX_AXIS_COLOR,"Axis Color");
	m.addSortable(INDEX_PID,INDEX_DATA_COLOR,"Data Color");
	m.addBorderStyle(INDEX_PID, INDEX_BORDER, "Border");
	return m;
}

@Override
public void onOptions(ComponentEvent2 e){
	if(e.type==0){
		// Value 752 resets the panel to the item's range, 756 flips autoscale and then resets, and
		// any other value goes to the panel's own handler.
		if(e.value==752.0){
			if(pidObject!=null)
				panel.setRange(-pidObject.getScaled(2),0,pidObject.getScaled(1),pidObject.getScaled(0),true);
		}
		else if(e.value==756.0){
			panel.setAutoScale(!panel.isAutoScale());
			if(pidObject!=null)
				panel.setRange(-pidObject.getScaled(2),0,pidObject.getScaled(1),pidObject.getScaled(0),true);
		}
		else
			panel.handleEvent(e);
	}
}

@Override
public void onRebuild(){
	if(pidObject!=null)
		panel.setRange(-pidObject.getScaled(2),0,pidObject.getScaled(1),pidObject.getScaled(0),true);
}


protected int dataLoaded=0;
@Override
public int getKind(){
	if(pidValue!=null){
		// With bit 0x400 of params[2] set, only the first read that finds data after onActivate is
		// used.
		if(dataLoaded>0 && (pidObject.params[2] & 0x400)>0)
			return 0;
		Sample s[][]=pidValue.readAll();
		if(pidValue.count==0)
			return 0;
		dataLoaded=1;
		samples.clear();
		if(globalSettings.enabled && pendingSamples.size()>0){
			for(int i=0;i<pendingSamples.size();i++)
				samples.add(pendingSamples.get(i));
			pendingSamples.clear();
		}
		for(int i=pidValue.count-1;i>=0;i--){//should come in reverse order
			double value=s[0][i].value;
			if(pidObject.readSpec.dataType==5){
				if(pidObject.readSpec.valueTable!=null){
					SortableRecord r=pidObject.readSpec.valueTable.lookup((int)value);
					if(r!=null)
						value=r.index+1;
					else
						value=0;
				}
				else
					value=0;
			}
			// A timestamp of 125000 becomes x = 125.0.
			PlotPoint p=new PlotPoint(1.0*s[0][i].timestamp/1000.0,value);
			if(globalSettings.enabled)
				samples.add(p);
			else
				pendingSamples.add(p);
		}

		if(globalSettings.enabled){
			// The whole list, queued points first, goes to the panel; samples is cleared at the
			// start of the next read.
			panel.addSamples(samples);
			return 1;
		}
	}
	return 0;
}

@Override
public void onActivate(){
	dataLoaded=0;
}


@Override
public void onNamedEvent(String event, String value){
	setString(2, event);
	setString(3, value);
}
}
