/*
 * Binds a Swing slider to the playback track kept in the layout store under PARAM_TRACK and keeps
 * the two in step both ways. getKind, polled repeatedly, pulls the track's position, zoom, length
 * and signal into the slider, while onSliderChanged, reached through SliderChangeListener, pushes
 * user moves back as a new time or, in window mode, as the visible window bounds. getKind and
 * onRebuild set forwarding to 0 around their own slider moves so those moves are not echoed back
 * to the track. setNumber and setString map numbered parameters onto slider properties, and
 * setValues hands signal rows with palette colors to the custom SliderUI.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

public class PlaybackSlider extends com.Dalrarel.a.a.widget.SliderControl
{	public static final int	MODE_NONE = 0;
	public static final int	MODE_CURSOR = 1;
	public static final int	MODE_RANGE = 2;
	public static final int	MODE_WINDOW = 3;

	// Additional option menu keys
	public static final int	PARAM_TRACK = 10;
	public static final int	PARAM_OFFSET = 11;
	public static final int	PARAM_MODE = 12;

	public static final double[]	DEFAULT_VALUES = 
		new double[]{ 100.0, // max value
			0.0, // min value
			0.0, // value
			0.0, // orientation
			0.0, // show labels
			1.0, // base index
			4.0, // border
			0.0, // animate
			0.0,
			0.0,
			0.5,
			1.0, // fill
			0.0}; // mode
	
	private static final int[]	PURPLE_RGB = { 128, 0, 128 }; 
	private static final int[]	TEAL_RGB = { 0, 128, 128 };
	private static final int[]	BURLYWOOD_RGB = { 222, 184, 135 };
	private static final int[]	OLIVE_RGB = { 128, 128, 0 };
	private static final int[]	AQUAMARINE_RGB = { 102, 205, 170 };
	private static final int[]	LIGHT_GOLDENROD_RGB = { 238, 221, 130 };
	private static final int[]	LIGHT_GREEN_RGB = { 144, 238, 144 };
	private static final int[]	LIGHT_STEEL_BLUE_RGB = { 176, 196, 222 }; 
	
	/**
	 * Deep copy of the rows last given to setValues; rowColors holds one palette color per row.
	 */
	private double[][]	values2 = null;
	private Color[]	rowColors = null;
	Hashtable<Double,Color>	labelCache = new Hashtable<Double,Color>();

	/**
	 * Sixteen colors shared with the table builders, picked by index modulo PALETTE_SIZE, so index
	 * 16 wraps back to blue.
	 */
	public static final Color[]	PALETTE = {	Color.blue,
			Color.green,
			Color.red,
			Color.yellow,
			Color.cyan,
			Color.magenta,
			Color.orange,
			Color.pink,
			new Color(PURPLE_RGB[0], PURPLE_RGB[1], PURPLE_RGB[2]),
			new Color(TEAL_RGB[0], TEAL_RGB[1], TEAL_RGB[2]),
			new Color(BURLYWOOD_RGB[0], BURLYWOOD_RGB[1], BURLYWOOD_RGB[2]),
			new Color(OLIVE_RGB[0], OLIVE_RGB[1], OLIVE_RGB[2]),
			new Color(AQUAMARINE_RGB[0], AQUAMARINE_RGB[1], AQUAMARINE_RGB[2]),
			new Color(LIGHT_GOLDENROD_RGB[0], LIGHT_GOLDENROD_RGB[1], LIGHT_GOLDENROD_RGB[2]),
			new Color(LIGHT_GREEN_RGB[0], LIGHT_GREEN_RGB[1], LIGHT_GREEN_RGB[2]),
			new Color(LIGHT_STEEL_BLUE_RGB[0], LIGHT_STEEL_BLUE_RGB[1], LIGHT_STEEL_BLUE_RGB[2])
	}; 

	public static final int	PALETTE_SIZE = PALETTE.length;
	/**
	 * initialized becomes true after the first full reinitialization in getKind; lastScale starts
	 * at -1 so the first window-mode poll applies the zoom.
	 */
	boolean	initialized = false;
	double lastScale = -1;
	
	com.Dalrarel.core.SpPlayback track = null;

	public PlaybackSlider()
	{	super();
	}
	
	public PlaybackSlider(com.Dalrarel.app.component.ComponentDescriptor desc, ScratchPad data)
	{	super(desc, data);
		this.defaultValues = DEFAULT_VALUES;
		this.defaultTextValues = DEFAULT_TEXTS;
		this.intValues = DEFAULT_INT_VALUES;
		slider.addChangeListener(new SliderChangeListener(this));
		// The custom SliderUI must be installed because later calls cast slider.getUI() to it.
		slider.setUI(new com.Dalrarel.a.a.widget.SliderUI(0, slider.getWidth(), slider.getHeight(), true));
		slider.setFocusable(false);
		slider.setPaintLabels(true);
	}
	
	@Override
	public void updateLabels()
	{	double value1 = 0.0, value2 = 0.0;
		if(values[PlaybackSlider.PARAM_MODE] == MODE_WINDOW)
		{	return;
		}
		else
		{	value1 = values[0];
			value2 = values[1];
		}
		// text1 is first used as the format, so min and max print with one decimal: min 0 and max
		// 120 put 0.0 at position 0 and 120.0 at the slider maximum.
		String	text1 = "%.1f", text2 = "";
		Hashtable	table = new Hashtable();
		text2 = String.format(text1, value2);
		JLabel	label1 = new JLabel(text2);
		label1.setForeground(styleResolver.getTextColor(textValues[1]));
		label1.setFont(com.Dalrarel.app.component.KeyboardUtils.scaleFont(font, globalSettings.zoom));
		table.put(new Integer(0), label1);
		text1 = String.format(text1, value1);
		JLabel	label2 = new JLabel(text1);
		label2.setForeground(styleResolver.getTextColor(textValues[1]));
		label2.setFont(com.Dalrarel.app.component.KeyboardUtils.scaleFont(font, globalSettings.zoom));
		table.put(new Integer(slider.getMaximum()), label2);
		slider.setLabelTable(table);
	}
	
	// Stores a number parameter and applies it to the slider
	@Override
	public void setNumber(int number, double value)
	{	values[number] = value;
		// Index 0 sets the maximum, 1 the minimum, 2 the value, 3 orientation (0 horizontal,
		// anything else vertical), 4 label painting, 6 the border and 7 bit 0 of mode; index 5 and
		// unlisted indices are only stored.
		if(number == 0)
			setMaxValue(value);
		else if(number == 1)
		{	setMinValue(value);
		}
		else if(number == 3)
		{	if(value == 0.0)
				slider.setOrientation(SwingConstants.HORIZONTAL);
			else
				slider.setOrientation(SwingConstants.VERTICAL);
		}
		else if(number == 2)
			setSliderValue(value);
		else if(number == 4)
		{	if(value == 0.0)
				slider.setPaintLabels(false);
			else
				slider.setPaintLabels(true);
		}
		else if(number == 6)
			applyBorder((int)value, slider);

		else if(number == 7)
		{	if(value > 0.0)
				mode |= 1;
			else
				mode &= ~1;
		}
		else if(number == PlaybackSlider.PARAM_TRACK)
		{	// Only stored, applied when the signal data is set
		}
		else if(number == PlaybackSlider.PARAM_OFFSET)
			((com.Dalrarel.a.a.widget.SliderUI)slider.getUI()).paintEnabled = value == 1.0;
		else if(number == PARAM_MODE)
		{	if(value == MODE_RANGE)
				slider.setPaintLabels(false);
			// Range and window modes hide the labels; other modes leave label painting as index 4
			// set it.
			if(value == MODE_WINDOW)
				slider.setPaintLabels(false);
		}
	}
	
	@Override
	public void setString(int number, String value)
	{	textValues[number] = value;
		// Index 2 sets the background, index 1 the font and rebuilds the end labels so they use
		// it; other indices are only stored.
		if(number == 2)
			slider.setBackground(styleResolver.getNamedColor(value, 1)); 
		else if(number == 1)
		{	font = styleResolver.getFont(value);
			updateLabels();
		}
	}

	/**
	 * Copies each row so later changes to the caller's arrays do not reach the slider, gives row i
	 * the color PALETTE[i % PALETTE_SIZE], then pushes both to the SliderUI.
	 */
	public void setValues(double[][] values)
	{	if(values != null)
		{	this.values2 = new double[values.length][];
			this.rowColors = new Color[values.length];
			for(int i = 0; i < values.length; i++)
			{	rowColors[i] = PALETTE[i % PALETTE_SIZE];
				this.values2[i] = new double[values[i].length];
				// Copy the values
				for(int j = 0; j < values[i].length; j++)
					this.values2[i][j] = values[i][j];
			}
			refreshSliderUI();
		}
		else
			this.values2 = null;
	}
	
	/**
	 * Needs track to be set; copies the track's mark start and end percentages into the SliderUI
	 * selection.
	 */
	public void syncSliderColors()
	{	((com.Dalrarel.a.a.widget.SliderUI)slider.getUI()).selectionStart = track.markStartPercent;
		((com.Dalrarel.a.a.widget.SliderUI)slider.getUI()).selectionEnd = track.markEndPercent;
	}
	
	@Override
	public void onSliderChanged(ChangeEvent e)
	{	JSlider	source = (JSlider)e.getSource();
		// A value of 0 marks a move made by this class itself, which is not sent to the handler,
		// the history or the track.
		if(forwarding == 0)
			return;
		if(eventHandler != null)
		{	valueChange.value = source.getValue();
			eventHandler.onEvent(valueChange);
		}
		// Unless state flag 2 is set, the change is recorded in the history with the base index
		// from number 5.
		if((state.flags & 2) == 0)
			state.structure.history.addKey(6, new com.Dalrarel.app.component.KeyPress(state, (int)getNumber(5)));
		if(track != null)
		{	if(values[PARAM_MODE] == MODE_WINDOW)
			{	double value = getScaledValue();
				double windowSize = track.zoomFactor * 100.0;
				double start = value - windowSize/2.0;
				double end = 0.0;
				if(start >= 0.0 && end <= 100.0)
					end = value + windowSize/2.0;
				if(start < 0.0)
				{	start = 0.0;
					end = windowSize;
					setSliderValue(end/2.0);
				}
				else if(end > 100.0)
				{	end = 100.0;
					start = end - windowSize;
					setSliderValue(end - windowSize/2.0);
				}
				track.scrollOffset = start;
				track.zoomMax = end;
			}
			else
				track.setTime(getScaledValue());
		}
	}
	
	/**
	 * Passes the rows, their colors and the PARAM_TRACK number to the SliderUI, or clears its
	 * ranges when no rows are stored.
	 */
	private void refreshSliderUI()
	{	if(values2 != null)
			((com.Dalrarel.a.a.widget.SliderUI)slider.getUI()).setRanges(values2, rowColors, values[PARAM_TRACK]);
		else
			((com.Dalrarel.a.a.widget.SliderUI)slider.getUI()).clearRanges();
	}

	//
	// Runtime support
	//
	
	@Override
	public LayoutComponent createChild(com.Dalrarel.app.component.ComponentDescriptor desc, ScratchPad data)
	{	return new PlaybackSlider(desc, data);
	}
	
	@Override
	public void onLayoutChange()
	{	forwarding = 1;
	}

	@Override
	public void onRebuild()
	{	// Search for the track object
		if(layoutInfo2 == null) return;
		// Moves the slider to the track position without forwarding, then, if the track is ready,
		// sets the maximum to its duration and loads its signal.
		track = (SpPlayback)layoutInfo2.store.getState(PlaybackSlider.PARAM_TRACK);
		if(track != null)
		{	forwarding = 0;
			setSliderValue(track.position);
			forwarding = 1;
			if(track.ready)
			{	
				setNumber(0, track.duration);
				setValues(track.getSignalValues());
			}
		}
	}
	
	@Override
	public int getKind()
	{	// Synchronize the slider with the playback track
		// Returns 1 when no track is found and 0 once the slider has been brought up to date.
		if(layoutInfo2 == null) return 1;
		track = (SpPlayback)layoutInfo2.store.getState(PlaybackSlider.PARAM_TRACK);
		if(track == null) return 1;
		double time = track.position;
		// A zoom change in window mode updates the UI fill fraction and sets pendingRedraw so a
		// later poll recenters the slider on the window.
		if(values[PARAM_MODE] == MODE_WINDOW && lastScale != track.zoomFactor)
		{	lastScale = track.zoomFactor;
			((com.Dalrarel.a.a.widget.SliderUI)slider.getUI()).fillFraction = lastScale;
			slider.repaint();
			track.pendingRedraw = true;
		}
		// Follow the track position outside of window mode
		if(values[PARAM_MODE] != MODE_WINDOW && getScaledValue() != time)
		{	forwarding = 0;
			// Outside window mode the slider value is the time itself and is moved silently
			// whenever it differs.
			setSliderValue(time);
			forwarding = 1;
		}
		else if(track.positionChanged)
		{	// Update the slider widget
			// Reached in window mode or when the slider already matches the time; the slider goes
			// to the position as a percent of duration, e.g. 30 of 120 gives 25, and the window is
			// recomputed around it as in onSliderChanged but without moving the slider.
			forwarding = 0;
			setSliderValue((time/track.duration) * 100.0);
			track.positionChanged = false;
			slider.repaint();
			double value = getScaledValue();
			double windowSize = track.zoomFactor * 100.0;
			double start = value - windowSize/2.0;
			double end = 0.0;
			if(start >= 0.0 && end <= 100.0)
				end = value + windowSize/2.0;
			if(start < 0.0)
			{	start = 0.0;
				end = windowSize;
			}
			else if(end > 100.0)
			{	end = 100.0;
				start = end - windowSize;
			}
			track.scrollOffset = start;
			track.zoomMax = end;
			forwarding = 1;	
		}
		else if(track.pendingRedraw)
		{	forwarding = 0;
			setSliderValue((time/track.duration) * 100.0);
			track.pendingRedraw = false;
			// Reposition the slider for the window mode
			double sliderPosition = track.scrollOffset + (track.zoomMax - track.scrollOffset)/2;
			setSliderValue(sliderPosition);
			slider.repaint();
			forwarding = 1;
		}
		// The first poll takes the else branch because initialized starts false; later it is taken
		// again when the track turns ready or, outside window mode, when its duration no longer
		// matches the maximum.
		if(track.ready == false && initialized && (values[PARAM_MODE] == MODE_WINDOW || track.duration == values[0]))
		{	// Repaint the signal in none and range mode
			// Only none and range modes show the signal, so only they reload it and the mark
			// selection on a repaint request.
			if(track.needsRepaint == true && (values[PARAM_MODE] == MODE_NONE || values[PARAM_MODE] == MODE_RANGE))
			{	setValues(track.getSignalValues());
				syncSliderColors();
				track.needsRepaint = false;
				slider.repaint();
			}
		}
		else
		{	// Reinitialize slider max value and signal in case of track length change  
			if(values[PARAM_MODE] == MODE_WINDOW)
				setNumber(0, 100.0);
			else
				setNumber(0, track.duration);
			if(values[PARAM_MODE] == MODE_NONE || values[PARAM_MODE] == MODE_RANGE)
				setValues(track.getSignalValues());
			// Clearing ready consumes the track's change so this reinitialization runs once per
			// change.
			track.ready = false;
			initialized = true;
			slider.repaint();
		}
		return 0;
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad pad, int updateMode)
	{	OptionMenu	menu = new OptionMenu(pad, "PLAYBACK SLIDER", updateMode);
		OptionItem	item;

		menu.label = "Playback";
		// Basic appearance and text properties
		item = new OptionItem(3, 9, 2, "Alignment", 3);
		item.setNames(new String[]{"Horizontal", "Vertical"});
		menu.addItem(item);
		menu.addSortName(0, 1, "Font");
		menu.addSortable(0, 2, "Background Color");
		menu.addBorderStyle(0, 6, "Border");
		menu.addZoomOption(7);
		
		// Scaling
		item = new OptionItem(0, 9, 2, "Max Value", 1);
		menu.addItem(item);
		item = new OptionItem(1, 9, 2, "Min Value", 1);
		menu.addItem(item);
		item = new OptionItem(2, 9, 2, "Value", 1);
		menu.addItem(item);
		item = new OptionItem(4, 9, 2, "Show Labels", 3);
		item.setNames(new String[]{"", "Yes"});
		menu.addItem(item);
		menu.addItem(new OptionItem(0, 10, 0, "Parameter Name", 0));
		menu.addItem(new OptionItem(5, 9, 0, "Base Index", 1));
		
		return menu;
	}
}
