package com.Dalrarel.Applets;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.CheckBox;
import javafx.scene.control.DialogPane;
import javafx.scene.control.TextField;
import javafx.stage.Window;

import org.junit.jupiter.api.Test;

/** ClassPackageInputApp's Ok button writes an instruction-class skeleton for the typed name, then ends the program. */
class ClassPackageInputAppTest
{
	@Test
	void okWritesTheSkeletonForTheTypedNameAndExits() throws Exception
	{
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
		}
		// the handler's path: the working folder with Windows separators (off Windows one file name beside it)
		File file = new File(Paths.get(".").toAbsolutePath().normalize() + "\\src\\main\\java\\com\\Dalrarel\\VATFunctions\\functions3\\SkeletonProbe.java");
		CountDownLatch exit = new CountDownLatch(1);
		SecurityManager before = System.getSecurityManager();
		// This manager turns the handler's System.exit into a latch count, so the test JVM keeps
		// running.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) { }

			@Override
			public void checkExit(int status) {
				exit.countDown();
				// Throwing blocks the exit; the latch has already recorded that an exit was asked
				// for.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			CreateFileHandler handler = onFx(() -> new CreateFileHandler(new ClassPackageInputApp(),
					new TextField("functions3"), new TextField("SkeletonProbe"), new CheckBox()));
			// The handler is posted without waiting, leaving this thread free to find and close
			// its alert.
			Platform.runLater(() -> handler.handle(null));
			assertEquals("Created, press f5 to refresh your project", closeAlert());
			assertTrue(exit.await(10, TimeUnit.SECONDS), "the program ends after the message");
			String text = Files.readString(file.toPath());
			assertTrue(text.startsWith("package com.Dalrarel.VATFunctions.functions3;\r\n"));
			assertTrue(text.contains("public class SkeletonProbe extends VATFunctionBase implements iVATExportedFunction {"));
			assertTrue(text.contains("return new SkeletonProbe(Machine, State, MyData, LocalSP, ParameterList);"));
		} finally {
			// This runs even when an assertion fails, and the earlier security manager is put
			// back.
			file.delete();
			System.setSecurityManager(before);
		}
	}

	/** Waits for the handler's alert, presses its OK and gives its header text. */
	private static String closeAlert() throws Exception
	{
		// Makes up to 300 tries 100 ms apart, about 30 seconds, and gives null if no alert shows.
		for (int tries = 0; tries < 300; tries++)
		{
			String header = onFx(() -> {
				for (Window w : Window.getWindows())
				{
					if (w.isShowing() && w.getScene().getRoot() instanceof DialogPane)
					{
						DialogPane pane = (DialogPane) w.getScene().getRoot();
						((Button) pane.lookupButton(ButtonType.OK)).fire();
						return pane.getHeaderText();
					}
				}
				return null;
			});
			if (header != null)
				return header;
			Thread.sleep(100);
		}
		return null;
	}
}
