/*
 * Provides two name tables for the XML report, ReportLabelNames for property labels and
 * ReportTagNames for element tags, and an int constant for each entry that equals the entry's
 * position in its array. Code passes both the index and the name at that index, as
 * XmlAddCodesReport does with ReportLabelNames[DTCPresentIndex]. Interface fields are implicitly
 * public, static and final, so the array references are fixed but their elements can still be
 * changed. MODE_NONE refers to the same array object as ReportLabelNames. A class that implements
 * this interface and declares its own MODE_NONE field, such as the private int in
 * Mode06DataResultCheck, hides this one within that class.
 */
package com.Dalrarel.VATFunctions.xml;

/**
 * Implementing classes use these members without qualification. Each constant must stay equal to
 * the position of its matching string, so inserting a name in the middle of an array shifts every
 * later entry and requires renumbering every constant after it.
 */
public interface ReportLabels
{
 /**
  * The EPID labels occupy 0 to 8. Header labels 1 to 4 follow the EPID column numbers in
  * XmlAddCodesReport (name 0, value 1, units 2, module 3), so EPIDsHeaderNameIndex plus a column
  * number picks the header label. For example, 1 + 2 = 3 gives "EPIDsHeaderUnits". Row labels 5 to
  * 8 keep the same order but are chosen one by one.
  */
 static final int EPIDListNameIndex = 0;             
 static final int EPIDsHeaderNameIndex = 1;          
 static final int EPIDsHeaderValueIndex = 2;         
 static final int EPIDsHeaderUnitsIndex = 3;         
 static final int EPIDsHeaderModuleIndex = 4;        
 static final int EPIDNameIndex = 5;                 
 static final int EPIDValueIndex = 6;                
 static final int EPIDUnitsIndex = 7;                
 static final int EPIDModuleIndex = 8;               
 static final int ReportNameIndex = 9;               
 static final int SectionTitleIndex = 10;            
 static final int ParametersTitleIndex = 11;         
 static final int ParameterIndex = 12;               
 static final int ParameterValueIndex = 13;          
 static final int ECUTitleIndex = 14;                
 /**
  * The DTC labels occupy 15 to 25. Header labels 17 to 23 follow DTC column numbers 0 to 6, so
  * DTCsHeaderValueIndex plus a column picks the header label; column 4 gives 21,
  * "DTCsHeaderFreezeFrame". A column above 59 gives an index of 77 or more, which is past the end
  * of the array and throws ArrayIndexOutOfBoundsException.
  */
 static final int DTCBlockTitleIndex = 15;           
 static final int DTCPresentIndex = 16;              
 static final int DTCsHeaderValueIndex = 17;         
 static final int DTCsHeaderDescriptionIndex = 18;   
 static final int DTCsHeaderSymptomDescriptionIndex = 19; 
 static final int DTCsHeaderModuleNameIndex = 20;    
 static final int DTCsHeaderFreezeFrameIndex = 21;   
 static final int DTCsHeaderStatusIndex = 22;        
 static final int DTCsHeaderSymptomIndex = 23;       
 /**
  * These pair the text and the value of each DTCDetail line written under a fault.
  */
 static final int DTCDetailTextIndex = 24;           
 static final int DTCDetailValueIndex = 25;          
 /**
  * The Bookmarks block has its title, presence and three header labels here, but its row labels
  * are 52 to 54, further down the array.
  */
 static final int BookmarksBlockTitleIndex = 26;     
 static final int BookmarksPresentIndex = 27;        
 static final int BookmarksHeaderTypeIndex = 28;     
 static final int BookmarksHeaderDescriptionIndex = 29; 
 static final int BookmarksHeaderValueIndex = 30;    
 /**
  * The System Information and Vehicle Configuration blocks keep their title, presence and header
  * labels here; their row labels are 45 to 48.
  */
 static final int SystemInformationBlockTitleIndex = 31; 
 static final int SystemInformationPresentIndex = 32;    
 static final int SystemInformationHeaderNameIndex = 33; 
 static final int SystemInformationHeaderValueIndex = 34;
 static final int VehicleConfigurationBlockTitleIndex = 35; 
 static final int VehicleConfigurationPresentIndex = 36;    
 static final int VehicleConfigurationHeaderNameIndex = 37; 
 static final int VehicleConfigurationsHeaderValueIndex = 38;    
 /**
  * The Playback PID block uses labels 39 to 44; its row labels are 49 to 51.
  */
 static final int PlaybackPIDsTitleIndex = 39;       
 static final int PlaybackPIDsPresentIndex = 40;     
 static final int PlaybackPIDsDataListIndex = 41;    
 static final int PlaybackPIDHeaderNameIndex = 42;   
 static final int PlaybackPIDHeaderValueIndex = 43;  
 static final int PlaybackPIDHeaderUnitIndex = 44;   
 /**
  * These are the row labels for the three blocks above, kept in the same block order as their
  * headers.
  */
 static final int SystemInformationNameIndex = 45;   
 static final int SystemInformationValueIndex = 46;  
 static final int VehicleConfigurationNameIndex = 47;    
 static final int VehicleConfigurationsValueIndex = 48;  
 static final int PlaybackPIDNameIndex = 49;         
 static final int PlaybackPIDValueIndex = 50;        
 static final int PlaybackPIDUnitIndex = 51;         
 static final int BookmarksTypeIndex = 52;           
 static final int BookmarksDescriptionIndex = 53;    
 static final int BookmarksValueIndex = 54;          
 static final int ScreenshotIndex = 55;              
 static final int ScreenshotsTitleIndex = 56;         
 /**
  * The Mode 06 labels (57 to 65) and Mode 01 labels (68 to 76) share a layout of nine, so each
  * Mode 01 constant is its Mode 06 counterpart plus 11; for example, Mode06MinIndex 61 pairs with
  * Mode01MinIndex 72.
  */
 static final int Mode06ResultsIndex = 57;           
 static final int Mode06TestInfoIndex = 58;          
 static final int Mode06ModuleNameIndex = 59;        
 static final int Mode06ValueIndex = 60;             
 static final int Mode06MinIndex = 61;               
 static final int Mode06MaxIndex = 62;               
 static final int Mode06UnitsIndex = 63;             
 static final int Mode06TESTIDIndex = 64;            
 static final int Mode06ListNameIndex = 65;          
 static final int StringParameterIndex = 66;         
 static final int SystemStringIndex = 67;            
 static final int Mode01ResultsIndex = 68;          
 static final int Mode01TestInfoIndex = 69;         
 static final int Mode01ModuleNameIndex = 70;       
 static final int Mode01ValueIndex = 71;            
 static final int Mode01MinIndex = 72;              
 static final int Mode01MaxIndex = 73;              
 static final int Mode01UnitsIndex = 74;            
 static final int Mode01TESTIDIndex = 75;           
 /**
  * This is the highest label index, so ReportLabelNames holds 77 entries. A new label goes after
  * "Mode01ListName" with index 77.
  */
 static final int Mode01ListNameIndex = 76;          

// Array of report label names

