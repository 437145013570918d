/*
 * A composite control that puts a label panel and a button panel inside one main panel, positions
 * them in percent coordinates and routes each numeric or text property to the child that owns it.
 * onLoad creates and attaches the three panels. layoutChildren, applyFlags and the setters all
 * write into those children, so they depend on onLoad having run first. Button events come back
 * through ButtonWithLabelListener into fireEvent, which passes them to this control's own handler
 * with this control as the source. buildProperties lists the editable properties by the same index
 * constants the setters use.
 */
package com.Dalrarel.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * GUI-Control ButtonWithLabel
 */
public class ButtonWithLabel extends LayoutComponent
{
	/**
	 * Bit flags read from state.flags. applyFlags copies 0x01, 0x02 and 0x04 onto bit 1 of the
	 * main, button and label panels. 0x08 switches layoutChildren to the side-by-side layout, and
	 * onLoad carries 0x1000 over as bit 2 of the button.
	 */
	public static final int flagTransparentBackground	= 1;		// Flags 0x01
	public static final int flagTransparentButton		        = 2;		// 0x02
	public static final int flagTransparentLabel		        = 4;		// 0x04
	public static final int flagHorizontal				= 8; 		// 0x08
	public static final int flagNoButtonFocus			        = 4096;		// 0x1000

	/**
	 * Names for the first four flag bits in bit order, handed to the property menu; 0x1000 has no
	 * entry here.
	 */
	protected static final String[] flagNames = 
	{
		"Transparent Background",
		"Transparent Button",
		"Transparent Label",
		"Horizontal"	
	};

	/**
	 * Indices into values. 0, 1, 2, 17 and 18 are geometry used by layoutChildren. 3 to 11 go to
	 * the button shifted down by 3, and 12 to 15 go to the label shifted down by 12. 16 sets a
	 * border on the main panel, and 19 and 20 are only stored.
	 */
	public static final int labelHeightIndex                        = 0;		// Numbers
	public static final int buttonMarginXIndex	                = 1;		// Numbers
	public static final int buttonMarginYIndex	                = 2;		// Numbers
	public static final int buttonReturnCodeIndex	                = 3;		// Numbers
	public static final int alignmentIndex                          = 4;		// Numbers
	public static final int verticalAlignmentIndex                  = 5;		// Numbers
	public static final int borderButtonIndex                       = 6;		// Numbers
	public static final int activeGradient1Index                    = 7;		// Numbers
	public static final int arcXIndex			        = 8;		// Numbers
	public static final int arcYIndex			        = 9;		// Numbers
	public static final int depthIndex			        = 10;		// Numbers
	public static final int innerInsertIndex	                = 11;		// Numbers
	public static final int labelHorizontalAlignmentIndex           = 12;		// Numbers
	public static final int labelVerticalAlignmentIndex             = 13;		// Numbers
	public static final int labelBorderIndex                        = 14;		// Numbers
	public static final int zoomableLabelIndex	                = 15;		// Numbers
	public static final int borderButtonAllIndex                    = 16;		// Numbers
	public static final int labelWidthIndex                         = 17;      	// Number
	public static final int splitPositionIndex 	                = 18;      	// Number
	public static final int labelIconIndex 	                        = 19;      	// Number
	public static final int labelSubtextIndex                       = 20;      	// Number
	
	/**
	 * One default per numeric index, 21 entries, each in the position of its index constant.
	 */
	public static final double[] defaultNumbers =
	{ 
	   20,		//  0 Label height in percent
	   10,		//  1 Button margin X in percent
	   10,		//  2 Button margin Y in percent
	    1,		//  3 Button Return Code
	    0,		//  4 Horizontal Alignment
	    0,              //  5 Vertical Alignment 
            0,		//  6 Border
            0,		//  7 Active gradient color
	    10,		//  8 Arc X
	    10,		//  9 Arc Y
	    1,		// 10 Depth
	    1,		// 11 Inner Insert
	    0,		// 12 Label horizontal alignment
	    0,		// 13 Label vertical alignment
	    4,		// 14 Label Border
	    0,	        // 15 Zoomable
	    0,	        // 16 All Border
	   80,	        // 17 Label width in percent
	   40,	        // 18 Split Position in percent
	   -1,	        // 19 Label Icon
	   0	        // 20 Label subtext
	};

