/*
 * Starts the program through ScreenStart and takes the navigator and layout collection from
 * registry slots 2 and 28. It then starts the "Layout from the editor" item on the FX thread and
 * waits for the EDITOR_LAYOUT layout to become active. The texts of every Labeled node under its
 * display panel must include the editor's label and button. Back is then pressed repeatedly until
 * the machine stops and ActionSelectLayout is active again.
 */
package com.Dalrarel.Utility;

import static com.Dalrarel.VATFunctions.reporting.ScreenStart.onFx;
import static com.Dalrarel.VATFunctions.reporting.ScreenStart.waitFor;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.Dalrarel.Applets.MainController;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.reporting.ScreenStart;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.core.ActionItem;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Labeled;

/**
 * The catalog's screen of a layout file the screen-layout editor saved (src/main/catalog/EDITOR_LAYOUT.bin,
 * written into the catalog by make_catalog.py), run from the program's start (ScreenStart) through the
 * action-select page: the editor's label and button show on the layout, Back ends the screen.
 */
class EditorLayoutScreenTest
{
	@Test
	void layoutSavedByTheEditorShowsItsLabelAndButton() throws Exception
	{
		MainController main = ScreenStart.main();
		ActionSelectNavigator navigator = (ActionSelectNavigator) main.primaryRegistry.getState(2);
		LayoutCollection layouts = (LayoutCollection) main.primaryRegistry.getState(28);
		ScreenStart.idle();
		onFx(() -> {
			for (ActionItem item : navigator.currentNode.items)
				if (item.getDescription().equals("Layout from the editor"))
					navigator.currentNode.current = item;
			navigator.onAction(ActionSelectNavigator.ACTION_START);
			return null;
		});
		waitFor(() -> layouts.getActiveLayout() != null && "EDITOR_LAYOUT".equals(layouts.getActiveLayout().name));
		LayoutPanel shown = layouts.getActiveLayout();
		// The node tree is walked on the FX thread, where its children are read.
		List<String> texts = onFx(() -> texts(shown.getDisplayPanel().getFxNode(), new ArrayList<>()));
		assertTrue(texts.contains("Saved by the editor") && texts.contains("OK"), texts.toString());

		// Back again until the script reads the layout's buttons (a press before it does is not kept)
		ButtonComponent back = find(shown.navigationBar, "sNavigationBarBackButton");
		// Each poll presses Back on the FX thread (onFx returns null, so the first term holds),
		// sleeps 300 ms, then checks machineRunning; Back is pressed again about every 300 ms
		// until the machine stops.
		waitFor(() -> onFx(() -> { back.activate(); return null; }) == null && waitMs(300) && !navigator.machineRunning);
		waitFor(() -> "ActionSelectLayout".equals(layouts.getActiveLayout().name));
	}

	/**
	 * Parent before children, appending each Labeled's text, including nested ones, to found and
	 * returning that same list.
	 */
	private static List<String> texts(Node node, List<String> found)
	{
		if (node instanceof Labeled)
			found.add(((Labeled) node).getText());
		if (node instanceof Parent)
			for (Node child : ((Parent) node).getChildrenUnmodifiable())
				texts(child, found);
		return found;
	}

	/**
	 * Always returns true, so a pause can sit inside a condition chained with &&.
	 */
	private static boolean waitMs(long ms) throws InterruptedException
	{
		Thread.sleep(ms);
		return true;
	}

	/**
	 * Depth-first search for the first ButtonComponent whose state name equals name, which must be
	 * non-null; null children count as a leaf, and null means none was found.
	 */
	private static ButtonComponent find(LayoutComponent c, String name)
	{
		if (c instanceof ButtonComponent && name.equals(c.state.name))
			return (ButtonComponent) c;
		for (int i = 0; c.children != null && i < c.children.size(); i++) {
			ButtonComponent found = find(c.children.get(i), name);
			if (found != null)
				return found;
		}
		return null;
	}
}
