/*
 * Reacts to a choice in the second combo by emptying two item lists and refilling one of them with
 * the lookup for the first two selections. As SelectionApp passes its arguments, the field tItems
 * holds the fourth combo's list and foItems holds the third's, so the third combo is the one
 * refilled.
 */
package com.Dalrarel.Applets;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;

class SecondComboListener implements EventHandler<ActionEvent> {
	final ObservableList tItems;
	final ObservableList foItems;
	final KernelLookup model;
	final ComboBox firstCombo;
	final ComboBox secondCombo;
	final String[] filters;
	final SelectionApp owner;
	
	SecondComboListener(SelectionApp pOwner, ObservableList pTItems, ObservableList pFoItems, KernelLookup pModel, 
			ComboBox pFirstCombo, ComboBox pSecondCombo, String[] pFilters) {
		owner = pOwner;
		tItems = pTItems;
		foItems = pFoItems;
		model = pModel;
		firstCombo = pFirstCombo;
		secondCombo = pSecondCombo;
		filters = pFilters;
	}
	
	public void onAction(ActionEvent t) {
		tItems.clear();
		foItems.clear();
		foItems.addAll(model.lookupVehicles((String)firstCombo.getSelectionModel().getSelectedItem(), (String)secondCombo.getSelectionModel().getSelectedItem(), null, null, filters));
	}

	@Override
	public void handle(ActionEvent t) {
		onAction(t);
	}
}
