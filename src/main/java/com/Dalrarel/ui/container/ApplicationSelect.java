/*
 * Creates a child container from descriptor (0, 41) on load and delegates its Swing component to
 * that child. On a layout change it fills the child with one ParameterTablePanel per MacroLoop
 * group of the InitApplicationDataStep in state 7 of layoutInfo2.store. needsRefresh limits this
 * rebuild to once per activation.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.VATFunctions.appdata.InitApplicationDataStep;
import com.Dalrarel.VATFunctions.appdata.MacroLoop;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.graph.display.ParameterTablePanel;
import com.Dalrarel.core.ScratchPad;

import javax.swing.JComponent;

public class ApplicationSelect extends LayoutComponent {

	LayoutComponent child;
	/**
	 * Starts at 1 so the first usable layout change builds the tables; onActivate sets it back to
	 * 1.
	 */
	private int needsRefresh = 1;

	public ApplicationSelect() {
		super();
	}

	public ApplicationSelect(ComponentDescriptor descriptor, ScratchPad projectContext) {
		super(descriptor, projectContext);
	}

	@Override
	protected void onLoad() {
		child = ComponentFactory.componentFactory.createChild(
				new ComponentDescriptor(0, 41),
				scratchPad);
		child.attachTo(this);
		child.eventHandler = new ApplicationListener(this);
		addMouseListeners((JComponent) null);
	}

	@Override
	public void onActivate() {
		needsRefresh = 1;
	}

	@Override
	public void onLayoutChange() {
		// Returning here leaves needsRefresh at 1, so a later call can still build.
		if (layoutInfo2 == null)
			return;

		if (needsRefresh == 0)
			return;

		// Cleared before the data is checked, so missing data is not retried until onActivate runs
		// again.
		needsRefresh = 0;

		// Old tables are removed first so that repeated rebuilds do not duplicate groups.
		child.clearChildren();

		InitApplicationDataStep initPtr = (InitApplicationDataStep) layoutInfo2.store
				.getState(7);
		if (initPtr == null || initPtr.groups == null)
			return;

		for (int i1 = 0; i1 < initPtr.groups.size(); i1++) {
			MacroLoop loop = initPtr.groups.get(i1);

			addApplicationEntry(loop);
		}
	}

	private void addApplicationEntry(MacroLoop loop) {
		ParameterTablePanel table = new ParameterTablePanel(new ComponentDescriptor(0),
				this.scratchPad, loop, this.child);

		// Loops that share a name produce tables with the same state name.
		table.state.name = "JSDataDisplayApplicationList" + loop.name;
		table.state.caption = loop.name;
		table.state.attach(child);
		table.attachTo(null);

		child.addChild(table);
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad projectContext) {
		return new ApplicationSelect(descriptor, projectContext);
	}

	@Override
	public JComponent getSwingComponent() {
		// onLoad must have created child before this is called.
		return child.getSwingComponent();
	}

	@Override
	public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
		OptionMenu optionMenu = new OptionMenu(pad, "Application Select", updateMode);
		optionMenu.label = "Extra";
		return optionMenu;
	}
}
