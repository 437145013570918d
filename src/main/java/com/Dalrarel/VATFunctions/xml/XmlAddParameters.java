/*
 * Writes a section of formatted parameter values into the XML report held by the base class. The
 * constructor reads the flags, an optional section name and a list of parameter definitions,
 * turning each definition into a ParameterFormatter. Any formatter that fails is left out and its
 * code is stored in index. Each execute attaches a section carrying the name, then one group per
 * formatter holding its title and the text from formatValue, which is produced again on every
 * call.
 */
package com.Dalrarel.VATFunctions.xml;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import org.w3c.dom.Element;

public class XmlAddParameters extends XmlFunctionBase implements EcuTask
{
	private static final int FLAG_NO_NAME = 1;
	
	private static final int MODE_ZERO = 0;
	private static final int MODE_ONE = 1;
	private static final int MODE_TWO = 2;

	/**
	 * Stays null when FLAG_NO_NAME is set, and then execute writes no name property.
	 */
	private String moduleName = null;
	private ArrayList<ParameterFormatter> parameterList = null;
	
	
	public XmlAddParameters()
	{
		// The list is created even here, so create can be called on this instance.
		parameterList = new ArrayList<ParameterFormatter>();
	}
	
	public XmlAddParameters(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		super(line, column, data, scratchPad, parameters);
		
		parameterList = new ArrayList<ParameterFormatter>();
		
		flags = ((IntValue)((ValueSet)data).values.get(MODE_ZERO)).value;
		
		if ((flags & FLAG_NO_NAME) == 0)
		{
			moduleName = ((StringValue)((ValueSet)data).values.get(MODE_ONE)).value;
		}
		
		ArrayValue definitions = (ArrayValue)((ValueSet)data).values.get(MODE_TWO);

		// a parameter that fails to initialise marks this function as failed
		for (int c = 0; c < definitions.items.size(); c++)
		{
			ParameterFormatter parameter = new ParameterFormatter(line, column, 
					(ValueSet)definitions.items.get(c), scratchPad, parameters);
			
			if (parameter.index != 0)
			{
				// A later failure overwrites an earlier code, so index holds the code of the last
				// failing definition. Because execute returns early on a non-zero index, one bad
				// definition stops the whole section.
				index = parameter.index;
			}
			else
			{
				parameterList.add(parameter);
			}
		}
	}
	
	
	//
	//	EcuTask interface
	//

	public EcuTask create(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		return new XmlAddParameters(line, column, data, scratchPad, parameters);
	}

	public int execute(int line, int column, EcuDataHandler data, ScratchPad scratchPad, ArrayList<Object> parameters)
	{
		if (index != 0)
		{
			return index;
		}
			
		Element currentSection = report.getCurrentElement();
		
		if (currentSection == null)
		{
			logger.log(line, column, "Missing Start Section function call (01)");
			
			// Stored in index, so every later execute returns 588 without touching the report.
			index = 588;
			
			return 588;			
		}
		
		XmlObject section = new XmlObject(5, 
				currentSection, report.document);
		
		int status = report.attachSection(section);
		
		if (status != 0)
		{
			logger.log(line, column, "Missing Start Section function call (02)");
			
			index = 588;
			
			return 588;						
		}
		
		if (moduleName != null)
		{
			section.addProperty(
					11, 
					ReportLabels.MODE_NONE[11],
					moduleName);
		}
		
		for (int c = 0; c < parameterList.size(); c++)
		{
			ParameterFormatter parameter = parameterList.get(c);
			
			// Each parameter gets its own group element, in definition order, with the title as id
			// 12 and the value as id 13.
			XmlObject group = new XmlObject(6, 
					section.getElement(), report.document);
			
			section.addChild(group);

			group.addProperty(
					12,
					ReportLabels.MODE_NONE[12],
					parameter.title);

			group.addProperty(
					13, 
					ReportLabels.MODE_NONE[13],
					parameter.formatValue());
		}
		
		return 0;
	}

	
	@Override
	public String getDescription()
	{
		return "XMLAddParameters";
	}
}
