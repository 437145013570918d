/*
 * Builds preference groups from a nested script value set, where entry 0 of the top-level set
 * holds flags and entry 1 holds an array of groups; each group holds an array of items, and each
 * item holds an array of options. Each item is validated, its saved value is read from a
 * properties table in the application config, and that value is pushed to a bound parameter, a
 * bound string or a global setting. The instance registers itself in scratch-pad slot 16, so
 * create() returns the same object later. Loading failures set errorCode, which execute() returns.
 * handleMessage resolves every loaded group against a catalog.
 */
package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.PreferenceItem;
import com.Dalrarel.core.ActionOptionValue;
import com.Dalrarel.core.PreferenceSection;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import javafx.application.Platform;

/**
 * Loads the user preference groups from the function description and restores
 * the saved preference values.
 */
public class InstInitUserPreferences extends BaseFunction implements EcuDataHandler, EcuTask
{
    private static final int FLAG_ALLOW_EMPTY = 0x01;
    private static final int KIND_NONE = 0;
    private static final int KIND_FLAG = 1;

	private static final int TYPE_ONE = 1;
	private static final int TYPE_TWO = 0x02;
	
	private static final int ITEM_KIND_ONE = 1;
	private static final int ITEM_KIND_TWO = 2;
	private static final int ITEM_KIND_THREE = 3;
	private static final int ITEM_KIND_FOUR = 4;
	private static final int ITEM_KIND_FIVE = 5;
	private static final int ITEM_KIND_SIX = 6;
	private static final int ITEM_KIND_SEVEN = 7;
	private static final int ITEM_KIND_EIGHT = 8;
	
	private static final int OPTION_KIND_ONE = 1;
	private static final int OPTION_KIND_TWO = 2;
	
	
	/**
	 * Groups in load order; loadGroup appends only non-empty groups unless flags bit 0 is set,
	 * while addGroup appends without that check.
	 */
	public ArrayList<PreferenceSection> groups = new ArrayList<PreferenceSection>();
	
	LayoutCollection statusHandler;

	private Catalog settings;


	
	/**
     * Default constructor
     */
    public InstInitUserPreferences()
    {
    	
    }
    
    /**
     * Creates the preferences from the function description.
     * @param prevSessionId
     * @param prevFunctionId
     * @param prevDataHandler
     * @param scratchPad
     * @param resultList
     */
    public InstInitUserPreferences(int prevSessionId, int prevFunctionId, EcuDataHandler prevDataHandler, ScratchPad scratchPad, ArrayList<Object> resultList)
    {
        super(prevSessionId, prevFunctionId, prevDataHandler, scratchPad, resultList);
        
        // Registering in slot 16 before anything is loaded lets create() find this instance and
        // skip building a second one.
        this.scratchPad.addState(this, 16);
        
        // The catalog from slot 1 is passed to every group built in loadGroup.
        settings = (Catalog)this.scratchPad.getState(1);
        
        // With no description, no groups are loaded and flags keep their inherited value; the unit
        // and zoom settings are still loaded below.
        if (prevDataHandler != null)
        {
            ValueSet valueSet = (ValueSet)prevDataHandler;
            
            flags = ((IntValue)valueSet.values.get(0)).value;
            
            loadGroups();
        }
        
        globalSettings.loadSecondaryUnits();
        globalSettings.loadZoom();
        
        statusHandler = (LayoutCollection)this.scratchPad.getState(28);
        // The style is applied on the JavaFX application thread through runLater, and only when
        // slot 28 holds a layout collection whose mode is 1.
        if (statusHandler != null && statusHandler.mode == 1)
        	Platform.runLater(new UserPreferencesRunner(this));
    }
    
