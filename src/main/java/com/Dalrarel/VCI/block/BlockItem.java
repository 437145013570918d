package com.Dalrarel.VCI.block;

import com.Dalrarel.VCI.Component2;

/* Item placed in a bucket at a given offset */
public class BlockItem implements Component2
{
/* Offset of the item in its bucket	*/
public int index;

/* Item definition */
public PidDefinition	item;

/* Constructor */
public BlockItem(int index,PidDefinition item)
{
// Index is the bucket's used offset at the time of appending, not a position in the item list.
this.index=index;
this.item=item;
}	
}
