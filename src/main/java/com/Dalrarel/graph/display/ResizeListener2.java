/*
 * Rebuilds all graph rows of the owning list whenever the viewport it is attached to is resized.
 */
package com.Dalrarel.graph.display;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

	class ResizeListener2 extends ComponentAdapter
	{
      final PidGraphList owner;

		ResizeListener2( PidGraphList garst )
		{
			owner = garst;
		}

		@Override
		public void componentResized( ComponentEvent k )
		{
         // Returns at once if a rebuild is already in progress.
         owner.rebuildGraphs();
		}
	}
