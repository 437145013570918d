/*
 * Holds conversions keyed by id and creates each one on its first request. Catalog events reaching
 * this node are passed on to every stored conversion. The instance registers itself in the session
 * under slot 45.
 */
package com.Dalrarel.core;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

import com.Dalrarel.b.fileformat.Catalog;

public class SecondaryConversions extends DiagnosticNode implements EcuDataHandler {
	/**
	 * Hashtable rejects null keys, so a null id throws NullPointerException in both the lookup and
	 * the creation paths.
	 */
	private Hashtable<String, Conversion> conversions = new Hashtable<String, Conversion>();

	@Override
	public String getName() {
		return "SPSecondaryConversions";

	}

	@Override
	public int getMode() {
		return 80;
	}

	@Override
	public void addToTree(DefaultMutableTreeNode item, int depth, int options) {
	}

	public SecondaryConversions(ScratchPad session) {
		super();
		session.addState(this, 45);
	}

	@Override
	public void handleEvent(Catalog adapter) {
		// Hashtable enumeration order is unspecified, so conversions cannot rely on being called
		// in any set order.
		Enumeration<Conversion> e = this.conversions.elements();
		while (e.hasMoreElements()) {
			Conversion item = e.nextElement();
			item.handleEvent(adapter);
		}
	}

	public Conversion getConversion(String id) {
		return this.conversions.get(id);
	}

	/**
	 * An id that is already present returns the existing conversion and ignores the other
	 * arguments; only a missing id creates and stores a new one.
	 */
	public Conversion getOrCreateConversion(String id, String title, String measure, String unit, int precision) {
		Conversion it = this.getConversion(id);
		if (it != null)
			return it;
		it = new Conversion(id, title, measure, unit, precision);
		this.conversions.put(id, it);
		return it;
	}
}
