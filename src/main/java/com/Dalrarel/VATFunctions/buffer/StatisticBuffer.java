/*
 * Named buffer of values computed from the recent history of PIDs, plus the statistics drawn from
 * them. configure stores the mode bits, resolves the PIDs, evaluates the parameters and sets the
 * value expression. Each process call walks the rows read from the PID history cursor and
 * evaluates and scales each accepted row. It then appends the value to samples, with optional
 * moving average and trimming, or folds it into RunningStats under mode bit 0x10. computeResults
 * and computeStatistic write into results, which process drops whenever a sample is appended.
 */
package com.Dalrarel.VATFunctions.buffer;

import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.VCI.LogWriter;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.ListIterator;

import javax.swing.tree.DefaultMutableTreeNode;

public class StatisticBuffer extends ModuleDataBase implements BufferConstants, BufferErrors, EcuDataHandler
{
   public String name;
   /**
    * Computed values in arrival order. When averages is used it holds one entry per sample at the
    * same position, and trimming removes from both lists together.
    */
   private LinkedList<Sample> samples = new LinkedList<Sample>();
   private LinkedList<Sample> averages = null;
   private ArrayList<ConversionItem>pids = new ArrayList<ConversionItem>();
   /**
    * Cursor over the history of the resolved PIDs, built by loadPids only when at least one PID
    * resolves.
    */
   private HistoryCursor pidGroup = null;
   /**
    * Built on first use by initEvaluator from sourceName.
    */
   private EvalContext scaleEvaluator = null;
   public String sourceName = null;
   public RunningStats stats = new RunningStats();
   /**
    * Starts true, so the first process call clears everything before reading.
    */
   public boolean needsReset = true;
   /**
    * Null until CalculateBufferInstruction creates it, and reset to null each time process appends
    * a sample.
    */
   public ResultStore results = null;
   // flags[3] holds the mode bits, flags[0] and flags[1] the evaluated window and averaging parameters
   private int[] flags = new int[4];

   public StatisticBuffer(String name, int line, int column, EcuDataHandler parent,
		      ScratchPad scratchPad, ArrayList<Object> args)
   {
      super(line,column,parent,scratchPad,args,1);
      this.name =name;
      for(int i = 0; i<4; ++i)
         flags[i] = 0;
   }

   /**
    * With mode bit 8 set, the scaling expression is evaluated with the value as variable 0, and
    * the result is returned as a factor that process multiplies the value by. Without the bit the
    * factor is 1.0, leaving the value unchanged.
    */
   private double scaleValue(double value)
   {
      if(hasFlag(2))
      {
         initEvaluator();
         scaleEvaluator.setVariable(0, value);
         return scaleEvaluator.evaluate();
      }
      else
         return 1.0D;
   }

   public int process(ConditionalUpdateInstruction condition)
   {
      double value=0.0;
      if(errorCode != 0)
         return errorCode;
      int i = 0;
      int j;
      long timestamp = 0L;
      // A pending reset empties the samples, averages and running statistics and resets the
      // history cursor before any new rows are read.
      if(needsReset)
      {
         needsReset = false;
         if(pidGroup != null)
            pidGroup.resetCursor();
         samples.clear();
         if(averages != null)
            averages.clear();
         stats.reset();
      }

      // In untrimmed list mode, checkWindow returns 475 once the stored samples span more than the
      // window, and nothing is added.
      if((j = checkWindow()) != 0)
         return j;
      Sample[][] history = pidGroup.readAll();
      if(pidGroup.count == 0)
         return 0;
      // Rows are taken from index count-1 down to 0. Each row binds PID j's value to variable j,
      // and the row's timestamp is that of the last PID.
      for(i = pidGroup.count - 1; i>=0; --i)
      {
         for(j = 0; j < pids.size() ; ++j)
         {
            timestamp = history[j][i].timestamp;
            pidGroup.setSample(j, history[j][i]);
            evaluator.setVariable(j, history[j][i].value);
         }

         // With no condition every row is accepted; otherwise a row the condition rejects adds
         // nothing.
         if(condition == null || condition.evaluateCondition(timestamp))
         {
            value = evaluator.evaluate();
            if((errorCode = evaluator.errorCode) != 0)
               return errorCode;
            if(evaluator != null && evaluator.errorCode != 0)
            {
               errorCode = 471;
               return 471;
            }
            value *= scaleValue(value);
            // When the log channel is open each computed value is written to it; setting 11 above
            // zero also writes the current elapsed time and its delta from the sample time.
            if(channel != null && channel.isOpen())
               if(globalSettings.getConfigValue(11) > 0)
               {
                  long now = identity.getElapsedMillis();
                  channel.writeLine(new StringBuilder().append("Put ").append(value).append(" at ").append(timestamp).append(" TimeNow ").append(now).append(" TDelta ").append(now - timestamp).toString());
               }
               else
                  channel.writeLine(new StringBuilder().append("Put ").append(value).append(" at ").append(timestamp).toString());
            // Without mode bit 0x10 the value is kept as a sample; with it only the running
            // statistics are updated and no sample is stored.
            if((flags[3] & 0x10) == 0)
            {
               samples.add(new Sample(timestamp,value));
               // Any cached results no longer match the samples, so they are dropped and
               // recomputed by the next calculation.
               if(results != null)
                  results = null;
               if((flags[3] & 4) > 0)
               {
                  double average = 0.0D;
                  int counted = 0;
                  // The moving average covers the last flags[1] samples, including the new one.
                  // For example, 5 samples with flags[1] = 3 give start 2 and average indices 2 to
                  // 4. With fewer samples than flags[1], start is clamped to 0.
                  int start = samples.size() - 1 - flags[1] + 1;
                  if(start < 0)
                     start = 0;
                  for(int k = start; k < samples.size() ; ++k)
                  {
                     average += samples.get(k).value;
                     ++counted;
                  }

                  if(counted > 0)
                     average /= counted;
                  if(averages == null)
                     averages = new LinkedList<Sample>();
                  averages.add(new Sample(timestamp,average));
                  if(channel != null && channel.isOpen())
                     if(globalSettings.getConfigValue(11) > 0)
                     {
                        long now = identity.getElapsedMillis();
                        channel.writeLine(new StringBuilder().append("Put Average ").append(average).append(" at ").append(timestamp).append(" TimeNow ").append(now).append(" TDelta ").append(now - timestamp).toString());
                     }
                     else
                        channel.writeLine(new StringBuilder().append("Put Average ").append(average).append(" at ").append(timestamp).toString());
               }
               // Trimming runs after the average is appended, so both lists lose the same leading
               // entries.
               trimSamples();
            } 
            else
               stats.add(value, timestamp);
         } 
      } 
      return 0;
   }

