/*
 * Scrollable container that stacks its children vertically from a top margin and a left offset,
 * separated by a fixed space. Style flags in state.flags choose transparency, right-to-left
 * orientation, no horizontal scroll bar, no centering and no width fitting; updateFlags applies
 * them at load and again on onReset3. layoutItems gives each child its position and, unless
 * fitting is turned off, a width fitted to the viewport, then sizes itemPanel and, when centering,
 * moves each child to the middle. It reruns on viewport resize, on child add or removal, and when
 * the top, left or space numbers change.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.gauge.ScrollContainer;
import com.Dalrarel.core.ScratchPad;

import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

/**
 * The ListContainer component.  Is used to display list of items
 */
public class ListContainer extends LayoutComponent
{
	/**
	 * The predefinied flag for the transparent container.
	 */
	public final static int FLAG_TRANSPARENT = 1;

	/**
	 * The predefinied style flags.
	 */
	public final static int FLAG_LEFT = 2;
	public final static int FLAG_VERTICAL_ONLY = 1 << 2;
	public final static int FLAG_NO_CENTER = 1 << 3;
	public final static int FLAG_NO_AUTOFIT = 1 << 4;
	public final static int FLAG_RESERVED = 1048576;

	/**
	 * The names follow the order of the flags FLAG_TRANSPARENT through FLAG_NO_AUTOFIT.
	 */
	protected final static String[] optionNames = {
		"Transparent", "Left", "Vertical Only", "Do not center", "Do not fit autofit"
		};

	private ScrollContainer scrollPane;
	private JPanel itemPanel = new JPanel();

	public LayoutComponent selectedItem = null;

	public final static int INDEX_BORDER = 0;
	public final static int INDEX_TOP = 1;
	public final static int INDEX_LEFT = 2;
	public final static int INDEX_SPACE = 3;

	public final static double[] DEFAULT_VALUES = {0.0, 0.0, 0.0, 0.0};
	public final static int DEFAULT_INDEX = 0;

	public final static String[] defaultStrings = {
		"Not Specified"
		};

	public final static int[] defaultInts = {
		DEFAULT_INDEX
		};

	/**
	 * Constructor
	 */
	public ListContainer() {
	}

	/**
	 * Constructor
	 *
	 * @param desc The component descriptor
	 * @param pc The project context
	 */
	public ListContainer (ComponentDescriptor desc, ScratchPad pc)
	{
		// The container starts with all four numbers at 0 and the background color name "Not
		// Specified".
		super (desc, pc);
		defaultValues = DEFAULT_VALUES;
		defaultTextValues = defaultStrings;
		intValues = defaultInts;
		desc.page = 3;
	}

	@Override
	public void setNumber (int t, double n)
	{
		// The value is stored before any effect, so onLoad can replay the stored border through
		// this same method.
		values[t] = n;

		if (t == INDEX_BORDER)
		{
			applyBorder (((int)n), scrollPane);
		}
		else if (t == INDEX_LEFT || t == INDEX_TOP || t == INDEX_SPACE)
		{
			if (!ComponentFactory.updatesSuspended)
				layoutItems();
		}
	}

	@Override
	public void setString (int t, String s)
	{
		textValues[t] = s;
		// Text 0 is the background color of the item panel, resolved by name.
		if (t == 0)
			itemPanel.setBackground (StyleResolver.getNamedColor (s, 1));
	}

