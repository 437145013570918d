/*
 * Holds run-time configuration in instance arrays: setting values with a parallel width table,
 * integer config flags keyed by display names, layout sizes with per-entry resize modes, and date
 * and time formats. The constructor first fills these arrays from built-in defaults and names the
 * config flags. loadOverrides then replaces entries from property set 0 (flags) and set 1 (layout
 * values, resize modes, formats), and last each layout entry with mode 1 or 2 is scaled to the
 * screen. Zoom and the secondary-units flag are read from and written back to a property set whose
 * index comes from columnWidths.
 */
package com.Dalrarel.settings;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.tree.DefaultMutableTreeNode;

//======================================================================================================================
// Diagnostic configuration functions
//======================================================================================================================
public class ApplicationConfig extends DiagnosticNode implements EcuDataHandler
{
    //------------------------------------------------------------------------------------------------------------------
    // static fields 
    //------------------------------------------------------------------------------------------------------------------
    public static final int MODE_ZERO = 0;
    public static final int MODE_ONE = 1;
    public static final int MODE_TWO = 2;
    
    public static final String DEFAULT_SCREENS_DIR_KEY = "DefaultDirectoryScreens";
    public static final String DEFAULT_ICONS_DIR_KEY = "DefaultDirectoryIcons";
    public static final String RECENT_SCREEN_FILE_KEY = "RecentScreenFile";
    public static final String DEFAULT_COMPONENT_EXPORTS_DIR_KEY = "DefaultDirectoryComponentExports";
    public static final String DEFAULT_LAYOUT_COMPONENT_PREFIX = "DefaultLayoutComponent_";

    public String screensDirectory = "";
    public String iconsDirectory = "";
    public String recentScreenFile = "";
    /**
     * Plain public field; getMode does not read it and returns its own fixed value instead.
     */
    public int mode = 0;

    public static int instanceCount = 0;

    //------------------------------------------------------------------------------------------------------------------
    // non static properties 
    //------------------------------------------------------------------------------------------------------------------
    public int zoom = 100;
    public int zoomStep = 0;
    /**
     * Copied from the constructor argument; when false the constructor records the screen size,
     * which is what lets the scale methods change values at all.
     */
    public boolean fullScreen = false;
    public boolean modified = false;
    public boolean replayMode = false;
    public String product = "";

    //------------------------------------------------------------------------------------------------------------------
    // setting values public constants
    //------------------------------------------------------------------------------------------------------------------
    public static final int SETTING_SAVE_UNITS = 0; // user units secondary or primary
    public static final int SETTING_PARAMETER_PREFIX = 1; // ParameterPrefix
    public static final int SETTING_STRING_PREFIX = 2; // StringPrefix
    /**
     * Two entries at this index must both be nonzero for loadZoom to read a stored zoom:
     * settingValues turns the load on, and columnWidths gives the property set index used for both
     * reading and saving.
     */
    public static final int SETTING_SAVE_ZOOM = 3; // SaveZoom save user zoom
    public static final int SETTING_SAVE_TABLE_COLUMNS = 4; // SaveTableColumns user table columns

    /**
     * Session log limits; the constructor gives 100 for the space limit, 10 and 20 for the cleanup
     * and warning percents, 500 for minimum free disk space, 0 for automatic cleanup and 1 for the
     * warning prompt.
     */
    public static final int SETTING_MAX_SESSION_LOG_SPACE = 5;
    public static final int SETTING_SESSION_LOG_CLEANUP_PERCENT = 6;
    public static final int SETTING_SESSION_LOG_WARNING_PERCENT = 7;
    public static final int SETTING_SESSION_LOG_MIN_HD_SPACE = 8;
    public static final int SETTING_SESSION_LOG_CLEANUP_AUTO = 9;
    public static final int SETTING_SESSION_LOG_WARNING_PROMPT = 10; // Session logging show popup for warning

    public static final int SETTING_REQUEST_RPO_DESCRIPTIONS = 11;
    public static final int SETTING_HIDE_TOOL_TIPS = 12; // HideToolTips

    /**
     * Defaults to 10 in the constructor; nothing in this class bounds it.
     */
    public static final int SETTING_MAX_RECENT_FILES = 13;

    /**
     * Indices 14 to 19 and 23 default to 1 in the constructor, index 20 defaults to 55, and 21, 22
     * and 24 stay at 0.
     */
    public static final int SETTING_DESIGN_DISPLAY_SHOW_BAR = 14; // DesignDisplayShowBar
    public static final int SETTING_DESIGN_DISPLAY_MODE_SELECTOR = 15; // DesignDisplayModeSelector
    public static final int SETTING_DESIGN_DISPLAY_VIEW_SELECTOR = 16; // DesignDisplayViewSelector
    public static final int SETTING_DESIGN_DISPLAY_ARROW_SELECT = 17; // DesignDisplayArrowSelect
    public static final int SETTING_DESIGN_DISPLAY_COMPONENT_SELECTOR = 18; // DesignDisplayComponentSelector
    public static final int SETTING_DESIGN_CHECK_CHANGES = 19; // DesignCheckChanges
    public static final int SETTING_DESIGN_DEFAULT_ROW_HEIGHT = 20; // DesignDefaultRowHeight
    public static final int SETTING_DESIGN_DISPLAY_ADD_COMPONENTS = 21; // DesignDisplayAddComponents

    public static final int SETTING_USE_LAYOUT_CSS = 22;

    public static final int SETTING_DESIGN_AUTO_RELOAD_LAYOUT = 23;
    public static final int SETTING_DESIGN_CREATE_DATA = 24;
    public static final int SETTING_BASE_TABLE_FONT_SIZE = 25;

    public static final int TOUCH_SCREEN_SETTINGS = 26;
    public static final int SETTING_CSS_STYLE_VALUE = 27;
    public static final int SETTING_BASE_BUTTON_FONT_SIZE = 28;

    /**
     * Defaults to 100 in the constructor.
     */
    public static final int SETTING_BASE_TOUCH_LIMIT = 29;

    /**
     * Sizes settingValues and columnWidths and bounds their default loop; each SETTING_ index must
     * stay below it, and SETTING_NAMES holds exactly one name per index, 30 in all.
     */
    public static final int SETTING_COUNT = 30; // settings count

    //------------------------------------------------------------------------------------------------------------------
    // private constants and structures
    //------------------------------------------------------------------------------------------------------------------
    protected int[] settingValues = new int [SETTING_COUNT];

    /**
     * Despite the name, the SAVE_UNITS and SAVE_ZOOM entries are used as property set indices for
     * persisting secondary units and zoom, where 0 means do not persist. The constructor starts
     * every entry at 12, and setColumnWidth is the only other writer in this class.
     */
    protected int[] columnWidths = new int [SETTING_COUNT];

    /**
     * Names in SETTING_ index order, returned by getSettingName; a new setting needs its name
     * appended here and SETTING_COUNT raised to match, or getSettingName throws for the new index.
     */
    private static final String[] SETTING_NAMES = 
    {
        "SaveUnits",
        "Parameter_",
        "String_",

        "SaveZoom",
        "SaveTableColumns",
        "MaxSessionLogSpace",
        "SessionLogCleanUpPercent",
        "SessionLogWarningPercent",
        "SessionLogMinHDSpace",
        "SessionLogCleanUpAuto",
        "SessionLogWarningShowPrompt",

        "RequestRPODescriptions",
        "HideToolTips",
        "MaxRecentFiles",
        "DesighDisplayShowBar",
        "DesignDisplayModeSelector",
        "DesignDisplayViewSelector",
        "DesignDisplayArrowSelect",
        "DesignDisplayComponentSelector",
        "DesignCheckChanges",
        "DesignDefaultRowHeight",
        "DesignDisplayAddComponents",
        "UseLayoutCSS",
        "DesignAutoReloadLayout",
        "DesignCreateData",
        "BaseTableFontSize",
        "TouchScreenSettings",
        "CSSStyleValue",
        "BaseButtonFontSize",
        "BaseTouchLimit"
    };

    //------------------------------------------------------------------------------------------------------------------
    // layout values public constants
    //------------------------------------------------------------------------------------------------------------------
    public static final String TRANSPARENT_LABEL                       = "Transparent";

