/*
 * Wraps one string-output call with a channel, a length and a char array as a Runnable; run stores
 * the driver's return value in callbackResult, then sets callbackDone.
 */
package com.Dalrarel.VCI.Hardware;

class StringOutTask implements Runnable
{
    final MIOBDriver driver;
    final int channel;
    final int length;
    final char[] chars;

    StringOutTask(MIOBDriver token, int ch, int len, char[] val)
    {
        driver = token;
        channel = ch;
        length = len;
        chars = val;
    }

    @Override
    public void run()
    {
        driver.callbackResult = driver.MIOBStringOut(channel, length, chars);
        driver.callbackDone = true;
    }
}
