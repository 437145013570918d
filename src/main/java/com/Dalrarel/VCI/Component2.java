/*
 * Defines the integer and string constants shared across the VCI package: list navigation and
 * insert modes, information and configuration item numbers, operation statuses with their tag
 * tables, bit masks, timing values, and message, control and identifier numbers. Interface fields
 * are implicitly public, static and final, and every int and String field here is a compile-time
 * constant, so javac copies its value into each class that reads it and a changed value reaches
 * those classes only after they are recompiled. Many groups are chains where each name is the
 * previous one plus 1, so inserting or removing a link renumbers everything after it. Values
 * repeat across groups (16 is LIST_FIRST, INFO_VCI_BATTERY_LEVEL, FLASH_TYPE_16, FLAG_BIT_4,
 * MASK_BIT_4 and OPTION_BIT_4), so a value means something only together with the group it came
 * from.
 */
package com.Dalrarel.VCI;

// Component2 is a collection of constants.
public interface Component2
{
    // List navigation modes
    public final static int LIST_START = 0;
    /**
     * The navigation modes are irregularly spaced literals (0, 3, 7, 10, 16, 272, 32, 257, 32), so
     * they cannot be range-checked or used as array indexes; code has to compare a mode against
     * these names one by one.
     */
    public final static int LIST_NEXT = 3;
    public final static int LIST_CURRENT = 7;
    public final static int LIST_PREVIOUS = 10;
    public final static int LIST_FIRST = 16;
    public final static int LIST_LAST = 272;
    /**
     * LIST_FIND_FROM_CURRENT and LIST_FIND both hold 32, so a comparison on the mode cannot tell
     * them apart, and a switch that lists both as case labels does not compile because the labels
     * are equal constants.
     */
    public final static int LIST_FIND_FROM_CURRENT = 32;
    public final static int LIST_FIND_FROM_FIRST = 257;
    public final static int LIST_FIND = 32;

    // Duplicate handling modes
    public final static int DUPLICATE_CHECK_VALUE = 0;
    /**
     * The duplicate handling modes run 0, 1, 2 with no gaps, and the vehicle information items
     * below reuse those same three numbers in their own space.
     */
    public final static int DUPLICATE_CHECK_LIST = 1;
    public final static int DUPLICATE_REMOVE_ALL = 2;

    // Vehicle information items
    public final static int VEHICLE_INFO_VIN = 0;
    /**
     * VEHICLE_INFO_CALIBRATION_ID is 1, the same value as INFO_ECU_SW_ID below, so vehicle
     * information items and system information items are separate number spaces that must not be
     * mixed in one lookup.
     */
    public final static int VEHICLE_INFO_CALIBRATION_ID = 1;
    public final static int VEHICLE_INFO_ITEM_2 = 2;

    // System information items
    public final static int INFO_ECU_SW_ID = 1;
    /**
     * From here each INFO_ value is its predecessor plus 1; traced, INFO_VCI_SW_VERSION is 2,
     * INFO_VCI_SW_BUILD 3, INFO_VCI_SERIAL_NUMBER 4, INFO_PVIN 5 and INFO_SECURITY_LABEL 6. Adding
     * a name in the middle of this chain shifts every later chained value by one.
     */
    public final static int INFO_VCI_SW_VERSION = INFO_ECU_SW_ID + 1;
    public final static int INFO_VCI_SW_BUILD = INFO_VCI_SW_VERSION + 1;
    public final static int INFO_VCI_SERIAL_NUMBER = INFO_VCI_SW_BUILD + 1;
    public final static int INFO_PVIN = INFO_VCI_SERIAL_NUMBER + 1;
    public final static int INFO_SECURITY_LABEL = INFO_PVIN + 1;
    /**
     * INFO_VCI_PRODUCT_ID and INFO_ECU_SERIAL_NUMBER are both the literal 7, so they compare
     * equal; the chain continues from the second one, making INFO_VCI_BOARD_INFO 8.
     */
    public final static int INFO_VCI_PRODUCT_ID = 7;
    public final static int INFO_ECU_SERIAL_NUMBER = 7;
    public final static int INFO_VCI_BOARD_INFO = INFO_ECU_SERIAL_NUMBER +1;
    /**
     * INFO_DDB_VERSION is the literal 9 and starts a new chain that runs to the end of the INFO_
     * items; traced forward, INFO_ECU_HW_VERSION is 10, INFO_MAX_DLC 12, INFO_CPID 14 and
     * INFO_VCI_BATTERY_LEVEL 16. Changing this literal moves every item down to
     * INFO_ECU_PACKAGE_SIGNATURE.
     */
    public final static int INFO_DDB_VERSION = 9;
    public final static int INFO_ECU_HW_VERSION = INFO_DDB_VERSION + 1;
    public final static int INFO_MAX_MSG_TYPE  = INFO_ECU_HW_VERSION + 1;
    public final static int INFO_MAX_DLC = INFO_MAX_MSG_TYPE + 1;
    public final static int INFO_ITEM_13 = INFO_MAX_DLC+ 1;
    public final static int INFO_CPID = INFO_ITEM_13 + 1;
    public final static int INFO_VCI_UID = INFO_CPID + 1;
    public final static int INFO_VCI_BATTERY_LEVEL = INFO_VCI_UID + 1;
    public final static int INFO_FASTEST_BAUD_RATE = INFO_VCI_BATTERY_LEVEL + 1;
    public final static int INFO_MPS_VOLTAGE = INFO_FASTEST_BAUD_RATE + 1;
    public final static int INFO_DC_TALKER_ID = INFO_MPS_VOLTAGE + 1;
    public final static int INFO_DC_LISTENER_ID = INFO_DC_TALKER_ID + 1;
    public final static int INFO_DC_MAPPED_TALKER_ID = INFO_DC_LISTENER_ID + 1;
    public final static int INFO_DC_MAPPED_LISTENER_ID = INFO_DC_MAPPED_TALKER_ID + 1;
    public final static int INFO_DC_BODY_AREA_ID = INFO_DC_MAPPED_LISTENER_ID + 1;
    public final static int INFO_DC_SUBSYSTEM_ID = INFO_DC_BODY_AREA_ID + 1;
    public final static int INFO_VEHICLE_SYSTEM_KEYWORD = INFO_DC_SUBSYSTEM_ID + 1;
    public final static int INFO_CAL_ID = INFO_VEHICLE_SYSTEM_KEYWORD + 1;
    public final static int INFO_USER_NBA_CONTENT = INFO_CAL_ID + 1;
    public final static int INFO_NBAMT_CONTENT = INFO_USER_NBA_CONTENT + 1;
    public final static int INFO_VEHICLE_MODEL_YEAR = INFO_NBAMT_CONTENT + 1;
    public final static int INFO_VEHICLE_CONFIGURATION_CODE = INFO_VEHICLE_MODEL_YEAR + 1;
    public final static int INFO_VEHICLE_EMISSIONS_CODE = INFO_VEHICLE_CONFIGURATION_CODE + 1;
    /**
     * Counted from INFO_DDB_VERSION, INFO_FLASH_PASSTHROUGH is 23 steps on, so its value is 9 + 23
     * = 32, the same number as LIST_FIND.
     */
    public final static int INFO_FLASH_PASSTHROUGH = INFO_VEHICLE_EMISSIONS_CODE + 1;
    public final static int INFO_VCI_CONNECTIVITY_OPTIONS = INFO_FLASH_PASSTHROUGH + 1;
    public final static int INFO_VEHICLE_CALIBRATION_REVISION = INFO_VCI_CONNECTIVITY_OPTIONS + 1;
    public final static int INFO_ITEM_35 = INFO_VEHICLE_CALIBRATION_REVISION + 1;
    public final static int INFO_ITEM_36 = INFO_ITEM_35 + 1;
    public final static int INFO_ITEM_37 = INFO_ITEM_36 + 1;
    public final static int INFO_ITEM_38 = INFO_ITEM_37 + 1;
    public final static int INFO_ITEM_39 = INFO_ITEM_38 + 1;
    public final static int INFO_ITEM_40 = INFO_ITEM_39 + 1;
    /**
     * INFO_VCU_SW_VERSION works out to 41 (9 plus 32 steps from INFO_DDB_VERSION), and
     * INFO_VCU_SW_BUILD follows at 42.
     */
    public final static int INFO_VCU_SW_VERSION = INFO_ITEM_40 + 1;
    public final static int INFO_VCU_SW_BUILD = INFO_VCU_SW_VERSION + 1;
    public final static int INFO_VCI_NOTE = INFO_VCU_SW_BUILD + 1;
    public final static int INFO_VCI_TYPE = INFO_VCI_NOTE + 1;
    public final static int INFO_CONVERTER_STATUS = INFO_VCI_TYPE + 1;
    public final static int INFO_DEBUG_INTERFACE_STATUS = INFO_CONVERTER_STATUS + 1;
    public final static int INFO_DEBUG_INTERFACE_HW_VERSION = INFO_DEBUG_INTERFACE_STATUS + 1;
    public final static int INFO_ITEM_48 = INFO_DEBUG_INTERFACE_HW_VERSION + 1;
    public final static int INFO_ITEM_49 = INFO_ITEM_48 + 1;
    public final static int INFO_DC_PROGRAMMING_TYPE = INFO_ITEM_49 + 1;
    public final static int INFO_DC_DL_ALIAS = INFO_DC_PROGRAMMING_TYPE + 1;
    public final static int INFO_DC_CID_ALIASES = INFO_DC_DL_ALIAS + 1;
    public final static int INFO_QUALIFICATION_CHECKLIST = INFO_DC_CID_ALIASES + 1;
    public final static int INFO_ECU_LICENSE_PRESENT = INFO_QUALIFICATION_CHECKLIST + 1;
    /**
     * The chain ends with INFO_ECU_PACKAGE_SIGNATURE at 55 (9 plus 46 steps), one below the
     * literal SW_ACTUATION_56; the numbers that follow are literals, so adding one more INFO_ item
     * would give it 56 and make it equal SW_ACTUATION_56.
     */
    public final static int INFO_ECU_PACKAGE_SIGNATURE = INFO_ECU_LICENSE_PRESENT + 1;

