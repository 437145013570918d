package com.Dalrarel.Kernel;

import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Diagnostic node to provide elapsed relative time
 */
public class ElapsedTimer extends DiagnosticNode implements EcuDataHandler {

	/**
	 * Wall-clock time, so the elapsed value jumps if the system clock is changed.
	 */
	private long startTime;
	
	public ElapsedTimer() {
		startTime = System.currentTimeMillis();
	}
	
	@Override
	public int getMode() {
		return 28;
	}

	@Override
	public void addToTree(DefaultMutableTreeNode dataTree, int mode, int localView) {
		// Don't show in the data tree
	}

	/**
	 * @return the elapsed system time in milliseconds 
	 */
	public long getElapsedMillis() {
		// May be negative if the system clock is set back after startTime.
		return System.currentTimeMillis() - startTime;
	}

	public long getNowMillis() {
		return System.currentTimeMillis();
	}

	
	/**
	 * Restart timer
	 */
	public void restart() {
		startTime = System.currentTimeMillis();
	}
	@Override
	public String getName() {
		return "RTTime";
	}
}
