package com.Dalrarel.VCI.Hardware;

/**
 * Defaults of a hardware-driven protocol (MdiProtocol); the protocol uses none of its own yet.
 */
public interface HardwareDefaults {
}
