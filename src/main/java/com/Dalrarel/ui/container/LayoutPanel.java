/*
 * Hosts child layout components in one of three arrangements chosen by state.layoutType. Type 0
 * places children by percentage bounds, recomputed whenever the panel is resized. Type 1 puts them
 * into five BorderLayout regions, tracked in borderChildren. Type 2 places them into grid cells by
 * row and column. createLayoutComponents makes the grid panel both gridPanel and the Swing
 * component, and every branch falls back to borderPanel only when gridPanel is null. setNumber and
 * setString turn stored values into background colour, titled border, caption font and fill mode,
 * and onLoad must run before them because they touch panel. The panel also keeps an outline
 * rectangle for a child being moved or resized, and a focus rectangle, for the grid panel to
 * paint.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ComponentHolder;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.gauge.GridPanel;
import com.Dalrarel.core.ScratchPad;

import java.awt.BorderLayout;
import java.awt.Rectangle;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

/**
 * Container component that places its children freely by percentage
 * bounds, in a border layout or in a grid.
 */
public class LayoutPanel extends LayoutComponent implements ComponentHolder
{
	/**
	 * The child last passed to onChildSelected; updateOutline draws its move or resize outline,
	 * and null clears that outline.
	 */
	private LayoutComponent target = null;

	/**
	 * Bit in mode that setNumber index 2 sets or clears.
	 */
	public final static int FILL_MODE = 1;

	protected final static String[] TRANSPARENT_NAMES = {"Transparent"};

	/**
	 * These match the literals 0, 1 and 2 that the code compares state.layoutType against: free
	 * percentage placement, border regions and grid cells.
	 */
	public static final int MODE_NONE = 0;
	public static final int MODE_BORDER = 1;
	public static final int MODE_GRID = 2;

	public static final int MODE_EXTRA_3 = 3;
	public static final int MODE_EXTRA_4 = 4;
	public static final int MODE_EXTRA_5 = 5;

	public LayoutPanel()
	{
	}

	/**
	 * Installs the class defaults for numbers, strings and int flags, and starts with every border
	 * region empty so addChild accepts any slot.
	 */
	public LayoutPanel(ComponentDescriptor descriptor,
			ScratchPad scratchPad)
	{
		super(descriptor, scratchPad);
		defaultValues = DEFAULT_BOUNDS;
		defaultTextValues = DEFAULT_NAMES;
		intValues = DEFAULT_FLAGS;
		for (int i = 0; i < BORDER_SLOTS; i++)
			borderChildren[i] = null;
	}

	/**
	 * borderPanel is set to null here, so every later gridPanel != null test takes the grid path
	 * while this method is in effect.
	 */
	protected void createLayoutComponents()
	{
		gridPanel = new com.Dalrarel.a.a.gauge.LayoutPanel(this);		
		borderPanel = null;
		panel = gridPanel;
	}

	@Override
	protected void onLoad()
	{
		createLayoutComponents();
		// Only free placement needs the resize listener, because it alone computes child bounds
		// itself in layoutChildren.
		if (state.layoutType == 0)
		{
			panel.addComponentListener(new LayoutPanelListener(this));
		}
		// The border style is applied first; then setString(0) applies the background colour named
		// by textValues[0].
		updateBorderStyle();
		setString(0, textValues[0]);
		addMouseListeners(null);
	}

	private void updateBorderStyle()
	{
		// Flag bit 1 means transparent: cells stop painting their background, and both gradient
		// colours of a border panel get the same colour 8, giving a flat fill.
		if ((state.flags & 1) > 0)
		{
			if (borderPanel != null)
				borderPanel.setCellsOpaque(false);
			else
				gridPanel.setCellsOpaque(false);
			if (borderPanel != null)
			{
				borderPanel.setGradientColor1(styleResolver.getColor(8));
				borderPanel.setGradientColor2(styleResolver.getColor(8));
			}
		}
		else if (!componentFactory.designMode)
		{
			if (borderPanel != null)
				borderPanel.setCellsOpaque(true);
			else
				gridPanel.setCellsOpaque(true);
			
			setString(4, textValues[4]);
			setString(5, textValues[5]);
		}
	}

