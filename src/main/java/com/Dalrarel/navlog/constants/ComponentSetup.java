/*
 * Collects the string keys used to look up component settings: text, background and gradient
 * entries for the action-select, navigation, status and dialog areas, hardware and file options,
 * wait and preload messages, and image names. Every key is a public static final String, so it is
 * a compile-time constant copied into the classes that use it. The values are case-sensitive and
 * not all distinct, so two constant names can reach the same entry.
 */
package com.Dalrarel.navlog.constants;

public interface ComponentSetup
{
    /**
     * Keys for the action-select title, history and main areas and for their vehicle-options and
     * test-selection parts; each value is the constant's name without Key, with its first letter
     * raised and an s in front, e.g. actionSelectTitleKey gives sActionSelectTitle.
     */
    public static final String actionSelectTitleKey                               = "sActionSelectTitle";
    public static final String actionSelectHistoryKey                             = "sActionSelectHistory";
    public static final String actionSelectKey                                    = "sActionSelect";
    public static final String actionSelectVehicleOptionsTitleKey                 = "sActionSelectVehicleOptionsTitle";
    public static final String actionSelectVehicleOptionsHeaderKey                = "sActionSelectVehicleOptionsHeader";
    public static final String actionSelectVehicleOptionsKey                      = "sActionSelectVehicleOptions";
    public static final String actionSelectTestSelectionTitleKey                  = "sActionSelectTestSelectionTitle";
    public static final String actionSelectTestSelectionKey                       = "sActionSelectTestSelection";

    /**
     * Navigation and status bar keys follow the same s-prefixed naming.
     */
    public static final String navigationBarKey                                   = "sNavigationBar";
    public static final String statusBarKey                                       = "sStatusBar";

    /**
     * General keys with values such as sDefault and sDialogTitle; they carry no area prefix,
     * unlike the action-select group above.
     */
    public static final String defaultKey                                         = "sDefault";
    public static final String dialogTitleKey                                     = "sDialogTitle";
    public static final String dialogKey                                          = "sDialog";
    public static final String newComponentKey                                    = "sNewComponent";
    public static final String selectedItemKey                                    = "sSelectedItem";

    /**
     * For the title bar, title and history entries the word Background comes last
     * (sActionSelectTitleBackground), while the vehicle-options and test-selection entries put it
     * right after ActionSelect (sActionSelectBackgroundVehicleOptionsTitle), so match the exact
     * spelling when adding a key.
     */
    public static final String actionSelectTitleBarBackgroundKey                  = "sActionSelectTitleBarBackground";
    public static final String actionSelectTitleBackgroundKey                     = "sActionSelectTitleBackground";
    public static final String actionSelectHistoryBackgroundKey                   = "sActionSelectHistoryBackground";
    public static final String actionSelectBackgroundKey                          = "sActionSelectBackground";
    public static final String actionSelectBackgroundVehicleOptionsTitleKey       = "sActionSelectBackgroundVehicleOptionsTitle";
    public static final String actionSelectBackgroundVehicleOptionsHeaderKey      = "sActionSelectBackgroundVehicleOptionsHeader";
    public static final String actionSelectBackgroundVehicleOptionsKey            = "sActionSelectBackgroundVehicleOptions";
    /**
     * Differs from the key above only by the plural Backgrounds, as
     * sActionSelectBackgroundsTestSelection does below; the two values are distinct entries, so a
     * one-letter slip selects a different setting.
     */
    public static final String actionSelectBackgroundsVehicleOptionsKey           = "sActionSelectBackgroundsVehicleOptions";
    public static final String actionSelectBackgroundTestSelectionTitleKey        = "sActionSelectBackgroundTestSelectionTitle";
    public static final String actionSelectBackgroundTestSelectionKey             = "sActionSelectBackgroundTestSelection";
    public static final String actionSelectBackgroundsTestSelectionKey            = "sActionSelectBackgroundsTestSelection";

    /**
     * Background and foreground keys for the status bar, layout and system, plus the selection,
     * progress bar and button keys.
     */
    public static final String statusBarBackgroundKey                             = "sStatusBarBackground";
    public static final String layoutBackgroundKey                                = "sLayoutBackground";
    public static final String backgroundKey                                      = "sBackground";
    public static final String backgroundSystemKey                                = "sBackgroundSystem";
    public static final String foregroundKey                                      = "sForeground";
    public static final String foregroundSystemKey                                = "sForegroundSystem";
    public static final String selectedKey                                        = "sSelected";
    public static final String selectedForegroundKey                              = "sSelectedForeground";
    public static final String progressBarKey                                     = "sProgressBar";
    public static final String buttonKey                                          = "sButton";

    /**
     * Background keys for the navigation bar and dialog areas, with Background as the last word.
     */
    public static final String navigationBarBackgroundKey                         = "sNavigationBarBackground";
    public static final String dialogTitleBackgroundKey                           = "sDialogTitleBackground";
    public static final String dialogBackgroundKey                                = "sDialogBackground";