    /**
     * Integer constants named after their own values; OPTION_ZERO_A and OPTION_ZERO_B are both 0
     * and OPTION_ONE and OPTION_ONE_A are both 1, so swapping one for its twin changes nothing.
     */
    public static final int OPTION_ONE                                 = 1;
    public static final int OPTION_ZERO_A                              = 0;
    public static final int OPTION_ZERO_B                              = 0;
    public static final int OPTION_ONE_A                               = 1;
    public static final int OPTION_TWO                                 = 2;
    public static final int OPTION_THREE                               = 3;
    public static final int OPTION_FOUR                                = 4;
    public static final int OPTION_FIVE                                = 5;
    public static final int OPTION_SIX                                 = 6;
    public static final int OPTION_SEVEN                               = 7;
    public static final int OPTION_EIGHT                               = 8;
    public static final int OPTION_NINE                                = 9;
    public static final int OPTION_TEN                                 = 10;
    public static final int OPTION_ELEVEN                              = 11;
    public static final int OPTION_TWELVE                              = 12;
    public static final int OPTION_THIRTEEN                            = 13;
    public static final int OPTION_FOURTEEN                            = 14;
    public static final int OPTION_FIFTEEN                             = 15;
    public static final int OPTION_SIXTEEN                             = 16;
    public static final int OPTION_SEVENTEEN                           = 17;
    public static final int OPTION_EIGHTEEN                            = 18;
    public static final int OPTION_NINETEEN                            = 19;
    public static final int OPTION_TWENTY                              = 20;
    public static final int OPTION_TWENTY_ONE                          = 21;
    public static final int OPTION_TWENTY_TWO                          = 22;
    public static final int OPTION_TWENTY_THREE                        = 23;
    public static final int OPTION_TWENTY_FOUR                         = 24;
    public static final int OPTION_TWENTY_FIVE                         = 25;
    public static final int OPTION_TWENTY_SIX                          = 26;
    public static final int OPTION_TWENTY_SEVEN                        = 27;
    public static final int OPTION_TWENTY_EIGHT                        = 28;
    public static final int OPTION_TWENTY_NINE                         = 29;
    public static final int OPTION_THIRTY                              = 30;
    public static final int OPTION_THIRTY_ONE                          = 31;
    public static final int OPTION_THIRTY_TWO                          = 32;
    public static final int OPTION_THIRTY_THREE                        = 33;
    public static final int OPTION_THIRTY_FOUR                         = 34;
    public static final int OPTION_THIRTY_FIVE                         = 35;
    public static final int OPTION_THIRTY_SIX                          = 36;
    public static final int OPTION_THIRTY_SEVEN                        = 37;
    public static final int OPTION_THIRTY_EIGHT                        = 38;
    public static final int OPTION_THIRTY_NINE                         = 39;
    public static final int OPTION_FORTY                               = 40;
    public static final int OPTION_FORTY_ONE                           = 41;
    public static final int OPTION_FORTY_TWO                           = 42;
    public static final int OPTION_FORTY_THREE                         = 43;
    public static final int OPTION_FORTY_FOUR                          = 44;
    public static final int OPTION_FORTY_FIVE                          = 45;
    public static final int OPTION_FORTY_SIX                           = 46;
    public static final int OPTION_FORTY_SEVEN                         = 47;
    public static final int OPTION_FORTY_EIGHT                         = 48;
    public static final int OPTION_FORTY_NINE                          = 49;
    public static final int OPTION_FIFTY                               = 50;
    public static final int OPTION_FIFTY_ONE                           = 51;
    public static final int OPTION_FIFTY_TWO                           = 52;
    public static final int OPTION_FIFTY_THREE                         = 53;
    public static final int OPTION_FIFTY_FOUR                          = 54;
    public static final int OPTION_FIFTY_FIVE                          = 55;
    public static final int OPTION_FIFTY_SIX                           = 56;
    public static final int OPTION_FIFTY_SEVEN                         = 57;
    public static final int OPTION_FIFTY_EIGHT                         = 58;
    public static final int OPTION_FIFTY_NINE                          = 59;
    public static final int OPTION_SIXTY                               = 60;
    public static final int OPTION_SIXTY_ONE                           = 61;
    public static final int OPTION_SIXTY_TWO                           = 62;
    public static final int OPTION_SIXTY_THREE                         = 63;
    public static final int OPTION_SIXTY_FOUR                          = 64;
    public static final int OPTION_SIXTY_FIVE                          = 65;
    public static final int OPTION_SIXTY_SIX                           = 66;
    public static final int OPTION_SIXTY_SEVEN                         = 67;
    public static final int OPTION_SIXTY_EIGHT                         = 68;
    public static final int OPTION_SIXTY_NINE                          = 69;
    public static final int OPTION_SEVENTY                             = 70;
    public static final int OPTION_SEVENTY_ONE                         = 71;
    public static final int OPTION_SEVENTY_TWO                         = 72;
    public static final int OPTION_SEVENTY_THREE                       = 73;
    public static final int OPTION_SEVENTY_FOUR                        = 74;
    public static final int OPTION_SEVENTY_FIVE                        = 75;
    public static final int OPTION_SEVENTY_SIX                         = 76;
    public static final int OPTION_SEVENTY_SEVEN                       = 77;
    public static final int OPTION_SEVENTY_EIGHT                       = 78;
    public static final int OPTION_SEVENTY_NINE                        = 79;
    public static final int OPTION_EIGHTY                              = 80;
    public static final int OPTION_EIGHTY_ONE                          = 81;
    public static final int OPTION_EIGHTY_TWO                          = 82;
    public static final int OPTION_EIGHTY_THREE                        = 83;
    public static final int OPTION_EIGHTY_FOUR                         = 84;
    public static final int OPTION_EIGHTY_FIVE                         = 85;
    public static final int OPTION_EIGHTY_SIX                          = 86;
    public static final int OPTION_EIGHTY_SEVEN                        = 87;
    /**
     * Sizes configValues and configNames and bounds every loop over them, so config indices run
     * from 0 to 87; getConfigName treats anything at or above it as generic.
     */
    public static final int OPTION_EIGHTY_EIGHT                        = 88;

    /**
     * Gets setting value
     *
     * @param index setting index
     * @return setting value
     */
    public int getSettingValue(int index)
    {
        // No bounds check: an index outside 0 to 29 throws ArrayIndexOutOfBoundsException.
        return settingValues[index];
    }

    /**
     * Sets setting value
     *
     * @param index setting index
     * @param value to be set
     */
    public void setSettingValue(int index, int value)
    {
        // Stores any int without validation; the change lives only in memory, as nothing here
        // writes settings back to a property set.
        settingValues[index] = value;
    }

    /**
     * Sets column width of a setting
     *
     * @param index setting index
     * @param value to be set
     */
    public void setColumnWidth(int index, int value)
    {
        // Changing the SAVE_UNITS or SAVE_ZOOM entry redirects where loadZoom, saveZoom,
        // loadSecondaryUnits and saveSecondaryUnits read and write, and setting it to 0 turns that
        // persistence off.
        columnWidths[index] = value;
    }

    /**
     * Gets setting name
     *
     * @param index setting index
     * @return setting name
     */
    public String getSettingName(int index)
    {
        // Reads the static SETTING_NAMES table, so the result does not depend on this instance; an
        // index outside 0 to 29 throws.
        return SETTING_NAMES[index];
    }

    //------------------------------------------------------------------------------------------------------------------
    // Constants configuration page types
    //------------------------------------------------------------------------------------------------------------------
    protected int configValues[] = new int[OPTION_EIGHTY_EIGHT];

    public static final int CONFIG_TYPE_INT = 0;
    public static final int CONFIG_TYPE_BOOL = 1;
    public static final int CONFIG_TYPE_STRING = 2;

    /**
     * Configuration names
     */
    protected String configNames[] = new String[OPTION_EIGHTY_EIGHT];

    //------------------------------------------------------------------------------------------------------------------
    // Date and time formats
    //------------------------------------------------------------------------------------------------------------------
    private static final String DEFAULT_FORMATS[] = 
    {
        "MM-dd-yyyy",
        "hh:mm:ss"
    };

    /**
     * Property keys looked up in set 1 by loadOverrides, parallel to DEFAULT_FORMATS: index 0 is
     * the date pattern and index 1 the time pattern.
     */
    private static final String FORMAT_NAMES[] = 
    {
        "DateFormat",
        "TimeFormat",
    };

    /**
     * Starts as copies of DEFAULT_FORMATS and is replaced by any value found in property set 1; a
     * found string is taken as is, even if empty or not a valid pattern.
     */
    private String[] formats = new String [2];
    