	/**
	 * Index 0 sets the background from a colour name, index 1 rebuilds the titled border with new
	 * title text, and index 2 sets the caption font and colour when a titled border exists; other
	 * indexes are only stored.
	 */
	@Override
	public void setString(int index, String sv)
	{
		textValues[index] = sv;
		if (index == 0)
		{
			if (gridPanel != null)
			{
				gridPanel.setBackgroundColor(
						styleResolver.getNamedColor(sv, 1));
			}
		}
		else if (index == 1)
		{				
			// Re-running setNumber(0) with the current border style is what rebuilds the titled
			// border around the new title.
			setNumber(0, values[0]);
		}
		else if (index == 2 && titledBorder != null)
		{				
			// The unscaled font is kept in font so that onPreLayout can rescale it to the current
			// zoom.
			titledBorder.setTitleFont(font = styleResolver.getFont(sv));
			titledBorder.setTitleColor(styleResolver.getTextColor(sv));
		}
	}


	/**
	 * Sets whether the panel paints its background.
	 */
	public void setPanelOpaque(boolean opaque)
	{
		panel.setOpaque(opaque);
	}

	protected com.Dalrarel.a.a.gauge.LayoutPanel gridPanel;
	protected GridPanel borderPanel;
	protected JPanel panel;

	/**
	 * Index 0 is the border style, index 1 the per-cell border style (applied only in grid
	 * layout), and index 2 the fill switch.
	 */
	@Override
	public void setNumber(int index, double value)
	{
		values[index] = value;
		if (index == 0)
		{
			if (textValues[1] != null)
			{
				// The titled border wraps whatever border applyBorder just installed, so the style
				// stays under the title; justification 1 is TitledBorder.LEFT.
				applyBorder((int) value, panel);
				titledBorder = BorderFactory.createTitledBorder(
						panel.getBorder(), textValues[1]);
				titledBorder.setTitleJustification(1);
				panel.setBorder(titledBorder);
				// The new TitledBorder starts with default font and colour, so the caption font
				// string is reapplied to it.
				setString(2, textValues[2]);
			}
			else
			{
				// Dropping the titled border makes setString(2) and onPreLayout skip caption
				// styling.
				titledBorder = null;
				applyBorder((int) value, panel);
			}
		}
		else if (index == 1 && 
				state.layoutType == 2)
		{
			if (gridPanel != null)
				gridPanel.applyToCells((int) value);
			else
				borderPanel.applyToCells((int) value);
		}
		else if (index == 2)
		{
			// Any positive value turns fill on; zero or a negative value clears it.
			if (value > 0)
				mode |= FILL_MODE;
			else
				mode &= ~FILL_MODE;
		}
	}

	/**
	 * Positions the children by their percentage bounds.
	 */
	final void layoutChildren()
	{
		// The height check skips layout before the panel has a real size, so children are not all
		// shrunk to zero.
		if (children == null || 
				getSwingComponent().getHeight() == 0)
			return;

		for (int i = 0; i < children.size(); i++)
		{
			LayoutComponent c = children.get(i);
			// Child state holds percentages of the panel size, truncated to ints; e.g. a 400x300
			// panel with child x=25, y=10, width=50, height=20 gives bounds (100, 30, 200, 60).
			c.getSwingComponent().setBounds(
					(int)(c.state.x * getSwingComponent().getWidth() 
					/ 100.0),
					(int)(c.state.y * getSwingComponent().getHeight() 
					/ 100.0),
					(int)(c.state.width * getSwingComponent().getWidth()/ 
					100.0), 
					(int)(c.state.height * getSwingComponent().getHeight() 
					/ 100.0));
			// Each child refreshes after its bounds change so its content can adapt to the new
			// size.
			c.onRefresh();
		}
	}

	@Override
	public OptionMenu buildProperties(ScratchPad scratchPad, int updateMode)
	{
		// Builds the property editor entries for this panel: transparency choice, two border
		// styles, background colour, caption font, title text and the zoomable-caption switch.
		OptionMenu edit = new OptionMenu(scratchPad, 
				"PANEL", updateMode);
		edit.label = "Component Holders";
		edit.addChoice(6, TRANSPARENT_NAMES);
		edit.addBorderStyle(0, 0, "Border");
		edit.addBorderStyle(0, 1, "Grid Border");
		edit.addSortable(0, 0, "Background Color");
		edit.addSortName(2, 2, "Caption Font");
		edit.addItem(new OptionItem(1, 
			10, 0, "Title Text", 0));
		edit.addYesNo("Zoomable Caption", 2);
		return edit;
	}

