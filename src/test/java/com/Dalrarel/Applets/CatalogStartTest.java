/*
 * Drives the program's start end to end on a shown JavaFX window. The test builds MainController
 * on the FX thread and waits until its navigator reaches the Manufacturer level. It then walks the
 * catalog one choice at a time, checking the items offered at two levels, and waits for the named
 * message layout whose first list line gives the script's result. Back must stop the navigator's
 * machine and leave it at Action Select. The navigator field is set once and then read by choices
 * and choose, so it must be assigned before either runs.
 */
package com.Dalrarel.Applets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.ui.layout.controls.ListComponent;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * The program's start as RXMainFX makes it (standalone controller, its window shown) on the catalog
 * that the build wrote (src/main/catalog, see the pom): the vehicle selection, the action-select
 * page, and the screen's script run to its message; Back ends it.
 */
class CatalogStartTest
{
	private ActionSelectNavigator navigator;

	@Test
	void startNavigatesTheCatalogToTheScreenAndRunsItsScript() throws Exception
	{
		// Platform.startup throws IllegalStateException when the toolkit is already running in
		// this JVM, so that case is ignored and the running toolkit is reused.
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
		}
		// The controller, scene and stage must be made on the FX application thread; the future
		// carries the controller back to the test thread.
		CompletableFuture<MainController> started = new CompletableFuture<>();
		Platform.runLater(() -> {
			Stage stage = new Stage();
			MainController main = new MainController(true, null, stage, 0);
			Scene scene = new Scene(main.getRootNode(), 800, 600);
			stage.setScene(scene);
			main.setScene(scene);
			stage.show();
			started.complete(main);
		});
		MainController main = started.get(60, TimeUnit.SECONDS);
		// Registry slot 2 is filled asynchronously, so it is polled until non-null before the
		// cast.
		waitFor(() -> main.primaryRegistry.getState(2) != null);
		navigator = (ActionSelectNavigator) main.primaryRegistry.getState(2);
		waitFor(() -> "Manufacturer".equals(navigator.currentNode.levelName));

		assertEquals(List.of("Demo Motors"), choices());
		choose("Demo Motors", "Year");
		choose("2020", "Make");
		choose("Demo", "Model");
		assertEquals(List.of("Alpha", "Beta"), choices());
		choose("Alpha", "Action Select");
		// The level stays "Action Select" here because starting this item runs the screen instead
		// of descending to another level.
		choose("Compare two strings", "Action Select");

		LayoutCollection layouts = (LayoutCollection) main.primaryRegistry.getState(28);
		// All three must hold together: the machine running, a layout active, and that layout's
		// name matching the message screen.
		waitFor(() -> navigator.machineRunning && layouts.getActiveLayout() != null && "GENERIC_MESSAGE_SAKX47239".equals(layouts.getActiveLayout().name));
		LayoutPanel message = layouts.getActiveLayout();
		// The list is read on the FX thread and is null until the display panel holds one, which
		// keeps the poll going; selecting index 0 makes getSelectedText give the first line.
		waitFor(() -> "The strings match: abc = abc.".equals(onFx(() -> {
			ListComponent lines = find(message.getDisplayPanel(), ListComponent.class, null);
			if (lines == null)
				return null;
			lines.setSelectedIndex(0);
			return lines.getSelectedText();
		})));

		ButtonComponent back = find(message.navigationBar, ButtonComponent.class, "sNavigationBarBackButton");
		onFx(() -> { back.activate(); return null; });
		// Only after machineRunning clears is the level name checked, so the assertion sees the
		// state Back left behind.
		waitFor(() -> !navigator.machineRunning);
		assertEquals("Action Select", navigator.currentNode.levelName);
	}

	/**
	 * Gives the current node's item descriptions in item order, so the list comparisons also check
	 * that order.
	 */
	private List<String> choices()
	{
		List<String> names = new ArrayList<>();
		for (ActionItem item : navigator.currentNode.items)
			names.add(item.getDescription());
		return names;
	}

	/** What a click on the page's button does (ActionSelectPage.handleItemClick). */
	private void choose(String name, String level) throws Exception
	{
		// the navigator's thread that ends a screen goes on after it clears machineRunning
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().equals("PollThread")));
		// If several items share the description the last one wins; if none matches, current is
		// left as it was and ACTION_START acts on that item.
		onFx(() -> {
			for (ActionItem item : navigator.currentNode.items)
				if (item.getDescription().equals(name))
					navigator.currentNode.current = item;
			navigator.onAction(ActionSelectNavigator.ACTION_START);
			return null;
		});
		// The level argument is the level expected after the choice, for example "Year" after
		// choosing "Demo Motors".
		waitFor(() -> level.equals(navigator.currentNode.levelName));
	}

	/**
	 * Depth-first, parent before children: returns the first component of the type whose state
	 * name matches, with a null name matching any; null children count as a leaf, and null means
	 * no match.
	 */
	private static <T> T find(LayoutComponent c, Class<T> type, String name)
	{
		if (type.isInstance(c) && (name == null || name.equals(c.state.name)))
			return type.cast(c);
		for (int i = 0; c.children != null && i < c.children.size(); i++) {
			T found = find(c.children.get(i), type, name);
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * The callable's failure surfaces from get wrapped in an ExecutionException, and a stall past
	 * 30 s throws TimeoutException; calling this on the FX thread itself blocks until that
	 * timeout.
	 */
	private static <T> T onFx(java.util.concurrent.Callable<T> call) throws Exception
	{
		CompletableFuture<T> done = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				done.complete(call.call());
			} catch (Throwable t) {
				done.completeExceptionally(t);
			}
		});
		return done.get(30, TimeUnit.SECONDS);
	}

	private interface Condition
	{
		boolean holds() throws Exception;
	}

	/**
	 * The condition is checked before any sleep, then every 50 ms; after 30 s the assertion fails,
	 * and exceptions from the condition propagate.
	 */
	private static void waitFor(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}
}
