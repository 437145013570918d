/*
 * Layout component that shows a JTree inside a ScrollContainer, under one root node whose label
 * comes from text value 0. Callers add or replace child groups under that root, and each change
 * queues an updateUI call on the Swing event thread instead of firing model events. Outside design
 * mode, selection changes are reported to the event handler as selectionKey and key presses go to
 * onKeyPressed. Mouse releases are reported as mouseKey.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.TreeControl;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.a.a.gauge.ScrollContainer;
import com.Dalrarel.core.ScratchPad;

import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

/*
 * This class builds a tree control and provides methods to manipulate it.
 *
 */
public class TreeWidget extends LayoutComponent implements TreeControl
{	
	public static final String[] DEFAULT_OPTIONS = new String[] {null};
	public static final int[] DEFAULT_VALUES = new int[] {1};
	
	public static final int DEFAULT_SELECTION = 0;	
	
	/**
	 * Nodes are changed on this root directly rather than through the tree model, so the JTree
	 * shows the changes only after updateTree.
	 */
	private DefaultMutableTreeNode root = new DefaultMutableTreeNode();
	
	public JTree tree = new JTree(root);
	
	private ScrollContainer view;
	
	/**
	 * Package-visible so that TreeSelectionHandler can send it.
	 */
	ComponentEvent2 selectionKey = new ComponentEvent2(14);
	private ComponentEvent2 mouseKey = new ComponentEvent2(2);
	
	public TreeWidget()
	{}
	
	public TreeWidget(ComponentDescriptor desc, ScratchPad pad)
	{
		super(desc, pad);
		defaultTextValues = DEFAULT_OPTIONS;
		intValues = DEFAULT_VALUES;
	}
	
	@Override
	public void setString(int n, String v)
	{
		// Every index is stored, but only index 0 changes the tree, by relabelling the root.
		textValues[n] = v;
		if (n == 0)
		{
			root.setUserObject(v);
			updateTree();
		}		
	}
	
	@Override
	protected void onLoad()
	{
		// view is created here, so getSwingComponent returns null until onLoad has run.
		view = new ScrollContainer(scratchPad, tree);
		
		if (!layoutInfo.designMode)
		{
			tree.addTreeSelectionListener(new TreeSelectionHandler(this));
			tree.addKeyListener(new TreeKeyHandler(this));
		}
		
		state.structure.canvas = tree;
		tree.setBorder(BorderFactory.createRaisedBevelBorder());
		addMouseListeners(tree);
	}
	
	@Override
	protected void onSwingUp(MouseEvent e)
	{
		if (eventHandler != null)
			eventHandler.onEvent(mouseKey);
	}
	
	public void setRootNode(DefaultMutableTreeNode newRoot)
	{
		// The root itself stays; all its children are replaced by newRoot.
		addToTree(newRoot, true);
	}
	
	@Override
	public void addToTree(DefaultMutableTreeNode newGroup, boolean replace)
	{
		if (replace)
			root.removeAllChildren();
		root.add(newGroup);
		updateTree();		
	}
	
	public void clearNodes()
	{
		root.removeAllChildren();
		updateTree();
	}
	
	public void updateTree()
	{
		// invokeLater lets this be called from any thread, and each call queues its own refresh.
		SwingUtilities.invokeLater(new TreeUiRefresher(this));
	}
	
	@Override
	public JComponent getSwingComponent()
	{
		return view;
	}
	
	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
	{
		return new TreeWidget(desc, pad);
	}
	
	public DefaultMutableTreeNode getRoot()
	{
		return root;
	}
}
