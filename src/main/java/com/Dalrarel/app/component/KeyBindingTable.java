/*
 * Holds up to eleven key binding groups, indexed by slot number, and creates each group the first
 * time its index is used. Producers call addKey to send a press to every queue in a group.
 * Consumers call getSlot to register a queue, pollKey to read from it and removeSlot to unregister
 * it. An index outside 0 to 10 throws ArrayIndexOutOfBoundsException.
 */
package com.Dalrarel.app.component;

public class KeyBindingTable implements ScreenConstants
{
	private KeyBindingGroup[] keys = new KeyBindingGroup[11];
	
	public KeyBindingTable()
	{
		for(int i = 0; i < 11; ++i)
			keys[i] = null;
	}
	
	/**
	 * A key sent to a group with no registered queues is dropped.
	 */
	public void addKey(int index, KeyPress key)
	{
		if(keys[index] == null)
			keys[index] = new KeyBindingGroup();
		
		keys[index].dispatchKey(key);
	}
	
	public KeyEventQueue getSlot(int index)
	{
		if(keys[index] == null)
			keys[index] = new KeyBindingGroup();
		
		return keys[index].addEntry();
	}
	
	public void removeSlot(int index, KeyEventQueue slot)
	{
		if(keys[index] == null)
			keys[index] = new KeyBindingGroup();
		
		keys[index].removeEntry(slot);
	}
	
	public void clearSlotEntry(int index, KeyEventQueue slot)
	{
		if(keys[index] == null)
			keys[index] = new KeyBindingGroup();
		
		keys[index].clearEntry(slot);
	}
	
	/**
	 * Unlike the other accessors, clearing never creates a group; an unused index is skipped.
	 */
	public void clearGroup(int index)
	{
		if(keys[index] != null)
			keys[index].clearEntries();
	}
	
	public void clearAll()
	{
		for(int i = 0; i < 11; ++i)
			if(keys[i] != null)
				keys[i].clearEntries();
	}
	
	public KeyPress pollKey(int index, KeyEventQueue slot)
	{
		if(keys[index] == null)
			keys[index] = new KeyBindingGroup();
		
		return keys[index].pollKeyFrom(slot);
	}
}
