/*
 * Writes a tree of constant values to a binary file, depth first, in one of two layouts chosen by
 * writer.format. Each chunk writes its children before itself, so that their offsets can be stored
 * as entry words inside its own list. A chunk's offset is remembered after the first write, so a
 * node reached twice is written only once. Strings are not written here; their positions come in
 * through strPos.
 */
package com.Dalrarel.Kernel.nanokernel;

import com.Dalrarel.VATFunctions.functions.RemapVatFunctionData;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.ConfigIndex;
import com.Dalrarel.script.ConfigShort;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.b.fileformat.BinaryDataProvider;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Hashtable;

class Chunk
{
  
    Chunk parent = null;
    /**
     * The children are in the same order as the parent's entries of mode 7 or 8, and write pairs
     * each such entry with the next child by that order.
     */
    ArrayList<Chunk> children = new ArrayList<Chunk>();
    EcuDataHandler constant;
    /**
     * -1 means not yet written; any value of 0 or more is the stored result of write, including 0
     * for an empty array.
     */
    int offset = -1;
    NanoKernelWriter writer;
    int position;
    
    public Chunk(Chunk p, EcuDataHandler c, NanoKernelWriter w, int pos)
    {
        parent = p;
        constant = c;
        writer = w;
        position = pos;
    }
    
