package com.Dalrarel.core;

public class StateLookup {
    public int v0;
    public int v1;
    public boolean v2;
}
