/*
 * Holds one script string operand: its text, and the operand's index copied into mode.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.script.StringValue;

class StringOperand {


    public String text;
    public int mode;

    public StringOperand(StringValue newOperand)
    {
        this.text = newOperand.value;
        this.mode = newOperand.index;


    }

}
