/*
 * Groups OptionNode entries by name under an integer key that may be null.
 */
package com.Dalrarel.Kernel.lookup;

import java.util.Hashtable;

class ModelGroup implements Constants {

    public Integer key;

    public Hashtable<String, OptionNode> children = new Hashtable<String, OptionNode>();

    public ModelGroup(Integer i) {
        key = i;
    }
}
