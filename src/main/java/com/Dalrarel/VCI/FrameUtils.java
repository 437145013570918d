package com.Dalrarel.VCI;

import com.Dalrarel.VATFunctions.instructions.SystemStringsInitializer;
import com.Dalrarel.VATFunctions.faults.FaultCodeStatusLookup;
import com.Dalrarel.VATFunctions.instructions2.CharsEncodingInit;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.VCI.request.CodeBuffer;
import com.Dalrarel.VCI.record.RecordEntry;
import com.Dalrarel.VCI.Hardware.Message;

import java.util.ArrayList;

/**
 * Static helpers for packing, unpacking and formatting frame bytes held in char arrays, tag
 * lookups and fault response handling.
 */
public class FrameUtils implements Component2
{
	/*******************************************************************************************************************
	 * lookup of a char_id value in a given collection. It returns the associated int value, if found, otherwise 0.
	 ******************************************************************************************************************/
	public static int findTagValue(ArrayValue values, int char_id)
	{
		// A null collection gives 0, the same as a missing tag, so callers cannot tell the two
		// apart.
		if(values == null)
			return 0;
		for(int i = 0; i < values.items.size(); i++)
			{
				ValueSet vs = (ValueSet)values.items.get(i);
				int tag = ((ByteValue)vs.values.get(0)).value;
				if(tag == char_id)
					return (((IntValue)vs.values.get(1)).value);
			}
		return 0;
	}

	/*******************************************************************************************************************
	 * write the int-value of specified length to output char-array	
	 * @param length_id - number of bytes used for value
	 * @param dest_off - dest offset
	 * @param dest - output char-array
	 * @param value - int representation of binary value
	 ******************************************************************************************************************/
	public static void writeIntBytes(int length_id,int dest_off,char dest[],int value)
	{
		packIntBytes(length_id,dest_off,dest,value,false);
	}
	
	/*******************************************************************************************************************
	 * write or add the int-value of specified length to output char-array	
	 * @param length_id - number of bytes used for value
	 * @param dest_off - dest offset
	 * @param dest - output char-array
	 * @param value - int representation of binary value
	 * @param add - if true, value is added to existing output value. If false, value replaces output-value
	 ******************************************************************************************************************/
	public static void packIntBytes(int length_id,int dest_off,char dest[],int value,boolean add)
	{
		// Writes big-endian: length_id 2 and value 0x1234 give 0x12 then 0x34. With add, each byte
		// is summed with the existing one modulo 256 and no carry passes to the next byte.
		for (int i=0;i<length_id;i++)
			if (add)	
			   dest[dest_off+i] =(char)((dest[dest_off+i]+((value >>((length_id-1-i)*8))&0xFF)&0xFF));
			else
			   dest[dest_off+i] =(char)((value >>((length_id-1-i)*8))&0xFF);
	}

	/*******************************************************************************************************************
	 * create a char-array, based on the values available in the String hex_value. String needs to contain valid hex-digits only (like "1F0AB7C3")
	 * @param hex_value - input value string (hex format)
	 * @return char array with datavalues, null if no valid hex string was passed
	 ******************************************************************************************************************/
	public static char []hexToChars(String hex_value)
	{
		char [] result;
		
		// Empty or odd-length input returns null, as does any pair that is not hex.
		if (hex_value == null || hex_value.length() == 0 || hex_value.length()%2 !=0) 
		  return null;

		result = new char[hex_value.length()/2];
		
		for(int i =0;i<hex_value.length()/2;i++)
		{
		    try
                    {
		       result[i]=(char)(Integer.valueOf(hex_value.substring(i*2,i*2+2),16).intValue());  
		    } 
		    catch (NumberFormatException e)
		    {
		       return null;
		    }
		    
		}             
		return result;
	}

	/*******************************************************************************************************************
	 * number of bytes needed to represent int-value in binary format
	 * @param value - int-value to be checked
	 * @return number of bytes needed to hold the value
	 ******************************************************************************************************************/
	public static int bytesNeeded(int value)
	{
		// Values 0x10000 and above count as 4 bytes, since 3 is never returned; negative values
		// return 1.
		if(value > 0xffff)// value would fit in 32 bit
			return 4;
		if(value > 0xff) // value would fit in 16 bit
			return 2;
		return 1;	 // value would fit in 8 bit
	}

    public static char[] concatChars(char[] a,char[] b)
    {
         if (a==null || b==null)
            return null;
  
         char r[]=new char[a.length+b.length];
  
         for (int i=0;i<a.length;i++)
              r[i]=a[i];
         for (int i=0;i<b.length;i++)
              r[a.length+i]=b[i];
         return r;
    }

