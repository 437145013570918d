/*
 * Wraps one digital-output write of a single value as a Runnable; run stores the driver's return
 * value in callbackResult and then sets callbackDone.
 */
package com.Dalrarel.VCI.Hardware;

class DigitalOutTask implements Runnable
{
    final MIOBDriver driver;
    final int channel;
    final int value;

    DigitalOutTask(MIOBDriver token, int ch, int val)
    {
        driver = token;
        channel = ch;
        value = val;
    }

    @Override
    public void run()
    {
        driver.callbackResult = driver.MIOBDigitalOut(channel, value);
        driver.callbackDone = true;
    }
}
