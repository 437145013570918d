/*
 * Appends a fixed piece of text to the output, taken from the pattern with its first and last
 * characters removed.
 */
package com.Dalrarel.VCI.block.segment;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.Sample;

import java.util.ArrayList;

public class LiteralSegment extends Segment {
	private String literal;

	public LiteralSegment(String pattern) {
		super(pattern);
		// The pattern needs at least two characters; "\"km/h\"" gives km/h.
		this.literal = pattern.substring(1, pattern.length() - 1);
	}

	@Override
	public String render(String result, Sample[][] source, int x,
			ArrayList<ConversionItem> dest) {
		result = result + this.literal;
		return result;
	}
}
