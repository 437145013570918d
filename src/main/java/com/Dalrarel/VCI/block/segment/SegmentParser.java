package com.Dalrarel.VCI.block.segment;

import java.util.ArrayList;

public class SegmentParser {
	// Tokens are separated by ';': a leading '"' marks a literal, "_S", "_I" and "_R" mark value, number and pad segments.
	public static ArrayList<Segment> parse(String pattern) {
		ArrayList<Segment> result = new ArrayList<Segment>();
		if ((pattern == null) || (pattern.length() == 0)) {
			return result;
		}
		// split drops trailing empty tokens, so a pattern ending in ';' adds no segment for them.
		String[] parts = pattern.split(";");
		// Tokens with any other lead character, or '_' with another letter, produce no segment.
		for (int i = 0; i < parts.length; i++) {
			if (parts[i].charAt(0) == '"') {
				result.add(new LiteralSegment(parts[i]));
			} else if (parts[i].charAt(0) == '_') {
				if (parts[i].charAt(1) == 'S') {
					result.add(new ValueSegment(parts[i]));
				} else if (parts[i].charAt(1) == 'I') {
					result.add(new NumberSegment(parts[i]));
				} else if (parts[i].charAt(1) == 'R') {
					result.add(new PadSegment(parts[i]));
				}
			}
		}
		return result;
	}
}
