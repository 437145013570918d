/*
 * Describes one matchable entry with a code pattern loaded from a script ArrayValue, name and
 * value strings that can be replaced from a Catalog by id, and an inactive mark taken from flag
 * bit 0. Branch calls matchChars or matchCode, which return 1 for a hit and 0 otherwise.
 */
package com.Dalrarel.matcher;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;

// ----------------------------------------------------------------------
public class Condition 
{
	public int flags;
	public int group;
	public int order;
	public int inactive;
	public int weight;
	public String name;
	public String value;
	public String label;
	public int nameId;
	public int valueId;
	public int[] codes;
	
	public void loadCodes(ArrayValue Values)
	{
		
		int i;	  
	   
		// An empty list leaves codes unchanged, which is null after construction, and a null
		// pattern matches any input.
		if(Values.items.size()==0) return;
		this.codes = new int[Values.items.size()];
		
	   // copy all elements
	   for(i=0;i<Values.items.size();i++)	
	   {
		   // Every item must be an IntValue, or the cast throws.
		   this.codes[i]= ((IntValue)Values.items.get(i)).value;
	   } 
	}
	
	public Condition(int flags, int groupIdx, int orderIdx, String Name,
			String Text, int nameIndex, int textIndex)
	{
		this.label = null;
		this.codes = null;
		this.flags = flags;
		this.group = groupIdx;
		this.order = orderIdx;
		this.name = Name;
		this.value = Text;
		this.inactive = 0;
		this.weight = 0;
		this.nameId = nameIndex;
		this.valueId = textIndex;
		// bit 0 of the flags marks the condition as inactive
		if((flags & 1)>0) this.inactive=1;
	}
	
	public int matchChars(char[] source,int len)
	{
		int i;	
		if(this.inactive>0) return 0;
		if(this.codes==null) return 1;
		// Compares only the first min(codes.length, len) positions, and a negative code is a
		// wildcard. For example, codes {65, -1, 67} against chars 65, 88, 67 gives 1.
		for(i=0;i< this.codes.length && i<len;i++)
		{
		  if(this.codes[i]>=0)
		  {
			if(this.codes[i]!=source[i]) return 0;
		  }	  
		}
		return 1;
	}
	
	public int matchCode(int code)
	{
		if(this.inactive>0) return 0;
		if(this.codes==null) return 1;
		// Only the first code is checked, and a negative one matches any code.
		if(this.codes[0]>=0)
		{
		 if(this.codes[0]!=code) return 0;
		}
		return 1;
	}
	
	public void resolveStrings(Catalog Strings)
	{
		// Overwrites the name and value given to the constructor with the catalog texts for nameId
		// and valueId.
		this.name = Strings.getDescription(this.nameId);		
		this.value = Strings.getDescription(this.valueId);
	}

}