    // SW actuations
    public final static int SW_ACTUATION_56 = 56;
    /**
     * The actuation numbers pick up at 56 right after the last INFO_ item and the configuration
     * items continue at 61, so together with the INFO_ chain these item numbers cover 1 through 77
     * without a gap, 7 being used twice.
     */
    public final static int SW_ACTUATION_57 = 57;
    public final static int SW_ACTUATION_58 = 58;
    public final static int SW_ACTUATION_59 = 59;
    public final static int SW_ACTUATION_60 = 60;

    // Configuration items
    public final static int SET_BAUD_RATE = 61;
    /**
     * Each SET_ and CONFIG_ number is a literal and does not move when a neighbour changes, except
     * where it is chained from the line above.
     */
    public final static int SET_PROTOCOL = 62;
    public final static int SET_DC_IDS = 63;
    public final static int SET_DC_ADDITIONAL_IDS = 64;
    public final static int SET_DC_REQUEST_TIMEOUT = 65;
    public final static int SET_DATA_LINK_COUNT = 66;
    public final static int CONFIG_67 = 67;
    public final static int SET_ECU_VALIDITY = 68;
    public final static int CONFIG_69 = 69;
    /**
     * CONFIG_70 and CONFIG_71 are chained from CONFIG_69 and come out as 70 and 71, leaving the
     * literal 72 for RUN_DIAG_REQUEST; lengthening this chain by one would produce a value equal
     * to RUN_DIAG_REQUEST.
     */
    public final static int CONFIG_70 = CONFIG_69 + 1;
    public final static int CONFIG_71 = CONFIG_70 + 1;
    public final static int RUN_DIAG_REQUEST = 72;
    public final static int CONFIG_73 = 73;
    public final static int CONFIG_74 = 74;
    public final static int CONFIG_75 = 75;
    public final static int CONFIG_76 = 76;
    public final static int CONFIG_77 = 77;
    /**
     * CONFIG_734 starts a separate range far above the other configuration numbers; CONFIG_735 to
     * CONFIG_739 are chained from it as 735 to 739 and all move if this literal changes.
     */
    public final static int CONFIG_734 = 734;
    public final static int CONFIG_735 = CONFIG_734 + 1;
    public final static int CONFIG_736 = CONFIG_735 + 1;
    public final static int CONFIG_737 = CONFIG_736 + 1;
    public final static int CONFIG_738 = CONFIG_737 + 1;
    public final static int CONFIG_739 = CONFIG_738 + 1;

    // Baud rate options
    public final static int BAUD_RATE_OPTION_0 = 0;
    /**
     * The baud rate options chain from 0 to BAUD_RATE_OPTION_4 = 4, five consecutive values that
     * fit the indexes of a five-element array.
     */
    public final static int BAUD_RATE_OPTION_1 = BAUD_RATE_OPTION_0 + 1;
    public final static int BAUD_RATE_OPTION_2 = BAUD_RATE_OPTION_1 + 1;
    public final static int BAUD_RATE_OPTION_3 = BAUD_RATE_OPTION_2 + 1;
    public final static int BAUD_RATE_OPTION_4 = BAUD_RATE_OPTION_3 + 1;

    // Protocol types
    public final static int PROTOCOL_TYPE_0 = 0;
    /**
     * The protocol types chain upward from 0, so PROTOCOL_TYPE_9 below comes out as 9.
     */
    public final static int PROTOCOL_TYPE_1 = PROTOCOL_TYPE_0 + 1;
    public final static int PROTOCOL_TYPE_2 = PROTOCOL_TYPE_1 + 1;
    public final static int PROTOCOL_TYPE_3 = PROTOCOL_TYPE_2 + 1;
    public final static int PROTOCOL_TYPE_4 = PROTOCOL_TYPE_3 + 1;
    public final static int PROTOCOL_TYPE_5 = PROTOCOL_TYPE_4 + 1;
    public final static int PROTOCOL_TYPE_6 = PROTOCOL_TYPE_5 + 1;
    public final static int PROTOCOL_TYPE_7 = PROTOCOL_TYPE_6 + 1;
    public final static int PROTOCOL_TYPE_8 = PROTOCOL_TYPE_7 + 1;

