/*
 * Presents the child actions of an ActionItem as ModuleView entries and tracks which one is
 * chosen. The chosen entry's description state is set to 0 and every other entry's to 1. The
 * constructor links this selector back to its ActionItem, builds entries from the children whose
 * state is 0, and then tries to load a pending menu Statement from application data. runSelection
 * applies an existing choice or, when autoSelect is on, runs showDialog, either directly or on the
 * JavaFX thread while the caller polls the done flag. Selectors are ordered by their priority
 * field.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.appdata.ApplicationConstants;
import com.Dalrarel.VATFunctions.appdata.InitApplicationDataStep;
import com.Dalrarel.VATFunctions.appdata.Statement;
import com.Dalrarel.VCI.VciListener;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import javafx.application.Platform;

/**
 * Lets one of the ECU modules of an action be selected.
 */
public class EcuSelector extends Frame2 implements ApplicationConstants, VciListener, ScreenConstants, Comparable
{

	/**
	 * Set to false before showDialog is posted to the JavaFX thread, and set to true by showDialog
	 * on each of its paths, which ends the polling loop in runSelection.
	 */
	private boolean done;

	/**
	 * Read from the scratch pad in the constructor. A null value means no dialog is ever built,
	 * and showDialog only registers this selector.
	 */
	private LayoutCollection runContext;

	/**
	 * Holds only the children whose state was 0 when the selector was built. Positions here are
	 * the ids used by selectEntry.
	 */
	public ArrayList<ModuleView> entries = new ArrayList<ModuleView>();

	/**
	 * Null until a choice is made, either through selectEntry, selectByName or the single-entry
	 * case of showDialog.
	 */
	public ModuleView selected = null;

	public ActionSelectNavigator logger = null;

	/**
	 * When false, runSelection never chooses on its own, and every entry stays at state 1 until a
	 * choice is made explicitly.
	 */
	public boolean autoSelect = true;

	public ActionItem source;

	/**
	 * Taken from the grandparent of the ActionItem, through its current field.
	 */
	public ActionItem target;

	/**
	 * Stays null unless every lookup in loadPendingMenu succeeds.
	 */
	public Statement pendingMenu = null;

	public String caption;

	public String tag;

	public int nameIndex;

	/**
	 * The only field compareTo looks at. Selectors with equal priority compare as 0 whatever their
	 * other fields hold.
	 */
	public int priority = 0;

	public int ordinal = 0;

	public int rank = 0;

	/**
	 * Disposes each entry and then empties the list. selected is not cleared, so it may still
	 * point at a disposed entry.
	 */
	@Override
	public void dispose()
	{
		for (int i = 0; i < this.entries.size(); ++i)
		{
			this.entries.get(i).dispose();
		}

		this.entries.clear();
	}

	/**
	 * 
	 * @param containerParam
	 * @param actionItemParam
	 * @param moduleNavigatorParam
	 */
	public EcuSelector(ScratchPad containerParam, ActionItem actionItemParam, Vehicle moduleNavigatorParam)
	{
		// Must run first, because buildEntries and loadPendingMenu use scratchPad, which the
		// superclass provides.
		super(containerParam);

		this.done = false;

		this.caption = actionItemParam.getDescription();
		this.tag = actionItemParam.getDisplayName();
		this.nameIndex = actionItemParam.nameIndex;
		this.source = actionItemParam;
		this.target = actionItemParam.parent.parent.current;
		// Back-reference, so the ActionItem can reach the selector that shows its children.
		actionItemParam.selector = this;
		this.runContext = (LayoutCollection) containerParam.getState(28);

		// buildEntries relies on source, set just above. Entries are built before the pending menu
		// is looked up.
		this.buildEntries();
		this.loadPendingMenu(moduleNavigatorParam);
	}

