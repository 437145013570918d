/*
 * Supplies a column's cell value by taking the row's child at this factory's column index and
 * returning that child's self property.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.LayoutComponent;

import javafx.beans.value.ObservableValue;
import javafx.scene.control.TableColumn;
import javafx.util.Callback;

class CellValueFactory
implements
Callback<TableColumn.CellDataFeatures<TableRow, LayoutComponent>, ObservableValue<LayoutComponent>> {

/**
 * Zero-based index into each row's children list.
 */
private int columnIndex;
  public CellValueFactory(int columnIndex) {
    this.columnIndex = columnIndex;
  }
  

  public ObservableValue<LayoutComponent> getCellValue(
      TableColumn.CellDataFeatures<TableRow, LayoutComponent> cellData) {
    
	 TableRow row=cellData.getValue();
	 
	 // Rows with fewer cells than columns fall back to the first cell
	 int index = columnIndex;
	 // For example, column 3 of a row with 2 children shows child 0. A row with no children would
	 // fail at get.
	 if (index >= row.children.size()){
		 index = 0;
	 }
	 return row.children.get(index).getSelfProperty();	 
}
  @Override
  public ObservableValue<LayoutComponent> call(TableColumn.CellDataFeatures<TableRow, LayoutComponent> cellData) {
    return getCellValue(cellData);
  }}
