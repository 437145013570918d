/*
 * Pairs an int position with a ParameterValue; the constructor copies both arguments into public
 * fields.
 */
package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.core.ParameterValue;

class IndexedValue
{
   public int index;
   public ParameterValue instruction;

   public IndexedValue( int inIndex, ParameterValue inInstruction )
   {
      this.index=inIndex;
      this.instruction=inInstruction;
   }
}
