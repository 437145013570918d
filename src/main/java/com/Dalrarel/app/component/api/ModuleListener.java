package com.Dalrarel.app.component.api;

import com.Dalrarel.VCI.EcuSession;

/**
 * A display of one module's status (get codes, clear codes, download, fault count) that is handed
 * the module it shows.
 */
public interface ModuleListener {
	/**
	 * Gives the display the module session whose status it is to show.
	 */
	public void setSession(EcuSession session);
}
