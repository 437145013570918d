/*
 * Orders table cells for sorting. When bit 0x800 of the first label's flags is set, text labels
 * compare as parsed date-times. Otherwise null cells sort first, cells of the same class that
 * implement Comparable use compareTo, and everything else compares by toString through the
 * default-locale Collator.
 */
package com.Dalrarel.layout;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.controls.widgets.TextLabel;

import java.text.Collator;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

class CellComparator implements Comparator{
    CellComparator(TableWidget owner){this.owner=owner;}
		final TableWidget owner;
		
		
		
		
	
	public int compareCells(LayoutComponent c1,LayoutComponent c2){
		if (c1 instanceof TextLabel && c2 != null){
			String s2;
			String s1 = c1.getString(0);
			s2 = c2.getString(0);
			// Both strings are parsed with the default date-time format; if either one fails to
			// parse, the raw strings are compared instead.
			if((c1.state.flags&0x800)>0){
				Date d1=null,d2=null;
				try {
					d1=DateFormat.getDateTimeInstance().parse(s1);
					d2=DateFormat.getDateTimeInstance().parse(s2);
				} catch (ParseException e) {
					e.printStackTrace();
					return s1.compareTo(s2);
				}
				if(d1==null||d2==null)return s1.compareTo(s2);
				return d1.compareTo(d2);
			}
		}
		
		
		// Null cells sort before non-null ones, and two nulls are equal.
		if (c1==null && c2==null) return 0;
		if (c1==null) return -1;
		if (c2==null) return 1;
		// Just compare data if it is comparable
		if (c1 instanceof Comparable){
			// compareTo is used only when c2 has c1's class or a subclass of it.
			if (c1.getClass() == c2.getClass() || c1.getClass().isAssignableFrom(c2.getClass())){
				// Check string compare
				if ((Object) c1 instanceof String){
					Collator collator = Collator.getInstance();
					return collator.compare(c1, c2);				
				}
				else return ((Comparable)c1).compareTo(c2);
			}
		}
		// For non string data like icons
		Collator collator = Collator.getInstance();
		return collator.compare(c1.toString(), c2.toString());				
		
	}
	//Comparator interface
	public int compare(Object o1, Object o2) {
		return compareCells((LayoutComponent)o1, (LayoutComponent)o2);
	}
	}
