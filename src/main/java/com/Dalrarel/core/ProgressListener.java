package com.Dalrarel.core;

/**
 * Receives progress updates together with a display message.
 */
public interface ProgressListener
{
    /**
     * 
     * @param progress current progress
     * @param msg message used to display the current progress
     */
public void onProgress(double progress, String msg);
}