    public final static int PROTOCOL_TYPE_9 = PROTOCOL_TYPE_8 + 1;
    /**
     * PROTOCOL_TYPE_256 and PROTOCOL_TYPE_200 are literals outside the 0 to 9 chain and are not in
     * ascending order, so a test such as type <= PROTOCOL_TYPE_9 leaves both out.
     */
    public final static int PROTOCOL_TYPE_256 = 256;
    public final static int PROTOCOL_TYPE_200 = 200;

    // Lines
    public final static int LINE_0 = 0;
    /**
     * LINE_1 is chained to 1, so the two lines are 0 and 1.
     */
    public final static int LINE_1 = LINE_0 + 1;

    public final static int DC_PROGRAM_REFLASH = 1;

    // Get codes statuses
    public final static int GET_CODES_STATUS_WAIT_FOR_DATA = 0;
    /**
     * The get-codes statuses chain from 0; traced, NO_COMM is 1, LOST_COMM 2, NO_DTC 3,
     * DTC_PRESENT 4, IN_PROGRESS 5, COMPLETED 6, FAIL 7 and NOT_SUPPORTED 8.
     */
    public final static int GET_CODES_STATUS_NO_COMM = GET_CODES_STATUS_WAIT_FOR_DATA + 1;
    public final static int GET_CODES_STATUS_LOST_COMM = GET_CODES_STATUS_NO_COMM + 1;
    public final static int GET_CODES_STATUS_NO_DTC = GET_CODES_STATUS_LOST_COMM + 1;
    public final static int GET_CODES_STATUS_DTC_PRESENT = GET_CODES_STATUS_NO_DTC + 1;
    public final static int GET_CODES_STATUS_IN_PROGRESS = GET_CODES_STATUS_DTC_PRESENT + 1;
    public final static int GET_CODES_STATUS_COMPLETED = GET_CODES_STATUS_IN_PROGRESS + 1;
    public final static int GET_CODES_STATUS_FAIL = GET_CODES_STATUS_COMPLETED + 1;
    /**
     * getCodesStatusNames below is read with the status as its index, so it holds nine tags in
     * this same order; a new status needs its tag at the matching position, and a value above 8 or
     * below 0 would throw ArrayIndexOutOfBoundsException. The trailing comma in its initializer
     * adds no element.
     */
    public final static int GET_CODES_STATUS_NOT_SUPPORTED = GET_CODES_STATUS_FAIL + 1;

    // Tags of the get codes statuses, indexed by status
    public final static String[] getCodesStatusNames = { "sTagGetCodesStatusWaitForData",
            "sTagGetCodesStatusNoComm", "sTagGetCodesStatusLostComm", "sTagGetCodesStatusNoDTC",
            "sTagGetCodesStatusDTCPresent", "sTagGetCodesStatusInProgress",
            "sTagGetCodesStatusCompleted", "sTagGetCodesStatusFail", "sTagGetCodesStatusNotSupported",
    };

    // Download statuses
    public final static int DOWNLOAD_STATUS_WAITING = 0;
    /**
     * The download statuses chain from 0 up to DOWNLOAD_STATUS_FAILED = 5, and downloadStatusNames
     * below holds their six tags in that same order.
     */
    public final static int DOWNLOAD_STATUS_NO_COMM = DOWNLOAD_STATUS_WAITING + 1;
    public final static int DOWNLOAD_STATUS_LOST_COMM = DOWNLOAD_STATUS_NO_COMM + 1;
    public final static int DOWNLOAD_STATUS_IN_PROGRESS = DOWNLOAD_STATUS_LOST_COMM + 1;
    public final static int DOWNLOAD_STATUS_COMPLETED = DOWNLOAD_STATUS_IN_PROGRESS + 1;
    /**
     * A status outside 0 to 5 has no tag in downloadStatusNames and indexing the array with it
     * throws ArrayIndexOutOfBoundsException.
     */
    public final static int DOWNLOAD_STATUS_FAILED = DOWNLOAD_STATUS_COMPLETED + 1;

    // Tags of the download statuses, indexed by status
    public final static String[] downloadStatusNames = { "sTagDownloadStatusWaiting", "sTagDownloadStatusNoComm",
            "sTagDownloadStatusLostComm", "sTagDownloadStatusInProgress", "sTagDownloadStatusCompleted",
            "sTagDownloadStatusFailed",
    };

    // Clear codes statuses
    public final static int CLEAR_CODES_STATUS_WAIT_FOR_DATA = 0;
    /**
     * The clear-codes statuses chain from 0 to 5, but in a different order from the other two
     * status groups: 3 is CLEAR_CODES_STATUS_COMPLETED here, while it is
     * DOWNLOAD_STATUS_IN_PROGRESS and GET_CODES_STATUS_NO_DTC there, so statuses of different
     * groups cannot be compared by number.
     */
    public final static int CLEAR_CODES_STATUS_NO_COMM = CLEAR_CODES_STATUS_WAIT_FOR_DATA + 1;
    public final static int CLEAR_CODES_STATUS_LOST_COMM = CLEAR_CODES_STATUS_NO_COMM + 1;
    public final static int CLEAR_CODES_STATUS_COMPLETED = CLEAR_CODES_STATUS_LOST_COMM + 1;
    public final static int CLEAR_CODES_STATUS_FAILED = CLEAR_CODES_STATUS_COMPLETED + 1;
    /**
     * CLEAR_CODES_STATUS_IN_PROGRESS comes last at 5, and clearCodesStatusNames below puts its tag
     * in the sixth slot to keep the array indexed by status.
     */
    public final static int CLEAR_CODES_STATUS_IN_PROGRESS = CLEAR_CODES_STATUS_FAILED + 1;

    // Tags of the clear codes statuses, indexed by status
    public final static String[] clearCodesStatusNames = { "sTagClearCodesStatusWaitForData",
            "sTagClearCodesStatusNoComm", "sTagClearCodesStatusLostComm", "sTagClearCodesStatusCompleted",
            "sTagClearCodesStatusFailed", "sTagClearCodesStatusInProgress",
    };

    /**
     * The operation statuses chain from 0 to OPERATION_STATUS_5 = 5, each name matching the number
     * in it.
     */
    public final static int OPERATION_STATUS_0 = 0;
    public final static int OPERATION_STATUS_1 = OPERATION_STATUS_0 + 1;
    public final static int OPERATION_STATUS_2 = OPERATION_STATUS_1 + 1;
    public final static int OPERATION_STATUS_3 = OPERATION_STATUS_2 + 1;
    public final static int OPERATION_STATUS_4 = OPERATION_STATUS_3 + 1;
    public final static int OPERATION_STATUS_5 = OPERATION_STATUS_4 + 1;

    // List access modes
    public final static int LIST_ACCESS_0 = 0;
    /**
     * The first three access modes are chained as 0, 1, 2; the literals that follow continue at 3
     * and 4, no LIST_ACCESS_ name takes 5, and the run resumes at 6 to 9.
     */
    public final static int LIST_ACCESS_1 = LIST_ACCESS_0 + 1;
    public final static int LIST_ACCESS_2 = LIST_ACCESS_1 + 1;

