package com.Dalrarel.VATFunctions.playback;

/**
 * Plain holder for a sequence's start and end index and its length. Nothing ties length to the two
 * indexes.
 */
class PlaybackPosition {
	/** Sequence start index */
	public int startIndex;
	/** Sequence end index */
	public int endIndex;
	/** Sequence length */
	public int length;
}
