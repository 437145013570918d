package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.text.DecimalFormatSymbols;
import java.util.ArrayList;

/**
 * Checks substrings of string parameters against a list of values or a format; stops at the first
 * failing entry and returns 1 on mismatch, 2 for an unknown parameter, 3 for an out-of-range end.
 */
public class CheckStringFormat extends BaseFunction implements EcuTask
{

    private static final int ARG_MESSAGE_TYPE = 0;
    private static final int ARG_DETAILS = 1;



    private static final int COMPARE_EXACT = 0;
    private static final int COMPARE_IGNORE_CASE = 1;

    private static final int ARG_NAME = 2;   // name of the string parameter
    private static final int ARG_START = 3;  // start position
    private static final int ARG_END = 4;    // end position
    private static final int ARG_VALUES = 5; // values to match

    public final static int TEST_MATCH = 0;
    public final static int TEST_POSITIVE_INTEGER = 1;
    public final static int TEST_NUMERIC = 2;
    public final static int TEST_HEX = 3;




    public final static int FLAG_CASE_INSENSITIVE = 1;
    public final static int FLAG_CLAMP_END = 2;


    public CheckStringFormat()
    {

    }

    public CheckStringFormat (int messageId, int appId, EcuDataHandler op, ScratchPad configTable, ArrayList<Object> stackDump)
    {
        super(messageId,appId,op,configTable,stackDump);
    }


    private static final int ARG_FLAGS = 0;
    private static final int ARG_TEST = 1;
    private static final int OPT_CLAMP_END = 2;
    private static final int OPT_MATCH_ALL = 3;

    /*
     * Each entry holds:
     *  - (Integer) flags: 0x01 case insensitive compare, 0x02 clamp the end position to the string length
     *  - (Integer) test: 0 match one of the values, 1 positive integer, 2 numeric, 3 hex string
     *  - (String)  name of the string parameter to test
     *  - (Integer) start position
     *  - (Integer) end position
     *  - (Array)   values to match
     */


    @Override
    public int execute(int messageId, int appId, EcuDataHandler op, ScratchPad configTable, ArrayList<Object> stackDump)
    {

        ArrayValue arg;
        ArrayValue src;
        src = (ArrayValue)((ValueSet)op).values.get(1);

        ValueSet entry;

        StringParameter parameter;
        int index = 0;

        while(index < src.items.size())
        {
            entry = (ValueSet)src.items.get(index);




            // Entry layout is read with ARG_FLAGS = 0 and ARG_TEST = 1; ARG_MESSAGE_TYPE and
            // ARG_DETAILS share those indexes but are not used.
            int method = ((IntValue)entry.values.get(ARG_FLAGS)).value;

            String reference = ((StringValue)entry.values.get(ARG_NAME)).value;
            int start = ((IntValue)entry.values.get(ARG_START)).value;
            int end = ((IntValue)entry.values.get(ARG_END)).value;
            arg =  (ArrayValue)entry.values.get(ARG_VALUES);
            int formatValue = ((IntValue)entry.values.get(ARG_TEST)).value;

            parameter = StringParameter.findString(reference,configTable,stringTable,scratchPad);

            if (parameter == null)
            {
                logger.logError(messageId,appId,"Cannot find string parameter: "+reference);
                return 2;
            }

            String source;
            source = parameter.getCurrentValue();

            // A negative start is moved to 0; a start past the string end fails, out of range.
            if (start <0 )
                start = 0;

            if (start > source.length())
            {
                logger.logError(messageId, appId, "start position is greater than string length, position: " + start + " string value: " + source);
                return 3;                   // fail, out of range.
            }

            if (end > source.length())
            {

                if ((method & 0x02) == 0)
                {
                    logger.logError(messageId, appId, "end position is greater than string length, position: " + end + " string value: " + source);
                    return 3;                   // fail, out of range.
                }
                else
                    end = source.length();           // adjust end position to string length.


            }

            // An end at or before start means "to the end of the string". For "ABCDEF", start 2
            // and end 0 test "CDEF".
            if (end <= start)
                end = source.length();


            String test = source.substring(start,end);



            if (formatValue ==0)
            {

                int found = 0;
                String entryValue;
                // Case-insensitive compare is done by upper-casing both sides when flag 0x01 is
                // set.
                for (int itemIndex = 0; itemIndex < arg.items.size(); itemIndex++)
                {
                    entryValue = ((StringValue)arg.items.get(itemIndex)).value;
                    // does the substring match this value.
                    if ((method & 0x01)>0)
                    {

                        if (entryValue.toUpperCase().compareTo(test.toUpperCase())==0)
                        {

                            found = 1;
                            break;

                        }

                    }
                    else
                    {
                        if (entryValue.compareTo(test)==0)
                        {
                            found = 1;
                            break;
                        }
                    }

                }
                if (found ==0)
                {
                    // no match.
                    logger.logError(messageId, appId, "Can't match substring: " + test);
                    return 1;          // fail string match.
                }

            }
            else if (formatValue ==1)
            {
                if (!isPositiveInteger(test))
                {
                    logger.logError(messageId, appId, "String is not a positive integer: " + test);

                    return 1;          // fail string match.
                }


            }
            else if (formatValue ==2)
            {
                if (!isNumeric(test))
                {
                    logger.logError(messageId, appId, "String contains non numeric chars: " + test);
                    return 1;          // fail string match.
                }


            }
            else if (formatValue ==3)
            {
                if (!isHex(test))
                {
                    logger.logError(messageId, appId, "string contains non hex values: " + test);

                    return 1;          // fail string match.
                }

            }


            index ++;



        }
        return 0;
    }


    /**
     * Empty input passes; upper-casing first lets 'a' to 'f' count as hex.
     */
    private static boolean isHex(String s){
        for (char c : s.toUpperCase().toCharArray()){
            if (!(Character.isDigit(c) || ((c >= 'A') && (c <= 'F')))) return false;
        }
        return true;
    }


    /**
     * Only digits are allowed, so "0" and "" pass and a sign fails.
     */
    private static boolean isPositiveInteger(String aString) {
        for (char c : aString.toCharArray()) {
            if (!Character.isDigit(c)) return false;
        }
        return true;
    }

    /**
     * Uses the default locale's decimal and minus characters, so "1,5" passes only where ',' is
     * the decimal separator. Allows one leading minus and at most one separator; a lone "-"
     * passes, and empty input fails.
     */
    private static boolean isNumeric(String aString) {
        DecimalFormatSymbols dfs = DecimalFormatSymbols.getInstance();
        char decimalChar = dfs.getDecimalSeparator();
        char minusChar = dfs.getMinusSign();

        if (aString.isEmpty()) return false;
        if (!Character.isDigit(aString.charAt(0)) && ((aString.charAt(0) != minusChar))) return false;

        // now make sure all the other chars are numbers or the decimal separator
        boolean decimalFound = false;
        for (char c : aString.substring(1).toCharArray()) {
            if (!Character.isDigit(c)) {
                if (!((c == decimalChar) && !decimalFound)) return false;
                decimalFound = true;
            }
        }
        return true;
    }

    @Override
    public EcuTask create(int messageId, int appId, EcuDataHandler op, ScratchPad configTable, ArrayList<Object> stackDump)
    {
        return new CheckStringFormat(messageId,appId,op,configTable,stackDump);
    }

    @Override
    public String getDescription()
    {
        return "CheckStringFormat";
    }
}
