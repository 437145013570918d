/*
 * Scrollable container that places its children in equally sized cells, filling each row left to
 * right and wrapping when the viewport width allows no more columns. The nine numeric settings
 * hold the border style, margins, gaps and cell size; changing any of indexes 1 to 8 re-runs
 * layoutChildren, as do adding or removing a child and resizing the viewport. onLoad must run
 * first, since it creates the scroll pane that getSwingComponent returns and that the border and
 * opacity code touch. The children's Swing components live inside gridPanel, whose size is set to
 * cover the whole grid so the scroll bars appear when it overflows.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.gauge.ScrollContainer;
import com.Dalrarel.core.ScratchPad;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

/**
 * The GridContainer component.  Lays out its children in a scrollable grid
 * of fixed-size cells.
 */
public class GridContainer extends LayoutComponent
{
	/**
	 * The predefinied flag for the transparent container.
	 */
	public final static int DEFAULT_MODE = 1;

	protected final static String[] transparencyOptions = {"Transparent"};

	private ScrollContainer scrollPane;
	private JPanel gridPanel = new JPanel();

	public final static int BORDER_INDEX = 0;
	public final static int TOP_INDEX = 1;
	public final static int BOTTOM_INDEX = 2;
	public final static int LEFT_INDEX = 3;
	public final static int RIGHT_INDEX = 4;
	public final static int H_SPACE_INDEX = 5;
	public final static int V_SPACE_INDEX = 6;
	public final static int GRID_X_INDEX = 7;
	public final static int GRID_Y_INDEX = 8;

	/**
	 * Only the cell width and height default to nonzero, 100 each; the border, margins and gaps
	 * start at 0.
	 */
	public final static double [] DEFAULT_VALUES = new double [] {0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 100.0, 100.0};

	/**
	 * Constructor
	 */
	public GridContainer() {
	}

	/**
	 * Constructor
	 * 
	 * @param desc The component descriptor
	 * @param pc The project context
	 */
	public GridContainer (ComponentDescriptor desc, ScratchPad pc)
	{
		super (desc, pc);
		defaultValues = DEFAULT_VALUES;
		desc.page = 3;
	}

	@Override
	public void setNumber (int t, double n)
	{
		// The value is stored before any effect, so onLoad can replay the stored border through
		// this same method.
		values[t] = n;

		if (t == BORDER_INDEX)
		{
			applyBorder (((int)n), scrollPane);
		}
		else if (t >= TOP_INDEX && t <= GRID_Y_INDEX)
		{
			if (!ComponentFactory.updatesSuspended)
				layoutChildren();
		}
	}

