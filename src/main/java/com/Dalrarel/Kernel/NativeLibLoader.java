/*
 * Runnable that loads BTUtility's native library and then sets the loaded flag that the BTUtility
 * constructor polls.
 */
package com.Dalrarel.Kernel;

class NativeLibLoader implements Runnable {

	final BTUtility utility;
	
	NativeLibLoader(BTUtility caller) {
		utility = caller;
	}
	@Override
	public void run() {
		System.load(utility.libraryPath);
		// The flag is set only after System.load returns normally.
		utility.loaded = true;
	}

}
