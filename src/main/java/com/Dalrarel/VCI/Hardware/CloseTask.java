/*
 * Runnable that calls the driver's MIOBClose with 0, records the result, then sets callbackDone.
 */
package com.Dalrarel.VCI.Hardware;

class CloseTask implements Runnable
{
    final MIOBDriver driver;

    CloseTask(MIOBDriver token)
    {
        driver = token;
    }

    @Override
    public void run()
    {
        driver.callbackResult = driver.MIOBClose(0);
        driver.callbackDone = true;
    }
}
