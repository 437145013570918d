/*
 * Holds a named list of OptionValue entries and gathers the NodeList2 each one resolves to for an
 * option state. collect appends to the list, fill clears it first, and matches returns 1 at the
 * first value that resolves, else 0.
 */
package com.Dalrarel.Kernel.lookup;

import java.util.ArrayList;

class OptionNode implements Constants {

    public String name;
    public ArrayList<OptionValue> values = new ArrayList<OptionValue>();

    public OptionNode(String n) {
        name = n;
    }

    public void collect(ArrayList<NodeList2> list, String optionState) {
        NodeList2 range;
        for (int i = 0; i < values.size(); i ++)
            if ((range = values.get(i).resolve(optionState)) != null)
                list.add(range);
    }

    public int matches(String optionState) {
        for (int i = 0; i < values.size(); i ++)
            if (values.get(i).resolve(optionState) != null)
                return 1;
        return 0;
    }

    public void fill(ArrayList<NodeList2> list, String optionData) {
        list.clear();
        for (int i = 0; i < values.size(); i ++) {
            NodeList2 range = values.get(i).resolve(optionData);
            if (range != null)
                list.add(range);
        }
    }
}
