/*
 * Holder of a VIN and a description, registered in the session under slot 17 by both constructors.
 * It shows the VIN as one child node in a tree.
 */
package com.Dalrarel.core;

import javax.swing.tree.DefaultMutableTreeNode;

public class VinData extends DiagnosticNode implements EcuDataHandler {
	/**
	 * Both fields start empty, and only the second constructor sets the VIN.
	 */
	public String vin = "";
	public String description = "";

	public VinData(ScratchPad session) {
		super();
		session.addState(this, 17);
	}

	public VinData(ScratchPad session, String vin) {
		super();
		session.addState(this, 17);
		this.vin = vin;
	}

	@Override
	public String getName() {
		return "SPVinData";
	}

	@Override
	public int getMode() {
		return 42;
	}

	@Override
	public void addToTree(DefaultMutableTreeNode item, int depth, int options) {
		item.add(new DefaultMutableTreeNode("VIN : " + this.vin));
	}
}
