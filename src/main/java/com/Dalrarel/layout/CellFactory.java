/*
 * Builds the cells for a table column. Each cell is a TableCellRenderer2 linked back to this
 * factory, given the owner's cell font size, and aligned centre-left.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.LayoutComponent;

import javafx.geometry.Pos;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

class CellFactory implements
Callback<TableColumn<TableRow, LayoutComponent>, TableCell<TableRow, LayoutComponent>> {
	CellFactory(TableWidget owner){this.owner=owner;}
	final TableWidget owner;
	
	public TableCell<TableRow, LayoutComponent> createCell(
			TableColumn<TableRow, LayoutComponent> column) {
		
		TableCell<TableRow, LayoutComponent> x = new TableCellRenderer2(this);
			// Applied once here; the renderer applies it again to labels that have no highlight
			// colour.
			owner.applyCellFontSize(x);
			x.setAlignment(Pos.CENTER_LEFT);
			return x;
	}
	// Callback interface
	@Override
	public TableCell<TableRow, LayoutComponent> call(TableColumn<TableRow, LayoutComponent> column) {
		return createCell(column);
	}
	}
