/*
 * TraceLogger forwards log writes to the recorder's debug trace, but only while recording is on
 * and only for channel 0. It uses the writer in root slot 82, or builds one on the root context.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.BinaryTrace.DebugBinaryWriter;
import com.Dalrarel.settings.LogSink;

public class TraceLogger
        implements LogSink {
    final SessionRecorder recorder;

    public TraceLogger(SessionRecorder recorder)
    {
        this.recorder = recorder;
    }

    //for recorder to open and write trace
    @Override
    public void write(int i, String s, int j)
    {
        if(!recorder.recording)
            return;
        DebugBinaryWriter writer = (DebugBinaryWriter)recorder.rootContext.getState(82);
        if(writer == null)
            writer = new DebugBinaryWriter(recorder.rootContext);
        if(j == 0)
            writer.writeText(i, s);
    }
}