    //------------------------------------------------------------------------------------------------------------------
    // Layout properties
    //------------------------------------------------------------------------------------------------------------------
    public static final int LAYOUT_NAVIGATION_BAR_HEIGHT = 0;
    /**
     * Layout indices are positions shared by layoutValues, layoutDefaults, LAYOUT_NAMES and both
     * resize mode tables, so an entry added to one table must be added at the same position in all
     * the others.
     */
    public static final int LAYOUT_TITLE_HEIGHT = 1;
    public static final int LAYOUT_TITLE_BAR_HEIGHT = 2;
    public static final int LAYOUT_ACTION_SELECT_TITLE_HEIGHT = 3;
    public static final int LAYOUT_BUTTONS_WIDTH = 4;
    public static final int LAYOUT_TABLE_ROW_HEIGHT = 5;
    public static final int LAYOUT_DATA_DISPLAY_BUTTON_WIDTH = 6;
    public static final int LAYOUT_GRAPH_HEIGHT = 7;
    public static final int LAYOUT_GRAPH_WIDTH = 8;
    public static final int LAYOUT_STATUS_BAR_HEIGHT = 9;
    public static final int LAYOUT_DIALOG_TITLE_HEIGHT = 10;
    public static final int LAYOUT_DIALOG_NAVIGATION_BAR_HEIGHT = 11;
    public static final int LAYOUT_TITLE_BUTTONS_WIDTH = 12;
    /**
     * Zoom step, lower bound and upper bound used by increaseZoom, decreaseZoom and clampZoom;
     * defaults 20, 80 and 200, with resize mode 0 so they are never screen-scaled.
     */
    public static final int LAYOUT_ZOOM_FACTOR = 13;
    public static final int LAYOUT_ZOOM_FACTOR_MIN = 14;
    public static final int LAYOUT_ZOOM_FACTOR_MAX = 15;
    public static final int LAYOUT_SCROLL_BAR_SIZE = 16;
    public static final int LAYOUT_JAVA_LOOK_AND_FEEL = 17;
    public static final int LAYOUT_USER_QUESTION_POPUP_X = 18;
    public static final int LAYOUT_USER_QUESTION_POPUP_Y = 19;
    public static final int LAYOUT_USER_QUESTION_POPUP_WIDTH = 20;
    public static final int LAYOUT_USER_QUESTION_POPUP_HEIGHT = 21;
    public static final int LAYOUT_APPLICATION_MINIMUM_WIDTH = 22;
    public static final int LAYOUT_APPLICATION_MINIMUM_HEIGHT = 23;
    public static final int LAYOUT_BIG_SLIDER = 24;
    public static final int LAYOUT_ACTION_SELECT_NAV_BACK_BUTTON = 25;
    public static final int LAYOUT_ACTION_SELECT_NAV_EXIT_BUTTON = 26;
    public static final int LAYOUT_ACTION_SELECT_NAV_HOME_BUTTON = 27;
    public static final int LAYOUT_ACTION_SELECT_NAV_MODULE_BUTTON = 28;
    public static final int LAYOUT_ACTION_SELECT_NAV_ENTER_BUTTON = 29;
    public static final int LAYOUT_NAV_BACK_BUTTON = 30;
    public static final int LAYOUT_NAV_EXIT_BUTTON = 31;
    public static final int LAYOUT_NAV_HOME_BUTTON = 32;
    public static final int LAYOUT_NAV_MODULE_BUTTON = 33;
    public static final int LAYOUT_NAV_ENTER_BUTTON = 34;
    public static final int LAYOUT_TABLE_SHIFT = 35;
    public static final int LAYOUT_VOLTAGE_READ_TIMER = 36;
    public static final int LAYOUT_STATUS_BAR_SPACE = 37;
    public static final int LAYOUT_PLAYBACK_GRAPH_HEIGHT = 38;
    public static final int LAYOUT_NAV_BUTTON_WIDTH = 39;
    public static final int LAYOUT_NAV_BUTTON_HEIGHT = 40;
    public static final int LAYOUT_NAV_IMAGE_TRANSPARENCY = 41;
    public static final int LAYOUT_NAV_IMAGE_MODE = 42;
    public static final int LAYOUT_ACTION_SELECT_LEFT_PANEL_WIDTH = 43;
    public static final int LAYOUT_ACTION_SELECT_BUTTON_HEIGHT = 44;
    public static final int LAYOUT_ACTION_SELECT_BUTTON_WIDTH = 45;
    public static final int LAYOUT_ACTION_SELECT_TEXT_HEIGHT = 46;
    public static final int LAYOUT_ACTION_SELECT_BUTTON_MARGIN_X = 47;
    public static final int LAYOUT_ACTION_SELECT_BUTTON_MARGIN_Y = 48;
    public static final int LAYOUT_ACTION_SELECT_SELECTION_TRANSPARENCY = 49;
    public static final int LAYOUT_ACTION_SELECT_SELECTION_MODE = 50;
    public static final int LAYOUT_ACTION_SELECT_OPTIONS_MARGIN_X = 51;
    public static final int LAYOUT_ACTION_SELECT_OPTIONS_MARGIN_Y = 52;
    public static final int LAYOUT_ACTION_SELECT_OPTIONS_MIN_ROW_COUNT = 53;
    public static final int LAYOUT_DIALOG_IMAGE_TRANSPARENCY = 54;
    public static final int LAYOUT_DIALOG_IMAGE_MODE = 55;
    public static final int LAYOUT_DIALOG_MARGIN_X = 56;
    public static final int LAYOUT_DIALOG_MARGIN_Y = 57;
    public static final int LAYOUT_ACTION_SELECT_OPTIONS_BUTTON_TOP = 58;
    public static final int LAYOUT_ACTION_SELECT_OPTIONS_BUTTON_LEFT = 59;
    public static final int LAYOUT_ACTION_SELECT_OPTIONS_BUTTON_SPACE = 60;
    public static final int LAYOUT_TITLE_IMAGE_TRANSPARENCY = 61;
    public static final int LAYOUT_TITLE_IMAGE_MODE = 62;
    public static final int LAYOUT_ACTION_SELECT_BUTTON_ARC_X = 63;
    public static final int LAYOUT_ACTION_SELECT_BUTTON_ARC_Y = 64;
    public static final int LAYOUT_ACTION_SELECT_BUTTON_DEPTH = 65;
    /**
     * Calibrated screen width and height are the divisors for all scaling; the default 0 makes
     * every scale method return its input unchanged, so scaling only starts once property set 1
     * supplies a positive value.
     */
    public static final int LAYOUT_SCREEN_CALIBRATED_WIDTH = 66;
    public static final int LAYOUT_SCREEN_CALIBRATED_HEIGHT = 67;
    public static final int LAYOUT_FONT_MIN_HEIGHT = 68;
    public static final int LAYOUT_USER_PREFERENCES_ROW_HEIGHT = 69;
    public static final int LAYOUT_ACTION_SELECT_TEXT_WIDTH = 70;
    public static final int LAYOUT_ACTION_SELECT_OPTIONS_SPACE_HORIZONTAL = 71;
    public static final int LAYOUT_ACTION_SELECT_OPTIONS_BUTTON_BOTTOM = 72;
    public static final int LAYOUT_ACTION_SELECT_OPTIONS_BUTTON_RIGHT = 73;
    public static final int LAYOUT_ACTION_SELECT_BASE_FONT = 74;
    public static final int LAYOUT_BUTTON_FONT_MIN = 75;
    public static final int LAYOUT_BUTTON_FONT_MAX = 76;
    public static final int LAYOUT_TOUCH_BASE_MIN = 77;
    public static final int LAYOUT_TOUCH_BASE_MAX = 78;
    public static final int LAYOUT_VCI_SPID_INTERVAL = 79;

    public static final int LAYOUT_NAV_BUTTON_WIDTH_BACK = 80;
    public static final int LAYOUT_NAV_BUTTON_WIDTH_HELP = 81;
    public static final int LAYOUT_NAV_BUTTON_WIDTH_ZOOM = 82;
    public static final int LAYOUT_NAV_BUTTON_WIDTH_VCI = 83;
    public static final int LAYOUT_NAV_BUTTON_WIDTH_BATTERY = 84;
    public static final int LAYOUT_NAV_BUTTON_WIDTH_VEHICLE = 85;
    public static final int LAYOUT_NAV_BUTTON_WIDTH_HOME = 86;

    /**
     * The PIXEL entries default to 0 and keep resize mode 0, while the plain width entries at 80
     * to 86 default to 100.
     */
    public static final int LAYOUT_NAV_BUTTON_WIDTH_BACK_PIXEL = 87;
    public static final int LAYOUT_NAV_BUTTON_WIDTH_HELP_PIXEL = 88;
    public static final int LAYOUT_NAV_BUTTON_WIDTH_ZOOM_PIXEL = 89;
    public static final int LAYOUT_NAV_BUTTON_WIDTH_VCI_PIXEL = 90;
    public static final int LAYOUT_NAV_BUTTON_WIDTH_BATTERY_PIXEL = 91;
    public static final int LAYOUT_NAV_BUTTON_WIDTH_VEHICLE_PIXEL = 92;
    public static final int LAYOUT_NAV_BUTTON_WIDTH_HOME_PIXEL = 93;

    public static final int LAYOUT_CW_BLINK_TIMEOUT = 94;

    public static final int LAYOUT_NAV_VCI_CENTER_X = 95;
    public static final int LAYOUT_NAV_VCI_CENTER_Y = 96;
    public static final int LAYOUT_NAV_VCI_RADIUS_X = 97;
    public static final int LAYOUT_NAV_VCI_RADIUS_Y = 98;

    public static final int LAYOUT_MACHINE_SHUTDOWN_TIMEOUT = 99;
    public static final int LAYOUT_MACHINE_STATE_LOCKUP = 100;
    public static final int LAYOUT_MACHINE_STATE_GPF = 101;
    public static final int LAYOUT_MACHINE_STATE_JAVA_CRASH = 102;
    public static final int LAYOUT_BUTTON_MINIMUM_SIZE = 103;
    public static final int LAYOUT_DEBUG_LOG_SIZE_KB = 104;
    public static final int LAYOUT_DEBUG_CONNECT_RETRY = 105;
    public static final int LAYOUT_GRAPH_Y_AXIS_FONT_SIZE = 106;