    public static char []padCharsLeft(char chars[],int len)
    {
        char r[];
  
        // Returns the same array, not a copy, when no padding is needed; otherwise zeros fill on
        // the left, e.g. {7} to length 3 gives {0,0,7}.
        if (chars == null || len < 1 || chars.length >= len)
            return chars;
        r=new char[len];
        for (int i=0;i<len;i++)
         {
            if (i<len-chars.length)
                 r[i]=0;
            else
                 r[i]= chars[i-(len-chars.length)];
         }
         return r;
    }

    public static String repeatChar(char ch,int len)
    {
           String r="";
           for (int i=0;i<len;i++)
              r=r+ch;
           return r;
    }
	/*******************************************************************************************************************
	 * add length information (length specific number of bytes) of data, given as hex-string to char-array (hex_data may have variable length)
	 * @param hex_data - String with data content in hex-digits (like "1FAB")
	 * @param length_id - number of bytes used for length information (valid values: 1-4)
	 * @return char array with added length information
	 ******************************************************************************************************************/
	public static char []prependLength(String hex_data,int length_id)
	{
		// The length field is written big-endian, e.g. "1FAB" with length_id 1 gives
		// {2,0x1F,0xAB}.
		if (hex_data == null || length_id < 1 || length_id > 4) 
			return null; //  length information field (and optionally data) exceeding the max size of value field
	    
		char hex_input[]=hexToChars(hex_data);
		if (hex_input==null) return null;	
		char result[]=new char[hex_input.length+length_id];      
		    
		writeIntBytes(length_id,0,result,hex_input.length);
        
		for (int i=0;i<hex_input.length;i++)
		  result[length_id+i]=hex_input[i];    
		   
		return result;
	}

	/*******************************************************************************************************************
	 * return Integer representation of hex_value string passed (only valid if string represents max 4 bytes (Or 8 hex-digits))
	 * @param hex_value - hex_input string (like "1FE5")
	 * @return integer representation of hex value (null if string does not represent a value of max 4 bytes)
	 ******************************************************************************************************************/
	public static Integer hexToInteger(String hex_value)
	{ 
      char [] value=hexToChars(hex_value);
      // More than 4 bytes is rejected; with 4 bytes values from 0x80000000 up come back negative
      // after the int cast.
      if (value!=null && value.length<=4)
          return new Integer((int)decodeNumber(value.length,0,value,0));
      return null;
	}

	/*******************************************************************************************************************
	 * copy bytes array inside using offset on the source array. 
	 * @param to_len - maximum number of bytes to copy
	 * @param from_off - data offset in input array (means source_array_index = offset_on_dest_array + from_off)
	 * @param chars_from - source char-array with data
	 * @param chars_to - destination char-array, where data will get copied to
	 ******************************************************************************************************************/
	public static void copyChars(int to_len,int from_off,char chars_from[],char chars_to[])
	{          
		// Bounded only by destination length and to_len; the source must hold from_off plus that
		// many chars.
		for (int i=0;i<chars_to.length && i<to_len;i++)
		{
			chars_to[i]=chars_from[i+from_off];
		}
	}

	/*******************************************************************************************************************
	 * copy bytes array inside using offset on the source array. 
	 * @param to_len - maximum number of bytes to copy
	 * @param from_off - data offset in input array (means source_array_index = offset_on_dest_array + from_off)
	 * @param chars_from - source char-array with data
	 * @param chars_to - destination char-array, where data will get copied to
	 * @param from_len - length of valid source data, destination bytes beyond it are set to 0
	 ******************************************************************************************************************/
	public static void copyCharsPadded(int to_len
	                                ,int from_off
	                                ,char chars_from[]
	                                ,char chars_to[]
	                                ,int from_len)
	{          
		for (int i=0;i<chars_to.length && i<to_len;i++)
		{
		  // from_len is compared against the source index i+from_off, so bytes from from_len on in
		  // the source become 0.
		  if (i+from_off<from_len)
	         chars_to[i]=chars_from[i+from_off];
	      else
	         chars_to[i]=0;
		}
	}

