/*
 * Drives a playback position slider from a shared SpPlayback object, fetched from the layout store
 * under key PARAM_INDEX. getKind pulls the playback position, duration and zoom into the slider.
 * publishValue pushes user moves back out as events, history keys, and either a new playback time
 * or, in MODE_RANGE, a zoom window. The active and ignoreNextUpdate fields keep the two directions
 * apart, so moves made in code are not sent back. Bookmarks are drawn as lines on a pane stacked
 * under the slider in container, and range mode swaps that pane for a RangeBandPane.
 */
package com.Dalrarel.chart.pid;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.chart2.RangeBandPane;
import com.Dalrarel.controls.widgets.SliderControl;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import javafx.scene.Node;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.shape.Line;

public class PlaybackSlider extends SliderControl 
{
	SpPlayback playback = null;	
	/**
	 * These values are stored in values[MODE_INDEX]. MODE_RANGE makes the slider pick the centre
	 * of a zoom window, while the other modes set the playback time.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_TIMED = 1;
	public static final int MODE_DEVICE = 2;
	public static final int MODE_RANGE = 3;
	/**
	 * PARAM_INDEX is also the layout store key from which onRebuild and getKind fetch the
	 * SpPlayback.
	 */
	public static final int PARAM_INDEX = 10;
	public static final int LABEL_INDEX = 11;
	public static final int MODE_INDEX = 12;

	
	/**
	 * getKind and onRebuild overwrite index 0 with the playback duration, or with 100 in range
	 * mode. Index 12 is MODE_INDEX, so a new slider starts in MODE_NONE.
	 */
	public static final double[] DEFAULT_DOUBLES = {100, 0, 0, 0, 0, 1, 4, 0, 0, 20, .5, 1,  0};
	
    /**
     * Stays false until the first getKind refresh, which forces that refresh to run once even if
     * playback is not ready.
     */
    boolean primed = false;
    /**
     * Holds the last zoomFactor applied to the range band. The starting value of -1 makes the
     * first range-mode getKind treat the zoom as changed, unless zoomFactor is itself -1.
     */
    double cachedRange = -1;
    /**
     * This is the node that getFxNode returns. The slider is always added last, so it sits on top
     * of the bookmark pane or the range band.
     */
    StackPane container = new StackPane();
    RangeBandPane rangeBand;
    /**
     * Set when getKind moves the slider to follow playback, so the next publishValue call skips
     * pushing that value back.
     */
    boolean ignoreNextUpdate = false;
    /**
     * Holds one Line per bookmark; addBookmarks clears and refills it.
     */
    private Pane bookmarkPane = new Pane();
    private Line bookmarkLine = new Line();

    // C---------------------------------------------------
	public PlaybackSlider() {}

    public PlaybackSlider(ComponentDescriptor d, ScratchPad state)
    {
        super(d, state);    	      
        this.defaultValues = DEFAULT_DOUBLES;
        this.defaultTextValues = DEFAULT_LABELS;
        this.intValues = DEFAULT_FLAGS;
    }


	@Override
	protected void onLoad()
    {
		super.onLoad();
	    slider.setPrefSize(1000, 1000);
        bookmarkPane.getChildren().clear();
        // The pane goes in first so that the slider is drawn above the bookmark lines.
        container.getChildren().addAll(bookmarkPane, slider);	    
	} 
	
	/**
	 * Scan through the playback collecting the location of all of the bookmarks and add them to a pane
	 */

	public void addBookmarks()
	{
		// Bookmarks are measured by moving the slider itself; active 0 makes publishValue
		// ignore those moves until it is set back to 1.
		active = 0;
		
		// Each row is read as one set of bookmarks, and every entry is used directly as a slider
		// value.
		double[][] values = playback.getSignalValues();

		// The thumb's layout is the only measure used, so the slider skin must already have
		// created the thumb node.
		StackPane th = (StackPane)slider.lookup(".thumb");
		bookmarkPane.getChildren().clear();	
		        
		for (int i = 0; i < values.length; ++i)
		{
			double[] v = values[i];
			
			for (int n = 0; n < v.length; ++n)
			{
				double x = v[n];
				
				// The pixel position is found by moving the slider to x and then reading where the
				// thumb is laid out.
				slider.setValue(x);
				
				// x is the horizontal centre of the thumb. The line is vertical, four thumb
				// heights tall and centred on the thumb. Example: a thumb at layoutX 40 with width
				// 10 and height 12 gives x 45 and a 48-pixel line.
				double y = th.getLayoutX() + th.getWidth() / 2;
				double len = th.getHeight() * 4;
				double top = th.getLayoutY() + th.getHeight() / 2 - len / 2;
				
				// Each pass replaces the field with a new line, so after the loop the field holds
				// only the last bookmark.
				bookmarkLine = new Line(y, top, y, top + len);
				bookmarkLine.getStyleClass().clear();
				bookmarkLine.getStyleClass().add("playback_slider_bookmarks");
				
				bookmarkPane.getChildren().add(bookmarkLine);
				
				if (!bookmarkLine.isVisible())
				{
					bookmarkLine.setVisible(true);
				}            
			}
		}
		
		// The measuring moves leave the slider on the last bookmark, so it is put back to 0 before
		// active returns to 1.
		slider.setValue(0);
		
		active = 1;
	}
    
    
    
