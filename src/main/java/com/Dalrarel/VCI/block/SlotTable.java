package com.Dalrarel.VCI.block;

import com.Dalrarel.VCI.Component2;
import java.util.ArrayList;

/**
 * Buckets are looked up by id through an array for small ids and a linear list scan for the rest.
 */
public class SlotTable implements Component2
{
/* Capacity and item limit given to new buckets */
private int	minSize;
/**
 * Capacity and item limit are handed unchanged to each bucket this table creates.
 */
private int	maxSize;

/* Number of ids held in the direct slot table */
private int directLimit=256;

/* Bucket ids tried by fitsAny */
private int keys[];

/* Buckets with ids below directLimit, indexed by id */
private Bucket directSlots[];

/* Buckets with ids at or above directLimit */
private ArrayList<Bucket> overflowSlots=new ArrayList<Bucket>();

/* All buckets in order of addition */
private ArrayList<Bucket>	allSlots=new ArrayList<Bucket>();

/* Buckets handed to sub-tables by partition */
private ArrayList<Bucket> pending=new ArrayList<Bucket>();

/* Buckets queued by allocate or added by addDirect */
public ArrayList<Bucket> fullBuckets=new ArrayList<Bucket>();

/* Working buckets */
public ArrayList<Bucket> spareBuckets=new ArrayList<Bucket>();

/* Sub-tables created by partition */
public ArrayList<SlotTable> groups=new ArrayList<SlotTable>();

/**
 * Generation is not read or written by any method here.
 */
public long generation=0L;

/* Clear all tracking lists in use */
public void clearLists()
{
/* Clear tracking lists */
overflowSlots.clear();
// The direct slot array is not cleared, so getByIndex can still return buckets for ids below
// directLimit after this call.
allSlots.clear();
pending.clear();
fullBuckets.clear();
spareBuckets.clear();
groups.clear();
}

/* Constructor, a direct limit of 0 keeps the default */
public SlotTable(int keys[],int low,int hi,int direct)
{
/* Assign the key array */
this.keys=keys;

/* Set limits given to each new bucket */
this.minSize=low;
// Sub-tables from partition pass 0 for both values, so buckets they create have no capacity and no
// item limit.
this.maxSize=hi;

/* Override direct table size */
if (direct!=0)
	directLimit=direct;

/* Initialize the direct slot table */
directSlots=new Bucket[directLimit];
// A negative direct value would fail here when the array is created.
for(int i=0;i<directLimit;i++)
	directSlots[i]=null;
}

/* Find the bucket matching the specified slot id */
public Bucket getByIndex(int slot)
{
/* Lookup direct access table slots */
if (slot<directLimit)
	return(directSlots[slot]);
else
	{
	/* Search overflow list */
	for(int i=0;i<overflowSlots.size();i++)
		{
		// Overflow lookup is a linear scan, so the first bucket added with a given id is the one
		// returned.
		Bucket bucket=overflowSlots.get(i);	
		if (bucket.id==slot)
			return(bucket);
		}
	}

/* No such bucket index */
return(null);
}

/** Acquire a bucket for the specified PID, optionally allowing bucket sharing */ 
public Bucket acquire(PidDefinition pid,boolean share)
{
// Every bucket acquired here is fixed and always accepts the PID.
int flags=Bucket.FLAG_FIXED;

/* Allow sharing unless the spec requires a fixed bucket and sharing is not requested */
if ((pid.primary.params[2]&Bucket.FLAG_FIXED)==0 || share)
	flags|=Bucket.FLAG_SHARED;

/* Allocate bucket for the id from spec parameter 0 */
return(allocate(pid,pid.primary.params[0],flags));
}

/* Append the PID to the bucket with the given id, creating it if needed, return null if it does not fit */
public Bucket allocate(PidDefinition pid,int order,int flags)
{
/* Assume no bucket space slot available */
Bucket bucket=null;

/* Create bucket if none exists for this id */
if ((bucket=getByIndex(order))==null)
	{
	/* Create a bucket for the id */	
	bucket=new Bucket(order,minSize,maxSize,flags);

	/* Protocols 12 and 62 mark 0xF3xx buckets shared */
	if ((pid.primary.device.parent.protocolId==12 || pid.primary.device.parent.protocolId==62) && (order&0xff00)==0xf300)
		{
		// The shared flag set here sends the bucket to a sub-table in partition, whatever flags
		// were requested.
		bucket.flags|=Bucket.FLAG_SHARED;
		}

	/* Map bucket into directly accessed slot table at index */
	if (order<directLimit)
		directSlots[order]=bucket;
	else
		overflowSlots.add(bucket);

	/* Add to all allocations list */
	allSlots.add(bucket);
	}

/* Try to append the PID to the bucket	*/
int result=bucket.tryAppend(pid);

/* Queue a non-fixed bucket once after its first successful append */
if (result==0 && (flags&Bucket.FLAG_FIXED)==0 && (bucket.flags&Bucket.FLAG_QUEUED)==0)
	{
	// The queued flag keeps a bucket from being added to fullBuckets a second time.
	bucket.flags|=Bucket.FLAG_QUEUED;
	fullBuckets.add(bucket);
	}

/* Return bucket allocated, else return null for no alloc */
if (result==0)
	return(bucket);
else
	return(null);
}

/* Return 0 as soon as the PID fits into the bucket of one key, 1 if it fits into none */
public int fitsAny(PidDefinition pid)
{
// A null key array means no bucket is tried and 1 is returned.
for(int i=0;keys!=null && i<keys.length;i++)
   {
   // Flags 0 make a newly created bucket size checked; an existing bucket keeps the flags it was
   // created with.
   if (allocate(pid,keys[i],0)!=null)
        return(0);
   }

/* No key bucket took the PID */
return(1);
}

/* Add a bucket to the table and to the full list */
public void addDirect(Bucket bucket)
{
/* Copy bucket reference into direct or overflow space list */
if (bucket.id<directLimit)
	directSlots[bucket.id]=bucket;
else
	overflowSlots.add(bucket);

/* Add to tracking lists */
allSlots.add(bucket);
// Neither add method checks for an existing id, so adding a duplicate id replaces the direct entry
// or adds a second overflow entry.
fullBuckets.add(bucket);
}

/* Add a bucket to the table and to the working list */
public void addOverflow(Bucket bucket)
{
/* Copy bucket reference into direct or overflow space list */
if (bucket.id<directLimit)
	directSlots[bucket.id]=bucket;
else
	overflowSlots.add(bucket);

/* Add to tracking lists */
allSlots.add(bucket);

/* Add to working list */
spareBuckets.add(bucket);
}

/* Return 1 if every working bucket has a positive count, else 0 */
public int allFull()
{
/* Number of buckets with positive count */
int gen=0;

// Counts working buckets with a positive count; an empty working list returns 1.
for(int i=0;i<spareBuckets.size();i++)
	{
	/* Get bucket reference */
	Bucket b=spareBuckets.get(i);

	if (b.count>0)
		gen++;
	}

// 1 when every working bucket has a positive count.
if (gen==spareBuckets.size())
	return(1);

// 0 when at least one working bucket has a count of zero or less.
return(0);
}

/* Keep up to limit unshared buckets as working buckets, split the rest into sub-tables of size buckets */
public void partition(int limit,int size)
{
/* Number of working buckets taken */
int ndx=0;

// Buckets are taken in the order they were added, so the earliest unshared buckets become working
// buckets.
for(int i=0;i<allSlots.size();i++)
	{
	/* Retrieve element reference */
	Bucket item=allSlots.get(i);

	/* Skip locked buckets */
	if ((item.flags&Bucket.FLAG_LOCKED)>0)
		continue;

	/* Shared buckets and those past the limit go to sub-tables */
	if ((item.flags&Bucket.FLAG_SHARED)>0 || ndx>=limit)
		{
		// Pending is not cleared, so a second call hands earlier buckets to new sub-tables again.
		pending.add(allSlots.get(i));
		}
	else
		{
		/* Add to working list */
		spareBuckets.add(item);
	  	// Only unshared buckets count toward limit.
	  	ndx++;
	  	}
	}

/* Distribute pending buckets over sub-tables */
for(int i=0;i<pending.size();i+=size)
	{
	/* Create a new sub-table */
	SlotTable ti=new SlotTable(null,0,0,0);

	// A size of 0 or less would loop forever while pending holds buckets.
	groups.add(ti);

	/* Fill the sub-table with up to size buckets */
	for(int j=0;j<size && i+j<pending.size();j++)
		ti.addOverflow(pending.get(i+j));
	}
}
}
