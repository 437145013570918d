/*
 * Forwards each change of a boolean setting to the owning DisplayController's toggleAxis.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.settings.BooleanListener;

class AxisToggleListener implements BooleanListener {

    final DisplayController owner;

    AxisToggleListener(DisplayController cv) {
        owner = cv;
    }
    
    @Override
    public void setEnabled(boolean value) {
        owner.toggleAxis(value);
    }

}
