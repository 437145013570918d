/*
 * Reacts to any width change by scheduling fitColumnsToWidth to run later on the FX thread through
 * WidthChangeRunnable, rather than inside the change notification.
 */
package com.Dalrarel.layout;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class WidthChangeListener implements ChangeListener<Number>{
    WidthChangeListener(TableWidget owner){this.owner=owner;}
		final TableWidget owner;
		
		@Override
		public void changed(ObservableValue<? extends Number> observable,
				Number oldValue, Number newValue) {
			Platform.runLater(new WidthChangeRunnable(this));
			
		}};
