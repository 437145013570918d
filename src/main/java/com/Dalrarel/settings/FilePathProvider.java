package com.Dalrarel.settings;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.DalrarelUtilityWrapper;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;

import java.io.File;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Provides access to all system directory paths and file paths used by the TechPRO application. This class centralizes path resolution logic including Windows environment variable
 * lookups, registry queries, and directory fallback strategies.
 *
 * @see DiagnosticNode
 * @see EcuDataHandler
 */
public class FilePathProvider extends DiagnosticNode implements EcuDataHandler {

	// ==================== File Extension Constants ====================

	/** File extension for ZIP archives */
	public static final String EXT_ZIP = ".zip";
	/** File extension for TRA files */
	public static final String EXT_TRA = ".tra";
	/** File extension for LOG files */
	public static final String EXT_LOG = ".log";
	/** File extension for SNP files */
	public static final String EXT_SNP = ".snp";
	/** File extension for CSV (comma-separated values) files */
	public static final String EXT_CSV = ".csv";
	/** File extension for BDR files */
	public static final String EXT_BDR = ".bdr";
	/** File extension for BIN (binary) files */
	public static final String EXT_BIN = ".bin";
	/** File extension for CBIN files */
	public static final String EXT_CBIN = ".cbin";
	/** File extension for GIF image files */
	public static final String EXT_GIF = ".gif";
	/** File extension for JPG image files */
	public static final String EXT_JPG = ".jpg";
	/** File extension for JPEG image files */
	public static final String EXT_JPEG = ".jpeg";
	/** File extension for PNG image files */
	public static final String EXT_PNG = ".png";
	/** File extension for HTML files */
	public static final String EXT_HTML = ".html";
	/** File extension for XSLT stylesheet files */
	public static final String EXT_XSLT = ".xslt";
	/** File extension for CSS stylesheet files */
	public static final String EXT_CSS = ".css";
	/** File extension for plain text files */
	public static final String EXT_TXT = ".txt";
	/** File extension for executable files */
	public static final String EXT_EXE = ".exe";
	/** File extension for SER files */
	public static final String EXT_SER = ".ser";

	// ==================== Directory Name Constants ====================

	/** Directory name for JavaFX styles subdirectory */
	public static final String JAVAFX_STYLES_DIR = "JavaFXStyles";
	/** Directory name for Screen Utility application */
	public static final String SCREEN_UTILITY_DIR_NAME = "DALRAREL Test Systems\\Screen Utility";

	// ==================== Path Index Constants ====================

	/** Program root directory (ProgramFiles) */
	public static final int PATH_ROOT = 0;
	/** Application data directory (AppData) */
	protected static final int PATH_APP_DATA = 1;
	/** Persistent data directory */
	public static final int PATH_PERSISTENT_DATA = 2;
	/** Temporary data directory */
	protected static final int PATH_TEMP_DATA = 3;
	/** User data directory */
	public static final int PATH_USER_DATA = 4;
	/** Trace files directory */
	public static final int PATH_TRACE = 5;
	/** Log files directory */
	public static final int PATH_LOGS = 6;
	/** Simulation data directory */
	public static final int PATH_SIMULATION = 7;
	/** Binary file storage directory */
	public static final int PATH_BINARY_FILE = 8;
	/** Module flash data directory */
	public static final int PATH_MODULE_FLASH_DATA = 9;
	/** Applet data directory */
	public static final int PATH_APPLET_DATA = 10;
	/** HTML content directory */
	public static final int PATH_HTML = 11;
	/** Error log files directory */
	public static final int PATH_ERRORS = 12;
	/** Configuration files directory */
	public static final int PATH_CONFIGURATION = 13;
	/** Keyboard layout files directory */
	public static final int PATH_KEYBOARDS = 14;
	/** Session logs directory */
	public static final int PATH_SESSION_LOGS = 15;
	/** Downloads directory */
	public static final int PATH_DOWNLOADS = 16;
	/** Current release files directory */
	public static final int PATH_CURRENT_RELEASE = 17;
	/** Previous release files directory */
	public static final int PATH_PREVIOUS_RELEASE = 18;
	/** Summary files directory */
	public static final int PATH_SUMMARY_FILES = 19;
	/** Style sheets directory */
	public static final int PATH_STYLE_SHEETS = 20;
	/** XML reports directory */
	public static final int PATH_XML_REPORTS = 21;
	/** TechPRO temporary directory */
	public static final int PATH_TECHPRO_TEMP = 22;
	/** User options/parameters directory */
	public static final int PATH_USER_OPTIONS = 23;
	/** Results directory */
	public static final int PATH_RESULTS = 24;
	/** Help files directory */
	public static final int PATH_HELP = 25;
	/** Summary files upload directory */
	public static final int PATH_SUMMARY_FILES_UPLOAD = 26;
	/** Error collection directory */
	public static final int PATH_ERROR_COLLECTION = 27;
	/** Debug output directory on the desktop */
	public static final int PATH_DEBUG = 28;
	/** Navigation data directory */
	public static final int PATH_NAVIGATION = 29;
	/** Binary help files directory */
	public static final int PATH_BINARY_HELP = 30;
	/** Flash programming directory */
	public static final int PATH_FLASH = 31;
	/** Firmware files directory */
	public static final int PATH_FIRMWARE = 32;
	/** Boot data directory */
	public static final int PATH_BOOT_DATA = 33;
	/** Shop logos directory */
	public static final int PATH_SHOP_LOGOS = 34;
	/** Package directory (containing BootLoader and Firmware) */
	public static final int PATH_PACKAGE = 35;
	/** Summary files by event type directory */
	public static final int PATH_SUMMARY_BY_TYPE = 36;
	/** Vendor-specific summary files directory */
	public static final int PATH_VENDOR_SUMMARY_FILES = 37;
	/** Processed vendor summary files directory */
	public static final int PATH_PROCESSED = 38;
	/** Data root directory (base for all data paths) */
	public static final int PATH_DATA_ROOT = 39;
	/** Secondary firmware directory */
	public static final int PATH_SECONDARY_FIRMWARE = 40;
	/** JMCH directory */
	public static final int PATH_JMCH = 41;
	/** JMCH XML configuration directory */
	public static final int PATH_JMCH_XML = 42;
	/** Broadcast files directory */
	public static final int PATH_BROADCAST_FILES = 43;
	/** Bootloader directory */
	public static final int PATH_BOOTLOADER = 44;
	/** ComWorks directory */
	public static final int PATH_COMWORKS = 45;
	/** Session logs upload directory */
	public static final int PATH_SESSION_LOGS_UPLOAD = 46;
	/** Custom lists directory */
	public static final int PATH_CUSTOM_LISTS = 47;

	// ==================== Array Size Constants ====================