	/*******************************************************************************************************************
	 * create data string, depending on the data format passed.
	 * @param byte_count - number of bytes used on subsequent action
	 * @param offset - offset of this action in the frame
	 * @param chars - source char-array
	 * @param data_format - format of data (10 = string, 12 = decoded chars, otherwise hex value)
	 * @param encoding_format - not used
	 * @param scratch_store - session state storage (to get special char-set if needed)
	 * @param language_code - language used for decoding chars
	 * @return string-representation of resulting data
	 ******************************************************************************************************************/
	public static  String formatData(int byte_count,
	                                 int offset,
	                                 char[] chars, 
	                                 int data_format,
	                                 String encoding_format,
	                                 ScratchPad scratch_store,
	                                 String language_code)
	{
		String result="";
		
		if (data_format==10)
		{
			for(int i=0;i<byte_count;i++)
			{
				// Control characters below 32 become spaces so the string length stays byte_count.
				if (chars[i+offset]>31)
				  result=result+chars[i+offset];
				else
				  result=result+' ';
			}
		}
		else if (data_format==12)
		{
			for(int i=0;i<byte_count;i++)
			{
          		   if (scratch_store!=null)
          		   {
          		     CharsEncodingInit transcodingTables=(CharsEncodingInit)scratch_store.getState(62);
          		             			
                           if (transcodingTables!=null)
                              result=result+transcodingTables.encodeChar(chars[i+offset],language_code);
                           else
                              result=result+" ";
                        }
                        else
                            result=result+" ";          			
			}			
	
		}
		else
		{
			for(int i=0;i<byte_count;i++)
			{
				// Each byte becomes two upper-case hex digits, e.g. {0x1F,0x0A} gives "1F0A".
				result=result+String.format("%02X",(int)chars[i+offset]);
			}
		}
		return result;
	}

	/*******************************************************************************************************************
	 * read the length field of a length header. The header byte at offset holds the size of the id field
	 * (low nibble) and the size of the length field (high nibble).
	 * @param buff - buffer holding the header
	 * @param offset - offset of the header byte
	 * @return length value, 0 if the length field size is not 1-4
	 ******************************************************************************************************************/
	
	public static int readLengthValue(MessageBuffer buff, int offset)
	{
	            // The value sits after the header byte and the id field, e.g. header 0x21 reads a
	            // 2-byte value at offset+2.
	            int length_id  = (buff.chars[offset]&0x0F);
		    int length_btypes  = ((buff.chars[offset]>>4)&0x0F);
		    if (length_btypes>0 && length_btypes<5)
		       return (int)decodeNumber(length_btypes,offset+1+length_id,buff.chars,0);
		    return 0;
	}
	
        /************************************************************************************
	 * decode a numeric value from a char-array
	 * @param start - number of bytes to decode
	 * @param end - offset of the first byte
	 * @param input - source char-array
	 * @param order_msb_leb - format flags
	 * @return decoded value, 0 if no bytes are to be decoded
	 ************************************************************************************/
	public static double decodeNumber(int start
	                                ,int end
	                                ,char input[]
	                                ,int order_msb_leb)
	{
	       final int FMT_MSB                 =0x00000008;
	       final int FMT_ASCII               =0x00000200;
	       final int FMT_SIGNED              =0x00000002;	      
	       final int FMT_ASCII_BCD           =0x00004000;
	       final int FMT_MSB_FIRST_ASCII     =0x00020000;
	       final int FMT_MSB_FIRST_ASCII_BCD =0x00040000;
	       int i;
	       long value=0;
	
               // Zero bytes return 0 before any format branch.
               if (start==0)
		   return 0;  
		   
	       // The two ASCII string formats take priority over the BCD and ASCII digit formats,
	       // which are checked after them.
	       if ((order_msb_leb & FMT_MSB_FIRST_ASCII) > 0)
	       {
	           String value2="";
             	   for (i=0;i<start;i++)
	               if ((order_msb_leb & FMT_MSB)>0)
	 	            value2=value2+input[end+start-1-i];
	               else
	                    value2=value2+input[end+i];
	           return(FileUtils.parseAscii(value2));
	       }	   
	       else if ((order_msb_leb & FMT_MSB_FIRST_ASCII_BCD) > 0)
	       {
	           String value2="";
             	   for (i=0;i<start;i++)
	               if ((order_msb_leb & FMT_MSB)>0)
	 	            value2=value2+input[end+start-1-i];
	               else
	                    value2=value2+input[end+i];
	           return(FileUtils.parseAsciiBcd(value2));
	       }	   
	       else if ((order_msb_leb & FMT_ASCII_BCD) > 0)
	       {
			long BCDFactor=1;			
				for (i=0;i<start;i++)
				{				
					// Each byte holds two decimal digits; with FMT_MSB set the first byte is the
					// least significant pair, e.g. {0x34,0x12} gives 1234.
					if ((order_msb_leb & FMT_MSB)>0)
						value+=((input[end+i]>>4)*10+(input[end+i]&0x0F))*BCDFactor;
					else
						value+=((input[end+start-i-1]>>4)*10+(input[end+start-i-1]&0x0F))*BCDFactor;
					BCDFactor*=100;
				}
                                return value;
               }	   
	       else	if ((order_msb_leb & FMT_ASCII) > 0)
	       {
				long BCDFactor=1;			
				for (i=0;i<start;i++)
				{
					// Only the low nibble of each byte is used, so ASCII "42" gives 42.
					if ((order_msb_leb & FMT_MSB)>0)
						value+=(input[end+i]&0x0F)*BCDFactor;
					else
						value+=(input[end+start-i-1]&0x0F)*BCDFactor;
					BCDFactor*=10;
				}
                                return value;
               }
	       else
	       {
	              // Binary default is big-endian; FMT_MSB makes it little-endian, e.g. {0x12,0x34}
	              // gives 0x1234, or 0x3412 with FMT_MSB.
	              for (i=0;i<start;i++)
		      {
			if ((order_msb_leb & FMT_MSB)>0)		                
		             value+=((long)input[i+end])<<(8*i);
			else
			     value+=((long)input[i+end])<<(8*(start-i-1));
                      }
	       }		
	       // Sign extension applies only to 1, 2 and 4 bytes; 3-byte values stay unsigned.
	       if ((order_msb_leb & FMT_SIGNED) > 0)
	       {
	                     // The digit formats return earlier and never reach the sign step.
	                     if (start==1)
		               value=(byte)value;
	                     else
	                     if (start==2)
		               value=(short)value;
	                     else
	                     if (start==4)
		               value=(int)value;
	       }  
	       return value;
	}	   

