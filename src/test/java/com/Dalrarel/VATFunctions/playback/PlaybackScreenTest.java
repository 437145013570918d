package com.Dalrarel.VATFunctions.playback;

import static com.Dalrarel.VATFunctions.reporting.ScreenStart.onFx;
import static com.Dalrarel.VATFunctions.reporting.ScreenStart.waitFor;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;

import com.Dalrarel.Applets.MainController;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.VATFunctions.reporting.ScreenStart;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ChartControl;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.graph.display.SessionList;
import com.Dalrarel.graph.display.SnapshotList;
import com.Dalrarel.layout.TableWidget;
import com.Dalrarel.ui.layout.controls.ListComponent;
import com.Dalrarel.ui.playback.ItemListPanel;

/**
 * The playback screen from the program's start: the shipped recording listed, chosen and played back
 * (its recorded values on the playback views: the values list and the graph), demo mode on and off; a
 * cut-short recording is not loaded.
 */
class PlaybackScreenTest
{
	@Test
	void theShippedRecordingIsChosenAndPlayedBack() throws Exception
	{
		LayoutCollection layouts = choose();
		waitFor(() -> layouts.getActiveLayout() != null && "PLAYBACK_LAYOUT".equals(layouts.getActiveLayout().name));
		// the recorded values at the start of the session: name, value, units a row; both on the graph
		LayoutComponent values = find(layouts.getActiveLayout().getDisplayPanel(), ItemListPanel.class).children.get(0).children.get(0);
		waitFor(() -> onFx(() -> "RPM 850 rpm".equals(text((TableWidget) values.children.get(1), 0, 3))
				&& "Coolant 80 C".equals(text((TableWidget) values.children.get(1), 1, 3))));
		ChartControl graph = find(layouts.getActiveLayout().getDisplayPanel(), ChartControl.class);
		waitFor(() -> onFx(() -> graph.getItemCount()) == 2);
		back(layouts);
		waitFor(() -> "GENERIC_MESSAGE_SAKX47239".equals(layouts.getActiveLayout().name));
		List<String> message = ScreenStart.run(null);
		assertEquals(List.of("Demo mode: on, then off again.", "Playback: the session was loaded and played back."), message.subList(0, 2));

		// a cut-short recording: LoadPlaybackFile's error result, the screen's own message
		String session = "20200115103000_1DEMO00SIM0000001_Powertrain_Alpha_Engine";
		File zip = new File(System.getenv("ALLUSERSPROFILE") + "\\\\PersistentData\\SessionLogs\\2020\\" + session + ".zip");
		byte[] kept = Files.readAllBytes(zip.toPath());
		try (ZipFile in = new ZipFile(zip)) {
			ZipEntry entry = in.entries().nextElement();
			byte[] trace = in.getInputStream(entry).readAllBytes();
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
				out.putNextEntry(new ZipEntry(entry.getName()));
				out.write(trace, 0, trace.length / 2);
			}
		}
		// the lines of this message go, so that the next one's are waited for
		ListComponent lines = find(layouts.getLayout("GENERIC_MESSAGE_SAKX47239").getDisplayPanel(), ListComponent.class);
		onFx(() -> { lines.clearItems(); return null; });
		try {
			choose();
			waitFor(() -> "GENERIC_MESSAGE_SAKX47239".equals(layouts.getActiveLayout().name));
			assertEquals("Playback: the session could not be read.", ScreenStart.run(null).get(1));
		} finally {
			Files.write(zip.toPath(), kept);
			// the trace the failed load unpacked and left in the working folder
			new File(FileUtils.getBasePath() + session + ".bin").delete();
		}
	}

	/** The screen from the action-select page: the shipped recording listed, chosen in the vehicle's list, Back. */
	private static LayoutCollection choose() throws Exception
	{
		MainController main = ScreenStart.main();
		LayoutCollection layouts = (LayoutCollection) main.primaryRegistry.getState(28);
		ScreenStart.choose("Playback and demo mode", "Action Select");
		waitFor(() -> layouts.getActiveLayout() != null && "SESSIONS_LAYOUT".equals(layouts.getActiveLayout().name));
		LayoutComponent shown = layouts.getActiveLayout().getDisplayPanel();
		TableWidget sessions = table(find(shown, SessionList.class));
		TableWidget snapshots = table(find(shown, SnapshotList.class));
		assertEquals("1DEMO00SIM0000001 2020 Demo Alpha", onFx(() -> text(sessions, 0, 4)));
		// the user chooses the session in the vehicle's list (its selection event) and goes on (Back)
		onFx(() -> { snapshots.setActive(false); snapshots.selectRow(0); return null; });
		onFx(() -> null);
		back(layouts);
		return layouts;
	}

	private static String text(TableWidget table, int row, int columns)
	{
		String text = "";
		for (int col = 0; col < columns; col++) {
			LayoutComponent cell = table.getCell(row, col);
			// a value cell (TraceSampler) shows its text in its label
			text += (col > 0 ? " " : "") + (cell.children != null && !cell.children.isEmpty() ? cell.children.get(0) : cell).getString(0);
		}
		return text;
	}

	/** The table of a list (DualTablePanel: its split panel holds two) that shows the recording's row. */
	private static TableWidget table(LayoutComponent list) throws Exception
	{
		LayoutComponent split = list.children.get(0).children.get(0);
		waitFor(() -> onFx(() -> ((TableWidget) split.children.get(1)).getRowCount() == 1));
		return (TableWidget) split.children.get(1);
	}

	private static void back(LayoutCollection layouts) throws Exception
	{
		ButtonComponent back = find(layouts.getActiveLayout().navigationBar, ButtonComponent.class);
		onFx(() -> { back.activate(); return null; });
	}

	private static <T> T find(LayoutComponent c, Class<T> type)
	{
		if (type.isInstance(c) && (type != ButtonComponent.class || "sNavigationBarBackButton".equals(c.state.name)))
			return type.cast(c);
		for (int i = 0; c.children != null && i < c.children.size(); i++) {
			T found = find(c.children.get(i), type);
			if (found != null)
				return found;
		}
		return null;
	}
}