	/** Total number of directory paths managed */
	protected static final int DIRECTORY_COUNT = 48;

	/** Array of resolved directory paths indexed by PATH_* constants */
	protected String[] directoryPaths = new String[DIRECTORY_COUNT];

	// ==================== File Index Constants ====================

	/** Vatbin binary file index */
	public static final int VATBIN_FILE = 0;
	/** Boot binary file index */
	public static final int BOOT_FILE = 1;
	/** Simulation text file index */
	public static final int SIMULATION_FILE = 2;
	/** JRTK properties file index */
	public static final int JRTK_PROPERTIES_FILE = 3;
	/** J2534 DLL library file index */
	public static final int J2534_DLL_FILE = 4;
	/** Local settings properties file index */
	public static final int LOCAL_SETTINGS_FILE = 5;
	/** JRTK system properties file index */
	public static final int JRTK_SYSTEM_FILE = 6;
	/** Persistent data properties file index */
	public static final int PERSISTENT_DATA_FILE = 7;
	/** Screen config settings properties file index */
	public static final int SCREEN_CONFIG_FILE = 8;
	/** TechPRO errors log file index */
	public static final int TECHPRO_ERRORS_FILE = 9;
	/** Colors base properties file index */
	public static final int COLORS_BASE_FILE = 10;
	/** Colors groups properties file index */
	public static final int COLORS_GROUPS_FILE = 11;
	/** Colors system properties file index */
	public static final int COLORS_SYSTEM_FILE = 12;
	/** Fonts base properties file index */
	public static final int FONTS_BASE_FILE = 13;
	/** Fonts groups properties file index */
	public static final int FONTS_GROUPS_FILE = 14;
	/** Fonts system properties file index */
	public static final int FONTS_SYSTEM_FILE = 15;
	/** Zoom system properties file index */
	public static final int ZOOM_SYSTEM_FILE = 16;
	/** SecurityAccess DLL file index */
	public static final int SECURITY_ACCESS_DLL = 17;
	/** Security interface DLL file index */
	public static final int SECURITY_INTERFACE_DLL = 18;
	/** Binary Writer DLL file index */
	public static final int BINARY_WRITER_DLL = 19;
	/** TechPRO Restart executable file index */
	public static final int TECHPRO_RESTART_EXE = 20;
	/** TechPRO XML Report file index */
	public static final int TECHPRO_XML_REPORT_FILE = 21;
	/** User options properties file index */
	public static final int USER_OPTIONS_FILE = 22;
	/** User options table properties file index */
	public static final int USER_OPTIONS_TABLE_FILE = 23;
	/** Alternate user options properties file index */
	public static final int USER_OPTIONS_FILE_ALT = 24;
	/** ASup_0 DLL file index */
	public static final int ASUP_DLL = 25;
	/** Utility DLL file index */
	public static final int UTILITY_DLL = 26;
	/** Azure Reflash VCU executable file index */
	public static final int AZURE_REFLASH_EXE = 27;
	/** VIN lookup file index */
	public static final int VIN_LOOKUP_FILE = 28;
	/** JavaFX styles CSS file index */
	public static final int JAVAFX_STYLES_CSS = 29;
	/** JavaFX styles design CSS file index */
	public static final int JAVAFX_STYLES_DESIGN_CSS = 30;
	/** CSS map properties file index */
	public static final int CSS_MAP_FILE = 31;
	/** Screen Utility XML report file index */
	public static final int SCREEN_UTILITY_XML_REPORT = 32;
	/** Screen Utility XSLT report file index */
	public static final int SCREEN_UTILITY_REPORT_XSLT = 33;
	/** Main help file index */
	public static final int MAIN_HELP_FILE = 34;
	/** CW DLL file index */
	public static final int CW_DLL = 35;
	/** HTML ZIP archive file index */
	public static final int HTML_ZIP = 36;
	/** Applet data ZIP archive file index */
	public static final int APPLET_DATA_ZIP = 37;
	/** Configuration ZIP archive file index */
	public static final int CONFIGURATION_ZIP = 38;
	/** Keyboards ZIP archive file index */
	public static final int KEYBOARDS_ZIP = 39;
	/** Style sheets ZIP archive file index */
	public static final int STYLE_SHEETS_ZIP = 40;
	/** TPWI DLL file index */
	public static final int TPWI_DLL = 41;
	/** MBT Util DLL file index */
	public static final int MBT_UTIL_DLL = 42;
	/** User parameters properties file index */
	public static final int USER_PARAMETERS_FILE = 43;
	/** Navigation log file index */
	public static final int NAVIGATION_LOG = 44;
	/** Default help action HTML file index */
	public static final int DEFAULT_HELP_ACTION_HTML = 45;
	/** Default help state HTML file index */
	public static final int DEFAULT_HELP_STATE_HTML = 46;
	/** Help ZIP archive file index */
	public static final int HELP_ZIP = 47;
	/** Serial DLL file index */
	public static final int SERIAL_DLL = 48;
	/** Serial setup ini file index */
	public static final int SERIAL_SETUP_FILE = 49;
	/** Mail properties file index */
	public static final int MAIL_PROPERTIES_FILE = 50;
	/** Aftermarket log XSD schema file index */
	public static final int AFTERMARKET_LOG_XSD = 51;
	/** PMD Driver DLL file index */
	public static final int PMD_DRIVER_DLL = 52;
	/** PMD setup properties file index */
	public static final int PMD_SETUP_FILE = 53;
	/** TPPD DLL file index */
	public static final int TPPD_DLL = 54;
	/** MIOB Driver DLL file index */
	public static final int MIOB_DRIVER_DLL = 55;
	/** MIOB setup properties file index */
	public static final int MIOB_SETUP_FILE = 56;
	/** Decode log file index */
	public static final int DECODE_LOG = 57;
	/** App Watch Dog executable file index */
	public static final int APP_WATCHDOG_EXE = 58;
	/** FTDII Driver DLL file index */
	public static final int FTDII_DRIVER_DLL = 59;
	/** FTDII setup ini file index */
	public static final int FTDII_SETUP_FILE = 60;
	/** Warranty log file index */
	public static final int WARRANTY_LOG = 61;
	/** HTML styles CSS file index (primary) */
	public static final int HTML_STYLES_CSS = 62;
	/** HTML styles CSS file index (alternate) */
	public static final int HTML_STYLES_CSS_ALT = 63;
	/** User string parameters properties file index */
	public static final int USER_STRING_PARAMETERS_FILE = 64;
	/** Demo mode XML file index */
	public static final int DEMO_MODE_XML = 65;
	/** TP Streaming DLL file index */
	public static final int TP_STREAMING_DLL = 66;
	/** User options ZIP archive file index */
	public static final int USER_OPTIONS_ZIP = 67;
	/** Vatbin SU file index */
	public static final int VATBIN_SU_FILE = 68;
	/** Simulation ZIP archive file index */
	public static final int SIMULATION_ZIP = 69;
	/** TP Build Info DLL file index */
	public static final int TP_BUILD_INFO_DLL = 70;
	/** Build simulation file index */
	public static final int BUILD_SIM_FILE = 71;
	/** TPRI DLL file index */
	public static final int TPRI_DLL = 72;
	/** JMCH Module Programming XML file index */
	public static final int JMCH_MODULE_PROGRAMMING_XML = 73;
	/** WLAN Profile XML file index */
	public static final int WLAN_PROFILE_XML = 74;
	/** CMENC file index */
	public static final int CMENC_FILE = 75;
	/** JMCH Web DLL file index */
	public static final int JMCH_WEB_DLL = 76;
	/** File entry 77 index */
	public static final int FILE_ENTRY_77 = 77;
	/** BL Update hex file index */
	public static final int BL_UPDATE_HEX = 78;
	/** ComWorks registry file index */
	public static final int COMWORKS_REGISTRY_FILE = 79;
	/** Module image remap file index */
	public static final int MODULE_IMAGE_REMAP_FILE = 80;