   // number of leading samples older than maxAge relative to the newest one
   private int countExpired(int maxAge)
   {
      // Counting stops at the first sample within maxAge of the newest; for example, times 0, 100,
      // 200, 300 with maxAge 150 give 2.
      if(samples.size() == 0)
         return 0;
      long latest = samples.getLast().timestamp;
      int count = 0;

      for(int i = 0; i < samples.size() && latest - samples.get(i).timestamp > maxAge; ++i)
         ++count;

      return count;
   }

   /**
    * Without mode bit 1, samples are never trimmed. With bit 2 the list is cut to its newest
    * flags[0] entries; for example, 5 samples with flags[0] = 3 remove 2. Without bit 2, flags[0]
    * is a time window and one sample older than it is kept, so times 0, 100, 200, 300 with window
    * 150 remove only the first. A zero or negative count removes nothing.
    */
   private void trimSamples()
   {
      int toRemove;
      if((flags[3] & 1) == 0)
         return;
      toRemove = samples.size() - flags[0];
      if((flags[3] & 2) == 0)
         toRemove = countExpired(flags[0]) - 1;
      for(int i = 0; i < toRemove ; ++i)
      {
         samples.removeFirst();
         if(averages != null)
            averages.removeFirst();
      }
   }

   /**
    * Created once and reused. Variable 0 receives the value being scaled, and the callback
    * forwards to this buffer's resolveDouble.
    */
   private void initEvaluator()
   {
      if(scaleEvaluator != null)
         return;
      scaleEvaluator = new EvalContext();
      scaleEvaluator.setVariableCount(1);
      scaleEvaluator.setExpression(sourceName);
      scaleEvaluator.setCallback(new BufferCallback(this));
   }

   /**
    * Resolves each name with the module at the same index, stopping with 501 at the first that is
    * not found; a null or empty name list fails with 469. The history cursor is created only on
    * success.
    */
   private int loadPids(String[] pidNames, String[] moduleNames)
   {
      for(int i =0; pidNames != null && i < pidNames.length ; ++i)
      {
         ConversionItem item = dataModule.findModule(pidNames[i], moduleNames[i]);
         if(item == null)
         {
            logger.logError(id, line, "CAN NOT FIND PID: " + pidNames[i]);
            errorCode = 501;
            return errorCode;
         }
         pids.add(item);
      }

      if(pids.size() == 0)
      {
         logger.logError(id, line, "NO PIDs defined");
         errorCode = 469;
         return errorCode;
      }
      pidGroup = new HistoryCursor(pids,0);
      return 0;
   }

