package com.Dalrarel.graph.display;

import com.Dalrarel.VATFunctions.condition.ConditionSequence;
import com.Dalrarel.VATFunctions.condition.ConditionSet;
import com.Dalrarel.VATFunctions.condition.InitConditionCheckData;
import com.Dalrarel.VATFunctions.condition.StepConstants;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.app.component.control.ConditionAware;

import java.util.ArrayList;

public class ColumnTypesTable extends DualTablePanel implements StepConstants, DataDisplayConstants
{
	//==============================================================
	// Member variables
	//--------------------------------------------------------------
	protected int[]	columnIndexes			= null;

	private static final int[] defaultColumnIndexes = { 0, 1, 2 };
	public static final String[] columnNames = { "Result Icon", "Description", "Status" };

	private ConditionSet			table					= null;

	
	public String					title					= null;
	
	//==============================================================
	// Constructors
	//--------------------------------------------------------------
	public ColumnTypesTable()
	{
		super();
	}

	//--------------------------------------------------------------
	public ColumnTypesTable(ComponentDescriptor desc_, ScratchPad pad_)
	{
		super(desc_, pad_);
		this.refreshPending = true;
	}

	//==============================================================
	// Methods
	//--------------------------------------------------------------
	/** Apply data module values to component display data
	 * @return 0 when the rows were rebuilt, 1 otherwise
	 */
	@Override
	protected int buildRows()
	{
		int j_, k_;
		LayoutComponent om_;
		ConditionSequence cs_;
		ArrayList<LayoutComponent> row_;
		
		if (columnIndexes == null)
			columnIndexes = defaultColumnIndexes;
		
		if (layoutInfo2 == null)
			return 1;
			
		InitConditionCheckData cd_ = (InitConditionCheckData)layoutInfo2.store.getState(8);
		
		if (cd_ == null)
			return 1;
		
		if (cd_.activeCondition == null)
			return 1;
		
		if ((table != null) && table.equals(cd_.activeCondition))
			return 1;
				
		this.getAllRowGroups().clear();
		table = cd_.activeCondition; 
		
		for (j_ = 0; j_ != table.conditions.size(); j_++)
		{
			cs_ = table.conditions.get(j_);
			row_ = new ArrayList<LayoutComponent>();
			
			for(k_ = 0; k_ != columnIndexes.length; k_++)
			{
				om_ = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 125), scratchPad);
				om_.state.variant = columnIndexes[k_];
			    ((ConditionAware) om_).setCondition(cs_);
			    om_.attachTo(null);
			    row_.add(om_);
			}
			this.getAllRowGroups().add(row_);
		}
		title = table.selectActiveName();
		return 0;
	}
	
	@Override
	public void onActivate()
	{
		table = null;	
	};
	
	/** Sets a string attribute of the component.
	 * @param code_ int code of the attribute
	 * @param value_ String value of the attribute
	 */
	@Override
	public void setString(int code_, String value_)
	{
		super.setString(code_, value_);

		String[] fld_;
		int j_;
		
		switch (code_)
		{
			// column types, separated by \u0001
			case 17 :
				fld_ = (value_ != null)?value_.split("\u0001"):null;
				if ((fld_ == null) || (fld_.length == 0))
				{
					columnIndexes = null;
					return;
				}
				setNumber(3, fld_.length);
				columnIndexes = new int[fld_.length];
				for (j_ = 0; j_ != fld_.length; j_++)
					columnIndexes[j_] = Integer.parseInt(fld_[j_]);
				break;
		}
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc_, ScratchPad pad_)
	{
		return new ColumnTypesTable(desc_, pad_); 
	}

	//--------------------------------------------------------------
	/** Declare the editable properties of the component
	 */
	public static OptionMenu defineProperties(ScratchPad pad_, OptionMenu m_)
	{
		m_.label = "Tables";
	
		DualTablePanel.addOptions(m_);
	
		// add table columns list
		m_.addSelectList(0, "Column Types", 17, ColumnTypesTable.columnNames);
	
		return m_;
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad_, int id_)
	{
		OptionMenu m_ = new OptionMenu(pad_, "CONDITIONS DISPLAY", id_);
		m_.label = "Tables";
	
		DualTablePanel.addOptions(m_);
	
		// add table columns list
		m_.addSelectList(0, "Column Types", 17, ColumnTypesTable.columnNames);
	
		return m_;
	}
}
