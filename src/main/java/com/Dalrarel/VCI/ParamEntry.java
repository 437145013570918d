package com.Dalrarel.VCI;

import com.Dalrarel.script.ArrayValue;

/**
 * Associates a key with an array value.  Used in {@link EcuSession}
 */
class ParamEntry
{
    public
    String key;

    public
    ArrayValue value;

    public
    ParamEntry( String keyName, ArrayValue arrayValue )
    {
        this.key = keyName;
        this.value = arrayValue;
    }
}
