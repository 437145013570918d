/*
 * Hosts child components for an owner LayoutComponent and picks a Swing layout manager from
 * owner.state.layoutType. For layoutType 2 it builds a rows × columns grid of BorderLayout cell
 * panels, plus a parallel array recording which component occupies each cell. Cell positions are
 * 1-based, taken from each component's state.row and state.column. rebuildLayout must run in grid
 * mode before the cell methods are used, and again after the owner's rows or columns change,
 * because the arrays are sized from those values when they are built. Over the children, paint
 * draws optional highlight handles and a focus frame, whose bounds callers set through the public
 * fields.
 */
package com.Dalrarel.a.a.gauge;

import com.Dalrarel.app.component.LayoutComponent;
import com.eltima.components.ui.ELPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;

import javax.swing.JPanel;

public class GridPanel extends ELPanel {
    private static final long serialVersionUID = 1L;
    /**
     * When non-null, paint outlines this rectangle and draws eight square handles on it; callers
     * must repaint after changing it.
     */
    public Rectangle highlightBounds = null;
    /**
     * When non-null, paint draws a frame getStepSize(2) pixels thick along the inside of this
     * rectangle.
     */
    public Rectangle focusBounds = null;
    private LayoutComponent owner;
    /**
     * Assigned only by rebuildLayout for layoutType 2 and null until then.
     */
    private JPanel[][] cells = (JPanel[][])null;
    private Color borderColor;
    /**
     * Same shape as cells; a null entry marks an empty cell, and the empty-row and empty-column
     * queries rely on that.
     */
    private LayoutComponent[][] components = (LayoutComponent[][])null;

    public GridPanel(LayoutComponent owner) {
        this.owner = owner;
        // Read once here, so later style changes do not reach the handles or the focus frame.
        this.borderColor = owner.styleResolver.getNamedColor("sNewComponent", 0);
        this.rebuildLayout();
    }

    public void setCellsOpaque(boolean opaque) {
        int column;
        int row;
        // The cells are touched only in grid mode, but the panel itself always takes the setting.
        if (this.owner.state.layoutType == 2) {
            for (row = 0; row < this.owner.state.rows; ++row) {
                for (column = 0; column < this.owner.state.columns; ++column) {
                    this.cells[row][column].setOpaque(opaque);
                }
            }
        }
        this.setOpaque(opaque);
    }

    public void applyToCells(int type) {
        // Walks the owner's current rows and columns, so it assumes cells was built with those
        // same dimensions.
        for (int row = 0; row < this.owner.state.rows; ++row) {
            for (int column = 0; column < this.owner.state.columns; ++column) {
                this.owner.applyBorder(type, this.cells[row][column]);
            }
        }
    }

    public void setCellsBackground(Color color) {
        int column;
        int row;
        // In grid mode the cells take the colour instead of the panel; otherwise only the panel
        // does.
        if (this.owner.state.layoutType == 2) {
            for (row = 0; row < this.owner.state.rows; ++row) {
                for (column = 0; column < this.owner.state.columns; ++column) {
                    this.cells[row][column].setBackground(color);
                }
            }
        } else {
            this.setBackground(color);
        }
    }

    public void rebuildLayout() {
        int c;
        int r;
        if (this.owner.state.layoutType == 1) {
            this.setLayout(new BorderLayout());
        } else if (this.owner.state.layoutType == 4) {
            this.setLayout(new GridLayout(this.owner.state.rows, this.owner.state.columns));
        } else if (this.owner.state.layoutType == 5) {
            this.setLayout(new FlowLayout());
        } else if (this.owner.state.layoutType == 6) {
            // 4 is the FlowLayout.TRAILING alignment.
            this.setLayout(new FlowLayout(4));
        } else if (this.owner.state.layoutType == 2) {
            // Grid of cells, each holding at most one component
            this.removeAll();
            this.setLayout(new GridLayout(this.owner.state.rows, this.owner.state.columns));
            this.cells = new JPanel[this.owner.state.rows][this.owner.state.columns];
            this.components = new LayoutComponent[this.owner.state.rows][this.owner.state.columns];
            for (r = 0; r < this.owner.state.rows; ++r) {
                this.cells[r] = new JPanel[this.owner.state.columns];
                this.components[r] = new LayoutComponent[this.owner.state.columns];
                for (c = 0; c < this.owner.state.columns; ++c) {
                    this.components[r][c] = null;
                    this.cells[r][c] = new JPanel(new BorderLayout());
                    this.add(this.cells[r][c]);
                }
            }
        } else {
            // Any other layoutType uses absolute positioning, so children keep their own bounds.
            this.setLayout(null);
        }
    }

    public int[] getEmptyRows() {
        int[] result;
        if (this.components == null) {
            return null;
        }
        int count = 0;
        // Counts rows with at least one empty cell; the labelled continue moves to the next row at
        // the first null, so each row is counted at most once.
        countRows : for (int r = 0; r < this.components.length; ++r) {
            for (int c = 0; c < this.components[r].length; ++c) {
                if (this.components[r][c] != null) continue;
                ++count;
                continue countRows;
            }
        }
        if (count == 0) {
            // Returns null rather than an empty array when every cell is filled.
            return null;
        }
        int index = 0;
        result = new int[count];
        fillRows : for (int r = 0; r < this.components.length; ++r) {
            for (int c = 0; c < this.components[r].length; ++c) {
                if (this.components[r][c] != null) continue;
                // Stores 1-based row numbers, e.g. rows [A, null] and [B, C] give {1}.
                result[index++] = r + 1;
                continue fillRows;
            }
        }
        return result;
    }

