/*
 * Holds the shared per-entity state (error code, flags, index, enabled) and builds an EvalContext
 * only when the flags passed in include FLAG_BUFFERED; the no-argument constructor uses flags 0,
 * so it creates none.
 */
package com.Dalrarel.Kernel.entity;

import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.core.DiagnosticNode;

public class BaseEntity extends DiagnosticNode {

    public static final int FLAG_DEFAULT = 0;

    public int errorCode = 0;

    public int flags = 0;
    public static final int FLAG_BUFFERED = 0x01;

    public int index = 0;

    public boolean enabled = true;

    // only created when FLAG_BUFFERED is set
    protected EvalContext evaluator = null;

    public BaseEntity() {
        this(0);
    }

    public BaseEntity(int flags) {
        this.flags = flags;
        if ((flags & FLAG_BUFFERED) > 0) {
            evaluator = new EvalContext();
        }
    }
}
