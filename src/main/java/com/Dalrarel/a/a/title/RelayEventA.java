/*
 * Listener that hands each event, along with its owning PreferencesTab, to the static
 * PreferencesTab.relayCheckBoxToggled.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class RelayEventA implements EventListener2 {
    final PreferencesTab owner;

    RelayEventA(PreferencesTab v) {
        this.owner = v;
    }

    @Override
    public void onEvent(ComponentEvent2 e) {
        PreferencesTab.relayCheckBoxToggled(this.owner, e);
    }
}
