/*
 * Builds a wait screen that holds only one image component showing logoWaitScreen.gif, attached to
 * a layout registered under SCREEN_ID. No reference to the panel or component is kept; both stay
 * reachable only through the layout.
 */
package com.Dalrarel.actionselect;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.LayoutPanelBase;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.ApiModule;

public class WaitScreen extends LayoutPanelBase implements ScreenConstants, ApiModule {
    public static final String SCREEN_ID = "WAIT_SCREEN";

    public WaitScreen(ScratchPad model) {
        super(model);
        
        LayoutPanel screenInfo = layoutInfo.getOrCreateLayout(SCREEN_ID, 16777280, 1, null);
        
        // Only this image component is created; the string and number slots 3 and 4 set below are
        // its only settings besides name and alignment.
        LayoutComponent logoLabel = layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 93), model);
		logoLabel.state.alignment = 0;
		logoLabel.state.name = "IMAGE";
		logoLabel.attachTo(screenInfo.getDisplayPanel());
		logoLabel.updateStyleFor((LayoutComponent) null);
		logoLabel.setString(3,"logoWaitScreen.gif");
		logoLabel.setNumber(4,1.0);       

    }
 
}
