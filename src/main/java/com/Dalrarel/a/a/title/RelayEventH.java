/*
 * Listener that passes each event to onSliderChanged on its owning PreferencesTab, and keeps no
 * other state.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class RelayEventH implements EventListener2 {
    final PreferencesTab owner;

    RelayEventH(PreferencesTab v) {
        this.owner = v;
    }

    @Override
    public void onEvent(ComponentEvent2 e) {
        this.owner.onSliderChanged(e);
    }
}
