/*
 * Turns one definition (flags, mode and format string) into a char array of data. Mode chooses the
 * source text: the format applied to a number from the values array, the format used as a date
 * pattern for the current time, or the format text itself. writeData then stores that text either
 * as characters or as hex digit pairs, one char per pair, and reverseData can flip the result. The
 * data field stays null until execute succeeds in writing.
 */
package com.Dalrarel.core;

import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.settings.ErrorLogger;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds one block of flash data from a format string.
 */
class FlashFormatBlock
{

    private static final int FLAGS_INDEX = 0;

    /**
     * Public, unlike the other indexes.
     */
    public static final int MODE_INDEX = 1;

    private static final int FORMAT_INDEX = 2;

    /**
     * Type codes are compared against the high byte of mode. Any other type uses the format text
     * unchanged.
     */
    private static final int TYPE_NUMBER = 1;

    private static final int TYPE_DATE = 2;

    /**
     * Flag bits: FLAG_TEXT keeps the text as characters, and FLAG_REVERSE flips the finished data.
     */
    private static final int FLAG_TEXT = 1;

    private static final int FLAG_REVERSE = 2;

    /**
     * Filled by writeData. If a hex pair fails to parse, it is already allocated but only partly
     * written.
     */
    public char[] data = null;

    private int flags;

    private int mode;

    private String format;

    /**
     * Class constructor
     * @param definition
     */
    public FlashFormatBlock(ValueSet definition)
    {
        this.flags = ((IntValue) definition.values.get(FLAGS_INDEX)).value;
        this.mode = ((IntValue) definition.values.get(MODE_INDEX)).value;
        this.format = ((StringValue) definition.values.get(FORMAT_INDEX)).value;
    }

    /**
     * 
     * @param channel
     * @param delay
     * @param errorLogger
     * @param values
     */
    public int execute(int channel, int delay, ErrorLogger errorLogger, long[] values)
    {
        // high byte of the mode selects the type, low byte the value index
        int type = (this.mode >> 8) & 0xff;
        // Example: mode 0x0103 gives type 1 and index 3, so values[3] is formatted.
        int index = this.mode & 0xff;

        if (type == TYPE_NUMBER)
        {
            // A null values array or an index past its end fails with 1 and logs nothing.
            if (values != null && index < values.length)
            {
                // The mask makes the number unsigned 32-bit, for example −1 becomes 4294967295.
                // With format "%08X" the value 255 gives "000000FF", which without FLAG_TEXT
                // becomes the four chars 0x00, 0x00, 0x00, 0xFF.
                if (this.writeData(String.format(this.format, values[index] & 0xffffffffL), channel, delay, errorLogger) != 0)
                {
                    return 1;
                }
            }
            else
            {
                return 1;
            }
        }
        else if (type == TYPE_DATE)
        {
            // The format is used as a SimpleDateFormat pattern and filled with the moment of this
            // call.
            if (this.writeData((new SimpleDateFormat(this.format)).format(new Date()), channel, delay, errorLogger) != 0)
            {
                return 1;
            }
        }
        else if (this.writeData(this.format, channel, delay, errorLogger) != 0)
        {
            return 1;
        }

        // Runs only when writing succeeded, because every failure above returns before this line.
        this.reverseData();

        return 0;
    }

    /**
     * 
     * @param text
     * @param channel
     * @param delay
     * @param errorLogger
     * @return
     */
    private int writeData(String text, int channel, int delay, ErrorLogger errorLogger)
    {
        // Empty text returns 1, leaving data as it was.
        if (text.length() == 0)
        {
            errorLogger.logError(channel, delay, "Flash Procedure error: Format is Empty for type 0");
            return 1;
        }
        // Text mode copies each character unchanged, so "AB" becomes 'A', 'B'.
        if ((this.flags & FLAG_TEXT) != 0)
        {
            this.data = new char[text.length()];

            for (int i = 0; i < this.data.length; ++i)
            {
                this.data[i] = text.charAt(i);
            }
        }
        else
        {
            // Hex mode needs an even length. "ABC" returns 2 before data is touched.
            if (text.length() % 2 != 0)
            {
                errorLogger.logError(channel, delay, "Flash Procedure error type 0: Format is Empty");
                return 2;
            }

            // One char per two hex digits: "0A1B" gives the two chars 0x0A and 0x1B.
            this.data = new char[text.length() / 2];

            for (int i = 0; i < this.data.length; ++i)
            {

                try
                {
                    // A pair that is not hex, such as "ZZ", returns 3 and leaves the chars before
                    // it already written.
                    int val = Integer.parseInt(text.substring(i * 2, i * 2 + 2), 16);
                    this.data[i] = (char) val;
                }
                catch (NumberFormatException e)
                {
                    errorLogger.logError(channel, delay, "Flash Procedure error type 0: Format invalid: " + text);
                    return 3;
                }
            }
        }

        return 0;
    }

    private void reverseData()
    {
        if (this.data == null)
        {
            return;
        }
        else if ((this.flags & FLAG_REVERSE) != 0)
        {
            // A clone is needed because writing in place would overwrite chars still to be read.
            // For example, {1, 2, 3} becomes {3, 2, 1}.
            char[] copy = this.data.clone();

            for (int index = 0; index < this.data.length; ++index)
            {
                this.data[index] = copy[this.data.length - 1 - index];
            }
        }
    }
}
