/*
 * Writes the current values of a selected data list into an XML report as one section holding a
 * header element and one row element per list item. The constructor reads the flag bits and column
 * definitions from the script's value set, takes the default report from the report holder kept in
 * the scratch pad, and registers itself as a hook on outputSet. If either lookup fails it stores
 * 587 in index, and every later execute returns that code. Each execute picks the data list (by
 * name, the whole module list, or through findDataList), rebuilds the cached row entries only when
 * the list object changes, reads the first sample of each item's cursor and writes the section,
 * headers and rows. Calling getValue marks the rows for a cursor reset and clears the cached list,
 * so the next execute starts over.
 */
package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.VATFunctions.instructions2.DataListBase;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.ModuleEntry;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.ValueSource;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class XmlAddDataList extends DataListBase implements ReportLabels, EcuTask, ValueSource
{
	private static final int MODE_ZERO = 0;
	private static final int MODE_ONE = 1;
	private static final int MODE_TWO = 2;
	private static final int MODE_THREE = 3;

	/**
	 * Bits of the flags value read from slot 0 of the definition. FLAG_NO_NAME is tested after
	 * FLAG_DEFAULT_NAME and wins, so flags 3 (1 | 2) writes a section without a name.
	 */
	private static final int FLAG_DEFAULT_NAME = 1;
	private static final int FLAG_NO_NAME = 2;
	private static final int FLAG_ALLOW_EMPTY = 4;
	private static final int FLAG_ALL_DATA = 8;
	private static final int FLAG_NAMED_LIST = 16;

	
	private static final int COLUMN_ZERO = 0;
	private static final int COLUMN_ONE = 1;
	private static final int COLUMN_TWO = 2;
	private static final int COLUMN_THREE = 3;
	private static final int COLUMN_FOUR = 4;

	private static final int VALUE_ONE = 1;
	private static final int VALUE_TWO = 2;
	
	protected XmlReportHolder reportHolder;
	protected XmlReport reportSection;

	/**
	 * Set by getValue and cleared by the next execute, which rewinds every row's cursor and drops
	 * its cached sample before reading again.
	 */
	private boolean needsReset = false;
	/**
	 * Holds one entry per item of lastList, in list order. refreshRows replaces the whole content
	 * whenever execute sees a different list.
	 */
	private ArrayList<ModuleEntry> dataRows = new ArrayList<ModuleEntry>();

	/**
	 * Column definitions from slot 4 of the definition. Each entry holds the source column at slot
	 * 1 and the header text at slot 2.
	 */
	private ArrayValue dataListDef;
	private ValueSet startDef;

	// list the rows were last built from
	protected ProjectNode lastList = null;

	
	public XmlAddDataList()
	{
		
	}
	
	public XmlAddDataList(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		super(line, column, data, scratchPad, parameters);

		// The base constructor reports failure through a non-zero index, so that code is kept and
		// the rest of the setup is skipped.
		if (index != 0)
		{
			return;
		}
		
		startDef = (ValueSet)data;
		
		flags = ((IntValue)startDef.values.get(MODE_ZERO)).value;
		
		dataListDef = (ArrayValue)startDef.values.get(COLUMN_FOUR);

		reportHolder = (XmlReportHolder)scratchPad.getState(11);
		
		if (reportHolder == null)
		{
			logger.log(line, column, "Missing Start XML Report function ret1");
	
			// Storing the code in index makes every later execute return it at once, without
			// touching the report.
			index = 587;
			
			return;
		}

		reportSection = reportHolder.getDefaultReport();
		
		if (reportSection == null)
		{
			logger.log(line, column, "Missing Start XML Report function ret2");
	
			index = 587;
			
			return;
		}
		
		// Registering as a hook lets outputSet call getValue, which schedules the cursor reset
		// handled in execute.
		outputSet.addHook(this);
	}
	
	/*
	 * Rebuilds one row entry per item of the selected data list.
	 */
	private void refreshRows()
	{
		dataRows.clear();
		
		for (int m = 0; m < selectedDataList.objects.size(); m++)
		{
			ConversionItem item = selectedDataList.objects.get(m);
			
			// Each entry wraps the item with a new history cursor created with 32, so positions
			// reached by the previous entries are lost.
			dataRows.add(new ModuleEntry(item, new HistoryCursor(item, 32)));
		}
		
	}
	
	//
	//	EcuTask interface
	//

	public EcuTask create(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		return new XmlAddDataList(line, column, data, scratchPad, parameters);
	}

	public int execute(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		if (index != 0)
		{
			return index;
		}
		
		if ((flags & FLAG_NAMED_LIST) > 0)
		{
			// The list is looked up under the resolved module's ecuName, or under "*" when no
			// module resolves. A miss logs and returns 552 without storing it in index, so the
			// next call tries again.
			String listName = ((StringValue)((ValueSet)data).values.get(VALUE_ONE)).value;
			
			String moduleName = "*";
			
			module = resolveModule(moduleName);
			
			if (module != null)
			{
				moduleName = module.ecuName;
			}
			
			selectedDataList = dataLists.findItem(listName, moduleName);
			
			if (selectedDataList == null)
			{
				logger.log(line, column, "Can not find data List: " + listName + "; for module: " + moduleName);
				
				return 552;
			}
		}
		else if ((flags & FLAG_ALL_DATA) > 0)
		{
			selectedDataList = dataModule.getDataList();
		}
		else
		{
			findDataList(startDef, 1, 2);
		}
		
		// This null check covers all three branches, including the findDataList branch, which does
		// not assign selectedDataList itself.
		if (selectedDataList == null)
		{
			return 552;
		}

		// Rows are rebuilt only for a different list, so later calls keep the existing cursors. A
		// null lastList left by getValue always forces a rebuild.
		if (!selectedDataList.equals(lastList))
		{
			lastList = selectedDataList;
			
			refreshRows();
		}
		
		String sectionName = null;
		
		if ((flags & FLAG_DEFAULT_NAME) > 0)
		{
			sectionName = ((StringValue)((ValueSet)data).values.get(MODE_THREE)).value;
		}
		else
		{
			sectionName = selectedDataList.label;
		}
		
		if ((flags & FLAG_NO_NAME) > 0)
		{
			sectionName = null;
		}
		
		Element currentSection = reportSection.getCurrentElement();
		
		// A section must already be open in the report. Without one, 588 is stored in index and
		// every later execute fails the same way.
		if (currentSection == null)
		{
			logger.log(line, column, "Missing Start Section function call (01)");
			
			index = 588;
			
			return 588;			
		}
		
		XmlObject section = new XmlObject(2, 
				currentSection, reportSection.document);
		
		int status = reportSection.attachSection(section);
		
		if (status != 0)
		{
			logger.log(line, column, "Missing Start Section function call (02)");
			
			index = 588;
			
			return 588;						
		}
		
		if (sectionName != null)
		{
			section.addProperty(
					0, 
					ReportLabels.MODE_NONE[0],
					sectionName);
		}
		
		// The reset runs after any rebuild, so entries just created by refreshRows are also
		// rewound.
		if (needsReset)
		{
			needsReset = false;
			
			for (int m = 0; m < dataRows.size(); m++)
			{
				ModuleEntry item = dataRows.get(m);
				
				item.view.resetCursor();
				item.lastSample = null;
			}
		}

		for (int m = 0; m < dataRows.size(); m++)
		{
			ModuleEntry item = dataRows.get(m);
			
			// Only the first sample of each cursor is taken. An empty cursor returns 503 unless
			// FLAG_ALLOW_EMPTY is set, and by then the section and its name are already attached
			// to the report.
			item.lastSample = item.view.readFirst();
			
			if (item.lastSample == null)
			{
				if ((flags & FLAG_ALLOW_EMPTY) == 0)
				{
					return 503;
				}
			}
		}

		XmlObject dataList = new XmlObject(4, section.getElement(), reportSection.document);
		
		section.addChild(dataList);

		// column headers
		for (int c = 0; c < dataListDef.items.size(); c++)
		{
			ValueSet item = (ValueSet)dataListDef.items.get(c);
			
			String defaultLabel = ((StringValue)item.values.get(COLUMN_TWO)).value;

			int sourceIndex = ((IntValue)item.values.get(COLUMN_ONE)).value;
			
			// Header property ids follow the source column: source 0 gives id 1 and source 3 gives
			// id 4, with the label at the same MODE_NONE index.
			dataList.addProperty(
					1 + sourceIndex,
					ReportLabels.MODE_NONE[1 + sourceIndex],
					defaultLabel);
		}
		
		for (int m = 0; m < dataRows.size(); m++)
		{
			ModuleEntry item = dataRows.get(m);
			
			XmlObject row = new XmlObject(3, 
					section.getElement(), reportSection.document);
			
			section.addChild(row);
		
			for (int c = 0; c < dataListDef.items.size(); c++)
			{
				ValueSet item2 = (ValueSet)dataListDef.items.get(c);
					
				IntValue index = (IntValue)item2.values.get(COLUMN_ONE);
				
				// Source column 0 writes the item name (id 5), 1 the formatted sample (id 6, empty
				// when no sample was read), 2 the read text (id 7) and 3 the unit (id 8). Any
				// other value adds no cell to the row.
				if (index.value == COLUMN_ZERO)
				{
					row.addProperty(
							5,
							ReportLabels.MODE_NONE[5],
							item.module.pidName);
				}
				else if (index.value == COLUMN_ONE)
				{
					if (item.lastSample != null)
					{
						row.addProperty(
								6,
								ReportLabels.MODE_NONE[6],
								item.module.formatRead(item.lastSample.value));
					}
					else
					{
						row.addProperty(
								6,
								ReportLabels.MODE_NONE[6],
								"");	
					}
				}
				else if (index.value == COLUMN_TWO)
				{
					row.addProperty(
							7,
							ReportLabels.MODE_NONE[7],
							item.module.getReadText());
				}
				else if (index.value == COLUMN_THREE)
				{
					row.addProperty(
							8,
							ReportLabels.MODE_NONE[8],
							item.module.getReadUnit());
				}
			}
		}

		return 0;
	}

	public String getDescription()
	{
		return "XMLAddDataList";
	}

	@Override
	public int getValue()
	{
		// This returns no data. It marks the rows for a reset and forgets the cached list so the
		// next execute rebuilds the entries, and it always returns 0.
		needsReset = true;
		
		lastList = null;
		
		return 0;
	}
}
