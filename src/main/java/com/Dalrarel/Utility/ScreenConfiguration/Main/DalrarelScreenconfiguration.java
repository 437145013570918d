package com.Dalrarel.Utility.ScreenConfiguration.Main;

import java.awt.Dimension;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Toolkit;

import javax.swing.SwingUtilities;

/** DalrarelScreenconfiguration starts the Screen Configuration program.<br>
 *  <p>
 *  It creates the main frame, sizes it to the maximum window bounds of the
 *  screen and shows it.
 *  </p>
 */
public class DalrarelScreenconfiguration
{
  //When true the frame is packed instead of validated.
  boolean usePack = false;

  /** Creates, sizes and shows the main frame.
   */
  public DalrarelScreenconfiguration()
  {
    // Validating or packing here runs before the size is set below, so the later setSize decides
    // the final frame size.
    ScreenConfigFrame frame = new ScreenConfigFrame();

    //Validate frames that have preset sizes
    //Pack frames that have useful preferred size info, e.g. from their layout
    if (usePack) {
      frame.pack();
    }
    else {
      frame.validate();
    }

    // The full screen size is used only as the upper bound for the clamp below.
    Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

    GraphicsEnvironment env =
        GraphicsEnvironment.getLocalGraphicsEnvironment();
    // The maximum window bounds leave out areas the platform reserves, such as a taskbar, so a
    // maximized frame does not cover them.
    Rectangle bounds = env.getMaximumWindowBounds();
    frame.setMaximizedBounds(bounds);

    frame.setSize(bounds.getSize());

    //Limit the frame size to the screen size
    Dimension frameSize = frame.getSize();

    if (frameSize.height > screenSize.height) {
      frameSize.height = screenSize.height;
    }
    if (frameSize.width > screenSize.width) {
      frameSize.width = screenSize.width;
    }
    // The frame is placed at the top left corner before it becomes visible.
    frame.setLocation(0, 0);
    frame.setVisible(true);

    // Any exception from the startup hook is printed and swallowed, so the frame stays open.
    try {
      afterStartup();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  public static void main(String[] args)
  {
    // The launcher runs on the event dispatch thread, where Swing components are meant to be
    // created.
    SwingUtilities.invokeLater(new AppLauncher());
  }

  private void afterStartup() {
  }
}
