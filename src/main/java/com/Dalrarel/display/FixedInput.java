package com.Dalrarel.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.CyclicValueList;
import com.Dalrarel.app.component.KeyEventQueue;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.input.TextValueControl;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.TextInputControl;
import com.Dalrarel.core.ScratchPad;

import javax.swing.JComponent;

public class FixedInput extends LayoutComponent
{
	public static final int modeIdleIndex = 1;		// Flag 0x1: read only
	public static final int modeEditIndex = 2;		// Flag 0x2: to upper case

	protected static final String[] optionNames =
	{ 
		"READ ONLY",
		"To Upper Case"
	};
	
	private static final int cellActionBase = 500;
	// Numbers                               		
	public static final int inputCountIndex        	= 0;
	public static final int marginYIndex      	= 1;
	public static final int marginXIndex              	= 2;
	public static final int spacingIndex       	= 3;
	public static final int borderIndex              	= 4;
	public static final int backgroundColorIndex   	= 5;

	public static final double[] defaultNumbers =
	{
		0,		// 0 Count
		10,		// 1 Margin Y
		5,		// 2 Margin X
		5,		// 3 Standard spacing
		4,		// 4 Border
		0		// 5 Background
	};

	// Words
	public static final int inputCountSlot	      	= 0;		// not used
	public static final int keyboardNameSlot                = 1;		//
	public static final int maskSlot                        = 2;		//
	public static final int defaultTextSlot                 = 3;		//
	public static final int fontSlot                        = 4;		//
	public static final int backgroundColorSlot             = 5;		//
	public static final int inputBackgroundSlot             = 6;		//

	public static final String[] notSpecifiedDefaults =
	{
		null,	                // Input Count
		null,                   // Keyboard Name
		null,                   // Mask
		null, 					// Default text
		"Not Specified",        // Font
		"Not Specified",		// Background
		"Not Specified",		// Input Background
	};

	//   0: String, 1: Expression, 2: Number, 3: TextInput, 4:ColorArray, 5:Expression without ",\"
	public static final int[] extraTypes =
	{
		0, 0, 0, 1, 0, 0, 0	// Text values - flag array must match
	};

	private KeyEventQueue keyboardHandle = null;
	
	protected CyclicValueList[] inputFormats = null;
	protected LayoutComponent[] cells = null;
        private LayoutComponent containerPanel;

	
	protected int activeIndex = 0;

	public FixedInput()
	{
		super();
	}

	public FixedInput(ComponentDescriptor component, ScratchPad scratchPad)
	{
		super(component, scratchPad);
		defaultValues = defaultNumbers;
		defaultTextValues = notSpecifiedDefaults;
		intValues = extraTypes;
	}
	

	@Override
	protected void onLoad()
	{
	    containerPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
		containerPanel.state.layoutType = 0;
		containerPanel.attachTo(this);
		setNumber(borderIndex, values[borderIndex]);
		setString(fontSlot, textValues[fontSlot]);
		setString(backgroundColorSlot, textValues[backgroundColorSlot]);
		setString(inputBackgroundSlot, textValues[inputBackgroundSlot]);
	}

	@Override
	public void setNumber(int index, double value)
	{
		values[index] = value;		
		if (index == borderIndex)
		{
			containerPanel.setNumber(0, value);
		}
		else if (index == backgroundColorIndex)
		{
			// t&1 true, then alpha not set => Opacity.
			if (value > 0)
			{
				mode |= 1;
			}
			else
			{
				mode &= ~1; 
			}
		}
	}

	final void processKey()
	{
	        KeyPress cnt = state.structure.history.pollKey(1,keyboardHandle);
	        if (cnt != null)
	        {
		    if ((state.flags&modeIdleIndex) > 0)
		    {
		        return;
		    }
		    if (cells == null)
		    {
		        return;
		    }
			char current = (char) cnt.keyCode;
			// '%', '\'', '&' and '(' are the key codes of cursor left, right, up and down.
			if (current == '%')
			{
				moveCursor(-1);
			}
			else if (current == '\'')
			{
				moveCursor(1);
			}
			else if (current == '&')
			{
				if (inputFormats[activeIndex] != null)
				{
					cells[activeIndex].setString(1, inputFormats[activeIndex].cycleValue(1, ((TextValueControl)cells[activeIndex]).getValue()));
				}
			}
			else if (current == '(')
			{
				if (inputFormats[activeIndex] != null)
				{
					cells[activeIndex].setString(1, inputFormats[activeIndex].cycleValue(-1, ((TextValueControl)cells[activeIndex]).getValue()));
				}
			}
			else if (Character.isLetterOrDigit(current))
			{
				String possible = String.valueOf(current);
				if ((state.flags&modeEditIndex)> 0)
				{
					possible = possible.toUpperCase();
				}
				if (inputFormats[activeIndex] != null)
				{
					if (inputFormats[activeIndex].contains(possible) == 0)
					{
						return;
					}
				}

				cells[activeIndex].setString(1, possible);
                		if (stringParam != null)
                		{
                			String qc = "";
                			for (int w=0;w<cells.length;w++)
                			{
                				qc += ((TextValueControl)cells[w]).getValue();
                			}
                			stringParam.setValue(qc);
                		}
				moveCursor(1);
			}
		}
	}

