package com.Dalrarel.VATFunctions.VCI.flash;

// refreshes the current layout while the flash is running
class FlashStatusUpdater implements Runnable{

	final ComworksFlash flash;

	FlashStatusUpdater(ComworksFlash flash){
		this.flash = flash;
	}

	@Override
	public void run(){
		flash.layoutCollection.resetCurrentLayout();
	}

}
