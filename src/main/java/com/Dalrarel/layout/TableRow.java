/*
 * One table row: item holds the row's source component and children holds its cells. The row
 * counts as full once it has at least item.getNumber(0) cells.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.LayoutComponent;

import java.util.ArrayList;

public class TableRow{
		public LayoutComponent item;
		public ArrayList<LayoutComponent> children = new ArrayList<LayoutComponent>();
		public TableRow(LayoutComponent item) {
			this.item = item;
		}
		public void clear() {
			children.clear();
		}
		public boolean isFull(){
			if (children.size() >= item.getNumber(0)){
				return true;
			}
			return false;
		}

	}
