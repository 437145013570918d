/*
 * Parses one mask definition. Field 1 of the ValueSet is the name, and field 2 is an array of
 * strings of space-separated hex numbers that become the char array mask. The numbers are counted
 * first so the array is sized exactly, then parsed into it in a second pass.
 */
package com.Dalrarel.VATFunctions.VCI.init;

import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

/***************************************************************************************************
* FUNCTION: MaskEntry
*
* DESCRIPTION: Entry in mask list.
*
***************************************************************************************************/
class MaskEntry
{
   private static final int FIRST_FIELD = 1;
   private static final int SECOND_FIELD = 2;

   public String name;
   public char[] mask;
   public boolean malformed;

   public MaskEntry(ValueSet p_mask)
   {
      name = ((StringValue) p_mask.values.get(FIRST_FIELD)).value;
      ArrayValue mask_values = (ArrayValue) p_mask.values.get(SECOND_FIELD);
      malformed = false;
      mask = null;

      // count the number of numbers
      int count = 0;
      for( int i = 0; i < mask_values.items.size(); i++ )
      {
         // Splitting on single spaces produces empty tokens for repeated or leading spaces; these
         // are skipped here and again in the second pass.
         String[] nums = ((StringValue) mask_values.items.get( i )).value.split( " " );
         for( int j = 0; j < nums.length; j++ )
         {
            if( nums[j].trim().length() > 0 )
            {
               count++;
            }
         }
      }

      // didn't find any
      if( count == 0 )
      {
         // With no numbers, mask stays null and malformed stays false.
         return;
      }

      // parse each hex number into the mask
      mask = new char[count];
      int index = 0;
      for( int i = 0; i < mask_values.items.size(); i++ )
      {
         String[] nums = ((StringValue) mask_values.items.get( i )).value.split( " " );
         for( int j = 0; j < nums.length; j++ )
         {
            String num = nums[j].trim();
            if( num.length() > 0 )
            {
               try
               {
                  // Example: the items "0F 1a" and " 3" give a count of 3 and the mask {0x0F,
                  // 0x1A, 0x03}. Values above 0xFFFF are truncated by the char cast.
                  mask[index++] = (char) Integer.valueOf(num, 16).intValue();
               }
               catch( NumberFormatException ex )
               {
                  // Parsing stops at the first bad token, leaving malformed true and mask only
                  // partly filled.
                  malformed = true; // error marker
                  return;
               }
            }
         }
      }
   }
}
