/*
 * Plots a chosen set of conversion items from a module registry as live lines on one TeeChart, one
 * FastLine per item. The first item uses the chart's left axis and also sets the time (bottom)
 * axis; each later item gets its own custom vertical axis, stacked further to the left. onRebuild
 * and getKind fetch the registry from layoutInfo2.store state 1 and pick the items with
 * collectCurves. rebuildChart then resets the chart and a set of parallel per-curve lists that
 * share one index per curve. On later getKind calls, appendCurve pulls new samples through each
 * curve's HistoryCursor and redraws the line with fillSeries. Zoom, scroll and grid actions work
 * on the axis the AxisSelector picks, where index 0 is the left axis and index k is custom axis
 * k-1. onLoad must run first, because it creates the chart that every other method uses.
 */
package com.Dalrarel.graph.display;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.VCI.block.SortableRecord;
import com.Dalrarel.a.a.gauge.PlotPoint;
import com.Dalrarel.app.component.control.AxisSelector;
import com.Dalrarel.app.component.control.ChartControl;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.steema.teechart.Rectangle;
import com.steema.teechart.TChart;
import com.steema.teechart.axis.Axis;
import com.steema.teechart.drawing.Color;
import com.steema.teechart.styles.FastLine;
import com.steema.teechart.styles.Series;
import com.steema.teechart.styles.ValueListOrder;

import java.util.ArrayList;

import javax.swing.JComponent;

public class ChartView extends LayoutComponent implements ChartControl
{
	/**
	 * Registry whose data list supplies the curves. onActivate sets it back to null; onRebuild and
	 * getKind fetch it again from layoutInfo2.store state 1.
	 */
	ModuleRegistry             document = null;
	
	/**
	 * Created in onLoad; until then every method that reaches the chart would fail on null.
	 */
	TChart                     chart;
    /**
     * One FastLine per entry of curves, at the same index. This list and curveData, leftPoints,
     * rightPoints, mergedPoints, counts and ranges are filled together in rebuildChart, and
     * getKind reads all of them with one shared index.
     */
    public ArrayList<FastLine> lines = new ArrayList<FastLine>();
    boolean                    ready = false;
    /**
     * Items currently plotted, in data-list order; index 0 is the curve on the left axis.
     * onRebuild and getKind replace the whole list.
     */
    public ArrayList<ConversionItem> curves = new ArrayList<ConversionItem>();
    /**
     * Per curve, {low, high} bounds after any evaluator or value-table adjustment. Entry 0 belongs
     * to the left axis and entry i to custom axis i-1; undoZoom and scroll read the bounds from
     * here.
     */
    ArrayList<double[]>        ranges = new ArrayList<double[]>();
    /**
     * Cursor that appendCurve reads for each curve's new samples.
     */
    ArrayList<HistoryCursor> curveData = new ArrayList<HistoryCursor>();
    /**
     * Points gathered in the latest appendCurve pass while live updating is enabled, before they
     * are merged.
     */
    ArrayList<ArrayList<PlotPoint>> leftPoints = new ArrayList<ArrayList<PlotPoint>>();
    /**
     * Points read while globalSettings.enabled is false; the next enabled pass moves them to the
     * front of leftPoints.
     */
    ArrayList<ArrayList<PlotPoint>> rightPoints = new ArrayList<ArrayList<PlotPoint>>();
    /**
     * Full history that fillSeries plots; fillSeries also removes points that fall out of the
     * bottom-axis window.
     */
    ArrayList<ArrayList<PlotPoint>> mergedPoints = new ArrayList<ArrayList<PlotPoint>>();
    /**
     * Per-curve Integer handed to appendCurve; rebuildChart adds 0 for each curve.
     */
    ArrayList<Integer> counts = new ArrayList<Integer>();
    /**
     * Set true once a rebuild has run; read and written through hasDataFlag and setHasData.
     */
    public boolean hasData = false;
    /**
     * Stays null until setSelector runs. zoom and scroll return early while it is null, but
     * toggleGrid(true) reads it directly, so setSelector must come before that call.
     */
    protected AxisSelector selector = null;
    
    double offset = 0.0;
    
    /**
     * State for the global grid toggle; each toggleGrid(false) flips it and applies it to every
     * axis.
     */
    boolean gridsHidden = false;
    
