package com.Dalrarel.VCI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.Dalrarel.Applets.MainController;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.settings.FilePathProvider;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.DialogPane;
import javafx.scene.control.Labeled;
import javafx.stage.Stage;
import javafx.stage.Window;

/**
 * The vehicle communication screens of the catalog (src/main/catalog/vehicle.txt), run from the program's start on the
 * simulation device (config 17, set by the catalog's install) answering from the installed simulation file.
 */
class VehicleScreensTest
{
	static ActionSelectNavigator navigator;

	@Test
	void screensShowWhatTheSimulationFileAnswers() throws Exception
	{
		Path file = Paths.get(new FilePathProvider().getFilePath(FilePathProvider.SIMULATION_FILE));
		String installed = Files.readString(file);
		// the VIN's last digit changed in the file shows on the connect screen, an engine speed (0x0BB8 / 4 = 750 rpm
		// made 0x0FA0 / 4 = 1000 rpm) on the live data screen
		Files.writeString(file, installed.replace("0x30 0x30 0x30 0x30 0x30 0x30 0x31", "0x30 0x30 0x30 0x30 0x30 0x30 0x37").replace("0x0B 0xB8", "0x0F 0xA0"));
		try {
			MainController main = start();
			choose("Connect");
			assertEquals("Engine (UDS): VIN 1DEMO00SIM0000007 , part number PN12345678 ", dialogText());
			choose("Fault codes");
			// named and described from the catalog's code list
			assertEquals("Codes: P0301,P0420 (Cylinder 1 misfire detected; Catalyst system efficiency below threshold (bank 1)) ; freeze frames: P0420,P0301 ; cleared; codes now:  ", dialogText());
			// the seed is read, the key library (native stand-in) refuses: the program's report of the ended screen
			choose("Security access");
			assertEquals("Error Executing Machine: Security access\nExecution return code: -1", refusal());
			// the streamed values on the list (with a graph a PID) and the gauges, then Back stops the stream
			LayoutCollection layouts = (LayoutCollection) main.primaryRegistry.getState(28);
			choose("Live data");
			waitFor(() -> layouts.getActiveLayout() != null && "LIVE_LAYOUT".equals(layouts.getActiveLayout().name));
			LayoutPanel live = layouts.getActiveLayout();
			waitFor(() -> shown("RPM (rpm )") && shown("Coolant (C )") && shown("1000"));
			waitFor(() -> shown("800"));
			assertEquals(2, (int) onFx(() -> Window.getWindows().get(0).getScene().getRoot().lookupAll("SwingNode").size()));
			ButtonComponent back = find(live.navigationBar, ButtonComponent.class, "sNavigationBarBackButton");
			waitFor(() -> onFx(() -> { back.activate(); return dialogPane(); }) != null || !waitMs(300));
			assertTrue(dialogText().matches("Engine speed (1000|800|850) rpm, coolant (83|84) C"));
			choose("Output controls and self test");
			assertEquals("Cooling fan on: module reports 1 ; off: module reports 0 ; self test: not supported by the module's protocol (result 1) ", dialogText());
			// the bootloader file the install stages, written to the simulation device, which has no flash: the code's 500
			choose("Flash programming");
			assertEquals("Flash programming refused by the interface: result 500", dialogText());
		} finally {
			Files.writeString(file, installed);
		}
	}

	/**
	 * The program's start as CatalogStartTest makes it, then the vehicle selection to the action-select page. A standalone
	 * start ends a JVM that already runs one (as already running), so each test class starts it once, in its own JVM.
	 */
	static MainController start() throws Exception
	{
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
		}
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
		waitFor(() -> main.primaryRegistry.getState(2) != null);
		navigator = (ActionSelectNavigator) main.primaryRegistry.getState(2);
		waitFor(() -> "Manufacturer".equals(navigator.currentNode.levelName));
		for (String name : new String[] { "Demo Motors", "2020", "Demo", "Alpha" })
			choose(name);
		waitFor(() -> "Action Select".equals(navigator.currentNode.levelName));
		return main;
	}

	/**
	 * What a click on the page's button does (ActionSelectPage.handleItemClick), once the navigator's thread that ends a
	 * screen (PollThread, which clears machineRunning before it goes on) has finished.
	 */
	static void choose(String name) throws Exception
	{
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getSimpleName().equals("PollThread")));
		String level = navigator.currentNode.levelName;
		onFx(() -> {
			for (ActionItem item : navigator.currentNode.items)
				if (item.getDescription().equals(name))
					navigator.currentNode.current = item;
			navigator.onAction(ActionSelectNavigator.ACTION_START);
			return null;
		});
		waitFor(() -> !level.equals(navigator.currentNode.levelName) || navigator.machineRunning);
	}

	/** The message box shown, or null (on the FX thread). */
	static DialogPane dialogPane()
	{
		for (Window window : Window.getWindows())
			if (window.getScene() != null && window.getScene().getRoot() instanceof DialogPane)
				return (DialogPane) window.getScene().getRoot();
		return null;
	}

	/** True when a text of the program's window shows exactly this. */
	static boolean shown(String text) throws Exception
	{
		return onFx(() -> !Window.getWindows().get(0).getScene().getRoot().lookupAll(".label").stream().filter(n -> text.equals(((Labeled) n).getText())).findAny().isEmpty());
	}

	static boolean waitMs(long ms) throws InterruptedException
	{
		Thread.sleep(ms);
		return true;
	}

	/** The text of the screen's message box, which OK then closes; the screen ends. */
	static String dialogText() throws Exception
	{
		DialogPane[] pane = new DialogPane[1];
		waitFor(() -> (pane[0] = onFx(() -> dialogPane())) != null);
		String text = onFx(() -> pane[0].getContentText());
		onFx(() -> { ((Button) pane[0].lookupButton(ButtonType.OK)).fire(); return null; });
		waitFor(() -> !navigator.machineRunning);
		return text;
	}

	/** The message of the program's report of a screen that ended with a negative result, which OK then closes. */
	static String refusal() throws Exception
	{
		JOptionPane[] pane = new JOptionPane[1];
		waitFor(() -> {
			for (java.awt.Window window : java.awt.Window.getWindows())
				if (window.isShowing() && window instanceof JDialog && ((JDialog) window).getContentPane().getComponent(0) instanceof JOptionPane)
					pane[0] = (JOptionPane) ((JDialog) window).getContentPane().getComponent(0);
			return pane[0] != null;
		});
		String text = (String) pane[0].getMessage();
		SwingUtilities.invokeAndWait(() -> pane[0].setValue(JOptionPane.OK_OPTION));
		waitFor(() -> !navigator.machineRunning);
		return text;
	}

	static <T> T find(LayoutComponent c, Class<T> type, String name)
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

	static <T> T onFx(java.util.concurrent.Callable<T> call) throws Exception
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

	interface Condition
	{
		boolean holds() throws Exception;
	}

	static void waitFor(Condition condition) throws Exception
	{
		long end = System.currentTimeMillis() + 30000;
		while (!condition.holds()) {
			assertTrue(System.currentTimeMillis() < end, "timed out");
			Thread.sleep(50);
		}
	}
}
