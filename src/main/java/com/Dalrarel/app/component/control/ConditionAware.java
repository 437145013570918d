/*
 * Declares one setter that receives a ConditionSequence.
 */
package com.Dalrarel.app.component.control;

import com.Dalrarel.VATFunctions.condition.ConditionSequence;

public interface ConditionAware {
	public void setCondition(ConditionSequence value);
}
