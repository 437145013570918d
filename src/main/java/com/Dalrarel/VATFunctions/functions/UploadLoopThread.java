/*
 * A thread whose run only calls UploadManager.runUploadLoop, so the loop runs away from the thread
 * that called execute.
 */
package com.Dalrarel.VATFunctions.functions;

class UploadLoopThread extends Thread
{
    final UploadManager owner;

    UploadLoopThread(UploadManager _owner)
    {
        owner = _owner;
    }

    @Override
    public void run()
    {
        owner.runUploadLoop();
    }
}
