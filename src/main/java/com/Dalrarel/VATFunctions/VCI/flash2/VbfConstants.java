/*
 * Holds the header tag names the VBF parser searches for, their index positions, which tags must
 * be present, and the indices used for the parsed address lists.
 */
package com.Dalrarel.VATFunctions.VCI.flash2;

interface VbfConstants {
	
	/**
	 * The *_INDEX values 0 to 13 index TAG_NAMES and TAG_REQUIRED in parallel and TAG_COUNT is
	 * their length, so adding a tag means changing all three together.
	 */
	public static final int
	VERSION_INDEX  			= 0,
	DESCRIPTION_INDEX       = 1,
	PART_NUMBER_INDEX       = 2,
	PART_TYPE_INDEX         = 3,
	NETWORK_INDEX           = 4,
	ECU_ADDRESS_INDEX       = 5,
	FRAME_FORMAT_INDEX      = 6,
	ERASE_SECTOR_MASK_INDEX = 7,
	ERASE_INDEX             = 8,
	OMIT_INDEX              = 9,
	CALL_INDEX              = 10,
	CHECKSUM_TABLE_INDEX    = 11,
	FILE_CHECKSUM_INDEX     = 12,
	DATA_FORMAT_INDEX       = 13,
	TAG_COUNT               = 14,

	ENTRY_TYPE_DATA  = 0,
	ENTRY_TYPE_ERASE = 1,
	ENTRY_TYPE_CALL  = 2,
	CHECKSUM_ENTRY_INDEX = 10;

	public static final String
	ASSIGN_OPERATOR = "=",
	STATEMENT_END   = ";";
	
	public static final String[] TAG_NAMES = {
	"vbf_version",
	"description",
	"sw_part_number",
	"sw_part_type",
	"network",
	"ecu_address",
	"frame_format",
	"erase_sector_mask",
	"erase",
	"omit",
	"call",
	"checksum_table",
	"file_checksum",
	"data_format_identifier"		
	};

	/**
	 * VbfFile.parseHeaderField fails with code 1 when a tag marked true here is absent from the
	 * header.
	 */
	public static final boolean[] TAG_REQUIRED = {
	true,    //ver
	false,   //description
	true,    //part number
	true,    //part type
	true,    //network
	true,    //ecu address
	true,    //Frame format
	false,   //Erase sector mask
	false,   //erase
	false,   //omit
	false,   //call
	false,   //checksum table
	true,    //file checksum
	false    //data format id 
	};
}