	/*******************************************************************************************************************
	 * get the DTC name as a string, given an integer address
	 * @param addr - integer address read from a parameter data
	 * @return string -  the name of DTC
	 ******************************************************************************************************************/
	
	public static String addressToName(int addr)
	{
	   final int DTC_NAMES_COUNT=16;
	   final String DTC_NAMES[]={"P0","P1","P2","P3",
	               "C0","C1","C2","C3",
	              "B0","B1","B2","B3",
	              "U0","U1","U2","U3"};
	  // the address is formatted as 5 hex digits; if the first two digits are below 16 they are
	  // replaced by the matching DTC prefix, the last three digits are kept
	     
	  String dtcAddrStr = String.format("%05X",addr);
	  String dtcAddrNameSymbol = dtcAddrStr;
	  String dtcAddrNoCondition = dtcAddrStr.substring(0,2);
	  String dtcAddrNoOffset = dtcAddrStr.substring(2,5);
	  int condition = Integer.valueOf(dtcAddrNoCondition,16);
	       
        if(condition < DTC_NAMES_COUNT)
           dtcAddrNameSymbol = DTC_NAMES[condition]+dtcAddrNoOffset;
        return dtcAddrNameSymbol;
	}
	
	
	
	public static void setAddressName(FaultCode faultCode,int prepend_code)
	{
	   final int DTC_NAMES_COUNT=16;
	   final String DTC_NAMES[]={"P0","P1","P2","P3",
	               "C0","C1","C2","C3",
	              "B0","B1","B2","B3",
	              "U0","U1","U2","U3"};
		  // the address is formatted as 5 hex digits; if the first two digits are below 16 they are
		  // replaced by the matching DTC prefix, the last three digits are kept
		     
                  int value=faultCode.values[0];
                  // With prepend_code set, bits 8-23 form the address and the low byte is appended
                  // as a suffix, e.g. 0x012345 gives "P0123-45".
                  if (prepend_code>0) value=(faultCode.values[0]>>8)&0x0000FFFF;
	          String dtcAddrStr = String.format("%05X",value);
                  faultCode.texts[0]=dtcAddrStr;
		  String dtcAddrNoCondition = dtcAddrStr.substring(0,2);
		  String dtcAddrNoOffset = dtcAddrStr.substring(2,5);
		  int condition = Integer.valueOf(dtcAddrNoCondition,16);
	       
        	  if(condition < DTC_NAMES_COUNT)
           	    faultCode.texts[0] = DTC_NAMES[condition]+dtcAddrNoOffset;

                  if (prepend_code>0)
                  {
		         faultCode.texts[0] = faultCode.texts[0]+'-'
		                            +String.format("%02X",faultCode.values[0]&0x000000FF);
                  }
		
          	}
		