    public final static int LIST_ACCESS_3 = 3;
    public final static int LIST_ACCESS_4 = 4;
    public final static int LIST_ACCESS_6 = 6;
    public final static int LIST_ACCESS_7 = 7;
    public final static int LIST_ACCESS_8 = 8;
    public final static int LIST_ACCESS_9 = 9;

    // List insert modes
    public final static int LIST_ADD_FRONT = 0;
    /**
     * The insert modes are 0, 1 and 2, the same numbers as the duplicate handling modes, so the
     * two kinds of mode must be passed in separate parameters.
     */
    public final static int LIST_ADD_END = 1;
    public final static int LIST_ADD_SORTED = 2;

    // Flash types
    public final static int FLASH_TYPE_0 = 0;
    /**
     * Every FLASH_TYPE_ name equals the number in it, and the literals form one run 0 to 33 with
     * no gaps.
     */
    public final static int FLASH_TYPE_1 = 1;
    public final static int FLASH_TYPE_2 = 2;

    public final static int FLASH_TYPE_3 = 3;

    public final static int FLASH_TYPE_4 = 4;

    public final static int FLASH_TYPE_5 = 5;

    public final static int FLASH_TYPE_6 = 6;

    public final static int FLASH_TYPE_7 = 7;

    public final static int FLASH_TYPE_8 = 8;
    public final static int FLASH_TYPE_9 = 9;
    public final static int FLASH_TYPE_10 = 10;
    public final static int FLASH_TYPE_11 = 11;
    public final static int FLASH_TYPE_12 = 12;
    public final static int FLASH_TYPE_13 = 13;
    public final static int FLASH_TYPE_14 = 14;
    public final static int FLASH_TYPE_15 = 15;
    public final static int FLASH_TYPE_16 = 16;
    public final static int FLASH_TYPE_17 = 17;

    public final static int FLASH_TYPE_18 = 18;
    public final static int FLASH_TYPE_19 = 19;
    public final static int FLASH_TYPE_20 = 20;
    public final static int FLASH_TYPE_21 = 21;
    public final static int FLASH_TYPE_22 = 22;
    public final static int FLASH_TYPE_23 = 23;
    public final static int FLASH_TYPE_24 = 24;
    public final static int FLASH_TYPE_25 = 25;
    public final static int FLASH_TYPE_26 = 26;
    public final static int FLASH_TYPE_27 = 27;
    public final static int FLASH_TYPE_28 = 28;
    public final static int FLASH_TYPE_29 = 29;
    public final static int FLASH_TYPE_30 = 30;
    public final static int FLASH_TYPE_31 = 31;
    public final static int FLASH_TYPE_32 = 32;
    public final static int FLASH_TYPE_33 = 33;

    // ID types
    public final static int ID_TYPE_1 = 1;
    /**
     * The ID types start at 1, so 0 matches no ID_TYPE_ name; using one as an index into a
     * seven-element array needs the value minus 1.
     */
    public final static int ID_TYPE_2 = 2;
    public final static int ID_TYPE_3 = 3;
    public final static int ID_TYPE_4 = 4;
    public final static int ID_TYPE_5 = 5;
    public final static int ID_TYPE_6 = 6;
    public final static int ID_TYPE_7 = 7;

    // Login bit values
    public final static int LOGIN_FLAG_1 = 1;
    /**
     * The login values are single bits and can be combined: LOGIN_FLAG_1 | LOGIN_FLAG_4 is 5, and
     * (flags & LOGIN_FLAG_4) != 0 tests one of them.
     */
    public final static int LOGIN_FLAG_2 = 2;
    public final static int LOGIN_FLAG_4 = 4;

    // Memory sections
    public final static int MEMORY_SECTION_0 = 0;
    /**
     * The memory sections are the literals 0 to 4 with no gaps.
     */
    public final static int MEMORY_SECTION_1 = 1;
    public final static int MEMORY_SECTION_2 = 2;
    public final static int MEMORY_SECTION_3 = 3;
    public final static int MEMORY_SECTION_4 = 4;

    // Lookup keys
    public final static String KEY_S_FCODES = "_S_FCODES";
    /**
     * The lookup keys are compile-time String constants, so every use of a name gets the same
     * interned string, but a key built at run time matches them only through equals().
     */
    public final static String KEY_M_DTCCHK = "_M_DTCCHK";
    public final static String KEY_M_DTCNUM = "_M_DTCNUM";
    public final static String KEY_M_SEV = "_M_SEV";
    public final static String KEY_M_TIMEDIF = "_M_TIMEDIF";
    public final static String KEY_M_TIMEVAL = "_M_TIMEVAL";
    /**
     * WILDCARD is the only key here that does not begin with an underscore.
     */
    public final static String WILDCARD = "*";
    public final static String KEY_WSTR = "_WSTR";
    public final static String KEY_STR_PAR_COMP = "_STR_PAR_COMP";
    public final static String KEY_F_DLCOUNT = "_F_DLCOUNT";
    public final static String KEY_STR_PAR_ICOMP = "_STR_PAR_ICOMP";
    public final static String KEY_CUSTOM_LIST_PRESENT = "_CUSTOM_LIST_PRESENT";
    public final static String KEY_CUSTOM_LIST_COUNT = "_CUSTOM_LIST_COUNT";
    public final static String KEY_OSC_SELECTED = "_OSC_SELECTED";
    public final static String KEY_F_DLCOUNT_LOCKED = "_F_DLCOUNT_LOCKED";
    public final static String KEY_F_DLCOUNT_VALID = "_F_DLCOUNT_VALID";
    public final static String KEY_F_CHECK_NODATA = "_F_CHECK_NODATA";
    public final static String KEY_IS_CUSTOM_LIST_PRESENT = "_IS_CUSTOM_LIST_PRESENT";

    /**
     * MAX_BLOCK_SIZE is 4096, which is 1 << 12 and the same value as FLAG_BIT_12.
     */
    public final static int MAX_BLOCK_SIZE = 4096;

    public final static int MODE_0 = 0;
    /**
     * The modes are the literals 0 to 7, each equal to the number in its name.
     */
    public final static int MODE_1 = 1;
    public final static int MODE_2 = 2;
    public final static int MODE_3 = 3;
    public final static int MODE_4 = 4;
    public final static int MODE_5 = 5;
    public final static int MODE_6 = 6;
    public final static int MODE_7 = 7;

    /**
     * The levels run 0 to 4 with no gaps.
     */
    public final static int LEVEL_0 = 0;
    public final static int LEVEL_1 = 1;
    public final static int LEVEL_2 = 2;
    public final static int LEVEL_3 = 3;
    public final static int LEVEL_4 = 4;

    /**
     * The category values skip from 0 to 5 and then from 5 to 8, so they cannot be treated as a
     * dense range.
     */
    public final static int CATEGORY_0 = 0;
    public final static int CATEGORY_5 = 5;
    public final static int CATEGORY_8 = 8;
    public final static int CATEGORY_9 = 9;
    public final static int CATEGORY_10 = 10;
    public final static int CATEGORY_11 = 11;
    public final static int CATEGORY_12 = 12;
    public final static int CATEGORY_13 = 13;