    /**
     * Its value follows none of the naming patterns used by the other keys, so it cannot be
     * derived from the constant's name.
     */
    public static final String fallbackKey                                        = "sXXX_akx27";
    /**
     * Two numbered gradient keys each for active and inner action-select buttons; the 1 and 2 are
     * part of the key text.
     */
    public static final String actionSelectButtonActiveGradient1Key               = "sActionSelectButtonActiveGradient1";
    public static final String actionSelectButtonActiveGradient2Key               = "sActionSelectButtonActiveGradient2";
    public static final String actionSelectButtonInnerGradient1Key                = "sActionSelectButtonInnerGradient1";
    public static final String actionSelectButtonInnerGradient2Key                = "sActionSelectButtonInnerGradient2";

    /**
     * These five keys start with i rather than s, as zoomKey below does; every other key starts
     * with s. The prefix is part of the value, so iBoardNumber and sBoardNumber would be different
     * keys.
     */
    public static final String boardNumberKey                                     = "iBoardNumber";
    public static final String portTypeKey                                        = "iPortType";
    public static final String portDirKey                                         = "iPortDir";
    public static final String analogGainKey                                      = "iAnalogGain";
    public static final String outputKey                                          = "iOutput";
    /**
     * Abbreviations in these names appear fully upper-case in the values, e.g. odxModuleIdKey
     * gives sODXModuleID, so the value is not simply the name with its first letter raised.
     */
    public static final String odxFileNameKey                                     = "sODXFileName";
    public static final String odxModuleNameKey                                   = "sODXModuleName";
    public static final String odxModuleIdKey                                     = "sODXModuleID";
    public static final String appletHostKey                                      = "sAppletHost";
    public static final String hostCommonDirKey                                   = "sHostCommonDir";
    public static final String j2534VendorKey                                     = "sJ2534Vendor";
    public static final String debugPidNameKey                                    = "sDebugPIDName";
    public static final String debugPidListNameKey                                = "sDebugPIDListName";
    public static final String tcpipUploadIpAddressKey                            = "sTCPIPUploadIPAddress";
    public static final String tcpipUploadIpPortKey                               = "sTCPIPUploadIPPort";
    public static final String mfgDirectoryKey                                    = "sMFGDirectory";
    public static final String kiaDirectoryKey                                    = "sKIADirectory";

    /**
     * Keys for the wait and preload page titles and messages and for single status words such as
     * downloading, skipped, completed and failed.
     */
    public static final String waitPageTitleKey                                   = "sWaitPageTitle";
    public static final String preloadPageTitleKey                                = "sPreloadPageTitle";
    public static final String preloadDisabledMsgKey                              = "sPreloadDisabledMsg";
    public static final String preloadCompleteMsgKey                              = "sPreloadCompleteMsg";
    public static final String preloadStartMsgKey                                 = "sPreloadStartMsg";
    public static final String preloadFailMsgKey                                  = "sPreloadFailMsg";
    public static final String waitMsgKey                                         = "sWaitMsg";
    public static final String wordDownloadingKey                                 = "sWordDownloading";
    public static final String wordSkippedKey                                     = "sWordSkipped";
    public static final String wordCompletedKey                                   = "sWordCompleted";
    public static final String wordFailedKey                                      = "sWordFailed";
    /**
     * These three values contain an underscore after sDataSelect, which their constant names do
     * not show.
     */
    public static final String dataSelectCategoryListKey                          = "sDataSelect_CategoryList";
    public static final String dataSelectAvailablePidsKey                         = "sDataSelect_AvailablePIDs";
    public static final String dataSelectSelectedPidsKey                          = "sDataSelect_SelectedPIDs";
    public static final String lidKey                                             = "sLID";
    public static final String fontNameKey                                        = "sFontName";
    public static final String secondaryUnitsKey                                  = "sSecondaryUnits";
    public static final String zoomKey                                            = "iZoom";
    public static final String actionSelectVehicleSelectionKey                    = "sActionSelectVehicleSelection";
    /**
     * Same value as actionSelectVehicleOptionsKey, and the next line repeats
     * actionSelectTestSelectionKey's value; each pair names one entry, so changing only one
     * constant of a pair makes them refer to different entries.
     */
    public static final String actionSelectVehicleOptionsAltKey                   = "sActionSelectVehicleOptions";
    public static final String actionSelectTestSelectionAltKey                    = "sActionSelectTestSelection";
    public static final String stringTagTypeKey                                   = "sStringTagType";
    public static final String stringTagValueKey                                  = "sStringTagValue";
    /**
     * Unlike the other keys, these five values end in .jpg, so they read as file names; each still
     * begins with s.
     */
    public static final String navigationBarBackgroundImageKey                    = "sNavigationBarBackgroundImage.jpg";
    public static final String actionSelectBackgroundImageKey                     = "sActionSelectBackgroundImage.jpg";
    public static final String actionSelectSelectionBackgroundImageKey            = "sActionSelectSelectionBackgroundImage.jpg";
    public static final String dialogBackgroundImageKey                           = "sDialogBackgroundImage.jpg";
    public static final String titleBackgroundImageKey                            = "sTitleBackgroundImage.jpg";

}
