/*
 * Turns any change of a boolean setting into a row-group refresh of the owning table, ignoring the
 * new value.
 */
package com.Dalrarel.graph.display;

import com.Dalrarel.settings.BooleanListener;

class DataTableListener implements BooleanListener
{
	final ValueTable	parent2;

	DataTableListener(ValueTable parent2)
	{
		this.parent2 = parent2 ;
	}

	@Override
	public void setEnabled(boolean enabled)
	{
		parent2.refreshGroups(true);
	}
}
