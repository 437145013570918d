/*
 * Builds the status bar. On the left is a version label. In the middle are an optional calibration
 * label, a VIN label, a navigation label and a voltage label shown only for one brand. On the
 * right is a grid with two buttons. The buttons' listeners pass event values to handleAction,
 * which either saves a screenshot, toggles a recording view, or sets the layout state.
 * refreshStatus rewrites the VIN and navigation labels from scratch-pad state, caching each object
 * once found, and setVisibility stores the VIN flag before refreshing. Voltage updates come from a
 * Swing timer through VoltageRefreshAction, started under the same brand check as the voltage
 * label.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VCI.HardwareFactory;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.LayoutPanel;
import com.Dalrarel.ui.layout.items.VisibilityListener;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;

import java.awt.AWTException;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javafx.scene.Node;
import javafx.scene.control.Control;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

import javax.imageio.ImageIO;
import javax.swing.Timer;

public class StatusBarPanel extends LayoutComponent implements VisibilityListener {
// [ FIELDS ]
    private final BorderPane mainPane = new BorderPane();
    /**
     * leftPane puts the calibration label (if any) at left and centerPane in the middle;
     * centerPane holds VIN at left, navigation in the center and voltage at right.
     */
    private final BorderPane leftPane = new BorderPane();
    private final BorderPane centerPane = new BorderPane();
    /**
     * Holds the two buttons in columns 0 and 1.
     */
    private final GridPane zoomPane = new GridPane();

    private LayoutComponent zoomInButton;
    private LayoutComponent zoomOutButton;

    /**
     * Supplies the views handleAction switches between, and is handed on to copies made by
     * createChild.
     */
    private LayoutCollection layoutCollection;
    private LayoutComponent navigationBar, vinBar, voltageBar;
    /**
     * Looked up lazily from state 2 by handleAction or refreshStatus, and kept once found.
     */
    private ActionSelectNavigator screenshotConfig = null;
    private SPDecoder vehicleData = null;
    private VinData vinInfo = null;

    /**
     * Flips on each index-1 action while config 1 is enabled; true means layoutList entry 1 is on
     * screen.
     */
    private boolean recordingToggled = false;

    /**
     * Spaces appended to label texts; their count is layout value 37.
     */
    private String padding = "";

    /**
     * Starts at 1 so the VIN can show before setVisibility is first called.
     */
    private int vinEnabled = 1;
    private SimpleDateFormat timestampFormat = null;