    /**
     * EVENT_1000 to EVENT_1008 hold the same numbers as CONTROL_1000 to CONTROL_1008, so an event
     * and a control with equal suffixes compare equal.
     */
    public final static int EVENT_1000 = 1000;
    public final static int EVENT_1001 = 1001;
    public final static int EVENT_1002 = 1002;
    public final static int EVENT_1003 = 1003;
    public final static int EVENT_1004 = 1004;
    public final static int EVENT_1005 = 1005;
    public final static int EVENT_1006 = 1006;
    public final static int EVENT_1007 = 1007;
    public final static int EVENT_1008 = 1008;

    /**
     * The steps run 0 to 6 with no gaps.
     */
    public final static int STEP_0 = 0;
    public final static int STEP_1 = 1;
    public final static int STEP_2 = 2;
    public final static int STEP_3 = 3;
    public final static int STEP_4 = 4;
    public final static int STEP_5 = 5;
    public final static int STEP_6 = 6;

    /**
     * The choices are 0, 1 and 2.
     */
    public final static int CHOICE_0 = 0;
    public final static int CHOICE_1 = 1;
    public final static int CHOICE_2 = 2;

    /**
     * OPTION_FLAG_0 sets no bit, and the other four are single bits; combining all four gives 1 |
     * 2 | 4 | 8 = 15.
     */
    public final static int OPTION_FLAG_0 = 0;
    public final static int OPTION_FLAG_1 = 1;
    public final static int OPTION_FLAG_2 = 2;
    public final static int OPTION_FLAG_4 = 4;
    public final static int OPTION_FLAG_8 = 8;

    /**
     * The results are the literals 0 to 3.
     */
    public final static int RESULT_0 = 0;
    public final static int RESULT_1 = 1;
    public final static int RESULT_2 = 2;
    public final static int RESULT_3 = 3;

    /**
     * The phases run 0 to 6 with no gaps.
     */
    public final static int PHASE_0 = 0;
    public final static int PHASE_1 = 1;
    public final static int PHASE_2 = 2;
    public final static int PHASE_3 = 3;
    public final static int PHASE_4 = 4;
    public final static int PHASE_5 = 5;
    public final static int PHASE_6 = 6;

    // Timing and retry settings
    public final static int TIMING_1 = 4000;
    /**
     * The timing values are independent literals with no unit stated here; names that share a
     * value, such as TIMING_13 and TIMING_15 at 100, stay separate, so changing one leaves the
     * other as it is.
     */
    public final static int TIMING_2 = 1;
    public final static int TIMING_3 = 2;
    public final static int TIMING_4 = 4;
    public final static int TIMING_5 = 241;
    public final static int TIMING_6 = 1;
    public final static int TIMING_7 = 200;
    public final static int TIMING_8 = 2;
    public final static int TIMING_9 = 600;
    public final static int TIMING_10 = 1200;
    public final static int TIMING_11 = 5000;
    public final static int TIMING_12 = 0;
    public final static int TIMING_13 = 100;
    public final static int TIMING_14 = 500;
    public final static int TIMING_15 = 100;
    public final static int TIMING_16 = 500;
    public final static int TIMING_17 = 500;
    public final static int TIMING_18 = 200;
    public final static int TIMING_19 = 1000;
    public final static int TIMING_20 = 2;
    public final static int TIMING_21 = 2000;
    public final static int TIMING_22 = 200;
    public final static int TIMING_23 = 2;
    public final static int TIMING_24 = 2000;
    public final static int TIMING_25 = 500;
    public final static int TIMING_26 = 1500;
    public final static int TIMING_27 = 20000;
    public final static int TIMING_28 = 100;
    public final static int TIMING_29 = 33;
    public final static int TIMING_30 = 400;
    public final static int TIMING_31 = 2;
    public final static int TIMING_32 = 25;
    public final static int TIMING_33 = 1;
    public final static int TIMING_34 = 2;
    public final static int TIMING_35 = 8;

    // Single-bit flags
    public final static int FLAG_BIT_4 = 16;
    public final static int FLAG_BIT_6 = 64;
    public final static int FLAG_BIT_7 = 128;
    public final static int FLAG_BIT_8 = 256;
    public final static int FLAG_BIT_9 = 512;
    public final static int FLAG_BIT_10 = 1024;
    public final static int FLAG_BIT_11 = 2048;
    public final static int FLAG_BIT_12 = 4096;
    public final static int FLAG_BIT_13 = 8192;
    public final static int FLAG_BIT_14 = 16384;
    public final static int FLAG_BIT_15 = 32768;
    public final static int FLAG_BIT_16 = 65536;
    public final static int FLAG_BIT_17 = 131072;
    public final static int FLAG_BIT_18 = 262144;
    public final static int FLAG_BIT_19 = 524288;
    public final static int FLAG_BIT_20 = 1048576;
    public final static int FLAG_BIT_21 = 2097152;
    /**
     * FLAG_BIT_31 is 1 << 31 in a 32-bit two's-complement int, which is Integer.MIN_VALUE; because
     * it is the sign bit, a flags word containing it is negative, so it must be tested with (flags
     * & FLAG_BIT_31) != 0 rather than by comparing the word with zero.
     */
    public final static int FLAG_BIT_31 = -2147483648;

    /**
     * MASK_BIT_0 to MASK_BIT_7 are the eight bits of one byte, 1 << 0 through 1 << 7; all of them
     * together give 255.
     */
    public final static int MASK_BIT_0 = 1;
    public final static int MASK_BIT_1 = 2;
    public final static int MASK_BIT_2 = 4;
    public final static int MASK_BIT_3 = 8;
    public final static int MASK_BIT_4 = 16;
    public final static int MASK_BIT_5 = 32;
    public final static int MASK_BIT_6 = 64;
    public final static int MASK_BIT_7 = 128;

    /**
     * OPTION_BIT_0 to OPTION_BIT_4 hold the same values as MASK_BIT_0 to MASK_BIT_4, 1 << 0
     * through 1 << 4.
     */
    public final static int OPTION_BIT_0 = 1;
    public final static int OPTION_BIT_1 = 2;
    public final static int OPTION_BIT_2 = 4;
    public final static int OPTION_BIT_3 = 8;
    public final static int OPTION_BIT_4 = 16;

    /**
     * The special identifiers start at 1048576, which is 1 << 20 and equal to FLAG_BIT_20, and
     * count up by 1 to 1048579.
     */
    public final static int SPECIAL_ID_0 = 1048576;
    public final static int SPECIAL_ID_1 = 1048577;
    public final static int SPECIAL_ID_2 = 1048578;
    public final static int SPECIAL_ID_3 = 1048579;

    /**
     * EXTENDED_ID_0 to EXTENDED_ID_3 hold the same values as SPECIAL_ID_0 to SPECIAL_ID_3, and the
     * run continues by 1 up to EXTENDED_ID_8 = 1048576 + 8 = 1048584.
     */
    public final static int EXTENDED_ID_0 = 1048576;
    public final static int EXTENDED_ID_1 = 1048577;
    public final static int EXTENDED_ID_2 = 1048578;
    public final static int EXTENDED_ID_3 = 1048579;
    public final static int EXTENDED_ID_4 = 1048580;
    public final static int EXTENDED_ID_5 = 1048581;
    public final static int EXTENDED_ID_6 = 1048582;
    public final static int EXTENDED_ID_7 = 1048583;
    public final static int EXTENDED_ID_8 = 1048584;