   /**
    * Logging is active only when setting 28 is enabled. The writer is created once, with a file
    * name built from the buffer name and its identifying fields, and the stream is opened again on
    * every call.
    */
   private void openLog()
   {
      if(globalSettings.isConfigEnabled(28))
      {
         if(channel == null)
            channel = new LogWriter(new StringBuilder().append(pathNames.getDirectoryPath(6)).append("BUFFER_").append("_").append(name).append("_").append(id).append("_").append(line).append(".log").toString());
         channel.openStream(globalSettings.getConfigValue(50) > 0);
      }
   }

   /**
    * Evaluates a window or averaging expression only when the mode uses that parameter, truncating
    * the result to int into flags[index]. On an evaluator error the slot is set back to 0 and the
    * error is kept in errorCode.
    */
   private int loadParam(int index, String expression)
   {
      if(expression != null && hasFlag(index))
      {
         evaluator.setExpression(expression);
         flags[index] =(int) evaluator.evaluate();
         if(evaluator.errorCode != 0)
         {
            flags[index] = 0;
            return errorCode = evaluator.errorCode;
         }
      } 
      return 0;
   }

   /**
    * Maps a parameter index to the mode bit that enables it. Index 0, the window, applies whenever
    * bit 0x10 is clear; index 1, the averaging count, needs bit 4; index 2, the scaling
    * expression, needs bit 8.
    */
   private boolean hasFlag(int index)
   {
      if(index == 0)
         return(flags[3] & 0x10) == 0;
      if(index == 1)
         return(flags[3] & 4) > 0;
      if(index == 2)
         return(flags[3] & 8) > 0;
      return false;
   }

   /**
    * An enabled window or averaging count must be at least 1, and an enabled scaling expression
    * must be present. A failure logs the matching ERROR_MESSAGES entry and gives 469.
    */
   private int validateParam(int index)
   {
      if(hasFlag(index))
         if(index < 2 && flags[index] < 1)
         {
            logger.logError(id, line, new StringBuilder().append(ERROR_MESSAGES[index]).append(" for buffer: ").append(name).toString());
            errorCode = 469;
            return errorCode;
         } 
         else if(index == 2 && sourceName == null)
         {
            logger.logError(id, line, new StringBuilder().append(ERROR_MESSAGES[index]).append(" for buffer: ").append(name).toString());
            errorCode = 469;
            return errorCode;
         } 
      return 0;
   }

   public void configure(int mode, String expression, String[] pidNames, String[] moduleNames,
          String[] params)
   {
      // The mode is stored first because loadParam and validateParam read its bits through
      // hasFlag.
      flags[3] = mode;
      openLog();
      if(loadPids(pidNames, moduleNames) != 0)
         return;
      // Parameters are handled in the order 0, 1, 2, and each is validated right after it is set;
      // the first failure stops configuration with errorCode set.
      for(int i = 0; i <= 2 ;++i)
      {
         if(i < 2)
         {
            if(loadParam(i, params[i]) != 0)
               return;
         }
         else
            // sourceName takes params[2], the scaling expression checked below.
            sourceName = params[i];
         if(validateParam(i) != 0)
            return;
      }

      // The value expression gets one variable per PID, which process binds in PID order.
      evaluator.setVariableCount(pids.size());
      evaluator.setExpression(expression);
      if(HistoryCursor.hasStatName(expression))
         evaluator.cursor = pidGroup;
   }

   /**
    * Applies only in untrimmed list mode; with mode bit 1 or 0x10 it always returns 0. Otherwise
    * it gives 475 once the newest minus the oldest sample time exceeds flags[0], for example
    * samples at 0 and 120 with flags[0] = 100. Fewer than two samples always pass.
    */
   public int checkWindow()
   {
      long first;
      if((flags[3] & 1) > 0 || (flags[3] & 0x10) > 0)
         return 0;
      if(samples.size() < 2)
         return 0;
      first = samples.getFirst().timestamp;
      if(samples.getLast().timestamp - first > flags[0])
         return 475;
      return 0;
   }

   /**
    * Only marks the buffer for reset and reopens the log; the samples are cleared by the next
    * process call.
    */
   public void restart()
   {
      needsReset = true;
      openLog();
      stats.reset();
   }

   /**
    * Closes the log file and empties the lists at once, without touching needsReset or the running
    * statistics.
    */
   public void clearSamples()
   {
      if(channel != null)
         channel.closeFile();
      samples.clear();
      if(averages != null)
         averages.clear();
   }

   @Override
   public int getMode()
   {
      return 79;
   }

   @Override
   public String getName()
   {
      return "SPBuffer";
   }

   @Override
   public void addToTree(DefaultMutableTreeNode node, int line, int column)
   {
      node.add(new DefaultMutableTreeNode(new StringBuilder().append("Name: ").append(name).toString()));
   }

