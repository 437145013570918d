/*
 * Listener that, on any event, casts its owner's child to ParameterHost, treats that host's source
 * as a ParameterTablePanel and tells the panel a row changed; the event itself is never read.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.control.ParameterHost;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.graph.display.ParameterTablePanel;

class ApplicationListener implements EventListener2
{
    final ApplicationSelect owner;

    ApplicationListener(ApplicationSelect o)
    {
        owner = o;
    }

    @Override
    public void onEvent(ComponentEvent2 event)
    {
        ParameterTablePanel tabPanel = (ParameterTablePanel) ((ParameterHost) owner.child).getSource();

        tabPanel.onRowChanged();
    }
}
