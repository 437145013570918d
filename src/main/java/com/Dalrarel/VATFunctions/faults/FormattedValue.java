/*
 * Turns a fault reading into display text using the settings in numbers and formats. When bit 0x02
 * of numbers[0] is set, initEvaluator compiles formats[2] as an expression over 21 variables, and
 * formatValue feeds the fault's values into it. The numeric result is then mapped to a text or
 * printed with formats[1]. handleEvent swaps formats 0 and 3 and the indexed choice texts for
 * catalog strings.
 */
package com.Dalrarel.VATFunctions.faults;

import com.Dalrarel.core.FaultCode;
import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.Kernel.entity.BaseEntity;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.b.fileformat.Catalog;

public class FormattedValue extends BaseEntity implements Component2
{
	public static final int BIT_ONE					= 0x01;
	public static final int BIT_TWO					= 0x02;
	public static final int BIT_FOUR				= 0x04;
	public static final int BIT_EIGHT				= 0x08;

	public static final int SLOT_0 				  	= 0x00;
	public static final int SLOT_1 				  	= 0x01;
	public static final int SLOT_2 				  	= 0x02;
	public static final int SLOT_3 				  	= 0x03;
	public static final int SLOT_4 				  	= 0x04;
	public static final int SLOT_5 				  	= 0x05;
	public static final int SLOT_6					= 0x06;
	public static final int SLOT_7 				  	= 0x07;
	public static final int SLOT_8 				  	= 0x08;
	
	public static final int SLOT_9              	= 0x09;
	
	public static final int FORMAT_0			= 0x00;
	public static final int FORMAT_1			= 0x01;
	public static final int FORMAT_2			= 0x02;
	public static final int FORMAT_3			= 0x03;
	public static final int FORMAT_4			= 0x04;
	
	public static final int TEXT_LIMIT=256;
	
	public String[] textTable=null;
	private int[] textIndexes=null;
	public int textCount=0;

	public int[] numbers = new int[9];
	public String[] formats=new String[4];

	private String[] choices=null;
	
	@Override
	public void handleEvent(Catalog catalog)
	{
		// Entries 5 and 8 of numbers are catalog indexes for formats 0 and 3.
		formats[0] = catalog.getDescription(numbers[5]);
		formats[3] = catalog.getDescription(numbers[8]);
		
		if (this.textTable != null && this.textIndexes != null)
		{
			for (int i=0; i<this.textTable.length && i<this.textIndexes.length; i++) 
			{
				//load text for choices
				if (textIndexes[i]>0) textTable[i]=catalog.getDescription(textIndexes[i]);
			}
		}
	}
	
	public boolean hasFlagA()
	{
		return (this.numbers[0]&BIT_TWO)>0;
	}
	
	public boolean isFlagOff() 
	{
		return ((this.numbers[0]&BIT_ONE)==0);
	}

	public void setTextEntry(char key,String text,int index)
	{
		if (this.textTable==null) 
		{
			this.textTable=new String[TEXT_LIMIT];
			for (int i=0; i<TEXT_LIMIT; i++) this.textTable[i]="";
		}

		
		if (this.textIndexes==null) 
		{
			this.textIndexes=new int[TEXT_LIMIT];
			for (int i=0; i<TEXT_LIMIT; i++) this.textIndexes[i]=-1;
		}
		
		// Keys of 256 or above are dropped without notice; char is unsigned, so no lower bound
		// check is needed.
		if (key < TEXT_LIMIT) 
		{
			//counter increments only once
			if (this.textIndexes[key]==-1) this.textCount++;
			this.textTable[key]=text;
			textIndexes[key]=index;
		}
	}
	
	public int[][] getTextIndexPairs()
	{
		if (this.textIndexes==null) return null;
		
		// pairs[0] holds catalog indexes and pairs[1] the matching keys, in ascending key order;
		// for example, 'A' (65) with index 12 and 'B' (66) with index 7 give {12,7} and {65,66}.
		int[] indexes = new int[this.textCount];
		int[] chars = new int[this.textCount];
		int[][] pairs = new int[2][];
		
		int k=0;
		for (int i=0; i<TEXT_LIMIT; i++) 
		{
			if (this.textIndexes[i]!=-1) 
			{
				indexes[k]=this.textIndexes[i];
				chars[k]=i;
				k++;
			}
		}
		
		pairs[0]=indexes;
		pairs[1]=chars;
		
		return pairs;
	}
	
	public FormattedValue()
	{
		for (int i=0; i<9; i++)
			this.numbers[i]=0;
		for (int i=0; i<4; i++)
			this.formats[i]="";
	}
	
	public void initEvaluator()
	{
		// Without bit 0x02 no evaluator is built here, yet formatValue uses one.
		if ((this.numbers[0]&BIT_TWO)>0) 
		{
			this.evaluator=new EvalContext();
			evaluator.setVariableCount(21);
			evaluator.setExpression(this.formats[FORMAT_2]);
		}
	}
	
	public String formatValue(FaultCode fault)
	{
		for (int i=0; i<21; i++)
			this.evaluator.setVariable(i, fault.values[i]);
		
		double val=this.evaluator.evaluate();
		
		// Types 0x01 and 0x04 in numbers[2] map the result to a text; any other type prints the
		// number.
		if ((this.numbers[2]== 0x01) || (this.numbers[2]== 0x04)) 
		{
			if ((this.numbers[0]&BIT_FOUR)>0)
			{
				char key=(char)(int)val;
				if (key < FormattedValue.TEXT_LIMIT)
					return this.textTable[key];
			}
			else 
			{
				if (this.choices==null) this.choices=this.formats[FORMAT_3].split(",");
				// With formats[3] set to "Off,On", a result of 1.0 returns "On", while 2.0 or -1
				// falls through to an empty string.
				if (val>=0 && val < this.choices.length) return this.choices[(int)val];
			}
			
		}
		else 
		{
			//integer formats (%d, %X) get the value as a long
			if (this.formats[FORMAT_1].matches("(?s).*%(\\d+\\$)?[-#+ 0,(<]*\\d*[dDxX].*")) 
			{
				// The regex spots integer conversions such as %d, %5X or %1$08x, which reject a
				// double, so the value is cast to long; for example, 41.9 prints as 41.
				return String.format(this.formats[FORMAT_1],(long)val);
			}
			
			return String.format(this.formats[FORMAT_1],val);
		}
		return "";
	}
}
