package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.display.ListCell;
import com.Dalrarel.a.a.gauge.ScrollContainer;
import com.Dalrarel.core.ScratchPad;

import java.awt.Color;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;

public class StringListControl extends LayoutComponent
{

	public static final int flagNoSelection = 1;
	public static final int flagHorizontalWrap = 2;
	public static final int flagVerticalWrap =4;
	public static final int flagNoBorder = 8;
	public static final int flagAlignCenter = 16;
	public static final int flagTab = 32;
	public static final int flagNoIcon = 64;
	public static final int flagNoFocus = 128;
	public static final int flagDisabled = 256;
	public static final int flagPlainSelection = 512;

	private static final String [] optionNames = {//
	
	"NO SELECTION",//
			"HORIZONTAL WRAP",//
			"VERTICAL WRAP",//
			"NO BORDER",//
			"ALIGNMENT CENTER",//
			"TAB"//
	};

	public static final int indexLines = 0;
	public static final int indexTitle = 1;
	public static final int indexFont = 2;
	public static final int indexBackground = 3;
	public static final int indexFontHeader = 4;
	public static final int indexBackgroundHeader = 5;
	public static final int indexResultString = 6;
	public static final int indexDefaultString = 7;
	public static final int indexReturns = 8;
	public static final int indexResultParameter = 9;
	
	public static final String[] defaultStrings = { null, null, "Not Specified","Not Specified","Not Specified","Not Specified",
			null, null, null, null
			};
	public static final int[] defaultTypes = { 1, 1, 0, 0, 0, 0,
			0, 0, 0, 0
	};

	public static final int valueIndex = 0;
	public static final int flagIndex = 1;
	public static final int columnCountIndex = 2;
	
	public static final double[] DEFAULT_VALUES = { 0.0, 0.0, 2.0
	};
	

	private JLabel headerLabel = new JLabel();
	private int [] valueMap = null;
	private int lastSelectedIndex = -1;
	private DefaultListModel <ListCell> listModel = new DefaultListModel <ListCell> ();
	protected JList <ListCell> list = new JList<ListCell>(listModel);
	private GatedSelectionModel  selectionModel = new GatedSelectionModel (state);
	private ScrollContainer scrollPane;
	private ComponentEvent2 selectEvent = new ComponentEvent2 (1);
	private ComponentEvent2 mouseEvent = new ComponentEvent2 (2);

	
	
	public StringListControl()
	{
		super();
	}
	
