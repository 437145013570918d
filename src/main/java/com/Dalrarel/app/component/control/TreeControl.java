/*
 * Declares a call that adds a Swing DefaultMutableTreeNode to a tree and flags it as a leaf or
 * not.
 */
package com.Dalrarel.app.component.control;

import javax.swing.tree.DefaultMutableTreeNode;

public interface TreeControl {
	public void addToTree(DefaultMutableTreeNode child, boolean leaf);
}
