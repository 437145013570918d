/*
 * Carries the state string that an OptionEquation hands to its conditions.
 */
package com.Dalrarel.Kernel.lookup;

import com.Dalrarel.Kernel.Identified;

class EquationState implements Identified {

    public String stateValue;
    
    @Override
    public int getId() {
        return 1;
    }
}
