package com.Dalrarel.Applets;

import static com.Dalrarel.app.component.ScreenTestPad.onFx;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.KeyEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.scene.control.Button;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** FileEncryptApp's button encodes the text file picked in its (GTK) chooser into Enc_NAME beside it; an empty choice writes nothing. */
class FileEncryptAppTest
{
	@Test
	void encodesThePickedFileAndAnEmptyChoiceWritesNothing(@TempDir Path dir) throws Exception
	{
		try {
			Platform.startup(() -> { });
		} catch (IllegalStateException alreadyStarted) {
		}
		Path plain = Files.writeString(dir.resolve("plain.txt"), "1+1\n2");
		Stage stage = onFx(() -> {
			Stage window = new Stage();
			new FileEncryptApp().start(window);
			return window;
		});
		Button button = (Button) ((BorderPane) stage.getScene().getRoot()).getCenter();
		Robot robot = new Robot();
		robot.setAutoDelay(20);
		// the chooser opens centred on the app's window
		robot.mouseMove((int) (stage.getX() + stage.getWidth() / 2), (int) (stage.getY() + stage.getHeight() / 2));

		CountDownLatch cancelled = press(button);
		for (int tries = 0; tries < 10 && !cancelled.await(2, TimeUnit.SECONDS); tries++)
		{
			focusUnderPointer(robot);
			key(robot, KeyEvent.VK_ESCAPE);
		}
		assertEquals(0, cancelled.getCount(), "Escape closes the chooser");
		assertEquals(1, dir.toFile().list().length, "an empty choice writes nothing");

		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(plain.toString()), null);
		press(button);
		String message = null;
		for (int tries = 0; tries < 8 && message == null; tries++)
		{
			Thread.sleep(2000);
			focusUnderPointer(robot);
			key(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_L);
			key(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_A);
			// pasted whole: typed, the chooser's inline name completion races the keys
			key(robot, KeyEvent.VK_CONTROL, KeyEvent.VK_V);
			robot.delay(1000);
			key(robot, KeyEvent.VK_ENTER);
			for (int wait = 0; wait < 50 && message == null; wait++, Thread.sleep(200))
				message = closeMessage();
		}
		assertEquals("Encryption complete: \n" + dir.resolve("Enc_plain.txt"), message);
		// each character doubled plus 15 ('1' -> 'q', '+' -> 'e', '2' -> 's'), line ends kept, one more line end
		assertEquals("qeq\ns" + System.lineSeparator(), Files.readString(dir.resolve("Enc_plain.txt")));
	}

	/** Fires the app's button on the FX thread; the latch falls when its handler has returned. */
	private static CountDownLatch press(Button button)
	{
		CountDownLatch returned = new CountDownLatch(1);
		Platform.runLater(() -> {
			button.fire();
			returned.countDown();
		});
		return returned;
	}

	/** No window manager runs to focus the chooser: a short-lived window takes the focus, which then falls back to the pointer's window. */
	private static void focusUnderPointer(Robot robot)
	{
		java.awt.Frame grab = new java.awt.Frame();
		grab.setBounds(0, 0, 20, 20);
		grab.setVisible(true);
		for (int wait = 0; wait < 20 && !grab.isFocused(); wait++)
			robot.delay(100);
		grab.dispose();
		robot.delay(500);
	}

	private static void key(Robot robot, int... codes)
	{
		for (int code : codes)
			robot.keyPress(code);
		for (int i = codes.length - 1; i >= 0; i--)
			robot.keyRelease(codes[i]);
	}

	/** Closes the handler's message box, if it shows, and gives its text. */
	private static String closeMessage() throws Exception
	{
		String[] text = new String[1];
		SwingUtilities.invokeAndWait(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w.isShowing() && w instanceof JDialog && ((JDialog) w).getContentPane().getComponent(0) instanceof JOptionPane)
				{
					JOptionPane pane = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					text[0] = String.valueOf(pane.getMessage());
					pane.setValue(JOptionPane.OK_OPTION);
				}
		});
		return text[0];
	}
}