    // ************************************************************************
    // ************************************************************************
    // ***            C O L O R S                                            ***
    // ************************************************************************
    // ************************************************************************

    private static final int FLAG_NONE = 0x00;
    private static final int FLAG_SET  = 0x01;

    /**
     * RGB triples that SERIES_COLORS turns into Color objects.
     */
    private static final int[] NAVY               = new int[] {0,     0,   139};
    private static final int[] DARK_GREEN         = new int[] {0,  	  100,   0};
    private static final int[] DARK_RED           = new int[] {139,     0,   0};
    private static final int[] ROYAL_BLUE         = new int[] {65,    105, 225};
    private static final int[] GOLD               = new int[] {255,   215,   0};
    private static final int[] PURPLE             = new int[] {128,     0, 128};
    private static final int[] TEAL               = new int[] {0,   	128, 128};
    private static final int[] BURLYWOOD          = new int[] {222,   184, 135};
    private static final int[] OLIVE              = new int[] {128,   128,   0};
    private static final int[] MEDIUM_AQUAMARINE  = new int[] {102,   205, 170};
    private static final int[] LIGHT_GOLDENROD    = new int[] {238,   221, 130};
  
    /**
     * Line palette. Curve i gets SERIES_COLORS[i % SERIES_COLOR_COUNT], so with 14 entries the
     * curve at i=14 uses blue again. The curve's axis labels take the same color, which ties each
     * axis to its line.
     */
    public static final Color[] SERIES_COLORS = new Color[] {
        Color.blue,
        new Color(DARK_GREEN[0],DARK_GREEN[1],DARK_GREEN[2]),
        new Color(DARK_RED[0],DARK_RED[1],DARK_RED[2]),
        new Color(GOLD[0],GOLD[1],GOLD[2]),
        new Color(PURPLE[0],PURPLE[1],PURPLE[2]),
        Color.cyan,
        Color.orange,
        new Color(ROYAL_BLUE[0],ROYAL_BLUE[1],ROYAL_BLUE[2]),
        new Color(TEAL[0],TEAL[1],TEAL[2]),
        new Color(BURLYWOOD[0],BURLYWOOD[1],BURLYWOOD[2]),
        new Color(OLIVE[0],OLIVE[1],OLIVE[2]),
        new Color(NAVY[0],NAVY[1],NAVY[2]),
        new Color(MEDIUM_AQUAMARINE[0],MEDIUM_AQUAMARINE[1],MEDIUM_AQUAMARINE[2]),
        new Color(LIGHT_GOLDENROD[0],LIGHT_GOLDENROD[1],LIGHT_GOLDENROD[2])
    };
    
    public static final int SERIES_COLOR_COUNT = SERIES_COLORS.length;
  
    // ************************************************************************
    // ************************************************************************
    // ***             M O D E S                                             ***
    // ************************************************************************
    // ************************************************************************

    public static final int MODE_OFF     = 0;
    public static final int MODE_ON      = 1;

    // ************************************************************************
    // ************************************************************************
    // ***             S T A T E S                                           ***
    // ************************************************************************
    // ************************************************************************

    public static final int STATE_OFF     = 0;
    /**
     * Passed to dispatchState after each rebuild.
     */
    public static final int STATE_ON      = 1;
    
    // ************************************************************************
    // ************************************************************************
    // ***         D E F A U L T   P A R A M E T E R   V A L U E S           ***
    // ************************************************************************
    // ************************************************************************

    public static final double[] DEFAULT_BOUNDS        = {75, 0};
    
    public ChartView(){}
    
    public ChartView(ComponentDescriptor desc, ScratchPad context) 
    {
        super(desc,context);
        
        // Installs DEFAULT_BOUNDS as the inherited defaultValues for this component.
        defaultValues = DEFAULT_BOUNDS;
    }

