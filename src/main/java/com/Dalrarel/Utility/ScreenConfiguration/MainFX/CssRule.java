package com.Dalrarel.Utility.ScreenConfiguration.MainFX;

import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

/** 
 * A CSS rule held as a list of text lines together with its selector name.
 * <BR>
 * Hidden rules have names that start with an underscore.
 * The rule named "root" is marked as the root rule.
 */

class CssRule 
{	
	/**  name of this rule */
	public String selector = "";
	/** possibly multiple lines for a selector or rule */
	public ArrayList<String> lines = new ArrayList<String>();
	/** marked true if rule starts with '_' */
	public boolean hidden = false;
	/** marked true if rule has a name */
	public boolean named = false;
	/** marked true if rule is named root */
	public boolean isRoot = false;
	/** modification flag */
	public boolean dirty = false;
	/** additional lines (null by default) */
	public ArrayList<String> extraLines = null;

	/**
	 * Validates the style body to ensure that it contains an 
	 * opening and closing brace.
	 */	
	public boolean isWellFormed()
	{
		// A rule without a selector is never well formed, whatever its body holds.
		if(!named)
			return false;
		String unFormated = "";
		for(int y = 0; y<lines.size();y++)
		{
			// Lines are joined without separators. The check only looks at the order of the first
			// '{' and the first '}'. For example, "a}{" fails and ".x { }" passes.
			unFormated+=lines.get(y);
		}
		unFormated = unFormated.trim();
		if(unFormated.length()==0)
			return false;
		int openBrace = unFormated.indexOf('{');
		if(openBrace<0)
			return false;
		int closeBrace = unFormated.indexOf('}');
		if(closeBrace<0)
			return false;
		if(closeBrace<=openBrace)
			return false;
		return true;
	}	
	/**
	 * Default Constructor
	 */
	public CssRule()
	{
		
	}
	/**
	 * Attempts to find the selector of the rule in its first line
	 * 
	 * @param line - {@link String} first line of the rule
	 */
	public CssRule(String line)
	{
		int indexOne = line.indexOf('{');
		if(indexOne<0)
		{
			return;
		}
		// The selector ends at the first space or ':' that comes before the '{'. This allows both
		// ".x {" and ".x:hover {".
		int indexTwo = line.indexOf(' ');
		if((indexTwo>=0) && (indexTwo<indexOne))
		{
			indexOne = indexTwo;
		}
		int indexThree = line.indexOf(':');
		if((indexThree>=0) && (indexThree<indexOne))
		{
			indexOne = indexThree;
		}
		
		// The first character, the '.' or '#' prefix, is skipped. For example, ".btn {" gives
		// "btn".
		selector = line.substring(1,indexOne);
		if(selector.length()>0)
		{
			named = true;
			if(selector.charAt(0)=='_')
			{
				hidden = true;
			}
			if(selector.compareTo("root")==0)
			{
				isRoot = true;
			}
		}		
	}
	
	/**
	 * This method sets the rule name of the CSS rule and adds an
	 * empty class rule body for it.
	 * 
	 * @param newName the new style name
	 */
	public void setClassSelector(String newName)
	{
		// An empty name leaves the rule untouched.
		if(newName.length()==0)
			return;
		selector = newName;
		named = true;
		if(newName.charAt(0)=='_')
		{
			hidden = true;
		}
		// The body lines are appended to any existing lines, not used in place of them. For
		// example, "_x" adds "._x {" and "}".
		lines.add("."+newName+" {");
		lines.add("}");			
	}
	
	/** 
	 * Writes the trimmed lines of the rule to the file
	 *
	 * @param writer - {@link FileWriter} used for {@link String}s
	 */
	public void writeTo(FileWriter writer)
	{
		String line ;
		String tempSplite[];
		for(int i = 0 ; i < this.lines.size(); i++)
		{
	        line = this.lines.get(i);
	        if(line != null)
	        {
	            // Stored lines are trimmed and blank ones are dropped. Embedded newlines are then
	            // written as separate CRLF lines.
	            line = line.trim();
	            if(line.length()>0)
	            {
	            	 //Split each line on "\n"(Escape sequence)
					tempSplite = line.split("\n");
					for(int c = 0; c<tempSplite.length; c++)
					{
						try 
						{
							writer.write(tempSplite[c]+"\r\n");
						} 
						catch (IOException e) 
						{
						}
					}
	            }
	        }
		}
	
	    /**
	     * Add after each rule just one extra line for formating
	     */
	    try 
	    {
			// Every rule ends with one blank line, even when none of its lines were written.
			writer.write("\r\n");
		} 
	    catch (IOException e) 
	    {
		}
	}
	public void addLine(String line)
	{
	    lines.add(line);
	}
}