	/*******************************************************************************************************************
	 * get value of tag 13, if present
	 * @param tagValues - DBLibArrayM value
	 * @return return tag value or 0 if not present
	 ******************************************************************************************************************/	
	public static int getTag13Value(ArrayValue tagValues)
	{
		// Unlike findTagValue, a null collection throws here and in the tag helpers below.
		for(int i=0;i<tagValues.items.size();i++)
		{
			ValueSet valueSet = (ValueSet)tagValues.items.get(i);
			if(((ByteValue)valueSet.values.get(0)).value == 13)
				  return ((IntValue)valueSet.values.get(1)).value;
		}		           	
		return 0;
	}
	
	/*******************************************************************************************************************
	 * get value of tag 13, if present
	 * @param tagValues - DBLibArrayM value
	 * @return return tag value or -1 if not present
	 ******************************************************************************************************************/	
	public static int getTag13ValueOrMinusOne(ArrayValue tagValues)
	{
		for(int i=0;i<tagValues.items.size();i++)
		{
			ValueSet valueSet = (ValueSet)tagValues.items.get(i);
			if(((ByteValue)valueSet.values.get(0)).value == 13)
				  return ((IntValue)valueSet.values.get(1)).value;
		}		           	
		return -1;
	}
	
	/*******************************************************************************************************************
	 * get tag 1001 which has a value >0, if present
	 * @param tagValues - DBLibArrayM value
	 * @return return true if tag 1001 is present and its value is >0, otherwise return false
	 ******************************************************************************************************************/	
	public static boolean hasTag1001Positive(ArrayValue tagValues)
	{
		for(int i=0;i<tagValues.items.size();i++)
		{
			ValueSet valueSet = (ValueSet)tagValues.items.get(i);
			// Tags are read as ByteValue.value; whether 1000 or 1001 can match depends on that
			// field's type.
			if(((ByteValue)valueSet.values.get(0)).value == 1001 && ((IntValue)valueSet.values.get(1)).value > 0)
				return true;
		}		           	
		return false;
	}
	
	/*******************************************************************************************************************
	 * indicates whether the given tag is present in the collection
	 * @param tagValues - DBLibArrayM value
	 * @param tag - tag to be tested for
	 * @return 	return true if tag is present
	 ******************************************************************************************************************/	
	public static boolean hasTag(ArrayValue tagValues,short tag)
	{
		for(int i=0;i<tagValues.items.size();i++)
		{
			ValueSet valueSet = (ValueSet)tagValues.items.get(i);
			if(((ByteValue)valueSet.values.get(0)).value == tag)
				return true;
		}		           	
		return false;
	}
	
	/*******************************************************************************************************************
	 * get tag, if present, return 0 if tag not present
	 * @param tagValues - DBLibArrayM value
	 * @param tag - tag to be tested for
	 * @return return tag value or 0 if not present
	 ******************************************************************************************************************/	
	public static int getTagValue(ArrayValue tagValues,short tag)
	{
		for(int i=0;i<tagValues.items.size();i++)
		{
			ValueSet valueSet = (ValueSet)tagValues.items.get(i);
			if(((ByteValue)valueSet.values.get(0)).value == tag)
				return (((IntValue)valueSet.values.get(1)).value);
		}		           	
		return 0;
	}
	
	/*******************************************************************************************************************
	 * indicates whether paramset ECU or tag (1000) is disabled/not supported by ECU
	 * @param tagValues - DBLibArrayM value
	 * @return 	return false if tag 1000 is present with value 0, otherwise true
	 ******************************************************************************************************************/	
	public static boolean isNotDisabled(ArrayValue tagValues)
	{
		for(int i=0;i<tagValues.items.size();i++)
		{
			ValueSet valueSet = (ValueSet)tagValues.items.get(i);
			if(((ByteValue)valueSet.values.get(0)).value == 1000 && 
			   ((IntValue)valueSet.values.get(1)).value == 0)
				return false;
		}		           	
		return true;
	}
	
	/*******************************************************************************************************************
	 * get tag, if present, return passed default value if tag not present
	 * @param tagValues - DBLibArrayM value
	 * @param tag - tag to be tested for
	 * @return return tag value or default value if not present
	 ******************************************************************************************************************/	
	public static int getTagValueOrDefault(ArrayValue tagValues
	                                      ,int tag
	                                      ,int defaultValue)
	{
		for(int i=0;i<tagValues.items.size();i++)
		{
			ValueSet valueSet = (ValueSet)tagValues.items.get(i);
			if(((ByteValue)valueSet.values.get(0)).value == tag)
				return (((IntValue)valueSet.values.get(1)).value);
		}		           	
		return defaultValue;
	}
	
