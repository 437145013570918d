/*
 * Holds an integer id, a root ModelGroup with a null key, and ModelGroups indexed by integer.
 */
package com.Dalrarel.Kernel.lookup;

import java.util.Hashtable;

class Bucket {

    public int id;

    ModelGroup root = new ModelGroup(null);

    public Hashtable<Integer, ModelGroup> children = new Hashtable<Integer, ModelGroup>();

    public Bucket(int i) {
        id = i;
    }
}
