/*
 * Deferred task that makes the owning table refit its columns to the width.
 */
package com.Dalrarel.layout;

class WidthChangeRunnable implements Runnable{
		WidthChangeRunnable(WidthChangeListener listener){this.listener=listener;}
		final WidthChangeListener listener;
		public void run() {
			listener.owner.fitColumnsToWidth();
			
		}
		
	}
