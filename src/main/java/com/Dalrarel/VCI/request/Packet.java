package com.Dalrarel.VCI.request;

import com.Dalrarel.VCI.MessageBuffer;

import java.util.ArrayList;

public class Packet {
	public int kind;

	public MessageBuffer source;
	public MessageBuffer target;
	public ArrayList<MessageBuffer> children;

	public int start;
	public int end;

	public int depth = 0;
	public int count;
	public int offset;
	public int length;
	public int index;
	public int extra;
	public MessageBuffer request;
	public MessageBuffer response;
	public int result;
	public int timeout;
	/** Set (1) when the request may be sent; the most replies to collect (0 for no limit). */
	public int enabled, limit;
	/** Bit flags of the request, set by the protocols. */
	public int flags;


	/**
	 * depth keeps its field default of 0; the constructor zeroes everything else.
	 */
	public Packet(){
		this.kind = 0;
		this.source = null;
		this.target = null;
		this.children = null;
		this.start = 0;
		this.end = 0;
		this.count = 0;
		this.offset = 0;
		this.length = 0;
		this.index = 0;
		this.extra = 0;
	}

	/**
	 * Leaves children as an empty list, creating it on first use.
	 */
	public void reset() {
		if (this.children == null) {
			this.children = new ArrayList<MessageBuffer>();
		} else {
			this.children.clear();
		}
	}

	// Copies the buffers deeply; depth and extra are not carried over.
	public static Packet copy(Packet p) {
		Packet c = new Packet();
		c.kind = p.kind;
		// a null buffer or children list stays null in the copy.
		c.source = (p.source != null) ? p.source.copy() : null;
		c.target = (p.target != null) ? p.target.copy() : null;
		c.request = (p.request != null) ? p.request.copy() : null;
		c.response = (p.response != null) ? p.response.copy() : null;
		if (p.children != null) {
			c.children = new ArrayList<MessageBuffer>();
			for (MessageBuffer child : p.children) {
				c.children.add(child.copy());
			}
		}
		c.start = p.start;
		c.end = p.end;
		c.count = p.count;
		c.offset = p.offset;
		c.length = p.length;
		c.index = p.index;
		c.result = p.result;
		c.timeout = p.timeout;
		c.enabled = p.enabled;
		c.limit = p.limit;
		c.flags = p.flags;
		return c;
	}
}