// [ CONSTRUCTOR ]

    public StatusBarPanel() { }

    public StatusBarPanel(ComponentDescriptor uc, ScratchPad sp, LayoutCollection lc) {
        super(uc, sp);

        layoutCollection = lc;

        // A layout value of 3 gives a padding of three spaces.
        for(int i=0; i<globalSettings.getLayoutValue(37); i++)
            padding += " ";

	    applyStyleName("STATUS_BAR_MAIN_PANEL", mainPane);

	    // VERSION
	    LayoutComponent versionBar = lc.componentFactory.createChild(new ComponentDescriptor(0, 0), sp);
	    versionBar.attachTo(this);

	    String brand = "Example DiagSuite";
	    // The brand constant does not equal "GM", so the version text is prefixed "SW.".
	    String textValue = brand.compareTo("GM") == 0 ? "GDS 2 v." : "SW.";
	    versionBar.setString(0, textValue + "1.30.45900" + padding);
	    versionBar.setNumber(2, 0);
	    KeyboardUtils.applyLabelProperty(versionBar, "sStatusBarBackground", appConfig);
	    KeyboardUtils.applyIconProperty(versionBar, "sStatusBar", appConfig);
	    versionBar.setNumber(3, KeyboardUtils.readIntSetting("sStatusBar", appConfig));
	    versionBar.applyStyleName("STATUS_BAR_LABEL_VERSION", (Node) null);
	    ((Control)versionBar.getFxNode()).setPrefHeight(1000);

	    versionBar.setString(1, "iconStatusBarGDS2.gif");

	    // ICON | MENU TRACK
	    navigationBar = lc.componentFactory.createChild(new ComponentDescriptor(0, 0), sp);
	    navigationBar.attachTo(this);
	    KeyboardUtils.applyLabelProperty(navigationBar, "sStatusBarBackground", appConfig);
	    KeyboardUtils.applyIconProperty(navigationBar, "sStatusBar", appConfig);
	    navigationBar.setNumber(3, KeyboardUtils.readIntSetting("sStatusBar", appConfig));
	    navigationBar.applyStyleName("LABEL_STATUS_BAR_NAVIGATION", (Node) null);
	    navigationBar.setNumber(2, 0);

	    // ICON : VIN
	    vinBar = lc.componentFactory.createChild(new ComponentDescriptor(0, 0), sp);
	    vinBar.attachTo(this);
	    KeyboardUtils.applyLabelProperty(vinBar, "sStatusBarBackground", appConfig);
	    KeyboardUtils.applyIconProperty(vinBar, "sStatusBar", appConfig);
	    vinBar.setNumber(3, KeyboardUtils.readIntSetting("sStatusBar", appConfig));
	    vinBar.setNumber(2, 0);
	    vinBar.applyStyleName("LABEL_STATUS_BAR_VIN", (Node) null);

	    vinBar.setString(1, "iconStatusBarVIN.gif");
	    // ICON : BATTERY
	    voltageBar = lc.componentFactory.createChild(new ComponentDescriptor(0, 0), sp);
	    voltageBar.attachTo(this);
	    KeyboardUtils.applyLabelProperty(voltageBar, "sStatusBarBackground", appConfig);
	    KeyboardUtils.applyIconProperty(voltageBar, "sStatusBar", appConfig);
	    voltageBar.setNumber(3, KeyboardUtils.readIntSetting("sStatusBar", appConfig));
	    voltageBar.applyStyleName("LABEL_STATUS_BAR_VOLTAGE", (Node) null);
	    voltageBar.setString(1, "iconStatusBarVoltage.gif");
	    voltageBar.setNumber(2, 0);

	    // CALIBRATION: file name of the first xml file, without its first 12 characters
	    LayoutComponent calibrationBar = lc.componentFactory.createChild(new ComponentDescriptor(0, 0), sp);
	    String sCalVersion = "";
	    // Only the first .xml file returned for directory 17 is used.
	    ArrayList<String> fileList = FileUtils.listFiles(pathNames.getDirectoryPath(17), ".xml");
	    if(fileList.size() > 0) {
		sCalVersion = FileUtils.getFileName(fileList.get(0));
		// A name of 15 characters keeps its last 3, and one of 12 or fewer is kept whole.
		if (sCalVersion.length() > 12)
			sCalVersion = sCalVersion.substring(12);
	    }

	    // The calibration label is created either way, but it is attached and placed only when a
	    // name was found.
	    if(sCalVersion.length() > 0) {
		calibrationBar.attachTo(this);
		calibrationBar.setString(0, sCalVersion + padding);
		KeyboardUtils.applyLabelProperty(calibrationBar, "sStatusBarBackground", appConfig);
		KeyboardUtils.applyIconProperty(calibrationBar, "sStatusBar", appConfig);
		calibrationBar.setNumber(3, KeyboardUtils.readIntSetting("sStatusBar", appConfig));
		calibrationBar.applyStyleName("LABEL_STATUS_BAR_CALIBRATION", (Node) null);
		calibrationBar.setString(1, "iconStatusBarCalibration.gif");
		calibrationBar.setNumber(2, 0);
	    }

	    // ZOOM OUT Button
	    zoomOutButton = lc.componentFactory.createChild(new ComponentDescriptor(1, 15), sp);
	    zoomOutButton.state.style = 2;
	    zoomOutButton.attachTo(this);
	    zoomOutButton.applyStyleName("STATUS_BAR_ZOOM_BUTTON", (Node) null);
	    zoomOutButton.setString(2, "btnIconActionSelect_ZoomDown.gif");
	    zoomOutButton.setNumber(0, 2.0);
	    // Each button's listener calls back into handleAction with the event's value.
	    zoomOutButton.eventHandler = new ZoomInListener(this);
	    zoomPane.add(zoomOutButton.getFxNode(), 0, 0);

	    // ZOOM IN Button
	    zoomInButton = lc.componentFactory.createChild(new ComponentDescriptor(1, 15), sp);
	    zoomInButton.state.style = 2;
	    zoomInButton.attachTo(this);
	    zoomInButton.applyStyleName("STATUS_BAR_ZOOM_BUTTON", (Node) null);
	    zoomInButton.setString(2, "btnIconActionSelect_ZoomUp.gif");
	    zoomInButton.setNumber(0, 1.0);
	    zoomInButton.eventHandler = new ZoomOutListener(this);
	    zoomPane.add(zoomInButton.getFxNode(), 1, 0);

	    // ZOOM PANE
	    zoomPane.setPrefSize(globalSettings.getLayoutValue(9)*3, 10000);
	    zoomPane.setMaxSize(globalSettings.getLayoutValue(9)*3, 10000);
	    // Add children
	    mainPane.setLeft(versionBar.getFxNode());
	    mainPane.setCenter(leftPane);
	    mainPane.setRight(zoomPane);

	    if(sCalVersion.length() > 0)
		    leftPane.setLeft(calibrationBar.getFxNode());
	    leftPane.setCenter(centerPane);

	    centerPane.setLeft(vinBar.getFxNode());
	    if("Example DiagSuite".compareTo("GM") == 0)
		    centerPane.setRight(voltageBar.getFxNode());
	    centerPane.setCenter(navigationBar.getFxNode());


	    VoltageRefreshAction voltageRefreshAction = new VoltageRefreshAction(this);

	    if("Example DiagSuite".compareTo("GM") == 0)
		    new Timer(globalSettings.getLayoutValue(36), voltageRefreshAction).start();

    }



