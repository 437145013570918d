/*
 * Runnable that calls the driver's MIOBOpen with 0, records the result, then sets callbackDone.
 */
package com.Dalrarel.VCI.Hardware;

class OpenTask implements Runnable
{
    final MIOBDriver driver;

    OpenTask(MIOBDriver token)
    {
        driver = token;
    }

    @Override
    public void run()
    {
        driver.callbackResult = driver.MIOBOpen(0);
        driver.callbackDone = true;
    }
}
