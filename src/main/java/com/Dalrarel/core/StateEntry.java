/*
 * Plain public holder for a key, a mode, a value and boxedKey.
 */
package com.Dalrarel.core;

public class StateEntry {
    public int key;
    public int mode;
    public int value;
    public Integer boxedKey;
}