   /**
    * Walks the averages list when mode bit 4 is set, otherwise the samples, from newest to oldest.
    * It leaves results untouched in running-statistics mode or when the list is empty. Types 14
    * and 15 sum the durations of intervals whose later end is at or above, or at or below, the
    * limit. For example, samples (0, 5), (10, 7), (30, 2) with type 14 and limit 6 give 10.
    */
   public void computeStatistic(int type, double limit, double secondLimit)
   {
      double total;
      int counted;

      if((flags[3] & 0x10) > 0)
         return;
      LinkedList<Sample> list = (flags[3] & 4) > 0 ? averages : samples;
      int size = list.size();
      if(size == 0)
         return;
      Sample current = null;
      total = 0.0D;
      counted = 0;
      for(ListIterator<Sample> iterator = list.listIterator(size) ; iterator.hasPrevious();)
      {
          Sample later = current;
         current = iterator.previous();
         if(later != null)
            if(type == 14)
            {
               if(later.value >= limit)
                  total += later.timestamp - current.timestamp;
            } 
            else if(type == 15)
            {
               if(later.value <= limit)
                  total += later.timestamp - current.timestamp;
            } 
            else if(type == 23)
            {
               if(current.value <= limit && current.value >= secondLimit)
                  total += later.timestamp - current.timestamp;
            } else if(type == 24)
            {
               if(current.value >= limit && current.value <= secondLimit)
                  total += later.timestamp - current.timestamp;
            } 
         // Types 16, 18 and 23 test secondLimit <= value <= limit, while 17, 19 and 24 test limit
         // <= value <= secondLimit. Types 23 and 24 sum intervals whose earlier end lies in the
         // band, 16 and 17 average the values inside it, 18 and 19 count them, and 22 gives the
         // root mean square distance from limit.
         if(type == 16)
         {
            if(current.value <= limit && current.value >= secondLimit)
            {
               total += current.value;
               ++counted;
            }
         } 
         else if(type == 17)
         {
            if(current.value >= limit && current.value <= secondLimit)
            {
               total += current.value;
               ++counted;
            }
         } 
         else if(type == 18)
         {
            if(current.value <= limit && current.value >= secondLimit)
               ++total;
         } 
         else if(type == 19)
         {
            if(current.value >= limit && current.value <= secondLimit)
               ++total;
         } 
         else if(type == 22)
         {
            total += (current.value - limit) * (current.value - limit);
            ++counted;
         }
      }

      // Only types 16, 17 and 22 increment counted, so durations and counts are stored as raw
      // totals; if no value falls in the band for 16 or 17, the stored result is 0.
      if(counted > 0)
         total = type == 22 ? Math.sqrt(total / counted) : total /
               counted;
      results.store(type, total);
   }

   /**
    * Fills slots 0 to 5, 12 and 13 together: mean, time span, maximum, minimum, the times of the
    * maximum and minimum, count, and range. A set slot 0 means these are still current, since
    * process drops results whenever it appends a sample.
    */
   public void computeResults()
   {
      if(results.set[0] > 0)
         return;
      // In running-statistics mode the values come straight from RunningStats, so they cover every
      // accepted value since the last reset.
      if((flags[3] & 0x10) > 0)
      {
         results.store(0, stats.average);
         results.store(1, stats.span);
         results.store(2, stats.maximum);
         results.store(3, stats.minimum);
         results.store(4,(double) stats.maxTime);
         results.store(5,(double) stats.minTime);
         results.store(12,(double) stats.count);
         results.store(13, stats.maximum - stats.minimum);
         return;
      }else
      {
    	  Sample sample;
    	 
          LinkedList<Sample> list = (flags[3] & 4) > 0 ? averages : samples;
          int size = list.size();
          // An empty list stores nothing, so CalculateBufferInstruction reports 472 for these
          // types.
          if(size == 0)
             return;
          sample = list.getFirst();
          double sum = 0.0D;
          double minimum = sample.value;
          double maximum = sample.value;
          long minTime = sample.timestamp;
          long maxTime = sample.timestamp;
          long firstTime = sample.timestamp;
          ListIterator<Sample> iterator = list.listIterator();
          while(iterator.hasNext())
          {
             sample = iterator.next();
             sum += sample.value;

             // Strict comparisons keep the earliest time among equal extremes.
             if(sample.value > maximum)
            {
               maximum = sample.value;
               maxTime = sample.timestamp;
            }
            if(sample.value < minimum)
            {
               minimum = sample.value;
               minTime = sample.timestamp;
            }
         }

         // After the loop, sample is the last entry, so slot 1 holds the newest time minus the
         // oldest.
         long lastTime = sample.timestamp;
         results.store(0, sum / size);
         results.store(1,(double)( lastTime - firstTime));
         results.store(2, maximum);
         results.store(3, minimum);
         results.store(4,(double) maxTime);
         results.store(5,(double) minTime);
         results.store(12,(double) size);
         results.store(13, maximum - minimum);
      }
   }
}
