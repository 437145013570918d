package com.Dalrarel.VCI.block;

import java.util.Comparator;

/**
 * Orders by ascending usage. It never returns 0, so equal usages compare as -1.
 */
public class ItemComparator implements Comparator {
    public int compareRatio(PidDefinition a, PidDefinition b) {
    	return a.usage > b.usage ? 1 : -1;
    }
    
    @Override
    public int compare(Object a, Object b) {
    	return compareRatio((PidDefinition)a, (PidDefinition)b);
    }
    

}