	// ==================== Array Size Constants ====================

	/** Total number of file paths managed */
	protected static final int FILE_COUNT = 81;

	/** Array of resolved file paths indexed by FILE_* constants */
	protected String[] filePaths = new String[FILE_COUNT];
	/** Array of file names indexed by FILE_* constants */
	protected String[] fileNames = new String[FILE_COUNT];
	public String screenUtilityDir;
	public String settingsFile;
	public String dataDir;
	public boolean exportMode = false;
	public boolean testMode = false;
	public boolean expandModuleGroups = false;

	/**
	 * Constructs the FilePathProvider and initializes all directory and file paths. This constructor resolves paths using Windows environment variables including ProgramFiles,
	 * ALLUSERSPROFILE, TEMP, and user home directory.
	 */
	public FilePathProvider() {
		// Directory paths must be filled before file names, because every file path is built by
		// appending a name to a directory entry. If initFileNames ran first, Java string
		// concatenation would turn each unset entry into the text "null".
		initDirectoryPaths();
		initFileNames();
		for (int i = 0; i < DIRECTORY_COUNT; i++) {
			// The debug folder under the user's desktop is the one entry not created at startup.
			// Code that writes there has to create it itself.
			if (i != PATH_DEBUG) {
				FileUtils.createDirectory(directoryPaths[i]);
			}
		}
	}

