/*
 * Saves the owning table's column widths on every change to the observed number, without looking
 * at the old or new value.
 */
package com.Dalrarel.layout;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class LayoutChangeListener implements ChangeListener<Number>{
        
        LayoutChangeListener(TableWidget owner){this.owner=owner;}
		final TableWidget owner;
		@Override
		public void changed(ObservableValue<? extends Number> observable,
				Number oldValue, Number newValue) {
			owner.saveColumnWidths();
			
		}
	};
