/*
 * Request that holds a mode together with index and value lists.
 */
package com.Dalrarel.VCI.request;

import java.util.ArrayList;

public class CodeBuffer extends Request {
	public int mode;
	public ArrayList<Integer> indices = new ArrayList<Integer>();
	public int count = 0;
	public int flags = 0;
	/** Seconds a request may take (InstArcticProAcxResourceCheck). */
	public int timeout = 0;
	public ArrayList<Object> values = new ArrayList<Object>();

	/**
	 * The slot argument is stored as mode; the other fields start empty or at zero.
	 */
	public CodeBuffer(int slot){
		this.mode = slot;
	}
}
