/*
 * Hosts the child views of a LayoutComponent owner and lays them out by owner.state.layoutType: 1
 * is a border layout, 4 a plain grid, 5 a flow, 6 a trailing flow, 2 a grid of cell panels, and
 * any other value places children by their own bounds. In mode 2 it keeps two parallel
 * rows-by-columns arrays, cells (the JPanels) and components (what each cell holds), addressed by
 * the 1-based row and column in each component's state. After normal painting it draws a handle
 * outline around handleBounds and a thick frame around focusBounds, both in the accent color.
 * Methods that index cells or components expect applyLayout to have built them in mode 2.
 */
package com.Dalrarel.a.a.gauge;

import com.Dalrarel.app.component.LayoutComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class LayoutPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	/**
	 * Rectangle outlined with eight square handles on every paint; null draws nothing.
	 */
	public Rectangle handleBounds = null;
	/**
	 * Rectangle framed by paintHighlight on every paint; null draws nothing.
	 */
	public Rectangle focusBounds = null;

	private LayoutComponent owner;
	private JPanel cells[][] = null;
	/**
	 * Read once in the constructor and used for both the handles and the focus frame.
	 */
	private Color accentColor;
	private LayoutComponent components[][] = null;

	public LayoutPanel(LayoutComponent owner) {
		this.owner = owner;
		accentColor = owner.styleResolver.getNamedColor("sNewComponent", 0);
		applyLayout();
	}

	/**
	 * Passes a to owner.applyBorder for each cell; the loop bounds come from owner.state, so rows
	 * and columns must still match the size of the cells array.
	 */
	public void applyToCells(int a) {
		int i, j;
		for (i = 0; i < owner.state.rows; i++) {
			for (j = 0; j < owner.state.columns; j++) {
				owner.applyBorder(a, cells[i][j]);
			}
		}
	}

	/**
	 * In mode 2 the cell panels fill the whole grid, so their opacity is set as well; the panel
	 * itself is set in every mode.
	 */
	public void setCellsOpaque(boolean a) {
		int i, j;
		if (owner.state.layoutType == 2) {
			for (i = 0; i < owner.state.rows; i++) {
				for (j = 0; j < owner.state.columns; j++) {
					cells[i][j].setOpaque(a);
				}
			}
		}
		setOpaque(a);
	}

	/**
	 * In mode 2 only the cells are colored because they cover the panel; other modes color the
	 * panel itself.
	 */
	public void setBackgroundColor(Color a) {
		int i, j;
		if (owner.state.layoutType == 2) {
			for (i = 0; i < owner.state.rows; i++) {
				for (j = 0; j < owner.state.columns; j++) {
					cells[i][j].setBackground(a);
				}
			}
		} else {
			setBackground(a);
		}
	}

	public void applyLayout() {
		int i, j;
		if (owner.state.layoutType == 1) {
			setLayout(new BorderLayout());
		} else if (owner.state.layoutType == 4) {
			setLayout(new GridLayout(owner.state.rows, owner.state.columns));
		} else if (owner.state.layoutType == 5) {
			setLayout(new FlowLayout());
		} else if (owner.state.layoutType == 6) {
			setLayout(new FlowLayout(FlowLayout.TRAILING));
		} else if (owner.state.layoutType == 2) {
			// grid of cell panels, each holding at most one component
			removeAll();
			setLayout(new GridLayout(owner.state.rows, owner.state.columns));
			cells = new JPanel[owner.state.rows][owner.state.columns];
			components = new LayoutComponent[owner.state.rows][owner.state.columns];
			for (i = 0; i < owner.state.rows; i++) {
				cells[i] = new JPanel[owner.state.columns];
				components[i] = new LayoutComponent[owner.state.columns];
				for (j = 0; j < owner.state.columns; j++) {
					components[i][j] = null;
					// BorderLayout lets a component added at CENTER fill its whole cell.
					cells[i][j] = new JPanel(new BorderLayout());
					add(cells[i][j]);
				}
			}
		} else {
			setLayout(null);
		}
	}

	/**
	 * Returns the 1-based numbers of rows having at least one empty cell, or null with no grid or
	 * no empty cell; for rows [A,B] and [null,C] it returns {2}.
	 */
	public int[] getEmptyRows() {
		int i;
		int j;
		int c = 0;
		int a[] = null;
		if (components == null)
			return null;
		// The first pass only counts so the result can be sized exactly; break makes each row
		// count once however many cells are empty.
		for (i = 0; i < components.length; i++) {
			for (j = 0; j < components[i].length; j++) {
				if (components[i][j] == null) {
					c++;
					break;
				}
			}
		}
		if (c == 0)
			return null;
		a = new int[c];
		c = 0;
		for (i = 0; i < components.length; i++) {
			for (j = 0; j < components[i].length; j++) {
				if (components[i][j] == null) {
					a[c++] = i + 1;
					break;
				}
			}
		}
		return a;
	}

	/**
	 * Without a cell grid this panel's UI is refreshed; with one, only the cell panels are.
	 */
	public void refreshUI() {
		int i, j;
		if (cells == null)
			updateUI();
		else {
			for (i = 0; i < cells.length; i++) {
				for (j = 0; j < cells[i].length; j++) {
					cells[i][j].updateUI();
				}
			}
		}
	}

	/**
	 * a is a 1-based row; returns the 1-based columns of its empty cells, or null for no grid, an
	 * out-of-range row or a full row. A row [A, null, null] gives {2, 3}.
	 */
	public int[] getEmptyColumnsInRow(int a) {
		int i;
		int c = 0;
		int b[] = null;
		if (components == null)
			return null;
		if (a < 1 || a > components.length)
			return null;
		for (i = 0; i < components[a - 1].length; i++) {
			if (components[a - 1][i] == null)
				c++;
		}
		if (c == 0)
			return null;
		b = new int[c];
		c = 0;
		for (i = 0; i < components[a - 1].length; i++) {
			if (components[a - 1][i] == null)
				b[c++] = i + 1;

		}
		return b;
	}

	public void addComponent(LayoutComponent a) {
		// Row and column in a.state are 1-based and must lie inside the grid.
		components[a.state.row - 1][a.state.column - 1] = a;
		cells[a.state.row - 1][a.state.column - 1].add(a.getSwingComponent(), BorderLayout.CENTER);
	}

	/**
	 * The cell is found from a's row and column, not by identity, so whatever occupies that cell
	 * is cleared; an empty cell is left as is.
	 */
	public void removeComponent(LayoutComponent a) {
		if (components[a.state.row - 1][a.state.column - 1] == null)
			return;
		components[a.state.row - 1][a.state.column - 1] = null;
		cells[a.state.row - 1][a.state.column - 1].removeAll();
	}

	public void removeAllComponents() {
		for (int i = 0; i < owner.state.rows; i++) {
			for (int j = 0; j < owner.state.columns; j++) {
				if (components[i][j] != null) {
					removeComponent(components[i][j]);
				}
			}
		}
	}

	/**
	 * Both arguments are 1-based; an empty cell yields null.
	 */
	public LayoutComponent cellAt(int a, int b) {
		return components[a - 1][b - 1];
	}

	@Override
	public void paint(Graphics g) {
		super.paint(g);
		paintHandles(g);
		paintHighlight(g);
	}

	/**
	 * Draws w nested rectangles, each one pixel further in, giving a frame w pixels thick where w
	 * is style step 2; with w 3 the offsets are 0, 1 and 2.
	 */
	private void paintHighlight(Graphics g) {
		if (focusBounds == null)
			return;
		int i, w;
		w = owner.styleResolver.getStepSize(2);
		g.setColor(accentColor);
		for (i = 0; i < w; i++) {
			g.drawRect(focusBounds.x + i, focusBounds.y + i, focusBounds.width - 2 * i, focusBounds.height - 2 * i);
		}
	}

	/**
	 * Draws the bounding rectangle, then eight filled s-by-s squares clockwise from the top-left:
	 * the four corners and the midpoint of each edge.
	 */
	private void paintHandles(Graphics g) {

		int s;
		if (handleBounds == null)
			return;

		s = owner.styleResolver.getStepSize(0);
		g.setColor(accentColor);
		g.drawRect(handleBounds.x, handleBounds.y, handleBounds.width, handleBounds.height);

		g.drawRect(handleBounds.x, handleBounds.y, s, s);
		g.fillRect(handleBounds.x, handleBounds.y, s, s);

		// Midpoint squares are centred on the edge; with width 100 and s 6 the square starts at x
		// + 47.
		g.drawRect(handleBounds.x + handleBounds.width / 2 - s / 2, handleBounds.y, s, s);
		g.fillRect(handleBounds.x + handleBounds.width / 2 - s / 2, handleBounds.y, s, s);

		g.drawRect(handleBounds.x + handleBounds.width - s, handleBounds.y, s, s);
		g.fillRect(handleBounds.x + handleBounds.width - s, handleBounds.y, s, s);

		g.drawRect(handleBounds.x + handleBounds.width - s, handleBounds.y + handleBounds.height / 2 - s / 2, s, s);
		g.fillRect(handleBounds.x + handleBounds.width - s, handleBounds.y + handleBounds.height / 2 - s / 2, s, s);

		g.drawRect(handleBounds.x + handleBounds.width - s, handleBounds.y + handleBounds.height - s, s, s);
		g.fillRect(handleBounds.x + handleBounds.width - s, handleBounds.y + handleBounds.height - s, s, s);

		g.drawRect(handleBounds.x + handleBounds.width / 2 - s / 2, handleBounds.y + handleBounds.height - s, s, s);
		g.fillRect(handleBounds.x + handleBounds.width / 2 - s / 2, handleBounds.y + handleBounds.height - s, s, s);

		g.drawRect(handleBounds.x, handleBounds.y + handleBounds.height - s, s, s);
		g.fillRect(handleBounds.x, handleBounds.y + handleBounds.height - s, s, s);

		g.drawRect(handleBounds.x, handleBounds.y + handleBounds.height / 2 - s / 2, s, s);
		g.fillRect(handleBounds.x, handleBounds.y + handleBounds.height / 2 - s / 2, s, s);

	}
}
