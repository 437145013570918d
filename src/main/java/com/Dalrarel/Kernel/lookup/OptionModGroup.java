package com.Dalrarel.Kernel.lookup;

import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.SearchKey;
import com.Dalrarel.core.Vehicle;
import com.Dalrarel.navlog.constants.SearchMatcher;

import java.util.ArrayList;

public class OptionModGroup implements SearchMatcher {

    public ArrayList<SearchKey> items = new ArrayList<SearchKey>();
    public String key;

    private String[] parts;
    private OptionEquation[] values;

    public OptionModGroup(String key, String text) {
        this.key = key;
        parts = text.split("\u0001");
        values = new OptionEquation[parts.length];
        for (int i = 0; i < parts.length; i ++)
            values[i] = null;
    }

    public int check(ActionItem item, Vehicle context) {
        for (int i = 0; i < parts.length; i ++) {
            if (values[i] == null)
                values[i] = new OptionEquation(parts[i], context);
            if (values[i].evaluate(null) > 0) {
                item.setActive(false);
                return 1;
            }
        }
        return 0;
    }

}
