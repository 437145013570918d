/*
 * Builds and refills a property editor for one LayoutComponent: a north area with a type drop down
 * and a description area, and a scrolled two-column grid of setting labels and controls.
 * loadComponent picks the option menu, either freshly filled by the component itself in preview
 * mode or the catalog preset for the component's id otherwise. It then asks the ComponentContext
 * for one widget per enabled item and adds each widget line to the left and right columns. The
 * chosen type name survives reloads in selectedType, and picking another type through
 * EditorComboListener reloads the same component. The listener classes reach into package-visible
 * fields: the description listeners write back to the component, and SplitResizeListener recenters
 * the divider.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import com.Dalrarel.app.component.JsComponentFactory;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.settings.menu.ComponentContext;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.settings.menu.SettingWidget;
import com.Dalrarel.core.ScratchPad;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;

//============================================================================================================
/**
 * A UI component responsible for generating and positioning components defined by the {@link #factory} field;
 */
public class ComponentEditPanel implements ScreenConstants
//============================================================================================================
{
private JPanel
	mainPanel = new JPanel(new BorderLayout()),
	selectorPanel = new JPanel(new BorderLayout());
private JComboBox<String> selector = new JComboBox<String>();
private JScrollPane scrollPane;
JTextArea descriptionArea = new JTextArea();
JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT);
private JPanel 
	leftPanel = new JPanel(new java.awt.GridLayout(0, 1)),
	rightPanel = new JPanel(new java.awt.GridLayout(0, 1));
private ComponentContext factory;
/**
 * Kept so loadComponent can detach it while refilling the drop down and attach it again
 * afterwards.
 */
private ActionListener comboListener = null;
private ScratchPad services;
LayoutComponent component = null;
/**
 * Survives reloads, so a type chosen once stays the one asked for when the next component is
 * loaded.
 */
private String selectedType = null;
private JsComponentFactory catalog;
JPanel descriptionPanel = new JPanel();
private int addMode;
public JComponent getPanel()
	{
	return mainPanel;
	}	
/**
 * Creates the panel that edits the properties of a component.
 *
 * @param factory The object that creates the property widgets.
 * @param services The services object.
 * @param addMode Zero when a new component is being added.
 */
public ComponentEditPanel(ComponentContext factory, 
	ScratchPad services,
	int addMode)
	{
	this.factory = factory;
	this.services = services;
	this.addMode = addMode;
	// Service slot 30 is cast to the component catalog; IconTabbedPane reads the same slot.
	catalog = (JsComponentFactory) services.getState(30);
	splitPane.add(leftPanel, "left");
	splitPane.add(rightPanel, "right");
	splitPane.setDividerSize(3);
    // The divider goes back to half the width each time the split pane is resized.
    splitPane.addComponentListener(new SplitResizeListener(this));
    scrollPane = new JScrollPane(splitPane, 
	  JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
	  JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
	descriptionPanel.setLayout(new java.awt.GridLayout(1, 2));
    JLabel descriptionTitle = new JLabel("Description:");
    descriptionArea.setText("default");
    descriptionTitle.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
    descriptionArea.setBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED));
	descriptionPanel.add(descriptionTitle);
	descriptionPanel.add(descriptionArea);
	JPanel comboPane = new JPanel();
	comboPane.setLayout(new GridLayout(2, 1));
	selectorPanel.add(selector, BorderLayout.CENTER);
	comboPane.add(selectorPanel);
	comboPane.add(descriptionPanel);
	mainPanel.add(scrollPane, BorderLayout.CENTER);
	mainPanel.add(comboPane, BorderLayout.NORTH);
	comboListener = new EditorComboListener(this);
	descriptionArea.addFocusListener(new DescriptionFocusListener(this));
	descriptionArea.addCaretListener(new DescriptionCaretListener(this));
    }
protected void onTypeChanged() 
	{
	selectedType = (String) selector.getSelectedItem();
	if (component != null)
		{
		loadComponent(component);
		}
	}
/**
 * For each property target, look up the appropriate component creator, and call it.
 *
 * @return The number of property rows added.
 * @param c The component whose properties are shown.
 */
public int loadComponent(LayoutComponent c) 
	{
	// A null component leaves the previous rows and description on screen and reports zero rows.
	if (c == null){return 0;}
	// A null or empty description is replaced in the component's own state, not just in the text
	// area.
	if (c.state.description == null)
	    {
	    c.state.description = "Description";
		} 
	else if (c.state.description.compareTo("") == 0)
	    {
	    c.state.description = "Description";
	    }
  	descriptionArea.setText(c.state.description);
	component = c;
	leftPanel.removeAll();
	rightPanel.removeAll();
	// Detaching first stops removeAllItems, addItem and setSelectedItem from firing onTypeChanged,
	// which would call this method again mid-rebuild.
	selector.removeActionListener(comboListener);
	selector.removeAllItems();
	OptionMenu optionMenu;
	// Preview mode builds a new menu and lets the component fill it; every other mode uses the
	// catalog's preset for the component's id.
	if (addMode == ModeSelector.MODE_PREVIEW)
		{
		optionMenu = new OptionMenu(services, "", addMode);
		c.populateProperties(optionMenu);
		}
	else
		{
		optionMenu = catalog.getPresetItem(c.state.id);	
		}
	// Without sort names the drop down stays empty, so getSelectedIndex gives -1 for every item
	// lookup below.
	if (optionMenu.sortNames == null)
		{
	    selectorPanel.setVisible(false);
	    }
	else	// We have a selectable number of items.
	    {
	    selectorPanel.setVisible(true);
	    selector.removeAllItems();
		for (int i = 0; i < optionMenu.sortNames.length; i++)
			{
			selector.addItem(optionMenu.sortNames[i]);
			}
		// A remembered name missing from this menu leaves the first added name selected, while
		// selectedType still holds the old name.
		if (selectedType == null) {selectedType = optionMenu.sortNames[0];}
		selector.setSelectedItem(selectedType);
		selector.addActionListener(comboListener);	   	
            }
    int rows = 0;
	// Rows are counted per widget line, not per item: two enabled items spanning 1 and 3 lines
	// give 4 rows.
	for (int i = 0; i < optionMenu.items.size(); i++)
		{
		OptionItem optionItem = optionMenu.itemAt(i, selector.getSelectedIndex());
	    // Items with no entry for the selected type, or not enabled for this component, add no
	    // row.
	    if ((optionItem == null) ||	(!optionItem.isEnabled(c))){continue;}
		SettingWidget widget = factory.create(c, optionItem, services);
		for (int j = 0; j < widget.getSpan(); j++)
			{
			leftPanel.add(widget.getSwingView(j));
			rightPanel.add(widget.getSwingComponent(j));
			// refresh runs once per line, so a widget spanning 3 lines is refreshed three times.
			widget.refresh();
			rows++;
			}
        }
    return rows;
	}  
//=============================================================================================================================
} 
//=============================================================================================================================
