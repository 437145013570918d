/*
 * Holds one shared table of 33 empty character arrays, indexes 0 to 32, which DcanModule clones as
 * its request templates.
 */
package com.Dalrarel.VCI.protocol;

interface BlankTemplates
{
    /**
     * Each entry is a zero-length array, so a request built from any of these templates starts
     * with no bytes.
     */
    char[][] blankTemplates =
    {
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
            new char[0],
    };
}
