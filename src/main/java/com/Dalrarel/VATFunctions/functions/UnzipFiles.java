/*
 * Reads a flag word, a source archive path and a destination directory path from positions 0, 1
 * and 2 of the task's ValueSet. Paths not marked absolute are prefixed with directory 0 of
 * pathNames, and the destination gets a trailing backslash. Both paths must exist before FileUtils
 * unzips, using GB18030 names when that flag is set. The archive may then be deleted, with up to
 * 50 retries.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;

import java.io.File;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Unzips a source archive into a destination directory.
 */
public class UnzipFiles extends BaseFunction implements EcuTask
{		
    private static final int PARAM_FLAGS_INDEX = 0;
    private static final int PARAM_SOURCE_INDEX = 1;
    private static final int PARAM_DEST_INDEX = 2;

    /**
     * Bit masks for the flag word. For example 0x13 means an absolute source, GB18030 names and
     * delete-after-unzip, with the destination taken as relative.
     */
    public static final int FLAG_SOURCE_ABSOLUTE = 0x01;
    public static final int FLAG_DEST_ABSOLUTE = 0x04;
    public static final int FLAG_CHARSET_GB18030 = 0x02;
    public static final int FLAG_DELETE_SOURCE = 0x10;

    public UnzipFiles() {
    }

	public UnzipFiles(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts)
	{
		super(module, number, doc, buffer, contexts);
	}

    @Override
    public int execute(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts)
    {
	    int retCode = 0;

	    ValueSet values = (ValueSet) doc;

	    int FLag1 =  ((IntValue)values.values.get(PARAM_FLAGS_INDEX)).value;
	    String temp1 = ((StringValue)values.values.get(PARAM_SOURCE_INDEX)).value;
	    String temp2 = ((StringValue)values.values.get(PARAM_DEST_INDEX)).value;
	    Charset unzipCharset;

	    if ((FLag1 & FLAG_SOURCE_ABSOLUTE) == 0){
	        	// Relative paths are prefixed with the root directory path unchanged, so it must
	        	// end with its own separator.
	        	temp1 = pathNames.getDirectoryPath(0) + temp1;
	    	}
	    // A destination of "out" with directory 0 of "D:\\root\\" resolves to "D:\\root\\out", and
	    // the next step makes it "D:\\root\\out\\".
	    if ((FLag1 & FLAG_DEST_ABSOLUTE) == 0){
	        	temp2 = pathNames.getDirectoryPath(0) + temp2;
	    	}

        // The backslash is added after path resolution, so both relative and absolute destinations
        // are passed on in directory form.
        if(!temp2.endsWith("\\")) {
        	temp2 += "\\";
        }
	    
	    // Both checks return 1 before any extraction starts. The destination directory has to
	    // exist already, because this method does not create it.
	    if(!(new File(temp1)).exists()) {
	    	logger.log(module, number, "Error sourcefile: "+temp1+" does not exist");
            return 1;
	    }
        if(!(new File(temp2)).exists()) {
        	logger.log(module, number, "Error destination dir: "+temp2+" does not exist");
            return 1;
        }
      
        // A test of greater than zero works because each mask is a single positive bit.
        if((FLag1 & FLAG_CHARSET_GB18030) > 0) {                                     
            unzipCharset = Charset.forName("GB18030");
        	FileUtils.unzipWithCharset(temp1, temp2, unzipCharset);
        } else  {
        	FileUtils.unzip(temp1, temp2);
        }
        
        // Deletion is attempted only after the unzip call has returned.
        if((FLag1 & FLAG_DELETE_SOURCE) > 0) {
            File zipped = new File(temp1);
            zipped.delete();
            // Retries every 100 ms, calling System.gc between tries so unreleased streams on the
            // archive can be finalized; gives up after a bounded number of tries.
            int deleteAttempts = 0;
            // deleteAttempts runs from 0 to 49, so there are at most 50 retries after the first
            // delete, roughly 5 seconds of sleeping plus the time spent in garbage collection.
            while(zipped.exists() && deleteAttempts++ < 50) {
            	zipped = null;
            	System.gc();
            	zipped = new File(temp1);
            	zipped.delete();
            	try {
            		Thread.sleep(100);
            	} catch (InterruptedException e) {
            		e.printStackTrace();
            	}
            }
            // A failed delete is only logged, and the task still returns success.
            if(zipped.exists()) {
            	logger.log(module, number, "Error sourcefile: "+temp1+" could not be deleted");
            }
        }
        
	    // retCode is never changed, so the two existence checks are the only non-zero returns.
	    return retCode;
    }
	
	@Override
	public EcuTask create(int module, int number, EcuDataHandler doc, ScratchPad buffer, ArrayList<Object> contexts)
	{
		return new UnzipFiles(module, number, doc, buffer, contexts);
	}
	
	@Override
	public String getDescription()
	{
		return "Unzip";
	}
}
