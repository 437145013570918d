/*
 * Reacts to a choice in the third combo. As SelectionApp wires it, it empties the fourth combo's
 * list and refills it with the lookup for the first three selections, leaving the fourth level
 * null.
 */
package com.Dalrarel.Applets;

import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;

class ThirdComboListener implements EventHandler<ActionEvent> {
	final ObservableList foItems;
	final KernelLookup model;
	final ComboBox firstCombo;
	final ComboBox secondCombo;
	final ComboBox thirdCombo;
	final String[] filters;
	final SelectionApp owner;
	
	ThirdComboListener(SelectionApp pOwner, ObservableList pFoItems, KernelLookup pModel, ComboBox pFirstCombo, 
			ComboBox pSecondCombo, ComboBox pThirdCombo, String[] pFilters) {
		owner = pOwner;
		foItems = pFoItems;
		model = pModel;
		firstCombo = pFirstCombo;
		secondCombo = pSecondCombo;
		thirdCombo = pThirdCombo;
		filters = pFilters;
	}
	
	public void onAction(ActionEvent t) {
		foItems.clear();
		// Any higher level with no selection is passed as null, because getSelectedItem returns
		// null in that case.
		foItems.addAll(model.lookupVehicles((String)firstCombo.getSelectionModel().getSelectedItem(), (String)secondCombo.getSelectionModel().getSelectedItem(), (String)thirdCombo.getSelectionModel().getSelectedItem(), null, filters));
	}

	@Override
	public void handle(ActionEvent t) {
		onAction(t);
	}
}
