/*
 * Constants for the product names, install folder names, version string and window titles. The two
 * path constants are relative paths that join COMPANY_NAME and a subfolder with a backslash, the
 * Windows separator.
 */
package com.Dalrarel.settings;

public interface ProductInfo
{
	public static final String COMPANY_NAME = "Exemplar Instruments";
	public static final String PRODUCT_NAME = "Exemplar TechPRO";
	public static final String INSTALL_FOLDER_NAME = "TechPROInstall";
	public static final String LAUNCHER_INSTALL_FOLDER_NAME = "TechPROLauncherInstall";


	public static final String PRODUCT_SHORT_NAME = "Exemplar TechPRO";
	public static final String PRODUCT_TITLE      = "Exemplar TechPRO";
	public static final String INSTALL_PATH = COMPANY_NAME + "\\" + "Exemplar TechPRO";
	public static final String SCREEN_UTILITY_PATH = COMPANY_NAME + "\\" + "Screen Utility";
	public static final String VERSION = "1.30.45900";
	public static final String SCREEN_CONFIG_TITLE = "Exemplar Screen Configuration Uility";


}
