/*
 * Keeps an owner and a descriptor, derives a short name from the descriptor, and collects argument
 * and return names.
 */
package com.Dalrarel.Kernel.nanokernel;

import java.util.ArrayList;

class Reference
{

    public String owner;
    public String descriptor;
    public String shortName;
    
    public ArrayList<String> argNames = new ArrayList<String>();
    public ArrayList<String> returnNames = new ArrayList<String>();
    
    public Reference(String className, String argumentName)
    {
        owner = className;
        descriptor = argumentName;
        // The short name is the text after the last underscore, so "get_speed" gives "speed"; with
        // no underscore the whole string is kept.
        shortName = argumentName.substring(argumentName.lastIndexOf("_") + 1);
    }
    
    public void dispose()
    {
        // After dispose both lists are null, so any later use of them throws a
        // NullPointerException.
        argNames.clear();
        argNames = null;
        returnNames.clear();
        returnNames = null;
    }
}
