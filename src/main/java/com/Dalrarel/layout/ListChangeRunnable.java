/*
 * Deferred task that tells the owning table its selection changed.
 */
package com.Dalrarel.layout;

class ListChangeRunnable implements Runnable{
		ListChangeRunnable(ListChangeHandler handler){this.handler=handler;}
		final ListChangeHandler handler;
		public void run() {
			handler.owner.onSelectionChanged();
			
		}
		
	}
