/*
 * Builds one display message from a config value set: a ref name, then attributes giving index,
 * position, text, foreground code, a font set and optionally flags and an expression. The
 * constructor turns these into an AWT Font and Colors and prepares one of three text sources,
 * which evaluateText checks in order: a ref name wrapped in %, an expression text enabled by flag
 * bit 0, or a numeric %name@n% placeholder inside the text. refresh stores the result and sets
 * hasText. A separate mark cache lets callers act on a key only once until it is removed or
 * cleared.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.script.ConfigIndex;
import com.Dalrarel.script.IntValue;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Presentation text, messages and attributes
 * */
public class Message extends Frame2 implements com.Dalrarel.VATFunctions.ui.MessageConstants, EcuDataHandler {

    /** config nodes */
    public com.Dalrarel.script.ValueSet refNode = null;
    public String refName;
    public String text;
    public String fontName;
    public String styleName;
    public String expressionText = null;
    public com.Dalrarel.script.ValueSet attributes;
    public com.Dalrarel.script.ValueSet fontSet;

    public int messageIndex;
    public int position;
    public int foregroundCode;
    public int fontSize;
    public int backgroundCode;
    public int fontStyle;
    public int flags;
    
    public Color foreground;
    public Color background;
    public Font font;

    public int kind;
    public int offset;
    /**
     * Each key maps to itself; markOnce adds keys, and removeKey and clearCache forget them.
     */
    public Hashtable<Integer, Integer> marks = new Hashtable<Integer, Integer>();
    /** the machine that posted the message (the key it marks), and the line a message panel shows it on (-1 none) */
    public int source, slot = -1;
    /**
     * These three tables are passed to the ParameterValue and StringParameter lookups as master,
     * sub and segment, in that order.
     */
    ScratchPad primary;
    ScratchPad secondary;
    ScratchPad context;
    private String textPrefix;
    private String textSuffix;
    private String formatToken;
    private ParameterValue formatter = null;
    private StringParameter textFormula = null;
    private String expression = null;
    private int decimals;
    public String evaluatedText = "";
    public static final int DISPLAY_LEVEL = 2;
    public boolean hasText = false;
    /** blink state of a shown message, and its alert level (2 also sends it as a streaming alert) */
    public boolean hidden = false;
    public int alertLevel = 0;

    public static long lastTimestamp = 0;
    public static int defaultDecimals = 2;
    public static boolean phaseActive = false;
    public static int phaseIndex = 0;
    public static boolean debugEnabled = false;

    public Message(ScratchPad cSegment, com.Dalrarel.script.ValueSet byteArray, int channelMode,
                   ScratchPad masterTable, ScratchPad subTable) {
        super(cSegment);

        primary = masterTable;
        secondary = subTable;
        context = cSegment;
        refNode = byteArray;
        kind = channelMode;
        flags = 0;
        refName = ((com.Dalrarel.script.StringValue)byteArray.values.get(1)).value;
        attributes = (com.Dalrarel.script.ValueSet)byteArray.values.get(2);
        messageIndex = ((ConfigIndex)attributes.values.get(0)).value;
        position = ((com.Dalrarel.script.ConfigShort)attributes.values.get(1)).value;
        text = ((com.Dalrarel.script.StringValue)attributes.values.get(2)).value;
        // Flags and the expression are read only when there are at least seven attributes, so that
        // index 6 exists; flag bit 0 selects the expression text.
        if (6 < attributes.values.size()) {
            flags = ((IntValue)attributes.values.get(5)).value;
            if ((flags & 1) > 0)
                 expressionText = ((com.Dalrarel.script.StringValue)attributes.values.get(6)).value;
        }
        // Attributes 3 and 4 are always read, so every config needs at least five attributes.
        foregroundCode =((IntValue)attributes.values.get(3)).value;
        fontSet = (com.Dalrarel.script.ValueSet)attributes.values.get(4);
        fontName = ((com.Dalrarel.script.StringValue)fontSet.values.get(0)).value;
        fontSize = ((com.Dalrarel.script.ConfigShort)fontSet.values.get(1)).value;
        backgroundCode = ((IntValue)fontSet.values.get(2)).value;
        styleName = ((com.Dalrarel.script.StringValue)fontSet.values.get(3)).value;
        fontStyle = com.Dalrarel.Kernel.FileUtils.getFontStyle(styleName);
        font = new Font(fontName, fontStyle, fontSize);
        foreground = toColor(foregroundCode);
        background = toColor(backgroundCode);

        // A ref name of three or more characters wrapped in % is taken as an expression, e.g.
        // "%x%" gives "x"; "%%" is too short.
        if (refName.length() > 2) {
            if (refName.charAt(0) == '%' && refName.charAt(refName.length() - 1) == '%') {// this is an Expression
                expression = refName.substring(1, refName.length() - 1);
            }
        }

        // Only the first %...% pair is used. For "Temp %T@1% C": rest is "T@1% C", name "T@1",
        // token "%T@1%", decimals 1, name "T", prefix "Temp " and suffix " C".
        if (text.indexOf("%") > -1) {
            String rest = text.substring(text.indexOf("%") + 1);
            String name;
            decimals = -1;
            // With no closing %, decimals stay -1 and no formatter is set, so evaluateText shows
            // the raw text.
            if (rest.indexOf("%") <0) {
                //something is not configured properly
                return;
            }
            name = (rest.substring(0, rest.indexOf("%")));
            formatToken = text.substring(text.indexOf("%"), text.indexOf("%") + name.length() + 2);

            // an optional "@n" suffix gives the number of decimals to keep
            if (name.indexOf("@") > -1) {
                String str = name.substring(name.indexOf("@") + 1);
                // A non-numeric suffix after "@" throws NumberFormatException out of the
                // constructor.
                decimals = new Integer(str).intValue();
                name = name.substring(0, name.indexOf("@"));
            }
            // Looked up once here; evaluateText reads its current value on every call.
            formatter = ParameterValue.find(name, masterTable, subTable, cSegment);
            textPrefix = text.substring(0, text.indexOf("%"));
            textSuffix = text.substring(text.indexOf("%") + formatToken.length());
        }
    }

