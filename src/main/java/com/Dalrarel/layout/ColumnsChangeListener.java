/*
 * When a replacement is reported, rebuilds the table's column list from the owner's columns. It
 * then queues a header rebind through two nested Platform.runLater calls.
 */
package com.Dalrarel.layout;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;

class ColumnsChangeListener implements ListChangeListener<Object> {
    ColumnsChangeListener(TableWidget owner){this.owner=owner;}
	final TableWidget owner;
	@Override
	public void onChanged(
			ListChangeListener.Change<?> change) {
		
		// Only the first change in the batch is inspected.
		change.next();
		if (change.wasReplaced()) {
			owner.table.getColumns().clear();
			for (int i = 0; i < owner.columns.size(); i++) {
				owner.table.getColumns().add(owner.columns.get(i));
			}
			Platform.runLater(new ColumnsChangeRunnable(this));
			
		}

	}
}
