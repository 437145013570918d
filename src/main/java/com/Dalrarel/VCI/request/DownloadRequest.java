/*
 * Request carrying a TransferBlock, which stays null with the no-argument constructor.
 */
package com.Dalrarel.VCI.request;

import com.Dalrarel.VATFunctions.VCI.flash2.TransferBlock;

public class DownloadRequest extends Request {
	public TransferBlock view;

	public DownloadRequest(){
		this.view = null;
	}

	public DownloadRequest(TransferBlock view) {
		this.view = view;
	}
}
