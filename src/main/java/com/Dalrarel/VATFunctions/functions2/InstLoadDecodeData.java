/*
 * Fills the shared decoder's input from one of three sources: the VIN in scratch-pad slot 17, a
 * list of values read from a file found by that VIN, or the current value of a named string
 * parameter. The mode is read from index 1 of the handler value set at construction. In the file
 * mode, each subdirectory of a configured directory is searched for a file matching the VIN. The
 * file's lines are then read, and the text after the '=' of every data line is kept.
 */
package com.Dalrarel.VATFunctions.functions2;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.core.VinData;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.FileUtils;

import java.util.ArrayList;

/**
 * Sets the VIN or the option list in the shared decoder from one of three sources chosen by input slot 1.
 */
public class InstLoadDecodeData extends DecodeInstruction implements EcuTask {
	public static final int MODE_DIRECT = 0;
	public static final int MODE_SEARCH = 1;
	public static final int MODE_PARAM = 2;
	public static final int MODE_NONE = 0;
	public static final int SEARCH_NAME = 0;
	public static final int SEARCH_VALUE = 1;
	public static final int SEARCH_NONE = 2;

	private int loadMode;
	private VinData source = null;

	public InstLoadDecodeData() {
	}

	public InstLoadDecodeData(int caller, int param, EcuDataHandler data, ScratchPad ctx, ArrayList<Object> args) {
		super(caller, param, data, ctx, args);
		loadMode = ((IntValue) ((ValueSet) data).values.get(1)).value;
		source = (VinData) scratchPad.getState(17);
	}

	@Override
	public int execute(int caller, int param, EcuDataHandler data, ScratchPad ctx, ArrayList<Object> args) {
		// A stored error code is returned at once, so after a missing parameter every later run
		// also returns 520.
		if (errorCode != 0) {
			return errorCode;
		}

		// A mode other than 0, 1 or 2 sets nothing and still returns 0.
		if (loadMode == MODE_DIRECT) {
			decodeInfo.setInputData(source.vin);
		} else if (loadMode == MODE_SEARCH) {
			return loadFromKernel();
		} else if (loadMode == MODE_PARAM) {
			// Index 2 of the handler value set names the string parameter, which is looked up in
			// the context passed to this call.
			String valueName = ((StringValue) ((ValueSet) data).values.get(2)).value;
			StringParameter parameter = StringParameter.findString(valueName, ctx, stringTable, scratchPad);
			if (parameter == null) {
				logger.log(caller, param, "Could NOT FOUND String Parameter: " + valueName);
				errorCode = 520;
				return 520;
			}
			decodeInfo.setInputData(parameter.getCurrentValue());
		}
		return 0;
	}

	// section headers start with '[', data lines carry '=' at position 5
	private boolean isDataLine(String s) {
		// Lines shorter than 6 characters are not data lines.
		if (s.length() < 6 || s.charAt(0) == '[') {
			return false;
		}
		// Example: "ABCDE=XYZ" is a data line and yields "XYZ", while "[HEAD]" and "ABCD=X" are
		// not data lines.
		if (s.charAt(5) != '=') {
			return false;
		}
		return true;
	}

	private int loadFromKernel() {
		ArrayList<String> cualificadores = new ArrayList<String>();
		// Directory path 43 is the search root, and the VIN is the file name to match.
		String filename = findFirstMatch(super.pathNames.getDirectoryPath(43), source.vin);
		if (filename == null) {
			// Returns 1 when no file matches, and also when the file has no data lines; in both
			// cases the decoder input is left untouched.
			return 1;
		}
		
		FileUtils.readLines(filename, cualificadores, 0);
		
		int i = 0;
		int j = 0;
		// The first pass only counts data lines so the array can be sized exactly, and the second
		// pass fills it in the same order.
		for (i = 0; i < cualificadores.size(); i++) {
			if (isDataLine(cualificadores.get(i))) {
				j++;
			}
		}
		if (j == 0) {
			return 1;
		}

		String[] strArray = new String[j];
		j = 0;
		for (i = 0; i < cualificadores.size(); i++) {
			if (isDataLine(cualificadores.get(i))) {
				strArray[j++] = cualificadores.get(i).substring(6);
			}
		}
		decodeInfo.setInputData(strArray);
		return 0;
	}
	

    /**
     * Returns the first matching file in the order the subdirectories are listed, as a path joined
     * with backslashes, or null when no subdirectory holds a match.
     */
    public static String findFirstMatch(String pathPrefix, String fileName)
    {
        String pathName = pathPrefix;
        ArrayList<String> cities = FileUtils.listDirs(pathName + "\\");
        for (int i = 0; i < cities.size(); i++){
        	ArrayList<String> list2 = FileUtils.listFiles(pathName + "\\" + cities.get(i), fileName);
        	if (list2.size() > 0) {
        		return pathName + "\\" + cities.get(i) +  "\\" + list2.get(0);
        	}
        }
    	return null;
    }

	@Override
	public EcuTask create(int caller, int param, EcuDataHandler data, ScratchPad ctx, ArrayList<Object> args) {
		return new InstLoadDecodeData(caller, param, data, ctx, args);
	}

	@Override
	public String getDescription() {
		return "InstLoadDecodeData";
	}
}
