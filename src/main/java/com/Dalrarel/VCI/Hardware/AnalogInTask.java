/*
 * Wraps one analog-input call on the driver as a Runnable; run stores the call's return value in
 * the driver's shared callbackResult and then sets callbackDone.
 */
package com.Dalrarel.VCI.Hardware;

class AnalogInTask implements Runnable
{
    final MIOBDriver driver;
    final int channel;
    final double[] values;

    AnalogInTask(MIOBDriver token, int ch, double[] val)
    {
        driver = token;
        channel = ch;
        values = val;
    }

    @Override
    public void run()
    {
        driver.callbackResult = driver.MIOBAnalogIn(channel, values);
        driver.callbackDone = true;
    }
}
