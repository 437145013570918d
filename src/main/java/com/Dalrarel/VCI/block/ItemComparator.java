/*
 * Compares PidDefinitions by their usage field for raw sorting. An object of any other type fails
 * the cast with ClassCastException.
 */
package com.Dalrarel.VCI.block;

import java.util.Comparator;

/**
 * Orders by ascending usage. Equal usages compare as 0.
 */
public class ItemComparator implements Comparator {
    public int compareRatio(PidDefinition a, PidDefinition b) {
    	return a.usage > b.usage ? 1 : (a.usage < b.usage ? -1 : 0);
    }
    
    @Override
    public int compare(Object a, Object b) {
    	return compareRatio((PidDefinition)a, (PidDefinition)b);
    }
    

}
