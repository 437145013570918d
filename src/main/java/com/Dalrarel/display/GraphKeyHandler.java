/*
 * Passes events of type 13 to its ChartGraph's togglePointer and ignores all others.
 */
package com.Dalrarel.display;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class GraphKeyHandler implements EventListener2{

final ChartGraph owner;

GraphKeyHandler(ChartGraph value){
	this.owner=value;
}

@Override
public void onEvent(ComponentEvent2 event)
{
	if(event.type==13)
		owner.togglePointer();
}

}
