package com.Dalrarel.Applets;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.settings.FilePathProvider;

import javafx.application.Platform;
import javafx.stage.Stage;

/**
 * The program's start, MainController as the screen-layout editor makes it, on the native stand-in
 * that the build installs under the ProgramFiles setting (stubs/native, see the pom).
 */
class MainStartTest
{
	@Test
	void controllerStartsWithThePathsOfThisMachineAndBuildsItsLayouts() throws Exception
	{
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
		}
		CompletableFuture<MainController> started = new CompletableFuture<>();
		Platform.runLater(() -> {
			// A constructor failure completes the future exceptionally, so get reports it rather
			// than waiting out the 60 seconds.
			try {
				started.complete(new MainController(false, null, new Stage(), 0));
			} catch (Throwable t) {
				started.completeExceptionally(t);
			}
		});
		MainController main = started.get(60, TimeUnit.SECONDS);

		FilePathProvider paths = (FilePathProvider) main.primaryRegistry.getState(6);
		// startsWith(null) throws, so an unset ProgramFiles or ALLUSERSPROFILE variable fails the
		// test with an exception.
		assertTrue(paths.getDirectoryPath(FilePathProvider.PATH_ROOT).startsWith(System.getenv("ProgramFiles")));
		assertTrue(paths.getDirectoryPath(FilePathProvider.PATH_PERSISTENT_DATA).startsWith(System.getenv("ALLUSERSPROFILE")));
		assertInstanceOf(LayoutCollection.class, main.primaryRegistry.getState(28));
		assertInstanceOf(PowerManagedVci.class, main.primaryRegistry.getState(47));
		assertNotNull(main.getRootNode());
	}
}
