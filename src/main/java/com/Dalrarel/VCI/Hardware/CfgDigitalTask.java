/*
 * Wraps one digital-channel configuration call as a Runnable; run records its result in the
 * driver's callbackResult, then sets callbackDone.
 */
package com.Dalrarel.VCI.Hardware;

class CfgDigitalTask implements Runnable
{
    final MIOBDriver driver;
    final int channel;

    CfgDigitalTask(MIOBDriver token, int ch)
    {
        driver = token;
        channel = ch;
    }

    @Override
    public void run()
    {
        driver.callbackResult = driver.MIOBCfgDigital(channel);
        driver.callbackDone = true;
    }
}
