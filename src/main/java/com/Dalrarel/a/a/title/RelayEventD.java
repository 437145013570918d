/*
 * Listener that hands each event, along with its owning PreferencesTab, to the static
 * PreferencesTab.relaySpinnerSelected.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class RelayEventD implements EventListener2 {
    final PreferencesTab owner;

    RelayEventD(PreferencesTab v) {
        this.owner = v;
    }

    @Override
    public void onEvent(ComponentEvent2 e) {
        PreferencesTab.relaySpinnerSelected(this.owner, e);
    }
}
