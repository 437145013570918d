package com.Dalrarel.VATFunctions.VCI.flash;

// runs the flash on a worker thread
class FlashRunner implements Runnable{

	final ComworksFlash flash;

	FlashRunner(ComworksFlash flash){
		this.flash = flash;
	}

	@Override
	public void run(){
		flash.runFlash();
	}

}
