package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Class for parsing Filter Definitions
 * <p>
 * The filter definition for an application data option is given by the &lt;choiceFilter&gt; element. This element contains an array of &lt;filterEntry&gt; elements.
 * <p>
 * Each &lt;filterEntry&gt; has the following data:<br>
 * <strong>FlagBitMap</strong> 32 bit word:<br>
 * Bit 0 = INCLUDE/EXCLUDE: 0=Include 1=Exclude<br>
 * <p>
 * <strong>Pattern</strong> A pattern string matched against file names
 */
class ApplicationFilter {
    /**
     * These are the positions in the filter record: index 2 holds the application id and index 3
     * holds the array of filter entries.
     */
    private static final int IDENTIFIER_INDEX = 2;
    private static final int ENTRIES_INDEX = 3;

    private ArrayList<FilterEntry> entries = new ArrayList<FilterEntry>();
    private Frame2 context;
    /**
     * Application Id of this filter.
     */
    public int applicationId;

    /**
     * Constructor
     *
     * @param vs      Record for Application Filter
     * @param context File caching context
     */
    public ApplicationFilter(ValueSet vs, Frame2 context) {
        this.context = context;
        applicationId = ((IntValue) vs.values.get(IDENTIFIER_INDEX)).value;
        // Entries keep the order they have in the record. With no items the filter has no entries,
        // so isApplicable always returns false.
        for (int i = 0; i < ((ArrayValue) vs.values.get(ENTRIES_INDEX)).items.size(); i++)
            entries.add(new FilterEntry((ValueSet) ((ArrayValue) vs.values.get(ENTRIES_INDEX)).items.get(i)));
    }

    /**
     * Checks file name against filter. Returns true if the file name is NOT excluded by the filter and is INCLUDED by the filter.
     *
     * @param name File name
     * @return true if included by filter
     */
    public boolean isApplicable(String name) {
        // A name with no matching entry is not applicable. An empty filter therefore excludes
        // everything.
        boolean result = false;
        for (int i = 0; i < entries.size(); i++) {
            FilterEntry entry = entries.get(i);
            if (FileUtils.matches(name, entry.pattern, context)) {
                // Bit 0 set marks an exclude entry. Any matching exclude entry wins at once,
                // whatever include entries match before or after it.
                if ((entry.flags & 1) > 0)
                    return false;
                // An include match is only remembered here, because a later exclude entry can
                // still reject the name.
                result = true;
            }
        }
        return result;
    }
}
