package com.Dalrarel.VATFunctions.functions;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.base.USettings;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.PreferenceItem;
import com.Dalrarel.core.PreferenceOption;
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
        
        // Registering under slot 16 before anything else lets create() find this instance and
        // reuse it instead of building a second one.
        this.scratchPad.addState(this, 16);
        
        settings = (Catalog)this.scratchPad.getState(1);
        
        if (prevDataHandler != null)
        {
            // The description is a value set whose entry 0 holds the flags and entry 1 the list of
            // groups.
            ValueSet valueSet = (ValueSet)prevDataHandler;
            
            flags = ((IntValue)valueSet.values.get(0)).value;
            
            // loadGroups reads dataHandler, which super is expected to have set from
            // prevDataHandler; it also needs flags and settings set above.
            loadGroups();
        }
        
        globalSettings.prepare();
        globalSettings.update();
        
        statusHandler = (LayoutCollection)this.scratchPad.getState(28);
        // The style is applied on the JavaFX application thread, and only when the layout
        // collection in slot 28 exists and is in mode 1.
        if (statusHandler != null && statusHandler.mode == 1)
        	Platform.runLater(new UserPreferencesRunner(this));
    }
    
    /**
     * Constructor with only a scratch pad. Allows the use of a user preference object without a dataHandler.
     * @param scratchPad
     */
    public InstInitUserPreferences(ScratchPad scratchPad)
    {
        // This constructor loads groups only if the base class has already supplied a data
        // handler; otherwise the object starts with no groups.
        super(scratchPad);
        scratchPad.addState(this, 16);
        
        if (args != null)
        {
        	ValueSet valueSet = (ValueSet)args;
        	
        	flags = ((IntValue)valueSet.values.get(0)).value;
            
            loadGroups();
        }
        
        globalSettings.prepare();
        globalSettings.update();
    }
    
    public PreferenceSection addGroup(String name)
    {
    	PreferenceSection result = new PreferenceSection(name);
    	
    	groups.add(result);
    	
    	return result;
    }
    
    /**
     * Matching is exact and case-sensitive; the first group with the name wins and null means no
     * match.
     */
    public PreferenceSection findGroup(String name)
    {
    	for (int index = 0; index < groups.size(); index++)
    	{
    		PreferenceSection result = groups.get(index);
    		
    		if (result.name.compareTo(name) == 0)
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
     * Group entries: 1 is the name and 2 the item list. An empty group is kept only when
     * FLAG_ALLOW_EMPTY is set, otherwise it is dropped and resultCode becomes 599.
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
    	
    	if (group.items.size() > 0)
    		groups.add(group);    		
    	else  	
    		if ((flags & FLAG_ALLOW_EMPTY) != 0x00)
    			groups.add(group);
    		else
    		{
    			// Building continues after this; the 599 is reported later through execute().
    			logger.log(id, line, "User Preference Group is empty; Group Name: " + group.name);
    			errorCode = 599;
    		}
    }
    
    @Override
	public void applyCatalog(Catalog catalog) 
    {
    	for (int groupIndex = 0; groupIndex < groups.size(); groupIndex++)
    	{
    		PreferenceSection group = groups.get(groupIndex);
    		
    		group.applyCatalog(catalog);
    	}
	}
    
    /**
     * Adds an item built in code; it is always stored in property table 12 and never runs
     * validateItem.
     */
    public PreferenceItem addItem(PreferenceSection group, 
			  		  	char kind, int scope, String text, 
			  		  	int type, int optionCount, String directive)
    {
    	PreferenceItem result = null;
    	String settingValue = null;
	    	
	    result = new PreferenceItem(kind, scope, text, type, optionCount, directive);
			
		group.items.add(result);
			
		result.value = result.defaultValue;
		
		result.propertyIndex = 12;
		globalSettings.setStorage(result.kind, result.propertyIndex);
		
		result.properties = appConfig.propertyTables[result.propertyIndex];
			
		result.key = globalSettings.getKey(result.kind);
		    	
		settingValue = result.properties.getProperty(result.key);
	    	
		// A missing, empty or non-numeric saved value leaves the item at its default.
		if (settingValue != null && settingValue.length() > 0)
			try
			{
				result.value = Integer.valueOf(settingValue);
			}
			catch (NumberFormatException exception)
			{
				result.value = result.defaultValue;
			}
	
		globalSettings.setValue(result.kind, result.value);
    	    	    	    	
		return result;	
    }
    
    public void addOption(PreferenceItem item, int key, int value, String text)
    {
    	item.options.add(new PreferenceOption(item, key, value, text));
    }
  
    /**
     * Item entries: 0 scope, 1 text, 2 kind, 3 type, 4 parameter name, 5 string name, 6 options, 7
     * option count, 8 directive.
     */
    private void loadItem(ValueSet answer, PreferenceSection group)
    {
    	PreferenceItem item = new PreferenceItem(
    			(char)((IntValue)answer.values.get(2)).value,
    			((IntValue)answer.values.get(0)).value, 							
    			(StringValue)answer.values.get(1), 								
    			((IntValue)answer.values.get(3)).value, 
    			((IntValue)answer.values.get(7)).value,
    			((StringValue)answer.values.get(8)).value);
    	
    	ArrayValue options = (ArrayValue)answer.values.get(6);
    	for (int index = 0; index < options.items.size(); index++)
    	{
    		ValueSet option = (ValueSet)options.items.get(index);
    		
    		loadOption(option, item);
    	}
    	
    	if (item.kind == 1)
		{
			// A parameter that cannot be found drops the item and sets resultCode 502; the group
			// still gets built, possibly empty.
			item.parameter = ParameterValue.find(((StringValue)answer.values.get(4)).value, paramTable, stringTable, scratchPad);
			if (item.parameter == null)
			{
				logger.log(id, line, "Parameter NOT found: " + ((StringValue)answer.values.get(4)).value);
				errorCode = 502;
				return;
			}
			else
				item.parameter.flags |= 2;
		}
    	else if (item.kind == 2)
		{
			item.stringParameter = StringParameter.findString(((StringValue)answer.values.get(5)).value, paramTable, stringTable, scratchPad);
	    	if (item.stringParameter == null)
			{
				logger.log(id, line, "String NOT found: " + ((StringValue)answer.values.get(5)).value);
				errorCode = 520;
				return;
			}
			else
				item.stringParameter.flags |= 1;
		}
							
		// validateItem sets item.key, so the key is only usable from this point on.
		if (!validateItem(item, globalSettings))
			return;
    	
		group.items.add(item);
			
		item.value = item.defaultValue;
		
		String settingValue = null;
		
		// Scope 0 reads table 12 and scope 1 reads table 14; any other scope saves nothing, so the
		// item always starts at its default.
		if (item.scope == 0)
		{
			item.propertyIndex = 12;
			globalSettings.setStorage(item.kind, item.propertyIndex);
    		item.properties = appConfig.propertyTables[item.propertyIndex];
    		
    		settingValue = item.properties.getProperty(item.key);
		}
		else if (item.scope == 1)
		{
			item.propertyIndex = 14;
			
			globalSettings.setStorage(item.kind, item.propertyIndex);
    		
    		item.properties = appConfig.propertyTables[item.propertyIndex];
    		
    		settingValue = item.properties.getProperty(item.key);
		}
		else
			globalSettings.setStorage(item.kind, 0);
		    	
    	if (settingValue != null && settingValue.length() > 0)
			try
			{
				item.value = Integer.valueOf(settingValue);
			}
			catch (NumberFormatException exception)
			{
				item.value = item.defaultValue;
			}
    	
    	if (item.parameter != null)
    		item.parameter.setValue(item.value);
    	else if (item.stringParameter != null)
    	{
    		// A string item is written only when a saved value exists, so an empty string saved
    		// earlier is still passed through.
    		if (settingValue != null)
    			item.stringParameter.setValue(settingValue);
    	}
    	else
    		globalSettings.setValue(item.kind, item.value);
    }
    
    /**
     * Builds the settings key of the item and sets up its display values.
     * Returns false if the item cannot be shown.
     */
    public static boolean validateItem(PreferenceItem item, USettings settings)
    {
    	// Kinds from 30 up are rejected before a key is built.
    	if (item.kind >= 30)
    		return false;
    	
    	item.key = settings.getKey(item.kind);
    	
    	// Parameter items add the parameter name to the key, so each parameter gets its own saved
    	// value under the same kind.
    	if (item.kind == 1 && item.parameter != null)
    		item.key = item.key + "_" + item.parameter.name;
    	
    	if (item.kind == 2 && item.stringParameter != null)
    		item.key = item.key + "_" + item.stringParameter.name;
    	
    	if (item.kind == 28)
    	{
    		item.controlType = 5;
    		item.minValue = settings.getInt(75);
    		item.maxValue = settings.getInt(76);
    	}
    	
    	if (item.kind == 2 && item.controlType != 7 && item.controlType != 1)
    		item.controlType = 6;
    	
    	if (item.kind == 29)
    	{
    		item.controlType = 5;
    		item.minValue = settings.getInt(77);
    		item.maxValue = settings.getInt(78);
    	}
    	
    	// A slider whose range is empty or reversed, for example min 10 and max 10, cannot be
    	// shown.
    	if (item.controlType == 5 && item.maxValue <= item.minValue)
    		return false;
    	
    	// Option controls lay out one column per option; for example, three options give
    	// columnCount 3.
    	if (item.controlType != 1 && item.controlType != 4 && item.controlType != 6 && item.controlType != 5)
    		item.columnCount = item.options.size();
    	else
    		item.columnCount = 1;
    	
    	if (item.controlType == 0)
    		item.rowCount = item.options.size();
    	
    	if (item.controlType == 7)
    	{
    		item.columnCount = 2;
    		item.rowCount = 2;
    	}
    	
    	// Only the remaining control types need options, and they are rejected when the list is
    	// empty.
    	if (item.controlType != 4 && item.controlType != 6 && item.controlType != 5 && item.controlType != 7
    			&& item.controlType != 0 && item.controlType != 2 && item.controlType != 3)
    	{
    		if (item.options.size() == 0)
    			return false;
    		return true;
    	}
    	
    	return true;
    }
    
    private void loadOption(ValueSet answer, PreferenceItem item)
    {
    	PreferenceOption option = new PreferenceOption(item,
    			((IntValue)answer.values.get(0)).value, 							
    			((IntValue)answer.values.get(1)).value, 								
    			(StringValue)answer.values.get(2));
    	
    	item.options.add(option);
    }
    
    @Override
	public int execute ( int prevId, int prevInstanceId, EcuDataHandler prevResultSet, ScratchPad other, ArrayList <Object> pargs)
	{   
        // No work is done here; the code reports any load failure (502, 520 or 599) at this point.
        return errorCode;
    }

	@Override
	public EcuTask create(int prevSessionId, int prevTaskId, EcuDataHandler prevResultSet, ScratchPad other, ArrayList<Object> pargs) 
	{		
		scratchPad = (ScratchPad)pargs.get(1);
		// One shared instance per scratch pad: a stored instance is reused and the new description
		// is ignored.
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
	public int getId ()
	{
		return 122;
	}

	@Override
	public String getName ()
	{
		return "InstInitUserPreferences";
	}	
}