// [ PUBLIC METHODS ]
	
    final void updateVoltageLabel() {
	    // "- - -" stays when there is no VCI, no module or no positive reading.
	    String voltage = "- - -";
	    PowerManagedVci vm = (PowerManagedVci)scratchPad.getState(47);
	    if (vm != null) {
		    BaseHardware bm = vm.getModule(HardwareFactory.selectMode(4, globalSettings));
		    if (bm != null) {
			    // Parameter 526 is divided by 1000, so 12600 shows as "12.6 V".
			    double dval = bm.getParameter(526, "") / 1000.0;
			    if (dval > 0) {
				    voltage = String.format("%3.1f V", dval);
			    }
		    }
	    }
	    voltageBar.setString(0, voltage);
    }

    /**
     * A screenshot takes priority. Failing that, with config 1 enabled only index 1 acts, toggling
     * the recording view; otherwise the index goes to setLayoutState.
     */
    void handleAction(int index) {
	    // Without state 2 there is no screenshot; the action goes on to navigation.
	    if(screenshotConfig == null)
		    screenshotConfig = (ActionSelectNavigator) scratchPad.getState(2);

	    // Handle screenshots
	    if(screenshotConfig != null && screenshotConfig.traceMode == 1 && index == 2 && screenshotConfig.basePath != null) {
			    Rectangle bounds = new Rectangle(Toolkit.getDefaultToolkit().getScreenSize());
			    BufferedImage capture=null;
			    try {
			    	capture = new Robot().createScreenCapture(bounds);
			    } catch (AWTException afe) {
			    	// If the capture cannot start, nothing is saved and the other branches are not
			    	// tried.
			    	return;
			    }
			    try {
				    if(timestampFormat == null)
					    timestampFormat = new SimpleDateFormat("yyyyMMdd_hhmmss");

				    // With basePath "D:\out" the file is
				    // "D:\out\Screenshots\Screenshot_<level>_<name>_<stamp>.jpg"; the level and
				    // name parts appear only when both the current node and its current item are
				    // set.
				    String dirPath = screenshotConfig.basePath+"\\Screenshots\\";
				    FileUtils.createDirectory(dirPath);
				    String screenshotPath = dirPath+"Screenshot_";
				    if(screenshotConfig.currentNode != null && screenshotConfig.currentNode.current != null)
					    screenshotPath += screenshotConfig.currentNode.levelName + "_" + screenshotConfig.currentNode.current.getName() + "_";
				    screenshotPath = screenshotPath + timestampFormat.format(new Date())+".jpg";

				    ImageIO.write(capture, "jpg", new File(screenshotPath));
			    }
			    catch(IOException ie) {
			    }
	    }
	    else if(globalSettings.isConfigEnabled(1)) {
		    if (index == 1) {
			    if (!recordingToggled) {
				    recordingToggled = true;
				    // The first press shows layout list entry 1, and the next restores the active
				    // layout.
				    layoutCollection.display.setView((LayoutPanel) layoutCollection.layoutList.get(1));
			    }
			    else {
				    recordingToggled = false;
					layoutCollection.display.setView(layoutCollection.getActiveLayout());
			    }
		    }
	    }
	    else
		    layoutCollection.setLayoutState(index);
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor uc, ScratchPad sp) {
	    // A copy shares this panel's LayoutCollection, which its constructor needs.
	    return new StatusBarPanel(uc, sp, layoutCollection);
    }

    @Override
    public Node getFxNode() {
	    return mainPane;
    }

    @Override
    public void refreshStatus() {
	    // Cached after the first non-null lookup, so later VIN changes are read from the same
	    // object.
	    if(vinInfo == null)
		    vinInfo = (VinData)scratchPad.getState(17);

	    // The VIN shows only when it is non-empty and setVisibility last passed a positive value.
	    if(vinInfo != null && vinInfo.vin.length() > 0 && vinEnabled > 0) {
			vinBar.setString(0, "VIN: " + vinInfo.vin+padding);
			vinBar.setVisibility(true);
	    }
	    else {
		    vinBar.setVisibility(false);
	    }


	    String overllayLabel = "";
	    if(screenshotConfig == null) {
		    screenshotConfig = (ActionSelectNavigator) scratchPad.getState(2);
	    }
	    if(vehicleData == null) {
		    vehicleData = (SPDecoder) scratchPad.getState(19);
	    }
	    // Names are joined only when both the navigator and the decoder were found; otherwise the
	    // label is empty and its icon is cleared.
	    if(screenshotConfig != null && vehicleData != null)
		    overllayLabel += KeyboardUtils.joinVisibleNames(screenshotConfig, vehicleData, "", globalSettings);
	    if(overllayLabel.length() > 0)
		    navigationBar.setString(1, "iconStatusBarVehicle.gif");
	    else
		    navigationBar.setString(1, (String) null);

	    navigationBar.setString(0, overllayLabel);

    }

    @Override
    public void setVisibility(int newValue) {
	    // Setting the flag refreshes at once, so the VIN label hides or shows without waiting for
	    // the next status refresh.
	    vinEnabled = newValue;
	    refreshStatus();
    }

}
