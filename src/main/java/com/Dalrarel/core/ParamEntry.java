/*
 * Holds one key/value pair of a parameter set, read from slots 0 (id), 1 (key) and 2 (value) of a
 * parsed value set; the KEY_ constants name these slots.
 */
package com.Dalrarel.core;

import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

/*
 * Helper class for ParamSet/InfoLink classes
 */
class ParamEntry {

    private static final int KEY_INDEX = 0;
    private static final int KEY_KEY = 1;
    private static final int KEY_VALUE = 2;

    public int id;
    public String key;
    public String value;

    public ParamEntry(ValueSet vs) {
        id = ((IntValue)vs.values.get(0)).value;
        key = ((StringValue)vs.values.get(1)).value;
        value = ((StringValue)vs.values.get(2)).value;
    }
}
