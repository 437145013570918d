/*
 * Draws each table cell of a TablePanel as a centred label with a raised bevel border. The row
 * height is scaled by the global zoom when mode bit 1 is set. Background, foreground and font are
 * picked per column, and columns past an array's end reuse its last entry. An icon is loaded from
 * a file named by the column's label. scaleFonts fills fonts from baseFonts at the current zoom.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.KeyboardUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders table cells with per-column colors, fonts and icons.
 */
class StyledCellRenderer extends DefaultTableCellRenderer
{
	private static final long serialVersionUID = 1L;
	
	public int mode = 0;
	private TablePanel owner;
	public int rowHeight;
	public Color[] backgrounds = null;
	public Color[] foregrounds = null;
	public Font[] fonts = null;
	public Font[] baseFonts = null;

	public StyledCellRenderer(TablePanel owner)
	{
		this.owner = owner;
		// Row height falls back from the owner's number 3 to layout value 5 and then to 20 pixels.
		rowHeight = (int)(owner.getNumber(3));
		if (rowHeight == 0)
			rowHeight = owner.globalSettings.getLayoutValue(5);
		if (rowHeight == 0)
			rowHeight = 20;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		JLabel c = (JLabel) super.getTableCellRendererComponent(
				table, value, isSelected, hasFocus, row, column);	
		// With mode bit 1 set the height follows the zoom percentage, e.g. rowHeight 20 at zoom
		// 150 gives 30 pixels; otherwise 100 keeps it unscaled.
		int iconSize = owner.globalSettings.zoom;
		if ((mode & 1) == 0)
			iconSize = 100;

		c.setMinimumSize(new Dimension(100, rowHeight * iconSize/ 100));
		c.setPreferredSize(new Dimension(100, rowHeight * iconSize/ 100));

		c.setHorizontalAlignment(SwingConstants.CENTER);
		c.setBorder(BorderFactory.createRaisedBevelBorder());
		// Each array is optional; a column beyond its length uses the last entry, e.g. with two
		// colours column 4 gets the second.
		if (backgrounds != null && backgrounds.length > 0)
		{
			if (column < backgrounds.length)
				c.setBackground(backgrounds[column]);
			else
				c.setBackground(backgrounds[backgrounds.length - 1]);
		}
		if (foregrounds != null && foregrounds.length > 0)
		{
			if (column < foregrounds.length)
				c.setForeground(foregrounds[column]);
			else
				c.setForeground(foregrounds[foregrounds.length - 1]);
		}
		if (fonts != null && fonts.length > 0)
		{
			if (column < fonts.length)
				c.setFont(fonts[column]);
			else
				c.setFont(fonts[fonts.length - 1]);
		}

		// The icon path is directory 10 plus the column label, and the file is read on every
		// render; a missing file is logged only when config 30 is enabled.
		if (owner.columnLabels != null && column < owner.columnLabels.length && owner.columnLabels[column].length() > 0)
		{
			String fn = owner.pathNames.getDirectoryPath(10) + owner.columnLabels[column];
			File aFile = new File(fn);
			if (aFile.exists())
			{
				ImageIcon ii = new ImageIcon(fn);
				c.setIcon(ii);
			}
			else if (owner.globalSettings.isConfigEnabled(30))
				owner.logger.log(0, 0, "file does not exists: " + fn);
		}
		return c;
	}

	public int getMode()
	{
		return 1;
	}

	/**
	 * Rebuilds every font from its unscaled base at the current zoom, so baseFonts must be at
	 * least as long as fonts.
	 */
	public void scaleFonts()
	{
		for (int i = 0; fonts != null && i < fonts.length; i++)
		{
			fonts[i] = KeyboardUtils.scaleFont(baseFonts[i], 
					owner.globalSettings.zoom);
		}
	}
}