    public int write(RandomAccessFile file,
            Hashtable<String, Integer> strPos,
            RemapVatFunctionData remap,
            BinaryDataProvider sourceFile) throws IOException
    {
        if (offset >= 0)
        {
            return offset;
        }
        
        // Children are written first, so every nested entry's offset is known before this chunk
        // emits its own words.
        int[] childOffsets = new int[children.size()];
        for (int i = 0; i < children.size(); ++i)
        {
            childOffsets[i] = children.get(i).write(file, strPos, remap, sourceFile);
        }
        
        // The chunk's start is the file length after all of its children have been written.
        offset = (int) file.length();
        
        int length = 0;
        ArrayList<EcuDataHandler> array = null;
        if (constant.getMode() == 7)
        {
    	    if (writer.format == 0)
            {
        		final int opcode = 7;
        		
        		array = ((ValueSet) constant).values;
        		// An empty set writes nothing and records offset 0, so a parent entry that points
        		// to it stores 0.
        		if (array.size() == 0)
        		{
        		    offset = 0;
        		    return 0;
        		}
        		
        		writer.writeInt(opcode);
        		// three header words plus one word per entry
        		writer.writeInt(4 * array.size() + 4 + 4 + 4);
        		int index = -1;
        		// The third header word is the set's index mapped through sourceFile, then
        		// replaced by remap's entry for it when one exists; without sourceFile the word is
        		// 0.
        		if (sourceFile != null)
        		{
        		    index = sourceFile.getMappedInt(((ValueSet) constant).index);
        		    if (remap != null)
        		    {
        		        Integer mapped = remap.intEntries.get(index);
        		        if (mapped != null)
        		        {
        		            index = mapped.intValue();
        		        }
        		    }
        		    writer.writeInt(index);
        		}
        		else
        		{
        		    writer.writeInt(0);
        		}
    	    }
    	    else if (writer.format == 1)
            {
        		final int opcode = 7;
        		array = ((ValueSet) constant).values;
        		if (array.size() == 0)
        		{
        		    offset = 0;
        		    return 0;
        		}
        		// Opcode, length and index share one word: 3 entries give a length of 4*3+4 = 16,
        		// which yields 0x07001000, and a mapped index of 5 makes it 0x07001005; only the
        		// low 8 bits of the index are kept.
        		int code = ((opcode & 0xFF) << 24) + (((4 * array.size() + 4) & 0xFFFF) << 8);
        		if (sourceFile != null)
        		{
        		    int index = sourceFile
        			    .getMappedInt(((ValueSet) constant).index);
        		    if (remap != null)
        		    {
        			    Integer mapped = remap.intEntries
        				    .get(index);
        			    if (mapped != null)
        			    {
        				    index = mapped.intValue();
        			    }
        		    }
        		    code += index & 0xFF;
        		}
        		writer.writeInt(code);
            }
        }
        else // list constant
        {
    	    final int opcode = 6;
    	    
    	    array = ((ArrayValue) constant).items;
    	    if (array.size() == 0)
    	    {
    		    offset = 0;
    		    return 0;
    	    }
    	    
    	    // The first entry alone decides the element mode for the whole list: modes 1 to 6
    	    // become one less, 7 stays 7, 8 becomes 6, and any other mode leaves 0.
    	    final int type = array.get(0).getMode();
    	    int mode = 0;
    	    switch (type)
    	    {
        		case 1:
        		    mode = 0;
        		    break;
        		case 2:
        		    mode = 1;
        		    break;
        		case 3:
        		    mode = 2;
        		    break;
        		case 4:
        		    mode = 3;
        		    break;
        		case 5:
        		    mode = 4;
        		    break;
        		case 6:
        		    mode = 5;
        		    break;
        		case 7:
        		    mode = 7;
        		    break;
        		case 8:
        		    mode = 6;
        		    break;
    	    }
    	    
    	    if (writer.format == 0)
	        {
    		    writer.writeInt(opcode);
    		    // The length word counts one word per entry plus 16 bytes of header, so 3 entries
    		    // give 4*3+16 = 28.
    		    writer.writeInt(4 * array.size() + 8 + 4 + 4);
    		    writer.writeInt(mode);
    		    writer.writeInt(array.size());
    	    }
    	    else if (writer.format == 1)
    	    {
    		// Format 1 packs the header into two words. For 2 entries of mode 0, the length is
    		// 4*2+8 = 16, which gives 0x06001000; the second word holds the mode in its high half
    		// and the count in its low half, giving 0x00000002.
    		int code = (opcode & 0xFF) << 24;
    		code += ((4 * array.size() + 8) & 0xFFFF) << 8;
    		writer.writeInt(code);
    		code = (mode & 0xFFFF) << 16;
    		code += array.size() & 0xFFFF;
    		writer.writeInt(code);
    	    }
        }
        
        int childIndex = 0;
        for (int i = 0; i < array.size(); ++i)
        {
    	    int value = 0;
    	    
    	    EcuDataHandler entry = array.get(i);
    	    int type = entry.getMode();
    	    // Mode 5 entries are written as the bit pattern of their value narrowed to float; all
    	    // other modes are written as an int.
    	    if (type == 5)
    	    {
    		    double v = ((BoolValue) entry).value;
    		    writer.writeInt(Float.floatToIntBits((float) v));
    	    }
    	    else
    	    {
        		if (entry.getMode() == 1)
        		{
        		    value = ((ConfigIndex) entry).value;
        		}
        		else if (entry.getMode() == 2)
        		{
        		    value = ((ConfigShort) entry).value;
        		}
        		else if (entry.getMode() == 3)
        		{
        		    value = ((ByteValue) entry).value;
        		}
        		else if (entry.getMode() == 4)
        		{
        		    value = ((IntValue) entry).value;
        		}
        		else if (entry.getMode() == 6)
        		{
        		    String text = ((StringValue) entry).value;
        		    if (strPos.get(text) == null)
        		    {
        		        // A string that strPos does not contain is written as 0.
        		        value = 0;
        		    }
        		    else
        		    {
        			value = strPos.get(text).intValue();
        		    }
        		}
        		else if ((entry.getMode() == 7) || 
        			 (entry.getMode() == 8))
        		{
        		    // Each nested entry takes the next child offset in turn, so the children list
        		    // must match these entries in both order and count.
        		    value = childOffsets[childIndex];
        		    childIndex++;
        		}
        		writer.writeInt(value);
    	    }
        }
        
        return offset;
    }
}
