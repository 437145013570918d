package com.Dalrarel.VCI.block;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

/**
 * Ordering uses key only, so records with equal keys compare as equal whatever their names.
 */
public class SortableRecord implements Comparable
{
/* Sort key */
public int key;

/* Index of record within the parent list */
public int index;

/* Name text for the current attribute */
public String name;

/* Decoded catalog label for current attribute */
public String label;

/* Index position of name string in catalog */
public int ordinal;

/* Construct from attribute value information */
public SortableRecord(ValueSet value,int i,ScratchPad desc)
{
/* Construct in-memory data index */
index=i;

/* Assign comparison key value */
key=((IntValue)value.values.get(0)).value;

/* Assign name string and its catalog index */
name=((StringValue)value.values.get(1)).value;
// Ordinal holds the catalog index of the name; records built from plain text use 0.
ordinal=((StringValue)value.values.get(1)).index;

/* Get the name from catalog */
label=((Catalog)desc.getState(1)).getName(((StringValue)value.values.get(1)).index);
}

/* Construct data record with explicit key, name and index */
public SortableRecord(int key,String name,int i)
{
/* Construct in-memory data index */
index=i;

/* Assign comparison key value */
this.key=key;

/* Assign name string */
this.name=name;

/* String text is not from catalog */
ordinal=0;

/* Let catalog name match name also */
label=name;
}

/* Compares this object with the specified object for order by key */
public int compareKey(SortableRecord item)
{
/* Is this record key less than the given comparison key	*/
if (key<item.key)
	return(-1);
else if (key>item.key)
	return(1);
else
	return(0);
}

/* Compares this object with the specified object for order by key (not ordinal) */
@Override
public int compareTo(Object o)
{
// Throws ClassCastException when the other object is not a SortableRecord.
return(compareKey((SortableRecord)o));
}

}
