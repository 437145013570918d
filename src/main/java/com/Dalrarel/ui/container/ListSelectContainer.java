/*
 * Composite selector built from a title panel that holds a header list component and a list box
 * containing the actual child components. After onLoad, each added child goes into the list box
 * and its caption into the header's item list, so a header entry and its child share one index.
 * Choosing entry i in the header hands child i to the list box through onChildAdded and passes the
 * index on to this container's eventHandler. setString and setNumber forward to headerBox and
 * titlePanel, which exist only once onLoad has run.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.ui.layout.controls.ListComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javax.swing.JComponent;

public class ListSelectContainer extends LayoutComponent
{
	public final static int INDEX_PERCENT = 0;
	public final static int INDEX_PIXELS = 1;

	public final static String[] defaultStrings = {
		"Not Specified", "Not Specified"
		};

	public final static int[] defaultInts =
	{
		0, 0
	};

	public final static int INDEX_TOP = 0;
	public final static int INDEX_LEFT = 1;
	public final static int INDEX_SPACE = 2;

	/**
	 * Number 0 defaults to 30 and goes to the title panel's number 0; numbers 1 and 2 start at 0.
	 */
	public final static double[] DEFAULT_VALUES = {30.0, 0.0, 0.0};

	/**
	 * One event object is reused for every selection and only its value changes, so a listener
	 * that keeps it sees later selections.
	 */
	private ComponentEvent2 selectionEvent = new ComponentEvent2 (11);
	private LayoutComponent headerBox = null;
	private LayoutComponent listBox = null;

	private LayoutComponent titlePanel;

	/**
	 * Constructor
	 */
	public ListSelectContainer() {
	}

	/**
	 * Constructor
	 *
	 * @param pd The project context
	 * @param desc The component descriptor
	 */
	public ListSelectContainer (ComponentDescriptor desc, ScratchPad pd)
	{
		super (desc, pd);

		defaultValues = DEFAULT_VALUES;
		defaultTextValues = defaultStrings;
		intValues = defaultInts;
	}

	@Override
	public void setString (int t, String s)
	{
		textValues[t] = s;
		// Text 1 becomes header text 3 and text 0 becomes header text 2.
		if (t == 1)
			headerBox.setString (3, s);
		else if (t == 0)
			headerBox.setString (2, s);
	}

	@Override
	public void setNumber (int t, double n)
	{
		values[t] = n;

		if (t == INDEX_TOP)
			titlePanel.setNumber (0, n);
		else if (t == INDEX_LEFT)
			titlePanel.setNumber (1, n);
		else if (t == INDEX_SPACE)
		{
			// Bit 1 of mode is set exactly when the spacing is positive.
			if (n > 0)
				mode |= 1;
			else
				mode &= ~1;

			// The spacing is also passed on as header number 1.
			headerBox.setNumber (1, n);
		}
	}

	@Override
	protected void onLoad()
	{
		titlePanel = ComponentFactory.componentFactory.createChild (new ComponentDescriptor (0, 42), scratchPad);
		titlePanel.attachTo (this);
		// Pushes the stored number 0 to the newly created title panel.
		titlePanel.setNumber (0, values[INDEX_TOP]);

		headerBox = ComponentFactory.componentFactory.createChild (new ComponentDescriptor (0, 4), scratchPad);
		// The second assignment replaces the first, so only alignment 5 takes effect; the same holds
		// for listBox below.
		headerBox.state.alignment = 3;
		headerBox.state.alignment = 5;
		headerBox.attachTo (titlePanel);

		listBox = ComponentFactory.componentFactory.createChild (new ComponentDescriptor (0, 47), scratchPad);
		listBox.state.alignment = 0;
		listBox.state.alignment = 6;
		listBox.attachTo (titlePanel);

		headerBox.eventHandler = new EventListener2()
		{
			@Override
			public void onEvent (ComponentEvent2 e)
			{
				onSelectionEvent (e);
			}
		};
	}

	// Shows the selected list entry and forwards the selection to the listener
	void onSelectionEvent (ComponentEvent2 e)
	{
		if (e.type == 1)
		{
			// The header index must be below the list box's child count, e.g. value 2.0 with three
			// children selects child 2; larger indexes are ignored.
			if (e.value < listBox.children.size())
			{
				listBox.onChildAdded (listBox.children.get((int)e.value));
				selectionEvent.value = e.value;

				if (eventHandler != null)
					eventHandler.onEvent (selectionEvent);
			}
		}
	}

	@Override
	public OptionMenu buildProperties (ScratchPad pd, int d)
	{
		OptionMenu menu = new OptionMenu (pd, "List Select", d);
		menu.label = "Component Holders";

		menu.addRange (0, 0, "List Width in Percents", 0, 100);
		menu.addRange (0, 1, "List Width in Pixels", 0, 10000);
		menu.addSortName (0, 0, "Font");
		menu.addZoomOption (2);
		menu.addSortable (0, 1, "Background Color");

		return (menu);
	}

	@Override
	public void addChild (LayoutComponent child)
	{
		// Before onLoad, children attach to this container itself; afterwards they go into the
		// list box, each with a matching header item.
		if (listBox == null)
		{
			super.addChild (child);
			return;
		}

		listBox.addChild (child);
		((ListComponent)headerBox).addItem (child.state.caption, 0);
	}

	@Override
	public LayoutComponent removeChild (LayoutComponent child)
	{
		// Until onLoad has created listBox, children are detached from this container directly.
		if (listBox == null)
			return super.removeChild (child);

		LayoutComponent removed = listBox.removeChild (child);
		((ListComponent)headerBox).removeItem (child.state.caption, listBox.children.indexOf (removed));

		return (removed);
	}

	/**
	 * Get the Swing component, assosiated with this component
	 */
	@Override
	public JComponent getSwingComponent()
	{
		// The title panel holds both the header and the list box, so it is what Swing displays for
		// this container.
		return titlePanel.getSwingComponent();
	}

	/**
	 * Factory routine. Creates child components.
	 */
	@Override
	public LayoutComponent createChild (ComponentDescriptor desc, ScratchPad pd)
	{
		return new ListSelectContainer (desc, pd);
	}

	@Override
	public int getSelectableCount()
	{
		// Reports one selectable item however many children the list box holds.
		return 1;
	}
}
