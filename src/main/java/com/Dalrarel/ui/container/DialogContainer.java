package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.widget.StatusPanel;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.core.ScratchPad;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * The DialogContainer component.  Shows its children in a modal dialog
 * with a navigation bar.
 */
public class DialogContainer extends LayoutComponent
{
	/**
	 * Stored in closeResult when a navigation button hides the dialog; zero is also the field's
	 * value before any button is pressed.
	 */
	public static final int RESULT_NEGATIVE = 0;

	public static final int RESULT_POSITIVE = 1;

	public static final int MODE_NEGATIVE = 0;

	public static final int MODE_POSITIVE = 1;

	/**
	 * Hidden owner frame for the dialog; it exists so the dialog can take the frame icon set in
	 * the constructor.
	 */
	private JFrame ownerFrame = new JFrame();

	private JDialog dialog;

	private LayoutComponent contentPanel;
	private LayoutComponent optionsPanel;

	public LayoutComponent navigationBar = null;

	public int closeResult;
	
	/**
	 * Constructor
	 */
	public DialogContainer() {
	}

	/**
	 * Constructor
	 * 
	 * @param desc The component descriptor
	 * @param pc The project context
	 */
	public DialogContainer (ComponentDescriptor desc, ScratchPad pc)
	{
		super(desc, pc);

		// Set frame icon.
        String fileName = PathNames.getDirectoryPath(10) + "iconMainFrame.gif";
        // The icon is optional: when the file is absent the owner frame keeps its default icon.
        if (new File(fileName).exists())
            ownerFrame.setIconImage(Toolkit.getDefaultToolkit().getImage(fileName));

		dialog = new JDialog (ownerFrame);
	}

	/**
	 * Invoked when the component is loaded
	 */
	@Override
	protected void onLoad()
	{
		// Raised around the build so other code can tell that components are being created; it is
		// cleared again at the end of this method.
		ComponentFactory.loading = true;

		buildControls();

		// contentPanel is created in buildControls, so this add must follow that call.
		dialog.getContentPane().add (contentPanel.getSwingComponent());
		dialog.setModal (true);
		dialog.setTitle ("DALRAREL TechPRO");
		// The window close button does nothing, so the dialog closes only through the navigation
		// bar, which sets closeResult.
		dialog.setDefaultCloseOperation (javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		dialog.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				forwardKey(e);
			}
		});

		ComponentFactory.loading = false;
	}

	private void forwardKey (KeyEvent e)
	{
		// Key presses on the dialog are sent as event type 1 on the layout's event bus.
		state.structure.history.addKey (1, new KeyPress (state, e));
	}

	/**
	 * Assign a child component to this container
	 *
	 * @param child The child component
	 *
	 * @see LayoutComponent#addChild
	 * @see LayoutComponent#removeChild
	 */
	@Override
	public void addChild (LayoutComponent child)
	{
		// Before buildControls has run, children go to this container itself; after it, they go to
		// the options panel, which becomes their delegate.
		if (optionsPanel != null)
		{
			optionsPanel.addChild (child);
			child.state.container = optionsPanel;
		}
		else
			super.addChild (child);
	}

	/**
	 * Remove the specified component from this container
	 *
	 * @param child The component to remove
	 *
	 * @see #addChild
	 */
	@Override
	public LayoutComponent removeChild (LayoutComponent child)
	{
		// Assumes onLoad has already built the options panel; before that optionsPanel is null.
		return optionsPanel.removeChild (child);
	}

	private void buildControls()
	{
		// The dialog uses the active layout, so the key forwarding and the child panels use
		// that layout.
		state.structure = ComponentFactory.getActiveLayout();

		contentPanel = ComponentFactory.componentFactory.createChild (new ComponentDescriptor (0, 93), scratchPad);
		contentPanel.state.layoutType = 1;
		contentPanel.attachTo (this);

		if (KeyboardUtils.fileExists ("sDialogBackgroundImage.jpg", PathNames))
        {
            contentPanel.setNumber (3, GlobalSettings.getLayoutValue (54));
            contentPanel.setNumber (4, GlobalSettings.getLayoutValue (55));
            contentPanel.setString  (3, "sDialogBackgroundImage.jpg");
        	}

		//----------------------------------------------------------------------

		navigationBar = ComponentFactory.componentFactory.createChild (new ComponentDescriptor(0, 16), scratchPad);
		navigationBar.state.flags = 1;
		((StatusPanel)navigationBar).setCompact (true);
		// The navigation bar takes variant 1 when this container's variant is 0, otherwise
		// 2.
		navigationBar.state.variant = state.variant == 0 ? 1 : 2;
		navigationBar.state.alignment = 2;
		navigationBar.state.setHeight ((double)GlobalSettings.getLayoutValue (11));
		navigationBar.attachTo (contentPanel);

		if (KeyboardUtils.fileExists ("sNavigationBarBackgroundImage.jpg", PathNames))
        {
            navigationBar.setNumber (0, GlobalSettings.getLayoutValue (41));
            navigationBar.setNumber (1, GlobalSettings.getLayoutValue (42));
            navigationBar.setString (0, "sNavigationBarBackgroundImage.jpg");
        	}

		// Selection events from the navigation bar are what close the dialog.
		navigationBar.eventHandler = new EventListener2()
		{
			@Override
			public void onEvent (ComponentEvent2 e)
			{
				onSelectionEvent (e);
			}
		};

		//----------------------------------------------------------------------

		optionsPanel = ComponentFactory.componentFactory.createChild (new ComponentDescriptor (0, 1), scratchPad);
		optionsPanel.state.flags = 1;
		optionsPanel.state.alignment = 0;
		optionsPanel.state.layoutType = state.layoutType;
		optionsPanel.attachTo (contentPanel);
	}

	// Navigation bar buttons close the dialog and record the result
	private void onSelectionEvent (ComponentEvent2 e)
	{
		if (e.type == 0)
		{
			// Button values are offset by 500: value 504 records the negative result and 500 the
			// positive one; any other value leaves the dialog open.
			if (e.value - 500.0 == 4.0)
			{
				closeResult = RESULT_NEGATIVE;
				dialog.setVisible (false);
			}
			else if (e.value - 500.0 == 0.0)
			{
				closeResult = RESULT_POSITIVE;
				dialog.setVisible (false);
			}
		}
	}

	/**
	 * Get the Swing component, assosiated with this component
	 */
	@Override
	public JComponent getSwingComponent()
	{
		// Returns null because the children are shown in the separate dialog window and not
		// embedded in the parent's Swing tree.
		return null;
	}

	/**
	 * Factory routine. Creates child components.
	 */
	@Override
	public LayoutComponent createChild (ComponentDescriptor desc, ScratchPad pd)
	{
		return new DialogContainer (desc, pd);
	}

	@Override
	public void onLayoutChange()
	{
		((StatusPanel)navigationBar).applyValueToAll (262144);

		// bounds are given in percents of the screen size
		Dimension screenSize = ComponentFactory.getLayoutSize();

		// State values are percentages of the screen size; for example x = 25 on a 1920-pixel-wide
		// screen gives 480 pixels.
		dialog.setBounds ((int)(state.x * screenSize.width / 100.0), (int)(state.y * screenSize.height / 100.0),
							(int)(state.width * screenSize.width / 100.0), (int)(state.height * screenSize.height / 100.0));

		contentPanel.dispatchState (1);
		// The dialog is modal, so this call blocks until a navigation button hides it, and
		// closeResult is then set.
		dialog.setVisible (true);
	}

	@Override
	public int getSelectableCount()
	{
		return optionsPanel.getSelectableCount();
	}
}
