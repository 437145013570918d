/*
 * Holds one URL piece of an InfoLink, read from a value set as flags, type and text, and turns it
 * into a string on each resolve call. Literal parts return their text, and link-name and
 * link-value parts look the text up among the owner's decoder entries. Context parts read the
 * first text of the current fault, and binding parts read a string parameter's current value. Any
 * lookup that finds nothing yields an empty string.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

/**
 * One part of an InfoLink URL.
 */
class UrlPart
{
    public static final int TYPE_LITERAL = 0; 
    public static final int TYPE_LINK_NAME = 1; 
    public static final int TYPE_LINK_VALUE = 2; 
    public static final int TYPE_CONTEXT = 3;
    public static final int TYPE_BINDING = 4;

    public static final int FLAG_UPPER = 1;

    private static final int TAG_TYPE = 0; 
    private static final int TAG_VALUE = 1; 
    private static final int TAG_SOURCE = 2;

    public int flags;
    public int type;
    public String text;

    private InfoLink owner;

    public UrlPart(InfoLink frm, ValueSet vs) {
        flags = ((IntValue)vs.values.get(0)).value;
        type = ((IntValue)vs.values.get(1)).value;
        text = ((StringValue)vs.values.get(2)).value;
        // Upper-casing happens once, here, with the default locale, so later lookups use the
        // upper-cased text.
        if ((flags & FLAG_UPPER) != 0) text = text.toUpperCase();
        owner = frm;
    } 
    
    // ───────────────────────────────────────────────────────────────────

    public String resolve() { 
        if (type == TYPE_LITERAL) return text; 
        if (type == TYPE_LINK_NAME || type == TYPE_LINK_VALUE) {

        OptionNode node;

         if (owner.context == null) return "";

            node = owner.context.getActiveEntry(text);
            if (node != null) {
                if (type == TYPE_LINK_NAME) {
                    return node.description;
                } else {
                    return owner.resolveParam(node);
                }
            }

        } else if (type == TYPE_CONTEXT) {
            GlobalData g = (GlobalData)owner.scratchPad.getState(29);
            if (g != null) {
                DriveCycleInfo d = (DriveCycleInfo)g.store.getState(2);
                if (d != null) {
                    FaultCode fault = d.getCurrentFault();
                    if (fault != null) {
                        return fault.texts[0];
                    }
                }
            }
        } else if (type == TYPE_BINDING) { 
            // Passes the owner's secondary selector, primary selector and scratch pad to
            // findString, in that order.
            StringParameter param = StringParameter.findString(text, owner.secondaryContext, owner.primaryContext, owner.scratchPad);
            if (param != null) return param.getCurrentValue(); 
        }

        return ""; 
    }

}