	/*******************************************************************************************************************
	 * append information about data with length specific header (length specific id-field + information by id)
	 * @param buff - destination buffer for processed value
	 * @param offset - header: low nibble = number of bytes for dataOffset, high nibble = number of bytes for dataLength
	 * @param dataOffset - value written with the number of bytes given by the low nibble of offset
	 * @param dataLength - value written with the number of bytes given by the high nibble of offset
	 * @param flags - if bit 0 is set, a 0 byte is written between both values
	 ******************************************************************************************************************/
	public static void writeLengthValue(MessageBuffer buff,
	                                int offset,
	                                int dataOffset,
	                                int dataLength,
	                                int flags) 
	{
   		final int N_LSBFIRST = 0x1; // bit ID 0
   		final int N_LENGTH_NUMBER_MASK = 0xF; // bits ID 3-0
  	
	        // Low nibble sizes dataOffset and high nibble sizes dataLength, each big-endian; a low
	        // nibble above 4 writes nothing.
	        int length_id= offset&N_LENGTH_NUMBER_MASK;
	        if (length_id > 4)
	             return;                //  length information field (and optionally data) exceeding the max size of value field
  	       	   
		if (length_id > 0)
		{
			for(int i = 0; i < length_id; i++) 
				buff.chars[buff.length++]=(char)((dataOffset>>(8*(length_id-i-1)))&0xFF);
		}
               // The zero byte goes between the two fields, after dataOffset.
               if ((flags&N_LSBFIRST)!=0) 
                  buff.chars[buff.length++]=0;                   // [LSB] 

                length_id=(offset>>4)&N_LENGTH_NUMBER_MASK;
				
		if (length_id > 0)
		{
			for(int i = 0; i < length_id; i++) 
				buff.chars[buff.length++]=(char)((dataLength>>(8*(length_id-i-1)))&0xFF);
		}
    	}
    	
    	// reads the value following the header byte at offset; the low nibble of the header gives its size
    	public static int readLengthValueAt(MessageBuffer buff,int offset) 
    	{
	           // Reads directly after the header byte, ignoring the high nibble unlike
	           // readLengthValue.
	           int length_id = buff.chars[offset]&0x0F;
  	       	   
		   if (length_id > 0 && length_id < 5)
		         return (int)decodeNumber(length_id,offset+1,buff.chars,0);
		   return 0;
	}
	
	/*******************************************************************************************************************
	 * filter out frame-ids below 0x800 from a set of frame-ids
	 * @param frame_ids input array of frame ids 
	 * @return filtered array containing only frame-ids < 0x800 (null if no frame ids < 0x800 in input)
	 ******************************************************************************************************************/
	public static int [] filterBelow2048(int frame_ids[]) 
	{
		int counter = 0;
		int i = 0;
		// Two passes: count first so the result has exact size; none matching returns null, not an
		// empty array.
		for(i =0; i < frame_ids.length;i++) 
			if(frame_ids[i] < 0x800) counter++;
		if(counter == 0) return null;			
		int frame_ids_below_2048[] = new int[counter];
		int j=0;
		for(i =0; i < frame_ids.length;i++) 
			if(frame_ids[i] < 0x800) frame_ids_below_2048[j++]=frame_ids[i];
		return frame_ids_below_2048;
	}
	/*******************************************************************************************************************
	 * filter out frame-ids above 0x800 from a set of frame-ids
	 * @param rx_frame_ids input array of frame ids 
	 * @return filtered array containing only frame-ids > 0x800 (null if no frame ids > 0x800 in input)
	 ******************************************************************************************************************/
	public static int [] filterAbove2048(int rx_frame_ids[]) 
	{
		int counter = 0;
		int i = 0;
		// 0x800 itself is in neither filterBelow2048 nor this result.
		for(i = 0; i < rx_frame_ids.length; i++) 
			if(rx_frame_ids[i] > 0x800) counter++;
		if(counter==0) return null;

		int rx_frame_ids_above_2048[] = new int[counter];
		int j = 0;
		for(i = 0; i < rx_frame_ids.length;i++) 
			if(rx_frame_ids[i] > 0x800) rx_frame_ids_above_2048[j++]=rx_frame_ids[i];
		return rx_frame_ids_above_2048;
	}

