/*
 * Shows word-wrapped, non-editable text in a layout, driven by indexed string and number slots
 * held by LayoutComponent. The descriptor constructor installs the defaults, and onLoad then
 * applies opacity, wrapping, the stored border and the font and background styles. setString and
 * setNumber store each value before applying it, so later reloads and zoom rescaling in
 * onPreLayout reuse what was stored. On a layout change, text parameter 1 is loaded, and getKind
 * then pushes the current text into stringParam if one is set.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

import javax.swing.JComponent;
import javax.swing.JTextArea;

public class TextAreaControl extends LayoutComponent
{
	
	public static final int flagTransparent = 1;
	protected static final String [] flagNames= {
		"Transparent",

	};
	
	public static final int defaultIndex = 0;
	/**
	 * In setNumber this slot only sets or clears bit 0 of mode.
	 */
	public static final int alignIndex = defaultIndex+1;
	
	/**
	 * Slot 0 starts at border style 4 for applyBorder, and slot 1 starts at 0.0, leaving mode bit
	 * 0 clear.
	 */
	public static final double [] DEFAULT_VALUES = {  4.0, 0.0
	};
	
	public static final int textIndex = 0;
	public static final int titleIndex = textIndex+1;
	public static final int fontIndex = titleIndex+1;
	public static final int backgroundIndex = fontIndex+1;
	
	/**
	 * The text and title slots start out null, and the font and background slots start with the
	 * "Not Specified" style name.
	 */
	public static final String[] defaultStrings = { null, null, "Not Specified","Not Specified",
		};
	public static final int[] defaultTypes = { 1, 0, 0, 0,
	};

	protected JTextArea textArea = new JTextArea();
	
	public TextAreaControl()
	{
		super();
	}

	public TextAreaControl (ComponentDescriptor desc,ScratchPad pad)
	{
		super (desc,pad);
		defaultValues = DEFAULT_VALUES;
		defaultTextValues = defaultStrings;
		this.intValues = defaultTypes;
	}
	

	@Override
	protected void onLoad()
	{
		updateOpacity();
      configureArea();
      // Replays the stored border so that the text area gets it at load time.
      setNumber (defaultIndex,values [defaultIndex]);
      setString (fontIndex,textValues [fontIndex]);
      setString (backgroundIndex, textValues [backgroundIndex]);
      addMouseListeners(null);
     
	}
	
	@Override
	public void onReset3 ()
	{
		updateOpacity();
	}

	private void updateOpacity()
	{
     /* If the transparent flag has been clear, set the opaqueness */
      if ((state.flags & flagTransparent)> 0)
      	textArea.setOpaque(false);
      else
      	textArea.setOpaque(true);
	}
	
	@Override
	public void setNumber (int index, double value)
	{
		// For example, 2.7 in slot 0 becomes border style 2 by truncation, while any positive
		// value in slot 1 sets mode bit 0 and zero or a negative value clears it.
		values [index]=value;
		if (index == defaultIndex)
			applyBorder((int)value,textArea);
		else if (index==alignIndex)
		{
			if (value > 0.0)
	   		mode |= 1;
	   	else
	   		mode &= ~1;
		}
 
	}
	

	@Override
	public void setString (int index,String value)
	{
		
		this.textValues [index]=value;
		// Null text is shown as an empty area.
		if (index == textIndex)
			 this.textArea.setText(value!=null ? value : "");
		else if (index == backgroundIndex)
			 this.textArea.setBackground(styleResolver.getNamedColor(value, 1));
		else if (index == fontIndex)
			{
			this.textArea.setForeground(styleResolver.getTextColor(value));
			// The unscaled font is kept in font so that onPreLayout can rescale it for each zoom
			// level.
			this.textArea.setFont(font=styleResolver.getFont(value));
			}
	}
	
	/**
	 * Configure the text area parameters
	 */
  private void configureArea ()
  	{
      // Wraps at word boundaries and is neither editable nor focusable, so the area is
      // display-only.
      textArea.setLineWrap(true);
      textArea.setWrapStyleWord(true);
      textArea.setEditable(false);
      textArea.setFocusable(false);
  	}
	
	/**
	 * Return the text area shown in the layout
	 */
	
	@Override
	public JComponent getSwingComponent()
	{
	return textArea;	
	}
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
	{
		return new TextAreaControl(desc,pad);
	}
	
	@Override
	public void onLayoutChange()
	{
		loadTextParam(1);
		getKind ();
	}
	
	@Override
	public String toString ()
	{
		return textArea.getText ();
	}
	
	@Override
	public int getKind ()
	{
		  // Copies the displayed text into the bound string parameter, and the returned 0 is
		  // constant.
		  if (stringParam != null)
				stringParam.setValue(textArea.getText ());
		  return 0;
	}
	
	@Override
	public void onNamedEvent (String backgroundValue, String fontValue)
 { 
  	// Goes through setString so that these styles are also stored for later reloads.
  	setString (backgroundIndex, backgroundValue);
  	setString (fontIndex,fontValue);
  }
	@Override
	public void onPreLayout ()
	{
		// Scales from the stored unscaled font, so repeated zoom changes do not compound.
		this.textArea.setFont(KeyboardUtils.scaleFont(font,globalSettings.zoom));
	}

}
