/*
 * Listener that hands each event, along with its owning PreferencesTab, to the static
 * PreferencesTab.relayTextChanged.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class RelayEventG implements EventListener2 {
    final PreferencesTab owner;

    RelayEventG(PreferencesTab v) {
        this.owner = v;
    }

    @Override
    public void onEvent(ComponentEvent2 e) {
        PreferencesTab.relayTextChanged(this.owner, e);
    }
}