	public static final double[] DEFAULT_BOUNDS = {
		0.0, 0.0, 0.0,
		100.0, 0.0, 100.0
	};

	@Override
	public LayoutComponent createChild(ComponentDescriptor n,
			ScratchPad s)
	{
		return new LayoutPanel(n, s);
	}

	public JPanel getPanel()
	{
		return panel;
	}

	@Override
	public JComponent getSwingComponent()
	{
		return panel;
	}

	/**
	 * The six alignment indexes 0 to 5, returned by getIntValuesList.
	 */
	private int[] defaultIndices = 
		{0, 1, 2, 3, 4, 5};

	/**
	 * Adds the child's Swing component according to the layout mode.
	 * @param c child component to position within this container.
	 */
	@Override
	public void addChild(LayoutComponent c)
	{
		// A child without a Swing component is ignored entirely and is not registered with the
		// base class either.
		if (c.getSwingComponent() == null)
			return;
		if (state.layoutType == 1)
		{
			// Slot 5 goes to the last region, east.
			int slot = Math.min(c.state.alignment, BORDER_SLOTS - 1);
			// Each region holds one child; if the region is taken, the conflict is logged and the
			// child is not added to the panel.
			if (borderChildren[slot] == null)
			{
				panel.add(c.getSwingComponent(), 
						ALIGN_NAMES2[slot]);
				borderChildren[slot] = c;
			}
			else
				logger.log(posX, posY, 
						"Border " + ALIGN_NAMES[state.alignment] 
								+ " is busy");
		}
		else if (state.layoutType == 2)
		{
			// Rows and columns are 1-based; e.g. with 2 rows and 3 columns, (2,3) is accepted
			// while (0,1) or (3,1) are logged and rejected.
			if (c.state.row < 1 || c.state.row > state.rows
					|| c.state.column < 1 || c.state.column > state.columns)
			{
				logger.log(posX, posY, 
						"Invalid Row & Column Setting to add to the Grid Layout: " 
						+ c.state.row + ":" + c.state.column);
				return;
			}
			if (gridPanel != null)
			{
				// An occupied cell is rejected with a return, so the base class never registers
				// the child.
				if (gridPanel.cellAt(c.state.row, c.state.column) != null)
				{
					logger.log(posX, posY, "Grid is busy");
					return;
				}			
				gridPanel.addComponent(c);
			}
			else
			{
				if (borderPanel.componentAt(c.state.row, c.state.column) != null)
				{
					logger.log(posX, posY, "Grid is busy");
					return;
				}			
				borderPanel.addComponent(c);
			}
		}
		else
		{
			// In free placement the child is added with no constraint, and layoutChildren sets its
			// bounds later.
			panel.add(c.getSwingComponent());
		}

		// Registers the child in the base class children list, which layoutChildren and
		// getSelectableCount read.
		super.addChild(c);
		
	}

	@Override
	public void onActivate()
	{
		// Resets lastStamp to its initial -1 on every activation.
		lastStamp = -1;
	}

	@Override
	public void onReset3()
	{
		updateBorderStyle();
	}

	@Override
	public void onPreLayout()
	{
		// Rescales the caption from the stored unscaled font each time, so repeated zoom changes
		// never compound; without a titled border nothing happens.
		if (titledBorder != null)
		{
			titledBorder.setTitleFont(KeyboardUtils.scaleFont(font, 
					globalSettings.zoom));
			onRefresh();
		}
	}

	@Override
	public void onLayoutChange()
	{
		// Free placement recomputes child bounds on a layout change; the refresh is skipped in
		// design mode.
		if (state.layoutType == 0)
			layoutChildren();
		if (!componentFactory.designMode)
			onRefresh();
	}