    /**
     * hasText is false only when the evaluated text is empty.
     */
    public void refresh() {
        evaluatedText = evaluateText();
        if (evaluatedText.compareTo("") == 0)
            hasText = false;
        else
            hasText = true;
    }

    /**
     * The string parameter is looked up again on each call, so a formula added later is picked up;
     * when none is found, the result is empty.
     */
    public String evaluateText() {
        String returnText= text;
        if (expression != null) {
            textFormula = StringParameter.findString(expression, primary, secondary, context);
            if (textFormula == null)
                returnText = "";
            else {
                returnText = textFormula.getCurrentValue();
            }
        } else if (expressionText != null) {
            textFormula = StringParameter.findString(expressionText, primary, secondary, context);
            if (textFormula == null)
                returnText = "";
            else
                returnText = textFormula.getCurrentValue();
        } else if (formatter != null) {
            // Digits past the limit are cut off, not rounded: 12.3456 with 2 decimals gives
            // "12.34", and with 0 decimals it gives "12." with the point kept.
            double numvalue = formatter.getValue();
            String numtext = Double.toString(numvalue);
            // Exponent form is expanded first: 1.0E-5 becomes "0.000010" through BigDecimal, which
            // 2 decimals cut to "0.00".
            if (decimals != -1 && numtext.indexOf("E") > -1)
                numtext = java.math.BigDecimal.valueOf(numvalue).toPlainString();
            if (decimals != -1 && numtext.indexOf(".") > -1)
                numtext = numtext.substring(0, Math.min(numtext.length(), numtext.indexOf(".") + 1 + decimals));
            returnText = textPrefix + numtext + textSuffix;
        }
        return returnText;
    }

    @Override
    public void handleEvent(com.Dalrarel.b.fileformat.Catalog we) {
        // Only the text is reread; the placeholder token, prefix and suffix worked out in the
        // constructor stay as they were.
        text = ((com.Dalrarel.script.StringValue)attributes.values.get(2)).value;
    }

    /**
     * Only seven exact codes map to colours, read with red in the low byte (0xFF is red and
     * 0xFF0000 is blue); any other code gives black.
     */
    private Color toColor(int value) {
        if (value == 0)          return Color.BLACK;
        if (value == 0xFF)       return Color.RED;
        if (value == 0xFF00)     return Color.GREEN;
        if (value == 0xFF0000)   return Color.BLUE;
        if (value == 0x808080)     return Color.GRAY;
        if (value == 0xFFFF)     return Color.YELLOW;
        if (value == 0xFFFFFF)   return Color.WHITE;
        return Color.black;
    }

    @Override
    public int getMode() {
        return 38;
    }

    @Override
    public String getName() {
        return "SPMessage";
    }

    /**
     * Adapts the Message node to the AddToTree interface method. Adds some summary info to the diagnostic tree.
     * */
    @Override
    public void addToTree(DefaultMutableTreeNode root, int w, int x) {
        DefaultMutableTreeNode result;

        result = new DefaultMutableTreeNode("RefName: " + refName +
                                    "; Text: " + text +
                                    ": Position: " + position +
                                    "; Type: " + x);
        root.add(result);
    }

    /**
     * After removal, markOnce returns true again for this key.
     */
    public void removeKey(int key) {
        marks.remove(new Integer(key));
    }

    public void clearCache() {
        marks.clear();
    }

    /** Records the key; returns true only the first time it is seen. */
    public boolean markOnce(int key) {
        // Example: markOnce(5) returns true, a second call returns false, and after removeKey(5)
        // it returns true again.
        Integer markId = new Integer(key);
        Integer markKey = marks.get(markId);

        if (markKey == null) {
            marks.put(markId, markId);
            return true;
        }
        else
            return false;
    }
}
