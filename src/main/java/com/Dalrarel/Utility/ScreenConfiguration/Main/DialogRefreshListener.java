/*
 * Placed on a shown component by ComponentDialog.show, so any event from that component reloads
 * and resizes the dialog.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class DialogRefreshListener implements EventListener2
{
final ComponentDialog owner;
DialogRefreshListener(ComponentDialog owner) { this.owner = owner; }
	@Override
	public void onEvent(ComponentEvent2 e) {owner.refresh();}
}
