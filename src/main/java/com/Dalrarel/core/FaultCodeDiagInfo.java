package com.Dalrarel.core;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.Kernel.lookup.OptionEquation;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;

/**
 * Holds and facilitates lookups of "Fault Info" data, which associates DTC failure modes with symptom descriptions.
 * */
public class FaultCodeDiagInfo extends DiagnosticNode implements com.Dalrarel.navlog.constants.ApiModule, EcuDataHandler {

    /** the fault info record this module was created from */
    private com.Dalrarel.script.ValueSet faultInfo = null;

    private String label;
    private ArrayValue entries;
    private Frame2 evaluator;

    /* slot indices */
    private static final int SLOT_ZERO = 0;
    private static final int SLOT_ONE = 1;
    private static final int SLOT_TWO = 2;
    public  static final int FAULT_ID = SLOT_ONE;
    private static final int SLOT_KEYS = 2;
    private static final int SLOT_THREE = 3;
    private static final int SLOT_CONDITION = 1;
    private static final int SLOT_DESCRIPTIONS = 2;

    /**
     * The record is expected to hold the label string in field 1 and the array of failure mode
     * rows in field 2.
     */
    public FaultCodeDiagInfo(ScratchPad sp, EcuDataHandler fv) {
        faultInfo = (com.Dalrarel.script.ValueSet) fv;
        label = ((com.Dalrarel.script.StringValue) faultInfo.values.get(FAULT_ID)).value;
        entries = (com.Dalrarel.script.ArrayValue) faultInfo.values.get(SLOT_TWO);

        /* connect this instance to its scratchpad */
        sp.addState(this, 100);

        /* set up the expression evaluator */
        evaluator = new Frame2(sp);
    }

    /**
     * Only one instance lives per scratchpad; when one is already registered, the given record is
     * ignored.
     */
    public static FaultCodeDiagInfo getOrCreate(ScratchPad sp, EcuDataHandler fv) {
        FaultCodeDiagInfo fcdi = find(sp);
        if (fcdi == null)
            fcdi = new FaultCodeDiagInfo(sp, fv);
        return fcdi;
    }

    public static FaultCodeDiagInfo find(ScratchPad sp) {
        return (FaultCodeDiagInfo) sp.getState(100);
    }

    /**
     * Searches the fault info entries for a match with the specified value.
     * If found, returns the associated description; if not found, returns a default description.
     *
     * @param value the value to match in the fault info entries
     * @param ids   [out] if a non-empty integer array is provided and a condition matches,
     *              receives the first field of the matching entry. Not otherwise modified.
     * @return the matching description (if the specified value is found), or a default description
     */
    public String lookupDescription(String value, int[] ids) {
        int ni;
        int result;
        String ss = null;
        com.Dalrarel.script.ValueSet cv0;
        com.Dalrarel.script.ValueSet info;
        ArrayValue av0;
        ArrayValue av1;
        com.Dalrarel.script.StringValue sv0;

        /* get the failure mode info entry */
        info = findEntry(value);

        /* couldn't match the value: use default */
        if (info == null)
            return label;

        /* find the symptom list */
        av0 = (ArrayValue) info.values.get(SLOT_THREE);
        // The symptom conditions are tried in order and the first one that evaluates above zero
        // wins.
        for (ni = 0; ni < av0.items.size(); ni++) {
            /* get the symptom list, check for a match */
            cv0 = (com.Dalrarel.script.ValueSet) av0.items.get(ni);
            ss = ((com.Dalrarel.script.StringValue) cv0.values.get(SLOT_CONDITION)).value;
            // Each condition string is parsed again on every lookup.
            result = new OptionEquation(ss, evaluator).evaluateWithState(null, 1);

            /* did the expression match? */
            if (result > 0) {
                av1 = (ArrayValue) cv0.values.get(SLOT_DESCRIPTIONS);

                /* store the entry's first field to return */
                if (ids != null && ids.length > 0)
                    ids[0] = ((IntValue) info.values.get(SLOT_ZERO)).value;

                /* return the related descriptions, if there are any */
                if (av1.items.size() > 0) {
                    sv0 = (com.Dalrarel.script.StringValue) av1.items.get(SLOT_ZERO);
                    return sv0.value;
                } else
                    return "";
            }
        }
        // When no condition matches, the failure mode row's field 1 text is returned.
        return ((com.Dalrarel.script.StringValue) info.values.get(FAULT_ID)).value;
    }

    /**
     * Attempts to find the failure mode info entry whose key list contains the specified value.
     * Returns {@code null} if not found.
     *
     * @param value the value to match in the fault info entries
     * @return the matching entry, or {@code null} if not found
     */
    private com.Dalrarel.script.ValueSet findEntry(String value) {
        int ni;
        int nj;
        String ss;
        com.Dalrarel.script.ValueSet info;
        ArrayValue av0;

        // Rows are scanned in order, so if a key appears in more than one row the first row wins.
        for (ni = 0; ni < entries.items.size(); ni++) {
            /* get the Failure Mode Info row, then get its list of keys */
            info = (com.Dalrarel.script.ValueSet) entries.items.get(ni);
            // Field 2 of each row holds the key list, and field 3 holds the symptom list.
            av0 = (ArrayValue) info.values.get(SLOT_KEYS);

            /* find the specified value in the key list */
            for (nj = 0; nj < av0.items.size(); nj++) {
                ss = ((com.Dalrarel.script.StringValue) av0.items.get(nj)).value;
                if (ss.compareTo(value) == 0)
                    return info;
            }
        }
        return null;
    }

    @Override
    public int getMode() {
        return 168;
    }

    @Override
    public String getName() {
        return "SPFaultCodeDiagInfo";
    }

}
