package com.Dalrarel.layout;

import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.controls.widgets.TextLabel;

import java.text.Collator;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Comparator;
import java.util.Date;

/**
 * Orders table cells: dates when flagged, else natural order, else by collated toString text.
 */
class CellComparator implements Comparator{
    CellComparator(TableWidget y){owner=y;}
		final TableWidget owner;
		
		
		
		
	
	public int compareCells(LayoutComponent c1,LayoutComponent c2){
		if (c1 instanceof TextLabel && c2 != null){
			String s2;
			String s1 = c1.getString(0);
			s2 = c2.getString(0);
			// With flag 0x800 set the text is parsed as a date-time; if either value fails to
			// parse, plain string order is used.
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
		
		
		LayoutComponent p1=c1,p2=c2;
		// Nulls sort first; two nulls are equal.
		if (p1==null && p2==null) return 0;
		if (p1==null) return -1;
		if (p2==null) return 1;
		// Just compare data if it is comparable
		if (p1 instanceof Comparable){
			// Natural order is used only when the second cell's class is the first's or a subclass
			// of it.
			if (p1.getClass() == p2.getClass() || p1.getClass().isAssignableFrom(p2.getClass())){
				// Check string compare
				if ((Object) p1 instanceof String){
					Collator collator = Collator.getInstance();
					return collator.compare(p1, p2);				
				}
				else return ((Comparable)p1).compareTo(p2);
			}
		}
		// For non string data like icons
		Collator collator = Collator.getInstance();
		return collator.compare(p1.toString(), p2.toString());				
		
	}
	//Comparator interface
	public int compare(Object o1, Object o2) {
		return compareCells((LayoutComponent)o1, (LayoutComponent)o2);
	}
	}
