/*
 * Renders a numeric value by evaluating the pattern's first field as an expression, then
 * formatting the result with the second field. Each conversion item supplies one variable, read
 * from column x of the samples.
 */
package com.Dalrarel.VCI.block.segment;

import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.FormattedItem;
import com.Dalrarel.VCI.block.Sample;

import java.util.ArrayList;

public class NumberSegment extends Segment implements Component2 {

	private EvalContext calculator = null;
	/**
	 * This is the format used when the pattern has only one field.
	 */
	private String format = "%d";
	private String suffix = null;
	private int flags = 0;
	private int decimals = 0;

	public NumberSegment(String pattern) {
		super(pattern);
		if (this.parts.length > 1) {
			this.format = this.parts[1];
		}
		this.decimals = FormattedItem.resolveType(this.decimals, this.format);
		// Only formats that begin with "_D" get digit flags and a suffix; any other format keeps
		// flags 0 and suffix null.
		if ((this.format.charAt(0) == '_') && (this.format.charAt(1) == 'D')) {
			this.flags = FormattedItem.parseDigit(this.format);
			this.suffix = FormattedItem.parseQuoted(this.format);

		}
	}

	@Override
	public String render(String result, Sample[][] source, int x,
			ArrayList<ConversionItem> dest) {
		// The calculator is built on the first render only, so the expression and variable count
		// come from that call and are reused afterwards.
		if (this.calculator == null) {
			this.calculator = new EvalContext();
			this.calculator.setExpression(this.parts[0]);
			this.calculator.setVariableCount(dest.size());
		}
		for (int i = 0; i < dest.size(); i++) {
			// Variable i comes from row i, so source needs at least dest.size() rows.
			this.calculator.setVariable(i, source[i][x].value);
		}

		double value = this.calculator.evaluate();

		// On an evaluation error the returned text is empty, which drops the text accumulated so
		// far as well as this segment.
		if (this.calculator.errorCode != 0) {
			return "";
		}

		result = result + FormattedItem.formatNumber(this.format, value, this.decimals, this.flags, this.suffix, false);

		return result;
	}
}
