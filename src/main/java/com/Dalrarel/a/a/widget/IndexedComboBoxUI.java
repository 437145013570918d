/*
 * Combo box look that replaces the standard popup with a StyledComboPopup, built with the visible
 * row count and graphics settings given to the constructor.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.settings.GraphicsSetup;

import javax.swing.plaf.basic.BasicComboBoxUI;
import javax.swing.plaf.basic.ComboPopup;

public class IndexedComboBoxUI extends BasicComboBoxUI
{
	
	private int visibleRows = 0;
	
	private GraphicsSetup model;
	
	public IndexedComboBoxUI(int visibleRows, GraphicsSetup model)
	{
		super();
		
		this.model = model;
		this.visibleRows = visibleRows;
	}
	
	protected ComboPopup createPopup()
	{
		return new StyledComboPopup(comboBox, visibleRows, model);
	}

}
