/*
 * Holds one value for each of the 25 calculation types, with a parallel flag array in which 1
 * marks a slot written by store and 0 an empty one.
 */
package com.Dalrarel.VATFunctions.buffer;

public class ResultStore implements BufferConstants
{
      public double[] values = new double[25];
      public int[] set = new int[25];

      public ResultStore()
      {
         for(int i = 0; i < 25; ++i)
            set[i] = 0;
      }

      public int store(int index, double value)
      {
         values[index] = value;
         set[index] = 1;
         return 0;
      }
}
