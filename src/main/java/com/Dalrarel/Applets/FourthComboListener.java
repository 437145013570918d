/*
 * Handles the last combo of the cascade: passes all four current selections and the shared filters
 * to the lookup and shows the first string of the returned array in the result label. Index 0 is
 * read directly, so the call relies on the lookup returning at least one entry.
 */
package com.Dalrarel.Applets;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;

class FourthComboListener implements EventHandler<ActionEvent> {
	final Label resultLabel;
	final KernelLookup model;
	final ComboBox firstCombo;
	final ComboBox secondCombo;
	final ComboBox thirdCombo;
	final ComboBox fourthCombo;
	final String[] filters;
	final SelectionApp owner;
	
	FourthComboListener(SelectionApp pOwner, Label pResultLabel, KernelLookup pModel, ComboBox pFirstCombo, 
			ComboBox pSecondCombo, ComboBox pThirdCombo, ComboBox pFourthCombo, String[] pFilters) {
		owner = pOwner;
		resultLabel = pResultLabel;
		model = pModel;
		firstCombo = pFirstCombo;
		secondCombo = pSecondCombo;
		thirdCombo = pThirdCombo;
		fourthCombo = pFourthCombo;
		filters = pFilters;
	}
	
	public void onAction(ActionEvent t) {
		// Selections are read at event time, and getSelectedItem gives null for any combo with
		// nothing selected, so such a level reaches the lookup as null.
		String selection = model.lookupVehicles((String)firstCombo.getSelectionModel().getSelectedItem(), (String)secondCombo.getSelectionModel().getSelectedItem(), (String)thirdCombo.getSelectionModel().getSelectedItem(), (String)fourthCombo.getSelectionModel().getSelectedItem(), filters)[0];
		resultLabel.setText(selection);
	}

	@Override
	public void handle(ActionEvent t) {
		onAction(t);
	}
}
