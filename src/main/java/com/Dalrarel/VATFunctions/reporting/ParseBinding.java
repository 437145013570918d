package com.Dalrarel.VATFunctions.reporting;

/**
 * An element of the binding list that ParseResult keeps; nothing reads one yet.
 */
public class ParseBinding
{
}
