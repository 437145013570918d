/*
 * Compiles an equation of BDR(parameter,value,operator) terms into an evaluator expression and
 * evaluates it. process rewrites each BDR term as a _BDEQ(n) call and keeps the inner text at
 * index n of expressions. During evaluation the evaluator calls back through BdrCallback into
 * evaluateBdr, which checks the stored value against bdrSource. getIndex returns the result as an
 * int.
 */
package com.Dalrarel.Kernel.lookup;

import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.Kernel.decode.BdrFile;
import com.Dalrarel.Kernel.entity.BaseEntity;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.BoolValue;

import java.util.ArrayList;

public class BdrEquations extends BaseEntity implements Constants {

    private static final String PREFIX = "_BDEQ";
    /**
     * Inner text of each BDR term; the n in a _BDEQ(n) reference is an index into this list.
     */
    private ArrayList<String> expressions = new ArrayList<String>();
    
    public ScratchPad kernelA = null;
    public ScratchPad kernelB = null;

    BdrFile bdrSource = null;
    private Frame2 frame;
    private int errorState = 0;

    private String resultText;
    private String workingText;
    private String equation;

    public BdrEquations(String eq, ScratchPad state, Frame2 container) {
        super(1);
        equation = eq;
        workingText = eq;
        resultText = eq;
        frame = container;

        process();
        evaluator.setCallback(new BdrCallback(this));
        bdrSource = (BdrFile)state.getState(96);
    }

    // replaces the next BDR(...) term with a _BDEQ(n) reference
    private int extractBdr() {
        // Returns 1 after one rewrite so process loops again, and 0 when no BDR is left or on
        // error. The inserted _BDEQ text contains no BDR, so the loop ends.
        int start = workingText.indexOf("BDR");
        if (start < 0)
            return 0;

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

        // Unbalanced parentheses or a missing '(' mark the equation invalid, and errorState then
        // keeps process from setting the expression.
        if (parenCount != 0 || text.indexOf('(') < 0) {
            frame.logger.logError(frame.posX, frame.posY, "Invalid bdr equation: " + equation);
            errorState = 1;
            return 0;
        }

        // Offset 4 skips "BDR(", so '(' must follow BDR directly. Example: for "BDR(P,X,=)+1" the
        // loop stops at pos 9, s is "P,X,=" and the text becomes "_BDEQ(0)+1".
        String s = text.substring(4, pos);
        String expr = PREFIX + "(" + expressions.size() + ")";
        expressions.add(s);
        resultText = workingText.substring(0, start) + expr + workingText.substring(start + pos + 1);
        workingText = resultText;
        return 1;
    }

    public int getIndex() {
        // The double result is truncated to int, and -1 signals an evaluator error.
        int value = (int)evaluator.evaluate();
        if (evaluator.errorCode != 0)
            return -1;
        return value;
    }

    public int evaluateBdr(String method, ArrayList<Double> parameters, BoolValue value, EvalContext context) {
        value.value = 0.0;

        // Only _BDEQ calls start with '_', and parameter 0 is their index into expressions; any
        // other name leaves the result at 0.0.
        if (method.charAt(0) == '_') {
        	int index = (int)(double)parameters.get(0);
            value.value = evaluateExpression(expressions.get(index));
        }

        return 0;
    }

    // expression is "{parameter},{value},{= or !=}"
    double evaluateExpression(String s) {
        // Needs at least three comma-separated parts, so the value itself cannot contain a comma.
        String parma = s.split(",")[0];
        String val = s.split(",")[1];
        String operation = s.split(",")[2];

        // A null lookup never equals val, so "!=" yields 1 in that case; any operator other than
        // "=" or "!=" yields 0.
        if (val.equals(bdrSource.lookup(parma))) {
            if (operation.equals("=")) {
                return 1;
            } else {
                return 0;
            }
        } else {
            if (operation.equals("!=")) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    private void process() {
        while (extractBdr() > 0);
        if (errorState > 0)
            return;
        evaluator.setExpression(resultText);
    }
}
