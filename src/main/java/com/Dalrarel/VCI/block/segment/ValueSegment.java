/*
 * Appends the raw bytes of the conversion item chosen by the pattern's first field, formatted by
 * FrameUtils.formatData.
 */
package com.Dalrarel.VCI.block.segment;

import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.Sample;

import java.util.ArrayList;

public class ValueSegment extends Segment implements Component2 {
	private int index = 0;
	/**
	 * The default alignment is 11; a second field starting with 'A' gives 10, and one starting
	 * with 'E' gives 12.
	 */
	private int alignment = 11;

	public ValueSegment(String pattern) {
		super(pattern);
		try {
			// A non-numeric index falls back to item 0.
			this.index = Integer.valueOf(this.parts[0]);
		} catch (NumberFormatException e) {
			this.index = 0;
		}
		if (this.parts.length > 1) {
			if (this.parts[1].charAt(0) == 'A') {
				this.alignment = 10;
			} else if (this.parts[1].charAt(0) == 'E') {
				this.alignment = 12;
			}
		}
	}

	@Override
	public String render(String result, Sample[][] source, int x,
			ArrayList<ConversionItem> dest) {
		// A null list or an out-of-range index returns an empty string, which drops the text
		// accumulated so far.
		if ((dest == null) || (this.index >= dest.size())) {
			return "";
		}
		ConversionItem item = dest.get(this.index);
		if (item.rawBytes == null) {
			return "";
		}
		// A positive rawLength wins; for example, rawLength 0 with 4 bytes uses 4.
		result = result + FrameUtils.formatData((item.rawLength > 0) ? item.rawLength : item.rawBytes.length, 0, item.rawBytes, this.alignment, null, item.scratchPad, item.readSpec.expression);

		return result;
	}
}
