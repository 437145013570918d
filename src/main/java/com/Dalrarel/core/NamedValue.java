package com.Dalrarel.core;

/**
 * Class that is represeting a single name value pair 
 */
public class NamedValue
{
    public String name;
    public int value;

    /**
     * 
     * @param name
     * @param value 
     */
    public NamedValue(String name, int value)
    {
	this.name = name;
	this.value = value;
    }
}