	/**
	 * Indices into textValues, grouped by the child that setString hands them to: 0 to 17 the
	 * button, 18 to 27 the label, and 28 and 29 the button again.
	 */
	public static final int textIndex			= 0;		// Words
	public static final int tooltipIndex	        	= 1;
	public static final int iconIndex			= 2;		// Icon
	public static final int secondaryTextIndex	        = 3;
	public static final int fontIndex			= 4;		// Font
	public static final int returnDescriptionIndex          = 5;            // Button return description
	public static final int backgroundColorIndex		= 6;		// Background color
	public static final int extraIndex			= 7;
	public static final int arcXLabelIndex			= 8;
	public static final int arcYLabelIndex			= 9;
	public static final int depthLabelIndex			= 10;
	public static final int innerInsertLabelIndex           = 11;
	public static final int labelAlignmentTextIndex	        = 12;
	public static final int labelVerticalTextIndex	        = 13;
	public static final int labelBorderTextIndex		= 14;
	public static final int borderAllTextIndex              = 15;
	public static final int labelWidthTextIndex             = 16;
	public static final int buttonLastTextIndex             = 17;           //Last index passed to the button
	public static final int labelTextIndex                  = 18;           //Label text
	public static final int labelIconTextIndex              = 19;           //Label Icon
	public static final int labelSlot2TextIndex             = 20;
	public static final int labelFontTextIndex               = 21;          //Label font text
	public static final int labelBackgroundTextIndex         = 22;          //Label Background color text
	public static final int labelSlot5TextIndex              = 23;
	public static final int labelSlot6TextIndex              = 24;
        public static final int labelSlot7TextIndex              = 25;
        public static final int labelSlot8TextIndex              = 26;
        public static final int labelLastTextIndex               = 27;          //Last index passed to the label
        public static final int iconHoveredTextIndex             = 28;
	public static final int iconPressedTextIndex             = 29;

	/**
	 * One default per text index, 30 entries; null leaves a slot empty and the others start as the
	 * placeholder string shown.
	 */
	public static final String[] notSpecifiedDefaults =
	{
		null,                       // 0 Text
		null,           	    // 1 Tooltip
		null,                   // 2 Icon
		null,	                // 3
		"Not Specified",	    // 4 Font
		null,                   // 5 Return description
		"Not Specified",	    // 6 Background color
		"Not Specified",            // 7
		"Not Specified",            // 8
		"Not Specified",            // 9
		"Not Specified",            // 10
		"Not Specified",	    // 11
		"Not Specified",	    // 12
		"Not Specified",	    // 13
		"Not Specified",	    // 14
		"Not Specified",	    // 15
		"Not Specified",	    // 16
		"Not Specified",	    // 17
                null,	                    // 18 Label text
		null,                       // 19 Label Icon
		 null,                      // 20
		 "Not Specified",           // 21 Label font
		 "Not Specified",           // 22 Label Background color
		 null,                      // 23
		 null,                      // 24
		 null,                      // 25
		 null,                      // 26
		 null,                      // 27
		 null,                      // 28 Icon Hovered
		 null                       // 29 Icon Pressed
	};

	//   0: String, 1: Expression, 2: Number, 3: TextInput, 4:ColorArray, 5:Expression without ",\"
	public static final int[] extraTypes =
	{
		1, 1, 0, 0, 0, 0, 0,
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 
	};

	/**
	 * Created in onLoad and placed by layoutChildren as percentages of the main panel.
	 */
	protected LayoutComponent labelPanel;
	/**
	 * setActiveIndex casts this to ButtonComponent, so the factory must return one for the
	 * descriptor used in onLoad.
	 */
	protected LayoutComponent buttonPanel;

	
        /**
         * Parent of both children; its Swing component and JavaFX node stand for this whole
         * control.
         */
        private LayoutComponent mainPanel;
        
	/**
	 * Leaves the inherited default tables unassigned, unlike the two-argument constructor.
	 */
	public ButtonWithLabel()
	{
		super();
	}

	/**
	 * Points the inherited default tables at this class's arrays, with extraTypes giving one type
	 * code for each of the 30 text slots.
	 */
	public ButtonWithLabel(ComponentDescriptor component, ScratchPad scratchPad)
	{
		super(component, scratchPad);
		defaultValues = defaultNumbers;
		defaultTextValues = notSpecifiedDefaults;
		intValues = extraTypes;
	}
	
	

