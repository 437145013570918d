/*
 * Reruns the full chart layout each time the observed width changes; GraphPane registers this
 * listener on its width property.
 */
package com.Dalrarel.chart2;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class GraphWidthListener implements ChangeListener<Number> {
	final GraphPane graph;
	
	GraphWidthListener (GraphPane graph) {
		this.graph = graph;
	}
	
	public void changed (ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		graph.relayout ();
	}
}
