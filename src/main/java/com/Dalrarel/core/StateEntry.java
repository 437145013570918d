package com.Dalrarel.core;

public class StateEntry {
    public int p1;
    public int handler;
    public int next;
    public Integer cfg;
}
