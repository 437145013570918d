package com.Dalrarel.VATFunctions.playback;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;

import java.util.ArrayList;

/**
 * Execute module for Export Playback Parameters. Delegates the export to the playback object.
 */
public class ExportPlaybackParameters extends BaseFunction implements EcuTask {
    /**
     * Default value if not initialized
     */
    private static final int DEFAULT_RESULT = 1;

    /**
     * Default constructor.
     */
    public ExportPlaybackParameters() {
    }

    /**
     * Constructor.
     *
     * @param vi         VCI index
     * @param si         command slot
     * @param spec       function specifications
     * @param result     scratchpad
     * @param extra      function params passed in from scheduler
     */
    public ExportPlaybackParameters(int vi, int si, EcuDataHandler spec, ScratchPad result, ArrayList<Object> extra) {
        super(vi, si, spec, result, extra);
    }

    /**
     * Create new task object.
     *
     * @param vi         VCI index
     * @param si         command slot
     * @param spec       function specifications
     * @param result     scratchpad
     * @param extra      function params passed in from scheduler
     * @return new task object
     */
    @Override
    public EcuTask create(int vi, int si, EcuDataHandler spec, ScratchPad result, ArrayList<Object> extra) {
        return new ExportPlaybackParameters(vi, si, spec, result, extra);
    }

    /**
     * Export the playback parameters.
     *
     * @param vi         VCI index
     * @param si         command slot
     * @param spec       function specifications
     * @param result     scratchpad
     * @param extra      function params passed in from scheduler
     * @return event return code
     */
    @Override
    public int execute(int vi, int si, EcuDataHandler spec, ScratchPad result, ArrayList<Object> extra) {
        // find the playback object in slot 10
        stringTable = (ScratchPad) extra.get(0);
        // Slot 10 of the root pad holds the shared playback object. It stays null until
        // LoadPlaybackFile or other code stores one there.
        SpPlayback playbackData = (SpPlayback) stringTable.getState(10);
        // return early if data not initialized yet
        if (playbackData == null) {
            // This result is also returned when nothing has been loaded, so callers cannot tell it
            // apart from a real export result of 1.
            return DEFAULT_RESULT;
        }
        // run the export and return its result
        return playbackData.exportCsvSplit();
    }

    /**
     * The task never reaches completion.
     *
     * @return always false
     */
    @Override
    public boolean isComplete() {
        return false;
    }

    // for tracing only
    @Override
    public String getDescription() {
        return "ExportPlaybackParameters";
    }

}
