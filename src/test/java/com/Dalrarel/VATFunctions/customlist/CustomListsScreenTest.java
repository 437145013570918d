package com.Dalrarel.VATFunctions.customlist;

import static com.Dalrarel.VATFunctions.reporting.ScreenStart.onFx;
import static com.Dalrarel.VATFunctions.reporting.ScreenStart.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.Dalrarel.Applets.MainController;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.reporting.ScreenStart;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.core.ListItem;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.ui.layout.controls.ListComponent;

import javafx.event.Event;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

/**
 * The catalog's "Custom lists" screen (src/main/catalog/customlists.txt), run from the program's start (ScreenStart)
 * through the action-select page: two of the Engine's items picked and saved under a typed name (its file under
 * PersistentData\CustomLists, the count 1, the list in the selection), the answers 2 (nothing picked) and 1 (name
 * used), the list loaded back (its items picked again) and deleted (count 0); the scene has the shipped stylesheet.
 */
class CustomListsScreenTest
{
	/**
	 * Static because the helpers (rows, text, press) read it. It is set once the custom layout is
	 * active.
	 */
	private static LayoutPanel layout;

	@Test
	void listIsSavedCountedLoadedAndDeleted() throws Exception
	{
		MainController main = ScreenStart.main();
		ActionSelectNavigator navigator = (ActionSelectNavigator) main.primaryRegistry.getState(2);
		LayoutCollection layouts = (LayoutCollection) main.primaryRegistry.getState(28);
		// The folder whose .ser files are counted: one per saved list.
		String folder = ((FilePathProvider) main.primaryRegistry.getState(6)).getDirectoryPath(47);
		ScreenStart.choose("Custom lists", "Action Select");
		waitFor(() -> layouts.getActiveLayout() != null && "CUSTOM_LAYOUT".equals(layouts.getActiveLayout().name));
		layout = layouts.getActiveLayout();
		// The script has filled the count and both item rows. The count starts at 0, so no list
		// may be left over from an earlier run.
		waitFor(() -> "Saved lists: 0".equals(text("Count")) && rows().size() == 2);
		// the script's ReloadCSS loaded the shipped stylesheet (install.sh), which shows the picked rows
		List<String> sheets = onFx(() -> new ArrayList<>(layouts.getWindow().getScene().getStylesheets()));
		assertEquals(1, sheets.size());
		// The stylesheet is read back through its URL, and it must hold the class that shows a
		// picked row.
		try (InputStream in = new URL(sheets.get(0)).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains(".CUSTOM_LAYOUT_Items_Label_Selected"));
		}

		// Save comes before any row is clicked, so the answer is 2 (nothing picked).
		press("Save", "Not saved: no item picked (CheckCustomListName 2)");
		// One click on each row picks it.
		for (LayoutComponent row : rows())
			click(row);
		onFx(() -> { layout.getPanelByName("NameField").setString(1, "My engine list"); return null; });
		press("Save", "Saved");
		waitFor(() -> "Saved lists: 1".equals(text("Count")));
		// The saved list is exactly one file in the folder.
		assertEquals(1, FileUtils.listFiles(folder, ".ser").size());
		ListComponent lists = (ListComponent) layout.getPanelByName("Lists");
		assertEquals("My engine list", onFx(() -> { lists.setSelectedIndex(0); return lists.getSelectedText(); }));

		// Saving again under the same name answers 1, and no second file is written.
		onFx(() -> { layout.getPanelByName("NameField").setString(1, "My engine list"); return null; });
		press("Save", "Not saved: the name is used (CheckCustomListName 1)");

		// both items unpicked, then the list loaded picks them again
		for (LayoutComponent row : rows())
			click(row);
		waitFor(() -> rows().stream().noneMatch(LayoutComponent::isSelected));
		onFx(() -> { lists.setSelectedIndex(0); return null; });
		press("Load", "Loaded: its items are picked");
		waitFor(() -> rows().size() == 2 && rows().stream().allMatch(LayoutComponent::isSelected));

		onFx(() -> { lists.setSelectedIndex(0); return null; });
		press("Delete", "Deleted");
		waitFor(() -> "Saved lists: 0".equals(text("Count")));
		assertEquals(0, FileUtils.listFiles(folder, ".ser").size());

		ButtonComponent back = (ButtonComponent) find(layout.navigationBar, "sNavigationBarBackButton", new ArrayList<>()).get(0);
		// Back is pressed again, with a pause, until the script's machine stops, so the test ends
		// with no script running.
		waitFor(() -> onFx(() -> { back.activate(); return null; }) == null && waitMs(300) && !navigator.machineRunning);
	}

	/** The rows of the items panel (one an item name). */
	private static List<LayoutComponent> rows()
	{
		List<LayoutComponent> rows = find(layout.getPanelByName("Items"), "Items_Label", new ArrayList<>());
		// The items panel also holds labels whose cachedData is not a ListItem. Only the item rows
		// are kept.
		rows.removeIf(row -> !(row.cachedData instanceof ListItem));
		return rows;
	}

	/** A press on a row as the user's press on its label. */
	private static void click(LayoutComponent row) throws Exception
	{
		onFx(() -> {
			// A primary-button press with click count 1 and the primary button down, fired on the
			// FX thread straight at the row's node.
			Event.fireEvent(row.getFxNode(), new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
					false, false, false, false, true, false, false, false, false, false, null));
			return null;
		});
	}

	/** The button pressed again until the script reads it (a press before it does is not kept) and shows the status. */
	private static void press(String button, String status) throws Exception
	{
		ButtonComponent b = (ButtonComponent) layout.getPanelByName(button);
		// activate() runs on the FX thread and returns null, so the first condition is always
		// true. Each pass waits 1000 ms before reading the status.
		waitFor(() -> onFx(() -> { b.activate(); return null; }) == null && waitMs(1000) && status.equals(text("Status")));
	}

	private static String text(String label)
	{
		return layout.getPanelByName(label).getString(0);
	}

	private static boolean waitMs(long ms) throws InterruptedException
	{
		Thread.sleep(ms);
		return true;
	}

	private static List<LayoutComponent> find(LayoutComponent c, String name, List<LayoutComponent> found)
	{
		// Depth first, collecting every component with this state name. A null child list is a
		// leaf.
		if (name.equals(c.state.name))
			found.add(c);
		for (int i = 0; c.children != null && i < c.children.size(); i++)
			find(c.children.get(i), name, found);
		return found;
	}
}
