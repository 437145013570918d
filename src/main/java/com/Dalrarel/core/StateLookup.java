/*
 * Plain public holder for a key, a value and a usedDefault flag.
 */
package com.Dalrarel.core;

public class StateLookup {
    public int key;
    public int value;
    public boolean usedDefault;
}
