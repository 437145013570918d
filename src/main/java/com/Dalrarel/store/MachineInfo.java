/*
 * Named group of MachineState entries keyed by entry id, where addEntry creates an entry only for
 * an id not yet present.
 */
package com.Dalrarel.store;

import java.util.Hashtable;

public class MachineInfo 
{
	public String name;
	public int count;
    public Hashtable<Integer, MachineState> entries;
    public MachineInfo(String title, int groupid)
    {
       this.entries = new Hashtable<Integer, MachineState>();
       this.count = groupid;
       this.name = title;
    }
    public void addEntry(int entryid , String s , int groupid)
    {
       // A repeated id keeps the first entry, and the later call changes nothing.
       MachineState node = this.entries.get(new Integer(entryid));
       if(node==null)
       {
           node = new MachineState(entryid,s,groupid) ;
  		   this.entries.put(new Integer(entryid), node);
       }
    }	
}
