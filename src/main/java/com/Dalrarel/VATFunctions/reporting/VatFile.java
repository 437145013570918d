/*
 * Models one results archive and the session traces inside it. parseFileName or loadFile split a
 * path into directory (slot 7), file name (slot 6) and the first two underscore fields of the name
 * (slots 0 and 1). loadFile also checks the name, extracts any .bin members not already on disk,
 * loads one SessionRow per member and records the latest one. updateResults and importTrace read
 * that latest trace for decode options and parameter values. checkEntry and applyTrace read
 * dictionary block 0x0b of the last row's trace against the decoder. loadFile must run first,
 * because it sets entries, latestFile and singleFile.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter2;
import com.Dalrarel.Kernel.BinaryTrace.BinaryRecordStringParameter;
import com.Dalrarel.Kernel.BinaryTrace.FaultParameterRecord;
import com.Dalrarel.Kernel.BinaryTrace.DictionaryRecord;
import com.Dalrarel.Kernel.BinaryTrace.TraceBlock;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.decode.OptionConstants;
import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.navlog.constants.ApiModule;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class VatFile implements ApiModule {

    public static final int SLOT_0 = 0;
    public static final int SLOT_1 = 1;
    public static final int SLOT_2 = 2;
    public static final int SLOT_3 = 3;
    public static final int SLOT_4 = 4;
    public static final int SLOT_5 = 5;
    public static final int SLOT_6 = 6;
    public static final int SLOT_7 = 7;

    public static final int SLOT_8 = 8;
    public static final int SLOT_9 = 9;

    /**
     * Slots 0 and 1 hold the leading name fields, 2 to 5 the decode-option results written by
     * updateResults or copyResults, 6 the file name and 7 its directory.
     */
    public String[] parts = new String[9];
    /**
     * loadFile adds one row per .bin member. checkEntry and applyTrace use only the last row.
     */
    public ArrayList<SessionRow> entries = new ArrayList<SessionRow>();

    /**
     * Together with latestFile, tracks the greatest values[0] seen so far and that row's values[5]
     * name. Both stay empty until loadFile adds a row with a non-empty stamp.
     */
    private String latestStamp = "";
    private String latestFile = "";

    /**
     * In multi-file mode fileMissing indexes entries with this, so it must be set to a valid row
     * first.
     */
    public int selectedIndex = -1;

    public int sequence = 0;
    private ScratchPad context = null;

    /**
     * Set by loadFile. It makes fileMissing, checkEntry and applyTrace look for parts[7]\parts[6]
     * instead of a row's values[8]\values[5].
     */
    boolean singleFile = false;

    public boolean selected= false;

    public static final int STATE_0 = 0;
    public static final int STATE_1 = 1;
    public static final int STATE_2 = 2;
    /**
     * Set by loadFile when the file name fails its checks. In that case no rows are loaded.
     */
    public boolean invalid = false;

    public VatFile(ScratchPad context)
    {
        this.context = context;
    }

    /**
     * Compares only the file names in slot 6, exact and case-sensitive. Slot 6 must be set on both
     * objects.
     */
    public boolean sameName(VatFile rh)
    {

        if (rh.parts[6].compareTo(parts[6])==0)
            return true;
        return false;
    }

    public void setPart(int ref, String value)
    {
        parts[ref] = value;
    }

    /**
     * Returns 1 when locateFiles yields null for the path under the results directory, and 0
     * otherwise.
     */
    public int fileMissing()
    {
        String[] srcFile;
        if (singleFile)
        {

            srcFile  = FileUtils.locateFiles(parts[VatFile.SLOT_7]+"\\"+parts[VatFile.SLOT_6],FileUtils.getResultsDirectory());
            if (srcFile == null)
            {

                return 1;
            }
            return 0;

        }
        SessionRow entry = entries.get(selectedIndex);


        // check if file has been deleted from the Binary store.
        srcFile  = FileUtils.locateFiles(entry.values[8]+"\\"+entry.values[5],FileUtils.getResultsDirectory());

        if (srcFile == null)
        {
            return 1;
        }
        return 0;
    }
    /**
     * Writes the single line through FileUtils.saveLines, using parts[6] as the target. An
     * IOException is only printed, so the result is 0 in every case.
     */
    public int writeLines(String line)
    {
        String[] lines = new String[1];
        lines[0] = line;

        try
        {
            FileUtils.saveLines(parts[6],lines);
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
        return 0;

    }

    /**
     * With a null fileName, the latest trace is used. It is taken from parts[7] if the file exists
     * there, otherwise it is extracted from archive parts[6]. Only blocks 11, 15 and 16 are
     * loaded. The method returns 2 if loading fails and 0 otherwise, even when both blocks are
     * absent.
     */
    public int importTrace(ScratchPad configTable, ScratchPad target, int startIndex, int endIndex,String fileName)
    {


        BinaryFileWriter2 trace = new BinaryFileWriter2 (context);

        trace.setFormat(1);

        String inputFile = fileName;

        if(fileName == null)
        {

            String[] fileName2 = new String[1];
            fileName2[0] = latestFile;


            String[] inputFiles =null;

            File tryFile = new File(parts[7]+"\\"+latestFile);
            if (!tryFile.exists())
            {
                String archiveDir = parts[7];
                inputFiles = FileUtils.extractFiles(parts[6],archiveDir, fileName2);

            }
            else
            {
                inputFiles = new String[1];
                inputFiles[0] = latestFile;
            }



            // For example, parts[7] "D:\out" and a resolved name "s.zip" give "D:\out\s.bin".
            inputFile = parts[7]+"\\" + inputFiles[0].replace(".zip", ".bin");

        }

        int[] subSet = new int[3];
        subSet[0] = 11;
        subSet[1] = 15;
        subSet[2] = 16;
        TraceBlock block;

        Catalog hashEngine = ((Catalog)context.getState(1));

        // The catalog start index serves as the trace version here and as the hash in the other
        // readers.
        trace.setVersion(hashEngine.getStartIndex());

        if (trace.loadFiltered(inputFile,subSet)!= 0)
            return 2;


        // Each fault record updates the ParameterValue found by name. If none is found, a new one
        // is created with "UNITLESS" units, range 0 to 100 and the caller's index range, and
        // stored under property 0.
        block = trace.blockAt(15);
        FaultParameterRecord fRecord;

        if (block != null)
        {


            int index = 0;

            while(index < block.records.size())
            {

                fRecord = (FaultParameterRecord)block.records.get(index);

                ParameterValue val = ParameterValue.find(fRecord.faultName, target,configTable,context);

                if (val == null)
                {
                    val = new ParameterValue(fRecord.faultName,fRecord.faultValue,0,startIndex,endIndex,"UNITLESS",0,100,context);
                    target.putProperty(0,fRecord.faultName, val);
                }
                else
                    val.setValue(fRecord.faultValue);
                index++;
            }

        }


        // String records are handled the same way, except that new ones go into property 2.
        block = trace.blockAt(16);
        BinaryRecordStringParameter fStringRecord;


        if (block != null)
        {

            int index = 0;

            while(index < block.records.size())
            {

                fStringRecord = (BinaryRecordStringParameter)block.records.get(index);

                StringParameter val;

                val = StringParameter.findString(fStringRecord.faultCode, target,configTable,context);
                if (val == null)
                {
                    val =  new StringParameter(fStringRecord.faultCode, fStringRecord.faultText,0,startIndex,endIndex,context,false);

                    target.putProperty(2,fStringRecord.faultCode, val);
                }
                else
                    val.setValue(fStringRecord.faultText);
                index++;
            }

        }
        return 0;
    }

    /**
     * Clears every slot, then splits the path. The input needs a backslash, and a '.' after it, or
     * the substring calls throw. For example, "D:\out\12345678901234_CAR_9.zip" gives slot 7
     * "D:\out", slot 6 "12345678901234_CAR_9.zip", slot 0 "12345678901234" and slot 1 "CAR".
     */
    public void parseFileName(String input)
    {
        int index = 0;
        while(index < parts.length)
        {
            parts[index] = "";
            index++;
        }

        parts[SLOT_6] = input.substring(input.lastIndexOf('\\')+1);
        parts[SLOT_7] = input.substring(0,input.lastIndexOf('\\'));


        String masked = input.substring(input.lastIndexOf('\\')+1,input.lastIndexOf("."));


        String[] type = masked.split("_");
        index = 0;

        // At most two fields are copied, into slots 0 and 1. Any later fields are dropped.
        while((index < type.length)&&(index <= SLOT_1))
        {
            parts[index] = type[index];
            index++;
        }


    }
    /**
     * Parses the path the same way as parseFileName, then checks the name and loads every .bin
     * member of the archive as a row.
     */
    public void loadFile(String input)
    {

        singleFile = true;

        int index = 0;
        while(index < parts.length)
        {
            parts[index] = "";
            index++;
        }

        parts[SLOT_6] = input.substring(input.lastIndexOf('\\')+1);
        parts[SLOT_7] = input.substring(0,input.lastIndexOf('\\'));


        String masked = input.substring(input.lastIndexOf('\\')+1,input.lastIndexOf("."));


        String[] type = masked.split("_");

        index = 0;

        while((index < type.length)&&(index <= SLOT_1))
        {
            parts[index] = type[index];
            index++;
        }

        // Slot 0 must be exactly 14 characters and slot 1 must not be empty. Otherwise invalid is
        // set and the archive is never opened.
        if (type.length < 1)
        {
            invalid = true;
            return;

        }
        if (parts[SLOT_0].length() != 14)
        {
            invalid = true;
            return;


        }
        if (parts[SLOT_1]== "")
        {
            invalid = true;
            return;

        }

        String[] checkFiles  = FileUtils.listArchive(input);


        for (index = 0; index < checkFiles.length; index++)
        {
            if (checkFiles[index].endsWith(".bin"))
            {
                SessionRow entry;
                entry = new SessionRow();

                // Reuses the BinaryFileWriter kept in state 53 when present; otherwise a new
                // writer is created for each member.
                BinaryFileWriter binary = (BinaryFileWriter)context.getState(53);

                if (binary == null)
                    binary = new BinaryFileWriter(context);


                String source = parts[7]+"\\"+checkFiles[index];
                File sourceFile = new File(source);

                // Only members missing from parts[7] are extracted, each one into that directory.
                if (!sourceFile.exists())
                {
                    String[] singleFile = new String[1];

                    singleFile[0] = checkFiles[index];

                    FileUtils.extractFiles(parts[7]+"\\"+parts[6],parts[7],singleFile);
                }

                Catalog engine;
                engine = ((Catalog)context.getState(1));
                int hash = engine.getStartIndex();

                entry.loadFromFile(parts[7],checkFiles[index],hash,0,binary);
                entries.add(entry);
                // The comparison is lexical. Since latestStamp starts empty, the first row with a
                // non-empty stamp becomes the latest, and equal stamps keep the earlier row.
                if (latestStamp.compareTo(entry.values[0])<0)
                {
                    latestStamp = entry.values[0] ;
                    latestFile = entry.values[5] ;
                }

            }
        }

        System.gc();

    }
    /**
     * Copies slots 2 to 5, the same slots updateResults fills.
     */
    public void copyResults(VatFile rh)
    {
        parts[SLOT_3] = rh.parts[SLOT_3];
        parts[SLOT_4] = rh.parts[SLOT_4];
        parts[SLOT_2] = rh.parts[SLOT_2];
        parts[SLOT_5] = rh.parts[SLOT_5];
    }
    /**
     * Returns without changes when state 56 is absent or no latest file is known. The trace is
     * located the same way as in importTrace.
     */
    public void updateResults()
    {
        SessionLogOptionTypes logger;
        logger = ((SessionLogOptionTypes)context.getState(56));


        if (logger == null)
            return;


        String[] fileName = new String[1];
        if (latestFile.compareTo("")==0)
            return;

        fileName[0] = latestFile;


        String[] inputFiles = null;

        File tryFile = new File(parts[7]+"\\"+latestFile);
        if (!tryFile.exists())
        {

            String archiveDir = parts[7];

            inputFiles = FileUtils.extractFiles(parts[6],archiveDir, fileName);

        }
        else
        {
            inputFiles = new String[1];
            inputFiles[0] = latestFile;
        }


        BinaryFileWriter binary = (BinaryFileWriter)context.getState(53);

        if (binary == null)
            binary = new BinaryFileWriter(context);

        Catalog engine;
        engine = ((Catalog)context.getState(1));

        int hash = engine.getStartIndex();

        String sourceFile= parts[7]+"\\"+inputFiles[0].replace(".zip",".bin");

        String[] userNames = new String[4];
        userNames[0] = logger.make;
        userNames[1] = logger.model;
        userNames[2] = logger.modelYear;
        userNames[3] = logger.release;


        String[] settings = new String[4];


        int result = binary.readDecodeOptions(sourceFile,sourceFile.length(),userNames,settings,hash);
        // Only on a zero result are the four settings stored, after discardHeader, into slots 3,
        // 4, 2 and 5 in that order.
        if(result ==0)
        {
            parts[SLOT_3] = FileUtils.discardHeader(settings[0]);
            parts[SLOT_4] = FileUtils.discardHeader(settings[1]);
            parts[SLOT_2] = FileUtils.discardHeader(settings[2]);
            parts[SLOT_5] = FileUtils.discardHeader(settings[3]);
        }
    }
    /**
     * Returns 3 when the decoder in state 19 has no entry for newName. It returns 2 when there are
     * no rows, when the trace can't be found or loaded, when block 0x0b is missing, or when no
     * record has that name. It returns 0 when the record's value equals the node description and 1
     * when it differs.
     */
    public int checkEntry(String newName)
    {
        SPDecoder parser;
        parser = ((SPDecoder)context.getState(19));
        OptionNode node = parser.findEntry(newName);
        if (node == null)
            return 3;
        if (entries.size() ==0)
            return 2;

        SessionRow entry = entries.get(entries.size()-1);

        BinaryFileWriter2 trace = new BinaryFileWriter2 (context);
        trace.setFormat(1);
        String[] recFiles;
        if (singleFile)
            recFiles= FileUtils.locateFiles(parts[7]+"\\"+parts[6],FileUtils.getResultsDirectory());
        else
            recFiles= FileUtils.locateFiles(entry.values[8]+"\\"+entry.values[5],FileUtils.getResultsDirectory());


        int[] subSet = new int[2];
        subSet[0] = 11;
        subSet[1] = 15;
        TraceBlock block;
        Catalog hashEngine = ((Catalog)context.getState(1));


        trace.setVersion(hashEngine.getStartIndex());

        if (recFiles == null)
            return 2;
        // Reads the first located file, with its name prefixed by the results directory.
        if (trace.loadFiltered(FileUtils.getResultsDirectory()+recFiles[0],subSet)!= 0)
            return 2;

        block = trace.blockAt(0x0b);
        if (block == null)
            return 2;

        for(int index = 0; index < block.records.size();index++)
        {
            DictionaryRecord record =(DictionaryRecord)block.records.get(index);
            if (record.name.compareTo(newName)==0)
            {
                if(record.value.compareTo(node.description)==0)
                    return 0;
                return 1;

            }
        }
        return 2;

    }
    /**
     * Adds the last row's dictionary records to the decoder kept in configTable state 19. It
     * returns 2 when the trace can't be found or loaded, and 0 otherwise, including when there are
     * no rows or no block.
     */
    public int applyTrace(ScratchPad configTable)
    {

        if (entries.size() ==0)
            return 0;

        SessionRow entry = entries.get(entries.size()-1);


        BinaryFileWriter2 trace = new BinaryFileWriter2 (context);
        trace.setFormat(1);

        String[] recFiles;
        if (singleFile)
            recFiles= FileUtils.locateFiles(parts[7]+"\\"+parts[6],FileUtils.getResultsDirectory());
        else
            recFiles= FileUtils.locateFiles(entry.values[8]+"\\"+entry.values[5],FileUtils.getResultsDirectory());


        int[] subSet = new int[2];
        subSet[0] = 11;
        subSet[1] = 15;
        TraceBlock block;


        Catalog hashEngine = ((Catalog)context.getState(1));

        int hash = hashEngine.getStartIndex();

        trace.setVersion(hash);

        if (recFiles == null)
            return 2;
        if (trace.loadFiltered(FileUtils.getResultsDirectory()+recFiles[0],subSet)!= 0)
            return 2;


        SPDecoder parser;
        parser = ((SPDecoder)configTable.getState(19));

        OptionNode node;
        SessionManager session = (SessionManager)configTable.getState(59);

        block = trace.blockAt(0x0b);// block 0x0b holds the journal records.
        if (block == null)
            return 0;
        DictionaryRecord record;

        for (int index = 0; index < block.records.size();index++)
        {
            record =(DictionaryRecord)block.records.get(index);

            boolean purge = false;
            int search2 = 0;
            // A record is skipped when its name appears in the session's pendingFiles. When no
            // session is present in state 59, nothing is skipped.
            if (session!= null)
            {
                while (search2 < session.pendingFiles.size())
                {
                    if (record.name.compareTo(session.pendingFiles.get(search2))==0)
                    {
                        purge = true;
                        break;
                    }
                    search2++;
                }
            }
            if (purge == false)
            {

                // Only records whose options[3] is exactly "Yes" are added.
                if (record.options[3].compareTo("Yes")==0)
                {
                    // A record written with the current hash adds its units and extra fields. Any
                    // other version repeats the name and value in their place.
                    if (hash == record.version)
                        node = parser.addEntry(record.name,record.units,record.value,record.extra);
                    else
                        node = parser.addEntry(record.name,record.name,record.value,record.value);

                    // A null or empty description resets the node through resetIfEmpty. Any other
                    // description marks the node as having data.
                    if (node.description == null) {
                        node.resetIfEmpty(parser);
                    } else if (node.description.compareTo("") == 0) {
                        node.resetIfEmpty(parser);
                    } else
                        node.dataPresent = 1;

                    // Each option is copied to the property name at the same index, except slot 1,
                    // which is always set to "History". PROPERTY_NAMES must be at least as long as
                    // options.
                    for (int slot = 0; slot < record.options.length; slot++) {
                        if (slot == 1)
                            node.setProperty(OptionConstants.PROPERTY_NAMES[slot], "History");
                        else
                            node.setProperty(OptionConstants.PROPERTY_NAMES[slot], record.options[slot]);
                    }
                }
            }
        }


        return 0;
    }

}