	/**
	 * 
	 * @param moduleNavigatorParam
	 */
	private void loadPendingMenu(Vehicle moduleNavigatorParam)
	{
		// Each guard in this method returns quietly and leaves pendingMenu null: no parent module,
		// no matching data set, an empty menu root, or an empty menu array.
		if (moduleNavigatorParam.parentModule == null)
		{
			return;
		}

		ValueSet rootSet = InitApplicationDataStep.findSelectApplicationData(this.caption, (ArrayValue) moduleNavigatorParam.parentModule);

		if (rootSet == null)
		{
			return;
		}

		// Item 2 of the matched set holds the menu groups; only the first group is used.
		ArrayValue menuRoot = (ArrayValue) rootSet.values.get(2);

		if (menuRoot.items.size() == 0)
		{
			return;
		}

		// The statement list is item 3 of that first group, and only its first statement becomes
		// the pending menu.
		ArrayValue menuArray = (ArrayValue) ((ValueSet) menuRoot.items.get(0)).values.get(3);

		if (menuArray.items.size() == 0)
		{
			return;
		}

		this.pendingMenu = new Statement((ValueSet) menuArray.items.get(0), null, this.scratchPad);
	}

	private void buildEntries()
	{
		// Children are visited in list order, so entry indexes follow that order with the skipped
		// children left out. For example, child states 0, 1, 0 give two entries, built from
		// children 0 and 2.
		for (int i = 0; i < this.source.child.items.size(); ++i)
		{
			ActionItem child = this.source.child.items.get(i);

			// Only children with state 0 become entries.
			if (child.state != 0)
			{
				continue;
			}

			ModuleView entry = new ModuleView(this.scratchPad, child, this);

			this.entries.add(entry);
		}
	}

	public void runSelection()
	{
		// Every entry is first reset to 1, so after this method at most the chosen entry is at 0.
		for (int i = 0; i < this.entries.size(); ++i)
		{
			ModuleView entry = this.entries.get(i);
			entry.description.state = 1;
		}

		// An existing choice is only re-marked; no dialog is shown.
		if (this.selected != null)
		{
			this.selected.description.state = 0;
		}
		else
		{
			// With autoSelect off or no entries, every entry stays at 1 and selected stays null.
			if (!this.autoSelect || this.entries.size() < 1)
			{
				return;
			}

			// Only mode 1 cares about threads. If the caller already is the context's thread,
			// showDialog runs inline; any other thread hands it to the JavaFX thread.
			if (this.runContext != null && this.runContext.mode == 1)
			{
				if (this.runContext.thread != null && this.runContext.thread.equals(Thread.currentThread()))
				{
					this.showDialog();
				}
				else
				{
					this.done = false;

					// SelectionRunner only calls showDialog, so the flag that ends the loop below
					// is set on the JavaFX thread.
					Platform.runLater(new SelectionRunner(this));

					// wait until the dialog was handled on the FX thread
					while (!this.done)
					{
						try
						{
							Thread.sleep(10L);
						}
						catch (InterruptedException e)
						{
							;
						}
					}
				}
			}
			else
			{
				this.showDialog();
			}

			// With several entries showDialog sets only the active selector, so selected may still
			// be null here; the choice is then made through the dialog.
			if (this.selected != null)
			{
				this.selected.description.state = 0;
			}
		}
	}

	/**
	 * A single entry is taken at once; otherwise this selector is registered as the active one and,
	 * when there is a layout collection, a module selection dialog is built.
	 */
	void showDialog()
	{
		if (this.entries.size() == 1)
		{
			this.selected = this.entries.get(0);
			this.done = true;
		}
		else
		{
			// Set before the runContext check, so this selector is registered as the active one
			// even when no dialog can be built.
			this.vehicle.activeModule = this;

			// Without a layout collection (export mode) there is no dialog; the entries stay at 1.
			if (this.runContext == null)
			{
				this.done = true;
				return;
			}

			LayoutComponent dialog = this.runContext.componentFactory.createChild(new ComponentDescriptor(1, 54), this.scratchPad);
			// Position and size come from layout settings 18 to 21; the dialog has no parent
			// component.
			dialog.state.x = this.globalSettings.getLayoutValue(18);
			dialog.state.y = this.globalSettings.getLayoutValue(19);
			dialog.state.width = this.globalSettings.getLayoutValue(20);
			dialog.state.height = this.globalSettings.getLayoutValue(21);
			dialog.state.layoutType = 0;
			dialog.state.alignment = 0;
			dialog.attachTo(null);

			LayoutComponent panel = dialog.layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 93), this.scratchPad);
			panel.state.flags |= 1;
			panel.state.x = this.globalSettings.getLayoutValue(56);
			panel.state.y = this.globalSettings.getLayoutValue(57);
			// The panel is inset by x on both sides. For example, x = 5 gives a width of 100 − 2·5
			// = 90, and y works the same way for the height.
			panel.state.width = 100.0D - 2.0D * panel.state.x;
			panel.state.height = 100.0D - 2.0D * panel.state.y;
			panel.state.layoutType = 1;
			panel.attachTo(dialog);
			panel.setNumber(0, 6.0D);

