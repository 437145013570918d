/*
 * Listener that hands each event, along with its owning PreferencesTab, to the static
 * PreferencesTab.relayListSelected.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class RelayEventE implements EventListener2 {
    final PreferencesTab owner;

    RelayEventE(PreferencesTab v) {
        this.owner = v;
    }

    @Override
    public void onEvent(ComponentEvent2 e) {
        PreferencesTab.relayListSelected(this.owner, e);
    }
}