	private void layoutCells()
	{
		containerPanel.clearChildren();
		if (values[inputCountIndex] == 0)
		{
			// no editing.
			return;
		}
		String defaultText = textValues[defaultTextSlot];
		cells = new TextInputControl[(int) values[inputCountIndex]];
		inputFormats = new CyclicValueList[(int) values[inputCountIndex]];

		double mux = (100.0 - 2 * values[marginXIndex] - (values[inputCountIndex] - 1) * values[spacingIndex]) / values[inputCountIndex];
		double currentPos = values[marginXIndex];
		for (int q = 0; q < values[inputCountIndex]; q++)
		{
		        cells[q] = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 17), scratchPad);
			cells[q].state.x = currentPos;
			cells[q].state.y = values[marginYIndex];
			cells[q].state.width = mux;
			cells[q].state.height = 100.0 - 2 * values[marginYIndex];
			cells[q].state.flags = 1;
			cells[q].attachTo(containerPanel);
			cells[q].setNumber(0,cellActionBase+q);
			
			cells[q].setNumber(backgroundColorSlot,values[backgroundColorIndex]);
			cells[q].setNumber(maskSlot, 0);
			if (defaultText != null)
			{
				if (q < defaultText.length())
				{
					cells[q].setString(1,String.valueOf(defaultText.charAt(q)));
				}
			}
			cells[q].eventHandler = new FixedInputCellListener(this);
			currentPos += mux + values[spacingIndex];
			inputFormats[q] = null;
		}
		parseCellMasks();


		if (textValues[keyboardNameSlot] != null)
		{
			optionDisplay = (KeyboardPanel) state.structure.getPanelByName(textValues[keyboardNameSlot]);
		}
		else
		{
			optionDisplay = null;
		}
	}

	protected KeyboardPanel optionDisplay = null;

	@Override
	public LayoutComponent createChild(ComponentDescriptor component, ScratchPad scratchPad)
	{
		return new FixedInput(component, scratchPad);
	}

	protected double[] getDefaultNumbers()
	{
		return defaultValues;
	}

	protected String[] getOptionNames()
	{
		return defaultTextValues;
	}

	@Override
	public JComponent getSwingComponent()
	{
		return containerPanel.getSwingComponent();
	}

	@Override
	public void setString(int index, String value)
	{
		textValues[index] = value;
		
		if (index == backgroundColorSlot)
		{
			containerPanel.setString(0,value);
		}
		else if (index == fontSlot)
		{
			for (int w=0;cells != null&&w<cells.length;w++)
			{
				cells[w].setString(2,value);
			}
		}
		else if (index == inputBackgroundSlot)
		{
			for (int w=0;cells != null&&w<cells.length;w++)
			{
				cells[w].setString(3,value);
			}
		}
	}

	private void showActiveCell()
	{
		cells[activeIndex].getSelectionCount(true);
		if (optionDisplay != null)
		{
			if (inputFormats[activeIndex] != null)
			{
				optionDisplay.setString(3,inputFormats[activeIndex].value);
			}
			else
			{
				optionDisplay.setString(3,(String) null);
			}
		}
	}

	void selectCell(int newCell)
	{
		cells[activeIndex].getSelectionCount(false);
		activeIndex = newCell;
		showActiveCell();
	}

	private void moveCursor(int step)
	{
		if (cells == null)
		{
			return;
		}
		cells[activeIndex].getSelectionCount(false);
		
		if (step > 0)
		{
			this.activeIndex++;
			if (activeIndex >= getNumber(inputCountIndex))
			{
				activeIndex = 0;
			}
		}
		else if (step == 0)
		{
			this.activeIndex = 0;
		}
		else
		{
			this.activeIndex--;
			if (activeIndex < 0)
			{
				activeIndex = (int) getNumber(inputCountIndex) - 1;
			}
		}
		
		showActiveCell();
	}

	@Override
	public OptionMenu buildProperties(ScratchPad scratchPad, int category)
	{
		OptionMenu sortList = new OptionMenu(scratchPad,"Fixed Input",category);
		sortList.label = "Extra";
		sortList.addChoice(4, optionNames);
		sortList.addSortName(0, fontSlot, "Font");
		sortList.addSortable(0, backgroundColorSlot, "Background Color");
		sortList.addSortable(0, inputBackgroundSlot, "Background Input Color");
		sortList.addBorderStyle(0, borderIndex, "Border");
		sortList.addRange(8, inputCountIndex, "Input count (1..100)", 1, 100);
   		sortList.addItem(new OptionItem(defaultTextSlot,10,8,"Default Text",0));
   		sortList.addItem(new OptionItem(maskSlot,10,0,"Mask",5));
   		sortList.addItem(new OptionItem(keyboardNameSlot,10,0,"Keyboard Name",0));
		sortList.addZoomOption(5);
	    return sortList;
	}
	
	
	@Override
	public void onLayoutChange()
	{
		loadTextParam(0);
		layoutCells();
		activeIndex = 0;
		moveCursor(0);
		if (keyboardHandle == null)
		{
			keyboardHandle = state.structure.history.getSlot(1);
			keyboardHandle.listener = new FixedInputRefreshListener(this);
		}
		else
		{
			state.structure.history.clearSlotEntry(1,keyboardHandle);
		}
		
	}
	
	private void parseCellMasks()
	{
		if (textValues[maskSlot] == null)
		{
			return;
		}
		// One mask entry per cell, separated by \u0001.
		String[] rows = textValues[maskSlot].split("\u0001");

		for (int x=0;x<rows.length&&x<inputFormats.length;x++)
		{
			if (rows[x].length() == 0)
			{
				inputFormats[x] = null;
			}
			else
			{
				inputFormats[x] = new CyclicValueList(rows[x]);
			}
		}
	}
}
