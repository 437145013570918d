package com.Dalrarel.VCI.protocol;

/**
 * Provides a constant array of empty character buffers.
 *
 */
interface EmptyBuffers {

   public static final char[][] emptyBuffers = {{}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {},
                                         {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {} };

}
