/*
 * Integer constants for status, mode, type, level and kind values, inherited by classes that
 * implement this interface, such as the application data loading step.
 */
package com.Dalrarel.VATFunctions.appdata;

/**
 * Application data constants
 */
public interface ApplicationConstants {
    /**
     * Zero is written to the error code before loading starts, and is also the success result of
     * adding options.
     */
    int STATUS_OK = 0;
    int STATUS_WARNING = 1;
    int STATUS_ERROR = 2;

    int MODE_SINGLE = 1;
    int MODE_MULTIPLE = 2;
    int MODE_OPTIONAL = 3;

    int TYPE_NONE = 0;
    int TYPE_TEXT = 1;
    int TYPE_NUMBER = 2;
    int TYPE_DATE = 3;
    int TYPE_FLAG = 4;
    int TYPE_LIST = 5;
    int TYPE_GROUP = 6;

    int LEVEL_LOW = 1;
    int LEVEL_HIGH = 2;

    int KIND_PRIMARY = 1;
    int KIND_SECONDARY = 1;
    int KIND_TERTIARY = 2;
}