	/*******************************************************************************************************************
	 * create Frame objects given a list of frame-bits.
	 * @param frames array holding frame-bits
	 * @param result_frames method will append created Frames to this list
	 ******************************************************************************************************************/
	public static void addFrameFromBits(int frames[],ArrayList<Message> result_frames)
	{
		// Replaces the list content with one Message covering every id by its shared bits.
		result_frames.clear();
		int filter[]=new int[1];
		int value[]=new int[1];
		FrameUtils.computeCommonBits(frames,filter,value);		                          
		result_frames.add(new Message(value[0],filter[0],0,frames.clone(),true));
	}
	/*******************************************************************************************************************
	 * compute filter and filter into frame bits
	 * @param IDs array of frame-ids
	 * @param filterId (out parameter) resulting filter bits will be written here
	 * @param valueId (out parameter) resulting value bits will be written here 
	 ******************************************************************************************************************/
	public static  void computeCommonBits(int[] IDs,int filterId[],int valueId[]) 
	{
		// A filter bit stays 1 only where all ids agree, and the value keeps those bits, e.g.
		// 0x7E8 and 0x7E9 give filter 0xFFFFFFFE and value 0x7E8. An empty array throws.
		filterId[0] = 0xFFFFFFFF;
		valueId[0] = IDs[0];
		int mask = 0;
		for(int i = 1;i < IDs.length;i++) 
		{
			for(int a=0;a<32;a++) 
			{
				mask = 1 << a;
				if((valueId[0] & mask)!=(IDs[i] & mask) ) 
				{
					valueId[0] = (valueId[0] & ~mask);
					filterId[0] = (filterId[0] & ~mask);
				}
			}
		}
	}
	
	public static void parseRecords(MessageBuffer buff, 
	                                ChannelTable channels_data,
	                                int offset)
	{
	        // Skips a two-byte header before the first channel record.
	        offset+=2;
		while(offset<buff.length)
		{
			Integer channel = new Integer(buff.chars[offset++]);

			RecordEntry rec_data=channels_data.channels.get(channel);
			if (rec_data==null)
			{
			   rec_data=new RecordEntry(channel);
			   channels_data.channels.put(channel,rec_data);
			}
			
			// Stops once the channel entry exists but before its sample count is read, so
			// truncated input leaves that entry's earlier arrays unchanged.
			if(offset>=buff.length) 
				return;//RECORD BUFFER TOO SHORT
       
			rec_data.sampleCount = buff.chars[offset++];
			// A zero count ends parsing of every following record, not just this one.
			if(rec_data.sampleCount == 0) 
			{ 
				return;//EMPTY RECORD
			}
	              
			int q;			
			rec_data.samples = new int[ rec_data.sampleCount];
			rec_data.emptyCounts = new int[ rec_data.sampleCount];				
			rec_data.filledSamples=new int[rec_data.sampleCount];

			// Arrays are already replaced when this check fails, so a truncated record leaves
			// zeroed arrays.
			if (offset+rec_data.sampleCount>buff.length) 
				return; //RECORD DATA BUFFER TOO SHORT
			rec_data.emptyCount=0;
			int j=0; 
		        for(int r=q=0; q <rec_data.sampleCount;q++) 
				{
				   rec_data.samples[q]= buff.chars[offset++];
                                   // emptyCounts[q] is the number of zero samples up to and
                                   // including q.
                                   rec_data.emptyCounts[q]=r;
				   if(rec_data.samples[q]==0) 
				   {
					rec_data.emptyCount++;
					r++;
                                        rec_data.emptyCounts[q]=r;
				   }
				   else    // filter empty samples
				   {
				        rec_data.filledSamples[j++]=(char)rec_data.samples[q];				   
				   }
                }
                rec_data.filledCount=rec_data.sampleCount-rec_data.emptyCount;
		}
	}
	
	/*******************************************************************************************************************
	 * create a string presentation in hex-format of int-values in input array
	 * @param ints array holding int-ids
	 * @param count number of values of ints to process
	 * @return String representation of inputs using hex-digits, each followed by a space (like "1F FF 1E ")
	 ******************************************************************************************************************/
	public static String joinHex(int []ints,int count)
	{
		String result="";
		for (int i=0;i<count;i++)
			result=result+String.format("%02X ",ints[i]);
		return result;
	}
	
