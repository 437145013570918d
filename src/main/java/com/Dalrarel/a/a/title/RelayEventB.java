/*
 * Listener that hands each event, along with its owning PreferencesTab, to the static
 * PreferencesTab.relayComboSelected.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class RelayEventB implements EventListener2 {
    final PreferencesTab owner;

    RelayEventB(PreferencesTab v) {
        this.owner = v;
    }

    @Override
    public void onEvent(ComponentEvent2 e) {
        PreferencesTab.relayComboSelected(this.owner, e);
    }
}
