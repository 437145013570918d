/*
 * Converts AWT colours to JavaFX colours, and sets or reads size and position on JavaFX nodes with
 * one static helper per property. Each helper does nothing on a null node and acts only when the
 * node is a Control or a Region; other node types are left unchanged, and the two getters return
 * 0.0 for them. In JavaFX, Control extends Region, so a Control passes both instanceof tests and
 * each setter runs twice with the same value.
 */
package com.Dalrarel.chart;

import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;

public class ColorUtil {

    /**
     * Each 0–255 channel is divided by 255 to fit JavaFX's 0.0–1.0 range, so red 128 becomes about
     * 0.502. Alpha is fixed at 1.0, so any transparency in the AWT colour is lost.
     */
    public static final Color toFxColor(java.awt.Color color) {        
        return new Color((double)color.getRed()/255, (double)color.getGreen()/255, (double)color.getBlue()/255, 1.0);
    }

    public static final void setPrefWidth2(Node node,double width) {
    	if(node == null)return ;
        if(node instanceof Control){
        	((Control)node).setPrefWidth(width);
        }
        if(node instanceof Region){
        	((Region)node).setPrefWidth(width);
        }
	}
    public static final void setMaxWidth2(Node node,double width) {
    	if(node == null)return ;
        if(node instanceof Control){
        	((Control)node).setMaxWidth(width);
        }
        if(node instanceof Region){
        	((Region)node).setMaxWidth(width);
        }
	}

    public static final void setMinWidth2(Node node,double width) {
    	if(node == null)return ;
        if(node instanceof Control){
        	((Control)node).setMinWidth(width);
        }
        if(node instanceof Region){
        	((Region)node).setMinWidth(width);
        }
	}
    /**
     * Here and in the max and min height helpers below, the parameter named width carries the
     * height value.
     */
    public static final void setPrefHeight2(Node node,double width) {
    	if(node == null)return ;
        if(node instanceof Control){
        	((Control)node).setPrefHeight(width);
        }
        if(node instanceof Region){
        	((Region)node).setPrefHeight(width);
        }
	}
    public static final void setMaxHeight2(Node node,double width) {
    	if(node == null)return ;
        if(node instanceof Control){
        	((Control)node).setMaxHeight(width);
        }
        if(node instanceof Region){
        	((Region)node).setMaxHeight(width);
        }
	}

    public static final void setMinHeight2(Node node,double width) {
    	if(node == null)return ;
        if(node instanceof Control){
        	((Control)node).setMinHeight(width);
        }
        if(node instanceof Region){
        	((Region)node).setMinHeight(width);
        }
	}
    /**
     * Sets preferred width and height in one call; setMinSize2 and setMaxSize2 below follow the
     * same pattern for the min and max constraints.
     */
    public static final void setPrefSize3(Node node,double width,double height) {
    	if(node == null)return ;
        if(node instanceof Control){
        	((Control)node).setPrefSize(width,height);
        }
        if(node instanceof Region){
        	((Region)node).setPrefSize(width,height);
        }
	}
    public static final void setMinSize2(Node node,double width,double height) {
    	if(node == null)return ;
        if(node instanceof Control){
        	((Control)node).setMinSize(width,height);
        }
        if(node instanceof Region){
        	((Region)node).setMinSize(width,height);
        }
	}
    public static final void setMaxSize2(Node node,double width,double height) {
    	if(node == null)return ;
        if(node instanceof Control){
        	((Control)node).setMaxSize(width,height);
        }
        if(node instanceof Region){
        	((Region)node).setMaxSize(width,height);
        }
	}

    /**
     * resize, and resizeRelocate below, set the node's current size (and position) directly rather
     * than the pref, min or max constraints that a parent's layout reads.
     */
    public static final void resizeTo(Node node,double width,double height) {
    	if(node == null)return ;
        if(node instanceof Control){
        	((Control)node).resize(width,height);
        }
        if(node instanceof Region){
        	((Region)node).resize(width,height);
        }
	}
    public static final void resizeAndRelocate(Node node,double x,double y,double width,double height) {
    	if(node == null)return ;
        if(node instanceof Control){
        	((Control)node).resizeRelocate(x,y,width,height);
        }
        if(node instanceof Region){
        	((Region)node).resizeRelocate(x,y,width,height);
        }
	}
    /**
     * Returns the current laid-out width. A null node and a node that is neither a Control nor a
     * Region both return 0.0, so callers cannot tell them apart from a Region that has no size
     * yet.
     */
    public static final double getWidth3(Node node) {
    	if(node == null)return 0.0d;
        if(node instanceof Control){
        	return ((Control)node).getWidth();
        }
        if(node instanceof Region){
        	return  ((Region)node).getWidth();
        }
        return 0.0d;
	}
    public static final double getHeight3(Node node) {
    	if(node == null)return 0.0d;
        if(node instanceof Control){
        	return ((Control)node).getHeight();
        }
        if(node instanceof Region){
        	return  ((Region)node).getHeight();
        }
        return 0.0d;
	}
}
