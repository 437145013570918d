/*
 * Parses a semicolon-separated spec into mask, pre-mask and A8 int arrays plus continue-interval
 * and max-hold numbers. It builds a char buffer of pre-mask entries followed by mask entries, with
 * a parallel filled array of false. The constructor builds the buffer from the whole mask. apply
 * rebuilds it from only the positions an active array marks, or sets skipped when the A8 test
 * fails. length is baseLength, reduced by a filter entry after apply, plus the pre-mask size.
 */
package com.Dalrarel.VCI.block;

import com.Dalrarel.Kernel.FileUtils;

// Class:  MaskFilter
//
class MaskFilter {
	public static final String MASK_KEY = "_Mask";
	public static final String PRE_MASK_KEY = "_PreMask";
	public static final String AND_A8_KEY = "_AndA8";
	public static final String CONT_INTERVAL_KEY = "_CONTINTVL";
	public static final String MAX_HOLD_KEY = "_MAXHOLD";

	public char[] buffer = null;
	public boolean[] filled = null;

	private int[] maskBits = null;
	private int[] preMaskBits = null;
	private int[] andA8Bits = null;
	
	public boolean skipped = false;
	public int length;
	public int baseLength;
	public int maskLength = 0;
	public int preMaskLength = 0;
	public int contInterval = 0;

	public int maxHold = 0;
	public String spec;


	// Constructor:  MaskFilter
	//
	public MaskFilter(String inSpec, int inBaseLength) {
		String[] partsStrings;

		int i;
		spec = inSpec;
		baseLength = inBaseLength;
		length = baseLength;
		String part;
		
		partsStrings = spec.split(";");

		if ((partsStrings == null) || (partsStrings.length == 0)) {
			return;
		}

		for (i = 0; i < partsStrings.length; i++) {
			part = partsStrings[i].trim();
			// Keys are tested with contains in this order, and only the first match in a part
			// applies.
			if (part.contains(MASK_KEY)) {
				maskBits = FileUtils.parseIntArray(part.substring(MASK_KEY .length() + 1, part.length() - 1));
				// A null parse leaves the length at 0, so that array adds nothing to the buffer.
				maskLength = (maskBits != null) ? maskBits.length : 0; 
			} else if (part.contains(PRE_MASK_KEY)) {
				preMaskBits = FileUtils.parseIntArray(part.substring(PRE_MASK_KEY .length() + 1, part.length() - 1));
				preMaskLength = (preMaskBits != null) ? preMaskBits.length : 0;
			} else if (part.contains(AND_A8_KEY)) {
				andA8Bits = FileUtils.parseIntArray(part.substring(AND_A8_KEY .length() + 1,part.length() - 1));
			}
			else if (part.contains(CONT_INTERVAL_KEY)) {
				String temp = part.substring(CONT_INTERVAL_KEY.length() + 1, part.length() - 1);
				try {
					contInterval = Integer.valueOf(temp);
				} catch (NumberFormatException nfe) {
					contInterval = 0;
				}
			}
			else if (part.contains(MAX_HOLD_KEY)) {
				String tmp = part.substring(MAX_HOLD_KEY.length() + 1, part.length() - 1);
				try {
					maxHold = Integer.valueOf(tmp);
				} catch (NumberFormatException nfe) {
					maxHold = 0;
				}
			}
		}

		// With neither mask present, buffer and filled stay null.
		if ((preMaskLength + maskLength) > 0) {
			buffer = new char[preMaskLength + maskLength];
			filled = new boolean[preMaskLength + maskLength];
			int index = 0;

			//
			// preMask stuff precedes buffer
			//
			for (int pre = 0; pre < preMaskLength; pre++) {
				buffer[index] = (char)preMaskBits[pre];
				filled[index++] = false;
			}
			
			for (int m = 0; m < maskLength; m++) {
				buffer[index] = (char)maskBits[m];
				filled[index++] = false;
			}
		}
		
		//
		// Account for preMaskLength at the front of the buffer.
		//
		length += preMaskLength;
	}


	// Function:  apply
	//
	public void apply(int[] filter, int[] active, int activeLength) {
		
		if (andA8Bits != null) {	
			// Active at index andA8Bits[0] must be nonzero and must share bits with the mask entry
			// there. On failure skipped is set and buffer and length keep their earlier values;
			// apply never clears skipped.
			if ((andA8Bits[0] >= active.length) || (active[andA8Bits[0]] == 0)) {
				skipped = true;			
				return;
			}			
						
			else if ((maskBits == null) || (andA8Bits[0] >= maskBits.length)
					|| ((active[andA8Bits[0]] & maskBits[andA8Bits[0]]) == 0))	// see if there is really a match a8 vs masked
			{
				skipped = true;
				return;
			}
		}
		
		// filter needs at least baseLength + 1 entries. With baseLength 8, filter[8] 3 and a
		// 2-entry pre-mask, length is 7. A negative difference becomes 0 before the pre-mask is
		// added.
		length = baseLength - filter[baseLength];
		
		if (length < 0) {
			length = 0;
		}
		
		length += preMaskLength;
		
		// The buffer is sized by activeLength, which must be at least the number of nonzero
		// entries in active.
		if ((preMaskLength + activeLength) > 0) {	// construct buffer
			buffer = new char[preMaskLength + activeLength];
			filled = new boolean[preMaskLength + activeLength];

			int index = 0;

			// first fill up bytes in buffer with preMaskBits
			for (int i_a = 0; i_a < preMaskLength; i_a++) {
				buffer[index] = (char)preMaskBits[i_a];
				filled[index++] = false;
			}
			
			for (int i_a = 0; i_a < active.length; i_a++) {
				if (active[i_a] != 0) {	// a bit is turned on in active
					if (i_a < maskLength) {
						if ((andA8Bits == null) || (andA8Bits[0] != i_a)) {
							buffer[index] = (char)maskBits[i_a];	//copy the remaining bits
						}else {	// this is A8 masking
							// At the A8 index the entry is active ANDed with the mask, for example
							// 0x0C & 0x08 = 0x08. Active positions past the mask get 0.
							buffer[index] = (char)(active[andA8Bits[0]] & maskBits[andA8Bits[0]]);
						}
					} else {
						buffer[index] = 0;
					}

					filled[index++] = false;
				}
			}
		}
	}

}