    /**
     * Sizes layoutValues and layoutResizeModes and bounds every layout loop; layoutDefaults,
     * LAYOUT_NAMES and LAYOUT_RESIZE_MODE_DEFAULTS must each have at least this many entries,
     * currently 107, or the constructor throws.
     */
    public static final int LAYOUT_ITEM_COUNT = 107;
        
    /**
     * Layout resize modes (vertical, horiznotal or none)
     */
    private int[] layoutResizeModes = new int[LAYOUT_ITEM_COUNT];
    /**
     * default layout values
     */
    private static final int layoutDefaults[] = 
    {
        80, //01    //NavigationBarHeight
        40, //02    //TitleHeight
        80, //03    //TitleBarHeight
        40, //04    //ActionSelectTitleHeight
        100, //05    //ButtonsWidth
        25, //06    //TableRowHeight
        80, //07    //DataDisplayButtonWidth
        200, //08    //GraphHeight
        500, //09    //GraphWidth
        30, //10    //StatusBarHeight
        60, //11    //DialogTitleHeight
        60, //12    //DialogNavigationBarHeight
        100, //13    //TitleButtonsWidth
        20, //14    //ZoomFactor
        80, //15    //ZoomFactorMin
        200, //16    //ZoomFactorMax
        40, //17    //ScrollBarSize
        1, //18    //JavaLookAndFeel
        20, //19    //UserQuestionPopupX
        20, //20    //UserQuestionPopupY
        60, //21    //UserQuestionPopupWidth
        60, //22    //UserQuestionPopupHeight
        0, //23    //ApplicationMinimumWidth
        0, //24    //ApplicationMinimumHeight
        0, //25    //BigSlider
        0, //26    //buttonControlActionSelectNavigationBarBack
        0, //27    //buttonControlActionSelectNavigationBarExit
        0, //28    //buttonControlActionSelectNavigationBarHome
        0, //29    //buttonControlActionSelectNavigationBarModule
        0, //30    //buttonControlActionSelectNavigationBarEnter
        0, //31    //buttonControlNavigationBarBack
        0, //32    //buttonControlNavigationBarExit
        0, //33    //buttonControlNavigationBarHome
        0, //34    //buttonControlNavigationBarModule
        0, //35    //buttonControlNavigationBarEnter
        0, //36    //TableShift
        1000, //37    //VoltageReadTimer
        2, //38    //StatusBarSpace
        200, //39    //PlaybackGraphHeight
        100, //40    //NavigationBarButtonWidth
        50, //41    //NavigationBarButtonHeight
        50, //42    //NavigationBarImageTransparency
        1, //43    //NavigationBarImageMode
        300, //44    //ActionSelectLeftPanelWidth
        100, //45    //ActionSelectButtonHeight
        280, //46    //ActionSelectButtonWidth
        20, //47    //ActionSelectTextHeight
        10, //48    //ActionSelectButtonMarginX
        10, //49    //ActionSelectButtonMarginY
        50, //50    //ActionSelectSelectionImageTransparency
        1, //51    //ActionSelectSelectionImageMode
        3, //52    //ActionSelectOptionsMarginX
        3, //53    //ActionSelectOptionsMarginY
        5, //54    //ActionSelectOptionsMinRowCount
        100, //55    //DialogImageTransparency
        1, //56    //DialogImageMode
        5, //57    //DialogMarginX
        5, //58    //DialogMarginY
        0, //59    //ActionSelectOptionsButtonTop
        0, //60    //ActionSelectOptionsButtonLeft
        0, //61    //ActionSelectOptionsButtonSpace
        80, //62    //TitleImageTransparency
        1, //63    //TitleImageMode
        10, //64    //ActionSelectButtonArcX
        10, //65    //ActionSelectButtonArcY
        2, //66    //ActionSelectButtonDepth
        0, //67    //ScreenCalibratedWidth
        0, //68    //ScreenCalibratedHeight
        0, //69    //FontMinHeight
        30, //70    //UserPreferencesRowHeight
        80, //71    //ActionSelectTextWidth
        0, //72    //ActionSelectOptionsButtonSpaceHorizontal
        0, //73    //ActionSelectOptionsButtonBottom
        0, //74    //ActionSelectOptionsButtonRight
        0, //75    //ActionSelectBaseFont
        5, //76    //ButtonFontMin
        50, //77    //ButtonFontMax
        50, //78    //TouchBaseMin
        200, //79    //TouchBaseMax
        1000, //80    //VCISPIDInterval
        100, //81    //NavigationBarButtonWidthBack
        100, //82    //NavigationBarButtonWidthHelp
        100, //83    //NavigationBarButtonWidthZoom
        100, //84    //NavigationBarButtonWidthVCI
        100, //85    //NavigationBarButtonWidthBattery
        100, //86    //NavigationBarButtonWidthVehicle
        100, //87    //NavigationBarButtonWidthHome
        0, //88    //NavigationBarButtonWidthBackPixel
        0, //89    //NavigationBarButtonWidthHelpPixel
        0, //90    //NavigationBarButtonWidthZoomPixel
        0, //91    //NavigationBarButtonWidthVCIPixel
        0, //92    //NavigationBarButtonWidthBatteryPixel
        0, //93    //NavigationBarButtonWidthVehiclePixel
        0, //94    //NavigationBarButtonWidthHomePixel
        2000, //95    //CWBlinkTimeout
        50, //96    //NavigationBarVCICenterX
        70, //97    //NavigationBarVCICenterY
        12, //98    //NavigationBarVCIRadiusX
        0, //99    //NavigationBarVCIRadiusY
        50000, //100    //MachineShutdownTimeout
        0, //101    //MachineStateLockup
        0, //102    //MachineStateGPF
        0, //103    //MachineStateJavaCrash
        6, //104    //ButtonMinimumSize
        5120, //105    //DebugLogSizeKB
        0, //106    //DebugConnectRetry
        14, //107    //iGraphYAxisFontSize
    };

    //------------------------------------------------------------------------------------------------------------------
    // layout property names
    //------------------------------------------------------------------------------------------------------------------
    private static final String LAYOUT_NAMES[] = 
    {
        "NavigationBarHeight",
        "TitleHeight",
        "TitleBarHeight",
        "ActionSelectTitleHeight",
        "ButtonsWidth",
        "TableRowHeight",
        "DataDisplayButtonWidth",
        "GraphHeight",
        "GraphWidth",
        "StatusBarHeight",
        "DialogTitleHeight",
        "DialogNavigationBarHeight",
        "TitleButtonsWidth",
        "ZoomFactor",
        "ZoomFactorMin",
        "ZoomFactorMax",
        "ScrollBarSize",
        "JavaLookAndFeel",
        "UserQuestionPopupX",
        "UserQuestionPopupY",
        "UserQuestionPopupWidth",
        "UserQuestionPopupHeight",
        "ApplicationMinimumWidth",
        "ApplicationMinimumHeight",
        "BigSlider",
        "buttonControlActionSelectNavigationBarBack",
        "buttonControlActionSelectNavigationBarExit",
        "buttonControlActionSelectNavigationBarHome",
        "buttonControlActionSelectNavigationBarModule",
        "buttonControlActionSelectNavigationBarEnter",
        "buttonControlNavigationBarBack",
        "buttonControlNavigationBarExit",
        "buttonControlNavigationBarHome",
        "buttonControlNavigationBarModule",
        "buttonControlNavigationBarEnter",
        "TableShift",
        "VoltageReadTimer",
        "StatusBarSpace",
        "PlaybackGraphHeight",
        "NavigationBarButtonWidth",
        "NavigationBarButtonHeight",
        "NavigationBarImageTransparency",
        "NavigationBarImageMode",
        "ActionSelectLeftPanelWidth",
        "ActionSelectButtonHeight",
        "ActionSelectButtonWidth",
        "ActionSelectTextHeight",
        "ActionSelectButtonMarginX",
        "ActionSelectButtonMarginY",
        "ActionSelectSelectionImageTransparency",
        "ActionSelectSelectionImageMode",
        "ActionSelectOptionsMarginX",
        "ActionSelectOptionsMarginY",
        "ActionSelectOptionsMinRowCount",
        "DialogImageTransparency",
        "DialogImageMode",
        "DialogMarginX",
        "DialogMarginY",
        "ActionSelectOptionsButtonTop",
        "ActionSelectOptionsButtonLeft",
        "ActionSelectOptionsButtonSpace",
        "TitleImageTransparency",
        "TitleImageMode",
        "ActionSelectButtonArcX",
        "ActionSelectButtonArcY",
        "ActionSelectButtonDepth",
        "ScreenCalibratedWidth",
        "ScreenCalibratedHeight",
        "FontMinHeight",
        "UserPreferencesRowHeight",
        "ActionSelectTextWidth",
        "ActionSelectOptionsButtonSpaceHorizontal",
        "ActionSelectOptionsButtonBottom",
        "ActionSelectOptionsButtonRight",
        "ActionSelectBaseFont",
        "ButtonFontMin",
        "ButtonFontMax",
        "TouchBaseMin",
        "TouchBaseMax",
        "VCISPIDInterval",
        "NavigationBarButtonWidthBack",
        "NavigationBarButtonWidthHelp",
        "NavigationBarButtonWidthZoom",
        "NavigationBarButtonWidthVCI",
        "NavigationBarButtonWidthBattery",
        "NavigationBarButtonWidthVehicle",
        "NavigationBarButtonWidthHome",
        "NavigationBarButtonWidthBackPixel",
        "NavigationBarButtonWidthHelpPixel",
        "NavigationBarButtonWidthZoomPixel",
        "NavigationBarButtonWidthVCIPixel",
        "NavigationBarButtonWidthBatteryPixel",
        "NavigationBarButtonWidthVehiclePixel",
        "NavigationBarButtonWidthHomePixel",
        "CWBlinkTimeout",
        "NavigationBarVCICenterX",
        "NavigationBarVCICenterY",
        "NavigationBarVCIRadiusX",
        "NavigationBarVCIRadiusY",
        "MachineShutdownTimeout",
        "MachineStateLockup",
        "MachineStateGPF",
        "MachineStateJavaCrash",
        "ButtonMinimumSize",
        "DebugLogSizeKB",
        "DebugConnectRetry",
        "iGraphYAxisFontSize"
    };
    
