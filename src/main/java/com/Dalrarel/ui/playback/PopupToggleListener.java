/*
 * Forwards each type-0 event from the popup toggle button to ViewControlPanel.onClick. The null
 * check on the display is done later, in showPopup and hidePopup.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class PopupToggleListener implements EventListener2 {
    
    final ViewControlPanel owner;
    
    PopupToggleListener(ViewControlPanel owner) {
        this.owner = owner;
    }
    
    @Override
    public void onEvent(ComponentEvent2 evt) {
        if (evt.type == 0)
            owner.onClick(evt);
    }
    
}
