/*
 * Exposes one int value, read through getValue.
 */
package com.Dalrarel.core;

public interface ValueSource
{
    /**
     * 
     * @return value
     */
    public int getValue();
    
}
