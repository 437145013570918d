/*
 * Keeps a table of OptionNode entries keyed by their type string, together with the most recent
 * input strings to decode. Entries are created or refreshed through addEntry and
 * addEntryWithIndex, which set dataPresent to 1 on an update. Lookups, resets, binary output and
 * the Swing tree view all enumerate that same table, and most of them skip or return null for
 * entries whose dataPresent is 0. The decoder registers itself with the scratch pad as it is built
 * and reads the code table and session manager from it lazily. evaluate reduces condition strings
 * to 1, 0 or -1 against the active entries and the stored input.
 */
package com.Dalrarel.Kernel.decode;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.BinaryTrace.DebugBinaryWriter;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.VATFunctions.reporting.SessionManager;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class SPDecoder
      extends Frame2
	implements OptionConstants, EcuDataHandler
{
	public static final int RESULT_FALSE = 0;
	public static final int RESULT_TRUE = 1;
	public static final int RESULT_ERROR = -1;
	private static final String STRLEN_FUNC = "STRLEN";
	private static final String STRCOMPARE_FUNC = "STRCOMPARE";
	private static final String OPTIONCOMPARE_FUNC = "OPTIONCOMPARE";
	private static final String TRUE_TOKEN = "TRUE";
	/**
	 * Fetched on first use from scratch pad state 1 by writeEntries and addEntryWithIndex;
	 * handleEvent's parameter of the same name does not set it.
	 */
	private Catalog codeTable = null;
	public boolean askUser = true;
	/**
	 * Null until a setInputData call, and replaced as a whole by each call; read by
	 * getInputSubstring, STRLEN terms in evaluate and addToTree.
	 */
	private String[] inputData = null;
	/**
	 * Keyed by the type string passed to addEntry or addEntryWithIndex. Hashtable enumeration
	 * order is not insertion order, so every loop below visits entries in an unspecified order. A
	 * null key throws NullPointerException.
	 */
	private Hashtable<String, OptionNode> entries = new Hashtable<>();
	
	
	public SPDecoder(ScratchPad scratchPad)
	{
		super(scratchPad);
		// Registration happens before any input data or entries exist, so anything reached through
		// state 19 sees an empty decoder at first.
		scratchPad.addState(this, 19);
	}
	
	
	@Override
	public int getMode()
	{
		return 43;
	}
	

	@Override
	public String getName()
	{
		return "SPDecode";
	}
	
	
	/**
	 * Writes only entries whose dataPresent is nonzero, each with the values of the first nine
	 * PROPERTY_NAMES. If any such entry exists, the scratch pad must hold a Catalog under state 1,
	 * because its start index goes into every record.
	 */
	public void writeEntries(BinaryFileWriter writer)
	{
		OptionNode optionNode;
		
		for (Enumeration enumeration = entries.elements();enumeration.hasMoreElements();)
		{
			optionNode = (OptionNode)enumeration.nextElement();
			if (optionNode.dataPresent != 0)
			{				
				String[] properties = new String[9];
				for (int i = 0; i < 9; i++) {
					properties[i] = optionNode.getProperty(PROPERTY_NAMES[i]);
				}
				
				if (codeTable == null)
				{
					codeTable = (Catalog)scratchPad.getState(1);
				}
				
				writer.addOption(optionNode.type, optionNode.description, optionNode.optionId, optionNode.dataFlags, codeTable.getStartIndex(), optionNode.typeDisplay, optionNode.descriptionDisplay, properties);				
			}
		}		
	}
	
	
	/**
	 * Uses the same filter and record layout as the BinaryFileWriter overload, but sends each
	 * record through the debug writer instead.
	 */
	public void writeEntries(DebugBinaryWriter writer)
	{
		OptionNode optionNode;
		
		for (Enumeration enumeration = entries.elements(); enumeration.hasMoreElements();)
		{
			optionNode = (OptionNode)enumeration.nextElement();
			if (optionNode.dataPresent != 0)
			{
				String[] properties = new String[9];
				
				for (int i = 0; i < 9; i++) {
					properties[i] = optionNode.getProperty(PROPERTY_NAMES[i]);
				}
				
				if (codeTable == null)
				{
					codeTable = (Catalog)scratchPad.getState(1);
				}
				
				writer.write(optionNode.type, optionNode.description, optionNode.optionId, optionNode.dataFlags, codeTable.getStartIndex(), optionNode.typeDisplay, optionNode.descriptionDisplay, properties);
			}
		}
	}
	
	
	@Override
	public void addToTree(DefaultMutableTreeNode node, int type1, int type2)
	{
		DefaultMutableTreeNode inputNode = new DefaultMutableTreeNode("Last Data to Decode");
		node.add(inputNode);
		
		if (inputData == null)
		{
			inputNode.add(new DefaultMutableTreeNode("No Input Decode Data"));
		}
		else
		{
			for (int i = 0; i < inputData.length; i++) {
				inputNode.add(new DefaultMutableTreeNode(inputData[i]));
			}
		}
		
		DefaultMutableTreeNode listNode = new DefaultMutableTreeNode("Decoded data List:");
		node.add(listNode);

		Enumeration<OptionNode> enumeration = entries.elements();	
		while (enumeration.hasMoreElements()) {
			OptionNode entry = enumeration.nextElement();

			entry.populateTree(listNode, type1, type2);
		}
		
		// listNode was already added above; adding it again to the same parent moves it to the end of
		// the parent's children.
		node.add(listNode);
	}
	
	
	public Enumeration<OptionNode> getEntries()
	{
		return entries.elements();
	}
	
	
	/**
	 * Wraps a single string as a one-element input array, so it is read as index 0 by
	 * getInputSubstring and STRLEN.
	 */
	public void setInputData(String data) {
		inputData = new String[1];
		inputData[0] = data;
	}
	
	
	/**
	 * Copies the elements into a new array, so later changes to the caller's array do not reach
	 * the stored input.
	 */
	public void setInputData(String[] data) {
		inputData = new String[data.length];
		for (int i = 0; i < data.length; i++) {
			inputData[i] = data[i];
		}
	}
	
	
	/**
	 * Copies the list into a new array in list order.
	 */
	public void setInputData(ArrayList<String> data) {
		inputData = new String[data.size()];
		for (int i = 0; i < data.size(); i++) {
			inputData[i] = data.get(i);
		}
	}
	
	
	/**
	 * Returns null when there is no input, when string_index is past the end, or when the window
	 * overruns the string. For example, with "ABCDEF" at index 0, start 2 and length 3 gives
	 * "CDE", but start 4 and length 3 needs 7 > 6 characters and gives null. Only these upper
	 * bounds are checked.
	 */
	public String getInputSubstring(int string_index, int string_start, int string_length) {
		String string = null;
		
		if ((inputData != null) && (string_index < inputData.length))
		{			
			string = inputData[string_index];
			
			if ((string_start + string_length) <= string.length()) {
				string = string.substring(string_start, string_start + string_length);
			} else {
				string = null;
			}
		}
		
		return string;
	}
	
	
	/**
	 * A new node is built with both indexes at -1 and stored even when description is null. An
	 * existing node changes only when description is non-null. Its dataFlags is then set to -1 and
	 * dataPresent to 1.
	 */
	public OptionNode addEntry(String type, String optionID, String description, String descriptionDisplay)
	{
		OptionNode optionNode;		
		optionNode = entries.get(type);
		if (optionNode == null)
		{
			optionNode = new OptionNode(type, optionID, description, descriptionDisplay, -1, -1);
			if ((globalSettings.getConfigValue(60) > 0) && (description != null)) {
				// When config value 60 is positive, a log line goes to path 57 with elapsed
				// milliseconds padded to six digits; 1234 ms prints as "001234".
				FileUtils.appendLine(pathNames.getFilePath(57), new StringBuilder().append("Added   (" + String.format("%06d", new Object[] { Long.valueOf(identity.getElapsedMillis()) }) + ") : ").append(type).append(" :: ").append(description).toString());
			}
			entries.put(type, optionNode);
		}
		else if (description != null)
		{
			optionNode.description = description;
			optionNode.descriptionDisplay = descriptionDisplay;
			optionNode.dataFlags = -1;			
			if ((globalSettings.getConfigValue(60) > 0) && (description != null))
			{
				// "Added" or "Updated" is chosen from dataPresent before it is forced to 1 below.
				if (optionNode.dataPresent == 0) {
					FileUtils.appendLine(pathNames.getFilePath(57), new StringBuilder().append("Added (" + String.format("%06d", new Object[] { Long.valueOf(identity.getElapsedMillis()) }) + ") : ").append(type).append(" :: ").append(description).toString());
				} else {
					FileUtils.appendLine(pathNames.getFilePath(57), new StringBuilder().append("Updated (" + String.format("%06d", new Object[] { Long.valueOf(identity.getElapsedMillis()) }) + ") : ").append(type).append(" :: ").append(description).toString());
				}
			}
			optionNode.dataPresent = 1;
		}
		
		return optionNode;
	}
	
	
	/**
	 * Like addEntry, but a new node gets its display type from the code table when index is
	 * positive, and otherwise uses the raw type. An update sets dataFlags to index2 rather than
	 * -1.
	 */
	public OptionNode addEntryWithIndex(String type, String description, String descriptionDisplay, int index, int index2)
	{
		OptionNode optionNode;
		optionNode = entries.get(type);
		if (optionNode == null)
		{
			if (codeTable == null) {
				codeTable = (Catalog)scratchPad.getState(1);
			}
			String typeDisplay = type;
			if ((codeTable != null) && (index > 0))
			{
				typeDisplay = codeTable.getDescription(index);
			}
			optionNode = new OptionNode(type, typeDisplay, description, descriptionDisplay, index, index2);
			if ((globalSettings.getConfigValue(60) > 0) && (description != null))
			{
				FileUtils.appendLine(pathNames.getFilePath(57), "Added   (" + String.format("%06d", new Object[] { Long.valueOf(identity.getElapsedMillis()) }) + ") : " + type + " :: " + description);
			}
			entries.put(type, optionNode);
		}
		else if (description != null)
		{
			optionNode.description = description;
			optionNode.descriptionDisplay = descriptionDisplay;
			optionNode.dataFlags = index2;			
			if ((globalSettings.getConfigValue(60) > 0) && (description != null))
			{
				if (optionNode.dataPresent == 0) {
					FileUtils.appendLine(pathNames.getFilePath(57), "Added ("+ String.format("%06d", new Object[] { Long.valueOf(identity.getElapsedMillis()) }) + ") : " + type + " :: " + description);
				} else {
					FileUtils.appendLine(pathNames.getFilePath(57), "Updated (" + String.format("%06d", new Object[] { Long.valueOf(identity.getElapsedMillis())}) + ") : " + type + " :: " + description);
				}
			}
			optionNode.dataPresent = 1;
		}
		
		// Runs on both the new-entry and update paths. The pending file named by the type is
		// removed only once the node has data present.
		SessionManager sessionManager = (SessionManager)scratchPad.getState(59);
		if ((sessionManager != null) && (optionNode.dataPresent > 0)) {
			sessionManager.removePendingFile(type);
		}
		
		return optionNode;
	}
	
	
	/**
	 * Scans for the first entry whose type equals name and resets only that one. A null name
	 * throws.
	 */
	public void decodeByName(String name)
	{
		Enumeration enumeration;
		OptionNode optionNode;
		for (enumeration = entries.elements();enumeration.hasMoreElements();)
		{
			optionNode = (OptionNode)enumeration.nextElement();
			if (name.compareTo(optionNode.type) == 0)
			{
				optionNode.resetIfEmpty(this);				
				break;
			}
		}
	}
	
	
	/**
	 * Resets every entry whose named property exactly equals propertyValue. Entries without that
	 * property are skipped.
	 */
	public void decodeMatching(String propertyName, String propertyValue)
	{
		Enumeration enumeration = entries.elements();
		while (enumeration.hasMoreElements())
		{
			OptionNode optionNode = (OptionNode)enumeration.nextElement();
			String value = optionNode.getProperty(propertyName);
			if ((value != null) && (value.compareTo(propertyValue) == 0)) {
				optionNode.resetIfEmpty(this);
			}
		}
	}
	
	
	/**
	 * Null both for unknown names and for entries that exist but have no data present.
	 */
	public OptionNode getActiveEntry(String name)
	{
		OptionNode optionNode = entries.get(name);
		if ((optionNode == null) || (optionNode.dataPresent == 0)) {
			return null;
		}
		return optionNode;
	}
	
	
	/**
	 * Returns the entry regardless of dataPresent, unlike getActiveEntry.
	 */
	public OptionNode getEntry(String name)
	{
		return entries.get(name);
	}
	
	
	/**
	 * Returns the description of an active entry, or null.
	 */
	public String getValue(String name)
	{
		OptionNode optionNode = getActiveEntry(name);
		if ((optionNode == null) || (optionNode.dataPresent == 0)) {
			return null;
		}
		return optionNode.description;
	}
	
	
	public OptionNode findEntry(String name)
	{
		return entries.get(name);
	}
	
	
	/**
	 * Hands the supplied catalog to every entry so each can resolve its display text.
	 */
	@Override
	public void handleEvent(Catalog codeTable)
	{
		Enumeration enumeration;
		OptionNode optionNode;		
		for (enumeration = entries.elements(); enumeration.hasMoreElements();)
		{
			optionNode = (OptionNode)enumeration.nextElement();
			optionNode.resolveDisplay(codeTable);
		}
	}
	
	
	/**
	 * Resets every entry whose "Persistent" property is not exactly "Yes", including entries that
	 * lack the property.
	 */
	public void decodeTransient()
	{
		Enumeration enumeration = entries.elements();
		while (enumeration.hasMoreElements())
		{
			OptionNode optionNode = (OptionNode)enumeration.nextElement();
			String persistent = optionNode.getProperty("Persistent");
			if ((persistent == null) || (persistent.compareTo("Yes") != 0)) {
				optionNode.resetIfEmpty(this);
			}
		}
	}
	
	
	public void processAll()
	{
		Enumeration enumeration = entries.elements();
		while (enumeration.hasMoreElements()) {
			((OptionNode)enumeration.nextElement()).resetAll(this);
		}
	}
	
	
	public void updateAll()
	{
		Enumeration enumeration = entries.elements();
		while (enumeration.hasMoreElements()) {
			((OptionNode)enumeration.nextElement()).dispose();
		}
	}
	
	
	/**
	 * Evaluates a condition expression: parentheses, OPTIONCOMPARE[...], STRCOMPARE[...]
	 * and STRLEN[...] terms are reduced to 0/1 digits, which are then combined with '&' and '|'.
	 * Returns 1 or 0, or -1 on a malformed expression.
	 */
	public int evaluate(String conditions)
	{
		int termValue;
		int indexA = 0;
		int indexB = 0;
		
		// The check is a plain substring test, so "TRUE" anywhere in the text, even inside a
		// STRCOMPARE argument, makes the whole expression true.
		if (conditions.contains(TRUE_TOKEN))
		{
			return RESULT_TRUE;
		}
		else
		{
			// Picks the first '(' and moves indexA to each later '(' until the first ')', so the
			// pair found is innermost. "(1&(0|1))" reduces "0|1" to 1, giving "(1&1)" and then
			// "1". If no ')' follows, indexB stays 0 and the result is -1.
			while (conditions.contains("("))
			{
				indexB = 0;
				indexA = conditions.indexOf("(");
				for (int i = indexA + 1; i < conditions.length(); i++)
				{
					if (conditions.charAt(i) == '(')
					{
						indexA = i;
					}
					else if (conditions.charAt(i) == ')')
					{
						indexB = i;
						break;
					}
				}
				if (indexB <= indexA)
				{
					return RESULT_ERROR;
				}
				termValue = evaluate(conditions.substring(indexA + 1, indexB));
				if (termValue == -1)
				{
					return termValue;
				}
				conditions = conditions.substring(0, indexA) + Integer.toString(termValue) + conditions.substring(indexB + 1);
			}
			// OPTIONCOMPARE[name,value] becomes 1 only if the entry is active and its description
			// equals value exactly; spaces after commas are kept. indexB is the offset just past
			// the first ']', so the whole call is replaced by one digit.
			while (conditions.contains(OPTIONCOMPARE_FUNC))
			{
				indexA = conditions.indexOf(OPTIONCOMPARE_FUNC);
				
				String subString = conditions.substring(indexA);
				indexB = subString.indexOf("]") + 1;
				
				String[] parameters = subString.substring(subString.indexOf("[") + 1, subString.indexOf("]")).split(",");
				if (parameters.length != 2)
				{
					return RESULT_ERROR;
				}
				
				OptionNode optionNode = getActiveEntry(parameters[0]);
				if (optionNode == null)
				{
					termValue = 0;
				}
				else if (optionNode.description.compareTo(parameters[1]) == 0)
				{
					termValue = 1;
				}
				else
				{
					termValue = 0;
				}
				
				conditions = conditions.substring(0, indexA) + Integer.toString(termValue) + conditions.substring(indexA + indexB);
			}
			while (conditions.contains(STRCOMPARE_FUNC))
			{
				indexA = conditions.indexOf(STRCOMPARE_FUNC);
				
				String subString = conditions.substring(indexA);
				indexB = subString.indexOf("]") + 1;
				
				String[] parameters = subString.substring(subString.indexOf("[") + 1, subString.indexOf("]")).split(",");
				if (parameters.length != 3)
				{
					return RESULT_ERROR;
				}
				
				// STRCOMPARE[index,start,text] compares text against the input substring of text's
				// length at start. For example, with "XY12" at index 0, STRCOMPARE[0,2,12]
				// compares "12" and gives 1. Non-numeric index or start throws
				// NumberFormatException rather than returning -1.
				String inputPart = getInputSubstring(Integer.valueOf(parameters[0]).intValue(), Integer.valueOf(parameters[1]).intValue(), parameters[2].length());
				if ((inputPart != null) && (inputPart.compareTo(parameters[2]) == 0))
				{
					termValue = 1;
				}
				else
				{
					termValue = 0;
				}
				
				conditions = conditions.substring(0, indexA) + Integer.toString(termValue) + conditions.substring(indexA + indexB);
			}
			// STRLEN[index,n,op] compares the input length with n using "=", ">" or "<". With no
			// input at all, the length is that of "", which is 0. For example, with "ABCD" at
			// index 0, STRLEN[0,3,>] gives 1.
			while (conditions.contains(STRLEN_FUNC))
			{
				indexA = conditions.indexOf(STRLEN_FUNC);
				
				String subString = conditions.substring(indexA);
				indexB = subString.indexOf("]") + 1;
				
				String[] parameters = subString.substring(subString.indexOf("[") + 1, subString.indexOf("]")).split(",");
				if (parameters.length != 3)
				{
					return RESULT_ERROR;
				}
				
				int parameter0 = Integer.valueOf(parameters[0]).intValue();
				int parameter1 = Integer.valueOf(parameters[1]).intValue();
				String parameter2 = parameters[2];
				
				String input = "";
				if (inputData != null)
				{
					input = inputData[parameter0];
				}
				
				if (parameter2.compareTo("=") == 0)
				{
					if (input.length() == parameter1)
					{
						termValue = 1;
					}
					else
					{
						termValue = 0;
					}
				}
				else if (parameter2.compareTo(">") == 0)
				{
					if (input.length() > parameter1)
					{
						termValue = 1;
					}
					else
					{
						termValue = 0;
					}
				}
				else if (parameter2.compareTo("<") == 0)
				{
					if (input.length() < parameter1)
					{
						termValue = 1;
					}
					else
					{
						termValue = 0;
					}
				}
				else
				{
					return RESULT_ERROR;
				}
				
				conditions = conditions.substring(0, indexA) + Integer.toString(termValue) + conditions.substring(indexA + indexB);
			}
		}
		// Once every term is a digit, the string is folded left to right with no precedence.
		// "1|0&0" gives 1|0 = 1, then 1&0 = 0. Any other operator skips its digit, and a lone
		// trailing character is ignored.
		int value = Integer.valueOf(String.valueOf(conditions.charAt(0))).intValue();
		conditions = conditions.substring(1);
		while (conditions.length() > 1)
		{
			char operator = conditions.charAt(0);
			if (operator == '&')
			{
				value &= Integer.valueOf(String.valueOf(conditions.charAt(1))).intValue();
				conditions = conditions.substring(2);
			}
			else if (operator == '|')
			{
				value |= Integer.valueOf(String.valueOf(conditions.charAt(1))).intValue();
				conditions = conditions.substring(2);
			}
			else
			{
				conditions = conditions.substring(2);
			}
		}
		
		return value;
	}
	
	
	/**
	 * Checks only the first property name for the exact value "No". It ignores dataPresent and
	 * returns false for unknown entries.
	 */
	public boolean isNo(String optionID)
	{
		boolean result = false;
		
		OptionNode optionNode = getEntry(optionID);
		if (optionNode != null)
		{
			String checkCheckFlag = optionNode.getProperty(PROPERTY_NAMES[0]);
			if ((checkCheckFlag != null) && (checkCheckFlag.compareTo("No") == 0))
			{
				result = true;
			}
		}
		
		return result;
	}
}
