package com.Dalrarel.VATFunctions.instruction;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.NamedValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.io.File;
import java.util.ArrayList;

/**
 *  This class handles the instruction <InstShowHTMLFile>.
 */
public class ShowHtmlFileAction extends ComponentInstruction implements EcuTask
	{
	/**
	 * Store slot of the language catalog.
	 */
	private static final int CODE_ONE = 1;
	/**
	 * Stores information used to display information pertinent to a page consisting of an HTML file.
	 */
	private StringValue pageInfo;

	/**
	 * Stores information about the different language choices available.
	 */
	private Catalog languageSource;

	/**
	 * Constructor.
	 * 
	 */
	public ShowHtmlFileAction()
		{
		// No action.
		}

	/**
	 * Constructor.
	 * 
	 */
	public ShowHtmlFileAction(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		super(mode, row, current, state, parms);
		// Store slot 1 holds the language catalog that picks the page variant.
		languageSource = (Catalog) scratchPad.getState(CODE_ONE);
		ValueSet listOfParms = (ValueSet) current;
		loadComponent(listOfParms, 0, 1, 2, -1);
		// No index for a string value.
		pageInfo = (StringValue) listOfParms.values.get(3);
		}

	/*
	 * Implements code to show an HTML file
	 */
	@Override
	public int execute(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		// Current instruction index.
		if (index != 0)
			{
			// Called in the event of an error.
			return index;
			}
		// Select language context.
		NamedValue language = languageSource.getRoot();
		// For example, id "help" with language 3 gives "help_3.html".
		String textValueA = pageInfo.index + "_" + language.value + ".html";
		String textValueB = FileUtils.resolvePath(textValueA, pathNames);
		File fileExists = new File(textValueB);
		// Does File Exists
		if (fileExists.exists())
			{
			// The relative name is passed to the component, not the resolved path.
			component.setString(0, textValueA);
			}
		else
			{
			// Falls back to language 1 when the file for the current language is missing.
			textValueA = pageInfo.index + "_" + 1 + ".html";
			textValueB = FileUtils.resolvePath(textValueA, pathNames);
			fileExists = new File(textValueB);
			if (fileExists.exists())
				{
				component.setString(0, textValueA);
				}
			else
				{
				logger.log(0, 0, "file does not exists for MultiMedia String: " + pageInfo.value + "; File Name: " + textValueB
						+ "; LID: " + language.value);
				// Both the language file and the language 1 file are missing.
				return 584;
				}
			}
		return 0;
		}

	@Override
	public EcuTask create(int mode, int row, EcuDataHandler current, ScratchPad state, ArrayList<Object> parms)
		{
		return new ShowHtmlFileAction(mode, row, current, state, parms);
		}

	@Override
	public String getDescription()
		{
		return "InstShowHTMLFile";
		}

	}
