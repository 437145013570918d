/*
 * Holds a named group of ParamEntry objects read from a parsed value set: slot 0 is the id, slot 1
 * the name and slot 2 the entry array. Entries are keyed by their key, so when a key repeats, the
 * last entry with that key is kept.
 */
package com.Dalrarel.core;

import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.Hashtable;

/*
* Helper class for InfoLink class
*/
class ParamSet {

    private static final int KEY_ID = 0;
    private static final int KEY_NAME = 1;
    private static final int KEY_ENTRIES = 2;

    public Hashtable<String, ParamEntry> entries = new Hashtable<String, ParamEntry>();

    public int id;
    public String name;

    public ParamSet(ValueSet vs) {
        ParamEntry value;
        id = ((IntValue)vs.values.get(0)).value;
        name = ((StringValue)vs.values.get(1)).value;

        ArrayValue values = (ArrayValue)vs.values.get(2);

        for (int i = 0; i < values.items.size(); ++i) {
            value = new ParamEntry((ValueSet)values.items.get(i));
            entries.put(value.key, value);
        }
    }
}
