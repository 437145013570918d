/*
 * Builds a Swing status bar from children made by the layout collection's factory: a version
 * label, an optional calibration label, a VIN label, a status label and two zoom buttons.
 * refreshStatus fills the VIN and status text from scratch pad state, and setVisibility decides
 * whether the VIN shows. The zoom buttons go through handleButton, which switches the layout
 * state, toggles the view between layout 1's panel and the active layout, or saves a screenshot in
 * trace mode. The navigator, decoder and VIN data are looked up lazily and cached once found.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ModelProvider;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.ui.layout.items.VisibilityListener;

import java.awt.AWTException;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Timer;

public class StatusBarPanel extends LayoutComponent implements VisibilityListener
{

	/**
	 * Returned by getSwingComponent: the version label sits west, centerPanel in the center and
	 * the zoom buttons east.
	 */
	private final JPanel rootPanel = new JPanel(new BorderLayout());
	final private JPanel centerPanel = new JPanel(new BorderLayout());
	final private JPanel innerPanel = new JPanel(new BorderLayout());
	final private JPanel zoomPanel = new JPanel(new GridLayout(1, 2));
	private LayoutComponent zoomUpButton;
	private LayoutComponent zoomDownButton;
	private LayoutCollection itemFactory;
	private LayoutComponent statusLabel;
	private LayoutComponent vinPanel;
	private LayoutComponent voltagePanel;
	private ActionSelectNavigator session = null;
	private SPDecoder dataSource = null;
	private VinData vinInfo = null;
	/**
	 * True while layout 1's panel is the one shown in the display.
	 */
	private boolean toggled = false;
	/**
	 * Spaces appended to label texts, with the count taken from layout value 37; a value of 3
	 * gives three spaces.
	 */
	private String padding = "";
	/**
	 * Positive values allow the VIN label to show.
	 */
	private int visibility = 1;

	public StatusBarPanel()
	{
	}

	public StatusBarPanel(ComponentDescriptor desc, ScratchPad pad, LayoutCollection itemFactory)
	{
		super(desc, pad);
		this.itemFactory = itemFactory;
		// Built first because every label text below appends it.
		for (int ix = 0; ix < GlobalSettings.getLayoutValue(37); ix++)
			padding += " ";
		LayoutComponent bgf = itemFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), pad);
		bgf.attachTo(this);
		String title;
		if ("Acme Scan Tool".compareTo("Contoso") == 0)
			title = "Contoso Tool 2 v.";
		else
			title = "SW.";
		bgf.setString(0, title + "1.30.45900" + padding);
		bgf.setNumber(2, 0.0);
		KeyboardUtils.applyLabelProperty(bgf, "sStatusBarBackground", AppConfig);
		KeyboardUtils.applyIconProperty(bgf, "sStatusBar", AppConfig);
		bgf.setNumber(3, KeyboardUtils.readIntSetting("sStatusBar", AppConfig));
		bgf.setNumber(0, 2.0);
		bgf.setString(1, "iconStatusBarGDS2.gif");

		statusLabel = itemFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), pad);
		statusLabel.attachTo(this);
		KeyboardUtils.applyLabelProperty(statusLabel, "sStatusBarBackground", AppConfig);
		KeyboardUtils.applyIconProperty(statusLabel, "sStatusBar", AppConfig);
		statusLabel.setNumber(3, KeyboardUtils.readIntSetting("sStatusBar", AppConfig));
		statusLabel.setNumber(0, 2.0);
		statusLabel.setNumber(2, 0.0);

		vinPanel = itemFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), pad);
		vinPanel.attachTo(this);
		KeyboardUtils.applyLabelProperty(vinPanel, "sStatusBarBackground", AppConfig);
		KeyboardUtils.applyIconProperty(vinPanel, "sStatusBar", AppConfig);
		vinPanel.setNumber(3, KeyboardUtils.readIntSetting("sStatusBar", AppConfig));
		vinPanel.setNumber(2, 0.0);
		vinPanel.setString(1, "iconStatusBarVIN.gif");

		voltagePanel = itemFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), pad);
		voltagePanel.attachTo(this);
		KeyboardUtils.applyLabelProperty(voltagePanel, "sStatusBarBackground", AppConfig);
		KeyboardUtils.applyIconProperty(voltagePanel, "sStatusBar", AppConfig);
		voltagePanel.setNumber(3, KeyboardUtils.readIntSetting("sStatusBar", AppConfig));
		voltagePanel.setString(1, "iconStatusBarVoltage.gif");
		voltagePanel.setNumber(2, 0.0);

		LayoutComponent bgl = itemFactory.componentFactory.createChild(new ComponentDescriptor(0, 0), pad);
		String filePath = "";
		// The calibration label uses the title of the first .xml file in directory 17, minus its
		// first 12 characters: a 20-character title keeps its last 8, while titles of 12 or fewer
		// characters stay whole. The label is attached and placed only when the text is non-empty.
		ArrayList<String> filelist = FileUtils.listFiles(PathNames.getDirectoryPath(17), ".xml");
		if (filelist.size() > 0)
		{
			filePath = FileUtils.readTitle(filelist.get(0));
			if (filePath.length() > 12)
				filePath = filePath.substring(12);
		}
		if (filePath.length() > 0)
		{
			bgl.attachTo(this);
			bgl.setString(0, filePath + padding);
			KeyboardUtils.applyLabelProperty(bgl, "sStatusBarBackground", AppConfig);
			KeyboardUtils.applyIconProperty(bgl, "sStatusBar", AppConfig);
			bgl.setNumber(3, KeyboardUtils.readIntSetting("sStatusBar", AppConfig));
			bgl.setNumber(0, 2.0);
			bgl.setString(1, "iconStatusBarCalibration.gif");
			bgl.setNumber(2, 0.0);
		}
		zoomDownButton = itemFactory.componentFactory.createChild(new ComponentDescriptor(1, 15), pad);
		zoomDownButton.state.flags = 3;
		zoomDownButton.attachTo(this);
		zoomDownButton.setString(2, "btnIconActionSelect_ZoomDown.gif");
		zoomDownButton.setNumber(0, 2.0);
		zoomDownButton.setNumber(10, 0.8 * GlobalSettings.getLayoutValue(9));
		// Every event from this button is passed on, with its value as the button number.
		zoomDownButton.eventHandler = new EventListener2()
		{
			public void onEvent(ComponentEvent2 evt)
			{
				handleButton((int) evt.value);
			}
		};
		zoomPanel.add(zoomDownButton.getSwingComponent());
		zoomUpButton = itemFactory.componentFactory.createChild(new ComponentDescriptor(1, 15), pad);
		zoomUpButton.state.flags = 3;
		zoomUpButton.attachTo(this);
		zoomUpButton.setString(2, "btnIconActionSelect_ZoomUp.gif");
		zoomUpButton.setNumber(0, 1.0);
		zoomUpButton.setNumber(10, 0.8 * GlobalSettings.getLayoutValue(9));
		zoomUpButton.eventHandler = new EventListener2()
		{
			public void onEvent(ComponentEvent2 evt)
			{
				// Unlike the zoom-down button, only type 0 events are handled here.
				if (evt.type == 0)
					handleButton((int) evt.value);
			}
		};
		zoomPanel.add(zoomUpButton.getSwingComponent());
		// The panel is three times layout value 9 wide, and each button gets 0.8 of that value
		// through number 10.
		zoomPanel.setMaximumSize(
				new Dimension(3 * GlobalSettings.getLayoutValue(9), 1));
		zoomPanel.setPreferredSize(
				new Dimension(3 * GlobalSettings.getLayoutValue(9), 1));
		rootPanel.add(bgf.getSwingComponent(), BorderLayout.WEST);
		rootPanel.add(centerPanel, BorderLayout.CENTER);
		rootPanel.add(zoomPanel, BorderLayout.EAST);
		if (filePath.length() > 0)
			centerPanel.add(bgl.getSwingComponent(), BorderLayout.WEST);
		centerPanel.add(innerPanel, BorderLayout.CENTER);
		// VIN on the west, status text filling the center.
		innerPanel.add(vinPanel.getSwingComponent(), BorderLayout.WEST);
		if ("Acme Scan Tool".compareTo("Contoso") == 0)
			innerPanel.add(voltagePanel.getSwingComponent(), BorderLayout.EAST);
		innerPanel.add(statusLabel.getSwingComponent(), BorderLayout.CENTER);

		AbstractAction periodicTask = new AbstractAction()
		{
			private static final long serialVersionUID = 1L;


			public void actionPerformed(ActionEvent evt)
			{
				refreshVoltage();
			}
		};
		if ("Acme Scan Tool".compareTo("Contoso") == 0)
			new Timer(GlobalSettings.getLayoutValue(36), periodicTask).start();

	}

	final void refreshVoltage()
	{
		// Shown when there is no module or the reading is not positive.
		String stuff = "- - -";
		// Scratch pad slot 47 must hold the VCI before this runs; the module is the one
		// selectMode(4, ...) chooses.
		PowerManagedVci vciInterface = (PowerManagedVci) scratchPad.getState(47);
		BaseHardware shal = vciInterface.getModule(HardwareFactory.selectMode(4,
				GlobalSettings));
		if (shal != null)
		{
			// reading is in millivolts
			double volts = shal.getParameter(526, "") / 1000.0;
			if (volts > 0.0)
			{
				// A reading of 12600 gives 12.6, shown as "12.6 V".
				stuff = String.format("%3.1f V", volts);
			}
		}
		voltagePanel.setString(0, stuff);
	}

	private void handleButton(int n)
	{
		if (session == null)
			session = (ActionSelectNavigator) scratchPad.getState(2);
		// in trace mode button 2 saves a screenshot
		if (session != null && session.traceMode == 1 && n == 2)
		{
			Robot robot;
			// Captures the full screen. If no Robot can be created nothing is written, write
			// errors are ignored, and button 2 in trace mode never reaches the layout logic.
			Rectangle screenRect = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
			BufferedImage capture;
			try
			{
				robot = new Robot();
				capture = robot.createScreenCapture(screenRect);
			}
			catch (AWTException e)
			{
				return;
			}
			try
			{
				ImageIO.write(capture, "bmp", new File("c:\\temp\\1.bmp"));
			}
			catch (IOException e)
			{} // ignore

			return;
		}
		// With config 1 off, the button number goes straight to setLayoutState. With it on, only
		// button 1 acts, flipping between layout 1's panel and the active layout; other numbers do
		// nothing.
		if (!GlobalSettings.isConfigEnabled(1))
		{
			itemFactory.setLayoutState(n);
		}
		else if (n == 1)
		{
			if (!toggled)
			{
				toggled = true;
				itemFactory.display.setView(((ModelProvider) itemFactory.layoutList.get(1)).getLayoutPanel());
			}
			else
			{
				toggled = false;
				itemFactory.display.setView(itemFactory.getActiveLayout());
			}
		}

	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
	{
		// A copy made this way shares this panel's layout collection.
		return new StatusBarPanel(desc, pad, itemFactory);
	}

	@Override
	public JComponent getSwingComponent()
	{
		return rootPanel;
	}

	@Override
	public void refreshStatus()
	{
		// Cached once found, so slot 17 is read only until it yields data.
		if (vinInfo == null)
			vinInfo = (VinData) scratchPad.getState(17);
		// The VIN shows only when it is non-empty and visibility is positive; setVisibility(0)
		// hides it.
		if (vinInfo != null && vinInfo.vin.length() > 0 && visibility > 0)
		{
			vinPanel.setString(0, "VIN: " + vinInfo.vin + padding);
			vinPanel.setVisibility(true);
		}
		else
			vinPanel.setVisibility(false);
		String stuff;
		stuff = "";
		if (session == null)
			session = (ActionSelectNavigator) scratchPad.getState(2);
		if (dataSource == null)
			dataSource = (SPDecoder) scratchPad.getState(19);
		if (session != null && dataSource != null)
			stuff += KeyboardUtils.joinVisibleNames(session, dataSource, "", GlobalSettings);
		// An empty status text also clears the vehicle icon.
		if (stuff.length() > 0)
			statusLabel.setString(1, "iconStatusBarVehicle.gif");
		else
			statusLabel.setString(1, (String) null);
		statusLabel.setString(0, stuff);
	}

	@Override
	public void setVisibility(int visibility)
	{
		// Stores the value and refreshes right away, so the VIN label follows it at once.
		this.visibility = visibility;
		refreshStatus();
	}
}
