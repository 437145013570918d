/*
 * Drives the program's JavaFX screens from the action-select page. Each test picks an item through
 * the navigator, waits for the script's layout or message box, reads its text, presses its
 * buttons, and waits until no machine runs. All tests share one program start from ScreenStart and
 * the static navigator it fills, so each test must leave the page idle for the next. UI reads and
 * actions go through onFx, and waitFor polls until a condition holds.
 */
package com.Dalrarel.VATFunctions.functions2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.Dalrarel.VATFunctions.reporting.ScreenStart.onFx;
import static com.Dalrarel.VATFunctions.reporting.ScreenStart.waitFor;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.jupiter.api.Test;

import com.Dalrarel.Applets.MainController;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.reporting.ScreenStart;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.app.component.control.ComboBoxComponent;
import com.Dalrarel.core.ActionItem;

import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Window;

/**
 * The catalog's screens of script instructions (flow and data, screens and input, system), each run
 * from the program's start (ScreenStart: as RXMainFX makes it, vehicle Alpha chosen) through the
 * action-select page to the message box that shows its results.
 */
class ScriptScreensTest
{
	/**
	 * main refreshes this field on every call; choose and the tests read machineRunning and
	 * currentNode from it.
	 */
	private static ActionSelectNavigator navigator;

	@Test
	void flowAndDataChecksVinsComputesDecodesAndBuffersTheFanStates() throws Exception
	{
		choose("Flow and data");
		assertEquals("VIN 1M8GDM9AXKP042788 accepted\r\nVIN 1M8GDM9AYKP042788 rejected (17 characters)\r\n17 * 2 + 8 = 42\r\nTimer expired after 300 ms\r\nDecoded: model year code K, 17 characters\r\nCooling fan reports: highest 1, lowest 0 over 2 samples", answer(ButtonType.OK));
		// Waiting for the machine to stop leaves the page idle, so the next test's click is taken.
		waitFor(() -> !navigator.machineRunning);
	}

	@Test
	void screensAndInputShowsPhasesAnswersAnEmptyVinThenChecksTheTypedOne() throws Exception
	{
		LayoutCollection layouts = (LayoutCollection) main().primaryRegistry.getState(28);
		choose("Screens and input");
		waitFor(() -> layouts.getActiveLayout() != null && "INPUT_LAYOUT".equals(layouts.getActiveLayout().name));
		LayoutPanel input = layouts.getActiveLayout();
		LayoutComponent prompt = input.getPanelByName("Prompt");
		ButtonComponent back = (ButtonComponent) find(input.navigationBar, "sNavigationBarBackButton");
		waitFor(() -> "Type a VIN, then press Back".equals(prompt.getString(0)));
		LayoutComponent status = input.getPanelByName("Status");
		waitFor(() -> "Step 1 of 2: type the VIN".equals(line(status, 0)));

		// Back again until the script reads the layout's buttons (a press before it does is not kept)
		waitFor(() -> onFx(() -> { back.activate(); return null; }) == null && waitMs(300)
				&& "A VIN has 17 characters: type all of them".equals(prompt.getString(0)));

		// The typed VIN goes into index 1 of VinField. The next Back press hands it to the script,
		// whose first box echoes it back.
		onFx(() -> { input.getPanelByName("VinField").setString(1, "1M8GDM9AYKP042788"); return null; });
		waitFor(() -> onFx(() -> { back.activate(); return null; }) == null && waitMs(300) && dialog() != null);
		assertEquals("1M8GDM9AYKP042788", answer(ButtonType.YES));
		assertEquals("Step 2 of 2: check the VIN", line(status, 0), "the first phase's message removed, the second's on its free line");
		assertEquals("VIN 1M8GDM9AYKP042788 rejected by the check digit", answer(ButtonType.OK));
		waitFor(() -> !navigator.machineRunning);
		waitFor(() -> "ActionSelectLayout".equals(layouts.getActiveLayout().name));
	}

