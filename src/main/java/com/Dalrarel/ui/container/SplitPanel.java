/*
 * Wraps a JSplitPane whose two sides are BorderLayout panels, each holding at most one child:
 * alignment 5 fills the first side and alignment 6 the second. values[0] is the divider position
 * as a percentage and values[1] is the divider position in pixels. Both are applied by setNumber
 * and again on each resize through SplitPanelListener, where the percentage is applied last and so
 * wins when both are set. Flag bit 1 picks a vertical split. onLoad must run before setIndex
 * because it records the divider size that setIndex restores.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.SplitHolder;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import java.awt.BorderLayout;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JSplitPane;

public class SplitPanel extends LayoutComponent implements SplitHolder
{
	public static final int HORIZONTAL_TYPE = 1;

	private static final String[] ORIENTATION_NAMES = {"Horizontal split"};

	public SplitPanel()
	{
	}

	/**
	 * Defaults to a divider at 50 percent with no pixel position.
	 */
	public SplitPanel(ComponentDescriptor descriptor,
			ScratchPad scratchPad)
	{
		super(descriptor, scratchPad);
		defaultValues 
			= DEFAULT_POSITIONS;
    }

	@Override
	protected void onLoad()
	{
    	updateOrientation();
		splitPane.setLeftComponent(leftPanel);
		splitPane.setRightComponent(rightPanel);
		splitPane.addComponentListener(
				new SplitPanelListener(this));
		addMouseListeners(null);
		// Stored so setIndex can restore the divider after hiding it with size 0.
		dividerSize = splitPane.getDividerSize();
	}
	
	private void updateOrientation()
	{
    	// Flag bit 1 stacks the two sides top and bottom; otherwise they sit left and right.
    	if ((state.flags & 1) > 0)
    		splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
    	else
    		splitPane.setOrientation(JSplitPane.HORIZONTAL_SPLIT);		
	}

	private int dividerSize;
	private JSplitPane splitPane = new JSplitPane();

	/**
	 * Runs on every resize because a proportional location depends on the current size; e.g.
	 * values[0]=50 becomes 0.5. A zero or negative value leaves the divider where it is.
	 */
	public  void applyDividerLocation(ComponentEvent e)
	{
		if (values[1] > 0)
			splitPane.setDividerLocation((int)values[1]);
		if (values[0] > 0)
			splitPane.setDividerLocation(values[0] / 100);
	}

	private JPanel leftPanel = new JPanel(new BorderLayout());
	private JPanel rightPanel = new JPanel(new BorderLayout());

    @Override
    public void setNumber(int index, double d)
    {
    	// The percentage is divided by 100 to give the proportion JSplitPane expects; non-positive
    	// values are only stored.
    	values[index] = d;
		if (index == 0)
    	{
    		if (d > 0)
    			splitPane.setDividerLocation((d / 100));
    	}
    	else if (index == 1)
    	{
    		if (d > 0)
    			splitPane.setDividerLocation((int)d);
    	}
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public JComponent getSwingComponent()
    {
		return splitPane;
	}

    /**
     * {@inheritDoc}
     */
	@Override
	public LayoutComponent createChild(
			ComponentDescriptor n, ScratchPad s)
	{
		return new SplitPanel(n, s);
	}

	@Override
	public void setIndex(int n)
	{
		// Index 0 hides the divider by collapsing the first side and shrinking the divider to
		// zero; any other value restores the saved size and puts the divider at pixel n.
		if (n == 0)
		{
			splitPane.setDividerLocation(0);
			splitPane.setDividerSize(0);
		}
		else
		{
			splitPane.setDividerSize(dividerSize);
			splitPane.setDividerLocation(n);
		}
	}

	/**
	 * The current child on each side; removeChild and getDefaultIntValues rely on them.
	 */
	private LayoutComponent first = null;
	private LayoutComponent second = null;

    /**
     * Adds the child to the first or second side, depending on its alignment.
     * @param c child component to position within this container.
     */
	@Override
	public void addChild(LayoutComponent c)
	{
		// A side that already holds a component refuses the child with a log entry, and the child
		// is not registered.
		if (c.state.alignment == 5)
		{
			if (leftPanel.getComponentCount() > 0)
			{
				logger.log(posX, posY, 
						"Split: can not add first child");
				return;
			}
			leftPanel.add(c.getSwingComponent(), BorderLayout.CENTER);
			first = c;
	        super.addChild(c);
		}
		else if (c.state.alignment == 6)
		{
			if (rightPanel.getComponentCount() > 0)
			{
				logger.log(posX, posY, 
						"Split: can not add second child");
				return;
			}
			rightPanel.add(c.getSwingComponent(), BorderLayout.CENTER);
			second = c;
			super.addChild(c);
		}
		else
			logger.log(posX, posY, "Split: invalid alignment");
	}

	/**
	 * Reapplies the orientation and the divider position.
	 */
	@Override
	public void onReset3()
	{
    	updateOrientation();
		// Unlike applyDividerLocation, this applies the percentage even when it is zero, which
		// moves the divider to the start.
		splitPane.setDividerLocation(values[0] / 100);
	}

	public static final double[] DEFAULT_POSITIONS = {50, 0};
	public static final int FIRST_SLOT = 0;
	public static final int SECOND_SLOT = 1;

	/**
	 * Remove the child from the Split.
	 * @param c child to remove from the split.
	 */
	@Override
	public LayoutComponent removeChild(LayoutComponent c)
	{
		// Only the recorded first or second child is removed; any other child is ignored. Always
		// returns null.
		if (c == first)
		{
			leftPanel.removeAll();
			first = null;
			super.removeChild(c);
		}
		else if (c == second)
		{
			rightPanel.removeAll();
			second = null;
			super.removeChild(c);
		}
		return null;
	}

	@Override
	public int getSelectableCount()
	{
		// Free sides are 2 minus the child count, and 0 once two or more children exist.
		if (children == null)
			return 2;
		if (children.size() > 1)
			return 0;
		return 2 - children.size();
	}

	@Override
	public OptionMenu buildProperties(ScratchPad scratchPad, int updateMode)
	{
		OptionMenu edit = new OptionMenu(scratchPad, 
				"Split", updateMode);
		edit.label = "Component Holders";
		// Adds the orientation choice and two divider ranges: 0 to 100 percent and 0 to 10000
		// pixels.
		edit.addChoice(4, ORIENTATION_NAMES);
		edit.addRange(0, 0, "Divider Position", 0, 100);
		edit.addRange(0, 1, "Divider Position Pixels", 0, 10000);
		return edit;
	}

	@Override
	public int[] getDefaultIntValues()
	{
		// Lists the alignments of the free sides, e.g. {6} when only the first side is filled.
		int cnt = getSelectableCount();
		if (cnt == 0)
			return null;
		int[] values = new int[cnt];
		int idx = 0;
		if (first == null)
			values[idx++] = 5;
		if (second == null)
			values[idx++] = 6;
		return values;
	}
}