	/**
	 * Writes each child's position and size in percent of the main panel, so both children must
	 * already exist. In the vertical layout the label is a full-width strip at the bottom, and the
	 * button fills the rest with margin Y above and below it. For example, label height 25 and
	 * margin Y 10 put the label at y 75 with height 25, and the button at y 10 with height 55.
	 */
	private void layoutChildren()
	{
	    if ((state.flags&flagHorizontal) == 0)
	    {
		labelPanel.state.x = 0;
		labelPanel.state.y = 100.0-values[labelHeightIndex];
		labelPanel.state.width = 100.0;
		labelPanel.state.height = values[labelHeightIndex];
		buttonPanel.state.x = 0.0;
		buttonPanel.state.y = values[buttonMarginYIndex];
		buttonPanel.state.width = 100.0;
		buttonPanel.state.height = 100.0-values[labelHeightIndex]-2*values[buttonMarginYIndex];
	    }
	    else
	    {
		// In the side-by-side layout the button sits left of the split and the label is centered
		// to its right. With split 40, label width 80, margin X 10, label height 20 and margin Y
		// 10, the label width is (int)(60*80/100)=48, giving label x 46, y 40, height 20. The
		// button margin is (int)(10*40/100)=4, giving button x 4, width 32, y 10, height 80. Both
		// int casts drop fractions.
		int currentWidth = (int) ((100.0-values[splitPositionIndex])*values[labelWidthIndex]/100.0);
		labelPanel.state.x = values[splitPositionIndex] + ((100.0-values[splitPositionIndex])-currentWidth)/2.0;
		labelPanel.state.y = (100.0-values[labelHeightIndex])/2.0;
		labelPanel.state.width = currentWidth;
		labelPanel.state.height = values[labelHeightIndex];
		int currentMargin = (int) (((values[buttonMarginXIndex]*values[splitPositionIndex]/100.0)));
		buttonPanel.state.x = currentMargin;
		buttonPanel.state.y = values[buttonMarginYIndex];
		buttonPanel.state.width = values[splitPositionIndex]-2*currentMargin;
		buttonPanel.state.height = 100.0-2*values[buttonMarginYIndex];
	    }
	}

	/**
	 * This control has no widget of its own and exposes the main panel's.
	 */
	@Override
	public JComponent getSwingComponent()
	{
		return mainPanel.getSwingComponent();
	}
	
