/*
 * Forwards scroll events from a ListPanel's scroll pane to handleScroll, which turns them into
 * component events; handle delegates through onScroll.
 */
package com.Dalrarel.layout;

import javafx.event.EventHandler;
import javafx.scene.input.ScrollEvent;

class ListScrollHandler implements EventHandler<ScrollEvent> {
    final ListPanel owner;
    ListScrollHandler(ListPanel owner) {
        this.owner = owner;
    }

    public void onScroll(ScrollEvent scrollEvent) {
        owner.handleScroll(scrollEvent);
    }

    @Override
    public void handle(ScrollEvent scrollEvent) {
        onScroll(scrollEvent);
    }
}