	// C---------------------------------------------------
	@Override
	public void setNumber(int index, double value) 
	{
		super.setNumber(index, value);
		this.values[index] = value;
		
		switch(index)
		{
		case PARAM_INDEX:
			break;
			
		case LABEL_INDEX:
			break;
			
		case MODE_INDEX:
			// Entering range mode replaces the container's children with a new RangeBandPane under
			// the slider, centred at 50 percent.
			if (value == MODE_RANGE)
			{
				rangeBand = new RangeBandPane();	
				rangeBand.setPrefSize(1000, 1000);
				
				container.getChildren().clear();
				container.getChildren().addAll(rangeBand, slider);
				rangeBand.setOffsetPercent(50);		
			}
			
			break;
		}
	}


	//-------------------------------------------------------------------
	@Override
	public void setString(int index, String t)
	{
		super.setString(index, t);
		
		switch (index)
		{
		case 2:
			break;
			
		case 1:
			// String slot 1 is the font name, matching the Font entry in buildProperties, and
			// styleResolver turns it into a Font.
			font =  styleResolver.getFont(t);
			break;
		}
	}
	
	
	public void resetPending() {}
	
	//-------------------------------------------------------------------
	@Override
	public void publishValue()
    {
        if (ignoreNextUpdate)
        {
            ignoreNextUpdate = false;
            return;
        }
            
        // active 0 marks a value set in code, so no event or playback update follows.
        if (active == 0) return;
        
        if (eventHandler != null)
        {        	
        	// The slider value is truncated to an int for the event, so 42.9 is sent as 42.
        	eventInfo.value = (int)slider.getValue();

        	eventHandler.onEvent(eventInfo);       	
       }
        
        // Bit 2 of state.flags suppresses the history key. The key carries number slot 5 as an
        // int.
        if ((state.flags & 2) == 0)
        {
            state.structure.history.addKey(6, new KeyPress(state, (int)this.getNumber(5)));
        }
        
        if (playback != null)
        {
        	// In range mode the slider value is the centre of a window zoomFactor*100 percent
        	// wide, clamped to 0..100. Example: zoomFactor 0.2 with value 5 gives start -5, so the
        	// window becomes 0..20 and the slider moves to 10. A value of 95 gives end 105, so the
        	// window becomes 80..100 with the slider at 90.
        	if (this.values[MODE_INDEX] == MODE_RANGE)
        	{
	        	double off = getScaledValue();
	        	double range = playback.zoomFactor * 100;
	        	
	            double start = off - range / 2;
	            double end;
	            
	            // C---------------------------------------------------        	
	            if (start < 0)
	            {
	                start = 0;
	                end = start + range;
	                setCurrentValue(start + range / 2);
	            }
	            
	            else
	            {
	                end = off + range / 2;
	                
	                if (end > 100)
	                {
	                    end = 100;
	                    start = end - range;
	                    setCurrentValue(end - range / 2);
	                }
	            }
	            
	            // The window start and end, in percent, go into scrollOffset and zoomMax.
	            playback.scrollOffset = start;
	            playback.zoomMax = end;
	            
	            updateRangeBand();
        	}
        	
 
        	else
        	{
        		// Outside range mode, the scaled slider value becomes the playback time.
        		playback.setTime(getScaledValue());
        	}
        }
    }

	
	// C---------------------------------------------------
	@Override
	public LayoutComponent createChild(ComponentDescriptor c, ScratchPad state) 
	{
		return new PlaybackSlider(c, state);
	}


	@Override
	public void onLayoutChange()
	{
		active = 1;
	}


	@Override
	public void onRebuild()
	{
		// Nothing is done until both the layout info and a playback object exist.
		if (layoutInfo2 == null)
		{
			return;
		}
		
		playback = (SpPlayback)layoutInfo2.store.getState(PARAM_INDEX);
         
		if (playback == null) return;

		active = 0;
    	// Restoring the saved position with active 0 keeps it from firing events.
    	setCurrentValue(playback.position); 	
    	active = 1;
    	
        // When playback is ready, the slider gets its duration and the bookmarks are redrawn.
        // ready is left set here, so the next getKind refreshes as well.
        if (playback.ready)
        {
        	setNumber(0, playback.duration);     
        	addBookmarks();
        } 		
	}
	

	// C---------------------------------------------------
    private void updateRangeBand()
    {
        if (this.values[MODE_INDEX] == MODE_RANGE)
        {
            // The band width is the zoom fraction in percent, and its offset follows the slider.
            // Example: cachedRange 0.25 with the slider at 60 gives a 25 percent band at 60.
            rangeBand.setWidthPercent(cachedRange * 100);
            rangeBand.setOffsetPercent(getScaledValue());
        }
    }
 

