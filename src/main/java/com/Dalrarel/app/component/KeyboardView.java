/*
 * Declares a keyboard view that hands out both a Swing JComponent and a JavaFX Parent, is wired to
 * a LayoutPanel as model, controller and view, takes an EventListener2 handler, and updates lists
 * of JavaFX Rectangle regions.
 */
package com.Dalrarel.app.component;

import java.awt.Dimension;
import java.util.ArrayList;

import javafx.scene.Parent;
import javafx.scene.shape.Rectangle;

import javax.swing.JComponent;

import com.Dalrarel.view.model.EventListener2;

public interface KeyboardView {
	
	public static final int MODE_NORMAL=1000;
	public static final int MODE_COMPACT=1001;
	
	public JComponent getComponent();
	public Parent getFxNode();
	public void setModel(LayoutPanel panel);
	public void setController(LayoutPanel panel);
	public void refresh();
	public void setView(LayoutPanel panel);
	public void setHandler(EventListener2 listener);
	public Dimension getPreferredSize();

	public void layoutView();
	public void setState(int state);
	public void updateRegions(boolean mode, int index, ArrayList<Rectangle> regions);

}