    /**
     * layout resize modes defaults
     */
    private static final int LAYOUT_RESIZE_MODE_DEFAULTS[] = 
    {
        1, //01 //NavigationBarHeight
        1, //02 //TitleHeight
        1, //03 //TitleBarHeight
        1, //04 //ActionSelectTitleHeight
        2, //05 //ButtonsWidth
        1, //06 //TableRowHeight
        2, //07 //DataDisplayButtonWidth
        1, //08 //GraphHeight
        2, //09 //GraphWidth
        1, //10 //StatusBarHeight
        1, //11 //DialogTitleHeight
        1, //12 //DialogNavigationBarHeight
        2, //13 //TitleButtonsWidth
        0, //14 //ZoomFactor
        0, //15 //ZoomFactorMin
        0, //16 //ZoomFactorMax
        2, //17 //ScrollBarSize
        0, //18 //JavaLookAndFeel
        0, //19 //UserQuestionPopupX
        0, //20 //UserQuestionPopupY
        0, //21 //UserQuestionPopupWidth
        0, //22 //UserQuestionPopupHeight
        2, //23 //ApplicationMinimumWidth
        1, //24 //ApplicationMinimumHeight
        0, //25 //BigSlider
        0, //26 //buttonControlActionSelectNavigationBarBack
        0, //27 //buttonControlActionSelectNavigationBarExit
        0, //28 //buttonControlActionSelectNavigationBarHome
        0, //29 //buttonControlActionSelectNavigationBarModule
        0, //30 //buttonControlActionSelectNavigationBarEnter
        0, //31 //buttonControlNavigationBarBack
        0, //32 //buttonControlNavigationBarExit
        0, //33 //buttonControlNavigationBarHome
        0, //34 //buttonControlNavigationBarModule
        0, //35 //buttonControlNavigationBarEnter
        0, //36 //TableShift
        0, //37 //VoltageReadTimer
        0, //38 //StatusBarSpace
        1, //39 //PlaybackGraphHeight
        2, //40 //NavigationBarButtonWidth
        1, //41 //NavigationBarButtonHeight
        0, //42 //NavigationBarImageTransparency
        0, //43 //NavigationBarImageMode
        2, //44 //ActionSelectLeftPanelWidth
        1, //45 //ActionSelectButtonHeight
        2, //46 //ActionSelectButtonWidth
        1, //47 //ActionSelectTextHeight
        0, //48 //ActionSelectButtonMarginX
        0, //49 //ActionSelectButtonMarginY
        0, //50 //ActionSelectSelectionImageTransparency
        0, //51 //ActionSelectSelectionImageMode
        0, //52 //ActionSelectOptionsMarginX
        0, //53 //ActionSelectOptionsMarginY
        0, //54 //ActionSelectOptionsMinRowCount
        0, //55 //DialogImageTransparency
        0, //56 //DialogImageMode
        0, //57 //DialogMarginX
        0, //58 //DialogMarginY
        1, //59 //ActionSelectOptionsButtonTop
        2, //60 //ActionSelectOptionsButtonLeft
        1, //61 //ActionSelectOptionsButtonSpace
        0, //62 //TitleImageTransparency
        0, //63 //TitleImageMode
        2, //64 //ActionSelectButtonArcX
        1, //65 //ActionSelectButtonArcY
        2, //66 //ActionSelectButtonDepth
        0, //67 //ScreenCalibratedWidth
        0, //68 //ScreenCalibratedHeight
        0, //69 //FontMinHeight
        0, //70 //UserPreferencesRowHeight
        0, //71 //ActionSelectTextWidth
        1, //72 //ActionSelectOptionsButtonSpaceHorizontal
        1, //73 //ActionSelectOptionsButtonBottom
        2, //74 //ActionSelectOptionsButtonRight
        1, //75 //ActionSelectBaseFont
        1, //76 //ButtonFontMin
        1, //77 //ButtonFontMax
        0, //78 //TouchBaseMin
        0, //79 //TouchBaseMax
        0, //80 //VCISPIDInterval
        0, //81 //NavigationBarButtonWidthBack
        0, //82 //NavigationBarButtonWidthHelp
        0, //83 //NavigationBarButtonWidthZoom
        0, //84 //NavigationBarButtonWidthVCI
        0, //85 //NavigationBarButtonWidthBattery
        0, //86 //NavigationBarButtonWidthVehicle
        0, //87 //NavigationBarButtonWidthHome
        0, //88 //NavigationBarButtonWidthBackPixel
        0, //89 //NavigationBarButtonWidthHelpPixel
        0, //90 //NavigationBarButtonWidthZoomPixel
        0, //91 //NavigationBarButtonWidthVCIPixel
        0, //92 //NavigationBarButtonWidthBatteryPixel
        0, //93 //NavigationBarButtonWidthVehiclePixel
        0, //94 //NavigationBarButtonWidthHomePixel
        0, //95 //CWBlinkTimeout
        0, //96 //NavigationBarVCICenterX
        0, //97 //NavigationBarVCICenterY
        0, //98 //NavigationBarVCIRadiusX
        0, //99 //NavigationBarVCIRadiusY
        0, //100 //MachineShutdownTimeout
        0, //101 //MachineStateLockup
        0, //102 //MachineStateGPF
        0, //103 //MachineStateJavaCrash
        0, //104 //ButtonMinimumSize
        0, //105 //DebugLogSizeKB
        0, //106 //DebugConnectRetry
        0, //107 //iGraphYAxisFontSize
    };

    /**
     * Layout values, loaded from files and constants
     */
    private int[] layoutValues = new int[LAYOUT_ITEM_COUNT];

    //------------------------------------------------------------------------------------------------------------------
    // data
    //------------------------------------------------------------------------------------------------------------------
    public String indentString = "  ";

    /**
     * Set 0 supplies config flags, set 1 layout values, resize modes and formats, and the sets
     * named by columnWidths store zoom and secondary units, each written with saveFile on the same
     * index.
     */
    private IniSettings propertySets;
    /**
     * Stays null in full-screen mode, which makes all four scale methods return their input
     * unchanged.
     */
    private Dimension screenSize = null;