    /**
     * Every MESSAGE_ name equals the number in it, forming one run 100 to 309 with 210 names;
     * MESSAGE_200, MESSAGE_256 and MESSAGE_272 share their values with PROTOCOL_TYPE_200,
     * PROTOCOL_TYPE_256 and LIST_LAST.
     */
    public final static int MESSAGE_100 = 100;
    public final static int MESSAGE_101 = 101;
    public final static int MESSAGE_102 = 102;
    public final static int MESSAGE_103 = 103;
    public final static int MESSAGE_104 = 104;
    public final static int MESSAGE_105 = 105;
    public final static int MESSAGE_106 = 106;
    public final static int MESSAGE_107 = 107;
    public final static int MESSAGE_108 = 108;
    public final static int MESSAGE_109 = 109;
    public final static int MESSAGE_110 = 110;
    public final static int MESSAGE_111 = 111;
    public final static int MESSAGE_112 = 112;
    public final static int MESSAGE_113 = 113;
    public final static int MESSAGE_114 = 114;
    public final static int MESSAGE_115 = 115;
    public final static int MESSAGE_116 = 116;
    public final static int MESSAGE_117 = 117;
    public final static int MESSAGE_118 = 118;
    public final static int MESSAGE_119 = 119;
    public final static int MESSAGE_120 = 120;
    public final static int MESSAGE_121 = 121;
    public final static int MESSAGE_122 = 122;
    public final static int MESSAGE_123 = 123;
    public final static int MESSAGE_124 = 124;
    public final static int MESSAGE_125 = 125;
    public final static int MESSAGE_126 = 126;
    public final static int MESSAGE_127 = 127;
    public final static int MESSAGE_128 = 128;
    public final static int MESSAGE_129 = 129;
    public final static int MESSAGE_130 = 130;
    public final static int MESSAGE_131 = 131;
    public final static int MESSAGE_132 = 132;
    public final static int MESSAGE_133 = 133;
    public final static int MESSAGE_134 = 134;
    public final static int MESSAGE_135 = 135;
    public final static int MESSAGE_136 = 136;
    public final static int MESSAGE_137 = 137;
    public final static int MESSAGE_138 = 138;
    public final static int MESSAGE_139 = 139;
    public final static int MESSAGE_140 = 140;
    public final static int MESSAGE_141 = 141;
    public final static int MESSAGE_142 = 142;
    public final static int MESSAGE_143 = 143;
    public final static int MESSAGE_144 = 144;
    public final static int MESSAGE_145 = 145;
    public final static int MESSAGE_146 = 146;
    public final static int MESSAGE_147 = 147;
    public final static int MESSAGE_148 = 148;
    public final static int MESSAGE_149 = 149;
    public final static int MESSAGE_150 = 150;
    public final static int MESSAGE_151 = 151;
    public final static int MESSAGE_152 = 152;
    public final static int MESSAGE_153 = 153;
    public final static int MESSAGE_154 = 154;
    public final static int MESSAGE_155 = 155;
    public final static int MESSAGE_156 = 156;
    public final static int MESSAGE_157 = 157;
    public final static int MESSAGE_158 = 158;
    public final static int MESSAGE_159 = 159;
    public final static int MESSAGE_160 = 160;
    public final static int MESSAGE_161 = 161;
    public final static int MESSAGE_162 = 162;
    public final static int MESSAGE_163 = 163;
    public final static int MESSAGE_164 = 164;
    public final static int MESSAGE_165 = 165;
    public final static int MESSAGE_166 = 166;
    public final static int MESSAGE_167 = 167;
    public final static int MESSAGE_168 = 168;
    public final static int MESSAGE_169 = 169;
    public final static int MESSAGE_170 = 170;
    public final static int MESSAGE_171 = 171;
    public final static int MESSAGE_172 = 172;
    public final static int MESSAGE_173 = 173;
    public final static int MESSAGE_174 = 174;
    public final static int MESSAGE_175 = 175;
    public final static int MESSAGE_176 = 176;
    public final static int MESSAGE_177 = 177;
    public final static int MESSAGE_178 = 178;
    public final static int MESSAGE_179 = 179;
    public final static int MESSAGE_180 = 180;
    public final static int MESSAGE_181 = 181;
    public final static int MESSAGE_182 = 182;
    public final static int MESSAGE_183 = 183;
    public final static int MESSAGE_184 = 184;
    public final static int MESSAGE_185 = 185;
    public final static int MESSAGE_186 = 186;
    public final static int MESSAGE_187 = 187;
    public final static int MESSAGE_188 = 188;
    public final static int MESSAGE_189 = 189;
    public final static int MESSAGE_190 = 190;
    public final static int MESSAGE_191 = 191;
    public final static int MESSAGE_192 = 192;
    public final static int MESSAGE_193 = 193;
    public final static int MESSAGE_194 = 194;
    public final static int MESSAGE_195 = 195;
    public final static int MESSAGE_196 = 196;
    public final static int MESSAGE_197 = 197;
    public final static int MESSAGE_198 = 198;
    public final static int MESSAGE_199 = 199;
    public final static int MESSAGE_200 = 200;
    public final static int MESSAGE_201 = 201;
    public final static int MESSAGE_202 = 202;
    public final static int MESSAGE_203 = 203;
    public final static int MESSAGE_204 = 204;
    public final static int MESSAGE_205 = 205;
    public final static int MESSAGE_206 = 206;
    public final static int MESSAGE_207 = 207;
    public final static int MESSAGE_208 = 208;
    public final static int MESSAGE_209 = 209;
    public final static int MESSAGE_210 = 210;
    public final static int MESSAGE_211 = 211;
    public final static int MESSAGE_212 = 212;
    public final static int MESSAGE_213 = 213;
    public final static int MESSAGE_214 = 214;
    public final static int MESSAGE_215 = 215;
    public final static int MESSAGE_216 = 216;
    public final static int MESSAGE_217 = 217;
    public final static int MESSAGE_218 = 218;
    public final static int MESSAGE_219 = 219;
    public final static int MESSAGE_220 = 220;
    public final static int MESSAGE_221 = 221;
    public final static int MESSAGE_222 = 222;
    public final static int MESSAGE_223 = 223;
    public final static int MESSAGE_224 = 224;
    public final static int MESSAGE_225 = 225;
    public final static int MESSAGE_226 = 226;
    public final static int MESSAGE_227 = 227;
    public final static int MESSAGE_228 = 228;
    public final static int MESSAGE_229 = 229;
    public final static int MESSAGE_230 = 230;
    public final static int MESSAGE_231 = 231;
    public final static int MESSAGE_232 = 232;
    public final static int MESSAGE_233 = 233;
    public final static int MESSAGE_234 = 234;
    public final static int MESSAGE_235 = 235;
    public final static int MESSAGE_236 = 236;
    public final static int MESSAGE_237 = 237;
    public final static int MESSAGE_238 = 238;
    public final static int MESSAGE_239 = 239;
    public final static int MESSAGE_240 = 240;
    public final static int MESSAGE_241 = 241;
    public final static int MESSAGE_242 = 242;
    public final static int MESSAGE_243 = 243;
    public final static int MESSAGE_244 = 244;
    public final static int MESSAGE_245 = 245;
    public final static int MESSAGE_246 = 246;
    public final static int MESSAGE_247 = 247;
    public final static int MESSAGE_248 = 248;
    public final static int MESSAGE_249 = 249;
    public final static int MESSAGE_250 = 250;
    public final static int MESSAGE_251 = 251;
    public final static int MESSAGE_252 = 252;
    public final static int MESSAGE_253 = 253;
    public final static int MESSAGE_254 = 254;
    public final static int MESSAGE_255 = 255;
    public final static int MESSAGE_256 = 256;
    public final static int MESSAGE_257 = 257;
    public final static int MESSAGE_258 = 258;
    public final static int MESSAGE_259 = 259;
    public final static int MESSAGE_260 = 260;
    public final static int MESSAGE_261 = 261;
    public final static int MESSAGE_262 = 262;
    public final static int MESSAGE_263 = 263;
    public final static int MESSAGE_264 = 264;
    public final static int MESSAGE_265 = 265;
    public final static int MESSAGE_266 = 266;
    public final static int MESSAGE_267 = 267;
    public final static int MESSAGE_268 = 268;
    public final static int MESSAGE_269 = 269;
    public final static int MESSAGE_270 = 270;
    public final static int MESSAGE_271 = 271;
    public final static int MESSAGE_272 = 272;
    public final static int MESSAGE_273 = 273;
    public final static int MESSAGE_274 = 274;
    public final static int MESSAGE_275 = 275;
    public final static int MESSAGE_276 = 276;
    public final static int MESSAGE_277 = 277;
    public final static int MESSAGE_278 = 278;
    public final static int MESSAGE_279 = 279;
    public final static int MESSAGE_280 = 280;
    public final static int MESSAGE_281 = 281;
    public final static int MESSAGE_282 = 282;
    public final static int MESSAGE_283 = 283;
    public final static int MESSAGE_284 = 284;
    public final static int MESSAGE_285 = 285;
    public final static int MESSAGE_286 = 286;
    public final static int MESSAGE_287 = 287;
    public final static int MESSAGE_288 = 288;
    public final static int MESSAGE_289 = 289;
    public final static int MESSAGE_290 = 290;
    public final static int MESSAGE_291 = 291;
    public final static int MESSAGE_292 = 292;
    public final static int MESSAGE_293 = 293;
    public final static int MESSAGE_294 = 294;
    public final static int MESSAGE_295 = 295;
    public final static int MESSAGE_296 = 296;
    public final static int MESSAGE_297 = 297;
    public final static int MESSAGE_298 = 298;
    public final static int MESSAGE_299 = 299;
    public final static int MESSAGE_300 = 300;
    public final static int MESSAGE_301 = 301;
    public final static int MESSAGE_302 = 302;
    public final static int MESSAGE_303 = 303;
    public final static int MESSAGE_304 = 304;
    public final static int MESSAGE_305 = 305;
    public final static int MESSAGE_306 = 306;
    public final static int MESSAGE_307 = 307;
    public final static int MESSAGE_308 = 308;
    public final static int MESSAGE_309 = 309;

