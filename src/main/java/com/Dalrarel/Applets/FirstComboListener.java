/*
 * Reacts to a choice in the first combo. As SelectionApp wires it, it empties the lists of the
 * second, third and fourth combos, then refills the second combo's list with the lookup result for
 * the first choice alone.
 */
package com.Dalrarel.Applets;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;

class FirstComboListener implements EventHandler<ActionEvent> {
	final ObservableList foItems;
	final ObservableList tItems;
	final ObservableList sItems;
	final KernelLookup model;
	final ComboBox firstCombo;
	final String[] filters;
	final SelectionApp owner;
	
	FirstComboListener(SelectionApp pOwner, ObservableList pFoItems, 
			ObservableList pTItems, ObservableList pSItems, KernelLookup pModel, ComboBox pFirstCombo, String[] pFilters) {
		owner = pOwner;
		foItems = pFoItems;
		tItems = pTItems;
		sItems = pSItems;
		model = pModel;
		firstCombo = pFirstCombo;
		filters = pFilters;
	}
	
	public void onAction(ActionEvent t) {
		foItems.clear();
		tItems.clear();
		sItems.clear();
		// The three lower levels are passed as null because nothing below the first choice is
		// fixed yet when this runs.
		sItems.addAll(model.lookupVehicles((String)firstCombo.getSelectionModel().getSelectedItem(), null, null, null, filters));
	}

	@Override
	public void handle(ActionEvent t) {
		onAction(t);
	}
}
