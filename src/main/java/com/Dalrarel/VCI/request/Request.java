/*
 * Base for requests: an optional handler and an integer id, with constructors for each combination
 * that default handler to null and id to 0.
 */
package com.Dalrarel.VCI.request;

import com.Dalrarel.core.EcuDataHandler;

public class Request {
	public EcuDataHandler handler;
	public int id;

	public Request(){
		this.handler = null;
		this.id = 0;
	}

	public Request(int id) {
		this.handler = null;
		this.id = id;
	}

	public Request(EcuDataHandler handler) {
		this.handler = handler;
		this.id = 0;
	}

	public Request(int id, EcuDataHandler handler) {
		this.handler = handler;
		this.id = id;
	}
}
