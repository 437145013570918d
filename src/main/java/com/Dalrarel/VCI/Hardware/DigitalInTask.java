/*
 * Wraps one digital-input call as a Runnable, passing the caller's int array; run stores the
 * return value in callbackResult and then sets callbackDone.
 */
package com.Dalrarel.VCI.Hardware;

class DigitalInTask implements Runnable
{
    final MIOBDriver driver;
    final int channel;
    final int[] values;

    DigitalInTask(MIOBDriver token, int ch, int[] val)
    {
        driver = token;
        channel = ch;
        values = val;
    }

    @Override
    public void run()
    {
        driver.callbackResult = driver.MIOBDigitalIn(channel, values);
        driver.callbackDone = true;
    }
}