    /**
     * The control numbers run 1000 to 1028 without a gap, and CONTROL_3000 stands apart from that
     * run.
     */
    public final static int CONTROL_1000 = 1000;
    public final static int CONTROL_1001 = 1001;
    public final static int CONTROL_1002 = 1002;
    public final static int CONTROL_1003 = 1003;
    public final static int CONTROL_1004 = 1004;
    public final static int CONTROL_1005 = 1005;
    public final static int CONTROL_1006 = 1006;
    public final static int CONTROL_1007 = 1007;
    public final static int CONTROL_1008 = 1008;
    public final static int CONTROL_1009 = 1009;
    public final static int CONTROL_1010 = 1010;
    public final static int CONTROL_1011 = 1011;
    public final static int CONTROL_1012 = 1012;
    public final static int CONTROL_1013 = 1013;
    public final static int CONTROL_1014 = 1014;
    public final static int CONTROL_1015 = 1015;
    public final static int CONTROL_1016 = 1016;
    public final static int CONTROL_1017 = 1017;
    public final static int CONTROL_1018 = 1018;
    public final static int CONTROL_1019 = 1019;
    public final static int CONTROL_1020 = 1020;
    public final static int CONTROL_1021 = 1021;
    public final static int CONTROL_1022 = 1022;
    public final static int CONTROL_1023 = 1023;
    public final static int CONTROL_1024 = 1024;
    public final static int CONTROL_1025 = 1025;
    public final static int CONTROL_1026 = 1026;
    public final static int CONTROL_1027 = 1027;
    public final static int CONTROL_1028 = 1028;
    public final static int CONTROL_3000 = 3000;
    /**
     * Each request flag is a single bit from 2 up to 32, so they can be combined with |; no
     * REQUEST_FLAG_ name has the value 1.
     */
    public final static int REQUEST_FLAG_2 = 2;
    public final static int REQUEST_FLAG_4 = 4;
    public final static int REQUEST_FLAG_8 = 8;
    public final static int REQUEST_FLAG_16 = 16;
    public final static int REQUEST_FLAG_32 = 32;

    /**
     * Each memory command equals the number in its name; they are listed in descending order with
     * gaps, and MEMORY_COMMAND_444 lies far outside the others.
     */
    public final static int MEMORY_COMMAND_54 = 54;
    public final static int MEMORY_COMMAND_45 = 45;
    public final static int MEMORY_COMMAND_44 = 44;

    public final static int MEMORY_COMMAND_43 = 43;

    public final static int MEMORY_COMMAND_42 = 42;

    public final static int MEMORY_COMMAND_41 = 41;

    public final static int MEMORY_COMMAND_40 = 40;

    public final static int MEMORY_COMMAND_28 = 28;

    public final static int MEMORY_COMMAND_27 = 27;

    public final static int MEMORY_COMMAND_25 = 25;

    public final static int MEMORY_COMMAND_13 = 13;

    public final static int MEMORY_COMMAND_12 = 12;

    public final static int MEMORY_COMMAND_10 = 10;
    public final static int MEMORY_COMMAND_444 = 444;

