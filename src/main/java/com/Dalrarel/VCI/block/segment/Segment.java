/*
 * Base class for output segments: it keeps the raw pattern and its fields split by
 * FileUtils.splitFields for subclasses to read.
 */
package com.Dalrarel.VCI.block.segment;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.Sample;

import java.util.ArrayList;

public abstract class Segment {
	public String pattern;
	public String[] parts = null;

	public Segment(String pattern) {
		this.pattern = pattern;
		this.parts = FileUtils.splitFields(pattern);
	}

	/**
	 * The method receives the text built so far and returns the extended text.
	 */
	public abstract String render(String result, Sample[][] source, int x, ArrayList<ConversionItem> dest);

}
