package com.Dalrarel.VATFunctions.VCI.flash2;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ScratchPad;

import java.io.File;
import java.util.ArrayList;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Base class to define the kind of data (ex.Hex file,VBF,Text procedures)
 * 
 *
 */
public abstract class VbfBlock extends Frame2 implements FlashConstants {

	public String fileName;
	protected int moduleId = 0;
	protected int messageId = 0;
	protected ArrayList<TransferBlock> entries = new ArrayList<TransferBlock>();

	/**
	 * Constructor
	 * @param module communication module
	 * @param component communication component 
	 * @param file	flash file
	 * @param status option flags
	 * @param pad scratch pad
	 */
	public VbfBlock( int module, int component, String file, int status, ScratchPad pad) {
		super(pad);
		fileName = file;
		moduleId = module;
		messageId = component;
		this.flags = status;
	}
	
	/**
	 * Processes the file data
	 * @return 0 on success, otherwise an error code
	 */
	protected abstract int process();
	
	
	protected boolean shouldDeleteFile() {
		return false;
	}
	
	private void deleteTempFile() {
		if( !shouldDeleteFile()) return;
		File f = new File(fileName);
		if( f.exists() ) {
			try {
				f.delete();
			} catch( Exception err) {;}
		}
	}

	/**
	 * The process result is ignored here, and the temp file is deleted even on failure; index
	 * carries the outcome.
	 */
	public int run() {
		process();
		deleteTempFile();
		return index;
	}

	/**
	 * Copy the list of transfer blocks
	 * @param target	target list of transfer blocks
	 * @param reset clear the target list first
	 * @return 0, or the stored error code
	 */
	public int copyEntries(ArrayList<TransferBlock> target, boolean reset) {
		// A stored error stops the copy and leaves the target list untouched.
		if( index != 0 ) return index;
		if( reset ) target.clear();
		for( int i = 0; i< entries.size(); i++) {
			target.add(entries.get(i));
		}
		return 0;
	}  

	/**
	 * Adds a node with the file name to the tree node
	 * @param treeNode tree node
	 */
	@Override
    public void addToTree( DefaultMutableTreeNode treeNode, int mode, int status ) {
		treeNode.add( new DefaultMutableTreeNode("File: "+fileName));
	}
}