	/**
	 * Computes the outline of the selected child while it is moved or resized.
	 */
	private void updateOutline()
	{
		// Adding the x and y offsets of every component on the ancestor path turns the child's
		// position into panel coordinates.
		if (target != null)
		{
			JComponent child = target.getSwingComponent();
			if (child == null)
				return;
			ArrayList<JComponent> services = 
				getAncestorPath(panel, child);
			int x = 0, y = 0;
			for (int i = 0; i < services.size(); i++)
			{
				x += services.get(i).getX();
				y += services.get(i).getY();
			}
			int width = child.getWidth();
			int height = child.getHeight();
			// Drag distance since the move or resize started.
			int dx = target.lastX - target.startX;
			int dy = target.lastY - target.startY;
			// resizeEdges bits: 1 drags the left edge, 2 the right, 4 the top, 8 the bottom. When
			// dragging past the opposite edge flips the size, it is made positive again; e.g.
			// width 100 with the left edge dragged dx=130 gives width -30, so x becomes
			// child.getX()+100 and width becomes 30.
			if ((target.resizeEdges & 1) > 0)
			{
				x += dx;
				width -= dx;
				if (width < 0)
				{
					x = child.getX() + child.getWidth();
					width = -width;
				}
			}				
			else if ((target.resizeEdges & 2) > 0)
			{
				width += dx;
				if (width < 0)
				{
					x = child.getX() + width;
					width = -width;
				}
			}
			if ((target.resizeEdges & 4) > 0)
			{
				y += dy;
				height -= dy;
				if (height < 0)
				{
					y = child.getY() + child.getHeight();
					height = -height;
				}
			}				
			else if ((target.resizeEdges & 8) > 0)
			{
				height += dy;
				if (height < 0)
				{
					y = child.getY() + height;
					height = - height;
				}
			}
			// With no edge bits set the child is being moved, so the whole rectangle shifts by the
			// drag.
			if (target.resizeEdges == 0)
			{
				x += dx;
				y += dy;
			}
			// The outline goes to whichever panel paints it; the else branch below clears it when
			// no child is selected.
			if (gridPanel != null)
				gridPanel.handleBounds = 
						new Rectangle(x, y, width, height);
			else
				borderPanel.highlightBounds = 
					new Rectangle(x, y, width, height);
		}
		else
		{
			if (gridPanel != null)
				gridPanel.handleBounds = null;
			else
				borderPanel.highlightBounds = null;
		}
	}
	
	@Override
	public void onChildSelected(LayoutComponent child)
	{
		target = child;
		// The outline is recomputed before the repaint so the new selection shows at once.
		updateOutline();
		if (gridPanel != null)
			gridPanel.repaint();
		else
			borderPanel.repaint();
	}
	
	@Override
	public void setBounds(int x, int y, int dx, int dy)
	{
		// A zero width (dx) clears the focus rectangle; any other value stores it, and the panel
		// repaints either way.
		if (gridPanel != null)
		{
			if (dx == 0)
				gridPanel.focusBounds = null;
			else
				gridPanel.focusBounds = new Rectangle(x, y, dx, dy);
			gridPanel.repaint();
		}
		else
		{
			if (dx == 0)
				borderPanel.focusBounds = null;
			else
				borderPanel.focusBounds = new Rectangle(x, y, dx, dy);
			borderPanel.repaint();
		}
	}
	
	@Override
	public Rectangle getBounds()
	{
		// Returns the focus rectangle last set by setBounds, or null when it has been cleared.
		if (gridPanel != null)
			return gridPanel.focusBounds;
		return borderPanel.focusBounds;
	}
	
	@Override
	public Rectangle getBoundsRect()
	{
		// Returns the outline rectangle from updateOutline, or null when no child is selected.
		if (gridPanel != null)
			return gridPanel.handleBounds;
		return borderPanel.highlightBounds;
	}

	/**
	 * Grid children are taken out through the grid's own bookkeeping; other layouts remove the
	 * Swing component directly, and border layout also frees the child's region slot. Always
	 * returns null, even for null input.
	 */
	@Override
	public LayoutComponent removeChild(LayoutComponent child)
	{
		if (child == null)
			return null;
		if (state.layoutType == 2)
		{
			if (gridPanel != null)
				gridPanel.removeComponent(child);
			else
				borderPanel.removeComponent(child);
		}				
		else
		{						
			if (gridPanel != null)
				gridPanel.remove(child.getSwingComponent());
			else
				borderPanel.remove(child.getSwingComponent());
			if (state.layoutType == 1)
				for (int i = 0; i < BORDER_SLOTS; i++)
				{
					if (borderChildren[i] == child)
						borderChildren[i] = null;
				}
		}
		super.removeChild(child);
		return null;
	}

	@Override
	public void onSelectIndex(int i)
	{
		// Switches the layout type and lets the panel rebuild its arrangement; children already
		// added are not re-placed here.
		state.layoutType = i;
		if (gridPanel != null)
			gridPanel.applyLayout();
		else
			borderPanel.rebuildLayout();
	}

