/*
 * Task that asks the owning table to balance its last column.
 */
package com.Dalrarel.layout;

class RefreshRunnable implements Runnable {

		RefreshRunnable(TableWidget owner){this.owner=owner;}
			final TableWidget owner;
	
			@Override
			public void run() {
				owner.balanceLastColumn();
				
			}
		}
