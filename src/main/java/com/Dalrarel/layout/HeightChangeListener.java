/*
 * Reacts to any height change by scheduling fitColumnsToWidth to run later on the FX thread
 * through HeightChangeRunnable, rather than inside the change notification.
 */
package com.Dalrarel.layout;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class HeightChangeListener  implements ChangeListener<Number>{
    HeightChangeListener(TableWidget owner){this.owner=owner;}
		final TableWidget owner;
		
		@Override
		public void changed(ObservableValue<? extends Number> observable,
				Number oldValue, Number newValue) {
			Platform.runLater(new HeightChangeRunnable(this));
			
		}};
