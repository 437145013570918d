/*
 * Copies type, name and numeric value from entries 1, 2 and 3 of a value set; entry 0 is not read.
 */
package com.Dalrarel.Kernel.lookup;

import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

public class Bound implements Constants {

    public int type;
    public String name;
    public double value;

    public Bound(ValueSet set) {
        type = ((IntValue)set.values.get(1)).value;
        name = ((StringValue)set.values.get(2)).value;
        value = ((BoolValue)set.values.get(3)).value;
    }
}
