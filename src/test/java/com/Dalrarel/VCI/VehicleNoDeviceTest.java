/*
 * Moves the simulation file aside, starts the program through VehicleScreensTest's helpers, and
 * chooses Connect. It waits for the generic message layout to list the no-reply line, then presses
 * Back and waits for the screen to end. A finally block moves the file back so later runs find it.
 */
package com.Dalrarel.VCI;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;

import com.Dalrarel.Applets.MainController;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.ui.layout.controls.ListComponent;

/** The connect screen from the program's start with no simulation file: the screen's no-reply message, no crash. */
class VehicleNoDeviceTest
{
	@Test
	void withoutTheSimulationFileConnectReportsNoReply() throws Exception
	{
		Path file = Paths.get(new FilePathProvider().getFilePath(FilePathProvider.SIMULATION_FILE));
		// The file is renamed rather than deleted, so finally can restore it even when the test
		// fails.
		Path kept = file.resolveSibling(file.getFileName() + ".kept");
		Files.move(file, kept);
		try {
			MainController main = VehicleScreensTest.start();
			VehicleScreensTest.choose("Connect");
			LayoutCollection layouts = (LayoutCollection) main.primaryRegistry.getState(28);
			VehicleScreensTest.waitFor(() -> layouts.getActiveLayout() != null && "GENERIC_MESSAGE_SAKX47239".equals(layouts.getActiveLayout().name));
			LayoutPanel message = layouts.getActiveLayout();
			VehicleScreensTest.waitFor(() -> "No reply from the vehicle interface.".equals(VehicleScreensTest.onFx(() -> {
				ListComponent lines = VehicleScreensTest.find(message.getDisplayPanel(), ListComponent.class, null);
				if (lines == null)
					return null;
				// The first row is selected before its text is read, because getSelectedText reads
				// the selected row. While the list is not yet built, the lambda returns null and
				// waitFor keeps polling.
				lines.setSelectedIndex(0);
				return lines.getSelectedText();
			})));
			ButtonComponent back = VehicleScreensTest.find(message.navigationBar, ButtonComponent.class, "sNavigationBarBackButton");
			VehicleScreensTest.onFx(() -> { back.activate(); return null; });
			VehicleScreensTest.waitFor(() -> !VehicleScreensTest.navigator.machineRunning);
		} finally {
			Files.move(kept, file);
		}
	}

}