    /**
     * Default constructor
     *
     * @param propertySets containing configuration settings
     * @param fullScreen   if true application is in full screen mode
     */
    public ApplicationConfig(IniSettings propertySets, boolean fullScreen)
    {
        // Order matters below: defaults first, then names, then file overrides, then scaling, so
        // overridden layout values are scaled too and calibrated sizes from the file are in place
        // when scaling runs.
        this.propertySets = propertySets;
        this.fullScreen = fullScreen;

        // Screen size is captured only when not full screen, and only once here, so later screen
        // changes do not affect layout values that were already scaled.
        if (fullScreen == false)
            screenSize = Toolkit.getDefaultToolkit().getScreenSize();

        // load constants
        for (int i = 0; i < OPTION_EIGHTY_EIGHT; i++)
        {
            // Every config flag starts at 0, that is disabled, until loadOverrides finds a value
            // for it.
            configValues[i] = OPTION_ZERO_A;
        }
        // Index 19, named PreLoad Required Files by initConfigNames, is set to OPTION_ZERO_B,
        // which is also 0, so it stays disabled.
        configValues[19] = OPTION_ZERO_B;

        // simulate file downloads by default
        configValues[20] = OPTION_ONE_A;

        // layout
        for (int i = 0; i < LAYOUT_ITEM_COUNT; i++)
	{
            // Values are copied into the instance array because overrides and scaling write to it,
            // while layoutDefaults must keep the unscaled values that getLayoutDefault returns.
            layoutValues[i] = layoutDefaults[i];
        }
        for (int i = 0; i < LAYOUT_ITEM_COUNT; i++)
	{
            // Resize mode 0 leaves an entry as is, 1 scales it by height and 2 by width in the
            // loop at the end of the constructor.
            layoutResizeModes[i] = LAYOUT_RESIZE_MODE_DEFAULTS[i];
        }

        // formats
        for (int i = 0; i < 2; i++)
        {
            // Copies both default patterns so getDateFormat has a value even when set 1 has no
            // override.
            formats[i] = DEFAULT_FORMATS[i];
        }

        // set defaults
        for (int i = 0; i < SETTING_COUNT; i++)
        {
            // Every setting starts at 0 before the specific defaults below are applied.
            settingValues[i] = OPTION_ZERO_A;
            // Every column width starts at 12, so by default zoom and secondary units are
            // persisted to property set 12.
            columnWidths[i] = OPTION_TWELVE;
        }

        // Stays 0, as OPTION_ZERO_B equals OPTION_ZERO_A.
        settingValues[SETTING_REQUEST_RPO_DESCRIPTIONS] = OPTION_ZERO_B;

        // maximum size for session logs
        settingValues[SETTING_MAX_SESSION_LOG_SPACE] = 100;

        // session log cleanup percent
        settingValues[SETTING_SESSION_LOG_CLEANUP_PERCENT] = OPTION_TEN;

        // session log warning percent
        settingValues[SETTING_SESSION_LOG_WARNING_PERCENT] = OPTION_TWENTY;

        // minimum free hard disk space
        settingValues[SETTING_SESSION_LOG_MIN_HD_SPACE] = 500;

        // turn off automatic session logging cleanup by default
        settingValues[SETTING_SESSION_LOG_CLEANUP_AUTO] = OPTION_ZERO_A;

        // show session log popup warning by default
        settingValues[SETTING_SESSION_LOG_WARNING_PROMPT] = OPTION_ONE_A;

        // default max recent files to 10
        settingValues[SETTING_MAX_RECENT_FILES] = OPTION_TEN;

        // show design display settings
        settingValues[SETTING_DESIGN_DISPLAY_SHOW_BAR] = OPTION_ONE_A;
        settingValues[SETTING_DESIGN_DISPLAY_MODE_SELECTOR] = OPTION_ONE_A;
        settingValues[SETTING_DESIGN_DISPLAY_VIEW_SELECTOR] = OPTION_ONE_A;
        settingValues[SETTING_DESIGN_DISPLAY_ARROW_SELECT] = OPTION_ONE_A;
        settingValues[SETTING_DESIGN_DISPLAY_COMPONENT_SELECTOR] = OPTION_ONE_A;
        settingValues[SETTING_DESIGN_CHECK_CHANGES] = OPTION_ONE_A;
        settingValues[SETTING_DESIGN_DEFAULT_ROW_HEIGHT] = OPTION_FIFTY_FIVE;
        settingValues[SETTING_DESIGN_AUTO_RELOAD_LAYOUT] = OPTION_ONE_A;

        // default base table font size
        settingValues[SETTING_BASE_TABLE_FONT_SIZE] = OPTION_TWELVE;
        // Button base font size, index 28, defaults to 20 next to the table font size of 12.
        settingValues[SETTING_BASE_BUTTON_FONT_SIZE] = OPTION_TWENTY;

        // touch settings
        settingValues[SETTING_BASE_TOUCH_LIMIT] = 100;
        // load names
        initConfigNames();
        // Must run after initConfigNames, because each config flag is looked up by its configNames
        // entry, and before the scaling loop, so the values and resize modes read from the file
        // are the ones that get scaled.
        loadOverrides();

        // adjust layout values for mode vertical (1) or horizontal (2)
        for (int i = 0; i < LAYOUT_ITEM_COUNT; i++)
	{
            // Worked example: with a 1920x1080 screen and calibrated size 1280x720 from set 1,
            // NavigationBarHeight (mode 1) becomes 80 * 1080 / 720 = 120 and GraphWidth (mode 2)
            // becomes 500 * 1920 / 1280 = 750. The calibrated entries default to mode 0, so the
            // divisors stay fixed during the loop.
            if (layoutResizeModes[i] == 1)
	    {
                layoutValues[i] = scaleHeight(layoutValues[i]);
            }
            else if (layoutResizeModes[i] == 2)
	    {
                layoutValues[i] = scaleWidth(layoutValues[i]);
            }
        }
        // Any positive value of config 45, named Demo Mode, turns demo mode on, while 0 or a
        // negative value leaves it false. The demoMode field is declared further down, but its
        // initializer runs before this body, so the true set here is kept.
        if (getConfigValue(45) > OPTION_ZERO_A)
            demoMode = true;
    }

    //------------------------------------------------------------------------------------------------------------------

    /**
     * Uses screen size to calculate y return scaled value
     *
     * @param value y return 
     * @return scaled value if mode selected or original value otherwise
     */
    public int scaleHeight(int value)
    {
    	// Returns its input unchanged in full-screen mode.
    	if (screenSize == null)
	{
            return value;
    	}

    	// A calibrated height of 0 or less, the default, also means no scaling and keeps the
    	// division below from using zero.
    	if (layoutValues[LAYOUT_SCREEN_CALIBRATED_HEIGHT] <= OPTION_ZERO_A)
	{
            return value;
    	}
        // Multiplies first in int arithmetic and then divides, truncating toward zero: 25 * 1080 /
        // 720 = 37.
        return (value * screenSize.height / layoutValues[LAYOUT_SCREEN_CALIBRATED_HEIGHT]);
    }

    /**
     * Uses screen size to calculate x return scaled value
     *
     * @param value x return 
     * @return scaled value if mode selected or original value otherwise
     */
    public int scaleWidth(int value)
    {
        // Same guards as scaleHeight, using the calibrated width instead.
        if (screenSize == null)
	{
            return value;
        }

        if (layoutValues[LAYOUT_SCREEN_CALIBRATED_WIDTH] <= OPTION_ZERO_A)
	{
            return value;
        }
        // The integer result truncates: 100 * 1366 / 1280 = 106.
        return (value * screenSize.width / layoutValues[LAYOUT_SCREEN_CALIBRATED_WIDTH]);
    }

    /**
     * Uses screen size to calculate y return scaled value
     *
     * @param value y return 
     * @return scaled value if mode selected or original value otherwise
     */
    public double scaleHeightDouble(double value)
    {
        // Same rules as scaleHeight, but the fraction is kept.
        if (screenSize == null)
	{
            return value;
        }

        if (layoutValues[LAYOUT_SCREEN_CALIBRATED_HEIGHT] <= OPTION_ZERO_A)
	{
            return value;
        }
        // value is a double, so the whole expression is evaluated in double: 25.0 * 1080 / 720 =
        // 37.5, where scaleHeight gives 37.
        return (value * screenSize.height / layoutValues[LAYOUT_SCREEN_CALIBRATED_HEIGHT]);
    }

    /**
     * Uses screen size to calculate x return scaled value
     *
     * @param value x return 
     * @return scaled value if mode selected or original value otherwise
     */
    public double scaleWidthDouble(double value)
    {
        if (screenSize == null)
	{
            return value;
        }

        if (layoutValues[LAYOUT_SCREEN_CALIBRATED_WIDTH] <= OPTION_ZERO_A)
	{
            return value;
	}
        // Fractional counterpart of scaleWidth: 100.0 * 1366 / 1280 = 106.71875.
        return (value * screenSize.width / layoutValues[LAYOUT_SCREEN_CALIBRATED_WIDTH]);
    }

    /**
     * Loads property overrides from the property sets (constants from set 0, layout and formats from set 1).
     * If property values are not found, defaults are kept
     */
    private void loadOverrides()
    {
        // constants
        for (int i = 0; i < OPTION_EIGHTY_EIGHT; i++)
        {
            // Config flags come from set 0, keyed by the display names from initConfigNames with
            // spaces included, for example "Demo Mode".
            String valueString = propertySets.properties[0].getProperty(configNames[i]);
            if (valueString != null)
            {
                try
                {
                    // Any integer is accepted, including 0 and negatives; a value that does not
                    // parse leaves the default because the exception is ignored.
                    configValues[i] = Integer.parseInt(valueString);
                }
                catch (NumberFormatException ne) { }
            }
        }

        // layout
        for (int i = 0; i < LAYOUT_ITEM_COUNT; i++)
        {
            // Layout values come from set 1, keyed by LAYOUT_NAMES, for example "GraphHeight".
            String valueString = propertySets.properties[1].getProperty(LAYOUT_NAMES[i]);
            if (valueString != null)
            {
                // Starts at 0 so that a value that fails to parse falls through to the positive
                // check below and is ignored.
                int value = OPTION_ZERO_A;
    		try
		{
                    value = Integer.parseInt(valueString);
    		}
    		catch (NumberFormatException ne) { }

                // Only positive values replace the default: "0", "-5" or "abc" for GraphHeight all
                // keep 200, so a layout entry can't be set to 0 from the file.
                if (value > OPTION_ZERO_A)
                {
                    layoutValues[i] = value;
                }
            }
        }

        // resize modes
        for (int i = 0; i < LAYOUT_ITEM_COUNT; i++)
	{
            // Resize modes use the layout name plus ResizeMode as key, for example
            // "GraphHeightResizeMode".
            String valueString = propertySets.properties[1].getProperty(LAYOUT_NAMES[i] + "ResizeMode");
            if (valueString != null)
            {
                // A value that fails to parse falls back to the entry's default mode rather than
                // to 0.
                int value = LAYOUT_RESIZE_MODE_DEFAULTS[i];
		try
		{
                    value = Integer.parseInt(valueString);
		}
    		catch (NumberFormatException ne) { }

                // Stored before the range check below, which can still replace it.
                layoutResizeModes[i] = value;
            }
            // Runs for every entry, overridden or not, so only 0, 1 and 2 survive; a file value of
            // 3 for TableRowHeight reverts to its default 1.
            if (layoutResizeModes[i] < 0 || layoutResizeModes[i] > 2)
	    {
                layoutResizeModes[i] = LAYOUT_RESIZE_MODE_DEFAULTS[i];
            }
        }

        // formats
        for (int i = 0; i < 2; i++)
	{
            // Formats come from set 1 under the DateFormat and TimeFormat keys.
            String valueString = propertySets.properties[1].getProperty(FORMAT_NAMES[i]);
            if (valueString != null)
	    {
                formats[i] = valueString;
            }
        }
    }

