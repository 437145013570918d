package com.Dalrarel.VATFunctions.reporting;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import com.Dalrarel.Applets.MainController;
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
 * The program's start as RXMainFX makes it (standalone controller, window shown) on the build's
 * catalog, one per test run: a screen is chosen on the action-select page of vehicle Alpha, its
 * script runs to its message, Back ends it.
 */
public class ScreenStart
{
	private static MainController main;
	private static ActionSelectNavigator navigator;

	public static synchronized MainController main() throws Exception
	{
		if (main != null)
			return main;
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
		}
		main = onFx(() -> {
			Stage stage = new Stage();
			MainController m = new MainController(true, null, stage, 0);
			Scene scene = new Scene(m.getRootNode(), 800, 600);
			stage.setScene(scene);
			m.setScene(scene);
			stage.show();
			return m;
		});
		waitFor(() -> main.primaryRegistry.getState(2) != null);
		navigator = (ActionSelectNavigator) main.primaryRegistry.getState(2);
		waitFor(() -> "Manufacturer".equals(navigator.currentNode.levelName));
		choose("Demo Motors", "Year");
		choose("2020", "Make");
		choose("Demo", "Model");
		choose("Alpha", "Action Select");
		return main;
	}

	/** Runs the screen named on the action-select page (null: the one running) and returns the lines of its message. */
	public static List<String> run(String screen) throws Exception
	{
		main();
		LayoutCollection layouts = (LayoutCollection) main.primaryRegistry.getState(28);
		LayoutPanel shown = layouts.getLayout("GENERIC_MESSAGE_SAKX47239");
		if (shown != null && screen != null) {
			// the message of an earlier screen: its lines go, so that this screen's are waited for
			ListComponent old = find(shown.getDisplayPanel(), ListComponent.class, null);
			onFx(() -> { old.clearItems(); return null; });
		}
		if (screen != null)
			choose(screen, "Action Select");
		// the message shown (a layout is cached before its components are added)
		waitFor(() -> navigator.machineRunning && layouts.getActiveLayout() != null && "GENERIC_MESSAGE_SAKX47239".equals(layouts.getActiveLayout().name));
		LayoutPanel message = layouts.getActiveLayout();
		waitFor(() -> onFx(() -> {
			ListComponent shownList = find(message.getDisplayPanel(), ListComponent.class, null);
			if (shownList == null)
				return null;
			shownList.setSelectedIndex(0);
			return shownList.getSelectedText();
		}) != null);
		ListComponent list = find(message.getDisplayPanel(), ListComponent.class, null);
		List<String> lines = new ArrayList<>();
		onFx(() -> {
			for (int i = 0; ; i++) {
				list.setSelectedIndex(i);
				if (list.getSelectedIndex() != i || list.getSelectedText() == null)
					return null;
				lines.add(list.getSelectedText());
			}
		});
		ButtonComponent back = find(message.navigationBar, ButtonComponent.class, "sNavigationBarBackButton");
		onFx(() -> { back.activate(); return null; });
		waitFor(() -> !navigator.machineRunning);
		return lines;
	}

	/**
	 * What a click on the page's button does (ActionSelectPage.handleItemClick), once the navigator's thread that ends a
	 * screen (PollThread, which clears machineRunning before it goes on) has finished.
	 */
	public static void choose(String name, String level) throws Exception
	{
		idle();
		onFx(() -> {
			for (ActionItem item : navigator.currentNode.items)
				if (item.getDescription().equals(name))
					navigator.currentNode.current = item;
			navigator.onAction(ActionSelectNavigator.ACTION_START);
			return null;
		});
		waitFor(() -> level.equals(navigator.currentNode.levelName));
	}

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

	/** Waits until the navigator's thread that ends a screen (PollThread) has finished. */
	public static void idle() throws Exception
	{
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().equals("PollThread")));
	}

	public static <T> T onFx(Callable<T> call) throws Exception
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

	public interface Condition
	{
		boolean holds() throws Exception;
	}

	public static void waitFor(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 60000;
		while (!condition.holds()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}
}
