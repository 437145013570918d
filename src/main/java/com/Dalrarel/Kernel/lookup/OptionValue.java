/*
 * Pairs an equation with a node list. resolve returns the NodeList2 built from entry 2 of the
 * value set when the equation evaluates above 0, and null otherwise. The equation text comes from
 * entry 1: it is built by OptionEquation.buildEquation when that entry's mode is 7, and taken as a
 * plain string otherwise.
 */
package com.Dalrarel.Kernel.lookup;

import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuSelector;
import com.Dalrarel.core.Vehicle;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

 class OptionValue implements Constants {

    private OptionEquation equation = null;
    private Vehicle vehicle;
    private String expression;
    private ValueSet node;
    private NodeList2 cache = null;

    public OptionValue(ValueSet n, Vehicle b, ScratchPad container) {
        vehicle = b;
        node = n;

        EcuDataHandler expr = n.values.get(1);
        if (expr.getMode() == 7)
            expression = OptionEquation.buildEquation((ValueSet)expr, (Catalog)container.getState(1));
        else
            expression = ((StringValue)expr).value;
    }

    public NodeList2 resolve(String optionState) {
        EcuSelector module;

        // The equation is built on first use and kept.
        if (equation == null) {
            equation = new OptionEquation(expression, vehicle);
        }
        String optionData = null;
        if (optionState != null) {
            // optionState names a module, and that module's selected symbol becomes the state; a
            // missing module or selection leaves the state null.
            module = vehicle.getModule(optionState);
            if (module != null && module.selected != null)
                optionData = module.selected.symbol;

        }
        if (equation.evaluate(optionData) > 0) {
            // The node list is built once, and every match returns the same instance.
            if (cache == null)
                cache = new NodeList2((ArrayValue)node.values.get(2));
            return cache;
        }
        return null;
    }
}