 String[]
   ReportLabelNames =
  {
   "EPIDListName",                   
   "EPIDsHeaderName",                
   "EPIDsHeaderValue",               
   "EPIDsHeaderUnits",               
   "EPIDsHeaderModule",              
   "EPIDName",                       
   "EPIDValue",                      
   "EPIDUnits",                      
   "EPIDModule",                     
   "ReportName",                     
   "SectionTitle",                   
   "ParametersTitle",                
   "Parameter",                      
   "ParameterValue",                 
   "ECUTitle",                       
   "DTCBlockTitle",                  
   "DTCPresent",                     
   "DTCsHeaderValue",                
   "DTCsHeaderDescription",          
   "DTCsHeaderSymptomDescription",   
   "DTCsHeaderModuleName",           
   "DTCsHeaderFreezeFrame",          
   "DTCsHeaderStatus",               
   "DTCsHeaderSymptom",              
   "DTCDetailText",                  
   "DTCDetailValue",                 
   "BookmarksBlockTitle",            
   "BookmarksPresent",               
   "BookmarksHeaderType",            
   "BookmarksHeaderDescription",     
   "BookmarksHeaderValue",           
   "SystemInformationBlockTitle",    
   "SystemInformationPresent",       
   "SystemInformationHeaderName",    
   "SystemInformationHeaderValue",   
   "VehicleConfigurationBlockTitle", 
   "VehicleConfigurationPresent",    
   "VehicleConfigurationHeaderName", 
   "VehicleConfigurationsHeaderValue", 
   "PlaybackPIDsTitle",              
   "PlaybackPIDsPresent",            
   "PlaybackPIDsDataList",           
   "PlaybackPIDHeaderName",          
   "PlaybackPIDHeaderValue",         
   "PlaybackPIDHeaderUnit",          
   "SystemInformationName",          
   "SystemInformationValue",         
   "VehicleConfigurationName",       
   "VehicleConfigurationsValue",     
   "PlaybackPIDName",                
   "PlaybackPIDValue",               
   "PlaybackPIDUnit",                
   "BookmarksType",                  
   "BookmarksDescription",           
   "BookmarksValue",                 
   "Screenshot",                     
   "ScreenshotsTitle",               
   "Mode06Results",                  
   "Mode06TestInfo",                 
   "Mode06ModuleName",               
   "Mode06Value",                    
   "Mode06Min",                      
   "Mode06Max",                      
   "Mode06Units",                    
   "Mode06TESTID",                   
   "Mode06ListName",                 
   "StringParameter_",               
   "SystemString_",                  
   "Mode01Results",                 
   "Mode01TestInfo",                
   "Mode01ModuleName",              
   "Mode01Value",                   
   "Mode01Min",                     
   "Mode01Max",                     
   "Mode01Units",                   
   "Mode01TESTID",                  
   "Mode01ListName"                 
  }; 