	@Override
	protected void onLoad()
	{
		gridPanel.setLayout (null);

		// The scroll pane is created here, so updateOpacity and applyBorder below cannot run any
		// earlier.
		scrollPane = new ScrollContainer (scratchPad);
		scrollPane.getViewport().add(gridPanel);
		scrollPane.setVerticalScrollBarPolicy (ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy (ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		updateOpacity();

		setNumber (BORDER_INDEX, values[BORDER_INDEX]);

		addMouseListeners (scrollPane);
		addMouseListeners((JComponent)null);

		// Column count depends on the viewport width, so every resize repositions the cells.
		scrollPane.getViewport().addComponentListener (new ComponentAdapter()
		{
			@Override
			public void componentResized (ComponentEvent e)
			{
				layoutChildren();
			}
		});
	}

	@Override
	public void onReset3()
	{
		updateOpacity();
	}

	private void updateOpacity()
	{
		// Flag bit 1 makes the scroll pane, viewport and grid panel all transparent; otherwise all
		// three are opaque.
		if ((state.flags & 1) > 0)
		{
			scrollPane.setOpaque (false);
			scrollPane.getViewport().setOpaque (false);
			gridPanel.setOpaque (false);
		}
		else
		{
			scrollPane.setOpaque (true);
			scrollPane.getViewport().setOpaque (true);
			gridPanel.setOpaque (true);
		}
	}

	@Override
	public OptionMenu buildProperties (ScratchPad pd, int d)
	{
		OptionMenu menu = new OptionMenu (pd, "JSGrid", d);
		menu.label = "Component Holders";
		menu.addChoice (6, transparencyOptions);
		menu.addBorderStyle (0, 0, "Border");
		menu.addRange (2, 1, "Top", 0, 10000);
		menu.addRange (2, 2, "Bottom", 0, 10000);
		menu.addRange (2, 3, "Left", 0, 10000);
		menu.addRange (2, 4, "Right", 0, 10000);
		menu.addRange (2, 5, "Horizontal Space", 0, 10000);
		menu.addRange (2, 6, "Vertical Space", 0, 10000);
		menu.addRange (2, 7, "Grid X Size", 0, 10000);
		menu.addRange (2, 8, "Grid Y Size", 0, 10000);
		return (menu);
	}

	/**
	 * Factory routine. Creates child components.
	 */
	@Override
	public LayoutComponent createChild (ComponentDescriptor desc, ScratchPad pd)
	{
		return new GridContainer (desc, pd);
	}

	@Override
	public JComponent getSwingComponent()
	{
		return scrollPane;
	}

	final void layoutChildren()
	{
		if (children == null || children.size() == 0)
			return;

		int vpWidth = scrollPane.getViewport().getWidth();
		// Nothing is placed until the viewport has a width and the cell width is nonzero.
		if (vpWidth == 0 || values[GRID_X_INDEX] == 0)
			return;

		// get columns number
		int colCount = (int)((vpWidth - values[LEFT_INDEX] - values[RIGHT_INDEX] + values[H_SPACE_INDEX]) / (values[GRID_X_INDEX] + values[H_SPACE_INDEX]));
		// With width 430, margins 10 and 10, gap 10 and cell 100, the formula above gives (430 -
		// 10 - 10 + 10) / 110 = 3.8, so 3 columns; adding one gap to the numerator accounts for n
		// cells needing only n - 1 gaps, and a viewport narrower than one cell still gets one
		// column.
		if (colCount < 1)
			colCount = 1;

		int x = 0, y = 0;
		for (int i = 0; children != null && i < children.size(); i++)
		{
			LayoutComponent lc = children.get(i);

			// Cell (x, y) starts at the margin plus x or y cell pitches, where a pitch is the cell
			// size plus its gap.
			lc.state.x = values[LEFT_INDEX] + x * (values[GRID_X_INDEX] + values[H_SPACE_INDEX]);
			lc.state.y = values[TOP_INDEX] + y * (values[GRID_Y_INDEX] + values[V_SPACE_INDEX]);
			lc.state.width = values[GRID_X_INDEX];
			lc.state.height = values[GRID_Y_INDEX];

			x++;
			lc.getSwingComponent().setBounds((int)lc.state.x, (int)lc.state.y, (int)lc.state.width, (int)lc.state.height);

			if (x >= colCount)
			{
				x = 0;
				y++;
			}
		}

		// y becomes the row count used for the height; with 3 children in 2 columns the loop ends
		// at x 1, y 1, so y is 2 and the height is top + 2 cells + 1 gap + bottom.
		y++;

		Dimension dim = new Dimension((int)(values[LEFT_INDEX] + colCount * values[GRID_X_INDEX] + (colCount - 1) * values[H_SPACE_INDEX] + values[RIGHT_INDEX]), (int)(values[TOP_INDEX] + y * values[GRID_Y_INDEX] + (y - 1) * values[V_SPACE_INDEX] + values[BOTTOM_INDEX]));

		// Setting the size, preferred size and minimum size together lets the scroll pane show
		// scroll bars when the grid outgrows the viewport.
		gridPanel.setSize (dim);
		gridPanel.setPreferredSize (dim);
		gridPanel.setMinimumSize (dim);
	}

	@Override
	public void addChild (LayoutComponent child)
	{
		super.addChild (child);
		
		gridPanel.add (child.getSwingComponent());

		layoutChildren();
	}

	@Override
	public void clearChildren()
	{
		// Each child gets onActivate before its Swing component is detached and the superclass
		// clears the child list.
		for (int i = 0; children != null && i < children.size(); i++)
			children.get(i).onActivate();

		gridPanel.removeAll();
		gridPanel.updateUI();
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

		gridPanel.remove (child.getSwingComponent());
		gridPanel.repaint();

		layoutChildren();
		// Returns this container, not the removed child.
		return (this);
	}

	@Override
	public int getSelectableCount()
	{
		// Reports one selectable item however many children the grid holds.
		return 1;
	}
}