    /**
     * Builds a configured instance from a descriptor and pad, using the two-argument constructor.
     */
    @Override
    public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad)
    {
        return new ChartView(descriptor,pad);
    }
    
    
    /**
     * Creates and styles the TChart: no header or legend, flat 2D view, gradient left wall and
     * panel, and point clipping on.
     */
    @Override
    protected void onLoad() 
    {
    	
        chart = new TChart();
        chart.getChart().setChartBounds(new Rectangle(500,100,300,300));
        
        addMouseListeners(null);
        
        chart.setClipPoints(false);
        chart.getHeader().setVisible(false);
        chart.getLegend().setVisible(false);
        chart.getAxes().getLeft().getAxisPen().setWidth(1);
        chart.getAxes().getBottom().getAxisPen().setWidth(1);
        
        chart.getAspect().setView3D(false);
        chart.getAspect().setSmoothingMode(true);
        chart.getAspect().setTextSmooth(false);
        
        chart.getWalls().getLeft().getBrush().getGradient().setStartColor(Color.GRAY);
        chart.getWalls().getLeft().getBrush().getGradient().setEndColor(Color.BLACK);
        chart.getWalls().getLeft().getBrush().getGradient().setVisible(true);
        chart.getWalls().getBottom().setColor(Color.BLACK);
        chart.getWalls().getBack().setTransparency(100);
        
        chart.getPanel().getGradient().setStartColor(Color.white);
        chart.getPanel().getGradient().setVisible(true);
        
        chart.getAspect().setClipPoints(true);
        
        // pidObject may be null here. In that case the bottom axis keeps its default range until
        // rebuildChart sets it from the first curve. Otherwise it spans from minus scaled value 2
        // up to 0, with time counting back from the newest sample.
        if (pidObject != null) chart.getAxes().getBottom().setMinMax(-pidObject.getScaled(2), 0);
    }

    /**
     * With selectedOnly set, flips only the grid of the selected axis. It then shows the bottom
     * grid if any vertical grid is visible. Example: left grid off and custom axis 0 on leaves on
     * at 0, so the bottom grid is shown. Without selectedOnly, it flips gridsHidden and applies
     * the new state to all axes, whatever their separate states were before.
     */
    @Override
    public void toggleGrid(boolean selectedOnly)
    {
        if (selectedOnly == true)
        {
            int which = selector.getSelectedIndex();
            
            if (which == 0)
                chart.getAxes().getLeft().getGrid().setVisible(!chart.getAxes().getLeft().getGrid().getVisible());
            else
                chart.getAxes().getCustom().getAxis(which-1).getGrid().setVisible(!chart.getAxes().getCustom().getAxis(which-1).getGrid().getVisible());
            
            
            // on stays 1 only when no vertical axis has a visible grid.
            int on = 1;
            
            if (chart.getAxes().getLeft().getGrid().getVisible() == true)
                on = 0;
            
            for (int i = 0;i < chart.getAxes().getCustom().size();i++)
                if (chart.getAxes().getCustom().getAxis(i).getGrid().getVisible() == true)
                    on = 0;
            
            chart.getAxes().getBottom().getGrid().setVisible((on == 0));
        }
        else
        {
            gridsHidden = !gridsHidden;
            
            chart.getAxes().getLeft().getGrid().setVisible(!gridsHidden);
            chart.getAxes().getBottom().getGrid().setVisible(!gridsHidden);
            
            for (int i = 0;i < chart.getAxes().getCustom().size();i++)
                chart.getAxes().getCustom().getAxis(i).getGrid().setVisible(!gridsHidden);
        }
    }
    
	@Override
	public void toggleSymbols() 
	{
	}
	

	/**
	 * Returns a new list of the registry's items, skipping any that have bit 2 of flags set, are
	 * disabled, or have a nonzero stateCode. The list is empty when document or its data list is
	 * null. Data-list order is kept, and that order decides which curve becomes the master and
	 * which colors the curves get.
	 */
	public ArrayList<ConversionItem> collectCurves()
	{
	    ArrayList<ConversionItem> curves = new ArrayList<ConversionItem>();

	    if (document == null)
	        return curves;
	    
        // The loop condition checks getDataList for null on every pass, so a registry with no data
        // list gives an empty result.
        for (int i = 0;document.getDataList() != null && i < document.getDataList().objects.size();i++)
        {
            ConversionItem c = document.getDataList().objects.get(i);
            
            if ((c.flags & 2) > 0) continue;
                
            if (c.enabled == false) continue;
            
            if (c.stateCode != 0) continue;
                
            curves.add(c);
        }
        
        return curves;
	}

	/**
	 * Reports a change when the item count differs, or when some collected item's pidName matches
	 * no current curve. Only names are compared and order is ignored. Example: current [A,B]
	 * against collected [B,A] returns false, so no rebuild happens and A stays on the left axis.
	 */
	private boolean curvesChanged()
	{
	    ArrayList<ConversionItem> source = collectCurves();
	    
	    if (source.size() != curves.size())
	        return true;
	    
	    // see if everything in source is in curves
	    
	    for (int i = 0;i < source.size();i++)
	    {
	        boolean hit = false;
	        
    	    for (int j = 0;j < curves.size();j++)
    	    {
    	        if (source.get(i).pidName.compareTo(curves.get(j).pidName) == 0) 
    	        {
    	            hit = true;
    	            break;
    	        }
    	    }
    	    
    	    if (hit == false)
    	        return true;
	    }
	    
	    return false;
	}
	
    /**
     * Clearing document makes the next onRebuild or getKind fetch the registry again.
     */
    @Override
    public void onActivate()
    {
        document = null;
        
        super.onActivate();
    }

	/**
	 * Does nothing when there is no layoutInfo2 or the registry state is absent. Otherwise it
	 * always rebuilds, whether or not the curve set changed.
	 */
	@Override
	public void onRebuild()
	{
	    if (layoutInfo2 == null)
	        return;
	    
        document = (ModuleRegistry)layoutInfo2.store.getState(1);

        if (document == null) return;
	    
        curves.clear();
        curves = collectCurves();
        
        // Must follow the new curves assignment, because rebuildChart builds one line and axis for
        // each entry in curves.
        rebuildChart();
        
        dispatchState(STATE_ON);

        // Paint errors are printed and swallowed, so hasData is still set.
        try {chart.repaint();}
        catch (Exception e) {System.out.println("Exception in chart paint");e.printStackTrace();}

        hasData = true;
	}    
	
	/**
	 * Returns 0 when it rebuilt the chart because the curve set changed. Otherwise it returns 1:
	 * after adding new samples to each curve, or right away when layoutInfo2 is null. A null
	 * registry skips the change check, and the existing curves still get appended.
	 */
	@Override
	public int getKind()
	{
        if (layoutInfo2 == null)
            return 1;
        
        document = (ModuleRegistry)layoutInfo2.store.getState(1);

        if (document != null && curvesChanged() == true)
        {
            curves.clear();
            curves = collectCurves();
            
            rebuildChart();
            
            dispatchState(STATE_ON);

            try {chart.repaint();}
            catch (Exception e) {System.out.println("Exception in chart paint");e.printStackTrace();}

            hasData = true;
            return 0;
        }
	    
        // Safe to index the parallel lists with i because each rebuild fills them from the same
        // curves list.
        for (int i = 0;i < curves.size();i++)
        {
        	appendCurve(lines.get(i),curveData.get(i),curves.get(i),leftPoints.get(i),rightPoints.get(i),mergedPoints.get(i),counts.get(i));
        }

        return 1;
    }

    /**
     * Clears all series, custom axes, left-axis labels and per-curve lists, then builds a line, a
     * cursor and empty point lists for each curve. Each axis adds its label width, as a percent of
     * chart width, plus 3 (minimum 4) to width. Example: 30 px labels on a 600 px chart give 5 + 3
     * = 8; empty labels give 3, which is raised to 4.
     */
    private void rebuildChart()
    {
        int width = 0;
        
        chart.removeAllSeries();
        chart.getAxes().getCustom().removeAll();
        chart.getAxes().getLeft().getCustomLabels().clear();
        ranges.clear();
        lines.clear();
        ranges.clear();
        curveData.clear();
        leftPoints.clear();
        rightPoints.clear();
        mergedPoints.clear();
        counts.clear();
        
        int maxSamples = 2;
        
        for (int i = 0;i < curves.size();i++)
        {
            ConversionItem c = curves.get(i);
            
            HistoryCursor cursor = new HistoryCursor(c,maxSamples);
            
            ArrayList<PlotPoint> cLeft = new ArrayList<PlotPoint>();
            ArrayList<PlotPoint> cRight = new ArrayList<PlotPoint>();
            ArrayList<PlotPoint> cMerged = new ArrayList<PlotPoint>();
            Integer count = new Integer(0);
            
            curveData.add(cursor);
            leftPoints.add(cLeft);
            rightPoints.add(cRight);
            mergedPoints.add(cMerged);
            counts.add(count);
            
            // Scaled value 1 is the lower bound and scaled value 0 the upper bound.
            double rangeLow = c.getScaled(1);
            double rangeHigh = c.getScaled(0);
            
            // Runs the bounds through the same evaluator that appendCurve applies to each sample,
            // so the axis range matches the converted values.
            if (c.readSpec.dataType == 1003 && globalSettings.secondaryUnits)
            {
                if (c.readSpec.evaluator != null)
                {
                    c.readSpec.evaluator.setVariable(0,rangeLow);
                    rangeLow = c.readSpec.evaluator.evaluate();
                    c.readSpec.evaluator.setVariable(0,rangeHigh);
                    rangeHigh = c.readSpec.evaluator.evaluate();
                }
            }
            
            // Value-table items are plotted by record index, so the range becomes -1 to the entry
            // count. With the 1-unit padding below, 3 entries give an axis from -2 to 4.
            if (c.readSpec.dataType == 5 && c.readSpec.valueTable != null)
            {
                rangeLow = -1;
                rangeHigh = c.readSpec.valueTable.entries.size();
            }
            
            FastLine line = new FastLine(chart.getChart());
            lines.add(line);
            line.getLinePen().setWidth(2);
            line.setColor(new Color(SERIES_COLORS[i % SERIES_COLOR_COUNT]));
            // Keeps points in the order they are added instead of letting the series sort them by
            // x.
            line.getXValues().setOrder(ValueListOrder.NONE);
            
            double range[] = new double[2];
            
            range[0] = rangeLow;
            range[1] = rangeHigh;
            
            ranges.add(range);
            
            if (i == 0) // curve i = 0 is the master, ergo, it uses the axe supplied by the chart
            {   // left axis is the y axis (value), bottom axis is the x axis (time)
                
                chart.getAxes().getLeft().setAutomatic(false);
                // Each axis is padded by 1 at both ends, and undoZoom restores the same padding.
                chart.getAxes().getLeft().setMaximum(rangeHigh + 1);
                chart.getAxes().getLeft().getLabels().getFont().setColor(line.getColor());
                chart.getAxes().getLeft().getLabels().setValueFormat("#0.##");

                chart.getAxes().getLeft().getMinorTicks().visible = false;
                
                chart.getAxes().getLeft().setMinimum(rangeLow - 1);
                
                chart.getAxes().getBottom().setAutomatic(false);
                chart.getAxes().getBottom().setMinimum(-c.getScaled(2));
                chart.getAxes().getBottom().setMaximum(0);
                // Twenty intervals over the time span; a span of 60 gives ticks every 3.
                double incr = c.getScaled(2);
                incr /= 20.0;
                chart.getAxes().getBottom().setIncrement(incr);
                
                if (c.readSpec.dataType == 5 && c.readSpec.valueTable != null)
                {
                    for (int j = 0;j < c.readSpec.valueTable.entries.size();j++)
                    {
                        SortableRecord r = c.readSpec.valueTable.entries.get(j);
                        
                        // Replaces numeric labels with record names at positions 0 to n-1, colored
                        // like the line.
                        chart.getAxes().getLeft().getCustomLabels().add(j,r.name).getFont().setColor(line.getColor());
                    }
                }
                
                double relSize = (double)chart.getAxes().getLeft().getSizeLabels() / (double)chart.getWidth() * 100.0;
                
                relSize += 3;
                
                if (relSize < 4) relSize = 4;
                
                width += (int)relSize;
            }
            else
            {                
                // Each later curve gets its own vertical axis, bound to its line through
                // setCustomVertAxis.
                Axis axis = new Axis(false,false,chart.getChart());
                
                axis.setAutomatic(false);
                axis.setMaximum(rangeHigh + 1);
                axis.setMinimum(rangeLow - 1);
                axis.getLabels().getFont().setColor(line.getColor());
                   
                chart.getAxes().getCustom().add(axis);
            
                line.setCustomVertAxis(axis);
                
                // width at this point is the total width of the earlier axes, so each new axis
                // sits left of the ones before it. With widths 8 and then 6, the second custom
                // axis starts at -14.
                axis.setRelativePosition(-width);
                
                axis.getLabels().setValueFormat("#0.##");

                axis.getMinorTicks().visible = false;
                axis.setMinorTickCount(50);
                
                if (c.readSpec.dataType == 5 && c.readSpec.valueTable != null)
                {
                    for (int j = 0;j < c.readSpec.valueTable.entries.size();j++)
                    {
                        SortableRecord r = c.readSpec.valueTable.entries.get(j);
                        
                        axis.getCustomLabels().add(j,r.name).getFont().setColor(line.getColor());
                    }
                }
                
                double relSize = (double)axis.getSizeLabels() / (double)chart.getWidth() * 100.0;
                
                relSize += 3;
                
                if (relSize < 4) relSize = 4;

                width += (int)relSize;
            }
        }
        
        // The left margin, as a percent, holds all the stacked axis labels.
        chart.getChart().getPanel().setMarginLeft(width);
        
        // adjust axes which reference the left wall coordinate
        
        for (int i = 0;i < chart.getAxes().getCustom().size();i++)
        {
            // Positions were computed as percents of the whole panel; multiplying by
            // 100/(100-margin) turns them into percents of the narrower plot area. Example: a
            // margin of 20 gives a factor of 1.25, so -8 becomes -10.
            double amt = 100.0 / (100.0 - chart.getChart().getPanel().getMarginLeft());
            
            chart.getAxes().getCustom().getAxis(i).setRelativePosition(chart.getAxes().getCustom().getAxis(i).getRelativePosition() * amt);
        }
    }

    /**
     * Turns the cursor's new samples into time/value points and returns 1 when it redraws the
     * series. It returns 0 when there is no cursor, no samples, updating is disabled, or the
     * params check stops it. While globalSettings.enabled is false, points collect in cRightPoints
     * and the series is left alone.
     */
    private int appendCurve(FastLine series,HistoryCursor cursor,ConversionItem c,ArrayList<PlotPoint> cLeftPoints,ArrayList<PlotPoint> cRightPoints,ArrayList<PlotPoint> cMergedPoints,Integer count)
    {
        if (cursor == null) return 0;
        
        // When count is positive and bit 0x400 of params[2] is set, nothing is read.
        if (count > 0)
        {
            if ((c.params[2] & 0x400) > 0)
                return 0;
        }
            
        Sample[][] samples = cursor.readAll();

        // Returning here, before the clear, leaves all three point lists as they were.
        if (cursor.count == 0) return 0;
        
        int iterator = 1;
        
        cLeftPoints.clear();
        
        // points held back while live updating was off go in first
        
        if (globalSettings.enabled && cRightPoints.size() > 0)
        {
            for (int i = 0;i < cRightPoints.size();i++)
            	cLeftPoints.add(cRightPoints.get(i));
            
            cRightPoints.clear();
        }
        
        double value;
        
        for (int i = cursor.count-1;i >= 0;i--)
        {
        	value = samples[0][i].value;
        	
            // Value-table samples become the index of their matching record, or 0 when there is no
            // record or table. That puts them on the same positions as the custom labels.
            if (c.readSpec.dataType == 5)
            {
                if (c.readSpec.valueTable != null)
                {
                    SortableRecord r = c.readSpec.valueTable.lookup((int)value);
                    
                    if (r != null)
                        value = r.index;
                    else
                        value = 0;
                }
                else
                    value = 0;
            }

            if (c.readSpec.dataType == 1003 && globalSettings.secondaryUnits)
            {
                if (c.readSpec.evaluator != null)
                {
                    c.readSpec.evaluator.setVariable(0,value);
                    value = c.readSpec.evaluator.evaluate();
                }
            }

	        // Timestamps are divided by 1000, so 2500 becomes 2.5 on the time scale.
	        double ms =  (double)samples[0][i].timestamp * 1;
	        
	        ms /= 1000.0;
	               
        	if (globalSettings.enabled)
        		cLeftPoints.add(new PlotPoint(ms,value));
        	else
        		cRightPoints.add(new PlotPoint(ms,value));
        }

        // New points are added to the accumulated history, and the whole series is rebuilt from
        // it.
        if (globalSettings.enabled)
        {
        	// add the new points to the master list
        	
            for (int i = 0;i < cLeftPoints.size();i++)
            	cMergedPoints.add(cLeftPoints.get(i));
            
            // re-fill the series
            
            fillSeries(series,cMergedPoints);

            series.repaint();
            
            return 1;
        }
        
        return 0;
    }

    /**
     * Treats the last point's x as now (high) and the bottom-axis minimum, which is negative, as
     * the window length. Points older than the window are removed from the list for good; the rest
     * are drawn at -(high - x). Example: minimum -60 and last x 1000 give low 940, so 970 is drawn
     * at -30 and 930 is dropped. points must not be empty. Points with x above high stay in the
     * list but are not drawn.
     */
    private void fillSeries(Series series,ArrayList<PlotPoint> points)
    {
        double high = points.get(points.size()-1).x;
        double low = high + chart.getAxes().getBottom().getMinimum();
        
        series.clear();
        
        for (int i = 0;i < points.size();i++)
        {
            double point = points.get(i).x;
            
            
            
            if (point < low)
            {
                points.remove(i);
                i--;
            }
            else if (point >= low && point <= high)
            {
                series.add(-1.0f * (high - point),points.get(i).y);
            }
        }
    }    

    /**
     * Steps the selected axis by 5% of its current span. Example: -1..101 has a span of 102 and a
     * step of 5.1, so zooming in gives 4.1..95.9. Zooming out widens both ends by the step.
     * Zooming in is skipped if it would bring the minimum up to the maximum.
     */
    @Override
    public void zoom(boolean out)
    {
        if (selector == null) return;
        
        int which = selector.getSelectedIndex();
        
        if (ranges.size() == 0) return;
        
        double distance = 0;
    
        if (which == 0)
            distance = chart.getAxes().getLeft().getMaximum() - chart.getAxes().getLeft().getMinimum();
        else
            distance = chart.getAxes().getCustom().getAxis(which-1).getMaximum() - chart.getAxes().getCustom().getAxis(which-1).getMinimum();
        
        double change = distance * 0.05;
        
        if (out == true)
        {
            if (which == 0)
            {
                chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() + change);
                chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() - change);
            }
            else
            {
                chart.getAxes().getCustom().getAxis(which-1).setMaximum(chart.getAxes().getCustom().getAxis(which-1).getMaximum() + change);
                chart.getAxes().getCustom().getAxis(which-1).setMinimum(chart.getAxes().getCustom().getAxis(which-1).getMinimum() - change);
            }
        }
        else
        {
            if (which == 0)
            {
                if (chart.getAxes().getLeft().getMinimum() + change < chart.getAxes().getLeft().getMaximum() - change)
                {
                    chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() - change);
                    chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() + change);
                }
            }
            else
            {
                if (chart.getAxes().getCustom().getAxis(which-1).getMinimum() + change < chart.getAxes().getCustom().getAxis(which-1).getMaximum() - change)
                {
                    chart.getAxes().getCustom().getAxis(which-1).setMaximum(chart.getAxes().getCustom().getAxis(which-1).getMaximum() - change);
                    chart.getAxes().getCustom().getAxis(which-1).setMinimum(chart.getAxes().getCustom().getAxis(which-1).getMinimum() + change);
                }
            }
        }
        
        try {chart.repaint();}
        catch (Exception e) {System.out.println("Exception in chart paint");e.printStackTrace();}
    }
    
    /**
     * Moves the time axis bounds by a fixed 1.0 (20 * 0.05) whatever the current span. Zooming in
     * only happens while the minimum stays below the maximum. Because fillSeries trims by the
     * bottom minimum, zooming in also drops older points for good.
     */
    @Override
    public void zoomBottom(boolean out)
    {
        if (ranges.size() == 0) return;
        
        double distance = 20.0;
        
        double change = distance * 0.05;
        
        if (out == true)
        {
            chart.getAxes().getBottom().setMaximum(chart.getAxes().getBottom().getMaximum() + change);
            chart.getAxes().getBottom().setMinimum(chart.getAxes().getBottom().getMinimum() - change);
        }
        else
        {
            if (chart.getAxes().getBottom().getMinimum() + change < chart.getAxes().getBottom().getMaximum() - change)
            {
                chart.getAxes().getBottom().setMaximum(chart.getAxes().getBottom().getMaximum() - change);
                chart.getAxes().getBottom().setMinimum(chart.getAxes().getBottom().getMinimum() + change);
            }
        }
        
        double increment = (int)chart.getAxes().getBottom().getMaximum();
        
        chart.getAxes().getBottom().setIncrement(increment/20.0f);

        try {chart.repaint();}
        catch (Exception e) {System.out.println("Exception in chart paint");e.printStackTrace();}
    }
    

    /**
     * Undoes the library's zoom, then restores every vertical axis from ranges with 1-unit padding
     * and resets the time axis from the first curve's scaled value 2. Custom axis i reads ranges
     * entry i+1, the same order rebuildChart used.
     */
    @Override
    public void undoZoom()
    {
        chart.getZoom().undo();
        
        if (ranges.size() == 0) return;
        
        chart.getAxes().getLeft().setMaximum(ranges.get(0)[1] + 1);
        chart.getAxes().getLeft().setMinimum(ranges.get(0)[0] - 1);
        chart.getAxes().getBottom().setMinimum(-curves.get(0).getScaled(2));
        chart.getAxes().getBottom().setMaximum(0);

        double increment = (int)chart.getAxes().getBottom().getMaximum();
        chart.getAxes().getBottom().setIncrement(increment/20.0f);
        
        for (int i = 0;i < chart.getAxes().getCustom().size();i++)
        {
            chart.getAxes().getCustom().getAxis(i).setMaximum(ranges.get(i+1)[1] + 1);
            chart.getAxes().getCustom().getAxis(i).setMinimum(ranges.get(i+1)[0] - 1);
        }

        try {chart.repaint();}
        catch (Exception e) {System.out.println("Exception in chart paint");e.printStackTrace();}
    }

    
    /**
     * Shifts the selected axis by 10% of its original padded range, not its current zoomed span.
     * Example: bounds 0..100 give a distance of 102 and a step of 10.2. Down lowers both bounds,
     * up raises them. Selector indexes beyond ranges are ignored.
     */
    @Override
    public void scroll(boolean down)
    {
        if (selector == null) return;
        
        int which = selector.getSelectedIndex();
        
        if (which >= ranges.size()) return;
        
        double distance = ranges.get(which)[1] + 1 - (ranges.get(which)[0] - 1);
        
        double change = 0.10 * distance;
        
        if (down == true)
        {
            if (which == 0)
            {
                chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() - change);
                chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() - change);
            }
            else
            {
                chart.getAxes().getCustom().getAxis(which-1).setMaximum(chart.getAxes().getCustom().getAxis(which-1).getMaximum() - change);
                chart.getAxes().getCustom().getAxis(which-1).setMinimum(chart.getAxes().getCustom().getAxis(which-1).getMinimum() - change);
            }
        }
        else
        {
            if (which == 0)
            {
                chart.getAxes().getLeft().setMaximum(chart.getAxes().getLeft().getMaximum() + change);
                chart.getAxes().getLeft().setMinimum(chart.getAxes().getLeft().getMinimum() + change);
            }
            else
            {
                chart.getAxes().getCustom().getAxis(which-1).setMaximum(chart.getAxes().getCustom().getAxis(which-1).getMaximum() + change);
                chart.getAxes().getCustom().getAxis(which-1).setMinimum(chart.getAxes().getCustom().getAxis(which-1).getMinimum() + change);
            }
        }
        
        try {chart.repaint();}
        catch (Exception e) {System.out.println("Exception in chart paint");e.printStackTrace();}
    }


    /**
     * Returns null until onLoad has created the chart.
     */
    @Override
    public JComponent getSwingComponent()
    {
        return chart;
    }

    /**
     * Index positions match curves, so item 0 is the curve on the left axis.
     */
    @Override
    public int getItemCount()
    {
        return curves.size();
    }

    @Override
    public void setSelector(AxisSelector selector)
    {
        this.selector = selector;
    }

	@Override
	public boolean hasDataFlag() 
	{
		return hasData;
	}

	@Override
	public void setHasData(boolean flag) 
	{
		hasData = flag;
	} 
	
	/**
	 * which must be a valid index into curves, in the same order as getItemCount counts them.
	 */
	@Override
	public ConversionItem getItem(int which)
	{
	    return curves.get(which);
	}

	public void onShow2() 
	{
		
	}

	public void onHide()
	{
	}

}
