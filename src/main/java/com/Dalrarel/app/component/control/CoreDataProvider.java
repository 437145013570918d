/*
 * Declares one accessor that returns a CoreData object.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.core.CoreData;

public interface CoreDataProvider {
	public CoreData getCoreData();
}
