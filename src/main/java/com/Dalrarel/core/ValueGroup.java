/*
 * Groups MachineStates under a trimmed name and label and points their data at catalog settings.
 * applySetting gives each state the chosen catalog setting, and resetData gives it back its
 * alternate; both clear attachments and do nothing while states is null. dispose releases every
 * state and drops both references.
 */
package com.Dalrarel.core;

import java.util.ArrayList;

/**
 * a named collection of states
 * */
public class ValueGroup {

    public String name;
    public String label;
    public ArrayList<MachineState> states = null;
    private com.Dalrarel.b.fileformat.Catalog catalog;

    /**
     * trim is called on both names, so null names throw.
     */
    public ValueGroup(String groupName, String stateName, com.Dalrarel.b.fileformat.Catalog cf) {
        name = groupName.trim();
        label = stateName.trim();
        catalog = cf;
    }

    public void applySetting(int setting) {
        MachineState vs;

        for (int i = 0; states != null && i < states.size(); i++) {
            vs = states.get(i);
            vs.attachment = null;
            // The catalog is queried once for each state, each time with the same setting.
            vs.dataNode = catalog.getSetting(setting);
        }
    }

    public void resetData() {
        MachineState vs;

        for (int i = 0; states != null && i < states.size(); i++) {
            vs = states.get(i);
            vs.attachment = null;
            vs.dataNode = vs.alternate;
        }
    }

    public void dispose() {
        if (states != null) {
            for (int i = 0; i < states.size(); i++) {
                states.get(i).release();
            }
            states = null;
        }
        catalog = null;
    }
}
