package com.Dalrarel.layout;

/**
 * Refreshes the table's column widths.
 */
class WidthChangeRunnable implements Runnable{
		WidthChangeRunnable(WidthChangeListener y){listener=y;}
		final WidthChangeListener listener;
		public void run() {
			listener.owner.fitColumnsToWidth();
			
		}
		
	}