    /**
     * Constructor with only a scratch pad. Allows the use of a user preference object without a dataHandler.
     * @param scratchPad
     */
    public InstInitUserPreferences(ScratchPad scratchPad)
    {
        super(scratchPad);
        scratchPad.addState(this, 16);
        
        // args comes from the base class; when it is null this object stays without groups.
        if (args != null)
        {
        	ValueSet valueSet = (ValueSet)args;
        	
        	flags = ((IntValue)valueSet.values.get(0)).value;
            
            loadGroups();
        }
        
        globalSettings.loadSecondaryUnits();
        globalSettings.loadZoom();
    }
    
    public PreferenceSection addGroup(String name)
    {
    	PreferenceSection result = new PreferenceSection(name);
    	
    	groups.add(result);
    	
    	return result;
    }
    
    /**
     * Linear search by exact title using compareTo; returns the first match in list order, or null
     * when none matches.
     */
    public PreferenceSection findGroup(String name)
    {
    	for (int index = 0; index < groups.size(); index++)
    	{
    		PreferenceSection result = groups.get(index);
    		
    		if (result.title.compareTo(name) == 0)
    			return result;
    	}
    	
    	return null;
    }
    
    private void loadGroups()
    {
    	ValueSet answer = (ValueSet)args;
    	
    	ArrayValue list = (ArrayValue)answer.values.get(1);
    	
    	for (int index = 0; index < list.items.size(); index++)
    	{
    		ValueSet item = (ValueSet)list.items.get(index);
    		
    		loadGroup(item);
    	}
    }
    
    /**
     * Entry 1 of the group set is its title and entry 2 its item array; items that fail lookup or
     * validation are dropped, so a group can end up empty even when its array was not.
     */
    private void loadGroup(ValueSet answer)
    {
    	PreferenceSection group = new PreferenceSection((StringValue)answer.values.get(1), settings);
    	
    	ArrayValue list = (ArrayValue)answer.values.get(2);
    	
    	for (int index = 0; index < list.items.size(); index++)
    	{
    		ValueSet item = (ValueSet)list.items.get(index);
    		
    		loadItem(item, group);
    	}
    	
    	// Example: a group whose three items all fail validation has zero items; it is kept only
    	// when flags bit 0 is set, otherwise error 599 is logged and the group is discarded.
    	if (group.items.size() > 0)
    		groups.add(group);    		
    	else  	
    		if ((flags & FLAG_ALLOW_EMPTY) != 0x00)
    			groups.add(group);
    		else
    		{
    			logger.log(id, line, "User Preference Group is empty; Group Name: " + group.title);
    			errorCode = 599;
    		}
    }
    
