/*
 * Pads the text built so far using the first character of the pattern's first field; the second
 * field selects a mode.
 */
package com.Dalrarel.VCI.block.segment;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.Sample;

import java.util.ArrayList;

public class PadSegment extends Segment {
	private static final int DEFAULT = 0;
	private String fillChars;
	private int fillMode;

	public PadSegment(String pattern) {
		super(pattern);
		if (this.parts.length > 0) {
			this.fillChars = this.parts[0];
		}
		try {
			// A missing or non-numeric mode falls back to 0.
			this.fillMode = this.parts.length > 1 ? Integer.valueOf(this.parts[1]) : DEFAULT;
		} catch (NumberFormatException e) {
			this.fillMode = 0;
		}
	}

	@Override
	public String render(String result, Sample[][] source, int x,
			ArrayList<ConversionItem> dest) {
		// Mode 0 is the only mode that pads; any other mode returns the text unchanged.
		if (this.fillMode == 0) {
			// An empty fill string leaves the text as it is.
			if (this.fillChars.length() == 0) {
				return result;
			}
			return FileUtils.pad(this.fillChars.charAt(0), result);
		}
		return result;
	}
}
