/*
 * Holds an ordered list of Conditions plus an optional fallback. Each lookup returns the first
 * condition, in list order, whose match method reports a hit, or the fallback when none does; the
 * fallback may be null.
 */
package com.Dalrarel.matcher;

import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;

public class Branch 
{
	public int index;
	public ArrayList <Condition>conditions;
	public Condition fallback;
	
	/**
	 * Empties only the list and keeps the fallback, so later lookups fall straight through to it.
	 */
	public void clear()
	{
		this.conditions.clear();
	}
	
	public Branch(int level)
	{
		 
		this.index = level;
		this.fallback = null;
		//  get memory to store the conditions.
		this.conditions = new ArrayList <Condition>();
		
	} 
	
	public Condition findCondition(char[] text, int len)
	{
		int i;
		for(i=0;i<this.conditions.size();i++)
		{
			Condition node = this.conditions.get(i);
			// The first hit wins, so list order decides between overlapping patterns.
			if(node.matchChars(text,len)>0) return node;
		}
		return this.fallback;
	}
	
	public Condition findConditionByCode(int code)
	{
		int i;
		for(i=0;i<this.conditions.size();i++)
		{
			Condition node = this.conditions.get(i);
			if( node.matchCode(code)>0) return node;
		}
		return this.fallback;
	}
	
	public void resolveStrings(Catalog Strings)
	{
		int i;
		for(i=0;i<this.conditions.size();i++)
		{
			Condition node = this.conditions.get(i);
			node.resolveStrings(Strings);
		}
	}


}
