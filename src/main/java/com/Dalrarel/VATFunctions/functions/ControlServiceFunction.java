/*
 * Starts, stops or restarts a Windows service named by the script, using sc commands run through
 * cmd.exe. The service's running state comes from a query piped into find /C. That prints how many
 * output lines contain RUNNING, and the count is parsed as an integer. Start and stop do nothing
 * when the service is already in the requested state. Restart issues a stop, polls the state once
 * a second, and then issues a start. Returns 2 when the query cannot be run or read, 1 when an sc
 * start or stop cannot be launched, and 0 otherwise.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ControlServiceFunction extends BaseFunction implements EcuTask {
   private static final int OP_START = 0;
   private static final int OP_STOP = 1;
   private static final int STATE_NONE = 0;
   private static final int STATE_ONE = 1;
   private static final int STATE_TWO = 2;
   private static final int ACTION_START = 0;
   private static final int ACTION_RESTART = 1;
   private static final int ACTION_STOP = 2;

   public ControlServiceFunction() {
   }

   public ControlServiceFunction(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      super(step, line, element, localPad, pads);
   }

   @Override
   public int execute(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      // Argument layout: entry 0 is the action (0 start, 1 restart, 2 stop) and entry 1 is the
      // service name.
      int action = ((IntValue)((ValueSet)element).values.get(0)).value;
      String serviceName = ((StringValue)((ValueSet)element).values.get(1)).value;
      // prints 1 when the service is running, 0 otherwise
      String[] queryCommand = new String[]{"cmd.exe", "/c", "sc", "query", serviceName, "|", "find", "/C", "\"RUNNING\""};
      Process process = null;

      try {
         process = Runtime.getRuntime().exec(queryCommand);
      } catch (IOException ex) {
         ex.printStackTrace();
         return 2;
      }

      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

      int runningCount;
      try {
         // Reads only the first line of the query's output. Nothing ends or waits for the query
         // process.
         runningCount = Integer.parseInt(reader.readLine());
      } catch (IOException ex) {
         ex.printStackTrace();
         return 2;
      }

      String[] command;
      int attempt;
      if (action == ACTION_START) {
         // Start is skipped only when the count is exactly 1.
         if (runningCount == 1) {
            return 0;
         }

         command = new String[]{"cmd.exe", "/c", "sc", "start", serviceName};

         try {
            // The sc process is launched but neither awaited nor its exit code read. A 0 result
            // therefore means the command was started, not that the service changed state.
            process = Runtime.getRuntime().exec(command);
         } catch (IOException ex) {
            ex.printStackTrace();
            return 1;
         }
      } else {
         if (action == ACTION_STOP) {
            if (runningCount == 0) {
               return 0;
            }

            command = new String[]{"cmd.exe", "/c", "sc", "stop", serviceName};

            try {
               process = Runtime.getRuntime().exec(command);
            } catch (IOException ex) {
               ex.printStackTrace();
               return 1;
            }
         } else if (action == ACTION_RESTART) {
            // Restart ignores the count read above and always sends stop first.
            command = new String[]{"cmd.exe", "/c", "sc", "stop", serviceName};

            try {
               process = Runtime.getRuntime().exec(command);
            } catch (IOException ex) {
               ex.printStackTrace();
               return 1;
            }

            attempt = 0;

            // wait up to three seconds for the service to stop, then start it again
            while(true) {
               // Example: a service that stops 1.5 seconds after the stop request reads as 1 on
               // the first poll (attempt becomes 1) and 0 on the second, so start is sent at about
               // two seconds. If it still runs after the third poll, attempt reaches 3 and start
               // is sent anyway.
               if (attempt < 3) {
                  try {
                     Thread.sleep(1000L);
                  } catch (InterruptedException ex) {
                     ex.printStackTrace();
                  }

                  try {
                     process = Runtime.getRuntime().exec(queryCommand);
                  } catch (IOException ex) {
                     ex.printStackTrace();
                     return 2;
                  }

                  reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                  try {
                     runningCount = Integer.parseInt(reader.readLine());
                  } catch (IOException ex) {
                     ex.printStackTrace();
                     return 2;
                  }

                  // A nonzero count means the service is still running, so the loop polls again. A
                  // zero count falls through to the start command.
                  if (runningCount != 0) {
                     ++attempt;
                     continue;
                  }
               }

               command = new String[]{"cmd.exe", "/c", "sc", "start", serviceName};

               try {
                  process = Runtime.getRuntime().exec(command);
               } catch (IOException ex) {
                  ex.printStackTrace();
                  return 1;
               }
               break;
            }
         }
      }

      // Action values other than 0, 1 and 2 reach here without running any command.
      return 0;
   }

   @Override
   public EcuTask create(int step, int line, EcuDataHandler element, ScratchPad localPad, ArrayList<Object> pads) {
      return new ControlServiceFunction(step, line, element, localPad, pads);
   }

   @Override
   public String getDescription() {
      return "ControlService";
   }
}
