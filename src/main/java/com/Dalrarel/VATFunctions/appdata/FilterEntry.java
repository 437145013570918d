package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

/**
 * Class holding Filter Definitions
 * <p>
 * The filter definition for an application data option is given by the &lt;choiceFilter&gt; element. This element contains an array of &lt;filterEntry&gt; elements.
 * <p>
 * Each &lt;filterEntry&gt; has the following data:<br>
 * <strong>FlagBitMap</strong> 32 bit word:<br>
 * Bit 0 = INCLUDE/EXCLUDE: 0=Include 1=Exclude<br>
 * <p>
 * <strong>Pattern</strong> A Pattern String<br>
 */
class FilterEntry {
    /**
     * Flag values that indicate that the pattern will exclude filenames rather than include them.
     */
    public static final int EXCLUDE_FLAG = 1;

	/**
	 * Neither constant is read in this class. Bit 0 is tested in ApplicationFilter through a
	 * literal 1.
	 */
	private static final int FLAG_NONE = 0;
    private static final int FLAG_ENABLED = 1;

    /**
     * Bit flag field.
     */
    public int flags;
    /**
     * Pattern string
     */
    public String pattern;

    /**
     * Constructor
     *
     * @param vs Record for Filter Entry
     */
    public FilterEntry(ValueSet vs) {
        // Record layout: index 0 holds the flag bitmap and index 1 holds the pattern text. Any
        // other layout fails the casts.
        flags = ((IntValue) vs.values.get(0)).value;
        pattern = ((StringValue) vs.values.get(1)).value;
    }
}