    @Override
	public void handleMessage(Catalog catalog) 
    {
    	for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++)
    	{
    		PreferenceSection group = groups.get(groupIndex);
    		
    		group.resolve(catalog);
    	}
	}
    
    /**
     * Builds an item in code rather than from the description and restores its saved value as
     * loadItem does, but always from properties table 12 and always into the global settings,
     * without validateItem or any parameter or string binding.
     */
    public PreferenceItem addItem(PreferenceSection group, 
			  		  	char kind, int scope, String text, 
			  		  	int type, int optionCount, String directive)
    {
    	PreferenceItem result = null;
    	String settingValue = null;
	    	
	    result = new PreferenceItem(kind, scope, text, type, optionCount, directive);
			
		group.items.add(result);
			
		// The row is the default value, kept when nothing is saved or the saved text is not an
		// integer.
		result.value = result.row;
		
		result.propertyIndex = 12;
		globalSettings.setColumnWidth(result.code, result.propertyIndex);
		
		result.settings = appConfig.properties[result.propertyIndex];
			
		result.key = globalSettings.getSettingName(result.code);
		    	
		settingValue = result.settings.getProperty(result.key);
	    	
		if (settingValue != null && settingValue.length() > 0)
			try
			{
				// Example: saved text "3" gives value 3; text "abc" throws and falls back to the
				// row.
				result.value = Integer.valueOf(settingValue);
			}
			catch (NumberFormatException exception)
			{
				result.value = result.row;
			}
	
		globalSettings.setSettingValue(result.code, (int) result.value);
    	    	    	    	
		return result;	
    }
    
    public void addOption(PreferenceItem item, int key, int value, String text)
    {
    	item.children.add(new ActionOptionValue(item, key, value, text));
    }
  
    private void loadItem(ValueSet answer, PreferenceSection group)
    {
    	// Item layout in the description: 0 scope, 1 text, 2 kind as a char, 3 type, 4 parameter
    	// name, 5 string name, 6 option array, 7 option count, 8 directive.
    	PreferenceItem item = new PreferenceItem(
    			(char)((IntValue)answer.values.get(2)).value,
    			((IntValue)answer.values.get(0)).value, 							
    			(StringValue)answer.values.get(1), 								
    			((IntValue)answer.values.get(3)).value, 
    			((IntValue)answer.values.get(7)).value,
    			((StringValue)answer.values.get(8)).value);
    	
    	ArrayValue options = (ArrayValue)answer.values.get(6);
    	// Options are loaded before validation because validateItem counts the children to size
    	// the item and rejects some items that have none.
    	for (int index = 0; index < options.items.size(); index++)
    	{
    		ValueSet option = (ValueSet)options.items.get(index);
    		
    		loadOption(option, item);
    	}
    	
    	// Code 1 items bind to a named parameter and code 2 items to a named string; a failed
    	// lookup logs, sets the error code and returns before the item reaches the group.
    	if (item.code == 1)
		{
			item.owner = ParameterValue.find(((StringValue)answer.values.get(4)).value, paramTable, stringTable, scratchPad);
			if (item.owner == null)
			{
				logger.log(id, line, "Parameter NOT found: " + ((StringValue)answer.values.get(4)).value);
				errorCode = 502;
				return;
			}
			else
				item.owner.flags |= 2;
		}
    	else if (item.code == 2)
		{
			item.binding = StringParameter.findString(((StringValue)answer.values.get(5)).value, paramTable, stringTable, scratchPad);
	    	if (item.binding == null)
			{
				logger.log(id, line, "String NOT found: " + ((StringValue)answer.values.get(5)).value);
				errorCode = 520;
				return;
			}
			else
				item.binding.flags |= 1;
		}
							
		// validateItem also builds the settings key that the property lookup below reads, so it
		// must run first.
		if (!validateItem(item, globalSettings))
			return;
    	
		group.items.add(item);
			
		item.value = item.row;
		
		String settingValue = null;
		
		// Item flags pick the properties table: 0 uses table 12, 1 uses table 14, and any other
		// value reads no saved value, so the row stays the value.
		if (item.flags == 0)
		{
			item.propertyIndex = 12;
			globalSettings.setColumnWidth(item.code, item.propertyIndex);
    		item.settings = appConfig.properties[item.propertyIndex];
    		
    		settingValue = item.settings.getProperty(item.key);
		}
		else if (item.flags == 1)
		{
			item.propertyIndex = 14;
			
			globalSettings.setColumnWidth(item.code, item.propertyIndex);
    		
    		item.settings = appConfig.properties[item.propertyIndex];
    		
    		settingValue = item.settings.getProperty(item.key);
		}
		else
			globalSettings.setColumnWidth(item.code, 0);
		    	
    	if (settingValue != null && settingValue.length() > 0)
			try
			{
				item.value = Integer.valueOf(settingValue);
			}
			catch (NumberFormatException exception)
			{
				item.value = item.row;
			}
    	
    	// The restored value goes to one target only: the bound parameter, else the bound string,
    	// else the global setting for the item's code; a string binding is set only when saved
    	// text exists, and with that raw text rather than the parsed integer.
    	if (item.owner != null)
    		item.owner.setValue((int) item.value);
    	else if (item.binding != null)
    	{
    		if (settingValue != null)
    			item.binding.setValue(settingValue);
    	}
    	else
    		globalSettings.setSettingValue(item.code, (int) item.value);
    }
    
    /**
     * Builds the settings key of the item and sets up its display values.
     * Returns false if the item cannot be shown.
     */
    public static boolean validateItem(PreferenceItem item, ApplicationConfig settings)
    {
    	// Codes 30 and above are rejected before any field of the item is changed.
    	if (item.code >= 30)
    		return false;
    	
    	item.key = settings.getSettingName(item.code);
    	
    	// Parameter and string items get the bound name appended to the key, so each binding keeps
    	// its own saved value.
    	if (item.code == 1 && item.owner != null)
    		item.key = item.key + "_" + item.owner.name;
    	
    	if (item.code == 2 && item.binding != null)
    		item.key = item.key + "_" + item.binding.name;
    	
    	if (item.code == 28)
    	{
    		item.start = 5;
    		item.minValue = settings.getLayoutValue(75);
    		item.maxValue = settings.getLayoutValue(76);
    	}
    	
    	// Runs after the code 28 block and before the code 29 block; a code 2 item with start 7 or
    	// 1 keeps it, and any other start becomes 6.
    	if (item.code == 2 && item.start != 7 && item.start != 1)
    		item.start = 6;
    	
    	if (item.code == 29)
    	{
    		item.start = 5;
    		item.minValue = settings.getLayoutValue(77);
    		item.maxValue = settings.getLayoutValue(78);
    	}
    	
    	// Example: code 28 with layout min 10 and max 10 gets start 5, and since max <= min the
    	// item is rejected.
    	if (item.start == 5 && item.maxValue <= item.minValue)
    		return false;
    	
    	// Starts 1, 4, 5 and 6 use a single column; any other start gets one column per option,
    	// start 0 also one row per option, and start 7 is then set to 2 by 2.
    	if (item.start != 1 && item.start != 4 && item.start != 6 && item.start != 5)
    		item.columnCount = item.children.size();
    	else
    		item.columnCount = 1;
    	
    	if (item.start == 0)
    		item.rowCount = item.children.size();
    	
    	if (item.start == 7)
    	{
    		item.columnCount = 2;
    		item.rowCount = 2;
    	}
    	
    	// Only starts outside 0 and 2 to 7 need at least one option; for example an item with
    	// start 1 and no options is rejected.
    	if (item.start != 4 && item.start != 6 && item.start != 5 && item.start != 7
    			&& item.start != 0 && item.start != 2 && item.start != 3)
    	{
    		if (item.children.size() == 0)
    			return false;
    		return true;
    	}
    	
    	return true;
    }
    
    private void loadOption(ValueSet answer, PreferenceItem item)
    {
    	// Option layout: 0 key, 1 value, 2 text; options keep description order in the item's
    	// children.
    	ActionOptionValue option = new ActionOptionValue(item,
    			((IntValue)answer.values.get(0)).value, 							
    			((IntValue)answer.values.get(1)).value, 								
    			(StringValue)answer.values.get(2));
    	
    	item.children.add(option);
    }
    
    @Override
	public int execute ( int prevId, int prevInstanceId, EcuDataHandler prevResultSet, ScratchPad other, ArrayList <Object> pargs)
	{   
        // All loading happens at construction, so this only reports the last error code set then,
        // such as 502, 520 or 599.
        return errorCode;
    }

	@Override
	public EcuTask create(int prevSessionId, int prevTaskId, EcuDataHandler prevResultSet, ScratchPad other, ArrayList<Object> pargs) 
	{		
		// Looks in slot 16 of the pad at pargs index 1 and builds a new instance only when that
		// slot is empty; this assignment also replaces this object's own scratchPad field.
		scratchPad = (ScratchPad)pargs.get(1);
		InstInitUserPreferences result = (InstInitUserPreferences)scratchPad.getState(16);
		if (result == null)
			result = new InstInitUserPreferences(prevSessionId, prevTaskId, prevResultSet, other, pargs);
		return result;
	}

	@Override
	public String getDescription ()
	{
		return getName();
	}

	@Override
	public int getMode ()
	{
		return 122;
	}

	@Override
	public String getName ()
	{
		return "InstInitUserPreferences";
	}	
}
