/*
 * Checks rule strings offline. start loads name=value settings from one fixed file, evaluates each
 * line of a second fixed file with matchRule and prints matched, not matched or error. Only then
 * does it show an empty titled window. If either file cannot be opened, start returns without
 * showing the window. settings maps names to values, settingsByValue maps values back to RP names,
 * and matchRule reads both.
 */
package com.Dalrarel.Applets;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Hashtable;

import javafx.application.Application;
import javafx.stage.Stage;

public class RuleTestApp extends Application {

	Hashtable<String, String> settings = new Hashtable<String, String>();
	Hashtable<String, String> settingsByValue = new Hashtable<String, String>();
	
	@Override
	public void start(Stage primaryStage) {
		
		//load settings into memory
		String path = "C:\\ProgramData\\MAHLE Test Systems\\MAHLE TechPRO\\UserData\\Simulation\\GMBuildSim.txt";
		String settingsString = "";
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(new FileReader(path));
		}
		catch (FileNotFoundException e)
		{
			return;
		}
		
		String line = null;
		do
		{
			try {
				line = reader.readLine();
				if(line != null)
				{
					// Lines are joined with no separator, so entries must be comma separated
					// across line ends too. Example: lines A=1, and B=2 give A=1,B=2, but A=1
					// followed by B=2 gives A=1B=2, read as name A with value 1B=2.
					settingsString += line;
					System.out.println(line);
				}
			} catch (IOException e) {
			}
		} while(line != null);
		
		try {
			reader.close();
		} catch (IOException e) {
		}
		loadSettings(settingsString);
		
		//load and run rules in memory
		path = "C:\\ProgramData\\MAHLE Test Systems\\MAHLE TechPRO\\UserData\\Simulation\\UnitTestRules.txt";
		
		try
		{
			reader = new BufferedReader(new FileReader(path));
		}
		catch (FileNotFoundException e)
		{
			return;
		}
		
		line = null;
		String[] rType = new String[1];
		int status;
		do
		{
			try {
				line = reader.readLine();
				if(line != null)
				{
					status = matchRule(line, rType);
					if(status == 1)
					{
						System.out.println("rule matched: " + line + " type: " + rType[0]);
					}
					if(status == 0)
					{
						System.out.println("rule not matched: " + line);
					}
					if(status == -1)
					{
						System.out.println("rule error: " + line);
					}
				}
			} catch (IOException e) {
			}
		} while(line != null);
		
		try {
			reader.close();
		} catch (IOException e) {
		}
		
