/*
 * Holds two separators: " :: " for labels and the single character with code 1 for fields.
 */
package com.Dalrarel.navlog.constants;

public interface SearchMatcher
{
       String labelSeparator = " :: ";
       String fieldDelimiter = "\1";
}
