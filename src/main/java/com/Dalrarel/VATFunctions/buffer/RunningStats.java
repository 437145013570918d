/*
 * Keeps the count, running mean, extremes with their times, and the first-to-last time span over
 * values added one at a time, without storing the values.
 */
package com.Dalrarel.VATFunctions.buffer;

class RunningStats 
{
   public long count = 0;
   public double average;
   public double minimum;
   public double maximum;
   public long minTime;
   public long maxTime;
   public long firstTime;
   public long lastTime;
   public long span;

   public RunningStats()
   {

   }

   public void reset()
   {
      count = 0;
   }

   public void start(double value, long time)
   {
      average = value;
      maximum = value;
      minimum = value;
      maxTime = time;
      minTime = time;
      firstTime = time;
      lastTime = time;
      span = 0;
   }

   /**
    * The first add after construction or reset calls start, since reset only zeroes count. After
    * that the mean is updated in place; for example, mean 4 over 2 values plus 7 gives (4*2+7)/3 =
    * 5.
    */
   public void add(double value, long time)
   {
      ++count;
      if(count == 1)
         start(value,time);
      else
      {
         average = (average * (count - 1) + value) / count;
         if (value > maximum)
         {
            maximum = value;
            maxTime = time;
         }
         if (value < minimum)
         {
            minimum = value;
            minTime = time;
         }
         lastTime = time;
         span = lastTime - firstTime;
      }
   }
}