		//start gui
		primaryStage.setTitle("RPO unit test");
		primaryStage.show();
    }
	
	private void loadSettings(String settingsString)
	{
		String name, value;
		settings.clear();
		settingsByValue.clear();
		// Pieces that are empty or lack = are skipped. The name is the text before the first =,
		// the value is everything after it, so X=a=b stores a=b. A repeated name keeps its last
		// value.
		for(String setting: settingsString.split(","))
		{
			if(setting.isEmpty())
			{
				continue;
			}
			if(setting.contains("="))
			{
				name = setting.substring(0, setting.indexOf("="));
				value = setting.substring(setting.indexOf("=") + 1);
				settings.put(name, value);
				// Only names containing RP get a reverse entry, and when two share a value the
				// later name wins; RPO1=ABC maps ABC to RPO1.
				if(name.contains("RP"))
				{
					settingsByValue.put(value, name);
				}
			}
		}
	}
	
	private int matchRule(String rule, String[] rType)
	{		
		//format -> rule type:{RPO/optionname}RelationSetting[valueQuery],{RPO/optionname}RelationSetting[valueQuery]
		//if all parameters observe the settings, the rule matches and returns 1
		//if a parameter disobeys the settings, the rule does not match and returns 0
		//if a queried setting is not found, the rule returns -1 (which ever is first)
		//people will have to conform to rule naming and options naming
		
		String name, relation, valueQuery, ruleType;
		
		if(rule.isEmpty())
		{
			return 0;
		}
		
		// Each non-empty rule must contain a colon, whose prefix becomes the reported type.
		ruleType = rule.substring(0, rule.indexOf(":"));
		
		// Each pass checks the first {name}relation[query] clause left in rule, then drops
		// everything up to the first comma. A rule with no brace goes straight to the match
		// result.
		while(true)
		{
			if(!rule.contains("{"))
			{
				break;
			}
			
			name = rule.substring(rule.indexOf("{") + 1, rule.indexOf("}"));
			relation = rule.substring(rule.indexOf("}") + 1,rule.indexOf("["));
			valueQuery = rule.substring(rule.indexOf("[") + 1, rule.indexOf("]"));

		    String vr = "";
		    boolean sizeMatch = true;

		    String valueCompare = "";
		    int questionPosition = 0;
		    int length = 0;
		    
		    // RP* tests all RP settings at once: = passes when any has the queried value, and !=
		    // passes when none does.
		    if(name.equals("RP*"))
		    {
		    	if(relation.equals("!="))
		    	{
		    		if(settingsByValue.containsKey(valueQuery))
		    		{
		    			//not passed
		    			return 0;
		    		}
		    	}
		    	else if(relation.equals("="))
		    	{
		    		if(!settingsByValue.containsKey(valueQuery))
		    		{
		    			//not passed
		    			return 0;
		    		}
		    	}
		    	
		    }
		    else
		    {
			    // An unknown name returns -1 at once, so later clauses are not checked, while an
			    // earlier failing clause has already returned 0.
			    if(settings.containsKey(name))
			    {
			        vr = settings.get(name);
			    }
			    else
			    {
			        //the options queried does not exist
			        return -1;
			    }
	
			    // Leading ? marks count skipped positions. Example: query ??AB? against XYABZ
			    // skips 2, takes the fixed part AB and finds it at offset 2. With no * after the
			    // marks it requires equal lengths, 5 and 5, so = holds, while XYABZZ fails on
			    // length.
			    if(valueQuery.charAt(0) == '?')
			    {
			    	//will be updating value query soon, but we need to know how far off the format is
			    	while(true)
			    	{
			    		if(length < valueQuery.length() && valueQuery.charAt(length) == '?')
				    	{
				    		length++;
				    	}
				    	else
				    	{
				    		break;
				    	}
			    	}
			    	valueQuery = valueQuery.substring(length);
			    	
			    	if(valueQuery.contains("*"))
			    	{
			    		valueQuery = valueQuery.substring(0, valueQuery.indexOf("*"));
			    	}
			    	else if(valueQuery.contains("?"))
			    	{
			    		valueQuery = valueQuery.substring(0, valueQuery.indexOf("?"));
			    	}
			    	
			    	if(length + valueQuery.length() > vr.length())
			    	{
			    		sizeMatch = false;
			    	}
			    	else if(!vr.substring(length, length + valueQuery.length()).equals(valueQuery))
			    	{
			    		sizeMatch = false;
			    	}
			    	
			    	//restore the full query, its length is compared against the value
			    	valueQuery = rule.substring(rule.indexOf("[") + 1, rule.indexOf("]"));
			    	
			    	if(sizeMatch)
			    	{
			    		if(!valueQuery.substring(length).contains("*")) //a * allows any length
			    		{
				    		if(vr.length() != valueQuery.length())
				    		{
				    			sizeMatch = false;
				    		}
			    		}
			    	}
			    	
			    	if(!sizeMatch && relation.equals("="))
			    	{
			    		return 0;
			    	}
			    	else if(sizeMatch && relation.equals("!="))
			    	{
			    		return 0;
			    	}
			    }
			    else
			    {
			    	// A leading * is dropped first, so *AB* and AB* both require AB anywhere in
			    	// the value.
			    	if(valueQuery.charAt(0) == '*')
				    {
				    	valueQuery = valueQuery.substring(1);
				    }
				    
				    if(valueQuery.contains("*"))
				    {
				    	valueCompare = valueQuery.substring(0, valueQuery.indexOf("*"));
				    	
				    	if(relation.equals("="))
				    	{
				    		if(!vr.contains(valueCompare))
				    		{
				    			return 0;
				    		}
				    	}
				    	else if(relation.equals("!="))
				    	{
				    		if(vr.contains(valueCompare))
				    		{
				    			return 0;
				    		}
				    	}
				    }
				    else
				    {
				    	// Without *, the part before any ? must occur in the value, and the value
				    	// from its first occurrence must be as long as the query. Example: AB??
				    	// against XABCD leaves ABCD, length 4, so = holds. When the part is
				    	// absent, only = fails.
				    	if(valueQuery.contains("?"))
				    	{	
					    	valueCompare = valueQuery.substring(0, valueQuery.indexOf("?"));
					    }
					    else
					    {
					    	valueCompare = valueQuery;
					    }
				    	
				    	if(vr.contains(valueCompare))
				    	{
				    		questionPosition = vr.indexOf(valueCompare);
				    		
				    		vr = vr.substring(questionPosition);
				    
				    		if(relation.equals("="))
				    		{
				    			if(vr.length() != valueQuery.length())
				    			{
				    				return 0;
				    			}
				    		}
				    		else if(relation.equals("!="))
				    		{
				    			if(vr.length() == valueQuery.length())
				    			{
				    				return 0;
				    			}
				    		}
				    	}
				    	else
				    	{
				    		if(relation.equals("="))
				    		{
				    			return 0;
				    		}
				    	}
				    }
			    }
		    }
		    
		    
		    if(!rule.contains(","))
		    {
		    	break;
		    }
		    else
		    {
		    	rule = rule.substring(rule.indexOf(",") + 1);
		    }
		}
		
		// rType is written only on a match; relations other than = and != never fail a clause.
		rType[0] = ruleType;
		return 1;
	}

}
