package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a cell by showing the Swing component of the wrapped component.
 */
class ComponentCellRenderer implements ScreenConstants, TableCellRenderer
{
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) 
	{
		// Each cell value must be a LayoutComponent, or the cast fails; the component itself is
		// returned, so selection and focus do not alter it.
		LayoutComponent component = (LayoutComponent)value;
		return component.getSwingComponent();
	}
}