    /**
     * The serial compare values are chained 0, 1, 2, and the groups that follow each restart their
     * own chain at 0.
     */
    public final static int SERIAL_COMPARE_0 = 0;
    public final static int SERIAL_COMPARE_1 = SERIAL_COMPARE_0 + 1;
    public final static int SERIAL_COMPARE_2 = SERIAL_COMPARE_1 + 1;
    /**
     * The change types are chained 0, 1, 2.
     */
    public final static int CHANGE_TYPE_0 = 0;
    public final static int CHANGE_TYPE_1 = CHANGE_TYPE_0 + 1;
    public final static int CHANGE_TYPE_2 = CHANGE_TYPE_1 + 1;
    /**
     * The partition modes are chained 0 to 3.
     */
    public final static int PARTITION_MODE_0 = 0;
    public final static int PARTITION_MODE_1 = PARTITION_MODE_0 + 1;
    public final static int PARTITION_MODE_2 = PARTITION_MODE_1 + 1;
    public final static int PARTITION_MODE_3 = PARTITION_MODE_2 + 1;
    /**
     * The versioning states are chained 0 to 8, nine values in all.
     */
    public final static int VERSIONING_STATE_0 = 0;
    public final static int VERSIONING_STATE_1 = VERSIONING_STATE_0 + 1;
    public final static int VERSIONING_STATE_2 = VERSIONING_STATE_1 + 1;
    public final static int VERSIONING_STATE_3 = VERSIONING_STATE_2 + 1;
    public final static int VERSIONING_STATE_4 = VERSIONING_STATE_3 + 1;
    public final static int VERSIONING_STATE_5 = VERSIONING_STATE_4 + 1;
    public final static int VERSIONING_STATE_6 = VERSIONING_STATE_5 + 1;
    public final static int VERSIONING_STATE_7 = VERSIONING_STATE_6 + 1;
    public final static int VERSIONING_STATE_8 = VERSIONING_STATE_7 + 1;
    /**
     * DELTA_E_1 is chained to 1.
     */
    public final static int DELTA_E_0 = 0;
    public final static int DELTA_E_1 = DELTA_E_0 + 1;
    /**
     * The header states are chained 0 to 7, eight values in all.
     */
    public final static int HEADER_STATE_0 = 0;
    public final static int HEADER_STATE_1 = HEADER_STATE_0 + 1;
    public final static int HEADER_STATE_2 = HEADER_STATE_1 + 1;
    public final static int HEADER_STATE_3 = HEADER_STATE_2 + 1;
    public final static int HEADER_STATE_4 = HEADER_STATE_3 + 1;
    public final static int HEADER_STATE_5 = HEADER_STATE_4 + 1;
    public final static int HEADER_STATE_6 = HEADER_STATE_5 + 1;
    public final static int HEADER_STATE_7 = HEADER_STATE_6 + 1;

    /**
     * The programming modes are chained 0 to 6, seven values in all.
     */
    public final static int PROGRAMMING_MODE_0 = 0;
    public final static int PROGRAMMING_MODE_1 = PROGRAMMING_MODE_0 + 1;
    public final static int PROGRAMMING_MODE_2 = PROGRAMMING_MODE_1 + 1;
    public final static int PROGRAMMING_MODE_3 = PROGRAMMING_MODE_2 + 1;
    public final static int PROGRAMMING_MODE_4 = PROGRAMMING_MODE_3 + 1;
    public final static int PROGRAMMING_MODE_5 = PROGRAMMING_MODE_4 + 1;
    public final static int PROGRAMMING_MODE_6 = PROGRAMMING_MODE_5 + 1;

    // Message filter types
    public final static int MESSAGE_FILTER_NONE = 0;
    /**
     * MESSAGE_FILTER_NONE is 0, so an int field that was never assigned reads as no filter;
     * inclusive and exclusive follow as 1 and 2.
     */
    public final static int MESSAGE_FILTER_INCLUSIVE = MESSAGE_FILTER_NONE + 1;
    public final static int MESSAGE_FILTER_EXCLUSIVE = MESSAGE_FILTER_INCLUSIVE + 1;

    // Communication control types
    public final static int COMM_CONTROL_NONE = 0;
    /**
     * COMM_CONTROL_NONE is 0 and COMM_CONTROL_DYNAMIC is chained to 1.
     */
    public final static int COMM_CONTROL_DYNAMIC = COMM_CONTROL_NONE + 1;

    /**
     * DYNAMIC_CONTROL_INITIAL and DYNAMIC_CONTROL_0 are both 0 and compare equal;
     * DYNAMIC_CONTROL_1 is chained to 1.
     */
    public final static int DYNAMIC_CONTROL_INITIAL = 0;
    public final static int DYNAMIC_CONTROL_0 = 0;
    public final static int DYNAMIC_CONTROL_1 = DYNAMIC_CONTROL_0 + 1;

    /**
     * The communication control types are chained 0 to 5, six values in all.
     */
    public final static int COMM_CONTROL_TYPE_0 = 0;
    public final static int COMM_CONTROL_TYPE_1 = COMM_CONTROL_TYPE_0 + 1;
    public final static int COMM_CONTROL_TYPE_2 = COMM_CONTROL_TYPE_1 + 1;
    public final static int COMM_CONTROL_TYPE_3 = COMM_CONTROL_TYPE_2 + 1;
    public final static int COMM_CONTROL_TYPE_4 = COMM_CONTROL_TYPE_3 + 1;
    public final static int COMM_CONTROL_TYPE_5 = COMM_CONTROL_TYPE_4 + 1;

    // Suites
    public final static int SUITE_BASE_1 = 1;
    /**
     * The suite bases start at 1 and are chained to 2, unlike the SUITE_ numbers below, which
     * start at 0.
     */
    public final static int SUITE_BASE_2 = SUITE_BASE_1 + 1;

    /**
     * The suites are chained 0 to 15, sixteen values that fit the indexes of a sixteen-element
     * array.
     */
    public final static int SUITE_0 = 0;
    public final static int SUITE_1 = SUITE_0 + 1;
    public final static int SUITE_2 = SUITE_1 + 1;
    public final static int SUITE_3 = SUITE_2 + 1;
    public final static int SUITE_4 = SUITE_3 + 1;
    public final static int SUITE_5 = SUITE_4 + 1;
    public final static int SUITE_6 = SUITE_5 + 1;
    public final static int SUITE_7 = SUITE_6 + 1;
    public final static int SUITE_8 = SUITE_7 + 1;
    public final static int SUITE_9 = SUITE_8 + 1;
    public final static int SUITE_10 = SUITE_9 + 1;
    public final static int SUITE_11 = SUITE_10 + 1;
    public final static int SUITE_12 = SUITE_11 + 1;
    public final static int SUITE_13 = SUITE_12 + 1;
    public final static int SUITE_14 = SUITE_13 + 1;
    public final static int SUITE_15 = SUITE_14 + 1;
    /**
     * J2534_SUITE_ values are chained 0 to 2 and share those numbers with SUITE_0 to SUITE_2.
     */
    public final static int J2534_SUITE_0 = 0;
    public final static int J2534_SUITE_1 = J2534_SUITE_0 + 1;
    public final static int J2534_SUITE_2 = J2534_SUITE_1 + 1;

    /**
     * The calibration override values are chained 0 to 3.
     */
    public final static int CAL_OVERRIDE_0 = 0;
    public final static int CAL_OVERRIDE_1 = CAL_OVERRIDE_0 + 1;
    public final static int CAL_OVERRIDE_2 = CAL_OVERRIDE_1 + 1;
    public final static int CAL_OVERRIDE_3 = CAL_OVERRIDE_2 + 1;

    // FEPS download types
    public final static int FEPS_DOWNLOAD_TYPE_0 = 0;
    /**
     * The download types are chained 0 to 3.
     */
    public final static int FEPS_DOWNLOAD_TYPE_1 = FEPS_DOWNLOAD_TYPE_0 + 1;
    public final static int FEPS_DOWNLOAD_TYPE_2 = FEPS_DOWNLOAD_TYPE_1 + 1;
    public final static int FEPS_DOWNLOAD_TYPE_3 = FEPS_DOWNLOAD_TYPE_2 + 1;

    /**
     * STATUS_CODE_127 is a lone literal from which nothing else here is derived.
     */
    public final static int STATUS_CODE_127 = 127;
}