	@Override
        public Node getFxNode() {
	    return mainPanel.getFxNode();
        }
	
	
	/**
	 * Builds the tree: the main panel is attached to this control, and the label and button are
	 * attached to the main panel. layoutChildren runs once both children exist because it writes
	 * their state. applyFlags runs last because it resets every child after changing its flags.
	 */
	@Override
	protected void onLoad()
	{
	    mainPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 1), scratchPad);
	    mainPanel.state.layoutType = 0;
	    mainPanel.state.name = state.name + "_MainPanel";
	    mainPanel.attachTo(this);	
	    
	    labelPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
	    buttonPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 91), scratchPad);
	    // Button events are routed back through fireEvent so that listeners of this control
	    // receive them.
	    buttonPanel.eventHandler = new ButtonWithLabelListener(this);
	    
	    layoutChildren();

	    // Replaces the label's whole flag word with bit 2; applyFlags later only sets or clears
	    // bit 1 on it.
	    labelPanel.state.flags = 2;
            labelPanel.state.name = state.name + "_Label";
	    labelPanel.attachTo(mainPanel);
	    // The 0x1000 flag of this control becomes bit 2 of the button, and either branch
	    // overwrites that bit whatever the factory left in it.
	    if ((state.flags&flagNoButtonFocus) != 0)
	    {
		buttonPanel.state.flags |= 2;
	    }
	    else
	    {
		// Remove no-focus-flag from child.
		buttonPanel.state.flags&=~2;
	    }
	    buttonPanel.state.name  = state.name + "_Button";
	    buttonPanel.attachTo(mainPanel);
	    
	    applyFlags();
	    
	    if (getSwingComponent() != null)
	    {
	       addMouseListeners((JComponent)null);
            }
	}

	
	/**
	 * Ignores its argument: it styles this control through the superclass with itself as context,
	 * then both children with a null context.
	 */
	@Override
	public void updateStyleFor(LayoutComponent context1)
	{
	    super.updateStyleFor(this);
	    buttonPanel.updateStyleFor((LayoutComponent) null);
	    labelPanel.updateStyleFor((LayoutComponent) null);
	}

	
	 /**
	  * Called by ButtonWithLabelListener. It changes the event's source to this control in place
	  * and passes the event on; with no handler the event is dropped.
	  */
	 void fireEvent(ComponentEvent2 event)
	{
	       if (eventHandler != null)
	       {
	            event.source = this;
	            eventHandler.onEvent(event);
	       }
	}
	 
	/**
	 * A reset only needs the transparency bits applied to the children again.
	 */
	@Override
	 public void onReset3()
	{
	    applyFlags();
	}

	/**
	 * Sets or clears bit 1 on each child from one flag of this control, so the result depends only
	 * on the current flags, then resets every child. For flags 5, the main and label panels get
	 * bit 1 and the button loses it.
	 */
	private void applyFlags()
	{
	    if ((state.flags&flagTransparentBackground) > 0)
	    {
	        mainPanel.state.flags |= 1;
	    }
	    else
	    {
	        mainPanel.state.flags &= ~1;
	    }
	    if ((state.flags&flagTransparentButton) > 0)
	    {
	        buttonPanel.state.flags |= 1;
	    }
	    else
	    {
	        buttonPanel.state.flags &= ~1;
	    }
	    if ((state.flags&flagTransparentLabel) > 0)
	    {
	        labelPanel.state.flags |= 1;
	    }
	    else
	    {
	        labelPanel.state.flags &= ~1;
	    }

	    mainPanel.onReset3();
	    labelPanel.onReset3();
	    buttonPanel.onReset3();

	}
	
	
	@Override
	public void setNumber(int index, double value)
	{
	        // Label heights under 25 are stored as 25, so setting 10 lays the children out with
	        // height 25.
	        if ((index == labelHeightIndex)&&(value < 25.0))
	        {
	    	    value = 25.0;
	        }
		values[index] = value;
		
		// Geometry indices only relayout; the refresh is skipped while
		// ComponentFactory.updatesSuspended is set.
		if  (index == labelHeightIndex||
		index == labelWidthIndex||
		index == splitPositionIndex||
		index ==  buttonMarginXIndex               ||
		index ==  buttonMarginYIndex)
		{
		    layoutChildren();
			if (!ComponentFactory.updatesSuspended)
			{
				mainPanel.onRefresh();
			}
		}
	        else
	        {
	    	    // Button and label indices are rebased to the child's own numbering:
	    	    // activeGradient1Index 7 becomes button slot 4, and labelBorderIndex 14 becomes
	    	    // label slot 2.
	    	    if (index >= buttonReturnCodeIndex && index <= innerInsertIndex)
	    	    {
	    		    buttonPanel.setNumber(index-buttonReturnCodeIndex,value);
	    	    }
	    	    else if (index >= labelHorizontalAlignmentIndex && index <= zoomableLabelIndex)
	    	    {
	    		    labelPanel.setNumber(index-labelHorizontalAlignmentIndex,value);
	    	    }
				else if (index == borderButtonAllIndex && mainPanel.getSwingComponent() != null)
				{
					applyBorder((int) value,mainPanel.getSwingComponent());
	            }
	        }
	}

	/**
	 * Stores the string, then rebases its index into the receiving child's numbering. Label font
	 * 21 arrives as label slot 3, icon pressed 29 as button slot 1, and indices 0 to 17 keep their
	 * number.
	 */
	@Override
	public void setString(int index, String value)
	{
		textValues[index] = value;
		if (index >= 0 && index <= buttonLastTextIndex)
		{
			buttonPanel.setString(index, value);
		}
		else if (index >= labelTextIndex && index <= labelLastTextIndex)
	  	{
			labelPanel.setString(index-labelTextIndex,value);
		}
	        else if (index >= iconHoveredTextIndex&&index <= iconPressedTextIndex)
        	{
		    buttonPanel.setString(index-iconHoveredTextIndex,value);
	        }
	}
	
	/**
	 * Factory hook that produces a new instance of this control.
	 */
	@Override
	public LayoutComponent createChild(ComponentDescriptor component, ScratchPad scratchPad)
	{
		return new ButtonWithLabel(component, scratchPad);
	}
	
	
	/**
	 * Each entry names the values or textValues index it edits, so the indices here must stay in
	 * step with the constants above.
	 */
	@Override
	public OptionMenu buildProperties(ScratchPad scratchPad, int category)
	{
		OptionMenu sortList = new OptionMenu(scratchPad,"ELBUTTON WITH LABEL",category);

		sortList.label = "Extra";
                sortList.addChoice(4, flagNames);
	        sortList.addRange(3, labelHeightIndex, "Label height in percent", 1, 95);
	        sortList.addRange(3, labelWidthIndex, "Label width in percent", 1, 95);
	        sortList.addRange(3, buttonMarginXIndex, "Button margin X in percent", 0, 48);
	        sortList.addRange(3, buttonMarginYIndex, "Button margin Y in percent", 0, 48);
	        sortList.addRange(3, splitPositionIndex, "Split Position in percent", 0, 99);
	        
		sortList.addRange(0, buttonReturnCodeIndex, "Button Return Code:", 0, 100000);
		sortList.addItem(new OptionItem(returnDescriptionIndex,	10,0,"Button Return Description",0));

		sortList.addLeftAlign(0,alignmentIndex,"ALIGNMENT");
		sortList.addVerticalAlign(0, verticalAlignmentIndex, "VERTICAL ALIGNMENT");
		sortList.addBorderStyle(0, borderButtonIndex, "Border Button");
		sortList.addBorderStyle(0, borderButtonAllIndex, "Border Button All");

		sortList.addSortName(0,fontIndex,"Font");
		sortList.addSortable(0,backgroundColorIndex, "Background Color");
		sortList.addZoomOption(extraIndex);

		sortList.addRange(2, arcXIndex, "Arc X:", 0, 1000);
		sortList.addRange(2, arcYIndex, "Arc Y:", 0, 1000);
		sortList.addRange(2, depthIndex, "Depth:", 0, 1000);
		sortList.addRange(2, innerInsertIndex, "Inner Insert:", 0, 1000);
        	sortList.addItem(new OptionItem(textIndex,10,0,"Text",0));
       		sortList.addItem(new OptionItem(iconIndex,10,0,"Icon",8));
       		sortList.addItem(new OptionItem(iconHoveredTextIndex,10,0,"Icon Hovered",8));
       		sortList.addItem(new OptionItem(iconPressedTextIndex,10,0,"Icon Pressed",8));

		sortList.addLeftAlign(0, labelHorizontalAlignmentIndex, "Label HORIZONTAL ALIGNMENT");
		sortList.addVerticalAlign(0, labelVerticalAlignmentIndex, "Label VERTICAL ALIGNMENT");

		sortList.addSortName(0, labelFontTextIndex, "Label Font");
		sortList.addSortable(0, labelBackgroundTextIndex, "Label Background Color");
		
		sortList.addBorderStyle(0, labelBorderIndex, "Label Border");
        	sortList.addItem(new OptionItem(labelTextIndex,10,0,"Label Text",0));
        	sortList.addItem(new OptionItem(labelIconTextIndex,10,0,"Label Icon",8));
		sortList.addYesNo("Zoomable Label",zoomableLabelIndex);
		sortList.addSortable(2, activeGradient1Index, "Active gradient1 Color");
		// Text slots 8 to 17 lie in the range setString passes to the button unchanged, so these
		// colors reach the button's own slots.
		sortList.addSortable(2, 8, "Active gradient2 Color");
		sortList.addSortable(2, 9, "Animate gradient1 Color");
		sortList.addSortable(2, 10, "Animate gradient2 Color");
        	sortList.addSortable(2, 11, "Focus Color");
        	sortList.addSortable(2, 12, "Highlight Inner Color");
        	sortList.addSortable(2, 13, "Highlight Outer Color");
        	sortList.addSortable(2, 14, "Inner gradient1 Color");
        	sortList.addSortable(2, 15, "Inner gradient2 Color");
        	sortList.addSortable(2, 16, "Shadow Inner Color");
        	sortList.addSortable(2, 17, "Shadow Outer Color");
		
		return sortList;
	}
	
	
	/**
	 * Passes the value straight to the button's setState; a button child that is not a
	 * ButtonComponent fails the cast.
	 */
	public void setActiveIndex(int value)
        {
	    ((ButtonComponent)buttonPanel).setState(value);
        }
}
