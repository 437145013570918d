/*
 * One keyed text entry stored in a MachineInfo table.
 */
package com.Dalrarel.store;

public class MachineState
{
	 public int key;
	 public String text;
	 public int order;

	 MachineState(int id, String keyValue, int groupId)
     {	
		 this.key = id;
		 this.text = keyValue;
	 } 
	
}