	/**
	 * Initializes file names and constructs their full paths based on the resolved directory paths.
	 */
	private void initFileNames() {
		fileNames[JRTK_PROPERTIES_FILE] = "JRTK.properties";
		fileNames[VATBIN_FILE] = "vatbin.bin";
		fileNames[VATBIN_SU_FILE] = "vatbinSU.bin";
		fileNames[BOOT_FILE] = "boot.bin";
		fileNames[SIMULATION_FILE] = "simulation.txt";
		fileNames[J2534_DLL_FILE] = "rtkJ2534Int.dll";
		fileNames[LOCAL_SETTINGS_FILE] = "LocalSettings.properties";
		fileNames[JRTK_SYSTEM_FILE] = "jrtkSystem.properties";
		fileNames[PERSISTENT_DATA_FILE] = "PersistentData.properties";
		fileNames[SCREEN_CONFIG_FILE] = "ScreenConfigSettings.properties";
		fileNames[TECHPRO_ERRORS_FILE] = "TechProErrors.log";
		fileNames[COLORS_BASE_FILE] = "ColorsBase.properties";
		fileNames[COLORS_GROUPS_FILE] = "ColorsGroups.properties";
		fileNames[COLORS_SYSTEM_FILE] = "ColorsSystem.properties";
		fileNames[FONTS_BASE_FILE] = "FontsBase.properties";
		fileNames[FONTS_GROUPS_FILE] = "FontsGroups.properties";
		fileNames[FONTS_SYSTEM_FILE] = "FontsSystem.properties";
		fileNames[ZOOM_SYSTEM_FILE] = "ZoomSystem.properties";
		fileNames[SECURITY_ACCESS_DLL] = "SecurityAccess.dll";
		fileNames[SECURITY_INTERFACE_DLL] = "rtkGMSecurityInt.dll";
		fileNames[BINARY_WRITER_DLL] = "BinaryWriter.dll";
		fileNames[TECHPRO_RESTART_EXE] = "TechPRORestart.exe";
		fileNames[TECHPRO_XML_REPORT_FILE] = "TechPROXMLReport.xml";
		fileNames[USER_OPTIONS_FILE] = "UserOptions.properties";
		fileNames[USER_OPTIONS_TABLE_FILE] = "UserOptionsTable.properties";
		fileNames[USER_OPTIONS_FILE_ALT] = "UserOptions.properties";
		fileNames[ASUP_DLL] = "ASup_0.dll";
		fileNames[UTILITY_DLL] = "DalrarelUtility.dll";
		fileNames[AZURE_REFLASH_EXE] = "Azure_Reflash_VCU.exe";
		fileNames[VIN_LOOKUP_FILE] = "VINlookup.txt";
		fileNames[JAVAFX_STYLES_CSS] = "JavaFXStyles.css";
		fileNames[JAVAFX_STYLES_DESIGN_CSS] = "JavaFXStylesDesign.css";
		fileNames[CSS_MAP_FILE] = "CSSMap.properties";
		fileNames[MODULE_IMAGE_REMAP_FILE] = "ModuleImageRemap.Properties";
		fileNames[SCREEN_UTILITY_XML_REPORT] = "DalrarelScreenUtilityXMLReport.xml";
		fileNames[SCREEN_UTILITY_REPORT_XSLT] = "DalrarelScreenUtilityReport.xslt";
		fileNames[MAIN_HELP_FILE] = "MainHelp.docx";
		fileNames[CW_DLL] = "CWDll.dll";
		fileNames[HTML_ZIP] = "HTML.zip";
		fileNames[APPLET_DATA_ZIP] = "AppletData.zip";
		fileNames[CONFIGURATION_ZIP] = "Configuration.zip";
		fileNames[KEYBOARDS_ZIP] = "Keyboards.zip";
		fileNames[STYLE_SHEETS_ZIP] = "StyleSheets.zip";
		fileNames[TPWI_DLL] = "TPWI.dll";
		fileNames[MBT_UTIL_DLL] = "MBTUtil.dll";
		fileNames[USER_PARAMETERS_FILE] = "UserParameters.properties";
		fileNames[NAVIGATION_LOG] = "Navigation.log";
		fileNames[DEFAULT_HELP_ACTION_HTML] = "DefaultHelpActionSelect.html";
		fileNames[DEFAULT_HELP_STATE_HTML] = "DefaultHelpStateMachine.html";
		fileNames[HELP_ZIP] = "Help.zip";
		fileNames[USER_OPTIONS_ZIP] = "UserOptions.zip";
		fileNames[SIMULATION_ZIP] = "Simulation.zip";
		fileNames[SERIAL_DLL] = "Serial.dll";
		fileNames[SERIAL_SETUP_FILE] = "SerialSetup.ini";
		fileNames[MAIL_PROPERTIES_FILE] = "mail.properties";
		fileNames[AFTERMARKET_LOG_XSD] = "AftermarketLogFile.xsd";
		fileNames[PMD_DRIVER_DLL] = "PMDDriver.dll";
		fileNames[PMD_SETUP_FILE] = "PMDSetup.properties";
		fileNames[TPPD_DLL] = "TPPD.dll";
		fileNames[MIOB_DRIVER_DLL] = "MIOBDriver.dll";
		fileNames[MIOB_SETUP_FILE] = "MIOBSetup.properties";
		fileNames[DECODE_LOG] = "Decode.log";
		fileNames[APP_WATCHDOG_EXE] = "AppWatchDog.exe";
		fileNames[FTDII_DRIVER_DLL] = "FTDIIDriver.dll";
		fileNames[FTDII_SETUP_FILE] = "FTDIISetup.ini";
		fileNames[WARRANTY_LOG] = "KIAWarrantyLog.txt";
		fileNames[HTML_STYLES_CSS] = "HTMLStyles.css";
		fileNames[HTML_STYLES_CSS_ALT] = "HTMLStyles.css";
		fileNames[USER_STRING_PARAMETERS_FILE] = "UserStringParameters.properties";
		fileNames[DEMO_MODE_XML] = "DemoMode.xml";
		fileNames[TP_STREAMING_DLL] = "TPStreaming.dll";
		fileNames[TP_BUILD_INFO_DLL] = "TPBuildInfo.dll";
		fileNames[BUILD_SIM_FILE] = "GMBuildSim.txt";
		fileNames[TPRI_DLL] = "TPRI.dll";
		fileNames[JMCH_MODULE_PROGRAMMING_XML] = "JMCH_Module_Programming_File.xml";
		fileNames[WLAN_PROFILE_XML] = "WLAN_Profile.xml";
		fileNames[CMENC_FILE] = "cmenc.txt";
		fileNames[JMCH_WEB_DLL] = "JMCHWeb.dll";
		fileNames[FILE_ENTRY_77] = "e4a471ab5d74l337";
		fileNames[BL_UPDATE_HEX] = "BL_Update.hex";
		fileNames[COMWORKS_REGISTRY_FILE] = "comworks_registry.txt";
		// Every directory entry ends in a backslash, so a file path is the directory plus the bare
		// name. Example: with a data root of "D:\Data\", the configuration entry is
		// "D:\Data\AppData\Configuration\" and this file is
		// "D:\Data\AppData\Configuration\JRTK.properties".
		filePaths[JRTK_PROPERTIES_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[JRTK_PROPERTIES_FILE];
		filePaths[MAIL_PROPERTIES_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[MAIL_PROPERTIES_FILE];
		filePaths[AFTERMARKET_LOG_XSD] = directoryPaths[PATH_PERSISTENT_DATA] + fileNames[AFTERMARKET_LOG_XSD];
		filePaths[VATBIN_FILE] = directoryPaths[PATH_BINARY_FILE] + fileNames[VATBIN_FILE];
		filePaths[VATBIN_SU_FILE] = directoryPaths[PATH_MODULE_FLASH_DATA] + fileNames[VATBIN_SU_FILE];
		filePaths[BOOT_FILE] = directoryPaths[PATH_BOOT_DATA] + fileNames[BOOT_FILE];
		filePaths[SIMULATION_FILE] = directoryPaths[PATH_SIMULATION] + fileNames[SIMULATION_FILE];
		filePaths[J2534_DLL_FILE] = directoryPaths[PATH_ROOT] + fileNames[J2534_DLL_FILE];
		filePaths[LOCAL_SETTINGS_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[LOCAL_SETTINGS_FILE];
		filePaths[JRTK_SYSTEM_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[JRTK_SYSTEM_FILE];
		filePaths[PERSISTENT_DATA_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[PERSISTENT_DATA_FILE];
		filePaths[SCREEN_CONFIG_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[SCREEN_CONFIG_FILE];
		filePaths[TECHPRO_ERRORS_FILE] = directoryPaths[PATH_ERRORS] + fileNames[TECHPRO_ERRORS_FILE];
		filePaths[COLORS_BASE_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[COLORS_BASE_FILE];
		filePaths[COLORS_GROUPS_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[COLORS_GROUPS_FILE];
		filePaths[COLORS_SYSTEM_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[COLORS_SYSTEM_FILE];
		filePaths[FONTS_BASE_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[FONTS_BASE_FILE];
		filePaths[FONTS_GROUPS_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[FONTS_GROUPS_FILE];
		filePaths[FONTS_SYSTEM_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[FONTS_SYSTEM_FILE];
		filePaths[ZOOM_SYSTEM_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[ZOOM_SYSTEM_FILE];
		filePaths[SECURITY_ACCESS_DLL] = directoryPaths[PATH_ROOT] + fileNames[SECURITY_ACCESS_DLL];
		filePaths[SECURITY_INTERFACE_DLL] = directoryPaths[PATH_ROOT] + fileNames[SECURITY_INTERFACE_DLL];
		filePaths[BINARY_WRITER_DLL] = directoryPaths[PATH_ROOT] + fileNames[BINARY_WRITER_DLL];
		filePaths[TECHPRO_RESTART_EXE] = directoryPaths[PATH_ROOT] + fileNames[TECHPRO_RESTART_EXE];
		filePaths[TECHPRO_XML_REPORT_FILE] = directoryPaths[PATH_XML_REPORTS] + fileNames[TECHPRO_XML_REPORT_FILE];
		filePaths[USER_OPTIONS_FILE] = directoryPaths[PATH_USER_OPTIONS] + fileNames[USER_OPTIONS_FILE];
		filePaths[USER_OPTIONS_TABLE_FILE] = directoryPaths[PATH_USER_OPTIONS] + fileNames[USER_OPTIONS_TABLE_FILE];
		// Same file name as USER_OPTIONS_FILE but under the configuration folder instead of the
		// user options folder. The two indices name two different files.
		filePaths[USER_OPTIONS_FILE_ALT] = directoryPaths[PATH_CONFIGURATION] + fileNames[USER_OPTIONS_FILE_ALT];
		filePaths[ASUP_DLL] = directoryPaths[PATH_ROOT] + fileNames[ASUP_DLL];
		filePaths[UTILITY_DLL] = directoryPaths[PATH_ROOT] + fileNames[UTILITY_DLL];
		filePaths[AZURE_REFLASH_EXE] = directoryPaths[PATH_ROOT] + fileNames[AZURE_REFLASH_EXE];
		filePaths[VIN_LOOKUP_FILE] = directoryPaths[PATH_USER_DATA] + fileNames[VIN_LOOKUP_FILE];
		filePaths[JAVAFX_STYLES_CSS] = directoryPaths[PATH_STYLE_SHEETS] + fileNames[JAVAFX_STYLES_CSS];
		filePaths[JAVAFX_STYLES_DESIGN_CSS] = directoryPaths[PATH_STYLE_SHEETS] + fileNames[JAVAFX_STYLES_DESIGN_CSS];
		filePaths[CSS_MAP_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[CSS_MAP_FILE];
		filePaths[MODULE_IMAGE_REMAP_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[MODULE_IMAGE_REMAP_FILE];
		filePaths[SCREEN_UTILITY_XML_REPORT] = directoryPaths[PATH_XML_REPORTS] + fileNames[SCREEN_UTILITY_XML_REPORT];
		filePaths[SCREEN_UTILITY_REPORT_XSLT] = directoryPaths[PATH_STYLE_SHEETS] + fileNames[SCREEN_UTILITY_REPORT_XSLT];
		filePaths[MAIN_HELP_FILE] = directoryPaths[PATH_HELP] + fileNames[MAIN_HELP_FILE];
		filePaths[CW_DLL] = directoryPaths[PATH_ROOT] + fileNames[CW_DLL];
		filePaths[TPPD_DLL] = directoryPaths[PATH_ROOT] + fileNames[TPPD_DLL];
		filePaths[CMENC_FILE] = directoryPaths[PATH_APPLET_DATA] + fileNames[CMENC_FILE];
		filePaths[HTML_ZIP] = directoryPaths[PATH_BINARY_FILE] + fileNames[HTML_ZIP];
		filePaths[APPLET_DATA_ZIP] = directoryPaths[PATH_PERSISTENT_DATA] + fileNames[APPLET_DATA_ZIP];
		filePaths[CONFIGURATION_ZIP] = directoryPaths[PATH_PERSISTENT_DATA] + fileNames[CONFIGURATION_ZIP];
		filePaths[KEYBOARDS_ZIP] = directoryPaths[PATH_PERSISTENT_DATA] + fileNames[KEYBOARDS_ZIP];
		filePaths[STYLE_SHEETS_ZIP] = directoryPaths[PATH_PERSISTENT_DATA] + fileNames[STYLE_SHEETS_ZIP];
		filePaths[HELP_ZIP] = directoryPaths[PATH_PERSISTENT_DATA] + fileNames[HELP_ZIP];
		filePaths[SERIAL_DLL] = directoryPaths[PATH_ROOT] + fileNames[SERIAL_DLL];
		filePaths[SERIAL_SETUP_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[SERIAL_SETUP_FILE];
		filePaths[PMD_DRIVER_DLL] = directoryPaths[PATH_ROOT] + fileNames[PMD_DRIVER_DLL];
		filePaths[PMD_SETUP_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[PMD_SETUP_FILE];
		filePaths[MIOB_DRIVER_DLL] = directoryPaths[PATH_ROOT] + fileNames[MIOB_DRIVER_DLL];
		filePaths[MIOB_SETUP_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[MIOB_SETUP_FILE];
		filePaths[USER_OPTIONS_ZIP] = directoryPaths[PATH_PERSISTENT_DATA] + fileNames[USER_OPTIONS_ZIP];
		filePaths[SIMULATION_ZIP] = directoryPaths[PATH_USER_DATA] + fileNames[SIMULATION_ZIP];
		filePaths[TPWI_DLL] = directoryPaths[PATH_ROOT] + fileNames[TPWI_DLL];
		filePaths[MBT_UTIL_DLL] = directoryPaths[PATH_ROOT] + fileNames[MBT_UTIL_DLL];
		filePaths[USER_PARAMETERS_FILE] = directoryPaths[PATH_USER_OPTIONS] + fileNames[USER_PARAMETERS_FILE];
		filePaths[NAVIGATION_LOG] = directoryPaths[PATH_NAVIGATION] + fileNames[NAVIGATION_LOG];
		filePaths[DEFAULT_HELP_ACTION_HTML] = directoryPaths[PATH_BINARY_HELP] + fileNames[DEFAULT_HELP_ACTION_HTML];
		filePaths[DEFAULT_HELP_STATE_HTML] = directoryPaths[PATH_BINARY_HELP] + fileNames[DEFAULT_HELP_STATE_HTML];
		filePaths[DECODE_LOG] = directoryPaths[PATH_NAVIGATION] + fileNames[DECODE_LOG];
		filePaths[APP_WATCHDOG_EXE] = directoryPaths[PATH_ROOT] + fileNames[APP_WATCHDOG_EXE];
		filePaths[FTDII_DRIVER_DLL] = directoryPaths[PATH_ROOT] + fileNames[FTDII_DRIVER_DLL];
		filePaths[FTDII_SETUP_FILE] = directoryPaths[PATH_CONFIGURATION] + fileNames[FTDII_SETUP_FILE];
		filePaths[WARRANTY_LOG] = directoryPaths[PATH_USER_OPTIONS] + fileNames[WARRANTY_LOG];
		filePaths[HTML_STYLES_CSS] = directoryPaths[PATH_STYLE_SHEETS] + fileNames[HTML_STYLES_CSS];
		// Same file name as HTML_STYLES_CSS, placed under the XML reports folder instead of the
		// style sheets folder.
		filePaths[HTML_STYLES_CSS_ALT] = directoryPaths[PATH_XML_REPORTS] + fileNames[HTML_STYLES_CSS_ALT];
		filePaths[USER_STRING_PARAMETERS_FILE] = directoryPaths[PATH_USER_OPTIONS] + fileNames[USER_STRING_PARAMETERS_FILE];
		filePaths[DEMO_MODE_XML] = directoryPaths[PATH_SIMULATION] + fileNames[DEMO_MODE_XML];
		filePaths[TP_STREAMING_DLL] = directoryPaths[PATH_ROOT] + fileNames[TP_STREAMING_DLL];
		filePaths[TP_BUILD_INFO_DLL] = directoryPaths[PATH_ROOT] + fileNames[TP_BUILD_INFO_DLL];
		filePaths[BUILD_SIM_FILE] = directoryPaths[PATH_SIMULATION] + fileNames[BUILD_SIM_FILE];
		filePaths[TPRI_DLL] = directoryPaths[PATH_ROOT] + fileNames[TPRI_DLL];
		filePaths[JMCH_MODULE_PROGRAMMING_XML] = directoryPaths[PATH_JMCH_XML] + fileNames[JMCH_MODULE_PROGRAMMING_XML];
		filePaths[WLAN_PROFILE_XML] = directoryPaths[PATH_CONFIGURATION] + fileNames[WLAN_PROFILE_XML];
		filePaths[JMCH_WEB_DLL] = directoryPaths[PATH_ROOT] + fileNames[JMCH_WEB_DLL];
		filePaths[FILE_ENTRY_77] = directoryPaths[PATH_PERSISTENT_DATA] + fileNames[FILE_ENTRY_77];
		filePaths[BL_UPDATE_HEX] = directoryPaths[PATH_FLASH] + fileNames[BL_UPDATE_HEX];
		filePaths[COMWORKS_REGISTRY_FILE] = directoryPaths[PATH_PERSISTENT_DATA] + fileNames[COMWORKS_REGISTRY_FILE];
	}

	/**
	 * Initializes all directory paths by resolving Windows environment variables. Paths are constructed with fallback logic for environments where preferred variables may not be set.
	 */
	private void initDirectoryPaths() {
		// Resolve ProgramFiles path with fallbacks
		String programFiles = System.getenv("ProgramFiles(x86)");
		// The 32-bit program folder variable is tried first, so on 64-bit Windows the install root
		// is under "Program Files (x86)". The plain variable and then a fixed path are the
		// fallbacks.
		if (programFiles == null) {
			programFiles = System.getenv("ProgramFiles");
		}
		if (programFiles == null) {
			programFiles = "c:\\Program Files";
		}

		// rootPath always ends in a backslash, so DLL and executable names are appended to it
		// directly.
		String rootPath = programFiles + "\\" + "DALRAREL Test Systems\\MAHLE TechPRO" + "\\";
		String appDataPath = System.getenv("ALLUSERSPROFILE");
		// When ALLUSERSPROFILE is unset, the program folder is used as the base for the data
		// search and the screen utility folder.
		if (appDataPath == null) {
			appDataPath = programFiles;
		}
		// If TEMP is unset, concatenation gives a path that starts with the text "null".
		String tempDataPath = System.getenv("TEMP") + "\\" + "DALRAREL Test Systems\\MAHLE TechPRO" + "\\";
		// Only the debug folder uses this desktop path.
		String userData = System.getProperty("user.home") + "\\Desktop\\";
		// findDataPath returns a path ending in a backslash. All data directories below are built
		// by appending to it.
		String dataRoot = findDataPath(appDataPath, rootPath);

		// The "Application Data" variant is used whenever the first location is missing. That
		// second location is not checked for existence.
		screenUtilityDir = appDataPath + "\\" + SCREEN_UTILITY_DIR_NAME;
		if (!new File(screenUtilityDir).exists()) {
			screenUtilityDir = appDataPath + "\\Application Data\\" + SCREEN_UTILITY_DIR_NAME;
		}
		// The backslash is added only after choosing between the two locations, so settingsFile
		// can be appended without a separator.
		screenUtilityDir = screenUtilityDir + "\\";

		settingsFile = screenUtilityDir + "SLConfig.properties";

		// dataDir holds the same value as the PATH_DATA_ROOT entry, including the trailing
		// backslash.
		dataDir = dataRoot;
		directoryPaths[PATH_ROOT] = rootPath;
		directoryPaths[PATH_APP_DATA] = dataRoot + "AppData\\";
		directoryPaths[PATH_PERSISTENT_DATA] = dataRoot + "PersistentData\\";
		directoryPaths[PATH_TEMP_DATA] = dataRoot + "TempData\\";
		directoryPaths[PATH_USER_DATA] = dataRoot + "UserData\\";
		// A child entry is built from its parent entry, so the parent must be assigned earlier in
		// this method. If the order were swapped, the child would start with "null".
		directoryPaths[PATH_TRACE] = directoryPaths[PATH_TEMP_DATA] + "Trace\\";
		directoryPaths[PATH_LOGS] = directoryPaths[PATH_TEMP_DATA] + "Logs\\";
		directoryPaths[PATH_SIMULATION] = directoryPaths[PATH_USER_DATA] + "Simulation\\";
		directoryPaths[PATH_BINARY_FILE] = directoryPaths[PATH_USER_DATA] + "BinaryFile\\";
		directoryPaths[PATH_MODULE_FLASH_DATA] = directoryPaths[PATH_PERSISTENT_DATA] + "ModuleFlashData\\";
		directoryPaths[PATH_APPLET_DATA] = directoryPaths[PATH_APP_DATA] + "AppletData\\";
		directoryPaths[PATH_HTML] = directoryPaths[PATH_BINARY_FILE] + "HTML\\";
		directoryPaths[PATH_ERRORS] = directoryPaths[PATH_TEMP_DATA] + "Errors\\";
		directoryPaths[PATH_CONFIGURATION] = directoryPaths[PATH_APP_DATA] + "Configuration\\";
		directoryPaths[PATH_KEYBOARDS] = directoryPaths[PATH_APP_DATA] + "Keyboards\\";
		directoryPaths[PATH_SESSION_LOGS] = directoryPaths[PATH_PERSISTENT_DATA] + "SessionLogs\\";
		directoryPaths[PATH_SESSION_LOGS_UPLOAD] = directoryPaths[PATH_PERSISTENT_DATA] + "SessionLogsUpload\\";
		directoryPaths[PATH_SUMMARY_FILES] = directoryPaths[PATH_PERSISTENT_DATA] + "SummaryFiles\\";
		directoryPaths[PATH_SUMMARY_FILES_UPLOAD] = directoryPaths[PATH_PERSISTENT_DATA] + "SummaryFilesUpload\\";
		directoryPaths[PATH_DOWNLOADS] = directoryPaths[PATH_PERSISTENT_DATA] + "Downloads\\";
		// PATH_DOWNLOADS is assigned on the line above. The release and package folders depend on
		// it.
		directoryPaths[PATH_CURRENT_RELEASE] = directoryPaths[PATH_DOWNLOADS] + "CurrentRelease\\";
		directoryPaths[PATH_PREVIOUS_RELEASE] = directoryPaths[PATH_DOWNLOADS] + "PreviousRelease\\";
		directoryPaths[PATH_STYLE_SHEETS] = directoryPaths[PATH_APP_DATA] + "StyleSheets\\";
		directoryPaths[PATH_XML_REPORTS] = directoryPaths[PATH_PERSISTENT_DATA] + "XMLReports\\";
		directoryPaths[PATH_TECHPRO_TEMP] = tempDataPath;
		directoryPaths[PATH_USER_OPTIONS] = directoryPaths[PATH_PERSISTENT_DATA] + "UserOptions\\";
		directoryPaths[PATH_SHOP_LOGOS] = directoryPaths[PATH_PERSISTENT_DATA] + "ShopLogos\\";
		directoryPaths[PATH_RESULTS] = directoryPaths[PATH_PERSISTENT_DATA] + "Results\\";
		directoryPaths[PATH_HELP] = directoryPaths[PATH_APP_DATA] + "Help\\";
		directoryPaths[PATH_ERROR_COLLECTION] = directoryPaths[PATH_PERSISTENT_DATA] + "ErrorCollection\\";
		directoryPaths[PATH_DEBUG] = userData + "DalrarelTechPRODebug\\";
		directoryPaths[PATH_NAVIGATION] = directoryPaths[PATH_TEMP_DATA] + "Navigation\\";
		directoryPaths[PATH_BINARY_HELP] = directoryPaths[PATH_BINARY_FILE] + "Help\\";
		directoryPaths[PATH_FLASH] = directoryPaths[PATH_TEMP_DATA] + "Flash\\";
		directoryPaths[PATH_PACKAGE] = directoryPaths[PATH_DOWNLOADS] + "Package\\";
		// PATH_PACKAGE must already be set. Firmware, secondary firmware and bootloader folders
		// all hang under it.
		directoryPaths[PATH_FIRMWARE] = directoryPaths[PATH_PACKAGE] + "Firmware\\";
		directoryPaths[PATH_SECONDARY_FIRMWARE] = directoryPaths[PATH_PACKAGE] + "SecondaryFirmware\\";
		// Boot data sits directly under the data root, not under PersistentData.
		directoryPaths[PATH_BOOT_DATA] = dataRoot + "BootData\\";
		directoryPaths[PATH_SUMMARY_BY_TYPE] = directoryPaths[PATH_PERSISTENT_DATA] + "SummaryFileByType\\";
		directoryPaths[PATH_VENDOR_SUMMARY_FILES] = directoryPaths[PATH_PERSISTENT_DATA] + "KIASummaryFiles\\";
		// Built from the vendor summary entry on the line above, so the two lines must stay in
		// this order.
		directoryPaths[PATH_PROCESSED] = directoryPaths[PATH_VENDOR_SUMMARY_FILES] + "Processed\\";
		// Both JMCH entries are built from PersistentData directly, so their relative order does
		// not matter.
		directoryPaths[PATH_JMCH_XML] = directoryPaths[PATH_PERSISTENT_DATA] + "JMCH\\XML\\";
		directoryPaths[PATH_JMCH] = directoryPaths[PATH_PERSISTENT_DATA] + "JMCH\\";
		directoryPaths[PATH_DATA_ROOT] = dataRoot;
		directoryPaths[PATH_BROADCAST_FILES] = directoryPaths[PATH_PERSISTENT_DATA] + "BroadcastFiles\\";
		directoryPaths[PATH_BOOTLOADER] = directoryPaths[PATH_PACKAGE] + "BootLoader\\";
		directoryPaths[PATH_COMWORKS] = directoryPaths[PATH_PERSISTENT_DATA] + "ComWorks\\";
		directoryPaths[PATH_CUSTOM_LISTS] = directoryPaths[PATH_PERSISTENT_DATA] + "CustomLists\\";
	}

	/**
	 * Locates the application data directory using registry lookups and filesystem fallbacks. Tries multiple strategies in order:
	 * 1. INSTALL_DATA registry value
	 * 2. Common AppData shell folder path
	 * 3. The data folder directly under programDataPath
	 * 4. The data folder under programDataPath and the last segment of APPDATA
	 * 5. Search of the subdirectories of programDataPath
	 *
	 * @param programDataPath The resolved ALLUSERSPROFILE path
	 * @param rootPath The application installation root path
	 * @return The path to the data directory
	 */
	private String findDataPath(String programDataPath, String rootPath) {
		// The library is loaded from rootPath, so the install root must be resolved before this
		// method runs. The registry lookups below go through the same wrapper.
		DalrarelUtilityWrapper.loadLibrary(rootPath + "DalrarelUtility.dll");

		String subKey = "SOFTWARE\\MAHLE Test Systems\\MAHLE TechPRO";
		String value = "INSTALL_DATA";
		String[] valueName = new String[1];

		// This code treats a return of 0 as success, and reads valueName[0] only in that case. A
		// registry value that names a missing folder falls through to the next strategy.
		if (0 == DalrarelUtilityWrapper.getRegKeyString(2, subKey, value, valueName)) {
			// The value is trimmed before use, so surrounding whitespace in the registry does not
			// break the existence test.
			String installData = valueName[0].trim();
			File test = new File(installData);
			if (test.exists()) {
				System.out.println("Found data: " + installData);
				// A backslash is added only when the registry value lacks one, so the result
				// always ends in exactly one.
				return installData.endsWith("\\") ? installData : installData + "\\";
			}
		}
		// The second lookup reuses valueName. Its slot is overwritten only if the call succeeds.
		subKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\User Shell Folders";
		value = "Common AppData";
		if (0 == DalrarelUtilityWrapper.getRegKeyString(2, subKey, value, valueName)) {
			String appData = valueName[0].trim();
			// Only a value that starts with a variable in percent signs is expanded. Example:
			// "%ALLUSERSPROFILE%\Application Data" has its last '%' at index 16. The variable name
			// is "ALLUSERSPROFILE", and the remainder "\Application Data" is appended to its
			// value.
			int index = appData.lastIndexOf('%');
			String env;
			if (index > 0) {
				// If the variable is undefined, concatenation yields a path starting with "null".
				// The existence test then fails and the next strategy is tried.
				env = System.getenv(appData.substring(1, index));
				env += appData.substring(index + 1);
			} else {
				// A value with no '%', or with '%' only at index 0, is used unchanged.
				env = appData;
			}
			String installData = env + "\\" + "DALRAREL Test Systems\\MAHLE TechPRO";
			File test = new File(installData);
			if (test.exists()) {
				return installData + "\\";
			}
		}
		// Strategies 3 to 5 always produce a result, so this method never fails to return a path.
		// The result may name a folder that does not exist.
		String usual = programDataPath + "\\" + "DALRAREL Test Systems\\MAHLE TechPRO";
		File test = new File(usual);
		String installData;
		if (!test.exists()) {
			installData = System.getenv("APPDATA");
			String xyz;
			// When APPDATA is unset, the literal "Application Data" folder name is used instead.
			if (installData != null) {
				xyz = FileUtils.getLastToken(installData, "\\", true);
			} else {
				xyz = "Application Data";
			}
			usual = programDataPath + "\\" + xyz + "\\" + "DALRAREL Test Systems\\MAHLE TechPRO";
			test = new File(usual);
			if (!test.exists()) {
				// This is the last resort. If no subfolder matches, the result is programDataPath
				// itself rather than a data folder.
				usual = searchDataPath(programDataPath);
			}
		}
		// The result of the filesystem strategies gets its trailing backslash here, like the
		// registry strategies above.
		installData = usual + "\\";
		return installData;
	}

	/**
	 * Searches through subdirectories of the given path to find a directory containing the DALRAREL TechPRO data folder.
	 *
	 * @param dir The directory to search in
	 * @return The full path to the data directory, or the input directory if not found
	 */
	private String searchDataPath(String dir) {
		int index;
		String str;
		File test;
		String file[];
		// The separator is appended first, so each listed entry name can be joined to dir
		// directly.
		dir += "\\";
		file = new File(dir).list();
		// File.list returns null when dir is not a readable directory. The null guard then skips
		// the loop and dir is returned with only the backslash added.
		for (index = 0; file != null && index < file.length; index++) {
			str = dir + file[index];
			test = new File(str);
			// Only subdirectories are probed. Each one is tested for the install folder path
			// beneath it, and each candidate is printed.
			if (test.isDirectory()) {
				str += "\\" + "DALRAREL Test Systems\\MAHLE TechPRO";
				System.out.println("Looking for data files in: " + str);
				test = new File(str);
				// The first match wins. File.list gives no guaranteed order, so with several
				// matching subfolders the choice may differ between systems.
				if (test.exists()) {
					dir = str;
					break;
				}
			}
		}
		// On a match the returned path has no trailing backslash; otherwise it is the input plus
		// one backslash. The caller appends another separator in both cases.
		return dir;
	}

	/**
	 * Returns the directory path for the given index.
	 *
	 * @param d The directory path index (use PATH_* constants)
	 * @return The full directory path, or empty string if index is out of range
	 */
	public String getDirectoryPath(int d) {
		// Only the upper bound is tested. An index of DIRECTORY_COUNT or more gives "", while a
		// negative index reaches the array and throws ArrayIndexOutOfBoundsException.
		if (d < DIRECTORY_COUNT) {
			return directoryPaths[d];
		} else {
			return "";
		}
	}

	/**
	 * Returns the file path for the given file index.
	 *
	 * @param f The file index
	 * @return The full file path, or empty string if index is out of range
	 */
	public String getFilePath(int f) {
		// Same bounds rule as getDirectoryPath: only indices at or above FILE_COUNT give "". Every
		// index below FILE_COUNT has a path assigned in initFileNames.
		if (f < FILE_COUNT) {
			return filePaths[f];
		} else {
			return "";
		}
	}

	/**
	 * Returns the file name for the given file index.
	 *
	 * @param f The file index
	 * @return The file name without path, or empty string if index is out of range
	 */
	public String getFileName(int f) {
		// Same bounds rule as getFilePath. Several indices share a name, for example the two user
		// options and the two HTML styles entries.
		if (f < FILE_COUNT) {
			return fileNames[f];
		} else {
			return "";
		}
	}

	/**
	 * Returns the first segment of a path by finding the first forward slash.
	 *
	 * @param absolutePath The full path to parse
	 * @return The first segment before the first forward slash, or the whole path if there is none
	 */
	public String getFirstPathSegment(String absolutePath) {
		// Only a forward slash splits. A Windows path with backslashes comes back whole. Examples:
		// "a/b/c" gives "a", and "/a" gives "" because the slash is at index 0. A null path throws
		// NullPointerException.
		int index = absolutePath.indexOf("/");
		if (index == -1) {
			return absolutePath;
		} else {
			return absolutePath.substring(0, index);
		}
	}

	/**
	 * Returns the DiagnosticNode mode identifier for tree display.
	 *
	 * @return The mode identifier (21)
	 */
	@Override
	public int getMode() {
		// This fixed value identifies the node's mode to the diagnostic tree.
		return 21;
	}

	/**
	 * Returns the display name for the tree node.
	 *
	 * @return The string "iFilePathProvider"
	 */
	@Override
	public String getName() {
		return "iFilePathProvider";
	}

	/**
	 * Adds this provider's directory and file path information to the diagnostic tree. Creates subnodes showing all directory indices and paths, and all file indices and paths.
	 *
	 * @param node The parent node to add children to
	 * @param selectedRow The currently selected row in the tree
	 * @param depth The current tree depth
	 */
	@Override
	public void addToTree(DefaultMutableTreeNode node, int selectedRow, int depth) {
		// The node labels carry the counts, and each child is labelled with its index. This lets a
		// listed path be matched to its PATH_* or FILE_* constant.
		DefaultMutableTreeNode dirNode = new DefaultMutableTreeNode("Directories (" + DIRECTORY_COUNT + ")");
		node.add(dirNode);
		for (int i = 0; i < DIRECTORY_COUNT; i++) {
			dirNode.add(new DefaultMutableTreeNode("[" + i + "] " + directoryPaths[i]));
		}
		DefaultMutableTreeNode fileNode = new DefaultMutableTreeNode("Files (" + FILE_COUNT + ")");
		node.add(fileNode);
		for (int i = 0; i < FILE_COUNT; i++) {
			// The tree shows full file paths, not the bare names from fileNames.
			fileNode.add(new DefaultMutableTreeNode("[" + i + "] " + filePaths[i]));
		}
	}

	/**
	 * Converts a Windows file path to a file URL format. Replaces backslashes with forward slashes and encodes spaces as %20.
	 *
	 * @param path The Windows file path to convert
	 * @return The file URL string with localhost prefix
	 */
	public String toFileUrl(String path) {
		// The prefix is added before splitting, so it is kept as the first segment.
		path = "file://localhost/" + path;
		String[] list = path.split("\\\\");
		String url = "";
		for (int i = 0; i < list.length; i++) {
			url += i > 0 ? "/" : "";
			url += list[i];
		}

		return url.replaceAll(" ", "%20");
	}

	/**
	 * Makes a name usable as a file name: characters Windows does not allow in file names become '_'.
	 */
	public String sanitizeName(String name) {
		// Each of the nine characters \ / : * ? " < > | becomes one underscore, so the length
		// never changes. Example: "a/b:c?" gives "a_b_c_". A null name throws
		// NullPointerException.
		return name.replaceAll("[\\\\/:*?\"<>|]", "_");
	}

	/**
	 * Returns the path to the session logs directory.
	 *
	 * @return The SessionLogs directory path with trailing backslash
	 */
	public String getSessionLogsPath() {
		// The path ends in a backslash, so a file name can be appended directly.
		return directoryPaths[PATH_SESSION_LOGS];
	}

	/**
	 * Returns the path to the session logs upload directory.
	 *
	 * @return The SessionLogsUpload directory path with trailing backslash
	 */
	public String getSessionLogsUploadPath() {
		// Like the session logs path, this one ends in a backslash and sits under PersistentData.
		return directoryPaths[PATH_SESSION_LOGS_UPLOAD];
	}
}
