/*
 * Formats number-axis tick values as text, and shows names when the model's read spec has data
 * type 5. Labels added with putLabel take precedence over the spec's value table. Once any label
 * exists, unknown keys display blank and the table is not checked. getMaxLabelWidth measures only
 * the putLabel entries.
 */
package com.Dalrarel.chart;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.SortableRecord;

import java.util.Enumeration;
import java.util.Hashtable;

import javafx.scene.chart.NumberAxis;
import javafx.scene.chart.NumberAxis.DefaultFormatter;
import javafx.scene.text.Font;
import javafx.scene.text.Text;

public class TimeLabelFormatter  extends DefaultFormatter {
	public ConversionItem model;
	private Hashtable<Integer,String> labelMap = new Hashtable<Integer,String>();
	public TimeLabelFormatter(NumberAxis axis,ConversionItem model ) {
		super(axis);
		this.model = model;
	}
	@Override
	public String toString(Number n){
		if(model == null){
			return super.toString(n);
		}
		if(model.readSpec == null){
			return super.toString(n);
		}
		// type 5: axis values are keys of text entries
		if(model.readSpec.dataType == 5){
			if(labelMap.size() > 0) {
				if(labelMap.get(new Integer(n.intValue())) != null){
					return labelMap.get(new Integer(n.intValue()));
				}
				return "";
			}
			if(model.readSpec.valueTable != null) {
				for(int i=0;i<model.readSpec.valueTable.entries.size();i++) {
					SortableRecord sc = model.readSpec.valueTable.entries.get(i);
					if(sc.key == n.intValue()) {
						return sc.name;
					}
				}
				return "";
			}
		}
		return super.toString(n);
	}
	public void putLabel(int key,String label) {
		labelMap.put(new Integer(key), label);
	}
	/**
	 * Measures each label by laying out a Text node in the given font and returns the widest,
	 * rounded down; an empty map returns 0.
	 */
	public int getMaxLabelWidth(Font font) {
		int width=0,maxWidth=0;
		Enumeration names = labelMap.elements();
		while(names.hasMoreElements()) {
			String name=(String)names.nextElement();
			Text text = new Text(name);
			text.setFont(font);
			width=(int)text.getLayoutBounds().getWidth();
			if(width > maxWidth) maxWidth = width;
		}
		return maxWidth;
	}
}
