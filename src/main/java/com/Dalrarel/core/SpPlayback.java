/*
 * Loads a recorded binary trace file and replays it on a timeline measured in seconds. loadFile
 * reads the file through a BinaryFileWriter2 and then builds several structures: per-name event
 * times, fault records bucketed by tenth of a second, the conversion-item registry in stringTable
 * slot 1, and the named data-list frames. It then resets playback to position 0. Every navigation
 * method moves `position` and hands the distance moved to stepPosition, which replays or undoes
 * the crossed fault records against the DriveCycleInfo in stringTable slot 2 and switches the
 * active data list. The public boolean flags tell the views which parts to redraw, and the two CSV
 * exports write either the raw link traffic or the merged sample histories of the registry items.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter2;
import com.Dalrarel.Kernel.BinaryTrace.FaultDetailsRecord;
import com.Dalrarel.Kernel.BinaryTrace.FaultRecord;
import com.Dalrarel.Kernel.BinaryTrace.FrameRecord;
import com.Dalrarel.Kernel.BinaryTrace.LinkTrafficRecord;
import com.Dalrarel.Kernel.BinaryTrace.MachineRecord;
import com.Dalrarel.Kernel.BinaryTrace.MessageRecord;
import com.Dalrarel.Kernel.BinaryTrace.NamedRecord;
import com.Dalrarel.Kernel.BinaryTrace.TraceBlock;
import com.Dalrarel.Kernel.BinaryTrace.TraceConstants;
import com.Dalrarel.Kernel.BinaryTrace.TraceEvent;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.faults.FaultCodeDetails;
import com.Dalrarel.VATFunctions.faults.FaultCodeEntry;
import com.Dalrarel.VATFunctions.faults.FormattedValue;
import com.Dalrarel.VATFunctions.playback.BinaryTraceDecoder;
import com.Dalrarel.VCI.MessageBuffer;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.ui.playback.ItemListPanel;
import com.Dalrarel.ui.playback.PidGraphGroupPanel;
import com.Dalrarel.ui.playback.PidGraphPanel;
import com.Dalrarel.b.fileformat.Catalog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;

import javax.swing.JFileChooser;
import javax.swing.tree.DefaultMutableTreeNode;

public class SpPlayback extends BaseFunction implements TraceConstants, EcuDataHandler {

   ArrayList<ConversionItem> conversionItems;
   /**
    * Start of the recording in whole Unix seconds, parsed from the leading digits of the file name
    * by loadFileTimes.
    */
   public double epochSeconds;
   /**
    * Absolute end of the recording in Unix seconds: epochSeconds plus duration.
    */
   public double endTime;
   /**
    * Current playback time in seconds from the start of the recording. Navigation keeps it between
    * 0 and duration, and stepPosition rebuilds the previous position from it.
    */
   public double position;
   /**
    * Recording length in seconds, taken from the machine record with the latest start time. It
    * stays at its previous value when that block is missing or empty.
    */
   public double duration;
   /**
    * Holds the loaded file. Each blockAt(n) call returns one record block, or null for some
    * indexes, which callers check.
    */
   private BinaryFileWriter2 reader;
   /**
    * Event block at index 10. Its records feed eventsByTime and valuesByName, and addEvent appends
    * to it.
    */
   public TraceBlock events;
   public TraceBlock auxRecords;
   public TraceBlock dataRecords;
   public TraceBlock headerRecords;
   public TraceBlock extraRecords;
   boolean loaded = false;
   public String filePath;
   /**
    * One FaultCodeEntry per module name from the details block. applyRecords attaches the entry to
    * each fault whose texts[1] names that module.
    */
   private Hashtable<String, FaultCodeEntry> groupSets;
   /**
    * Maps each event name to the times of its events in seconds, in file order and followed by any
    * events added at run time.
    */
   public Hashtable<String, ArrayList<Double>> valuesByName;
   /**
    * Distinct event names in the order they were first seen.
    */
   public ArrayList<String> names;
   public ArrayList<TraceEvent> eventList;
   /**
    * Names whose events are selected. The seek*Event methods skip events whose names are not
    * listed here, and getSignalValues masks their times with -1.
    */
   public ArrayList<String> selectedNames;
   /**
    * Maps whole milliseconds to an event. When two events share the same millisecond, the later
    * one replaces the earlier.
    */
   private Hashtable<Integer, TraceEvent> eventsByTime;
   /**
    * Fault records keyed by timestamp/100, so each key covers one tenth of a second.
    */
   public Hashtable<Integer, ArrayList<FaultRecord>> recordsByGroup;
   /**
    * Frame start times in seconds, parallel to recordSignals, recordNames and recordIndexes with
    * one entry per frame record. All four are null when the file has no frames.
    */
   private double[] recordTimes;
   private ArrayList<ArrayList<String>> recordSignals;
   private String[] recordNames;
   private ArrayList<int[]> recordIndexes;
   /**
    * Registry indexes, signal names and list name of the frame chosen by selectRecordIndex.
    */
   public int[] currentIndexes;
   public ArrayList<String> currentSignals;
   public String currentName;
   /**
    * Names of enabled registry items that belong to the current frame, in registry order.
    */
   public ArrayList<String> visibleSignals;
   public PidGraphPanel playbackView;
   public PidGraphGroupPanel timeListener;
   private Hashtable<String, NamedRecord> recordsByName;
   public String statusText;
   /**
    * Mark positions as percentages of duration. A value of -1 means the mark is unset.
    */
   public double markStartPercent;
   public double markEndPercent;
   /**
    * Exact millisecond of the event the cursor sits on. The value -1 means there is no cursor, and
    * getCurrentEvent then searches backward from position.
    */
   private int cursorMs;
   /**
    * Decoder that computeCycleTime creates anew and feeds every link-traffic record.
    */
   private BinaryTraceDecoder stateTracker;
   /**
    * Start index read from the Catalog in scratchPad slot 1. loadFile passes it to the reader as
    * its version.
    */
   public int configValue;
   public boolean ready;
   public boolean eventsDirty;
   public boolean seekPending;
   public boolean redrawSignals;
   public boolean redrawValues;
   public boolean redrawRecords;
   public boolean playOnSeek;
   public boolean viewDirty;
   public boolean timeDirty;
   public boolean outOfSync;
   public boolean recording;
   public boolean needsRepaint;
   public boolean hasRecords;
   public boolean matchPending;
   public boolean hasNonMonitor;
   /**
    * Multiplies the 0.1 s step of stepBack and stepForward. cycleSpeed moves it through 1, 2, 4
    * and 8.
    */
   public int speedMultiplier;
   private static final int MAX_SPEED = 8;
   private static final double STEP_SECONDS = 0.1D;
   private static final int MIN_SPEED = 1;
   private static final int NO_INDEX = -1;
   /**
    * A frame with this name is applied again by selectRecordIndex even when it is already the
    * current list.
    */
   private static final String CUSTOM_LIST = "Custom Data List";
   /**
    * One of SORT_NONE, SORT_BY_NAME, SORT_BY_UNITS or SORT_BY_DATA, read by sortMessages.
    */
   public int sortMode;
   public int unusedMode;
   public static final int SORT_NONE = 0;
   public static final int SORT_BY_NAME = 1;
   public static final int SORT_BY_UNITS = 2;
   public static final int SORT_BY_DATA = 3;
   public int displayMode;
   public static final int VIEW_FIRST = 0;
   public static final int VIEW_SECOND = 1;
   /**
    * Scales the scroll step in stepByScroll. resetPlayback sets it back to 1.
    */
   public double zoomFactor;
   public double scrollOffset;
   public double zoomMax;
   public boolean positionChanged;
   public boolean pendingRedraw;
   /**
    * Gap in seconds between the first two samples of a qualifying item, set by computeCycleTime.
    */
   private double cycleSeconds;
   public boolean eventsLoaded;
   public boolean cacheValid;
   /**
    * Second '_'-separated field of the file name, set by loadFile.
    */
   String fileStamp;


   /**
    * Sets defaults for a new playback with no file loaded. Nothing that reads the reader may be
    * called before loadFile succeeds.
    */
   public SpPlayback(int functionId, int instanceId, ScratchPad scratchPad, ArrayList<Object> contextObjects) {
      super(functionId, instanceId, null, scratchPad, contextObjects);
      this.conversionItems = new ArrayList();
      this.recordsByGroup = new Hashtable();
      this.currentIndexes = null;
      this.currentSignals = null;
      this.currentName = null;
      this.visibleSignals = new ArrayList();
      this.playbackView = null;
      this.timeListener = null;
      this.recordsByName = new Hashtable();
      this.statusText = "";
      this.markStartPercent = -1.0D;
      this.markEndPercent = -1.0D;
      this.cursorMs = -1;
      this.configValue = 1;
      this.ready = false;
      this.eventsDirty = false;
      this.seekPending = false;
      this.redrawSignals = false;
      this.redrawValues = false;
      this.redrawRecords = false;
      this.playOnSeek = true;
      this.viewDirty = false;
      this.timeDirty = false;
      this.outOfSync = false;
      this.recording = false;
      this.needsRepaint = false;
      this.hasRecords = true;
      this.matchPending = false;
      this.hasNonMonitor = true;
      this.speedMultiplier = 1;
      this.sortMode = 0;
      this.unusedMode = 0;
      this.displayMode = 0;
      this.zoomFactor = 1.0D;
      this.scrollOffset = 0.0D;
      this.zoomMax = 100.0D;
      this.positionChanged = false;
      this.pendingRedraw = false;
      this.cycleSeconds = 0.0D;
      this.eventsLoaded = false;
      this.cacheValid = false;
      this.fileStamp = "";
      this.valuesByName = new Hashtable();
      this.names = new ArrayList();
      this.eventList = new ArrayList();
      this.selectedNames = new ArrayList();
      this.eventsByTime = new Hashtable();
      this.groupSets = new Hashtable();
      // The context objects are kept as dataList and later handed to the ModuleRegistry and
      // FaultCodeDetails built during loading.
      this.dataList = contextObjects;
      // Registers this playback in stringTable slot 10 so other code sharing the table can reach
      // it.
      this.stringTable.addState(this, 10);
   }

   /**
    * Writes each link-traffic record as a line of the form timestamp,direction,bus,bytes..., with
    * each byte as at least two lowercase hex digits. For example, timestamp 1500, direction 1, bus
    * 0 and message {7, 232} give "1500,TX,HSCAN,07,e8". The method returns 1 when the dialog is
    * cancelled, 2 when the file cannot be opened, and 0 otherwise. A failed write of a single line
    * is printed and that line is skipped.
    */
   public int exportCsv() {
      JFileChooser chooser = new JFileChooser();
      String defaultDir = chooser.getFileSystemView().getDefaultDirectory().getAbsolutePath();
      String initialPath = defaultDir + "\\ ";
      MessageFilter filter = new MessageFilter();
      chooser.setFileFilter(filter);
      File file = new File(initialPath);
      chooser.setSelectedFile(file);
      int result = chooser.showSaveDialog(null);
      // showSaveDialog returns 0 (APPROVE_OPTION) only when the user confirms. Cancel or error
      // ends the export with 1.
      if(result != 0) {
         return 1;
      } else {
         file = chooser.getSelectedFile();
         String path = file.getPath();
         // Appends ".csv" unless the name already ends with it. For example, "trace" becomes
         // "trace.csv", and "trace.csv" stays unchanged.
         if(path.toLowerCase().indexOf(".csv") == -1) {
            path = path + ".csv";
         } else if(path.toLowerCase().indexOf(".csv") != path.length() - 4) {
            path = path + ".csv";
         }

         FileWriter writer = null;

         try {
            writer = new FileWriter(path);
         } catch (IOException openError) {
            return 2;
         }

         // Uses the same block index that computeCycleTime decodes, and casts its records to
         // LinkTrafficRecord.
         TraceBlock trafficBlock = this.reader.blockAt(7);
         String[] directions = new String[]{"RX", "TX"};
         // direction and busId are used directly as indexes into these arrays. A value outside
         // them throws ArrayIndexOutOfBoundsException, which this method does not catch.
         String[] buses = new String[]{"HSCAN", "SINGLE_WIRE_CAN", "MSCAN", "CHASSIS", "MDI", "KW2000", "KW0808", "FMS", "KW9494", "NON_DIAG", "MS_NON_DIAG"};

         for(int i = 0; i < trafficBlock.records.size(); ++i) {
            LinkTrafficRecord record = (LinkTrafficRecord)trafficBlock.records.get(i);
            String line = Long.toString(record.timestamp) + "," + directions[record.direction] + "," + buses[record.busId];

            for(int j = 0; j < record.message.length; ++j) {
               String hex = Integer.toHexString(record.message[j]);
               // Pads single hex digits so that, for example, 7 prints as "07".
               if(hex.length() == 1) {
                  hex = "0" + hex;
               }

               line = line + "," + hex;
            }

            line = line + "\r\n";

            try {
               writer.write(line);
            } catch (IOException writeError) {
               writeError.printStackTrace();
            }
         }

         try {
            writer.close();
         } catch (IOException closeError) {
            closeError.printStackTrace();
         }

         return 0;
      }
   }

   /**
    * Merges the sample histories of all reportable registry items into rows keyed by whole
    * millisecond. Each output file has three header lines (names, read-text labels, module names)
    * followed by timestamped value rows. When the table exceeds 254 value columns or 65532 rows,
    * it is split over several files. The method returns 0 on success, 1 on cancel, 2 on any open
    * or write error, and 3 when no registry is loaded.
    */
   public int exportCsvSplit() {
      JFileChooser chooser = new JFileChooser();
      String defaultDir = chooser.getFileSystemView().getDefaultDirectory().getAbsolutePath();
      String initialPath = defaultDir + "\\ ";
      MessageFilter filter = new MessageFilter();
      chooser.setFileFilter(filter);
      File file = new File(initialPath);
      chooser.setSelectedFile(file);
      int result = chooser.showSaveDialog(null);
      if(result != 0) {
         return 1;
      } else {
         file = chooser.getSelectedFile();
         String path = file.getPath();
         if(path.toLowerCase().indexOf(".csv") == -1) {
            path = path + ".csv";
         } else if(path.toLowerCase().indexOf(".csv") != path.length() - 4) {
            path = path + ".csv";
         }

         FileWriter writer = null;
         // The registry is the one loadMessageTree stores in slot 1, so this export needs a loaded
         // file.
         ModuleRegistry modules = (ModuleRegistry)this.stringTable.getState(1);
         if(modules == null) {
            return 3;
         } else {
            ArrayList timestamps = new ArrayList();
            String timestampLabel = vatFunction.getString("sTagPlaybackCSVExportTimestampLabel");
            String unitsLabel = vatFunction.getString("sTagPlaybackCSVExportMSUnitsLabel");
            ArrayList itemNames = new ArrayList();
            ArrayList unitLabels = new ArrayList();
            ArrayList itemUnits = new ArrayList();
            Hashtable valuesByTime = new Hashtable();

            int i;
            for(i = 0; i < modules.moduleList.size(); ++i) {
               ConversionItem item = modules.moduleList.get(i);
               // Only items with nonzero flags or a pending read are exported. The row builder
               // below uses the same test, so value k in each row lines up with itemNames.get(k).
               if(item.flags != 0 || item.pending) {
                  itemNames.add(item.pidName);
                  String unitLabel = item.getReadText();
                  if(unitLabel == "") {
                     unitLabels.add("");
                  } else {
                     unitLabels.add(unitLabel);
                  }

                  itemUnits.add(item.moduleName);
                  // Reads the whole stored history with the same cursor mode that computeCycleTime
                  // uses.
                  HistoryCursor cursor = new HistoryCursor(item, 2);
                  Sample[] samples = cursor.readPrevious();
                  if(samples != null) {
                     for(int j = 0; j < samples.length; ++j) {
                        // Timestamps are truncated to whole milliseconds. Samples of different
                        // items at the same millisecond share one row, and a second sample of the
                        // same item at that millisecond overwrites the first.
                        int time = (int)samples[j].timestamp;
                        Hashtable values = (Hashtable)valuesByTime.get(new Integer(time));
                        if(values == null) {
                           values = new Hashtable();
                           timestamps.add(new Integer(time));
                           valuesByTime.put(new Integer(time), values);
                        }

                        String value = item.formatRead(samples[j].value);
                        values.put(item.pidName, value);
                     }
                  }
               }
            }

            // Sorting makes rows and file chunks run in time order.
            Collections.sort(timestamps);
            // the export is split into files of at most 254 value columns and 65532 data rows
            int columnsPerFile = 254;
            int rowsPerFile = 65532;
            // The number of chunks is the quotient plus one, truncated. For example, 300 items
            // gives 300/254+1 = 2.18, so 2 column chunks, and 100 items gives 1.39, so 1.
            double chunkCount = (double)itemNames.size() / (double)columnsPerFile + 1.0D;
            int columnChunks = (int)chunkCount;
            chunkCount = (double)timestamps.size() / (double)rowsPerFile + 1.0D;
            int rowChunks = (int)chunkCount;
            ArrayList rows = new ArrayList();

            // Builds the value strings for one row. An item with no sample at that millisecond
            // gets an empty cell so the columns stay aligned.
            for(int row = 0; row < timestamps.size(); ++row) {
               ArrayList rowValues = new ArrayList();
               Hashtable values = (Hashtable)valuesByTime.get(timestamps.get(row));
               if(values != null) {
                  for(int k = 0; k < modules.moduleList.size(); ++k) {
                     ConversionItem item = modules.moduleList.get(k);
                     if(item.flags != 0 || item.pending) {
                        String value = (String)values.get(item.pidName);
                        if(value == null) {
                           rowValues.add("");
                        } else {
                           rowValues.add(value);
                        }
                     }
                  }

                  rows.add(rowValues);
               }
            }

            // After the fix-up above the path always contains ".csv", so the base path is
            // everything before its last occurrence.
            int extensionIndex = path.toLowerCase().lastIndexOf(".csv");
            String basePath = path.substring(0, extensionIndex);

            for(int columnChunk = 0; columnChunk < columnChunks; ++columnChunk) {
               for(int rowChunk = 0; rowChunk < rowChunks; ++rowChunk) {
                  // Files are numbered column chunk first. For example, with 2 row chunks, column
                  // chunk 1 and row chunk 0 give index 2, written as base_2.csv, while index 0
                  // keeps the plain base.csv name.
                  int fileIndex = columnChunk * rowChunks + rowChunk;
                  path = basePath + (fileIndex > 0?"_" + Integer.toString(fileIndex) + ".csv":".csv");

                  try {
                     writer = new FileWriter(path);
                  } catch (IOException openError) {
                     return 2;
                  }

                  int column;
                  String line = timestampLabel;

                  // Each file takes up to 254 columns starting at columnChunk*254. For example,
                  // chunk 1 covers item columns 254 to 507.
                  for(column = columnChunk * columnsPerFile; column - columnsPerFile * columnChunk < columnsPerFile && column < itemNames.size(); ++column) {
                     line = line + "," + (String)itemNames.get(column);
                  }

                  line = line + "\r\n";

                  try {
                     writer.write(line);
                  } catch (IOException writeError) {
                     try {
                        writer.close();
                     } catch (IOException closeError) {
                        ;
                     }

                     return 2;
                  }

                  line = unitsLabel;

                  for(column = columnChunk * columnsPerFile; column - columnsPerFile * columnChunk < columnsPerFile && column < unitLabels.size(); ++column) {
                     line = line + "," + (String)unitLabels.get(column);
                  }

                  line = line + "\r\n";

                  try {
                     writer.write(line);
                  } catch (IOException writeError) {
                     writeError.printStackTrace();

                     try {
                        writer.close();
                     } catch (IOException closeError) {
                        ;
                     }

                     return 2;
                  }

                  // The third header line starts with a blank timestamp cell, so the module names
                  // sit under their item columns.
                  line = " ";

                  for(column = columnChunk * columnsPerFile; column - columnsPerFile * columnChunk < columnsPerFile && column < itemUnits.size(); ++column) {
                     line = line + "," + (String)itemUnits.get(column);
                  }

                  line = line + "\r\n";

                  try {
                     writer.write(line);
                  } catch (IOException writeError) {
                     writeError.printStackTrace();

                     try {
                        writer.close();
                     } catch (IOException closeError) {
                        ;
                     }

                     return 2;
                  }

                  // Each file takes up to 65532 rows starting at rowChunk*65532. The rows and
                  // timestamps lists have equal length because every timestamp has a values table.
                  for(int row = rowsPerFile * rowChunk; row - rowsPerFile * rowChunk < rowsPerFile && row < timestamps.size(); ++row) {
                     String rowLine = Integer.toString(((Integer)timestamps.get(row)).intValue());
                     ArrayList rowValues = (ArrayList)rows.get(row);

                     for(int k = columnChunk * columnsPerFile; k - columnsPerFile * columnChunk < columnsPerFile && k < rowValues.size(); ++k) {
                        rowLine = rowLine + "," + (String)rowValues.get(k);
                     }

                     rowLine = rowLine + "\r\n";

                     try {
                        writer.write(rowLine);
                     } catch (IOException writeError) {
                        writeError.printStackTrace();

                        try {
                           writer.close();
                        } catch (IOException closeError) {
                           ;
                        }

                        return 2;
                     }
                  }

                  try {
                     writer.close();
                  } catch (IOException closeError) {
                     closeError.printStackTrace();
                  }
               }
            }

            return 0;
         }
      }
   }

   /**
    * Loads a trace file and rebuilds all playback state from it. The method returns 3 if the
    * reader throws, the reader's own nonzero result if loading fails, -1 if any parse step throws,
    * and 0 on success. The file-name stamp is parsed outside the try blocks. A name with fewer
    * than two '_' after its last separator makes substring throw to the caller.
    */
   public int loadFile(String path) {
      this.statusText = "";
      this.filePath = path;

      // Takes the part of the name after the last '\' or '/', then the text between its first and
      // second '_'. For example, "A_B_C.bin" gives "B".
      this.fileStamp = path.substring(Math.max(path.lastIndexOf("\\"), path.lastIndexOf("/")) + 1);
      this.fileStamp = this.fileStamp.substring(this.fileStamp.indexOf("_") + 1);
      this.fileStamp = this.fileStamp.substring(0, this.fileStamp.indexOf("_"));
      this.configValue = ((Catalog)this.scratchPad.getState(1)).getStartIndex();
      this.reader = new BinaryFileWriter2(this.scratchPad);
      this.reader.setFormat(1);
      this.reader.setVersion(this.configValue);

      int loadResult;
      try {
         loadResult = this.reader.load(path);
      } catch (Exception loadError) {
         loadError.printStackTrace();
         return 3;
      }

      // A nonzero load result is passed back unchanged, and the playback is marked unloaded.
      if(loadResult != 0) {
         this.loaded = false;
         return loadResult;
      } else {
         this.loaded = true;
         this.matchPending = false;
         this.outOfSync = false;
         this.eventsLoaded = false;
         // Clearing currentName lets selectRecordIndex(0) apply the first frame even if it has the
         // same name as the previous file's list.
         this.currentName = null;

         try {
            // loadFileTimes runs first because it sets position and duration. loadMessageTree must
            // precede loadRecordTimes because selectRecordIndex reads the registry in slot 1 to
            // build visibleSignals.
            this.loadFileTimes();
            this.loadEvents();
            this.onLoadEvents();
            this.loadGroups();
            this.loadMessageTree();
            this.loadRecordTimes();
            this.loadAuxRecords();
            this.loadHeaderRecords();
            this.loadRecordsByName();
         } catch (Exception parseError) {
            parseError.printStackTrace();
            return -1;
         }

         // resetPlayback also resets position to 0 and reselects record 0, rebuilding
         // visibleSignals.
         this.resetPlayback();
         // Raises every redraw flag so all views refresh for the new file.
         this.ready = true;
         this.eventsDirty = true;
         this.needsRepaint = true;
         this.redrawSignals = true;
         this.redrawValues = true;
         this.redrawRecords = true;
         this.viewDirty = true;
         this.seekPending = true;
         this.timeDirty = true;
         return 0;
      }
   }

   /**
    * Feeds all link traffic through a fresh decoder, then takes the first registry item whose
    * params[3] is 0, 2 or 5 and has at least two samples. For example, samples at 1000 and 1250 ms
    * give cycleSeconds 0.25. If no item qualifies, cycleSeconds keeps its value.
    */
   private void computeCycleTime() {
      TraceBlock trafficBlock = this.reader.blockAt(7);
      this.stateTracker = new BinaryTraceDecoder(this.scratchPad, this.stringTable);

      int i;
      for(i = 0; i < trafficBlock.records.size(); ++i) {
         LinkTrafficRecord record = (LinkTrafficRecord)trafficBlock.records.get(i);
         this.stateTracker.dispatch(record);
      }

      ModuleRegistry modules = (ModuleRegistry)this.stringTable.getState(1);

      if(modules == null) {
         return;
      }
      for(i = 0; i < modules.moduleList.size(); ++i) {
         ConversionItem item = modules.moduleList.get(i);

         int kind = item.params[3];
         if(kind == 0 || kind == 2 || kind == 5) {
            HistoryCursor cursor = new HistoryCursor(item, 2);
            Sample[] samples = cursor.readPrevious();
            if(samples != null && samples.length > 1) {
               this.cycleSeconds = samples[1].timestamp - samples[0].timestamp;
               this.cycleSeconds /= 1000.0D;
               return;
            }
         }
      }

   }

   private void loadHeaderRecords() {
      this.headerRecords = this.reader.blockAt(11);
   }

   /**
    * Indexes the records of block 19 by name. A duplicate name keeps the last record, and a
    * missing block leaves the map empty.
    */
   private void loadRecordsByName() {
      this.recordsByName.clear();
      TraceBlock block = this.reader.blockAt(19);
      if(block != null) {
         for(int i = 0; i < block.records.size(); ++i) {
            NamedRecord record = (NamedRecord)block.records.get(i);
            this.recordsByName.put(record.name, record);
         }

      }
   }

   public NamedRecord getRecordByName(String name) {
      return this.recordsByName.get(name);
   }

   private void loadAuxRecords() {
      this.dataRecords = this.reader.blockAt(16);
      this.auxRecords = this.reader.blockAt(15);
   }

   /**
    * Fills the parallel frame arrays from block 19's neighbour at index 18, or sets them all to
    * null when that block is missing or empty, in which case stepPosition skips list switching.
    * Only the first frame is added to the SpDataList, as a ProjectNode holding one placeholder
    * ConversionItem per signal name.
    */
   private void loadRecordTimes() {
      TraceBlock block = this.reader.blockAt(18);
      int i;
      if(block == null) {
         this.recordTimes = null;
         this.recordSignals = null;
         this.recordNames = null;
         this.recordIndexes = null;
      } else if(block.records.size() == 0) {
         this.recordTimes = null;
         this.recordSignals = null;
         this.recordNames = null;
         this.recordIndexes = null;
      } else {
         FrameRecord record = null;
         SpDataList dataList = (SpDataList)this.stringTable.getState(5);
         if(dataList == null) {
            // When stringTable slot 5 holds no data list, a new SpDataList is built to receive the
            // first frame.
            dataList = new SpDataList(this.id, this.line, this.stringTable, this.scratchPad);
         }

         this.recordTimes = new double[block.records.size()];
         this.recordSignals = new ArrayList();
         this.recordNames = new String[block.records.size()];
         this.recordIndexes = new ArrayList();

         for(i = 0; i < block.records.size(); ++i) {
            record = (FrameRecord)block.records.get(i);
            // Frame timestamps are stored in milliseconds. For example, 2500 becomes 2.5 s,
            // matching the units of position.
            this.recordTimes[i] = (double)record.timestamp / 1000.0D;
            this.recordSignals.add(record.signalNames);
            this.recordNames[i] = record.listName;
            this.recordIndexes.add(record.signalIndexes);
            if(i == 0) {
               ProjectNode node = new ProjectNode(1, record.category, record.ownerName, record.listName, record.comment, "");

               for(int j = 0; j < record.signalNames.size(); ++j) {
                  ConversionItem item = new ConversionItem(-1, null, 1, this.scratchPad, null);
                  item.pidName = record.signalNames.get(j);
                  node.objects.add(item);
               }

               dataList.addItem(node);
            }
         }

         // Makes frame 0 the starting list. It takes effect only while currentName is null or a
         // different name.
         if(this.recordTimes.length > 0) {
            this.selectRecordIndex(0);
         }

      }
   }

   /**
    * Replaces the registry in slot 1 with a new ModuleRegistry built from block 12's
    * MessageRecords. A record with childCount n is followed by its n child records and then by its
    * linkedCount linked records. Those records are consumed by advancing i, so they are not
    * registered as top-level modules.
    */
   private void loadMessageTree() {
      TraceBlock block = this.reader.blockAt(12);
      // hasRecords records whether block 12 held any message records at all.
      if(block.records.size() == 0) {
         this.hasRecords = false;
      } else {
         this.hasRecords = true;
      }

      ModuleRegistry modules = new ModuleRegistry(true, this.id, this.line, this.paramTable, this.dataList, null);
      // Any earlier registry is cleared from slot 1 before the new one is added.
      if(this.stringTable.getState(1) != null) {
         this.stringTable.clearState(1);
      }

      this.stringTable.addState(modules, 1);

      for(int i = 0; i < block.records.size(); ++i) {
         MessageRecord record = (MessageRecord)block.records.get(i);
         ConversionItem item = new ConversionItem(-1, null, 1, this.scratchPad, null);
         record.applyTo(item);
         ArrayList subItems;
         int j;
         if(record.childCount > 0) {
            subItems = new ArrayList();

            for(j = 0; j < record.childCount; ++j) {
               if(i + j + 1 <= block.records.size()) {
                  ConversionItem child = new ConversionItem(-1, null, 1, this.scratchPad, null);
                  MessageRecord childRecord = (MessageRecord)block.records.get(i + j + 1);
                  childRecord.applyTo(child);
                  subItems.add(child);
               }
            }

            item.setChildren(subItems);
            // j equals childCount here. For example, a record at index 4 with 2 children reads
            // records 5 and 6 and leaves i at 6, so a following linked record is read from index
            // 7.
            i += j;
         }

         if(record.linkedCount > 0) {
            subItems = new ArrayList();

            for(j = 0; j < record.linkedCount; ++j) {
               if(i + j + 1 <= block.records.size()) {
                  ConversionItem linked = new ConversionItem(-1, null, 1, this.scratchPad, null);
                  MessageRecord linkedRecord = (MessageRecord)block.records.get(i + j + 1);
                  linkedRecord.applyTo(linked);
                  subItems.add(linked);
               }
            }

            item.setSubItems(subItems);
            // After the linked records, i points at the last consumed record, and the loop
            // increment moves to the next top-level record.
            i += j;
         }

         modules.addModule(item);
      }

   }

   /**
    * First merges the formatted values of all FaultDetailsRecords of the same module into one
    * FaultCodeEntry in groupSets. It then buckets the FaultRecords of block 13 into recordsByGroup
    * and sets hasNonMonitor when any record's texts[3] starts with a character other than 'M'. The
    * drive-cycle info in slot 2 is reset, or created when the slot is empty.
    */
   private void loadGroups() {
      DriveCycleInfo cycleInfo = (DriveCycleInfo)this.stringTable.getState(2);
      if(cycleInfo == null) {
         cycleInfo = new DriveCycleInfo(this.stringTable, this.scratchPad);
      } else {
         cycleInfo.reset();
      }

      this.groupSets.clear();
      this.recordsByGroup.clear();
      TraceBlock detailsBlock = this.reader.blockAt(14);

      int i;
      for(i = 0; i < detailsBlock.records.size(); ++i) {
         FaultDetailsRecord details = (FaultDetailsRecord)detailsBlock.records.get(i);
         FaultCodeEntry entry = this.groupSets.get(details.module);
         if(entry == null) {
            entry = new FaultCodeEntry(0, details.module);
            this.groupSets.put(details.module, entry);
         }

         for(int j = 0; j < details.records.size(); ++j) {
            FormattedValue value = details.records.get(j);
            entry.groups.add(value);
         }
      }

      new FaultCodeDetails(this.id, this.line, this.paramTable, this.dataList, this.groupSets);
      TraceBlock faultBlock = this.reader.blockAt(13);
      this.hasNonMonitor = false;

      for(i = 0; i < faultBlock.records.size(); ++i) {
         FaultRecord record = (FaultRecord)faultBlock.records.get(i);
         // records are grouped by tenths of a second
         int group = record.timestamp / 100;
         ArrayList groupRecords = (ArrayList)this.recordsByGroup.get(group);
         if(groupRecords == null) {
            groupRecords = new ArrayList();
            this.recordsByGroup.put(new Integer(group), groupRecords);
         }

         groupRecords.add(record);
         char[] kind = record.data.texts[3].toCharArray();
         // 77 is the char code of 'M'. An empty texts[3] does not count either way.
         if(kind.length > 0 && kind[0] != 77) {
            this.hasNonMonitor = true;
         }
      }

   }

   /**
    * Parses the leading 14 digits of the file name into epochSeconds and derives duration and
    * endTime from block 6. A name whose prefix is too short or not numeric throws here, and
    * loadFile returns -1.
    */
   private void loadFileTimes() {
      this.position = 0.0D;
      // the file name starts with a yyyyMMddHHmmss timestamp followed by '_'
      String stamp = this.filePath.substring(Math.max(this.filePath.lastIndexOf(92), this.filePath.lastIndexOf(47)) + 1);
      stamp = stamp.substring(0, stamp.indexOf("_"));
      Integer year = Integer.valueOf(stamp.substring(0, 4));
      Integer month = Integer.valueOf(stamp.substring(4, 6));
      Integer day = Integer.valueOf(stamp.substring(6, 8));
      Integer hour = Integer.valueOf(stamp.substring(8, 10));
      Integer minute = Integer.valueOf(stamp.substring(10, 12));
      Integer second = Integer.valueOf(stamp.substring(12, 14));
      // GregorianCalendar months start at 0, hence month - 1. The stamp is read in the JVM's
      // default time zone.
      GregorianCalendar calendar = new GregorianCalendar(year.intValue(), month.intValue() - 1, day.intValue(), hour.intValue(), minute.intValue(), second.intValue());
      Date startDate = calendar.getTime();
      // Milliseconds are truncated to whole seconds, then stored as a double.
      this.epochSeconds = (double)((int)(startDate.getTime() / 1000L));
      TraceBlock block = this.reader.blockAt(6);
      if(block == null) {
         this.logger.log(this.id, this.line, "Playback missing trace record list, cannot determine file length");
      } else if(block.records.size() == 0) {
         this.logger.log(this.id, this.line, "Playback missing trace record list, cannot determine file length");
      } else {
         // Picks the machine record with the greatest startTime. On a tie, the one nearer the end
         // of the list wins because only a strictly greater start replaces it. For example,
         // records (start 0 ms, 5000 ms long) and (start 2000 ms, 1000 ms long) pick the second
         // and give a duration of 3.0 s.
         MachineRecord latest = (MachineRecord)block.records.get(block.records.size() - 1);

         for(int i = block.records.size() - 2; i >= 0; --i) {
            if(((MachineRecord)block.records.get(i)).startTime > latest.startTime) {
               latest = (MachineRecord)block.records.get(i);
            }
         }

         this.duration = (double)(latest.startTime + latest.duration) / 1000.0D;
         this.endTime = this.epochSeconds + this.duration;
      }
   }

   /**
    * groupIndex counts groups in the Hashtable's enumeration order, not by their tenth-second key.
    * In that group, the method returns the data of the first record whose values[0] equals
    * faultId, after attaching the buffer and value through setPacket and raising matchPending. It
    * returns null when nothing matches.
    */
   public FaultCode findRecord(int groupIndex, int faultId, MessageBuffer buffer, int value) {
      int index = 0;

      for(Enumeration groups = this.recordsByGroup.elements(); groups.hasMoreElements(); ++index) {
         ArrayList records = (ArrayList)groups.nextElement();
         if(index == groupIndex) {
            for(int i = 0; i < records.size(); ++i) {
               FaultRecord record = (FaultRecord)records.get(i);
               if(record.data.values[0] == faultId) {
                  record.data.setPacket(buffer, value);
                  this.matchPending = true;
                  return record.data;
               }
            }
         }
      }

      return null;
   }

   /**
    * Uses the first record of the first group the Hashtable enumerates, which is not necessarily
    * the earliest in time. It moves to the next whole second after that record. For example, a
    * record at 2345 ms gives 2345/1000+1 = 3.0 s.
    */
   public void seekToFirstRecord() {
      for(Enumeration groups = this.recordsByGroup.elements(); groups.hasMoreElements(); ) {
         ArrayList records = (ArrayList)groups.nextElement();
         int first = 0;
         if(first < records.size()) {
            FaultRecord record = (FaultRecord)records.get(first);
            double time = (double)(record.timestamp / 1000 + 1);
            this.setTime(time);
            return;
         }
      }

   }

   /**
    * Returns the event at cursorMs when a cursor is set. Otherwise it returns the nearest event at
    * or before the current position. For example, position 1.5 with events at 1200 and 1600 ms
    * returns the 1200 event. The backward scan stops at 0 ms and returns null if no event is found
    * there.
    */
   public TraceEvent getCurrentEvent() {
      int timeMs;
      if(this.cursorMs != -1) {
         timeMs = this.cursorMs;
      } else {
         for(timeMs = (int)(this.position * 1000.0D); timeMs > 0 && this.eventsByTime.get(new Integer(timeMs)) == null; --timeMs) {
            ;
         }
      }

      return this.eventsByTime.get(new Integer(timeMs));
   }

   /**
    * Like setTime, but it sets cursorMs to the target first, so the cursor survives even when the
    * position does not change. It also raises positionChanged.
    */
   public void seekTo(double time) {
      this.cursorMs = (int)(time * 1000.0D);
      double distance;
      if(time == this.position) {
         return;
      }

      int direction;
      if(time > this.position) {
         distance = time - this.position;
         direction = 1;
      } else {
         distance = this.position - time;
         direction = -1;
      }

      // position must be updated before stepPosition runs, because stepPosition rebuilds the old
      // position as position minus distance times direction.
      this.position = time;
      this.stepPosition(distance, direction);
      this.positionChanged = true;
   }

   public void requestRedraw() {
      this.redrawSignals = true;
      this.redrawValues = true;
   }

   /**
    * Clears the cursor, then moves to the given time in seconds, replaying the fault groups
    * crossed on the way.
    */
   public void setTime(double time) {
      this.cursorMs = -1;
      double distance;
      if(time == this.position) {
         return;
      }

      int direction;
      if(time > this.position) {
         distance = time - this.position;
         direction = 1;
      } else {
         distance = this.position - time;
         direction = -1;
      }

      this.position = time;
      this.stepPosition(distance, direction);
      if(this.timeListener != null) {
         this.timeListener.resetGraphState();
      }

   }

   /**
    * Linear search by exact string comparison. It returns the index in selectedNames, or -1 when
    * the name is not selected.
    */
   public int indexOfSignal(String name) {
      for(int i = 0; i < this.selectedNames.size(); ++i) {
         if(this.selectedNames.get(i).compareTo(name) == 0) {
            return i;
         }
      }

      return -1;
   }

   /**
    * Adds or removes a name from the selection without creating duplicates. It flags a repaint
    * only when the selection actually changes.
    */
   public void setSelected(String name, boolean selected) {
      int index = this.indexOfSignal(name);
      if(selected) {
         if(index == -1) {
            this.needsRepaint = true;
            this.selectedNames.add(name);
         }
      } else if(index >= 0) {
         this.needsRepaint = true;
         this.selectedNames.remove(index);
      }

   }

   /**
    * Returns one row of event times per name in valuesByName, relying on keys() and elements()
    * walking the table in the same order. For a name that is not selected, every time is replaced
    * by -1. For example, unselected times {1.2, 3.4} become {-1, -1}.
    */
   public double[][] getSignalValues() {
      int row = 0;
      double[][] result = new double[this.valuesByName.size()][];
      Enumeration keys = this.valuesByName.keys();

      for(Enumeration lists = this.valuesByName.elements(); lists.hasMoreElements(); ++row) {
         ArrayList times = (ArrayList)lists.nextElement();
         String name = (String)keys.nextElement();
         result[row] = new double[times.size()];
         if(this.indexOfSignal(name) >= 0) {
            for(int i = 0; i < times.size(); ++i) {
               result[row][i] = ((Double)times.get(i)).doubleValue();
            }
         } else {
            for(int i = 0; i < times.size(); ++i) {
               result[row][i] = -1.0D;
            }
         }
      }

      return result;
   }

   private void onLoadEvents() {
   }

   /**
    * Records an event created at run time in the same structures loadEvents fills, and also in
    * eventList and the events block. A name not seen before is added to names and selected. This
    * needs a loaded file because it appends to events.
    */
   public void addEvent(long timestamp, int kind, String name, String text) {
      TraceEvent event = new TraceEvent(10, 5);
      event.timestamp = timestamp;
      event.sourceId = -1;
      event.name = name;
      event.text = text;
      event.typeId = -1;
      this.eventList.add(event);
      // The long timestamp is narrowed to int for the key, and an existing event at the same
      // millisecond is replaced.
      this.eventsByTime.put(new Integer((int)event.timestamp), event);
      TraceEvent lastEvent = null;
      ArrayList times = (ArrayList)this.valuesByName.get(event.name);
      if(times == null) {
         times = new ArrayList();
         this.valuesByName.put(event.name, times);
         this.names.add(event.name);
         if(this.indexOfSignal(event.name) == -1) {
            this.selectedNames.add(event.name);
         }
      }

      double seconds = (double)event.timestamp / 1000.0D;
      times.add(new Double(seconds));
      this.events.records.add(event);
      this.needsRepaint = true;
      this.eventsDirty = true;
   }

   /**
    * Rebuilds the event indexes from block 10. selectedNames is cleared first, so after loading
    * every event name is selected exactly once.
    */
   private void loadEvents() {
      this.valuesByName.clear();
      this.names.clear();
      this.selectedNames.clear();
      this.eventsByTime.clear();
      Object lastEvent = null;
      this.events = this.reader.blockAt(10);

      for(int i = 0; i < this.events.records.size(); ++i) {
         TraceEvent event = (TraceEvent)this.events.records.get(i);
         this.eventsByTime.put(new Integer((int)event.timestamp), event);
         ArrayList times = (ArrayList)this.valuesByName.get(event.name);
         if(times == null) {
            times = new ArrayList();
            this.valuesByName.put(event.name, times);
            this.names.add(event.name);
            if(this.indexOfSignal(event.name) == -1) {
               this.selectedNames.add(event.name);
            }
         }

         double seconds = (double)event.timestamp / 1000.0D;
         times.add(new Double(seconds));
      }

   }

   /**
    * Replays one tenth-second group. Status 0 records add their fault when moving forward and
    * remove it when moving back, and status 1 records do the opposite, so stepping back undoes
    * stepping forward. Other statuses are ignored. For example, a fault set at 1.23 s and cleared
    * at 4.56 s is added at group 12 and removed at group 45 going forward, and is added again at
    * group 45 going back.
    */
   private void applyRecords(int group, int direction) {
      ArrayList records = (ArrayList)this.recordsByGroup.get(new Integer(group));
      if(records == null) {
         return;
      }

      DriveCycleInfo cycleInfo = (DriveCycleInfo)this.stringTable.getState(2);
      if(cycleInfo == null) {
         cycleInfo = new DriveCycleInfo(this.stringTable, this.scratchPad);
      }

      for(int i = 0; i < records.size(); ++i) {
         FaultRecord record = (FaultRecord)records.get(i);
         // Links the fault to its module's FaultCodeEntry again each time the group is applied.
         record.data.calibration = this.groupSets.get(record.data.texts[1]);
         if(record.status == 0) {
            if(direction == -1) {
               cycleInfo.faults.remove(record.data);
            } else {
               cycleInfo.addFault(record.data);
            }
         } else if(record.status == 1) {
            if(direction == -1) {
               cycleInfo.addFault(record.data);
            } else {
               cycleInfo.faults.remove(record.data);
            }
         }
      }

   }

   /**
    * Makes frame index the current data list and rebuilds visibleSignals from the enabled registry
    * items it names. A frame with the same name as the current list is ignored unless that name is
    * the custom list.
    */
   private void selectRecordIndex(int index) {
      String name = this.recordNames[index];
      if(this.currentName != null && name.compareTo(this.currentName) == 0 && !name.equals(CUSTOM_LIST)) {
         return;
      }

      this.currentSignals = (ArrayList)this.recordSignals.get(index);
      this.currentIndexes = this.recordIndexes.get(index);
      this.currentName = this.recordNames[index];
      this.redrawSignals = true;
      this.redrawValues = true;
      this.redrawRecords = true;
      this.visibleSignals.clear();
      ModuleRegistry modules = (ModuleRegistry)this.stringTable.getState(1);
      if(modules != null) {
         for(int i = 0; i < modules.moduleList.size(); ++i) {
            if(this.currentSignals.contains(modules.moduleList.get(i).pidName) && modules.moduleList.get(i).enabled) {
               this.visibleSignals.add(modules.moduleList.get(i).pidName);
            }
         }

      }
   }

   /**
    * Replays fault-record groups one tenth of a second at a time across the span just moved;
    * loadGroups keys groups by time/100, so slot i covers i*100 to i*100+99 ms. For example moving
    * forward 0.3 s to position 2.0 applies groups 17, 18 and 19; moving back over the same span
    * undoes them in reverse order.
    */
   private void stepPosition(double distance, int direction) {
      // Positions are rounded to whole ms before taking the tenth-second group, so an old position
      // rebuilt as position - distance (1.0 - 0.8 = 0.19999999999999996) stays in its own group.
      int group = (int)(Math.round((this.position - distance * (double)direction) * 1000.0D) / 100L);
      int target = (int)(Math.round(this.position * 1000.0D) / 100L);

      int i;
      while(group != target) {
         // Walks from the old position's group toward the new one; the lower end group is included
         // and the upper end group is not, so each crossed group is handled once.
         if(direction == -1) {
            --group;
         }

         this.applyRecords(group, direction);
         if(direction == 1) {
            ++group;
         }
      }

      // Forward moves select every frame whose start lies in [previous, position], and the last
      // one wins. Backward moves select the frame before the first one found in [position,
      // previous]. For example, with frames at 0, 3 and 6 s, going back from 7 to 4 s finds the
      // frame at 6 s and restores frame 1. Frame 0 is never tested because the scan starts at
      // index 1.
      if(this.recordTimes != null) {
         double previous = this.position - distance * (double)direction;

         for(i = 1; i < this.recordTimes.length; ++i) {
            if(this.recordNames[i] != null) {
               double recordTime = this.recordTimes[i];
               if(direction == 1) {
                  if(recordTime >= previous && recordTime <= this.position) {
                     this.selectRecordIndex(i);
                  }
               } else if(direction == -1 && recordTime <= previous && recordTime >= this.position && i > 0) {
                  this.selectRecordIndex(i - 1);
                  break;
               }
            }
         }
      }

      // Views are told after both the fault replay and the list switch, so they redraw the new
      // state.
      if(this.playbackView != null) {
         this.playbackView.updateGraphs();
      }

      if(this.timeListener != null) {
         this.timeListener.resetGraphState();
      }

   }

   /**
    * Returns to the state of position 0 without replaying groups. Resetting the drive-cycle info
    * gives the empty fault set that matches the start, and frame 0 is selected again. eventList is
    * emptied, while eventsByTime and valuesByName are left as they are.
    */
   private void resetPlayback() {
      DriveCycleInfo cycleInfo = (DriveCycleInfo)this.stringTable.getState(2);
      if(cycleInfo == null) {
         cycleInfo = new DriveCycleInfo(this.stringTable, this.scratchPad);
      }

      cycleInfo.reset();
      this.visibleSignals.clear();
      // Clearing currentName lets frame 0 be applied even when it has the same name as the current
      // list.
      this.currentName = null;
      if(this.recordTimes != null) {
         this.selectRecordIndex(0);
      }

      this.eventList.clear();
      this.position = 0.0D;
      this.zoomFactor = 1.0D;
      this.scrollOffset = 0.0D;
      this.zoomMax = 100.0D;
   }

   public void clearCursor() {
      this.cursorMs = -1;
   }

   /**
    * Doubles the speed up to 8, then wraps back to 1, giving the cycle 1, 2, 4, 8, 1.
    */
   public void cycleSpeed() {
      if(this.speedMultiplier * 2 <= 8) {
         this.speedMultiplier *= 2;
      } else {
         this.speedMultiplier = 1;
      }
   }

   public void stopPlayback() {
   }

   /**
    * resetPlayback also sets position to 0 and reselects frame 0.
    */
   public void rewind() {
      this.cursorMs = -1;
      this.stopPlayback();
      this.position = 0.0D;
      this.resetPlayback();
   }

   /**
    * Direction 0 moves back and any other value moves forward, by 2.5% of duration times
    * zoomFactor, clamped to [0, duration]. For example, a 200 s recording at zoom 1 moves 5 s per
    * call.
    */
   public void stepByScroll(int direction) {
      double step = 0.025D * (this.duration * this.zoomFactor);
      double target;
      if(direction == 0) {
         target = this.position - step;
         if(target < 0.0D) {
            target = 0.0D;
         }
      } else {
         target = this.position + step;
         if(target > this.duration) {
            target = this.duration;
         }
      }

      this.setTime(target);
   }

   /**
    * Scans every millisecond from 0 up to, but not including, the end for the first event of a
    * selected name, and puts the cursor on it. One call can take up to duration*1000 lookups.
    */
   public void seekFirstEvent() {
      int endMs = (int)(this.duration * 1000.0D);

      for(int timeMs = 0; timeMs < endMs; ++timeMs) {
         TraceEvent event = this.eventsByTime.get(new Integer(timeMs));
         if(event != null && this.indexOfSignal(event.name) >= 0) {
            this.seekTo((double)timeMs / 1000.0D);
            this.cursorMs = timeMs;
            return;
         }
      }

   }

   /**
    * Scans backward from the last millisecond, stopping above 0, so an event exactly at 0 ms is
    * never found. It uses setTime, which clears the cursor, then sets cursorMs afterward.
    */
   public void seekLastEvent() {
      int endMs = (int)(this.duration * 1000.0D);

      for(int timeMs = endMs; timeMs > 0; --timeMs) {
         TraceEvent event = this.eventsByTime.get(new Integer(timeMs));
         if(event != null && this.indexOfSignal(event.name) >= 0) {
            this.setTime((double)timeMs / 1000.0D);
            this.cursorMs = timeMs;
            this.positionChanged = true;
            return;
         }
      }

   }

   /**
    * Starts one millisecond before the cursor when the cursor is at or after the position, so
    * repeated calls walk to earlier events instead of finding the same one. For example, cursor
    * 1500 with position 1.5 starts the scan at 1499.
    */
   public void seekPreviousEvent() {
      this.stopPlayback();
      int startMs = (int)(this.position * 1000.0D);
      if(this.cursorMs != -1 && startMs >= this.cursorMs) {
         startMs = this.cursorMs - 1;
      }

      for(int timeMs = startMs; timeMs > 0; --timeMs) {
         TraceEvent event = this.eventsByTime.get(new Integer(timeMs));
         if(event != null && this.indexOfSignal(event.name) >= 0) {
            this.setTime((double)timeMs / 1000.0D);
            this.cursorMs = timeMs;
            this.positionChanged = true;
            return;
         }
      }

   }

   /**
    * Starts one millisecond after the cursor when the cursor is at or ahead of the position. For
    * example, cursor 1500 with position 1.5 starts the scan at 1501, so repeated calls step
    * through later events.
    */
   public void seekNextEvent() {
      this.stopPlayback();
      int endMs = (int)(this.duration * 1000.0D);
      int startMs = (int)(this.position * 1000.0D);
      if(this.cursorMs != -1 && startMs <= this.cursorMs) {
         startMs = this.cursorMs + 1;
      }

      for(int timeMs = startMs; timeMs < endMs; ++timeMs) {
         TraceEvent event = this.eventsByTime.get(new Integer(timeMs));
         if(event != null && this.indexOfSignal(event.name) >= 0) {
            this.seekTo((double)timeMs / 1000.0D);
            this.cursorMs = timeMs;
            return;
         }
      }

   }

   public void stepBack() {
      this.cursorMs = -1;
      this.stopPlayback();
      // Steps by 0.1 s times the speed multiplier. When clamped at 0 only the distance actually
      // moved is passed on.
      double step = 0.1D * (double)this.speedMultiplier;
      this.position -= step;
      if(this.position <= 0.0D) {
         // For example, speed 4 at position 0.25 gives -0.15. The step becomes 0.4 - 0.15 = 0.25
         // and the position becomes 0, so stepPosition rebuilds the old position 0.25 correctly.
         step += this.position;
         this.position = 0.0D;
      }

      this.stepPosition(step, -1);
   }

   public void stepForward() {
      this.cursorMs = -1;
      this.stopPlayback();
      double step = 0.1D * (double)this.speedMultiplier;
      this.position += step;
      // When clamped at the end only the distance actually moved is passed on.
      if(this.position >= this.duration) {
         // For example, duration 10 at position 9.9 with speed 2 gives 10.1. The step becomes 0.2
         // - 0.1 = 0.1 and the position becomes 10.
         step -= this.position - this.duration;
         this.position = this.duration;
      }

      this.stepPosition(step, 1);
   }

   public void seekEnd() {
      this.cursorMs = -1;
      this.stopPlayback();
      // Moves the position to the end, replaying the groups crossed.
      this.setTime(this.duration);
   }

   /**
    * Stores the position as a percentage of duration. For example, 30 s of 120 s gives 25. Mark B
    * is cleared when it is not after mark A.
    */
   public void setMarkA() {
      this.markStartPercent = this.position / this.duration * 100.0D;
      if(this.markStartPercent >= this.markEndPercent) {
         this.markEndPercent = -1.0D;
      }

      this.needsRepaint = true;
   }

   /**
    * Mark A is cleared when it is not before the new mark B.
    */
   public void setMarkB() {
      this.markEndPercent = this.position / this.duration * 100.0D;
      if(this.markEndPercent <= this.markStartPercent) {
         this.markStartPercent = -1.0D;
      }

      this.needsRepaint = true;
   }

   /**
    * When ItemListPanel.enabledFlag is set, the call only clears that flag and changes nothing
    * else. Otherwise, the mode is stored only while playOnSeek is true, and if playOnSeek is false
    * the records are flagged for redraw. Either way, the active layout from scratchPad slot 28 is
    * then refreshed.
    */
   public void setSortMode(int sortMode) {
      if(!ItemListPanel.enabledFlag) {
         if(!this.playOnSeek) {
            this.redrawRecords = true;
         } else {
            this.sortMode = sortMode;
         }

         ((LayoutCollection)this.scratchPad.getState(28)).getActiveLayout().refresh();
      } else {
         ItemListPanel.enabledFlag = false;
      }
   }

   public void setDisplayMode(int displayMode) {
      this.displayMode = displayMode;
      ((LayoutCollection)this.scratchPad.getState(28)).getActiveLayout().refresh();
   }

   /**
    * Formats the item's sample nearest to the current position in milliseconds. It returns an
    * empty string when the history has no sample.
    */
   public String formatValue(ConversionItem item) {
      long timeMs = (long)(this.position * 1000.0D);
      HistoryCursor cursor = new HistoryCursor(item, 32);
      Sample sample = cursor.readNearest(timeMs);
      if(sample == null) {
         return "";
      } else {
         return item.formatRead(sample.value);
      }
   }

   /**
    * Lists the registry items to show for the current frame, sorted by sortMode. Candidates come
    * from the frame's registry indexes, skipping indexes out of range, or from name matches when
    * there are no indexes, or from the whole registry when no frame is selected. Only items with
    * nonzero flags or a pending read whose names are in the frame are kept.
    */
   public ArrayList<ConversionItem> getVisibleMessages() {
      ArrayList visible = new ArrayList();
      ModuleRegistry modules = (ModuleRegistry)this.stringTable.getState(1);
      if(modules == null) {
         return visible;
      } else {
         ArrayList candidates;
         ArrayList allItems;
         if(this.currentSignals != null) {
            candidates = new ArrayList();
            allItems = modules.moduleList;
            if(this.currentIndexes != null) {
               for(int i = 0; i < this.currentIndexes.length; ++i) {
                  int itemIndex = this.currentIndexes[i];
                  if(itemIndex >= 0 && itemIndex < allItems.size()) {
                     candidates.add(allItems.get(itemIndex));
                  }
               }
            } else {
               for(int i = 0; i < allItems.size(); ++i) {
                  if(this.currentSignals.contains(((ConversionItem)allItems.get(i)).pidName)) {
                     candidates.add(allItems.get(i));
                  }
               }
            }
         } else {
            candidates = modules.moduleList;
         }

         candidates = this.sortMessages(candidates);
         if(candidates.size() == 0) {
            return visible;
         } else {
            for(int i = 0; i < candidates.size(); ++i) {
               if((((ConversionItem)candidates.get(i)).flags != 0 || ((ConversionItem)candidates.get(i)).pending) && (this.currentSignals == null || this.currentSignals.contains(((ConversionItem)candidates.get(i)).pidName))) {
                  visible.add(candidates.get(i));
               }
            }

            return visible;
         }
      }
   }

   /**
    * Insertion sort on a case-insensitive key: the name, the module name, or the read text. Each
    * item goes before the first sorted item whose key is not smaller, so items with equal keys end
    * up in reverse input order. Mode 0 returns the given list itself, and other modes return a new
    * list.
    */
   private ArrayList<ConversionItem> sortMessages(ArrayList<ConversionItem> items) {
      if(this.sortMode == 0) {
         return items;
      } else {
         ArrayList sorted = new ArrayList();

         for(int i = 0; i < items.size(); ++i) {
            ConversionItem item = items.get(i);
            String sortKey = "";
            if(this.sortMode == 1) {
               sortKey = item.pidName;
            } else if(this.sortMode == 2) {
               sortKey = item.moduleName;
            } else if(this.sortMode == 3) {
               sortKey = item.getReadText();
            }

            boolean inserted = false;

            for(int j = 0; j < sorted.size(); ++j) {
               ConversionItem other = (ConversionItem)sorted.get(j);
               String otherKey = "";
               if(this.sortMode == 1) {
                  otherKey = other.pidName;
               } else if(this.sortMode == 2) {
                  otherKey = other.moduleName;
               } else if(this.sortMode == 3) {
                  otherKey = other.getReadText();
               }

               // For example, inserting "rpm" into ["Load", "Speed"] places it before "Speed"
               // because "rpm" compares below "speed" ignoring case.
               if(sortKey.compareToIgnoreCase(otherKey) <= 0) {
                  sorted.add(j, item);
                  inserted = true;
                  break;
               }
            }

            if(!inserted) {
               sorted.add(item);
            }
         }

         return sorted;
      }
   }

   public void onStart() {
   }

   public void onStop() {
   }

   public BinaryFileWriter2 getReader() {
      return this.reader;
   }

   @Override
   public String getName() {
      return "SPPlayback";
   }

   @Override
   public int getMode() {
      return 103;
   }

   @Override
   public void addToTree(DefaultMutableTreeNode node, int row, int column) {
   }

}
