/*
 * Forwards each parameter lookup from a FormattedItem's evaluator to that item's findParameter,
 * which sets the value and returns 0 or 502.
 */
package com.Dalrarel.VCI.block;

import java.util.ArrayList;

class ItemCallback implements com.Dalrarel.Kernel.DataProcessor {
	final FormattedItem owner;

	ItemCallback(com.Dalrarel.VCI.block.FormattedItem owner) {
		this.owner = owner;
	}

	@Override
	public int process(
			String expr,
			ArrayList<Double> coef,
			com.Dalrarel.script.BoolValue value,
			com.Dalrarel.Kernel.EvalContext evaluator) {
		// The coefficient list and evaluator pass through unchanged; findParameter reads neither.
		return owner.findParameter(
			expr,
			coef,
			value,
			evaluator);
	}
}