	@Test
	void systemShowsDateSettingFilesRegistryAndResources() throws Exception
	{
		choose("System");
		String[] lines = answer(ButtonType.OK).split("\r\n");
		assertEquals("Date: " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), lines[0]);
		assertEquals("Setting read back: saved on the System screen", lines[1]);
		assertEquals("Settings file copied and deleted", lines[2]);
		assertEquals("Registry read: not available", lines[3]);
		// The free disk and memory figures depend on the machine, so only their shape is matched.
		assertTrue(lines[4].matches("Free disk \\(MB\\): \\d+") && lines[5].matches("Free memory \\(MB\\): \\d+"), lines[4] + lines[5]);
		waitFor(() -> !navigator.machineRunning);
	}

	@Test
	void settingsShowsTheUnitsChoiceAndReadsTheChangedOneBack() throws Exception
	{
		LayoutCollection layouts = (LayoutCollection) main().primaryRegistry.getState(28);
		choose("Settings");
		waitFor(() -> layouts.getActiveLayout() != null && "SETTINGS_LAYOUT".equals(layouts.getActiveLayout().name));
		LayoutPanel settings = layouts.getActiveLayout();
		ComboBoxComponent choice = (ComboBoxComponent) find(settings.getPanelByName("Preferences"), "Preferences_ComboBox");
		ButtonComponent back = (ButtonComponent) find(settings.navigationBar, "sNavigationBarBackButton");
		// both choices shown; the other one than an earlier run saved (Metric 1, Imperial 2), then Back until the script reads it
		assertEquals(2, (int) onFx(choice::getItemCount));
		// other is the index not currently selected: Metric selected gives 1, otherwise 0. The
		// script reports index + 1, so choosing 1 expects "Units setting read back: 2".
		int other = "Metric".equals(onFx(choice::getSelectedText)) ? 1 : 0;
		onFx(() -> { choice.setSelectedIndex(other); return null; });
		waitFor(() -> onFx(() -> { back.activate(); return null; }) == null && waitMs(300) && dialog() != null);
		assertEquals("Units setting read back: " + (other + 1), answer(ButtonType.OK));
		waitFor(() -> !navigator.machineRunning);
	}

	/** The program's one start in the test run (a second start in the same run would end it). */
	private static MainController main() throws Exception
	{
		MainController main = ScreenStart.main();
		// State 2 of the primary registry is re-read on each call, so choose always acts on the
		// running program's navigator.
		navigator = (ActionSelectNavigator) main.primaryRegistry.getState(2);
		return main;
	}

	/** What a click on the page's button does (ActionSelectPage.handleItemClick). */
	private static void choose(String name) throws Exception
	{
		main();
		ScreenStart.idle();
		// The level is read before the click. choose then returns when a machine starts or the
		// level changes, which covers both items that run a script and items that open a deeper
		// level.
		String level = navigator.currentNode.levelName;
		onFx(() -> {
			// With duplicate descriptions the last match becomes current. With no match the
			// previous current item is started.
			for (ActionItem item : navigator.currentNode.items)
				if (item.getDescription().equals(name))
					navigator.currentNode.current = item;
			navigator.onAction(ActionSelectNavigator.ACTION_START);
			return null;
		});
		waitFor(() -> navigator.machineRunning || !level.equals(navigator.currentNode.levelName));
	}

	/** The content of the message box the script shows, after pressing its button. */
	private static String answer(ButtonType button) throws Exception
	{
		// A one-element array lets the waitFor lambda keep the pane it found, since a lambda
		// cannot assign a local variable.
		DialogPane[] pane = new DialogPane[1];
		waitFor(() -> (pane[0] = dialog()) != null);
		return onFx(() -> {
			// The text is read in the same FX call, before the button fires and the box closes.
			String text = pane[0].getContentText();
			((Button) pane[0].lookupButton(button)).fire();
			return text;
		});
	}

	private static DialogPane dialog() throws Exception
	{
		// Returns the root of the first showing window whose scene root is a DialogPane, or null.
		return onFx(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane)
					return (DialogPane) w.getScene().getRoot();
			return null;
		});
	}

	/** The text of a line of a message panel (its grid's labels). */
	private static String line(LayoutComponent panel, int i) throws Exception
	{
		// Line i is the i-th child of the panel's GridPane; a child that is not a Label throws
		// ClassCastException.
		return onFx(() -> ((Label) ((GridPane) panel.getFxNode()).getChildren().get(i)).getText());
	}

	/**
	 * Sleeps, then returns true, so it can sit inside a && chain in waitFor and space repeated
	 * Back presses 300 ms apart.
	 */
	private static boolean waitMs(long ms) throws InterruptedException
	{
		Thread.sleep(ms);
		return true;
	}

	/**
	 * Depth-first search by state name, checking c before its children in order. Returns the first
	 * match, or null.
	 */
	private static LayoutComponent find(LayoutComponent c, String name)
	{
		if (name.equals(c.state.name))
			return c;
		for (int i = 0; c.children != null && i < c.children.size(); i++) {
			LayoutComponent found = find(c.children.get(i), name);
			if (found != null)
				return found;
		}
		return null;
	}
}