	@Override
	protected void onLoad()
	{
		itemPanel.setLayout (null);

		// scrollPane must exist before updateFlags and the border and background replays that
		// follow.
		scrollPane = new ScrollContainer (scratchPad);
		scrollPane.getViewport().add(itemPanel);
		scrollPane.setVerticalScrollBarPolicy (ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

		updateFlags();

		setNumber (INDEX_BORDER, values[INDEX_BORDER]);
		setString (0, textValues[0]);

		addMouseListeners (scrollPane);
		addMouseListeners((JComponent)null);

		scrollPane.getViewport().addComponentListener (new ComponentAdapter()
		{
			@Override
			public void componentResized (ComponentEvent e)
			{
				layoutItems();
			}
		});
	}

	@Override
	public void onReset3()
	{
		updateFlags();
	}

	private void updateFlags()
	{
		if ((state.flags & FLAG_TRANSPARENT) > 0)
		{
			scrollPane.setOpaque (false);
			scrollPane.getViewport().setOpaque (false);
			itemPanel.setOpaque (false);
		}
		else
		{
			scrollPane.setOpaque (true);
			scrollPane.getViewport().setOpaque (true);
			itemPanel.setOpaque (true);
		}

		// FLAG_LEFT switches the scroll pane to right-to-left orientation.
		if ((state.flags & FLAG_LEFT) > 0)
			scrollPane.setComponentOrientation (ComponentOrientation.RIGHT_TO_LEFT);
		else
			scrollPane.setComponentOrientation (ComponentOrientation.LEFT_TO_RIGHT);

		// FLAG_VERTICAL_ONLY hides the horizontal scroll bar entirely, instead of showing it as
		// needed.
		if ((state.flags & FLAG_VERTICAL_ONLY) > 0)
			scrollPane.setHorizontalScrollBarPolicy (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		else
			scrollPane.setHorizontalScrollBarPolicy (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
	}

	@Override
	public OptionMenu buildProperties (ScratchPad pd, int d)
	{
		OptionMenu menu = new OptionMenu (pd, "JSLIST", d);
		menu.label = "Component Holders";

		menu.addChoice (6, optionNames);
		menu.addBorderStyle (0, 0, "Border");
		menu.addRange (2, 1, "Top", 0, 10000);
		menu.addRange (2, 2, "Left", 0, 10000);
		menu.addRange (2, 3, "Space", 0, 10000);
		return (menu);
	}

	/**
	 * Factory routine. Creates child components.
	 */
	@Override
	public LayoutComponent createChild (ComponentDescriptor desc, ScratchPad pd)
	{
		return new ListContainer (desc, pd);
	}

	@Override
	public JComponent getSwingComponent()
	{
		return scrollPane;
	}

	final void layoutItems()
	{
		int vpWidth = scrollPane.getViewport().getWidth();
		if (vpWidth == 0)
			return;

		int maxWidth = 0;

		int x = (int)values[INDEX_LEFT];
		int y = (int)values[INDEX_TOP];

		for (int i = 0; children != null && i < children.size(); i++)
		{
			LayoutComponent lc = children.get(i);

			// Autofit sets each child's width to the viewport width minus layout value 16, the
			// left offset and 5 pixels, e.g. with viewport 300, layout value 15 and left 20 that
			// is 300 - 15 - 20 - 5 = 260; with FLAG_NO_AUTOFIT the child keeps its own width.
			if ((state.flags & FLAG_NO_AUTOFIT) == 0)
				lc.state.width = vpWidth - GlobalSettings.getLayoutValue (16) - x - 5;

			// Widths are kept at 1 or more, and the widest is tracked for the panel size used
			// without centering.
			if (lc.state.width < 1)
				lc.state.width = 1;

			if (lc.state.width > maxWidth)
				maxWidth = (int)lc.state.width;

			lc.state.x = x;
			lc.state.y = y;

			// Without centering, the bounds are final here; with centering they are set in the
			// second pass once the panel width is known.
			if ((state.flags & FLAG_NO_CENTER) != 0)
				lc.getSwingComponent().setBounds ((int)lc.state.x, (int)lc.state.y, (int)lc.state.width, (int)lc.state.height);

			// Each child adds its height plus the space, so the total includes one trailing space
			// after the last item.
			y += (lc.state.height + (int)values[INDEX_SPACE]);
		}

		if (maxWidth == 0)
			maxWidth = 10;

		// An empty list with a zero top margin still gets a 10 pixel tall panel, just as maxWidth
		// falls back to 10.
		if (y == 0)
			y = 10;

		Dimension dim = null;
		// When centering, the panel matches the viewport width so no horizontal scrolling arises;
		// otherwise it is the widest child plus the left offset.
		if ((state.flags & FLAG_NO_CENTER) == 0)
			dim = new Dimension(vpWidth, y);
		else
			dim = new Dimension(maxWidth + x, y);

		itemPanel.setSize (dim);
		itemPanel.setPreferredSize (dim);
		itemPanel.setMinimumSize (dim);

		// center the items horizontally
		if ((state.flags & FLAG_NO_CENTER) == 0)
		{
			for (int i = 0; children != null && i < children.size(); i++)
			{
				LayoutComponent lc = children.get(i);
				// Centered x is half the spare width minus the left offset, e.g. panel 300, child
				// 100 and left 20 give 80; a negative result is set to 0.
				lc.state.x = ((dim.width - (int)lc.state.width) / 2) - x;

				if (lc.state.x < 0)
					lc.state.x = 0;

				lc.getSwingComponent().setBounds ((int)lc.state.x, (int)lc.state.y, (int)lc.state.width, (int)lc.state.height);
			}
		}
	}

	@Override
	public void addChild (LayoutComponent child)
	{
		super.addChild (child);

		itemPanel.add (child.getSwingComponent());

		layoutItems();
	}

	@Override
	public void clearChildren()
	{
		// Children receive onActivate before their components are detached and the superclass
		// clears the list.
		for (int i = 0; children != null && i < children.size(); i++)
			children.get(i).onActivate();

		itemPanel.removeAll();
		itemPanel.updateUI();
		super.clearChildren();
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
		super.removeChild (child);

		itemPanel.remove (child.getSwingComponent());
		layoutItems();
		itemPanel.repaint();
		return (this);
	}

	@Override
	public int getSelectableCount()
	{
		// Reports one selectable item however many children the list holds.
		return 1;
	}
}