	// C---------------------------------------------------
	@Override
	public int getKind() 
    {
		// getKind returns 1 on every path and is used only to bring the slider in line with
		// playback.
		if (layoutInfo2 == null)
		{
			return 1;
		}
		
		playback = (SpPlayback)layoutInfo2.store.getState(PARAM_INDEX);
         
		if (playback == null) return 1;

    	double position = playback.position;
        
        // When the zoom changes in range mode, this updates the band, flags playback for a redraw,
        // and re-runs publishValue so the window is recomputed around the current slider value.
        if (this.values[MODE_INDEX] == MODE_RANGE && cachedRange != playback.zoomFactor)
        {
        	cachedRange = playback.zoomFactor;
        	updateRangeBand();
            playback.pendingRedraw = true;
    		this.publishValue();
    		addBookmarks();
        }
        
        // Outside range mode the slider follows playback.position whenever the two differ.
        // ignoreNextUpdate and active 0 stop that move from being pushed back into playback.
        if (this.values[MODE_INDEX] != MODE_RANGE && getScaledValue() != position)
        {
        	active = 0;         
            ignoreNextUpdate = true;
            setCurrentValue(position);          
            active = 1;
        }
        
        else
        {
        	// In range mode, or when already in sync, a raised positionChanged moves the slider to
        	// the position as a percent of duration. The window is then recomputed with the same
        	// clamping as publishValue. Example: position 30 of duration 120 puts the slider at
        	// 25.
        	if (playback.positionChanged)
        	{
        		active = 0;

				
        		setCurrentValue(position / playback.duration * 100);
        		
            	playback.positionChanged = false;
            	
            	double off = getScaledValue();
            	double range = playback.zoomFactor * 100;

            	
                double start = off - range / 2;
                double end;
                if (start < 0)
                {
                    start = 0;
                    end = start + range;
                }
                else {
                    end = off + range / 2;
                    if (end > 100) {
                        end = 100;
                        start = end - range;
                    }
                }         
                playback.scrollOffset = start;
                playback.zoomMax = end;
                
                active = 1;
        	} 
        }
      
        
        // The slider range is refreshed when playback turns ready, on the first call, or, outside
        // range mode, when the duration no longer matches slot 0. Range mode fixes the range at
        // 100 so the slider reads as a percent.
        if (playback.ready || !primed || (values[MODE_INDEX] != MODE_RANGE && playback.duration != values[0]))
        {
        	if (this.values[MODE_INDEX] == MODE_RANGE)
        		setNumber(0, 100);
        	else
        		setNumber(0, playback.duration);
        	
        	if (this.values[MODE_INDEX] == MODE_NONE || this.values[MODE_INDEX] == MODE_DEVICE)
        	{
        		addBookmarks();
        	}
        	
            // Clearing ready and setting primed make this refresh one-off until playback raises
            // ready again or the duration changes.
            playback.ready = false;
            primed = true;
            
            if (this.values[MODE_INDEX] != MODE_RANGE)
            	addBookmarks();
        }
        
        else if (playback.needsRepaint && (this.values[MODE_INDEX] == MODE_NONE || this.values[MODE_INDEX] == MODE_DEVICE))
        {
        	addBookmarks();   
        	this.resetPending();
            playback.needsRepaint = false;
        }
        
        if (this.values[MODE_INDEX] == MODE_RANGE && cachedRange != playback.zoomFactor)
        {
            cachedRange = playback.zoomFactor;
            updateRangeBand();
        }

        return 1;
	}

	

	// C---------------------------------------------------
	@Override
	public Node getFxNode() 
	{
		return container;
	}
 
	
	//-------------------------------------------------------------------
	@Override
	public OptionMenu buildProperties(ScratchPad state, int offset)
	{
		// Builds the OptionMenu of editable properties for this slider.
		OptionMenu menu = new OptionMenu(state, "PLAYBACK SLIDER", offset);
		menu.label = "Playback";
		
		OptionItem oi = new OptionItem(3, 9, 2, "Alignment", 3);
		oi.setNames(new String[]{"Horizontal", "Vertical"});
		menu.addItem(oi);
		
		menu.addSortName(0, 1, "Font");
		menu.addSortable(0, 2, "Background Color");
		menu.addBorderStyle(0, 6, "Border");

		menu.addZoomOption(7);
		menu.addItem(new OptionItem(0, 9, 2, "Max Value", 1));
		menu.addItem(new OptionItem(1, 9, 2, "Min Value", 1));
		menu.addItem(new OptionItem(2, 9, 2, "Value", 1));

		oi = new OptionItem(4, 9, 2, "Show Labels", 3);
		oi.setNames(new String[]{"No", "Yes"});
		menu.addItem(oi);

		menu.addItem(new OptionItem(0, 10, 0, "Parameter Name", 0));
		menu.addItem(new OptionItem(5, 9, 0, "Base Index", 1));

		
		return menu;
	}
}
