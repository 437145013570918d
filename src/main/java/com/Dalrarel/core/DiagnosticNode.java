/*
 * Base class whose hooks for events, tree display, release and disposal do nothing until a
 * subclass overrides them.
 */
package com.Dalrarel.core;

import javax.swing.tree.DefaultMutableTreeNode;

import com.Dalrarel.b.fileformat.Catalog;

public class DiagnosticNode {

	public DiagnosticNode() {
		super();
	}

	public void handleEvent(Catalog adapter) {
	}

	public void addToTree(DefaultMutableTreeNode item, int depth, int options) {
	}

	public void release() {
	}

	public void dispose() {
	}

}