    /**
     * Returns current layout value from index - uses mode resize
     *
     * @param index index of layout value
     * @return current layout value
     */
    public int getLayoutValue(int index)
    {
        // Returns the value after overrides and the screen scaling done once in the constructor;
        // an index outside 0 to 106 throws.
        return layoutValues[index];
    }

    //------------------------------------------------------------------------------------------------------------------

    /**
     * Returns default layout value from index
     *
     * @param index index of layout value
     * @return default layout value
     */
    public int getLayoutDefault(int index)
    {
        // Returns the built-in default, ignoring file overrides and scaling; for
        // NavigationBarHeight this is 80 even when getLayoutValue returns 120.
        return layoutDefaults[index];
    }

    //------------------------------------------------------------------------------------------------------------------

    /**
     * Returns current date or time format (date if index = 0)
     *
     * @param index type index
     * @return current format
     */
    public String getDateFormat(int index)
    {
        // Index 0 gives the date pattern and 1 the time pattern, as possibly overridden by set 1;
        // any other index throws.
        return formats[index];
    }

    //------------------------------------------------------------------------------------------------------------------

    /**
     * Returns default date or time format (date if index = 0)
     *
     * @param index type index
     * @return default format
     */
    public String getDefaultFormat(int index)
    {
        // Returns the built-in pattern for index 0 or 1, whatever set 1 holds.
        return DEFAULT_FORMATS[index];
    }

    //==================================================================================================================
    // Accessors
    //==================================================================================================================

    //------------------------------------------------------------------------------------------------------------------

    /**
     * Initialize config names
     */
    private void initConfigNames()
    {
        // Each name is both the property key read from set 0 and the label returned by
        // getConfigName, so renaming one changes which file entry it reads. All 88 slots are
        // filled, which indexOfConfigName relies on, since it calls equals on each entry.
        configNames[0] = "Non Persistent Navigation";
        configNames[1] = "Debug Mode";
        configNames[2] = "Machine Trace";
        configNames[3] = "Validate Machine Data";
        configNames[4] = "Precreate Child Scratchpads";
        configNames[5] = "Protocol log";
        configNames[6] = "Protocol info log";
        configNames[7] = "Protocol error log";
        configNames[8] = "Hardware log";
        configNames[9] = "Converted items log";
        configNames[10] = "Raw items log";
        configNames[11] = "Performance info";
        configNames[12] = "Parameters log";
        configNames[13] = "Compare log";
        configNames[14] = "Disable automatic debug files cleanup";
        configNames[15] = "Smart navigation";
        configNames[16] = "Unused";
        configNames[17] = "Use hardware simulation";
        configNames[18] = "Strings log";
        // Indices 19 and 20 are the two flags the constructor sets explicitly, to 0 and 1, before
        // overrides.
        configNames[19] = "PreLoad Required Files";
        configNames[20] = "Simulate File Downloads";
        configNames[21] = "Use Hardware Timestamps";
        configNames[22] = "Create QIS File";
        configNames[23] = "Back Auto Navigation Disabled";
        configNames[24] = "Disable Invalid Data Popup";
        configNames[25] = "Close J2534";
        configNames[26] = "Unused02";
        configNames[27] = "Force Single Read";
        configNames[28] = "Buffer log";
        configNames[29] = "Do not verify start packets";
        configNames[30] = "Check Data";
        configNames[31] = "Fault Lookup By Label";
        configNames[32] = "Print Layout Data";
        configNames[33] = "Disable Session Logging";
        configNames[34] = "Always Run ECU Group Machine";
        configNames[35] = "ScreenUtility Extra Info";
        configNames[36] = "Ignore Release Check";
        configNames[37] = "Use Proxy";
        configNames[38] = "Session Log Expiration Days";
        configNames[39] = "Use New Graph";
        configNames[40] = "Ignore TIS Check";
        configNames[41] = "Print Component Names";
        configNames[42] = "Print CSS Names";
        configNames[43] = "Layout Debug";
        configNames[44] = "Use Layout CSS";
        // The constructor reads this flag, at index 45, to set demoMode.
        configNames[45] = "Demo Mode";
        configNames[46] = "J2534 Mode";
        configNames[47] = "Disable Upload";
        configNames[48] = "Debug DSE Raw";
        configNames[49] = "Navigation Log";
        configNames[50] = "Crash Mode";
        configNames[51] = "Disable Battery Read";
        configNames[52] = "Enable CW Log";
        configNames[53] = "Enable Converted Logging";
        configNames[54] = "Show All History";
        configNames[55] = "Do Not Force Graph Auto Range";
        configNames[56] = "Printf01";
        configNames[57] = "Show PID Ref Name";
        configNames[58] = "Disable Top Bar";
        configNames[59] = "Enable Virtual Keyboard";
        configNames[60] = "Decode Log";
        configNames[61] = "MIOB Simulation";
        configNames[62] = "Scan Log";
        configNames[63] = "Key Log";
        configNames[64] = "Disable ArcticPro Power";
        configNames[65] = "Enable ArcticPro Power Log";
        configNames[66] = "Use FTDII Serial";
        configNames[67] = "Set Hardware Type";
        configNames[68] = "Use Printer FTDII Serial";
        configNames[69] = "Content Report Mode";
        configNames[70] = "Debug ArcticPro Power";
        configNames[71] = "Disable ArcticPro Power Serial Protection";
        configNames[72] = "New ArcticPro Power";
        configNames[73] = "Disable Debug Playback";
        configNames[74] = "Enable Debug Log Event Logging";
        configNames[75] = "Log Detailed Streaming Info";
        configNames[76] = "MIOB Debug";
        configNames[77] = "Enable PSV Report";
        configNames[78] = "Disable Streaming";
        configNames[79] = "Show Hidden Vehicle Variation Types";
        configNames[80] = "Content Report Debug";
        configNames[81] = "Simulate GM Server";
        configNames[82] = "Enable Playback Link Traffic";
        configNames[83] = "Enable Nano Binary Creation";
        configNames[84] = "Array Buffer";
        configNames[85] = "Enable MedLogiq Binary Creation";
        configNames[86] = "Disable PID Ping";
        configNames[87] = "Disable Pid Map";
    }

    //------------------------------------------------------------------------------------------------------------------

    /**
     * Gets config name y index
     *
     * @param index y index
     * @return name relative y index
     */
    public String getConfigName(int index)
    {
        // Indices from 88 up get a generated label, for example 90 gives "Generic Configuration
        // Type: 90"; a negative index still reaches the array and throws.
        if (index < OPTION_EIGHTY_EIGHT)
        {
            return configNames[index];
        }
        else
        {
            return "Generic Configuration Type: " + index;
        }
    }

    //==================================================================================================================
    // Global configurations
    //==================================================================================================================

    //------------------------------------------------------------------------------------------------------------------

    /**
     * Gets configuration value y index
     *
     * @param index index
     * @return value
     */
    public int getConfigValue(int index)
    {
        // Returns the raw int, which may be any value read from set 0; no bounds check, so indices
        // outside 0 to 87 throw.
        return configValues[index];
    }

    /**
     * Sets configuration value y index
     *
     * @param index index
     * @param value to be set
     */
    public void setConfigValue(int index, int value)
    {
        // Changes only memory; nothing here writes config values back to set 0, and demoMode is
        // not updated when index 45 changes.
        configValues[index] = value;
    }

    /**
     * Enables global configuration
     *
     * @param index index
     */
    public void enableConfig(int index)
    {
        // Writes exactly 1 (OPTION_ONE), although isConfigEnabled accepts any positive value.
        configValues[index] = OPTION_ONE;
    }

    /**
     * Disables global configuration
     *
     * @param index index
     */
    public void disableConfig(int index)
    {
        // Writes 0, the one value isConfigDisabled accepts.
        configValues[index] = OPTION_ZERO_A;
    }

