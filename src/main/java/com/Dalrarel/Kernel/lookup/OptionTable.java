/*
 * Maps keys to OptionModGroup objects built from text. put takes the text first and the key
 * second, and replaces any group already under that key.
 */
package com.Dalrarel.Kernel.lookup;

import java.util.Hashtable;

public class OptionTable {

    private Hashtable<String, OptionModGroup> entries = new Hashtable<String, OptionModGroup>();

    public void put(String val, String key) {
        OptionModGroup group = new OptionModGroup(key, val);
        entries.put(group.key, group);
    }

    public OptionModGroup get(String key) {
        return entries.get(key);
    }
}
