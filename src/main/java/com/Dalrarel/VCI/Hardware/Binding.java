/*
 * Pairs a Channel handler with an int index; both fields are public and mutable.
 */
package com.Dalrarel.VCI.Hardware;

class Binding
{
    public Channel handler;
    public int index;

    public Binding(Channel pattern, int index)
    {
        this.handler = pattern;
        this.index = index;
    }
}
