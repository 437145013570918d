/*
 * Removes old files from one folder, chosen by a settings record, on a background thread. Flag
 * bits 1, 2 and 4 pick a known directory; otherwise the directory is the base path plus a subpath
 * from the settings. Bit 8 makes cleanup delete entries by name from a name listing, and bit 16
 * switches either method from keeping a count of entries to checking age. startCleanup starts a
 * CleanupThread only while ready is true, and that thread calls cleanup.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class FileCleaner {
   private static final int MODE_NONE = 0;
   private static final int MODE_LOG = 1;
   private static final int MODE_TRACE = 2;
   private static final int MODE_DUMP = 3;
   private static final int SOURCE_LOG = 1;
   private static final int SOURCE_TRACE = 2;
   private static final int SOURCE_DATA = 4;
   private static final int CLEAN_BY_AGE = 8;
   private static final int CLEAN_BY_DATE = 16;
   int flags;
   String directory;
   int keepCount;
   int ageDays;
   /**
    * Cleared by startCleanup before a thread starts, so a second request is ignored while it stays
    * false. cleanup sets it back to true in its bit 8 path.
    */
   boolean ready = true;

   public FileCleaner(ValueSet settings, ScratchPad pad) {
      FilePathProvider paths = (FilePathProvider)pad.getState(6);
      this.flags = ((IntValue)settings.values.get(0)).value;
      // When several source bits are set, the lowest one wins: bit 1 before bit 2, and bit 2
      // before bit 4.
      if ((this.flags & 1) > 0) {
         this.directory = paths.getDirectoryPath(15);
      } else if ((this.flags & 2) > 0) {
         this.directory = paths.getDirectoryPath(27);
      } else if ((this.flags & 4) > 0) {
         this.directory = paths.getDirectoryPath(19);
      } else {
         this.directory = paths.getDirectoryPath(0) + ((StringValue)settings.values.get(1)).value;
      }

      // Settings layout: entry 0 flags, entry 1 subpath (used only when no source bit is set),
      // entry 2 number of entries to keep, entry 3 age in days.
      this.keepCount = ((IntValue)settings.values.get(2)).value;
      this.ageDays = ((IntValue)settings.values.get(3)).value;
   }

   public void startCleanup() {
      // Clearing ready before the thread starts stops a repeat call from starting a second thread
      // on the same folder.
      if (this.ready) {
         this.ready = false;
         (new CleanupThread(this)).start();
      }

   }

   private void removeStaleEntries() {
      ArrayList names = FileUtils.listNames(this.directory);
      Calendar calendar = Calendar.getInstance();
      // The cutoff is now minus ageDays days. With ageDays 7, anything dated before this time a
      // week ago counts as stale.
      calendar.add(Calendar.DAY_OF_MONTH, -this.ageDays);
      Date cutoff = calendar.getTime();

      // Walks the listing from its last name to its first.
      for(int index = names.size() - 1; index >= 0; --index) {
         String name = (String)names.get(index);
         if ((this.flags & 16) != 0) {
            // entry names carry their date as year and day of year
            SimpleDateFormat format = new SimpleDateFormat("yyyyDDD");
            Date date = null;

            try {
               // The names are parsed by date pattern. A name that cannot be parsed is skipped and
               // the walk continues.
               date = format.parse(name);
            } catch (ParseException ex) {
               ex.printStackTrace();
               continue;
            }

            // The first name dated at or after the cutoff ends the whole pass. Names before it in
            // the listing are not checked.
            if (date.getTime() >= cutoff.getTime()) {
               return;
            }

            // Unlocks the entry before deleting it.
            FileUtils.unlock(FileUtils.getBasePath(this.directory) + name);
            (new File(FileUtils.getBasePath(this.directory) + name)).delete();
         } else {
            // The last keepCount names of the sorted listing are kept, as in cleanup(): with 10
            // names and keepCount 3, indexes 9 to 7 are kept and 6 to 0 are deleted.
            if (names.size() - index <= this.keepCount) {
               continue;
            }

            FileUtils.unlock(FileUtils.getBasePath(this.directory) + name);
            (new File(FileUtils.getBasePath(this.directory) + name)).delete();
         }
      }

   }

   final void cleanup() {
      // Bit 8 selects the name-based pass. Otherwise files are handled from an entry listing.
      if ((this.flags & 8) > 0) {
         this.removeStaleEntries();
         this.ready = true;
      } else {
         Calendar calendar = Calendar.getInstance();
         calendar.add(Calendar.DAY_OF_MONTH, -this.ageDays);
         Date cutoff = calendar.getTime();
         ArrayList entries = FileUtils.listEntries(this.directory, null, true);

         // Folders in the listing are never deleted, but they still count toward the index used by
         // keepCount.
         for(int index = 0; index < entries.size(); ++index) {
            File file = new File(FileUtils.getBasePath(this.directory) + (String)entries.get(index));
            if (!file.isDirectory()) {
               if ((this.flags & 16) != 0) {
                  // In date mode, each file's last-modified time is compared with the cutoff,
                  // whatever its place in the listing.
                  if (file.lastModified() < cutoff.getTime()) {
                     file.delete();
                  }
               } else {
                  // Example: with 10 entries and keepCount 3, indexes 0 to 6 are deleted and the
                  // pass stops at index 7, since 10 minus 7 is 3. With keepCount 0, every file is
                  // deleted.
                  if (entries.size() - index <= this.keepCount) {
                     return;
                  }

                  file.delete();
               }
            }
         }
      }

   }
}
