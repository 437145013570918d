/*
 * Table cell that draws a LayoutComponent. For a label component, it copies the text, style and
 * graphic. For any other component, it shows the node as the whole cell graphic.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.LayoutComponent;

import javafx.scene.Node;
import javafx.scene.control.ContentDisplay;
import javafx.scene.control.Label;
import javafx.scene.control.TableCell;

class TableCellRenderer2 extends TableCell<TableRow, LayoutComponent>{
			TableCellRenderer2(CellFactory factory){this.factory=factory;}
			final CellFactory factory;
			
			protected void renderItem(LayoutComponent item, boolean empty) {
				// Calling the superclass first keeps TableCell's own item and empty state up to
				// date.
				super.updateItem(item, empty);

				if (!empty && item != null) {
					// The component keeps a reference back to the cell that is now showing it.
					item.tableCell = this;
					
					Node node = item.getFxNode();
					if (node instanceof Label) {
						Label label = (Label) node;
						setText(label.getText());
						setContentDisplay(ContentDisplay.LEFT);
						// A highlight colour takes the place of the font-size style, because
						// setStyle replaces the whole inline style.
						if (item.highlightColor != null) {
							setStyle(factory.owner.styleResolver.toRgbString(item.highlightColor));
						} else {
							factory.owner.applyCellFontSize(this);
						}
						if (item.caption != null) {
							// Style classes are replaced rather than added to, so the caption is
							// the only class left.
							getStyleClass().clear();
							getStyleClass().add(item.caption);
						}
						if (label.getGraphic() != null) {
							setGraphic(label.getGraphic());
						} else {
							setGraphic(null);
						}
					} else {
						setGraphic(node);
						setContentDisplay(ContentDisplay.GRAPHIC_ONLY);
					}
				} else {
					// Se nulo o vacio
					setText("");
					// The graphic is cleared too, so a reused cell keeps nothing from its previous
					// item.
					setGraphic(null);
				}
				
			}

			@Override
			protected void updateItem(LayoutComponent i, boolean empty) {
				renderItem(i, empty);
			}
			
		}
