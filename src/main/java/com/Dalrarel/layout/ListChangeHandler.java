/*
 * Turns each change to an integer list into a deferred onSelectionChanged call on the owning table
 * through ListChangeRunnable.
 */
package com.Dalrarel.layout;

import javafx.application.Platform;
import javafx.collections.ListChangeListener;

class ListChangeHandler implements ListChangeListener<Integer>{
    ListChangeHandler(TableWidget owner){this.owner=owner;}
		final TableWidget owner;
		
		@Override
		public void onChanged(
				ListChangeListener.Change<? extends Integer> change) {
			Platform.runLater(new ListChangeRunnable(this));
			
		}};
