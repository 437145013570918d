/*
 * Mutable holder for a name, two doubles, a fixed table of int codes, a fixed table of strings and
 * an id-to-label map. The constructor sizes each array and fills it with zeros or empty strings,
 * so no slot starts null.
 */
package com.Dalrarel.store;

import com.Dalrarel.Kernel.BinaryTrace.TraceConstants;
import com.Dalrarel.VCI.Component2;

import java.util.Hashtable;

// ---------------------------------------------------------------------------
public class ParamStore implements    TraceConstants , Component2  
{
	
     public String name;
     public double[] values;
     public int[] codes;
     public String[] texts;
     public Hashtable<Integer, String> labels;
     
     
     public ParamStore()
     {
       this.name = "";
       int   i;
	   
       this.values = new double[2];
       for(i=0;i<2;i++) this.values[i]=0;
       
       this.labels = new Hashtable<Integer, String>();
	   this.codes = new int[17];
	   this.texts = new String[7];
	   
   	   for(i=0;i<17;i++) this.codes[i]=0;
   	   for(i=0;i<7;i++)  this.texts[i] = "";	      
     }
}
