/*
 * Rebuilds the component editor's content whenever the component it is attached to reports an
 * event.
 */
package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;

class ScreenChangeRefresher implements
		EventListener2 {

	final ComponentEditor dialog;

	ScreenChangeRefresher(ComponentEditor dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onEvent(ComponentEvent2 event) {
		dialog.refresh();
	}

}
