/*
 * Swing resize hook for DesignPanel: once the canvas has a positive width while a layout is
 * pending and a handler is set, it sends the history event and clears pendingLayout, so later
 * resizes do nothing.
 */
package com.Dalrarel.app.component;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PanelResizeListener extends ComponentAdapter {
	final DesignPanel owner;
	
    PanelResizeListener(DesignPanel panel) {
    	super();
        this.owner = panel;
    }

    @Override
    public void componentResized(ComponentEvent componentevent) {
        if (this.owner.handler != null && this.owner.canvas.getSwingComponent().getWidth() > 0 && this.owner.pendingLayout) {
            this.owner.handler.onEvent(this.owner.history);
            this.owner.pendingLayout = false;
        }
    }
}