	/*******************************************************************************************************************
	 * calculate checksum given a provided frame-array (Result is 8 bit long, two's complement of the byte sum)
	 * @param frame - array with frame-bytes
	 * @param count number of bytes in frame
	 * @return checksum resulting from bytes in frame
	 ******************************************************************************************************************/
	public static char checksum(char[] frame,int count) 
	{
		final int ff_filter =0x000000FF;
		final int one_complement = 0x000000FF;
		// The 16-bit char sum wraps silently, which leaves the low byte right; e.g. bytes
		// 0x01,0x02 give 0xFD.
		char csum = 0;
		for (int i=0;i<count;i++)
			csum+=frame[i]&0xFF;
		csum=(char)(((csum&ff_filter) ^ one_complement)+1);
		return (char)(csum& 0x000000FF);
	}

	
	public static int processResponses(EcuSession ecu,
	                                ScratchPad general_store,
	                                ScratchPad unique_store,
	                               String mode_string,
	                                ApplicationConfig app_info,
	                                SystemStringsInitializer sys_strs,
                                        CodeBuffer responses)
	{
	     DriveCycleInfo drive_cycle=(DriveCycleInfo)general_store.getState(2);
	     
	     int fault_count=0;
	     
	     // No responses while faultState is 6 reset the ECU to state 3 with no active faults.
	     if (responses.values.size()==0)
	     {
		          if(ecu.codeState  == 6)
                          {
			      ecu.faultCount = 0;
		              ecu.codeState  = 3;
		              if (ecu.faultMonitor!= null)
		                  ecu.faultMonitor.faultCount =  0;
                          }
                          return fault_count;
	     }
	     
	     // create a drive cycle object if none is stored
	     if (drive_cycle==null)    
	     	 drive_cycle=new DriveCycleInfo(general_store,unique_store);
	     
	     FaultCodeStatusLookup state_texts=(FaultCodeStatusLookup)general_store.getState(3);
	     
	     // Resources are loaded and pending responses flushed before the loop so each fault below
	     // is built from current ECU data.
	     ecu.loadResources(ecu.mode,unique_store);
	     
	     ecu.flushResponses();
	     
             int protocol_nibble=ecu.parent.transport.getProtocolNibble();
             int protocol_subnibble=ecu.parent.transport.protocolSubnibble;
	         
	     // calculate other values
	     for(int i=0;i<responses.values.size();i++ )
	     {			
  	        FaultCode fault_code=(FaultCode)responses.values.get(i);

                fault_code.texts[1]=ecu.ecuName;
                fault_code.values[3]=ecu.idValue;

                fault_code.texts[15]=ecu.ecuVersion;
                fault_code.values[15]=ecu.versionValue;
                fault_code.values[13]=ecu.parent.transport.protocolId;

                fault_code.calibration=ecu.entry;
                fault_code.decoder=ecu.table;

                fault_code.loadFromStore(unique_store);	         		         				
                fault_code.setModeList(mode_string);
                fault_code.texts[9]=ecu.label;
                fault_code.values[7]=ecu.labelCode;
                
                fault_code.texts[10]=ecu.modeName;
                fault_code.values[8]=ecu.modeCode;

                fault_code.texts[11]=ecu.keyBase;
                fault_code.values[10]=ecu.keyCode;

                fault_code.texts[12]=ecu.extraName;

                if (state_texts!=null)
                    state_texts.appendMatchingNames(fault_code);
			        	                	
                // Option 31 overwrites texts[0] with the DTC name before the fault is saved.
                if(app_info.isConfigEnabled(31))
                    setAddressName(fault_code,protocol_subnibble);

                // The code's name and texts from the catalog's code list (texts[9], else texts[10]).
                ((Catalog)unique_store.getState(1)).indexOf(fault_code);

                drive_cycle.saveFault(fault_code);
                fault_code.fillDefaultTexts(protocol_nibble
                                            ,protocol_subnibble
                                            ,sys_strs);			
	     }			
						
    	     // The whole group for this ECU name is replaced, so faults absent from this response
    	     // drop out.
    	     fault_count=drive_cycle.replaceGroup(ecu.ecuName,responses.values);
				
	     if(ecu.codeState ==6)
	     {
	        // In state 6 the next state depends on active, non-memory faults: 4 if any, else 3.
	        ecu.faultCount = drive_cycle.countNonMemoryFaults(ecu.ecuName);
	        if (ecu.faultMonitor!= null)
		      ecu.faultMonitor.faultCount =  ecu.faultCount;

	        if(ecu.faultCount == 0) ecu.codeState = 3;
	        else ecu.codeState = 4;
	     }

	     return fault_count;
	}
}
