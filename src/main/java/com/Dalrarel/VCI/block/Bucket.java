package com.Dalrarel.VCI.block;

import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.Hardware.Message;
import java.util.ArrayList;

/**
 * Holds items at byte offsets up to capacity; a fixed bucket skips every size and count check.
 */
public class Bucket implements Component2
{
/* Items are appended without size checks	*/
public static final int FLAG_FIXED=0x0001;

/* Bucket goes to a sub-table in SlotTable.partition */
public static final int	FLAG_SHARED=0x0002;

/* Skipped by SlotTable.partition	*/
public static final int FLAG_LOCKED=0x0004;

/* Already queued by SlotTable.allocate	*/
public static final int FLAG_QUEUED=	0x0008;

/**
 * No method here sets or tests this flag.
 */
public static final int FLAG_PINNED=	0x0010;

/* Maximum total size of the items */
public int capacity;

/* Offset for the next appended item */
public int used=0;

/* Maximum number of items, 0 for no limit */
public int limit;

/* Flag state of the bucket */
public int	flags;

/* Bucket id */
public int id;

/* Gets the capacity of the bucket */
public int getCapacity()
{
// Capacity is fixed at construction.
return(capacity);
}

/* Gets the used size of the bucket */
public int getUsed()
{
// Used is the sum of the sizes appended so far.
return(used);
}

/* Message attached to the bucket */
public Message source=null;

/* Items in the bucket */
public ArrayList<BlockItem> items=new ArrayList<BlockItem>();

/* Counter tested by SlotTable.allFull */
public int count=0;

/* Constructor */
public Bucket(int key,int capacity,int limit,int flags)
{
// The id also serves as the slot index in SlotTable.
this.id=key;
this.capacity=capacity;
this.limit=limit;
this.flags=flags;
}

/* Try to append an item, return 0 on success and 1 if it does not fit */
public int tryAppend(PidDefinition item)
{
/* Fixed buckets take every item */
if ((flags&FLAG_FIXED)>0)
	{
	/* Append this PID */
	items.add(new BlockItem(used,item));

	/* Append mode always successfull */
	return(0);
	}

/* Item count limit reached? */
if (limit>0 && items.size()>=limit)
	return(1);

/* Default item size from spec parameter 6 */
int size=item.primary.params[6];

/* Spec size overrides the default */
if (item.primary.readLength!=0)
	size=item.primary.readLength;

/* Explicit byte range overrides both */
if (item.minAddr>=0)
	size=item.maxAddr-item.minAddr;

/* Item does not fit into remaining capacity */
if (used+size>capacity)
   {
      // A rejected item leaves items and used unchanged.
      return(1);
   }

/* Append this PID */
items.add(new BlockItem(used,item));

/* Increase used */
used+=size;

/* Append successfull */
return(0);
}

/* Append a parameter at the 'used' offset and advance by spec parameter 6 */
public void append(PidDefinition item)
{
/* Append this PID */
items.add(new BlockItem(used,item));

/* Increase used by parameter size */
used+=item.primary.params[6];
}

/* Append a parameter at the 'used' offset and advance by the item size */
public void appendSized(PidDefinition item)
{
/* Append this PID */
items.add(new BlockItem(used,item));

/* Increase used by item size */
used+=item.usedSlots;
}	
}
