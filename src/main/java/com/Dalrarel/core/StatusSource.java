/*
 * Exposes an int status through getState and a flag through isActive.
 */
package com.Dalrarel.core;

public interface StatusSource
{
    /**
     * 
     * @return status value
     */
    public int getState();

    public boolean isActive();
}
