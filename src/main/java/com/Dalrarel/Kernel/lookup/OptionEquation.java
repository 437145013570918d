/*
 * Compiles an option-mod equation whose BCD(...) terms become OptionCondition objects, then
 * evaluates it with the inherited evaluator. process rewrites each BCD term as _BEQ(n), stores its
 * condition at index n of terms, and remembers the module-node and vehicle-menu conditions in
 * firstMod and secondMod. The evaluator calls back through EquationCallback into evaluateEquation,
 * which turns _BEQ calls into condition results and other names into parameter values.
 * evaluateWithState passes the state string through an EquationState held in the evaluator's
 * userData.
 */
package com.Dalrarel.Kernel.lookup;

import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.Kernel.entity.BaseEntity;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

public class OptionEquation extends BaseEntity implements Constants {

    private static final String EQ_PREFIX = "_BEQ";

    private Frame2 context;
    private ArrayList<OptionCondition> terms = new ArrayList<OptionCondition>();

    public ScratchPad kernelA = null;
    public ScratchPad kernelB = null;
    
    /**
     * When several terms are of the same kind, the last one parsed wins. evaluateWithState checks
     * these two first.
     */
    public OptionCondition firstMod = null;
    public OptionCondition secondMod = null;

    private static final int STATE_1 = 1;
    private static final int STATE_2 = 2;
    private static final int STATE_3 = 3;
    private static final int STATE_4 = 4;
    
    public static final int OK = 0;
    public static final int ERROR = 1;

    private int errors = OK;

    private String original;
    private String workingText;
    private String modifiedText;

    public OptionEquation(String eq, Frame2 container) {
    	super(1);
        original = eq;
        workingText = eq;
        modifiedText = eq;
        context = container;

        process();
        evaluator.setCallback(new EquationCallback(this));
    }

    // builds an equation string of BCD(...) terms joined by the operator terms
    public static String buildEquation(ValueSet expr, Catalog decorator) {
        // Entry 4 of a term gives its mode. Without it, terms alternate by position: even ones
        // become BCD(...) conditions and odd ones append entry 3 verbatim. Three such terms give
        // BCD(...), the middle term's entry 3, then BCD(...).
        String decode = "";
        ArrayValue condition = (ArrayValue)expr.values.get(1);
        for (int i = 0; i < condition.items.size(); i ++) {
            ValueSet term = (ValueSet)condition.items.get(i);
            int mode;
            if (term.values.size() > 4)
                mode = ((IntValue)term.values.get(4)).value;
            else
                mode = i % 2;
            if (mode == 1)
                decode += ((StringValue) term.values.get(3)).value;
            else
                decode += "BCD(" +
                        decorator.getIndices(((StringValue) term.values.get(1)).value) + "," +
                        decorator.getIndices(((StringValue) term.values.get(2)).value) + "," +
                        ((StringValue) term.values.get(3)).value + ")";
        }
        return decode;
    }

    // replaces the next BCD(...) term with a _BEQ(n) reference
    private int parseEquation() {
        // Returns STATE_1 after one rewrite so process loops again, and OK when no BCD remains or
        // on error. The inserted _BEQ text contains no BCD, so the loop ends.
        int start = workingText.indexOf("BCD");
        if (start < 0)
            return OK;

        String text = workingText.substring(start);
        int parenCount = 1;
        int pos;
        for (pos = text.indexOf('(') + 1; pos < text.length(); pos++) {
            if (text.charAt(pos) == ')') {
                parenCount--;
            } else if (text.charAt(pos) == '(') {
                parenCount++;
            }

            if (parenCount == 0) {
                break;
            }
        }

        // Any error sets errors to ERROR, which keeps process from installing the expression.
        if (parenCount != 0) {
            context.logger.logError(context.posX, context.posY, "Invalid option mod equation: " + original);
            errors = ERROR;
            return OK;
        }

        // Offset 4 skips "BCD(". The inner text becomes one OptionCondition, and its index in
        // terms is the n of _BEQ(n).
        String s = text.substring(4, pos);
        OptionCondition term = new OptionCondition(s, context);
        if (term.errorState > 0) {
            context.logger.logError(context.posX, context.posY, "Invalid option mod equation: " + original);
            errors = ERROR;
            return OK;
        }

        String expr = EQ_PREFIX + "(" + terms.size() + ")";
        terms.add(term);
        if (term.isModuleNode)
            firstMod = term;
        if (term.isVehicleMenu)
            secondMod = term;
        modifiedText = workingText.substring(0, start) + expr + workingText.substring(start + pos + 1);
        workingText = modifiedText;
        return STATE_1;
    }

    public int evaluateEquation(String method, ArrayList<Double> parameters, BoolValue result, EvalContext context) {
        result.value = 0.0;
        // Names starting with "_B" are _BEQ references; a name starting with '_' but not 'B'
        // leaves 0.
        if (method.charAt(0) == '_') {
            if (method.charAt(1) == 'B') {
                // The state comes from the EquationState that evaluateWithState put in userData;
                // without one, the condition gets null.
                EquationState state = (EquationState)context.userData;
                double index = (int)(double)parameters.get(0);
                result.value = terms.get((int)index).evaluate(state == null ? null : state.stateValue);
            }
        } else {
            // Any other name is a parameter searched in kernelA, kernelB and the frame's scratch
            // pad. The context parameter shadows the field, hence this.context.
            ParameterValue param = ParameterValue.find(method, kernelA, kernelB, this.context.scratchPad);
            if (param == null)
            	this.context.logger.logError(this.context.posX, this.context.posY, "Parameter NOT found: " + method);
            else
                result.value = param.getValue();
        }
        return 0;
    }

    private void process() {
        while (parseEquation() > 0);
        if (errors > 0)
            return;
        evaluator.setExpression(modifiedText);
    }

    public int evaluate(String value) {
    	return evaluateWithState(value, 0);
    }
    
    public int evaluateWithState(String state, int init) {
    	int value=0;

    	// with init 0 the vehicle menu and module node terms must match first
    	if(init==0){
    		
	        // A failing vehicle-menu or module-node condition returns 0 without running the
	        // evaluator. When both pass, the whole expression, which still contains them, is
	        // evaluated.
	        if (secondMod != null && secondMod.evaluate(state) == 0) {
	        	value = OK;
	        }
	        else
	        {	        	
	        	if (firstMod != null && firstMod.evaluate(state) == 0) {
	        		value = OK;
	        	}
	        	else {
	        		// The EquationState is created once and reused, and its state is overwritten
	        		// on each call.
	        		if (evaluator.userData == null)
	        			evaluator.userData = new EquationState();
	        		((EquationState) evaluator.userData).stateValue = state;
	        		value = (int) evaluator.evaluate();
	        		// An evaluator error returns -1, which differs from a false result of 0.
	        		if (evaluator.errorCode != 0)
	        			return -1;
	        	}
	        }
    	}
    	else {
    		// A nonzero init skips both gate checks and evaluates the expression directly.
    		if (evaluator.userData == null)
    			evaluator.userData = new EquationState();
    		((EquationState) evaluator.userData).stateValue = state;
    		value = (int) evaluator.evaluate();
    		if (evaluator.errorCode != 0)
    			return -1;
    	}
    	return value;
    }
 
}