	@Override
	public void clearChildren()
	{
		// Border slots are freed in every layout type, so a later switch to border layout starts
		// with all five regions empty.
		for (int i = 0; i < BORDER_SLOTS; i++)
			borderChildren[i] = null;
		if (state.layoutType == 2)
		{
			if (gridPanel != null)
				gridPanel.removeAllComponents();
			else
				borderPanel.clearComponents();
		}
		else
			panel.removeAll();
		super.clearChildren();
	}

	@Override
	public void onRefresh()
	{
		if (state.layoutType == 0)
			layoutChildren();
		if (gridPanel != null)
			gridPanel.refreshUI();
		else
			borderPanel.refreshUI();
	}

	public long lastStamp = -1;

	/**
	 * Counts free places: border layout has 5 minus the child count (0 once there are 5 or more),
	 * grid has rows times columns minus the child count (e.g. 2x3 with 4 children gives 2), and
	 * free placement always reports 1.
	 */
	@Override
	public int getSelectableCount()
	{
		if (state.layoutType == 1)
		{
			if (children == null)
				return BORDER_SLOTS;
			if (children.size() > BORDER_SLOTS - 1)
				return 0;
			return BORDER_SLOTS - children.size();
		}

		if (state.layoutType == 2)
		{
			if (children == null)
				return state.rows * state.columns;
			if (children.size() >= state.rows * state.columns)
				return 0;
			return state.rows * state.columns - children.size();
		}
		else
			return 1;
	}

	@Override
	public int[] getDefaultIntValues()
	{
		// Returns the indexes of empty border regions, e.g. {1, 2, 4} when slots 0 and 3 are
		// taken; returns null outside border layout or when every region is full.
		if (state.layoutType != 1)
			return null;
		// Find the empty slots pls.
		int cnt = 0;
		for (int i = 0; i < BORDER_SLOTS; i++)
		{
			if (borderChildren[i] == null)
				cnt++;
		}
		if (cnt == 0)
			return null;
		int[] values = new int[cnt];
		int idx = 0;
		for (int i = 0; i < BORDER_SLOTS; i++)
		{
			if (borderChildren[i] == null)
				values[idx++] = i;
		}
		return values;
	}

	public static final int BORDER_NORTH = 0;
	public static final int BORDER_SOUTH = 1;
	public static final int BORDER_WEST = 2;
	public static final int BORDER_EAST = 3;
	public static final int BORDER_CENTER = 4;
	public static final int BORDER_EXTRA = 5;

	/**
	 * Maps a border slot index to its BorderLayout constraint; slot 0 is the centre.
	 */
	private static final String[] ALIGN_NAMES2 = {
		BorderLayout.CENTER, 
		BorderLayout.NORTH,
		BorderLayout.SOUTH,
		BorderLayout.WEST,
		BorderLayout.EAST
	};

	@Override
	public int[] getIntValuesList()
	{
		return defaultIndices;
	}

	@Override
	public int[] getIntSelection()
	{
		// Only grid layout offers row choices: the rows that still have an empty cell.
		if (state.layoutType != 2)
			return null;
		if (gridPanel != null)
			return gridPanel.getEmptyRows();
		return borderPanel.getEmptyRows();
	}

	@Override
	public int[] getIntValuesFor(int row)
	{
		// Only grid layout offers column choices: the free columns in the given row.
		if (state.layoutType != 2)
			return null;
		if (gridPanel != null)
			return gridPanel.getEmptyColumnsInRow(row);
		return borderPanel.getEmptyColumns(row);
	}

	private static final int BORDER_SLOTS = 5;

	/**
	 * One entry per border region, holding the child placed there; addChild uses it to refuse a
	 * second child for the same region.
	 */
	private LayoutComponent[] borderChildren = new LayoutComponent[BORDER_SLOTS];

	private TitledBorder titledBorder = null;

	/**
	 * Default text values; a null title at index 1 means setNumber(0) builds no titled border.
	 */
	public static final String[] DEFAULT_NAMES = {
		"Not Specified",
		null,
		"Not Specified",
		null,
		"Not Specified",
		"Not Specified"
	};

	public static final int[] DEFAULT_FLAGS = 
		{0, 1, 0, 0};
}
