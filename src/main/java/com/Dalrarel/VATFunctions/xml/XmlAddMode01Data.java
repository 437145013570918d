/*
 * Writes a pass/fail table for the PID limits held by the init-limits instruction into an XML
 * report. The constructor reads the flag bits and column definitions, then fetches the default
 * report and the limits instance from the scratch pad. On a failed lookup it stores 587 or 599 in
 * index, and execute returns that code. Each execute attaches a section, a header element and one
 * row per limit. For each limit it looks up a data item by name and unit, reads the first sample
 * of a fresh history cursor and compares it with the limit's min and max. Limits with no matching
 * item still get a row, filled with the not-present status or empty cells.
 */
package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.VATFunctions.VCI.InitPidLimitsInstruction;
import com.Dalrarel.VATFunctions.instructions2.ModuleDataBase;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.ModuleEntry;
import com.Dalrarel.VCI.module.PidLimit;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.graph.display.DataDisplayConstants;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class XmlAddMode01Data  extends ModuleDataBase implements ReportLabels, DataDisplayConstants, EcuTask
{
	/**
	 * Bits of the flags value from slot 0 of the definition.
	 */
	private static final int FLAG_NO_NAME = 1;
	private static final int FLAG_ALLOW_EMPTY = 2;
	
	private static final int MODE_ZERO = 0;
	private static final int COLUMN_ONE = 1;
	private static final int COLUMN_TWO = 2;

	private static final int VALUE_ONE = 1;
	private static final int VALUE_TWO = 2;
	
	protected XmlReportHolder reportFunction;
	protected XmlReport reportSection;

	/**
	 * Column definitions from slot 2. Each entry holds the source column at slot 1 and the header
	 * text at slot 2.
	 */
	private ArrayValue dataListDef;
	private ValueSet startDef;

	private InitPidLimitsInstruction pidLimits;
	
	public XmlAddMode01Data()
	{
		
	}
	
	public XmlAddMode01Data(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		super(line, column, data, scratchPad, parameters);

		if (index != 0)
		{
			return;
		}
		
		startDef = (ValueSet)data;
		
		flags = ((IntValue)startDef.values.get(MODE_ZERO)).value;
		
		dataListDef = (ArrayValue)startDef.values.get(COLUMN_TWO);

		reportFunction = (XmlReportHolder)scratchPad.getState(11);
		
		if (reportFunction == null)
		{
			logger.log(line, column, "Missing Start XML Report function ret1");
	
			index = 587;
			
			return;
		}

		reportSection = reportFunction.getDefaultReport();
		
		if (reportSection == null)
		{
			logger.log(line, column, "Missing Start XML Report function ret2");
	
			index = 587;
			
			return;
		}
		
		// A missing limits instance stores 599, so execute never reaches the pidLimits list while
		// it is null.
		pidLimits = InitPidLimitsInstruction.findInstance(scratchPad);
		
		if (pidLimits == null)
		{
			logger.log(line, column, "Missing Init PID Limit data");
	
			index = 599;
			
			return;
		}
	}
	
	
	//
	//	EcuTask interface
	//

	public EcuTask create(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		return new XmlAddMode01Data(line, column, data, scratchPad, parameters);
	}

	/**
	 * @see com.Dalrarel.core.EcuTask.execute
	 */
	public int execute(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		if (index != 0)
		{
			return index;
		}
		
		// The section name comes from slot 1 of the data passed to execute, not from startDef, and
		// FLAG_NO_NAME drops it.
		String sectionName = ((StringValue)((ValueSet)data).values.get(VALUE_ONE)).value;

		if ((flags & FLAG_NO_NAME) > 0)
		{
			sectionName = null;
		}
		
		Element currentSection = reportSection.getCurrentElement();
		
		if (currentSection == null)
		{
			logger.log(line, column, "Missing Start Section function call (01)");
			
			// The code is kept in index, so every later execute returns 588 at once.
			index = 588;
			
			return 588;			
		}
		
		XmlObject section = new XmlObject(32, 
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
					76,
					ReportLabels.MODE_NONE[76],
					sectionName);
		}
		
		// With no limits and FLAG_ALLOW_EMPTY clear, this returns 503 after the section and its
		// name were attached. With the flag set, a table with only headers is written.
		if (pidLimits.pidLimits.size() == 0 && (flags & FLAG_ALLOW_EMPTY) == 0)
		{
			return 503;	
		}
		
		XmlObject dataList = new XmlObject(34, 
				section.getElement(), reportSection.document);
		
		section.addChild(dataList);
		
		// column headers
		for (int c = 0; c < dataListDef.items.size(); c++)
		{
			// Each column entry is kept in the startDef field. The header id is 68 plus the source
			// column, so source 3 gives id 71.
			startDef = (ValueSet)dataListDef.items.get(c);
			
			String defaultLabel = ((StringValue)startDef.values.get(COLUMN_TWO)).value;

			int sourceIndex = ((IntValue)startDef.values.get(COLUMN_ONE)).value;
			
			dataList.addProperty(
					68 + sourceIndex,
					ReportLabels.MODE_NONE[68 + sourceIndex],
					defaultLabel);
		}
		
		for (int m = 0; m < pidLimits.pidLimits.size(); m++)
		{
			PidLimit item = pidLimits.pidLimits.get(m);
			
			// Items are matched by both name and unit. A null result means the limit has no item
			// in the module, and its row shows not present.
			ConversionItem dataItem = dataModule.findModule(item.name, item.unit);
			
			ModuleEntry processor = null;
			
			if (dataItem != null)
			{
				// A new cursor is built on every execute, so the sample is whatever the cursor's
				// first read returns at this call.
				processor = new ModuleEntry(dataItem, new HistoryCursor(dataItem, 32));
				
				processor.lastSample = processor.view.readFirst();
			}
				
			XmlObject row = new XmlObject(33, 
					section.getElement(), reportSection.document);
			
			section.addChild(row);
		
			for (int c = 0; c < dataListDef.items.size(); c++)
			{
				ValueSet item2 = (ValueSet)dataListDef.items.get(c);
					
				IntValue index = (IntValue)item2.values.get(COLUMN_ONE);
				
				// Source columns 0 to 6 write ids 68 to 74, the same offset used for the headers.
				// Any other value adds no cell.
				if (index.value == 0)
				{
					// Both bounds are inclusive: with min 10 and max 20, a sample of 20 passes and
					// 20.5 fails. A missing item or a null sample gives the not-present status.
					if (dataItem != null && processor != null && 
							processor.lastSample != null)
					{
						// the sample passes when it lies within the limits
						if (processor.lastSample.value >= item.min && 
								processor.lastSample.value <= item.max)
						{
							row.addProperty(
									68,
									ReportLabels.MODE_NONE[68],
									vatFunction.getString("sTagTestPass"));
						}
						else
						{
							row.addProperty(
									68,
									ReportLabels.MODE_NONE[68],
									vatFunction.getString("sTagTestFail"));
						}
					}
					else
					{
						row.addProperty(
								68,
								ReportLabels.MODE_NONE[68],
								vatFunction.getString("sTagTestNotPresent"));
					}
				}
				else if (index.value == COLUMN_ONE)
				{
					// The limit's note stands in for the name when no item matched.
					String nameText = item.note;
					
					if (dataItem != null)
					{
						nameText = dataItem.pidName;
					}
					
					row.addProperty(
							69,
							ReportLabels.MODE_NONE[69],
							nameText);
				}
				else if (index.value == COLUMN_TWO)
				{
					// The unit, value, min, max and read-text cells are empty strings without a
					// matching item. Min and max go through the item's own formatRead, so they are
					// formatted like the sample.
					String unitText = "";

					if (dataItem != null)
					{
						unitText = dataItem.getReadUnit();
					}
					
					row.addProperty(
							70,
							ReportLabels.MODE_NONE[70],
							unitText);
				}
				else if (index.value == 3)
				{
					String valueText = "";
					
					if (dataItem != null && processor != null && processor.lastSample != null)
					{
						valueText = dataItem.formatRead(processor.lastSample.value);						
					}
					
					row.addProperty(
							71,
							ReportLabels.MODE_NONE[71],
							valueText);
				}
				else if (index.value == 4)
				{
					String minText = "";
					
					if (dataItem != null)
					{
						minText = dataItem.formatRead(item.min);
					}

					row.addProperty(
							72,
							ReportLabels.MODE_NONE[72],
							minText);
				}
				else if (index.value == 5)
				{
					String maxText = "";
					
					if (dataItem != null)
					{
						maxText = dataItem.formatRead(item.max);
					}

					row.addProperty(
							73,
							ReportLabels.MODE_NONE[73],
							maxText);
				}
				else if (index.value == 6)
				{
					String readText = "";
					
					if (dataItem != null)
					{
						readText = dataItem.getReadText();
					}

					row.addProperty(
							74,
							ReportLabels.MODE_NONE[74],
							readText);
				}
			}
		}

		return 0;
	}

	@Override
	public String getDescription()
	{
		return "XMLAddMode01Data";
	}
}