 /**
  * Tag indexes 0 to 34 are positions in ReportTagNames and are passed as the first argument when
  * XmlAddCodesReport builds each XmlObject.
  */
 static final int SectionTagIndex = 0;            
 static final int ECUTagIndex = 1;                
 static final int EPIDsTagIndex = 2;              
 static final int EPIDTagIndex = 3;               
 static final int EPIDHeaderTagIndex = 4;         
 static final int ParametersTagIndex = 5;         
 static final int ParameterTagIndex = 6;          
 /**
  * In XmlAddCodesReport, DTCs holds DTCsHeader and one DTC per fault. Each DTC can hold
  * DTCFreezeFrameData, which contains EPIDHeader and EPID rows, and DTCDetails, which contains
  * DTCDetail lines.
  */
 static final int DTCsTagIndex = 7;               
 static final int DTCTagIndex = 8;                
 static final int DTCsHeaderTagIndex = 9;         
 static final int DTCDetailsTagIndex = 10;        
 static final int DTCDetailTagIndex = 11;         
 static final int DTCFreezeFrameDataTagIndex = 12;
 static final int BookmarksTagIndex = 13;         
 static final int BookmarksHeadersTagIndex = 14;  
 static final int BookmarkTagIndex = 15;          
 static final int SystemInformationBlockTagIndex = 16; 
 static final int SystemInformationBlockHeadersTagIndex = 17;
 static final int SystemInformationTagIndex = 18; 
 static final int VehicleConfigurationsTagIndex = 19; 
 static final int VehicleConfigurationsHeadersTagIndex = 20; 
 static final int VehicleConfigurationTagIndex = 21; 
 static final int PlaybackPIDsTagIndex = 22;       
 static final int PlaybackPIDsHeadersTagIndex = 23;
 static final int PlaybackPIDTagIndex = 24;        
 static final int ScreenshotTagIndex = 25;         
 static final int ScreenshotsTagIndex = 26;        
 /**
  * The Mode 06 and Mode 01 tag triples (27 to 29 and 32 to 34) have the same order and differ by
  * 5.
  */
 static final int Mode06DataSectionTagIndex = 27;  
 static final int Mode06DataTagIndex = 28;         
 static final int Mode06HeaderTagIndex = 29;       
 static final int StringParametersTagIndex = 30;   
 static final int SystemStringsTagIndex = 31;      
 static final int Mode01DataSectionTagIndex = 32;  
 static final int Mode01DataTagIndex = 33;         
 /**
  * This is the highest tag index, so ReportTagNames holds 35 entries.
  */
 static final int Mode01HeaderTagIndex = 34;       

// The label names as the report instructions index them.

 String[] MODE_NONE = ReportLabelNames;

// Report tag names:

 String[] ReportTagNames =
 {
  "Section",                        
  "ECU",                            
  "EPIDs",                          
  "EPID",                           
  "EPIDHeader",                     
  "Parameters",                     
  "Parameter",                      
  "DTCs",                           
  "DTC",                            
  "DTCsHeader",                     
  "DTCDetails",                     
  "DTCDetail",                      
  "DTCFreezeFrameData",             
  "Bookmarks",                      
  "BookmarksHeaders",               
  "Bookmark",                       
  "SystemInforamtionBlock",         
  "SystemInforamtionBlockHeaders",  
  "SystemInforamtion",              
  "VehicleConfigurations",          
  "VehicleConfigurationsHeaders",   
  "VehicleConfiguration",           
  "PlaybackPIDs",                   
  "PlaybackPIDsHeaders",            
  "PlaybackPID",                    
  "Screenshot",                     
  "Screenshots",                    
  "Mode06DataSection",              
  "Mode06Data",                     
  "Mode06Header",                   
  "StringParameters",               
  "SystemStrings",                  
  "Mode01DataSection",              
  "Mode01Data",                     
  "Mode01Header"                    
 }; 
 
}