			LayoutComponent panelTitle = dialog.layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 0), this.scratchPad);
			panelTitle.state.heightPolicy = 1;
			panelTitle.state.setHeight((double) this.globalSettings.getLayoutValue(10));
			panelTitle.attachTo(panel);

			KeyboardUtils.applyLabelProperty(panelTitle, "sDialogTitleBackground", this.appConfig);
			KeyboardUtils.applyIconProperty(panelTitle, "sDialogTitle", this.appConfig);

			panelTitle.setNumber(3, KeyboardUtils.readIntSetting("sDialogTitle", this.appConfig));
			panelTitle.setString(0, this.vatFunction.getString("sStringTagSelectModule"));

			LayoutComponent background = dialog.layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 59), this.scratchPad);
			background.state.heightPolicy = 0;
			background.state.flags = 1;
			background.attachTo(panel);

			KeyboardUtils.applyAltProperty(background, "sDialogBackground", this.appConfig);
			KeyboardUtils.applyTooltipProperty(background, "sDialogBackground", this.appConfig);
			KeyboardUtils.applyShortcutProperty(background, "sDialog", this.appConfig);
			background.setNumber(5, KeyboardUtils.readIntSetting("sDialog", this.appConfig));

			dialog.onLayoutChange();

			// Fetched lazily from the scratch pad on first use and kept for later calls.
			if (this.logger == null)
			{
				this.logger = (ActionSelectNavigator) this.scratchPad.getState(2);
			}

			// activeModule was set to this just above, so the log line is written only when this
			// selector already has a selection.
			if (this.vehicle != null && this.vehicle.activeModule != null && this.vehicle.activeModule.selected != null)
			{
				this.logger.logMessage("ECU Selection: " + this.vehicle.activeModule.selected.displayName);
			}

			// Set only after the dialog has been built, so a thread waiting in runSelection
			// resumes once the layout is done, not once the user has chosen.
			this.done = true;
		}
	}

	/**
	 * 
	 * @param entryId
	 */
	public void selectEntry(int entryId)
	{
		// Every entry is reset to 1 before the chosen one is set to 0. For example, with three
		// entries selectEntry(1) leaves states 1, 0, 1.
		for (int i = 0; i < this.entries.size(); ++i)
		{
			ModuleView module = this.entries.get(i);
			module.description.state = 1;
		}

		// An entryId outside 0 to entries.size()−1 makes ArrayList.get throw
		// IndexOutOfBoundsException, after all states have already been set to 1.
		this.selected = this.entries.get(entryId);
		this.selected.description.state = 0;
	}

	/**
	 * 
	 * @param moduleSymbol
	 * @return
	 */
	public ModuleView selectByName(String moduleSymbol)
	{
		// Cleared first, so when no symbol matches, the method returns null and every entry ends
		// at 1.
		this.selected = null;

		for (int i = 0; i < this.entries.size(); ++i)
		{
			ModuleView module = this.entries.get(i);

			// When several entries share the symbol, each of them is set to 0, but selected keeps
			// only the last one. The match is an exact, case-sensitive string comparison.
			if (module.symbol.compareTo(moduleSymbol) == 0)
			{
				this.selected = module;
				module.description.state = 0;
			}
			else
			{
				module.description.state = 1;
			}
		}

		return this.selected;
	}

	/**
	 * 
	 * @param moduleSelector
	 * @return
	 */
	public int compareByPriority(EcuSelector moduleSelector)
	{
		// Ascending order by priority: for example, priority 2 against 5 gives −1, 5 against 2
		// gives 1, and equal values give 0.
		if (this.priority > moduleSelector.priority)
		{
			return 1;
		}
		else
		{
			return this.priority < moduleSelector.priority ? -1 : 0;
		}
	}

	/**
	 * The raw Comparable cast throws ClassCastException for any object that is not an EcuSelector.
	 */
	@Override
	public int compareTo(Object obj)
	{
		return this.compareByPriority((EcuSelector) obj);
	}
}
