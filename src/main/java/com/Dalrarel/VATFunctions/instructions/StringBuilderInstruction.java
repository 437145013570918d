/*
 * Builds a string from a list of segments and stores it in the target string parameter. execute
 * walks the array at index 2 of the instruction arguments, turns each segment into text with
 * buildSegment and concatenates the pieces in order. Each segment names a conversion type, such as
 * a string parameter, a literal, a formatted numeric parameter, the last fault text, an option
 * pair, the current time or a minutes:seconds value, and padText then adds spaces or line breaks.
 * A failing segment sets errorCode and yields an empty piece; the loop continues, but the target
 * is written only if no segment failed.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class StringBuilderInstruction extends BaseStringInstruction implements EcuTask
{
    private static final int FLAG_NEWLINE = 1;
    private static final int FLAG_SPACE = 2;
    private static final int CONV_STRING_PARAM = 0;
    private static final int CONV_LITERAL = 1;
    private static final int CONV_LOOKUP = 2;
    private static final int CONV_ARRAY_PARAM = 3;
    private static final int CONV_LAST_VALUE = 4;
    private static final int CONV_TYPE_0 = 0;
    private static final int CONV_TYPE_1 = 1;
    private static final int CONV_TYPE_2 = 2;
    private static final int CONV_TYPE_3 = 3;
    private static final int CONV_TYPE_4 = 4;
    private static final int CONV_TYPE_5 = 5;
    private static final int CONV_TYPE_6 = 6;
    private static final int CONV_TYPE_7 = 7;
    private static final int CONV_TYPE_8 = 8;
    private static final int FLAG_BIT_ONE = 1;
    private static final int FLAG_BIT_TWO = 2;
    private static final int FLAG_PREFIX = 4;

    public StringBuilderInstruction()
    {

    }

    public StringBuilderInstruction(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        super(sourceId, lineNo, env, scratch, task);
        // Index 1 names the destination; the segment array is read from index 2 on every execute,
        // not here.
        loadParam(1);
    }

    /**
     * Finds the numeric parameter at pathAndFmt and formats its double value; a missing parameter
     * sets errorCode 502 and returns an empty string.
     */
    private String formatNumber(String pathAndFmt, String formatStr)
    {
        ParameterValue val = ParameterValue.find(pathAndFmt, paramTable, stringTable, scratchPad);

        if (val == null)
        {
            logger.log(id, line, "InstStringManager Parameter NOT found: " + pathAndFmt);
            errorCode = 502;
            return "";
        }

        // Formats with an e, f, g or a conversion get the raw double, all others an int
        if (formatStr != null)
        {
            // For example "%.2f" on 3.456 gives "3.46", while "%03d" on 3.9 casts to 3 and gives
            // "003"; "%x" also takes the int path.
            if (formatStr.matches("(?s).*%[-#+ 0,(<\\d.$]*[eEfgGaA].*"))
                return String.format(formatStr, val.getValue());
            else
                return String.format(formatStr, (int) val.getValue());
        }

        // With no format the double is printed by Double.toString, so 12 becomes "12.0".
        return Double.toString(val.getValue());
    }

    @Override
    public int execute(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        if (errorCode != 0)
            return errorCode;

        String result = "";
        ArrayValue parts = (ArrayValue) ((ValueSet) env).values.get(2);

        for (int idx = 0; idx < parts.items.size(); idx++)
        {
            ValueSet part = (ValueSet) parts.items.get(idx);
            // A failing segment returns "" and sets errorCode, but the loop still runs the
            // remaining segments, which may log their own errors.
            result = result + buildSegment(part);
        }

        // Checked again because buildSegment may have set errorCode during the loop; in that case
        // the target keeps its old value.
        if (errorCode != 0)
            return errorCode;
        else
        {
            resolvedTarget.setValue(result);
            return 0;
        }
    }

    /**
     * Bit 2 adds a space, bit 1 adds CRLF, and bit 4 puts them before the text instead of after;
     * the space is applied first. For example mode 3 on "A" gives "A \r\n" and mode 7 gives "\r\n
     * A".
     */
    private String padText(String text, int padMode)
    {
        if ((padMode & FLAG_BIT_TWO) > 0)
        {
            if ((padMode & FLAG_PREFIX) > 0)
                text = " " + text;
            else
                text = text + " ";
        }

        if ((padMode & FLAG_BIT_ONE) > 0)
        {
            if ((padMode & FLAG_PREFIX) > 0)
                text = "\r\n" + text;
            else
                text = text + "\r\n";
        }

        return text;
    }

    private String buildSegment(ValueSet segment)
    {
        // Segment layout: index 0 padding bits, 1 conversion type, 2 parameter or key name, 3
        // literal text, 4 optional format array; the constants used here serve only as those index
        // numbers.
        int padMode = ((IntValue) segment.values.get(CONV_STRING_PARAM)).value;
        int convType = ((IntValue) segment.values.get(CONV_TYPE_1)).value;

        // Type 0 gives the current value of the string parameter named at index 2; a missing
        // parameter sets 520.
        if (convType == CONV_STRING_PARAM)
        {
            String pathName;
            pathName = ((StringValue) segment.values.get(CONV_TYPE_2)).value;

            StringParameter textParam = StringParameter.findString(pathName, paramTable, stringTable, scratchPad);

            if (textParam == null)
            {
                logger.log(id, line, "Could NOT FOUND String Parameter: " + pathName);
                errorCode = 520;
                return "";
            }

            return padText(textParam.getCurrentValue(), padMode);
        }
        else if (convType == CONV_LITERAL)
        {
            // Type 1 gives the literal at index 3, padded.
            return padText(((StringValue) segment.values.get(CONV_TYPE_3)).value, padMode);
        }
        else if (convType == CONV_LOOKUP)
        {
            // Type 2 gives the text vatFunction.getString returns for the key at index 2, with an
            // empty string as second argument.
            return padText(vatFunction.getString(((StringValue) segment.values.get(CONV_TYPE_2)).value, ""), padMode);
        }
        else if (convType == CONV_ARRAY_PARAM)
        {
            String formatStr = null;
            // Type 3: index 4 is an array whose first entry, if any, is the format; an empty array
            // leaves formatStr null, so formatNumber falls back to Double.toString.
            ArrayValue formatArr = (ArrayValue) segment.values.get(CONV_TYPE_4);

            if (formatArr.items.size() > 0)
                formatStr = ((StringValue) formatArr.items.get(CONV_STRING_PARAM)).value;

            return padText(formatNumber(((StringValue) segment.values.get(CONV_TYPE_2)).value, formatStr), padMode);
        }
        else if (convType == CONV_LAST_VALUE)
        {
            // Type 4 gives texts[5] of the last fault in the drive cycle state from stringTable
            // slot 2; no state or no faults yields an empty piece with no padding and no error.
            DriveCycleInfo cycleState = (DriveCycleInfo) stringTable.getState(2);

            if ((cycleState == null) || (cycleState.faults.size() <= 0))
            {
                return "";
            }
            else
            {
                return padText(cycleState.faults.get(cycleState.faults.size() - 1).texts[5], padMode);
            }
        }
        else if (convType == CONV_TYPE_5 || convType == CONV_TYPE_6)
        {
            String pathAndFmt = ((StringValue) segment.values.get(CONV_TYPE_2)).value;
            // Types 5 and 6 use the active option entry for the key at index 2 from the decoder in
            // scratch pad slot 19; type 5 returns its type, type 6 its description, and a missing
            // decoder or entry sets 520.
            SPDecoder spDecoder = (SPDecoder) scratchPad.getState(19);

            if (spDecoder == null)
            {
                logger.log(id, line, "Could NOT find option pair: " + paramValue);
                errorCode = 520;
                return "";
            }

            OptionNode option = spDecoder.getActiveEntry(pathAndFmt);

            if (option == null)
            {
                logger.log(id, line, "Could NOT find option pair: " + paramValue);
                errorCode = 520;
                return "";
            }

            return (convType == CONV_TYPE_5) ? padText(option.type, padMode) : padText(option.description, padMode);
        }
        else if (convType == CONV_TYPE_7)
        {
            // Type 7 formats the current time with the pattern from index 4, or with this default
            // when that array is empty.
            String formatStr = "yyyyMMdd_hhmmss";
            ArrayValue formatArr = (ArrayValue) segment.values.get(CONV_TYPE_4);

            if (formatArr.items.size() > 0)
                formatStr = ((StringValue) formatArr.items.get(CONV_STRING_PARAM)).value;

            SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
            return padText(sdf.format(new Date()), padMode);
        }
        else if (convType == CONV_TYPE_8)
        {
            String pathAndFmt = ((StringValue) segment.values.get(CONV_TYPE_2)).value;
            ParameterValue val = ParameterValue.find(pathAndFmt, paramTable, stringTable, scratchPad);

            if (val == null)
            {
                logger.log(id, line, "InstStringManager Parameter NOT found: " + pathAndFmt);
                errorCode = 502;
                return "";
            }
            else
            {
                // Type 8 treats the parameter as whole seconds, truncated to int, and shows
                // minutes:seconds within the hour, so 3725 gives "2:05" and the whole hour is
                // dropped.
                int totalSec = (int) val.getValue();
                int minutes = (totalSec % 3600) / 60;
                int seconds = totalSec % 60;
                String result = String.format("%d:%02d", minutes, seconds);
                return padText(result, padMode);
            }
        }

        // Any other type, for example 9, sets 599 and yields an empty piece.
        errorCode = 599;
        logger.log(id, line, "Unsupported string conversion type: " + convType);
        return "";
    }

    @Override
    public EcuTask create(int sourceId, int lineNo, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        return new StringBuilderInstruction(sourceId, lineNo, env, scratch, task);
    }

    @Override
    public String getDescription()
    {
        return "InstStringBuilder";
    }
}
