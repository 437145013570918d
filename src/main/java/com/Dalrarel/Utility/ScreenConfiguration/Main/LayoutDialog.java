/*
 * A Swing frame for defining or editing a screen layout, with option checkboxes, six mutually
 * exclusive layout-type radios, name, title, image and description fields, and a rows/columns
 * panel. The mode given to the constructor decides the wiring in initUi: MODE_EDIT locks the type
 * and dimensions and attaches extra focus, key and action listeners that call back into this class
 * and on to the ScreenCommands controller, while MODE_NEW leaves the dimensions editable and
 * attaches listeners to the type radios and the rows/columns fields. open fills the controls from
 * a LayoutPanel or from defaults, then packs and shows the frame. getLayoutType and getFlags
 * encode the current choices as integers in the same bit layout that open decodes.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import com.Dalrarel.app.component.LayoutPanel;

public class LayoutDialog extends JFrame
{
	private static final long serialVersionUID = 1L;
	/**
	 * Tracks whether dimensionsPanel is showing, so that setOffsetFieldsEnabled acts only on a real
	 * change of state.
	 */
	boolean dimensionsShown=false;
    JScrollPane descriptionScroll;
	
    /**
     * Holds the rows and columns fields; its visibility must always agree with dimensionsShown.
     */
    JPanel dimensionsPanel = new JPanel();
    
    JPanel optionsHolder = new JPanel();
    JPanel layoutHolder = new JPanel();
    JPanel leftPanel = new JPanel();
    JPanel rightPanel = new JPanel();
    BorderLayout borderLayout = new BorderLayout();
    JPanel splitPanel = new JPanel();
    JPanel optionsPanel = new JPanel();
    JPanel layoutPanel = new JPanel();
    
    /**
     * All four checkboxes start selected, but only navigationBarCheck feeds getFlags and is
     * restored by open.
     */
    JCheckBox topBannerCheck = new JCheckBox();
    JCheckBox titleCheck = new JCheckBox();
    JCheckBox navigationBarCheck = new JCheckBox();
    JCheckBox statusBarCheck = new JCheckBox();
    
    /**
     * The default name is also used as the window title when open gets null.
     */
    JTextField layoutNameField = new JTextField("LAYOUT1");
    /**
     * In MODE_EDIT this text goes to controller.setHeading on focus loss or Enter.
     */
    JTextField imageFileField = new JTextField();
    JTextField titleField = new JTextField();
    /**
     * open loads this from LayoutPanel.title; in MODE_EDIT, focus loss sends the whole text to
     * controller.setNotes.
     */
    JTextArea descriptionArea = new JTextArea();
    
    JPanel descriptionPanel = new JPanel();
    JPanel fieldsPanel = new JPanel();
    
    JLabel layoutNameLabel = new JLabel(new String("Layout Name:"));
    JLabel titleLabel = new JLabel(new String("Title String:"));
    JLabel imageFileLabel = new JLabel(new String("Image File:"));
    JLabel descriptionLabel = new JLabel(new String("Layout Description:"));
    
    JButton okButton = new JButton(new String("OK"));
	
	/**
	 * Both dimension fields start at "1", so isInputComplete holds until the user edits them.
	 */
	JTextField columnsField = new JTextField(new String("1"));
	JTextField rowsField = new JTextField(new String("1"));
	JPanel rowsPanel = new JPanel();
	JPanel columnsPanel = new JPanel();
	
	/**
	 * The group allows at most one selected radio, and borderLayoutRadio is selected in initUi, so
	 * one type is always chosen.
	 */
	ButtonGroup layoutGroup = new ButtonGroup();
    JRadioButton borderLayoutRadio = new JRadioButton(new String("Border Layout"));
    JRadioButton gridLayoutRadio = new JRadioButton(new String("Grid Layout"));
    JRadioButton xyLayoutRadio = new JRadioButton(new String("X/Y Layout"));
    JRadioButton xyPercentRadio = new JRadioButton(new String("X/Y Layout in %"));
    JRadioButton javaGridRadio = new JRadioButton(new String("Java Grid Layout"));
    JRadioButton flowLayoutRadio = new JRadioButton(new String("Flow Layout"));
    
	 /**
	  * applyTitle, applyDescription and applyImageFile call this with no mode check;
	  * applyLayoutName and updateControls call it only in MODE_EDIT.
	  */
	 ScreenCommands controller;
	 
	 /**
	  * Set once by the constructor; initUi uses it to choose listeners, so changing it later does
	  * not rewire the controls.
	  */
	 int mode;
	    public static final int MODE_NEW=0; //new panel, defining dimensions
	    public static final int MODE_EDIT=1; //edit existing panel, changes go straight to the controller
    	
	    /**
	     * Any exception while building the UI is printed and not rethrown, so the constructor
	     * always returns a frame.
	     */
	    public LayoutDialog(ScreenCommands controller,int mode)
        {
            this.controller=controller;
            this.mode=mode;
            try 
            {
                // Close only hides the frame, so a later open call can show it again with
                // new contents.
                setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
                initUi();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
	
    /** ui initialization. */
    private void initUi() 
    {
        // Sizes the frame to 30% by 45% of the screen, e.g. 1920x1080 gives 576x486. open
        // later calls pack, which replaces this size.
        Dimension size = Toolkit.getDefaultToolkit().getScreenSize();
        size = new Dimension((int)(size.width*.3), (int)(size.height*.45));
        setSize(size);        
        // Two equal columns: options and layout type on the left, text fields and the OK button on
        // the right.
        splitPanel.setLayout(new GridLayout(1,2));
        splitPanel.add(leftPanel);
        splitPanel.add(rightPanel);
        optionsPanel.setBorder(BorderFactory.createTitledBorder("Options:"));
        layoutPanel.setBorder(BorderFactory.createTitledBorder("Layout:"));      
        getContentPane().add(splitPanel, BorderLayout.CENTER);
        // The content pane is made focusable so it can receive key events, and Escape hides the
        // frame only while the pane holds focus.
        JPanel panel=(JPanel)this.getContentPane();
        panel.setFocusable(true);
        panel.addKeyListener(new EscapeKeyListener(this));
        
        leftPanel.setLayout(new BorderLayout());
        optionsHolder.setBorder(BorderFactory.createRaisedBevelBorder());
        layoutHolder.setBorder(BorderFactory.createRaisedBevelBorder());
        leftPanel.add(optionsHolder, BorderLayout.NORTH);
        leftPanel.add(layoutHolder, BorderLayout.CENTER);
        rightPanel.setBorder(BorderFactory.createRaisedBevelBorder());
        optionsHolder.setLayout(new GridLayout(1,1));
        optionsHolder.add(optionsPanel);
        layoutHolder.setLayout(new BorderLayout());
        layoutHolder.add(layoutPanel,BorderLayout.CENTER);
        layoutHolder.add(dimensionsPanel,BorderLayout.SOUTH);
        // Six grid rows for four checkboxes leave two empty cells beneath them.
        optionsPanel.setLayout(new GridLayout(6,1));
        topBannerCheck.setText(new String("Display Top Banner"));
        titleCheck.setText(new String("Display Title"));
        navigationBarCheck.setText(new String("Display Navigation Bar"));
        statusBarCheck.setText(new String("Display Status Bar"));
        topBannerCheck.setSelected(true);
        titleCheck.setSelected(true);
        navigationBarCheck.setSelected(true);
        statusBarCheck.setSelected(true);
        optionsPanel.add(topBannerCheck);
        optionsPanel.add(titleCheck);
        optionsPanel.add(navigationBarCheck);
        optionsPanel.add(statusBarCheck);
        
        layoutGroup.add(borderLayoutRadio);
        layoutGroup.add(gridLayoutRadio);
        layoutGroup.add(xyLayoutRadio);
        layoutGroup.add(xyPercentRadio);
        layoutGroup.add(javaGridRadio);
        layoutGroup.add(flowLayoutRadio);
        
        layoutPanel.setLayout(new GridLayout(6,1));
        layoutPanel.add(borderLayoutRadio);
        layoutPanel.add(gridLayoutRadio);
        layoutPanel.add(xyLayoutRadio);
        layoutPanel.add(xyPercentRadio);
        layoutPanel.add(javaGridRadio);
        layoutPanel.add(flowLayoutRadio);
        borderLayoutRadio.setSelected(true);
        
        // Set directly here while dimensionsShown is still false. Later toggles must go through
        // setOffsetFieldsEnabled to keep the two in step.
        dimensionsPanel.setVisible(false);
        
        rightPanel.setLayout(new BorderLayout());
        rightPanel.add(fieldsPanel, BorderLayout.NORTH);
        // Six rows alternate label and field for name, title and image file.
        fieldsPanel.setLayout(new GridLayout(6,1));
        fieldsPanel.add(layoutNameLabel);
        fieldsPanel.add(layoutNameField);
        fieldsPanel.add(titleLabel);
        fieldsPanel.add(titleField);
        fieldsPanel.add(imageFileLabel);
        fieldsPanel.add(imageFileField);
        rightPanel.add(descriptionPanel, BorderLayout.CENTER);
        descriptionPanel.setLayout(new BorderLayout());
        descriptionPanel.add(descriptionLabel, BorderLayout.NORTH);
        // Wrapping at word boundaries keeps long descriptions inside the visible width, so the
        // scroll pane only has to scroll vertically.
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionScroll = new JScrollPane(descriptionArea);
        descriptionPanel.add(descriptionScroll, BorderLayout.CENTER);
        descriptionArea.setBorder(BorderFactory.createEtchedBorder());        
        rightPanel.add(okButton, BorderLayout.SOUTH);
        
        rowsPanel.setBorder(BorderFactory.createTitledBorder("Rows:"));
    	columnsPanel.setBorder(BorderFactory.createTitledBorder("Columns:"));
    	
    	dimensionsPanel.setLayout(new GridLayout(1,2));
    	dimensionsPanel.add(rowsPanel);
    	dimensionsPanel.add(columnsPanel);
    	rowsPanel.setLayout(new GridLayout(1,1));
        columnsPanel.setLayout(new GridLayout(1,1));
        rowsPanel.add(rowsField);
        columnsPanel.add(columnsField);
        
        // These three listeners are attached in both modes; the ones below depend on mode.
        titleCheck.addActionListener(new RefreshListener(this));
        layoutNameField.addFocusListener(new FieldFocusLostAdapter(this));
        layoutNameField.addKeyListener(new FieldKeyPressedAdapter(this));
        
        // In MODE_EDIT the layout type and dimensions cannot change, so the dimension fields are
        // read-only and every type radio is disabled.
        if(mode==MODE_EDIT)
        {
	        rowsField.setEditable(false);
	        columnsField.setEditable(false);
	        
	        borderLayoutRadio.setEnabled(false);
	        gridLayoutRadio.setEnabled(false);
	        xyLayoutRadio.setEnabled(false);
	        xyPercentRadio.setEnabled(false);
	        javaGridRadio.setEnabled(false);
	        flowLayoutRadio.setEnabled(false);
	        
	        topBannerCheck.addActionListener(new RefreshListenerB(this));
	        navigationBarCheck.addActionListener(new RefreshListenerC(this));
	        statusBarCheck.addActionListener(new RefreshListenerD(this));
	        titleField.addFocusListener(new FieldFocusLostAdapterB(this));
	        titleField.addKeyListener(new FieldKeyPressedAdapterB(this));
	        
	        descriptionArea.addFocusListener(new DescriptionFocusListener2(this));
	        descriptionArea.addKeyListener(new DescriptionKeyListener(this));
	        imageFileField.addFocusListener(new ImageFileFocusListener(this));
	        imageFileField.addKeyListener(new ImageFileKeyListener(this));
        }
        else
        {
	        rowsField.setEditable(true);
	        columnsField.setEditable(true);
	        
	        // In MODE_NEW the dimension fields and type radios get their own listeners instead of
	        // the live-edit ones.
	        rowsField.addCaretListener(new CaretEnabledUpdater(this));
	        columnsField.addCaretListener(new CaretStateUpdater(this));
	        
	        gridLayoutRadio.addActionListener(new EnableChoiceListener(this));
	        borderLayoutRadio.addActionListener(new DisableChoiceListener(this));	        
	        xyLayoutRadio.addActionListener(new DisableChoiceListenerB(this));
	        xyPercentRadio.addActionListener(new DisableChoiceListenerC(this));
	        javaGridRadio.addActionListener(new EnableChoiceListenerB(this));
	        flowLayoutRadio.addActionListener(new DisableChoiceListenerD(this));
        }
        // OK is wired in both modes.
        okButton.addActionListener(new SaveLayoutListener(this));
    }
    
    /**
     * Hides rather than disposes, matching HIDE_ON_CLOSE, so the same frame can be reopened with
     * open.
     */
    void handleEscapeKey(KeyEvent e)
	{
    	if(e.getKeyCode()==KeyEvent.VK_ESCAPE)
			setVisible(false);
	}
    
    /**
     * The window title always follows the name; only MODE_EDIT renames through the controller,
     * while MODE_NEW just keeps the text in the field.
     */
    final void applyLayoutName()
    {
    	if(mode==MODE_EDIT)
			controller.renameLayout(layoutNameField.getText());
		setTitle(layoutNameField.getText());
    }
    
    /**
     * Enter arrives as key char '\n', so pressing it commits the name without waiting for focus
     * loss.
     */
    final void onLayoutNameKey(KeyEvent e)
    {
    	if(e.getKeyChar()=='\n')
			applyLayoutName();
    }
    /**
     * No mode check here; it relies on callers being wired only where live edits are wanted.
     */
    final void applyTitle()
    {
    	controller.setCaption(titleField.getText());
    }
    
    final void onTitleKey(KeyEvent e)
    {
    	if(e.getKeyChar()=='\n')
			applyTitle();
    }
    
    final void applyDescription()
    {
    	controller.setNotes(descriptionArea.getText());
    }
    
    final void applyImageFile()
    {
    	controller.setHeading(imageFileField.getText());
    }
    
    final void onDescriptionKey(KeyEvent e)
    {
    	if(e.getKeyChar()=='\n')
			applyLayoutName();
    }
    
    /**
     * Enter applies the image path at once, the same as focus loss.
     */
    final void onImageFileKey(KeyEvent e)
    {
    	if(e.getKeyChar()=='\n')
			applyImageFile();
    }
    
    /**
     * Only bit 0 is used, set when the navigation bar is unchecked, so the result is 0 or 1;
     * unchecked gives 1.
     */
    final int getFlags()
    {
    	int flags=0;
    	if(!navigationBarCheck.isSelected())
    		flags|=1;
    	return flags;
    }
    
    /**
     * Columns are checked first, and both texts must parse as integers above zero: "3" and "2"
     * give true, while "0", "-1", "" or "2a" give false, because parseInt throws
     * NumberFormatException on empty or non-numeric text.
     */
    final boolean isInputComplete()
    {
    	int x;
    	String s=columnsField.getText();
        try 
        {
        	x = Integer.parseInt(s);
        	if(x<=0)
    			return false;
        }
        catch(NumberFormatException e)
        {
    		return false;
        }
        
        s=rowsField.getText();
        try 
        {
        	x = Integer.parseInt(s);
        	if(x>0)
        		return true;
        	else
    			return false;
        }
        catch(NumberFormatException e)
        {
    		return false;
        }
    }

    /**
     * Pushes the flags to controller.setPosition only in MODE_EDIT; in both modes the title
     * field's visibility follows titleCheck.
     */
    final void updateControls()
    {
    	if(mode==MODE_EDIT)
			controller.setPosition(getFlags());
		if(titleCheck.isSelected())
			titleField.setVisible(true);
		else
			titleField.setVisible(false);
    }
    
    /**
     * The layout code open reads back: 0 X/Y %, 1 border, 2 grid, 3 X/Y, 4 Java grid, 5 flow; the
     * grid codes carry the columns from bit 8 and the rows from bit 16.
     */
    final int getLayoutType()
    {
    	// Checked in order border, X/Y, X/Y %, flow; if none matches, the choice is one of the two
    	// grids.
    	if(borderLayoutRadio.isSelected())
    		return 1;
    	if(xyLayoutRadio.isSelected())
    		return 3;
    	if(xyPercentRadio.isSelected())
    		return 0;
    	if(flowLayoutRadio.isSelected())
    		return 5;
    	// Any non-grid radio falls through to 4, the Java grid code.
    	int type=gridLayoutRadio.isSelected()?2:4;
    	// Worked example: grid with 3 columns and 2 rows gives 2 + (3<<8) + (2<<16) = 2 + 768 +
    	// 131072 = 131842. Both fields must hold integer text here, or parseInt throws.
    	return type+(Integer.parseInt(columnsField.getText())<<8)+(Integer.parseInt(rowsField.getText())<<16);
    }
    
    /**
     * A null panel resets the text fields and checkboxes to defaults; a non-null panel is decoded
     * into the controls. Either way the frame is then packed and shown.
     */
    public void open(LayoutPanel p)
    {
    	if(p!=null)
    	{
        	// Hides the dimensions first so that only the grid branches below show them again;
        	// hiding also re-enables OK.
        	setOffsetFieldsEnabled(false);
    		setTitle(p.name);
	    	layoutNameField.setText(p.name);
	    	// The caption comes from string slot 0 of the panel.
	    	titleField.setText(p.getString(0));
	    	// Null or empty titles are replaced with "Description" on the panel itself as well as
	    	// in the text area.
	    	if(p.title==null)
	    		p.title="Description";
	    	else if(p.title.compareTo("")==0)
	    		p.title="Description";
	    	descriptionArea.setText(p.title);
	    	//check p.width; if it's 1, load as border; if 2, load as grid; if 3 load as xy layout
	    	//store the other values, if present, as rows and columns
	    	if((p.width&0xFF)==1)
	        	borderLayoutRadio.setSelected(true);
	    	else if((p.width&0xFF)==2)
	    	{
	    		// Columns sit in bits 8 to 15 and rows in bits 16 to 23, each masked to 8 bits;
	    		// 131842 reads back as type 2, columns 3, rows 2.
	    		setOffsetFieldsEnabled(true);
	        	columnsField.setText(String.valueOf((p.width>>8)&0xFF));
	        	rowsField.setText(String.valueOf((p.width>>16)&0xFF));
	        	gridLayoutRadio.setSelected(true);
	    	}
	    	else if((p.width&0xFF)==3)
	        	xyLayoutRadio.setSelected(true);
	    	else if((p.width&0xFF)==5)
	        	flowLayoutRadio.setSelected(true);
	    	else if((p.width&0xFF)==0)
	        	xyPercentRadio.setSelected(true);
	    	else if((p.width&0xFF)==4)
	    	{
	    		setOffsetFieldsEnabled(true);
	        	columnsField.setText(String.valueOf((p.width>>8)&0xFF));
	        	rowsField.setText(String.valueOf((p.width>>16)&0xFF));
	        	javaGridRadio.setSelected(true);
	    	}
	    	
	    	// The checkbox is on when bit 0 of layoutFlags is clear, the inverse of getFlags.
	    	navigationBarCheck.setSelected((p.layoutFlags&1)==0);
	    	// titleCheck is not restored from the panel, so the field's visibility follows
	    	// whatever state the checkbox already has.
	    	if(titleCheck.isSelected())
				titleField.setVisible(true);
			else
				titleField.setVisible(false);
    	}
    	else //set up defaults
    	{
    		// The defaults match the initial field values; radios and dimension fields are not
    		// reset and keep their previous state.
    		layoutNameField.setText("LAYOUT1");
    		titleField.setText("");
    		descriptionArea.setText("Description");
    		titleField.setVisible(true);
    		topBannerCheck.setSelected(true);
    	    titleCheck.setSelected(true);
    	    navigationBarCheck.setSelected(true);
    	    statusBarCheck.setSelected(true);
    	    setTitle("LAYOUT1");
    	}
   		// pack sizes the frame to its components' preferred sizes, replacing the screen-based size
   		// from initUi.
   		this.pack();
   		this.setVisible(true);
    }
    
    /**
     * Acts only when the requested state differs from dimensionsShown, so repeated calls with the
     * same value do nothing.
     */
    void setOffsetFieldsEnabled(boolean b)
    {
    	if(dimensionsShown==false&&b==true)
    	{
    		// While dimensions are shown, OK is enabled only if both fields hold positive
    		// integers.
    		okButton.setEnabled(isInputComplete());
	    	dimensionsPanel.setVisible(true);
	    	dimensionsShown=true;
    	}
    	else if(dimensionsShown==true&&b==false)
    	{
    		// OK is enabled unconditionally when the dimensions are hidden, because getLayoutType
    		// reads the fields only for the grid types.
    		okButton.setEnabled(true);
    		dimensionsPanel.setVisible(false);
        	dimensionsShown=false;
    	}
    	
    }
}