    public void refreshUI() {
        // Without a grid the panel refreshes itself; with one, only the cell panels are refreshed.
        if (this.cells == null) {
            this.updateUI();
        } else {
            for (int row = 0; row < this.cells.length; ++row) {
                for (int column = 0; column < this.cells[row].length; ++column) {
                    this.cells[row][column].updateUI();
                }
            }
        }
    }

    public int[] getEmptyColumns(int row) {
        if (this.components == null) {
            return null;
        }
        // row is 1-based; a row out of range and a full row both yield null, while row [A, null,
        // null] gives {2, 3}.
        if (row < 1 || row > this.components.length) {
            return null;
        }
        int count = 0;
        for (int c = 0; c < this.components[row - 1].length; ++c) {
            if (this.components[row - 1][c] != null) continue;
            ++count;
        }
        if (count == 0) {
            return null;
        }
        int index = 0;
        int[] result = new int[count];
        for (int c = 0; c < this.components[row - 1].length; ++c) {
            if (this.components[row - 1][c] != null) continue;
            result[index++] = c + 1;
        }
        return result;
    }

    public void addComponent(LayoutComponent comp) {
        // The slot comes from the component's own 1-based row and column, and any occupant is
        // overwritten without a check.
        this.components[comp.state.row - 1][comp.state.column - 1] = comp;
        this.cells[comp.state.row - 1][comp.state.column - 1].add(comp.getSwingComponent(), "Center");
    }

    public void removeComponent(LayoutComponent comp) {
        // Clears the slot at comp's position whatever it holds, not only when the slot holds comp
        // itself.
        if (this.components[comp.state.row - 1][comp.state.column - 1] == null) {
            return;
        }
        this.components[comp.state.row - 1][comp.state.column - 1] = null;
        // Everything in the cell panel is removed.
        this.cells[comp.state.row - 1][comp.state.column - 1].removeAll();
    }

    public void clearComponents() {
        for (int row = 0; row < this.owner.state.rows; ++row) {
            for (int column = 0; column < this.owner.state.columns; ++column) {
                if (this.components[row][column] == null) continue;
                // removeComponent finds the slot through the stored component's row and column, so
                // these must still match where it sits.
                this.removeComponent(this.components[row][column]);
            }
        }
    }

    public LayoutComponent componentAt(int row, int column) {
        // row and column are 1-based and must lie inside the grid built by rebuildLayout.
        return this.components[row - 1][column - 1];
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // Drawn after super.paint, which paints the children, so the overlays lie on top of them.
        this.paintHandles(g);
        this.paintFocus(g);
    }

    private void paintFocus(Graphics g) {
        if (this.focusBounds == null) {
            return;
        }
        int b = this.owner.styleResolver.getStepSize(2);
        g.setColor(this.borderColor);
        // Draws b nested outlines, each one pixel further in, e.g. b 3 gives a frame three pixels
        // thick.
        for (int i = 0; i < b; ++i) {
            g.drawRect(this.focusBounds.x + i, this.focusBounds.y + i, this.focusBounds.width - 2 * i, this.focusBounds.height - 2 * i);
        }
    }

    private void paintHandles(Graphics g) {
        if (this.highlightBounds == null) {
            return;
        }
        // Side length of each handle in pixels.
        int h = this.owner.styleResolver.getStepSize(0);
        g.setColor(this.borderColor);
        g.drawRect(this.highlightBounds.x, this.highlightBounds.y, this.highlightBounds.width, this.highlightBounds.height);
        // Handles go clockwise from the top-left corner, one at each corner and edge midpoint,
        // each outlined and then filled; e.g. bounds x 10, width 100 and h 6 put the top-middle
        // handle at x 57.
        g.drawRect(this.highlightBounds.x, this.highlightBounds.y, h, h);
        g.fillRect(this.highlightBounds.x, this.highlightBounds.y, h, h);
        g.drawRect(this.highlightBounds.x + this.highlightBounds.width / 2 - h / 2, this.highlightBounds.y, h, h);
        g.fillRect(this.highlightBounds.x + this.highlightBounds.width / 2 - h / 2, this.highlightBounds.y, h, h);
        g.drawRect(this.highlightBounds.x + this.highlightBounds.width - h, this.highlightBounds.y, h, h);
        g.fillRect(this.highlightBounds.x + this.highlightBounds.width - h, this.highlightBounds.y, h, h);
        g.drawRect(this.highlightBounds.x + this.highlightBounds.width - h, this.highlightBounds.y + this.highlightBounds.height / 2 - h / 2, h, h);
        g.fillRect(this.highlightBounds.x + this.highlightBounds.width - h, this.highlightBounds.y + this.highlightBounds.height / 2 - h / 2, h, h);
        g.drawRect(this.highlightBounds.x + this.highlightBounds.width - h, this.highlightBounds.y + this.highlightBounds.height - h, h, h);
        g.fillRect(this.highlightBounds.x + this.highlightBounds.width - h, this.highlightBounds.y + this.highlightBounds.height - h, h, h);
        g.drawRect(this.highlightBounds.x + this.highlightBounds.width / 2 - h / 2, this.highlightBounds.y + this.highlightBounds.height - h, h, h);
        g.fillRect(this.highlightBounds.x + this.highlightBounds.width / 2 - h / 2, this.highlightBounds.y + this.highlightBounds.height - h, h, h);
        g.drawRect(this.highlightBounds.x, this.highlightBounds.y + this.highlightBounds.height - h, h, h);
        g.fillRect(this.highlightBounds.x, this.highlightBounds.y + this.highlightBounds.height - h, h, h);
        g.drawRect(this.highlightBounds.x, this.highlightBounds.y + this.highlightBounds.height / 2 - h / 2, h, h);
        g.fillRect(this.highlightBounds.x, this.highlightBounds.y + this.highlightBounds.height / 2 - h / 2, h, h);
    }
}
