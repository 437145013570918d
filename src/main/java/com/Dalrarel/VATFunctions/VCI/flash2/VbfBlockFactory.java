/*
 * Picks the concrete VbfBlock subclass for a numeric block key and builds it with the shared
 * module, component, file, flag and scratch-pad arguments.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.core.ScratchPad;

/**
 * 
 * Construct  a new VBF block (VbfBlock) depending on  the block type. 
 * 
 *
 */
public class VbfBlockFactory implements FlashConstants {
	
	public static VbfBlock create( int key, String referenceName, int module, int component, String file, int status, ScratchPad pad) {
		VbfBlock block = null;
		if( key == 0 ) {
			block = new VbfFile( module, component, file, status, pad);
			return block;
		}
		// Keys 1, 3, 4 and 5 all go to HexImageProcedure, which also receives the key; key 2 gives
		// a text procedure, key 6 a flash image procedure, and any other key returns null.
		if( key != 1 && key != 3 && key != 4 && key != 5  ) {
			if( key == 2 ) {
				block = new TextFlashProcedure( module, component, file, status, pad);
				return block;
			}
			if( key == 6 ) block = new FlashImageProcedure( referenceName, module, component, file, status, pad);
			return block;
		}
		block = new HexImageProcedure( key, module, component, file, status, pad);
		return block;
	}
}