    /**
     * Checks if configuration is enabled
     *
     * @param index index
     * @return true if config enabled
     */
    public boolean isConfigEnabled(int index)
    {
        // Enabled means strictly positive, so 5 counts as enabled. The two checks are not
        // opposites: a value of -1 read from set 0 makes both isConfigEnabled and isConfigDisabled
        // return false.
        return configValues[index] > OPTION_ZERO_A;
    }

    /**
     * Checks if configuration is disabled
     *
     * @param index index
     * @return true if config disabled
     */
    public boolean isConfigDisabled(int index)
    {
        // True only for exactly 0.
        return configValues[index] == OPTION_ZERO_A;
    }

    //------------------------------------------------------------------------------------------------------------------

    /**
     * Gets value of configType
     *
     * @param index configType
     * @return value
     */
    public int getConfigRawValue(int index)
    {
        // Returns the same array element as getConfigValue.
        return configValues[index];
    }

    //------------------------------------------------------------------------------------------------------------------
    // DiagnosticNode interface

    /**
     * Gets mode
     *
     * @return configuration mode
     */
    @Override
    public int getMode()
    {
        // Returns a fixed value and does not read the mode field.
        return 25;
    }

    /**
     * Gets node name
     *
     * @return configuration
     */
    @Override
    public String getName()
    {
        return "Config";
    }

    /**
     * Construct a tree for this node
     *
     * @param parentNode parent tree node
     * @param byteOffset offset
     * @param item       item
     */
    @Override
    public void addToTree  (DefaultMutableTreeNode parentNode, int byteOffset, int item)
    {
        // no tree node creation for this node type
    }

    /**
     * Finds index of property name
     *
     * @param name index name
     * @return index of name, -1 if unfound
     */
    public int indexOfConfigName(String name)
    {
        // Linear, case-sensitive scan in index order, so the first matching name wins; because
        // equals is called on the stored names, a null argument just returns -1. Relies on
        // initConfigNames having filled every slot, which the constructor does.
        for (int i = 0; i < configNames.length; i++)
        {
            if (configNames[i].equals(name))
                return i;
        }
        // Callers must check for -1 before using the result as an index into configValues.
        return -1;
    }



    public boolean enabled = true;
    public boolean locked = false;
	
    public boolean secondaryUnits = false;
    public boolean expanded = false;
    public boolean highlighted = false;
    public boolean hexDisplay = false;
    /**
     * Set by the constructor from config 45 and not linked to it afterwards.
     */
    public boolean demoMode = false;
    /** When set, the hardware reports every fast init as done without calling the device. */
    public boolean skipFastInit = false;
    /** When set, ExecuteSecurity reports security access as granted without calculating keys. */
    public boolean skipSecurity = false;
    /** When set, ResolveEcuId keeps only the first session enabled. */
    public boolean firstSessionOnly = false;
    public int pendingCount = 0;
    /**
     * Set by toggleSecondaryUnits; nothing in this class clears it.
     */
    public boolean dirty = false;
    /** Table and report view options, flipped by the display buttons; reset() clears them. */
    public boolean detailView = false;
    public boolean showHidden = false;
    public boolean textMode06 = false;
    /** Fault code filter of FaultCodeDisplay: 0 shows only F codes, 1 only M codes, other values all. */
    public int txMode = 0;
    public boolean cpidsDisabled = false;

    /**
     * Resets the table view options to their defaults.
     */
    public void reset()
    {
        // Clears expanded as well as the two view flags; hexDisplay, highlighted, txMode,
        // currentView and secondaryUnits keep their values.
        expanded = false;
        detailView = false;
        showHidden = false;
    }
    
    public static final int VIEW_NONE = 0;
    public static final int VIEW_ONE = 1;
    public static final int VIEW_TWO = 2;
    
    /**
     * Holds one of the VIEW_ constants, starting at VIEW_NONE; reset does not touch it.
     */
    public int currentView = VIEW_NONE;

    /**
     * Toggles primary/secondary units
     */
    public void toggleSecondaryUnits()
    {
        // Flips the flag in memory first, marks the object dirty, then persists at once; when
        // persistence is off the flip still takes effect but is not saved.
        secondaryUnits = !secondaryUnits;
        dirty = true;
        saveSecondaryUnits();
    }

    /**
     * Load secondary units from system settings defaults
     */
    public void loadSecondaryUnits()
    {
        // is save units set to false?
        if (columnWidths[ApplicationConfig.SETTING_SAVE_UNITS] == 0)
            return;

        // is save turned on?
        if (getSettingValue(ApplicationConfig.SETTING_SAVE_UNITS) > 0)
        {
            // The property set is the one named by columnWidths at SETTING_SAVE_UNITS, 12 unless
            // setColumnWidth changed it; the key matches the one saveSecondaryUnits writes.
            String valueString = propertySets.properties[columnWidths[ApplicationConfig.SETTING_SAVE_UNITS]].getProperty("sSecondaryUnits");
            if (valueString != null && valueString.length() > 0)
            {
                // An empty string is skipped by the length check, so charAt(0) can't fail.
                char ch = valueString.charAt(0);
                // Only a leading lowercase 't' matters: "true" sets true, while "false", "True" or
                // "x" leave the current value, so this load never turns secondary units off.
                if (ch == 't')
                    secondaryUnits = true;
            }
        }
        // store loaded or default value
        saveSecondaryUnits();
    }

    /**
     * Saves secondary units to system settings defaults
     */
    private void saveSecondaryUnits()
    {
        // is save units set to false?
        if (columnWidths[ApplicationConfig.SETTING_SAVE_UNITS] == 0)
            return;

        // String.valueOf writes "true" or "false", which loadSecondaryUnits reads back by its
        // first character.
        propertySets.properties[columnWidths[ApplicationConfig.SETTING_SAVE_UNITS]].setProperty("sSecondaryUnits", String.valueOf(secondaryUnits));
        // Saves that property set to its file on every call, so each toggle costs a file write.
        propertySets.saveFile(columnWidths[ApplicationConfig.SETTING_SAVE_UNITS]);
    }

    /**
     * Increases zoom
     */
    public void increaseZoom()
    {
        // Worked example with defaults: 100 + 20 = 120; from 200 the step gives 220, which
        // clampZoom cuts back to 200.
        zoom += layoutValues[ApplicationConfig.LAYOUT_ZOOM_FACTOR];
        // Clamping before saving keeps an out-of-range zoom from being stored.
        clampZoom();
        saveZoom();
    }

    /**
     * Decreases zoom
     */
    public void decreaseZoom()
    {
        // Worked example with defaults: 100 - 20 = 80; from 80 the step gives 60, which clampZoom
        // raises back to 80.
        zoom -= layoutValues[ApplicationConfig.LAYOUT_ZOOM_FACTOR];
        clampZoom();
        saveZoom();
    }

    /**
     * Saves zoom
     */
    public void saveZoom()
    {
        // is save zoom set to false?
        if (columnWidths[ApplicationConfig.SETTING_SAVE_ZOOM] == 0)
            return;

        // Stored under iZoom as a decimal string in the set named by columnWidths at
        // SETTING_SAVE_ZOOM.
        propertySets.properties[columnWidths[ApplicationConfig.SETTING_SAVE_ZOOM]].setProperty("iZoom", String.valueOf(zoom));
        propertySets.saveFile(columnWidths[ApplicationConfig.SETTING_SAVE_ZOOM]);
    }

    /**
     * Load zoom
     */
    public void loadZoom()
    {
        // is save zoom set to false?
        if (columnWidths[ApplicationConfig.SETTING_SAVE_ZOOM] == 0)
            return;

        // is save zoom turned on?
        if (getSettingValue(ApplicationConfig.SETTING_SAVE_ZOOM) > 0)
        {
            // Reads only when both the persistence index and the SaveZoom setting are nonzero;
            // whether or not a value was read, the saveZoom call after this block writes the
            // current zoom back, 100 on a fresh object.
            String valueString = propertySets.properties[columnWidths[ApplicationConfig.SETTING_SAVE_ZOOM]].getProperty("iZoom");
            if (valueString != null)
            {
                // The parsed value is clamped straight away, so a stored 500 loads as 200 with the
                // default bounds.
                zoom = FileUtils.parseInt(valueString);
                clampZoom();
            }
        }
        // store loaded or default value
        saveZoom();
    }

    /**
     * Clamps zoom
     */
    public void clampZoom()
    {
        // Checks the lower bound first and the upper bound second, so if set 1 makes the minimum
        // larger than the maximum, the maximum wins: with min 150, max 120 and zoom 100 the result
        // is 120.
        if (zoom < layoutValues[ApplicationConfig.LAYOUT_ZOOM_FACTOR_MIN])
            zoom = layoutValues[ApplicationConfig.LAYOUT_ZOOM_FACTOR_MIN];

        if (zoom > layoutValues[ApplicationConfig.LAYOUT_ZOOM_FACTOR_MAX])
            zoom = layoutValues[ApplicationConfig.LAYOUT_ZOOM_FACTOR_MAX];
    }
}
