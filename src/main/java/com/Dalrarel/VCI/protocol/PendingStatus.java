/*
 * An out-parameter that takeResponse fills in for each message it takes.
 */
package com.Dalrarel.VCI.protocol;

public class PendingStatus {
    public boolean responsePending;

    public PendingStatus() {
        super();
    }
}
