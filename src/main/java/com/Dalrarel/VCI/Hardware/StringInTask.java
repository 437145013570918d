/*
 * Wraps one string-input call as a Runnable, passing the caller's char array; run stores the
 * return value in callbackResult and then sets callbackDone.
 */
package com.Dalrarel.VCI.Hardware;

class StringInTask implements Runnable
{
    final MIOBDriver driver;
    final int channel;
    final char[] chars;

    StringInTask(MIOBDriver token, int ch, char[] val)
    {
        driver = token;
        channel = ch;
        chars = val;
    }

    @Override
    public void run()
    {
        driver.callbackResult = driver.MIOBStringIn(channel, chars);
        driver.callbackDone = true;
    }
}
