/*
 * Tag strings for XML data: entries and their metadata, parameters, component info, faults with
 * symptoms and decodes, PIDs, session lists, headers and files, grouped by blank lines. Several
 * constants share one string, such as "Value", "Name", "Status", "Module", "Application" and
 * "Machine", so the parent element decides what a match means. Code that compares only the tag
 * text cannot tell these constants apart.
 */
package com.Dalrarel.settings;

public interface XmlTags
{
	/**
	 * Names for the entry list and the fields that describe each entry.
	 */
	String ENTRIES                   = "Entries";

	String ENTRY                     = "Entry";

	String DATE_TIME                 = "DateTime";

	String MACHINE                   = "Machine";

	String APPLICATION               = "Application";

	String COMPUTER_ID               = "ComputerId";

	String SESSION_FILE              = "SessionFile";

	String ECU_GROUP                 = "ECUGroup";

	String VCI_SERIAL_NUMBER         = "VciSerialNumber";

	String VAT_VERSION               = "VATVersion";

	String VAT_TIMESTAMP             = "VATTimestamp";


	/**
	 * Named string and numeric parameters, each stored as a Name and Value pair.
	 */
	String STRING_PARAMETERS         = "StringParameters";

	String NUMERIC_PARAMETERS        = "NumericParameters";

	String STRING_PARAMETER          = "StringParameter";

	String NUMERIC_PARAMETER         = "NumericParameter";

	String PARAMETER_NAME            = "Name";

	String PARAMETER_VALUE           = "Value";


	/**
	 * Component details; STATUS has the same string as SYMPTOM_STATUS.
	 */
	String COMPONENT_INFO_LIST       = "ComponentInfoList";

	String COMPONENT_INFO            = "ComponentInfo";

	String COMPONENT_NAME            = "ComponentName";

	String SERIAL_NUMBER             = "SerialNumber";

	String STATUS                    = "Status";

	String SOFTWARE_CALIBRATION_VERSION = "SoftwareCalibrationVersion";


	/**
	 * Fault records with codes, symptoms and descriptions; DECODE_VALUE is "Value", like
	 * PARAMETER_VALUE and MISC_HEADER_VALUE.
	 */
	String FAULTS                    = "Faults";

	String FAULT                     = "Fault";

	String CODE                      = "Code";

	String SYMPTOM                   = "Symptom";

	String SYMPTOM_STATUS            = "Status";

	String MODULE_DISPLAY_NAME       = "ModuleDisplayName";

	String MODE                      = "Mode";

	String ATTRIBUTE                 = "Attribute";

	String SHORT_DESCRIPTION         = "ShortDescription";

	String LONG_DESCRIPTION          = "LongDescription";

	String SYMPTOM_SHORT_DESCRIPTION = "SymptomShortDescription";

	String SYMPTOM_LONG_DESCRIPTION  = "SymptomLongDescription";

    String DECODE_VALUE              = "Value";

    String DECODES                   = "Decodes";

    String DECODE                    = "Decode";


	/**
	 * Names for the PID list, each PID and its type.
	 */
	String PIDS                      = "Pids";

	String PID                       = "Pid";

	String PID_TYPE                  = "PidType";


	/**
	 * Lower-case, unlike the other names here.
	 */
	String UNSUPPORTED               =  "unsupported";

	String DISPLAY_NAME              =  "DisplayName";

	/**
	 * Same string as MODULE_NAME.
	 */
	String MODULE                    =  "Module";

	String ADDRESS                   = "Address";

	String UNITS                     = "Units";

	String SIZE                      = "Size";


	/**
	 * Tags for packets and their messages, followed by the sessions list with each session's file
	 * name, path and timestamp.
	 */
	String PACKET_NUMBER             = "PacketNumber";

	String TX_MSG                    = "TxMsg";

	String RX_MSG                    = "RxMsg";

	String SESSIONS_LIST             = "SessionsList";

	String SESSION                   = "Session";

	String FILE_NAME                 = "FileName";

	String PATH                      = "Path";

	String TIMESTAMP                 = "Timestamp";


	String RECORDED_LANGUAGE         = "RecordedLanguage";

	String RELEASE                   = "Release";

	String HIDDEN                    = "Hidden";


	String TEST_NAME                 = "TestName";

	String HEADER                    = "Header";


	/**
	 * Header fields; MODULE_NAME, APPLICATION_NAME and MACHINE_NAME repeat strings defined
	 * earlier.
	 */
	String LANGUAGE                  = "Language";

	String VIN                       = "VIN";

	String YEAR                      = "Year";

	String MAKE                      = "Make";

	String MODEL                     = "Model";

	String MODULE_NAME               = "Module";

	String MISC_HEADERS              = "MiscHeaders";

	String MISC_HEADER               = "MiscHeader";

	String MISC_HEADER_NAME          = "Name";

	String MISC_HEADER_VALUE         = "Value";

	/**
	 * Names for the file list; FILE_TYPE and FILE_ENTRY_NAME are "Type" and "Name".
	 */
	String FILES                     = "Files";

	String FILE                      = "File";

	String FILE_TYPE                 = "Type";

	String FILE_ENTRY_NAME           = "Name";

	String APPLICATION_NAME          = "Application";

	String MACHINE_NAME              = "Machine";

	/**
	 * These two contain spaces, so, unlike the others, they cannot be used as XML element or
	 * attribute names.
	 */
	String VAT_VERSION_LABEL         = "VAT Version";

	String BINARY_FILE_CREATION_TIMESTAMP = "Binary File Creation Timestamp";

	String REMOVE_ENTRY_FLAG         = "RemoveEntryFlag";
}
