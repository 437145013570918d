/*
 * Groups up to four Branch slots, indexed by the KIND constants from Flags, under a flags word and
 * a label. String resolution and clearing walk the slots and skip any slot that is null.
 */
package com.Dalrarel.matcher;

import com.Dalrarel.b.fileformat.Catalog;

public class Block implements Flags
{	
	public final static int FLAG_PRIMARY = 0x0001;
	public final static int FLAG_SECONDARY = 0x0002;
	public int flags;
	public String label;
	public Branch[] slots;
	
	public Block(int flags,String Label)
	{
		
		this.flags = flags;
		this.label = Label;
		// Slots start empty and are filled by callers, so every loop over them must test for null
		// first.
		this.slots = new Branch[KIND_FOUR];// create slots for each kind
		int i;
		for(i=0;i<KIND_FOUR;i++)	 this.slots[i]=null; 
		
	} 
	
	public void resolveStrings(Catalog Strings)
	{
		int i;
		for(i=0;i<KIND_FOUR;i++)
		 if(this.slots[i]!=null)	this.slots[i].resolveStrings(Strings);
	}	
	
	/**
	 * Tests only bit 0x0002: flags 3 gives true, while flags 1 gives false.
	 */
	public boolean isSecondary()
	{
	  return((this.flags & FLAG_SECONDARY)>0);	
	}
	
	public void clearSlots()
	{
		int i;
		for (i = KIND_ZERO; i <=KIND_THREE; i++) {
		   if(this.slots[i]!=null)
		   {
			 this.slots[i].clear();
			 // The branch's condition list is emptied before the slot is dropped, so anything
			 // still holding that Branch sees no conditions.
			 this.slots[i] = null;
		   }
		}
	}
	
}
