package com.Dalrarel.VCI.protocol;

/**
 * Constants of the message channels; the channels use none beyond LogConstants.
 */
interface ProtocolConstants4 {
}
