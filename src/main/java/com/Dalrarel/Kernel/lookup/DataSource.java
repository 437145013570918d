/*
 * Merges the code strings from a list of value sets into one Selector. An item whose entry 1 is 0
 * supplies the prod code, and any other item supplies the boot code; a later item overrides an
 * earlier one.
 */
package com.Dalrarel.Kernel.lookup;

import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

class DataSource implements Constants {

    public static final int value = 0;

    public Selector source = new Selector();

    DataSource(ArrayValue values) {
        String prodCode = null;
        String bootCode = null;

        for (int i = 0; i < values.items.size(); i++) {
            ValueSet v = (ValueSet)values.items.get(i);
            source.id = ((IntValue)v.values.get(1)).value;
            if (source.id == value)
                prodCode = ((StringValue)v.values.get(2)).value;
            else
                bootCode = ((StringValue)v.values.get(2)).value;
        }

        // Prod code only gives id 9 and boot code only gives id 10. Both give id 8 with value
        // "prod_boot". An empty list gives id 9 with a null value.
        if (bootCode == null) {
            source.id = 9;
            source.value = prodCode;
        } else if (prodCode == null) {
            source.id = 10;
            source.value = bootCode;
        } else {
            source.id = 8;
            source.value = prodCode + "_" + bootCode;
        }

    }
}
