/*
 * Consumes every close request on a FrameDialog's stage, so closing the window from its frame has
 * no effect and the dialog stays open until its own code closes the stage.
 */
package com.Dalrarel.layout;

import javafx.event.EventHandler;
import javafx.stage.WindowEvent;

    class CloseRequestHandler implements EventHandler<WindowEvent> {
        final FrameDialog owner;
        CloseRequestHandler(FrameDialog owner) {
            this.owner = owner;
        }

        void consumeClose(WindowEvent event) {
            event.consume();
        }

        @Override
        public void handle(WindowEvent event) {
            consumeClose(event);
        }
    }
