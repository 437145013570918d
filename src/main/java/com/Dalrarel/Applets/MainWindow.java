/*
 * A Swing frame that hosts a standalone MainController in its content pane. Because the default
 * close operation is disabled, the close button goes only through the controller's requestExit.
 * When the configuration sets a minimum width or height, a WindowResizeListener calls
 * clampToScreen after each resize.
 */
package com.Dalrarel.Applets;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;

import javax.swing.JFrame;
import javax.swing.JPanel;

public class MainWindow extends JFrame {

	private static final long serialVersionUID = 1L;

	private JPanel contentPane;
	private BorderLayout layout = new BorderLayout();
	private MainController controller;

	private GraphicsEnvironment graphicsEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
	private Rectangle maxBounds = graphicsEnv.getMaximumWindowBounds();

	public MainWindow() {
		try {
			setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
			buildLayout();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	// Enforces the configured minimum size and keeps the window inside the usable screen area.
	final void clampToScreen() {
		Rectangle bounds = getBounds();
		int resized = 0;
		// Example: the usable area is 1040 pixels high, minHeight is 700, and the frame is at y
		// 500 with height 600. The height becomes 700, and because 500 + 700 exceeds 1040, y moves
		// to 340.
		if (controller.minWidth > 0 && bounds.width < controller.minWidth) {
			bounds.width = controller.minWidth;
			resized = 1;
		}
		if (controller.minHeight > 0 && bounds.height < controller.minHeight) {
			bounds.height = controller.minHeight;
			resized = 1;
		}
		if (resized > 0) {
			if (bounds.height + bounds.y > maxBounds.height) {
				bounds.y = maxBounds.height - bounds.height;
			}
			// A minimum larger than the screen would give a negative position, so the frame is
			// pinned at the top-left edge instead.
			if (bounds.y < 0) {
				bounds.y = 0;
			}
			if (bounds.width + bounds.x > maxBounds.width) {
				bounds.x = maxBounds.width - bounds.width;
			}
			if (bounds.x < 0) {
				bounds.x = 0;
			}
			setBounds(bounds);
		}
	}

	private void buildLayout() {
		contentPane = (JPanel) getContentPane();
		contentPane.setLayout(layout);
		setSize(new Dimension(800, 600));
		setTitle("Contoso DiagStation");
		// This standalone controller has no JavaFX stage and uses launch mode 0.
		controller = new MainController(true, contentPane, null, 0);
		controller.setFrameIcon(this);
		// Closing the window asks the program's own exit path, as FxCloseHandler does for RXMainFX.
		addWindowListener(new java.awt.event.WindowAdapter() {
			@Override
			public void windowClosing(java.awt.event.WindowEvent e) {
				controller.requestExit();
			}
		});
		// The resize listener is added only when a minimum was configured, because clampToScreen
		// changes nothing when both values are 0.
		if (controller.minWidth > 0 || controller.minHeight > 0) {
			addComponentListener(new WindowResizeListener(this));
		}
	}
}
