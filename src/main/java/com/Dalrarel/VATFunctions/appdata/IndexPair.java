/*
 * Pairs a start and end index, with a handler reference left null unless set elsewhere.
 */
package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.core.EcuDataHandler;

public class IndexPair {

	public int start, end;
	public EcuDataHandler ref = null;
	
	public IndexPair (int from, int to) {
		
		start = from;
		end = to;
	}
}
