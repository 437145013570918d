package com.Dalrarel.VCI.protocol;

/**
 * The twelve OBD-II transports ObdIiProtocol probes, by module index, and the modules it tries per
 * protocol id. Only what the protocol's code shows is filled in: the CAN modules (0, 10, 5 ISO
 * 15765, 3, 11, 4 raw CAN probes) take the functional request ids 0x7DF / 0x18DB33F1, the hardware
 * protocol ids are the OBD ids of the device's protocol table (734 ISO 15765, 735 ISO 9141,
 * 736 ISO 14230, 737 J1850 VPW, 738 CAN, 739 J1850 PWM), the K-line modules an init type (2 five
 * baud, 1 fast). The request templates are not in the code: the tables are built empty.
 */
interface ChannelListener {

    /** Hardware protocol id each module's channel is opened with. */
    int[] OPT_NINE = new int[] {734, 737, 735, 738, 738, 734, 736, 736, 735, 739, 734, 738};
    /** Module kind (the module index). */
    int[] sizes = new int[] {0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11};
    /** Reply timeout (ms) of a request, and of an init request (flag 8). */
    int[] starts = new int[] {1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000, 1000};
    /**
     * Init-request timeout: 5000 ms for every module, five times the plain 1000 ms reply timeout.
     */
    int[] steps = new int[] {5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000, 5000};
    /** Tries of a request. */
    int[] counts = new int[] {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};
    /** Request templates of each module, by request index. */
    char[][][] OPT_EIGHT = new char[12][31][0];
    /** Request header (CAN id) of each module; 0 where the module sets none. */
    int[] delays = new int[] {2015, 0, 0, 2015, 417018865, 417018865, 0, 0, 0, 0, 2015, 2015};
    /** Init type (0 none, 1 fast init, 2 five-baud init). */
    int[] ranks = new int[] {0, 0, 2, 0, 0, 0, 2, 1, 2, 0, 0, 0};
    /** Keep-alive period (ms), 0 for none. */
    long[] weights = new long[12];
    /**
     * One zero for each request index 0 to 30, matching the 31 template slots of OPT_EIGHT.
     */
    int[] OPT_TEN = new int[31];

    /** Modules tried by protocol id: 14 (Bosch and other interfaces), 68, 35, and 35/68 on a Bosch interface. */
    int[] boschModules = new int[] {3, 4, 1, 9, 2, 6, 7, 8};
    /**
     * The same modules, in the same order, as boschModules.
     */
    int[] engineModules = new int[] {3, 4, 1, 9, 2, 6, 7, 8};
    /**
     * Only the raw CAN probes 3, 11 and 4; no K-line or J1850 module is tried.
     */
    int[] modules68 = new int[] {3, 11, 4};
    int[] defaultModules = new int[] {3, 11, 4};
    int[] defaultModes = new int[] {3, 11, 4};
}