	public StringListControl(ComponentDescriptor desc, ScratchPad pad)
	{
		super(desc,pad);
		defaultTextValues = defaultStrings;
		intValues = defaultTypes;
		defaultValues = DEFAULT_VALUES;

	}
	@Override
	protected void onLoad()
	{

		this.scrollPane = new ScrollContainer(scratchPad, list);
		scrollPane.setColumnHeaderView(null);
		headerLabel.setOpaque(true);

		list.setSelectionModel(selectionModel);
		list.setSelectionBackground(styleResolver.getNamedColor("sSelectedItem",2));
		setString(indexFont,textValues[indexFont]);
		setString(indexBackground,textValues[indexBackground]);
		setString(indexFontHeader,textValues[indexFontHeader]);
		setString(indexBackgroundHeader,textValues[indexBackgroundHeader]);
		applyFlags();
		state.structure.canvas =this.list; 
		list.addKeyListener(new ListKeyHandler2(this));
		list.addListSelectionListener (new ListSelectionHandler2 (this));
		list.setSelectionMode (ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		addMouseListeners(list);

	
	}
	
	/**
	 * Apply the list settings that depend on the flags
	 */
	
	private void applyFlags ()
	{	
		
		if ((state.flags & flagNoBorder)==0)
		{
			list.setBorder (BorderFactory.createEtchedBorder());
		}
		else
		{
			list.setBorder (null);
		}
		
		if ((state.flags & flagHorizontalWrap)>0)
		{
			list.setLayoutOrientation(JList.HORIZONTAL_WRAP);
			
		}
		else if ((state.flags & flagVerticalWrap)>0)
		{
			list.setLayoutOrientation (JList.VERTICAL_WRAP);
		}
		else
		{
			list.setLayoutOrientation (JList.VERTICAL);
		}
		

		
		list.setCellRenderer(new ListItemRenderer(state.flags,(int)this.values [columnCountIndex]));
		if ((state.flags & flagNoFocus)==0)
		{
			list.setFocusable(true);
			list.setRequestFocusEnabled(true);
		}
		else
		{
			list.setFocusable(false);
			list.setRequestFocusEnabled(false);
		}
		
		if ((state.flags & flagDisabled)==0)
		{
			list.setEnabled(true);
		}
		else
		{
			list.setEnabled(false);
		}

	}
	
	
	protected void defineParams(OptionMenu menu)
	{
		menu.addBorderStyle(0, 0, "Border");
		menu.addSortName(0,indexFont,"Font");
		menu.addZoomOption(1);
		menu.addSortable(0,indexBackground,"Background Color");
		menu.addItem(new OptionItem(indexResultString, 10, 0, "Result String Parameter",0));
		menu.addItem(new OptionItem(indexReturns, 10, 0, "Returns", 6));
		menu.addItem(new OptionItem(indexResultParameter, 10, 0, "Result Parameter",0));
		
	}

	/**
	 *Get the menu for the list box
	 *
	*/
	@Override
	public OptionMenu buildProperties(ScratchPad pad,int updateMode)
	{
		OptionMenu menu = new OptionMenu(pad, "STRING LIST", updateMode);
		menu.label = "Standard";
	
		
		menu.addChoice(12, optionNames);
		menu.addItem(new OptionItem(indexLines, 10, 0, "Lines:", 5));
		menu.addItem(new OptionItem(indexTitle, 10, 0, "Title:",0));
		defineParams(menu);
		menu.addSortName(0,indexFontHeader,"Font Header");
		menu.addSortable(0,indexBackgroundHeader,"Background Color Header");
		menu.addItem(new OptionItem(indexDefaultString, 10, 0, "Default String",0));
		
		return menu;
	}
	
	/**
	 * Set the new string value
	 */
	@Override
	public  void setString (int index,String value)	
	{
		textValues[index]=value;
		if (index == indexLines)
			{

				setItems(value!=null ? value.split("\u0001") : null);
			}
		else if (index == indexTitle)
		{
			if (value!=null)
			{
				this.headerLabel.setText (value);
				scrollPane.setColumnHeaderView(headerLabel);
			}
			else
			{
				scrollPane.setColumnHeaderView(null);
			}
		}
		else if (index== indexFont)
			{
			list.setForeground(styleResolver.getTextColor(value));
			list.setFont(font=styleResolver.getFont(value));
			}
		else if (index==indexBackground)
			{
			Color color=styleResolver.getNamedColor(value,1);
			list.setBackground(color);
			}
		
		else if (index==indexFontHeader)
		{
		headerLabel.setForeground(styleResolver.getTextColor(value));
		headerLabel.setFont(styleResolver.getFont(value));
		}
		
		else if (index==indexBackgroundHeader)
		{
				headerLabel.setBackground(styleResolver.getNamedColor(value,1));
		}
		else if (index==indexReturns)
		{
			/*Insert a return map */
			valueMap = (value != null) ? parseIntValues (value.split("\u0001")) : null;
		}

	}
	@Override
	public void onPreLayout ()
	{
		list.setFont(KeyboardUtils.scaleFont(font,globalSettings.zoom));
	}

	@Override
	public void setNumber (int index, double value)
	{
	
		
	values [index] = value;
	
	if (index==valueIndex)
	{
		applyBorder((int)value,scrollPane);
	}		
	else if (index==flagIndex)
	{
		if (value > 0.0)
			mode |= 1;
		else
			mode &= ~1;
	}
					
	}
	
	/**
	 * Find the index of the default string in the list, or -1
	 */
	private int findDefaultIndex ()
	{
		if (textValues [indexDefaultString]==null)
			return -1;
		for (int i=0;i<listModel.size();i++)
		{
			if ((listModel.get(i)).text.compareTo(textValues [indexDefaultString])==0)
				return i;
		}
		return -1;
	}
	
	/**
	 * Reload the parameters and select the default string
	 */
	@Override
	public void onLayoutChange()
	{
		loadTextParam(indexResultString);
		loadParameter(indexResultParameter);
		this.lastSelectedIndex = -1;
		int n = findDefaultIndex();
		if (n >=0)
			  list.setSelectedIndex(n);
		onRebuild();
	}

	
	/**
	 * Pass the selection to the parameters and the event handler
	 */
	protected void handleSelectionChange(ListSelectionEvent e)
	{
		int index = list.getSelectedIndex();
		if (index >= 0)
		{
			if (stringParam != null)
			{
				ListCell it = list.getSelectedValue ();
				stringParam.setValue(it.text);
			}
		  if (parameter != null)
			  parameter.setValue (index);
		}

		if (  (index!=this.lastSelectedIndex)  && index >=0  &&index<listModel.size())
		{
			selectEvent.value = list.getSelectedIndex();
			lastSelectedIndex = index;
			if (eventHandler != null)
			 eventHandler.onEvent(selectEvent);
		}
	}
	
		
	
	@Override
	protected void onSwingDown (MouseEvent e)
	{
		mouseEvent.value = list.getSelectedIndex();
		if (eventHandler != null)
			eventHandler.onEvent(mouseEvent); 
	}
	
	public void clearItems()
	{
		listModel.removeAllElements();
	}
	
	
	public int [] getSelectedIndices ()
	{
		return list.getSelectedIndices();
	}
	
	public int getSelectedIndex()
	{
		return list.getSelectedIndex();
	}
	
	public void selectIndex (int index)
	{
		list.setSelectedIndex (index);
	}
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
	{
		return new StringListControl(desc,pad);
	}


	@Override
	public JComponent getSwingComponent()
	{
		return scrollPane;
	}
	
	/**
	 *Method to set the text items in the list WIPE OUT OLD LIST AND 
	 *BUILD A NEW LIST WITH DEFAULT SETTINGS
	 * @param values the list of items to add
	 */
	public int setItems (String [] values)
	{
		this.setItems(values,-1);
		return 0;
	}

	public void setItems (String [] values,int defaultItem) 
	{
		this.setItems(values, defaultItem,null);
	}
	public void setItems (String [] values,int defaultItem,ImageIcon[] icons)
	{
		this.setItems(values, defaultItem,icons,null);
	}
	public void setItems (String [] items,int defaultItem,ImageIcon[] icons,boolean [] disabled)
	{
		listModel.removeAllElements();
		for (int i=0;items!=null&&i<items.length;i++)
		{
			ListCell p = new ListCell (items [i]);
			if (icons!=null&&i<icons.length)
				p.icon = icons [i];
			if (disabled!=null&&i<disabled.length)
				p.highlighted = disabled [i];
			listModel.addElement (p);
		}
		
		SwingUtilities.invokeLater(new ListSelectionTask (defaultItem,list));
		
	}

	/**
	 * Add an item to the current list
	 */
	public void addItem (String item,int defaultItem)
	{
		listModel.addElement(new ListCell (item));
		SwingUtilities.invokeLater(new ListSelectionTask (defaultItem,list));
		
	}

	/**
	 * remove an item from the current list
	 */
	
	public void removeItem (String item,int defaultItem)
	{
		listModel.removeElement(new ListCell (item));
		SwingUtilities.invokeLater(new ListSelectionTask (defaultItem,list));
	}
	
	
	@Override
	public void onRebuild ()
	{
		scrollPane.getViewport().updateUI();
	}
	
	 @Override 
	 public int getLayoutType()
	 {
		 
	 	int n = getSelectedIndex();
	 	if (valueMap != null && n >= 0 && n < valueMap.length)
	 		return valueMap [n];
	 	return n;
	 }
	
	 @Override
	 public void onReset3 ()
	 {
		applyFlags(); 
	 }
	 
	
	 public void setListEnabled (boolean enable)
		{
		list.setEnabled(enable);
		}

}
