package com.Dalrarel.graph.display;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.AxisSelector;
import com.Dalrarel.app.component.control.ChartControl;
import com.Dalrarel.app.component.control.ComponentGroup;
import com.Dalrarel.app.component.control.ItemRenderer;
import com.Dalrarel.core.ScratchPad;

import java.util.ArrayList;
import java.util.List;

/**
 * Legend table listing the conversion items shown by a graph
 */
public class GraphLegend extends DualTablePanel implements AxisSelector
{
	/***************************
	 ** PRIVATE DATA
	 ***************************/

	public ChartControl	m_psGraphInfo	= null;
	int					m_iRowCount		= 0;
	boolean				dirty2			= false;

	/***************************
	 ** CONSTRUCTION ROUTINES
	 ***************************/

	/**
	 * Empty constructor to provide an uninitialized prototype instance
	 */
	public GraphLegend()
	{
	}

	/**
	 * Constructor
	 * 
	 * @param p_psDesc Layout component descriptor
	 * @param p_psApp Application reference
	 */
	public GraphLegend(ComponentDescriptor p_psDesc, ScratchPad p_psApp)
	{
		super(p_psDesc, p_psApp);
		refreshPending = true;
	}

	/**
	 * Create a child of the correct type for this component
	 * 
	 * @param p_psDesc Layout component descriptor
	 * @param p_psApp Application reference
	 * @return Pointer to blank layout component
	 */
	@Override
	public LayoutComponent createChild(ComponentDescriptor p_psDesc, ScratchPad p_psApp)
	{
		return new com.Dalrarel.graph.display.GraphLegend(p_psDesc, p_psApp);
	}

	/***************************
	 ** PUBLIC ACCESS ROUTINES
	 ***************************/

	/*
	 * **************************** onLoad
	 */
	/**
	 * Set up the panel and children
	 */
	@Override
	protected void onLoad()
	{
		super.onLoad();

		// Initialize default values
		setNumber(9, 0.0);
		setString(12, "White");
		setNumber(3, 5.0);
		setString(14, "");
	}

	/*
	 * **************************** fillContent
	 */
	/**
	 * Fill the table with one row per conversion item of the graph
	 * 
	 * @return 0 when the rows were rebuilt, 1 otherwise
	 */
	@Override
	protected int buildRows()
	{
		// If no graph record has been set, nothing to show
		if (m_psGraphInfo == null)
		{
			return 1;
		}

		// Nothing to rebuild if the rows still match and the graph is unchanged
		if (!rowSpecsChanged() && !m_psGraphInfo.hasDataFlag())
		{
			return 1;
		}

		// Clear the graph's change flag
		m_psGraphInfo.setHasData(false);

		// Build one legend row per conversion item
		getAllRowGroups().clear();
		for (int i = 0; i < m_psGraphInfo.getItemCount(); i++)
		{
			ConversionItem sConItem = m_psGraphInfo.getItem(i);
			ArrayList<LayoutComponent> psLegendRow = new ArrayList();

			// Graph color box
			LayoutComponent pBox = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
			pBox.state.flags = 256;
			pBox.attachTo(null);
			pBox.setString(2, "");
			String s = "" + ((char) 0x2588);
			s = s + s;
			s = s + s;
			pBox.setString(0, s + s);
			pBox.setNumber(2, 0.0);
			pBox.highlightColor = ChartView.SERIES_COLORS[i % ChartView.SERIES_COLOR_COUNT];
			psLegendRow.add(pBox);

			// Min string
			LayoutComponent pMin = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
			pMin.state.flags = 256;
			pMin.attachTo(null);
			pMin.setString(0, sConItem.readSpec.getMinText());
			pMin.setNumber(2, 0.0);
			psLegendRow.add(pMin);

			// Max string
			LayoutComponent pMax = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
			pMax.state.flags = 256;
			pMax.attachTo(null);
			pMax.setString(0, sConItem.readSpec.getMaxText());
			pMax.setNumber(2, 0.0);
			psLegendRow.add(pMax);

			// Item renderer
			LayoutComponent pFooter = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 25), scratchPad);
			((ItemRenderer) pFooter).render(sConItem, 0);
			pFooter.state.alignment = 1;
			pFooter.state.code = 1;
			pFooter.attachTo(null);
			pFooter.setNumber(2, 0.0);
			psLegendRow.add(pFooter);

			// Spec copy
			LayoutComponent pSpec = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), scratchPad);
			pSpec.state.flags = 256;
			pSpec.attachTo(null);
			pSpec.setString(0, sConItem.readSpec.getPrimaryName());
			pSpec.setNumber(2, 0.0);
			psLegendRow.add(pSpec);

			// Add row to collection
			getAllRowGroups().add(psLegendRow);
		}

		// All done, no traps
		return 0;
	}

	/**
	 * Check whether a row no longer matches its conversion item
	 */
	private boolean rowSpecsChanged()
	{
		// True when a row shows a different spec than its conversion item
		boolean iRetVal = false;

		// Compare each conversion item with the spec shown in its row
		for (int i = 0; i < m_psGraphInfo.getItemCount(); i++)
		{
			ConversionItem sConItem = m_psGraphInfo.getItem(i);
			if (getAllRowGroups().size() > 0)
				if (getAllRowGroups().size() > i)
				{
					List list = (List) getAllRowGroups().get(i);
					LayoutComponent item = (LayoutComponent) list.get(4);
					String s = item.getString(0);
					if (!s.equals(sConItem.readSpec.getPrimaryName()))
					{

						iRetVal = true;
						break;
					}
				}
		}

		return iRetVal;
	}

	/*
	 * **************************** getSpacing
	 */
	/**
	 * Return the row spacing of the main table
	 * 
	 * @return Spacing between legend rows
	 */
	public int getSpacing()
	{
		return ((ComponentGroup) mainTable).getRowHeight();
	}

	/*
	 * **************************** setGraphRecord
	 */
	/**
	 * Called by graph panel to set graph info in legend
	 * 
	 * @param p_psGraph Graph info
	 */
	@Override
	public void setGraphRecord(ChartControl p_psGraph)
	{
		m_psGraphInfo = p_psGraph;
	}

	/*
	 * **************************** isScrollable
	 */
	/**
	 * Return layout status - this panel does not scroll
	 * 
	 * @return False
	 */
	public boolean isScrollable()
	{
		return false;
	}

	public void reset()
	{
	}

	@Override
	public boolean isSelected()
	{
		return getSelectedIndex() >= 0;
	}

	@Override
	public void resetSelection()
	{
		setSelectedIndex(-1);
	}
}
