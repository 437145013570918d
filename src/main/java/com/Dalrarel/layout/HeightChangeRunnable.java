/*
 * Deferred task that makes the owning table refit its columns to the width.
 */
package com.Dalrarel.layout;

class HeightChangeRunnable implements Runnable{
       HeightChangeRunnable(HeightChangeListener listener){this.listener=listener;}
		final HeightChangeListener listener;
		public void run() {
			listener.owner.fitColumnsToWidth();
			
		}
		
	}
