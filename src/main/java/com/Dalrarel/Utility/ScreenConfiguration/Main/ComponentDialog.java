/*
 * Frame that hosts a ComponentEditPanel for one LayoutComponent, in preview mode (with an OK
 * button that hands the component to the controller's addComponent) or edit mode (titled with the
 * component's name). The mode is fixed at construction, and buildLayout builds the parts once;
 * show(c) then loads a component, sizes the frame and makes it visible. The frame height comes
 * from the number of property rows the panel reports. A DialogRefreshListener placed on the
 * component calls refresh to reload and resize whenever the component raises an event. Escape and
 * OK both hide rather than dispose, so one instance is reused.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.settings.menu.ComponentContext;
import com.Dalrarel.core.ScratchPad;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

//============================================================================================================
public class ComponentDialog extends JFrame implements ScreenConstants
//============================================================================================================
{
private int mode;
private static final long serialVersionUID = 1L;
private ComponentContext factory;
private ScratchPad services;
private JPanel contentPanel = new JPanel(new BorderLayout());
private JButton okButton = new JButton("OK");
private ComponentEditPanel editorPanel;
private Dimension screenSize;
LayoutComponent component;
ScreenCommands controller;

/**
 * Creates a ComponentDialog.
 */
public ComponentDialog(ComponentContext factory, ScratchPad services, ScreenCommands controller, int mode)
	{
	super();
	this.factory = factory;
	this.services = services;
	this.controller = controller;
	this.mode = mode;
	try {
		// Closing only hides the frame, so show can show it again.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		buildLayout();
	} 
	catch (Exception e)
		{
		e.printStackTrace();
		}
	}
/**
 * pressing escape closes window.
 *
 * @param event The key event to check for the escape key.
 */
void closeOnEscape(KeyEvent event) {if (event.getKeyCode() == KeyEvent.VK_ESCAPE) {setVisible(false);}}
/**
 * Builds the dialog layout.
 */
private void buildLayout() 
	{
	if (mode == ModeSelector.MODE_PREVIEW){setTitle("Confirm Add New Component");}
	editorPanel = new ComponentEditPanel(factory, services, mode);
	if (mode == ModeSelector.MODE_PREVIEW){contentPanel.add(okButton, BorderLayout.SOUTH);}
	contentPanel.add((editorPanel.getPanel()), BorderLayout.CENTER);
	getContentPane().add(contentPanel, BorderLayout.CENTER);
	final JPanel contentPane = (JPanel) getContentPane();
	contentPane.setFocusable(true);
	contentPane.addKeyListener(new DialogKeyAdapter(this));
	screenSize = Toolkit.getDefaultToolkit().getScreenSize();
	setVisible(false);
	okButton.addActionListener(new DialogOkListener(this));
	}
/**
 * Shows the dialog for the given component.
 */
public void show(LayoutComponent c)
	{
	component = c;
	// With no component, loadComponent returns 0, so in edit mode the size set below has zero
	// height.
	if (c == null)
		{
		setTitle("Component is NOT Selected");
		}
	else
		{
		if (mode == ModeSelector.MODE_EDIT){setTitle("Component Properties for: " + c.state.name);}
		// This replaces any handler the component already had, so later events from it resize this
		// dialog.
		c.eventHandler = new DialogRefreshListener(this);
		}
	updateSize();
	setVisible(true);
	}
/**
 * Reloads the editor panel and resizes the dialog to fit its rows.
 */
private void updateSize()
	{
	int count = editorPanel.loadComponent(component);
	// The extra row leaves room for the OK button that buildLayout adds in preview mode.
	if (mode == ModeSelector.MODE_PREVIEW){count += 1;}
	// Width is 30% of the screen and each row is 4% of its height: on a 1920x1080 screen, 4 rows
	// plus the OK row give 576 by 215, since 1080*0.04 = 43.2 truncates to 43.
	setSize((int) (screenSize.width * 0.3), count * (int) (screenSize.height * 0.04));
	}
final void refresh()	{this.updateSize();}
}
