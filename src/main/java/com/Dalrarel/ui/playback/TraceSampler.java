/*
 * Shows one signal's recorded value, or the timestamp of that value, at the current playback
 * position. getKind looks up the playback's record by the item's pidName, keeps a sorted copy of
 * its sample keys while the record stays the same object, and calls findValueAt with the position
 * times 1000. findValueAt leaves the matched key in foundKey for getKind to read. onActivate drops
 * the item, playback and reader, so an item must be set again before getKind runs.
 */
package com.Dalrarel.ui.playback;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.display.PidDisplay;
import com.Dalrarel.core.GlobalData;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SpPlayback;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.Kernel.BinaryTrace.NamedRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class TraceSampler extends PidDisplay {

    private SpPlayback data;
    
    double lastTime = -1;
    ArrayList<Long> timestamps = null;
    /**
     * A single reused object: after every read pidObject.lastSample is this same instance,
     * overwritten by the next read.
     */
    Sample sample = new Sample();
    NamedRecord trace = null;
    long foundKey = 0;
    
    public TraceSampler() {

    }

    public TraceSampler(ComponentDescriptor cd, ScratchPad parent, ConversionItem co) {
        this(cd, parent, co, 0);
    }

    public TraceSampler(ComponentDescriptor cd, ScratchPad parent, ConversionItem co, int flags) {
        super(cd, parent);
        this.pidObject = co;
        changed = flags;
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        if (pidObject != null) {
            createPidValue();
        }
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new TraceSampler(desc, pad, null);
    }

    public String getSignalName() {
        if (pidObject != null) {
            return pidObject.pidName;
        } else if (trace != null) {
            return trace.name;

        } else {
            return "";
        }
    }

    @Override
    public void onActivate() {
        pidObject = null;
        data = null;
        cachedData = null;
        pidValue = null;
    }

    @Override
    public int getKind() {
        // Code 5 shows only the item's display text and skips the playback entirely.
        if (state.code == 5) {
            setString(3, pidObject.displayText);
            return 1;
        }

        if (layoutInfo2 == null) {
            layoutInfo2 = (GlobalData) scratchPad.getState(29);
        }
        if (layoutInfo2.store == null) {
            return 0;
        }
        data = (SpPlayback) layoutInfo2.store.getState(10);
        if (data == null) {
            return 0;
        }
        NamedRecord previous = trace;
    
        trace = data.getRecordByName(pidObject.pidName);
        if (trace == null) {
            return 0;
        }
        
        // Timestamps are collected and sorted when the record changes and then reused; the samples
        // enumeration has no guaranteed order.
        if ((timestamps == null) || (trace != previous)) {
            timestamps = new ArrayList<Long>();
            Enumeration<Long> en = trace.samples.keys();
            while (en.hasMoreElements()) {
                Long l = en.nextElement();
                timestamps.add(l);
            }
    
            Collections.sort(timestamps);
            
        }

        // Values are written only for codes 1 and 3 while globalSettings.enabled is set; once a
        // sample has been read, a nonzero flags value stops further updates.
        if (((state.code == 1) || (state.code == 3)) && globalSettings.enabled) {
            if ((sampleRead > 0) && (changed > 0)) {
                return 0;
            }


            // Code 3 refreshes only when the position has moved; code 1 refreshes on every call.
            if ((data.position != lastTime) || (state.code == 1)) {
                
                lastTime = data.position;
                // Use the sample keys to return the value that is just before the
                // current cursor.
             
                long index = (long)(data.position * 1000d);

                Double d = findValueAt(index);
                if (d == null) {
                    setString(3, "");
                    return 1;
                }
                sample.timestamp = foundKey;
                sample.value =  d;
                pidObject.lastSample = sample;
                sampleRead = 1;
                if (state.code == 1) {
                    // Code 1 blanks a sample more than 2000 behind the cursor unless bit 0x400 of
                    // params[2] is set: index 10000 with key 7500 gives a gap of 2500, so nothing
                    // is shown.
                    if (((index - sample.timestamp) > 2000L)
                            && ((pidObject.params[2] & 0x400) == 0)) {

                        setString(3, "");
                    } else {
                        if (globalSettings.hexDisplay) {
                            // The value is cast to int before hex formatting, so 255.9 shows as
                            // ff.
                            setString(3, Integer.toHexString((int) pidObject.lastSample.value));
                        } else {
                                setString(3, pidObject.formatRead(pidObject.lastSample.value));
                        }
                    }
                } else {
                    // Code 3 formats the timestamp of the found sample instead of its value.
                    setString(3, pidObject.formatRead((double)pidObject.lastSample.timestamp));

                }
                return 1;
            }
        }

        return 0;
    }

    /**
     * Scans the sorted keys for the first one not below millis and returns the value at the key
     * before it. Keys 1000, 2000, 3000 give 2000 for 2500, 1000 for 2000, the first key 1000 for
     * 500, and the last key 3000 for anything above it. Returns null when no keys have been built
     * or the list is empty.
     */
    private Double findValueAt(long millis) {
        if (timestamps == null) {
            return null;
        }
        Long found = null;
        for (int i = 0; i < timestamps.size(); i++) {
            found =  timestamps.get(i);
            
            if (found < millis) {
                continue;
            }
            if (i != 0) {
                found = timestamps.get(i - 1);
            }
            break;
        }
        if (found != null) {
            foundKey = found;
            return trace.samples.get(found);
        }
        return null;
    }
}
