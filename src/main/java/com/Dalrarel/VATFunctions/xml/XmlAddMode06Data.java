/*
 * Builds an XML report table of test results from the items of a selected data list, using the
 * lookup tables of the Obd2Mode06DataInit state kept in the scratch pad. The constructor reads
 * flags and column definitions and fetches the default report and that state, storing 587 or 599
 * in index on failure. Each execute selects the list the same way XmlAddDataList does, attaches a
 * section, collects ResultRecord objects from every item not flagged hidden, and writes a header
 * plus one row per record. Records with a source are decoded through obdData's type, factor,
 * label, unit and name tables, indexed by values[1] and values[2]. Records without a source are
 * written from their own fields.
 */
package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.VATFunctions.instructions2.DataListBase;
import com.Dalrarel.VATFunctions.VCI.init.Obd2Mode06DataInit;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ResultRecord;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.graph.display.DataDisplayConstants;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class XmlAddMode06Data extends DataListBase implements ReportLabels, DataDisplayConstants, EcuTask
{
	/**
	 * Same bit layout as the data-list report: FLAG_NO_NAME is applied after the name is chosen
	 * and wins over FLAG_DEFAULT_NAME.
	 */
	private static final int FLAG_DEFAULT_NAME = 1;
	private static final int FLAG_NO_NAME = 2;
	private static final int FLAG_ALLOW_EMPTY = 4;
	private static final int FLAG_ALL_DATA = 8;
	private static final int FLAG_NAMED_LIST = 16;

	private static final int MODE_ZERO = 0;
	private static final int MODE_ONE = 1;
	private static final int MODE_TWO = 2;
	private static final int MODE_THREE = 3;
	private static final int MODE_FOUR = 4;

	private static final int VALUE_ONE = 1;
	private static final int VALUE_TWO = 2;
	
	protected XmlReportHolder reportFunction;
	protected XmlReport reportSection;

	/**
	 * Column definitions from slot 4. Each entry holds the source column at slot 1 and the header
	 * text at slot 2.
	 */
	private ArrayValue dataListDef;
	private ValueSet startDef;

	private Obd2Mode06DataInit obdData;

	public XmlAddMode06Data()
	{
		
	}
	
	public XmlAddMode06Data(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		super(line, column, data, scratchPad, parameters);

		if (index != 0)
		{
			return;
		}
		
		startDef = (ValueSet)data;
		
		flags = ((IntValue)startDef.values.get(MODE_ZERO)).value;
		
		dataListDef = (ArrayValue)startDef.values.get(MODE_FOUR);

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
		
		// Without this state, the type, factor, label, unit and name tables used for each row are
		// unavailable, so 599 is stored and execute returns it.
		obdData = (Obd2Mode06DataInit)scratchPad.getState(25);
		
		if (obdData == null)
		{
			logger.log(line, column, "Missing Init OBDII Mode 06 data");
	
			index = 599;
			
			return;
		}
	}
	
	
	//
	//	EcuTask interface
	//

	public EcuTask create(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		return new XmlAddMode06Data(line, column, data, scratchPad, parameters);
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
		
		if ((flags & FLAG_NAMED_LIST) > 0)
		{
			String listName = ((StringValue)((ValueSet)data).values.get(VALUE_ONE)).value;
			
			String moduleName = "*";
			
			module = resolveModule(moduleName);
			
			if (module != null)
			{
				moduleName = module.ecuName;
			}
			
			// A missing list logs and returns 552 without storing it, so a later execute retries
			// the lookup.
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
		
		if (selectedDataList == null)
		{
			return 552;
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
		
		if (currentSection == null)
		{
			logger.log(line, column, "Missing Start Section function call (01)");
			
			index = 588;
			
			return 588;			
		}
		
		XmlObject section = new XmlObject(27, 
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
					65, 
					ReportLabels.MODE_NONE[65],
					sectionName);
		}
		
		// Records are collected fresh on every execute, but values 3 to 5 of a record may be
		// rewritten in place below.
		ArrayList<ResultRecord> results = new ArrayList<ResultRecord>();
		
		// collect the results of all items that are not hidden
		for (int m = 0; m < selectedDataList.objects.size(); m++)
		{
			ConversionItem item = selectedDataList.objects.get(m);
			
			// Items with bit 2 of itemFlags set are skipped. Every other item appends its records, so
			// one item can add several rows.
			if ((item.itemFlags & 2) <=  0)
			{
				item.flow.collect(results);
			}			
		}
		
		// Returns 503 after the section and its name were attached. FLAG_ALLOW_EMPTY lets an empty
		// table with headers be written instead.
		if (results.size() == 0 && (flags & FLAG_ALLOW_EMPTY) == 0)
		{
			return 503;	
		}
		
		XmlObject dataList = new XmlObject(29, 
				section.getElement(), reportSection.document);
		
		section.addChild(dataList);

		// column headers
		for (int c = 0; c < dataListDef.items.size(); c++)
		{
			ValueSet item = (ValueSet)dataListDef.items.get(c);
			
			String defaultLabel = ((StringValue)item.values.get(MODE_TWO)).value;

			int sourceIndex = ((IntValue)item.values.get(MODE_ONE)).value;
			
			// Header id is 57 plus the source column, so source 7 gives id 64.
			dataList.addProperty(
					57 + sourceIndex,
					ReportLabels.MODE_NONE[57 + sourceIndex],
					defaultLabel);
		}

		for (int m = 0; m < results.size(); m++)
		{
			ResultRecord result = results.get(m);

			XmlObject row = new XmlObject(28, 
				section.getElement(), reportSection.document);
			
			section.addChild(row);

			boolean valueFail = false;

			// A row starts as done and not failed. Only records with a source can end up not
			// completed.
			boolean testDone = true;
			
			if (result.source != null)
			{
				if (!result.pass)
				{
					// sign-extend the 16-bit test values
					if ((obdData.types[result.values[2]] & 1) == 0)
					{
						// The cast keeps the low 16 bits as a signed number, so 65534 (0xFFFE)
						// becomes -2. Only records not marked pass whose type entry has bit 0
						// clear are changed, and the change stays in the record.
						result.values[3] = (short)result.values[3];
						result.values[4] = (short)result.values[4];
						result.values[5] = (short)result.values[5];
					}
				}

				// Records marked pass check one limit only: type 1 fails when the value is below
				// values[4], and any other type fails when it is above values[5]. Other records
				// need values[4] <= values[3] <= values[5], e.g. 15 with limits 10 and 20 passes
				// and 25 fails.
				if (result.pass)
				{
					if (result.values[2] == 1)
					{
						valueFail = result.values[3] < result.values[4];
					}
					else
					{
						valueFail = result.values[3] > result.values[5];
					}
				}
				else
				{
					valueFail = result.values[3] < result.values[4] ||
						result.values[3] > result.values[5];
					
					// all-zero values are reported as a test not completed
					if (result.values[3] == 0 && result.values[4] == 0 && result.values[5] == 0)
					{
						testDone = false;
					}
				}
				
				for (int c = 0; c < dataListDef.items.size(); c++)
				{
					ValueSet item2 = (ValueSet)dataListDef.items.get(c);
						
					IntValue index = (IntValue)item2.values.get(MODE_ONE);
					
					// Source columns map to ids 57 to 64: 0 status, 1 name, 2 module text, 3
					// value, 4 min, 5 max, 6 unit, 7 the MID/TID pair.
					if (index.value == MODE_ZERO)
					{
						if (testDone)
						{
							if (valueFail)
							{
								row.addProperty(
										57,
										ReportLabels.MODE_NONE[57],
										vatFunction.getString("sTagTestFail"));
							}
							else
							{
								row.addProperty(
										57,
										ReportLabels.MODE_NONE[57],
										vatFunction.getString("sTagTestPass"));
							}
						}
						else
						{
							row.addProperty(
									57,
									ReportLabels.MODE_NONE[57],
									vatFunction.getString("sTagTestNotCompleted"));
						}
					}
					else if (index.value == 1)
					{
						String valueText = result.source.pidName;
						
						// The name table is indexed by values[1]. An empty entry leaves the item's
						// pidName alone on its line.
						String subText = obdData.names[result.values[1]];
						
						if (subText.length() > 0)
						{
							valueText += "\r\n" + subText;	
						}
						
						row.addProperty(
								58,
								ReportLabels.MODE_NONE[58],
								valueText);
					}
					else if (index.value == 7)
					{
						// With params[0] = 1 and values[1] = 0x0B, the text is "MID: $01" and
						// "TID: $0B" on two lines.
						String valueText = String.format("MID: $%02X\r\nTID: $%02X",
								result.source.params[0], result.values[1]);						
						
						row.addProperty(
								64,
								ReportLabels.MODE_NONE[64],
								valueText);
					}
					else if (index.value == 2)
					{
						// The module text is a string resource whose key ends in values[6] as
						// three hex digits, e.g. 0x7E8 gives "sOBDIIModuleName7E8".
						row.addProperty(
								59,
								ReportLabels.MODE_NONE[59],
								vatFunction.getString(
										"sOBDIIModuleName" + 
										String.format("%03X", result.values[6])));
					}
					else if (index.value == 3)
					{
						// Records marked pass print the raw number through String.valueOf, e.g. 12
						// gives "12.0". Others scale it by the type's factor and format it with
						// the type's label pattern.
						if (result.pass)
						{
							double floatValue = result.values[3];

							row.addProperty(
									60,
									ReportLabels.MODE_NONE[60],
									String.valueOf(floatValue));								
						}
						else
						{
							double floatValue = result.values[3] * 
									obdData.factors[result.values[2]];

							row.addProperty(
									60,
									ReportLabels.MODE_NONE[60],
									String.format(obdData.labels[result.values[2]], floatValue));
						}
					}
					else if (index.value == 4)
					{
						if (result.pass)
						{
							// For records marked pass, the min cell is filled only for type 1 and
							// the max cell only for type 0. Otherwise they are left empty.
							if (result.values[2] == 1)
							{
								double floatValue = result.values[4];

								row.addProperty(
										61,
										ReportLabels.MODE_NONE[61],
										String.valueOf(floatValue));
							}
							else
							{
								row.addProperty(
										61,
										ReportLabels.MODE_NONE[61],
										"");
							}
						}
						else
						{
							double floatValue = result.values[4] * 
									obdData.factors[result.values[2]];

							row.addProperty(
									61,
									ReportLabels.MODE_NONE[61],
									String.format(obdData.labels[result.values[2]], floatValue));
						}
					}
					else if (index.value == 5)
					{
						if (result.pass)
						{
							if (result.values[2] == 0)
							{
								double floatValue = result.values[5];

								row.addProperty(
										62,
										ReportLabels.MODE_NONE[62],
										String.valueOf(floatValue));
							}
							else
							{
								row.addProperty(
										62,
										ReportLabels.MODE_NONE[62],
										"");
							}
						}
						else
						{
							double floatValue = result.values[5] * 
									obdData.factors[result.values[2]];

							row.addProperty(
									62,
									ReportLabels.MODE_NONE[62],
									String.format(obdData.labels[result.values[2]], floatValue));
						}
					}
					else if (index.value == 6)
					{
						row.addProperty(
								63,
								ReportLabels.MODE_NONE[63],
								obdData.units[result.values[2]]);
					}
				}
			}
			else
			{
				// results without a source are reported as failed unless checked
				boolean flag = true;
				
				// A record without a source fails unless marked pass. If marked pass, it fails
				// when minValue is below nominal or above maxValue, e.g. 5 with nominal 10 fails.
				// These are the numbers shown in the value, min and max columns.
				if (result.pass)
				{
					flag = result.minValue.floatValue() < result.nominal.floatValue();
					
					flag = flag || result.minValue.floatValue() > result.maxValue.floatValue();
				}
				
				for (int c = 0; c < dataListDef.items.size(); c++)
				{
					ValueSet item2 = (ValueSet)dataListDef.items.get(c);
						
					IntValue index = (IntValue)item2.values.get(MODE_ONE);
					
					if (index.value == MODE_ZERO)
					{
						if (flag)
						{
							row.addProperty(
									57,
									ReportLabels.MODE_NONE[57],
									vatFunction.getString("sTagTestFail"));
						}
						else
						{
							row.addProperty(
									57,
									ReportLabels.MODE_NONE[57],
									vatFunction.getString("sTagTestPass"));
						}
					}
					else if (index.value == 1)
					{
						// Column 1 shows limitLow and column 2 shows limitHigh. Columns 3 to 5
						// print minValue, nominal and maxValue through String.valueOf.
						String valueText = (result.limitLow);
						
						row.addProperty(
								58,
								ReportLabels.MODE_NONE[58],
								valueText);
					}
					else if (index.value == 7)
					{
						// Double spaces become line breaks. The text is then inserted as a
						// literal string argument.
						String valueText = String.format("%s", result.comment.replaceAll("  ", "\r\n"));

						row.addProperty(
								64,
								ReportLabels.MODE_NONE[64],
								valueText);
					}
					else if (index.value == 2)
					{
						row.addProperty(
								59,
								ReportLabels.MODE_NONE[59],
								result.limitHigh);
					}
					else if (index.value == 3)
					{
						row.addProperty(
								60,
								ReportLabels.MODE_NONE[60],
								String.valueOf(result.minValue));								
					}
					else if (index.value == 4)
					{
						row.addProperty(
								61,
								ReportLabels.MODE_NONE[61],
								String.valueOf(result.nominal));
					}
					else if (index.value == 5)
					{
						row.addProperty(
								62,
								ReportLabels.MODE_NONE[62],
								String.valueOf(result.maxValue));
					}
					else if (index.value == 6)
					{
						row.addProperty(
								63,
								ReportLabels.MODE_NONE[63],
								result.unit);
					}
				}	
			}
		}
					
		return 0;
	}

	public String getDescription()
	{
		return "XMLAddMode06Data";
	}
}
