/*
 * Run later by addComponent: it selects frame.pendingComponent, read at run time, in its own
 * layout, enters select mode, and shows the document's selection in the property panel.
 */
package com.Dalrarel.Utility.ScreenConfiguration.Main;

class LayoutRefreshTask implements Runnable {
    final ScreenConfigFrame frame;

    LayoutRefreshTask(ScreenConfigFrame owner) {
        frame = owner;
    }

    @Override
    public void run() {
        frame.pendingComponent.state.structure.setSelectedPanel(frame.pendingComponent);

        if (frame.modePanel.getMode() != ScreenCommands.MODE_SELECT) {
            frame.modePanel.setMode(ScreenCommands.MODE_SELECT);
        }

        frame.propertyPanel.show(frame.document.getSelectedPanel());
    }
}
