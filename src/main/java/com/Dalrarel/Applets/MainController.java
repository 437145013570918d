/*
 * Starts and runs the application. The constructor can stop a second standalone copy from
 * starting, then initialize builds the core services into primaryRegistry under numeric slots and
 * creates the LayoutCollection view, adding it to an AWT container when one is given. Catalog
 * loading waits until the view sends a type-5 event through ErrorListener; after that, standalone
 * mode starts navigation. handleUncaught, sendErrorReport and requestExit read the navigator (slot
 * 2), the device manager (slot 47) and the view (slot 28) back from the registry. Reports that
 * could not be sent are saved to a file and retried on a later start.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.BinaryTrace.DebugBinaryWriter;
import com.Dalrarel.Kernel.ElapsedTimer;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.Kernel.DalrarelUtilityWrapper;
import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.Kernel.WebInterface.WebInterfaceAPI;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.instructions.SystemStringsInitializer;
import com.Dalrarel.VATFunctions.setup.ConfigCloseListener;
import com.Dalrarel.VATFunctions.setup.ShutdownLayoutSetter;
import com.Dalrarel.VCI.LogWriter;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.core.FileName;
import com.Dalrarel.core.SessionRecorder;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StateMachine;
import com.Dalrarel.core.VinData;
import com.Dalrarel.navlog.userlists.CustomListStore;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.settings.GraphicsSetup;
import com.Dalrarel.settings.ProductInfo;
import com.Dalrarel.b.fileformat.BinaryDataProvider;
import com.Dalrarel.b.fileformat.Catalog;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javafx.application.Platform;
import javafx.embed.swing.JFXPanel;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Alert;
import javafx.scene.image.Image;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class MainController implements ScreenConstants, ProductInfo {

	/**
	 * The AWT host for the view, or null when a JavaFX stage is used. This choice sets view mode 0
	 * or 1 in initialize.
	 */
	private Container container;
	public LayoutCollection mainView;
	/**
	 * The shared registry passed to every subsystem built here. Services are stored with addState
	 * and read back with getState, using the same slot number.
	 */
	public ScratchPad primaryRegistry = new ScratchPad(119);
	/**
	 * SessionRecorder uses this registry as its context and primaryRegistry as its root context.
	 */
	public ScratchPad secondaryRegistry = new ScratchPad(26);
	public ArrayList<Object> registeredItems = new ArrayList<Object>();
	private ActionSelectNavigator session;
	public ErrorLogger logger;
	public FilePathProvider paths = null;
	public IniSettings kernel = null;
	// Standalone mode enables process-level behavior such as the single-instance check.
	private boolean standalone;
	/**
	 * Both stay 0 unless the configuration sets them. MainWindow enforces them only when they are
	 * greater than 0.
	 */
	public int minWidth = 0;
	public int minHeight = 0;
	public ApplicationConfig config;
	/**
	 * handleUncaught clears this before it schedules ErrorDialogTask, then sleeps in 200 ms steps
	 * until the flag is true again.
	 */
	boolean errorDialogDone = false;
	/**
	 * Mode 1 clears the error directory at startup, becomes the navigator's traceMode and opens
	 * the bug-report layout instead of normal navigation.
	 */
	public int launchMode = 0;
	SystemStringsInitializer localizer;
	private PowerManagedVci deviceManager;
	LogWriter vciLink = null;
	public static boolean exiting = false;
	/**
	 * This is static, so the unsent-email retry in loadBinaryData runs at most once per process,
	 * even across several controller instances.
	 */
	public static boolean initialized = false;
	private Stage stage = null;

	public MainController(boolean standalone, Container container, Stage stage, int launchMode) {
		this.registeredItems.add(this.secondaryRegistry);
		this.registeredItems.add(this.primaryRegistry);

		SessionRecorder.getInstance().setContext(this.secondaryRegistry);
		SessionRecorder.getInstance().setRootContext(this.primaryRegistry);

		this.container = container;
		this.stage = stage;
		this.standalone = standalone;
		this.launchMode = launchMode;
		if (standalone) {
			// Opening a localhost socket is a lightweight way to detect an already running instance.
			try {
				new Socket("localhost", 102);
				System.out.println("*** DiagStation is Already running! ***");
				System.exit(0);
			} catch (Exception ex) {
				// A failed connection means no other instance is listening, so this process can start.
				new PortListener().start();
			}
		}

		// This is set before initialize, so any binary writer created during startup already sees
		// the standalone flag.
		BinaryFileWriter.useDefaultLibrary = standalone;

		try {
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
			// Configuration failures stop startup instead of continuing with partial state.
			Alert alert = new Alert(Alert.AlertType.INFORMATION);
			alert.setTitle("Error loading configuration");
			alert.setHeaderText("Error loading binary data");
			alert.setContentText("Error loading binary data. Invalid file detected.");
			alert.showAndWait();
			System.exit(1);
		}
	}

	public void setFrameIcon(JFrame frame) {
		if (paths != null) {
			// Nothing happens while paths is null or the icon file is missing, so a missing icon
			// does not stop startup.
			String iconPath = paths.getDirectoryPath(10) + "iconMainFrame.gif";
			if (new File(iconPath).exists()) {
				frame.setIconImage(Toolkit.getDefaultToolkit().getImage(iconPath));
			}
		}
	}

	public void setStageIcon() {
		if (paths != null) {
			String iconPath = paths.getDirectoryPath(10) + "iconMainFrame.gif";
			if (new File(iconPath).exists()) {
				// The JavaFX Image constructor takes a URL, so the plain file path gets a file:
				// prefix.
				stage.getIcons().add(new Image("file:" + iconPath));
			}
		}
	}

	/**
	 * Order matters here. Paths come first, then the logger, INI settings and configuration, each
	 * built from the ones before it, and all are registered before any subsystem that receives
	 * primaryRegistry is constructed.
	 */
	private void initialize() {
		ElapsedTimer timer = new ElapsedTimer();
		this.primaryRegistry.addState(timer, 8);

		this.paths = new FilePathProvider();
		this.primaryRegistry.addState(this.paths, 6);

		this.logger = new ErrorLogger(this.paths, false);
		this.primaryRegistry.addState(this.logger, 4);

		this.kernel = new IniSettings(this.paths, this.logger);
		this.primaryRegistry.addState(this.kernel, 21);

		this.config = new ApplicationConfig(this.kernel, false);
		this.primaryRegistry.addState(this.config, 7);

		new CustomListStore(this.primaryRegistry);
		// Layout values 22 and 23 give the minimum frame size.
		this.minWidth = this.config.getLayoutValue(22);
		this.minHeight = this.config.getLayoutValue(23);

		SessionRecorder.getInstance().setLogSink(this.logger);

		// Both parts come from the JAR manifest and are null when no manifest entries exist.
		String version = getClass().getPackage().getImplementationTitle() + " "
								+ getClass().getPackage().getImplementationVersion();

		// Directory 12 is cleared when config value 14 is 0 or in launch mode 1. handleUncaught
		// later copies this same directory into a machine's Errors folder.
		if (this.config.getConfigValue(14) == 0 || launchMode == 1) {
			FileUtils.clearDirectory(this.paths.getDirectoryPath(12));
		}

		this.logger.logWarning("", "Java Runtime Kernel. Version 1.30.45900");
		this.logger.logDisplay(3, 0, version);

		// requestExit uses these strings for the alert that refuses a close. It falls back to
		// fixed English text while this is null.
		this.localizer = new SystemStringsInitializer(this.primaryRegistry);

		if (standalone) {
			// Uncaught errors are routed through a recovery path that can save state before exit.
			Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler(this));
		}
		// Unlike the uncaught handler, this hook is added in every mode, so the directory backup
		// also runs after a normal System.exit.
		Runtime.getRuntime().addShutdownHook(new ShutdownHook(this));

		if (container != null) {
			// The layout components are JavaFX nodes, so a Swing front end starts the JavaFX toolkit first.
			new JFXPanel();
		}
		new GraphicsSetup(this.primaryRegistry);
		this.deviceManager = new PowerManagedVci(this.primaryRegistry);
		// Mode 0 is for an AWT container and mode 1 for a JavaFX stage.
		this.mainView = new LayoutCollection(standalone, this.primaryRegistry,
											 container != null ? 0 : 1,
											 this.deviceManager, launchMode);
		if (container != null) {
			container.add(this.mainView.display.getComponent(), BorderLayout.CENTER);
		}
		// Once this listener is attached, the view's type-5 event triggers loadBinaryData.
		this.mainView.layoutListener = new ErrorListener(this);

		if (container != null) {
			// An AWT container is focused and routed through this controller's key handler.
			container.setFocusable(true);
			container.addKeyListener(new KeyHandler(this));
		}
	}

	public Parent getRootNode() {
		return this.mainView.display.getFxNode();
	}

	/**
	 * Only type-5 events are handled. If loading fails, the user sees an alert, the error is
	 * logged to the session recorder and the process exits with status 1.
	 */
	void handleComponentEvent(ComponentEvent2 event) {
		if (event.type == 5) {
			try {
				loadBinaryData();
			} catch (Exception e) {
				e.printStackTrace();
				Alert alert = new Alert(Alert.AlertType.INFORMATION);
				alert.setTitle("Error loading configuration");
				alert.setHeaderText("Error loading binary data");
				alert.setContentText("Error loading binary data. Invalid file detected.");
				alert.showAndWait();
				SessionRecorder.getInstance().logError("Error Loading config", e);
				System.exit(1);
			}
		}
	}

	/**
	 * The catalog (slot 1) and the VAT function registry (slot 5) are registered in both modes.
	 * Only standalone mode goes on to navigation.
	 */
	private void loadBinaryData() {
		Catalog catalog = new BinaryDataProvider(this.paths, this.config, this.kernel, false);
		this.primaryRegistry.addState((BinaryDataProvider) catalog, 1);
		this.config.zoomStep = catalog.getVersion();
		this.primaryRegistry.addState(new VATFunctionRegistry(catalog), 5);
		new VinData(this.primaryRegistry);

		if (!standalone) {
			return;
		}

		this.mainView.thread = Thread.currentThread();

		this.session = new ActionSelectNavigator(this.primaryRegistry);
		// The trace mode follows launchMode. handleUncaught checks for traceMode 1 before
		// archiving diagnostics under the navigator's basePath.
		this.session.traceMode = launchMode;

		// Directory 29 is cleared only when config value 14 is 0. Launch mode 1 does not clear it,
		// unlike directory 12 in initialize.
		if (this.config.getConfigValue(14) == 0) {
			FileUtils.clearDirectory(this.paths.getDirectoryPath(29));
		}

		if (!initialized) {
			// Reports that could not be sent in an earlier run are retried once per process.
			sendUnsentEmail();
			initialized = true;
		}

		// getSplashScreen returns null when the JVM started without a splash image, so the close
		// is skipped then.
		SplashScreen mySplash = SplashScreen.getSplashScreen();
		if (mySplash != null) {
			mySplash.close();
		}

		this.deviceManager.startPowerMonitor();
		// With an AWT frame, stage is null and the window is not maximised.
		if (!this.deviceManager.keepWindowSize && stage != null) {
			this.stage.setMaximized(true);
		}

		if (launchMode == 1) {
			this.mainView.showLayout("BUG_REPORT_SCREEN_SAKX47239");
		} else {
			this.session.startNavigation();
		}
	}

	/**
	 * Reads the file written by saveUnsentEmail, laid out as to,subject,attachment,body. For
	 * example, "customer,Uncaught Exception,D.zip,a, b" splits into 5 parts, and parts 4 and later
	 * are joined back into the body "a, b". Exceptions, including a file with fewer than four
	 * parts, are only printed, and the file stays for the next launch.
	 */
	public void sendUnsentEmail() {
		String emailFilePath = this.paths.getDirectoryPath(4) + "unSentEmail.txt";
		File emailFile = new File(emailFilePath);
		if (emailFile.exists()) {
			try {
				FileReader fr = null;
				fr = new FileReader(emailFile);
				char[] chars = new char[(int) emailFile.length()];
				fr.read(chars);
				String emailData = new String(chars);
				fr.close();
				String emailTo, emailSubject, fileName, emailBody;
				String[] emailDataStr = emailData.split(",");
				emailTo = emailDataStr[0];
				emailSubject = emailDataStr[1];
				fileName = emailDataStr[2];
				emailBody = emailDataStr[3];
				// The body may itself contain commas, so the remaining parts are joined back together.
				if (emailDataStr.length > 4) {
					for (int k = 4; k < emailDataStr.length; k++) {
						emailBody += "," + emailDataStr[k];
					}
				}
				WebInterfaceAPI webInt = new WebInterfaceAPI(this.primaryRegistry, false);
				int returnValue = 0;
				String[] xmlResponse = new String[1];
				// A return value of 0 means the email was sent. Any other result leaves both files
				// in place for a retry at the next launch.
				returnValue = webInt.sendEmail(emailTo,
												FileUtils.getSenderInfo(this.primaryRegistry),
												emailSubject, emailBody, fileName, xmlResponse);
				// Success means the application can remove both the retry marker and its zipped attachment.
				if (returnValue == 0) {
					new File(fileName).delete();
					emailFile.delete();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Typed keys on the scene go to KeyLogHandler. In the AWT path, initialize installs KeyHandler
	 * instead.
	 */
	public void setScene(Scene scene) {
		this.mainView.setScene(scene);
		scene.setOnKeyTyped(new KeyLogHandler(this));
	}

	/**
	 * Builds a timestamped DebugFiles zip in the temp directory and emails it with the stack trace
	 * as the body. After a successful send the zip is deleted; otherwise the email is saved for a
	 * retry at startup.
	 */
	void sendErrorReport(Throwable ex) {
		ArrayList<String> checkStrings = null;
		checkStrings = FileUtils.listFiles(this.paths.getDirectoryPath(27), ".");
		String[] fileNameList = new String[checkStrings.size() +
											   SessionRecorder.getInstance().getEntries().size()];
		int count = 0;
		// Session recorder entry paths fill the start of the array.
		for (count = 0; count < SessionRecorder.getInstance().getEntries().size(); count++) {
			fileNameList[count] = SessionRecorder.getInstance().getEntries().get(count).getPath();
		}

		// Files from directory 27 follow the recorder entries. For example, with 2 entries and 3
		// files the array has 5 slots, and the files go to indices 2 to 4.
		for (int n = 0; n < checkStrings.size(); n++) {
			String path = this.paths.getDirectoryPath(27) + checkStrings.get(n);
			fileNameList[n + count] = path;
		}

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_hhmmss");
		String errorFile = FileUtils.getTempDirectory() +
								   "DebugFiles_" + sdf.format(new Date()) + ".zip";

		if (FileUtils.zipFiles(errorFile, fileNameList) != 0) {
			// Letting a failed archive write produce no attachment still allows the stack trace to be sent.
			errorFile = "";
		}

		// Uses the web interface already registered in slot 70 when there is one, otherwise
		// creates a new one.
		WebInterfaceAPI webInt = (WebInterfaceAPI) this.primaryRegistry.getState(70);
		if (webInt == null) {
			webInt = new WebInterfaceAPI(this.primaryRegistry, false);
		}

		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		ex.printStackTrace(pw);

		int returnValue = 0;
		String[] xmlResponse = new String[1];
		returnValue = webInt.sendEmail("customer",
										FileUtils.getSenderInfo(this.primaryRegistry),
										"Uncaught Exception", sw.toString(), errorFile, xmlResponse);
		// An unsent report is saved so that it can be retried the next time the application launches.
		if (returnValue == 0) {
			new File(errorFile).delete();
		} else {
			saveUnsentEmail("customer", "Uncaught Exception",
							sw.toString(), errorFile);
		}

	}

	/**
	 * PrintWriter truncates the file, so a new report replaces any earlier unsent one and only the
	 * latest is retried. If the file cannot be opened, the error is only printed.
	 */
	private void saveUnsentEmail(String emailTo, String emailSubject, String emailBody, String fileToSend) {
		String emailFile = this.paths.getDirectoryPath(4) + "unSentEmail.txt";
		PrintWriter pw = null;
		try {
			pw = new PrintWriter(emailFile);
			// The body is persisted with the destination and attachment so startup can retry without state.
			pw.print(emailTo + "," + emailSubject + "," + fileToSend + "," + emailBody);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}

	/**
	 * Logs the error first in every case. It returns false at once when the printed trace passes
	 * through the AWT event dispatch thread. Otherwise it backs up files, archives diagnostics in
	 * trace mode 1, shows the error dialog and waits for errorDialogDone before returning true.
	 */
	final boolean handleUncaught(Throwable t) {
		t.printStackTrace();
		StringWriter sw = new StringWriter();
		t.printStackTrace(new PrintWriter(sw));
		this.logger.logError("Uncaught exception: ", sw.toString());
		SessionRecorder.getInstance().logError(sw.toString(), t);
		// The view is reloaded from registry slot 28 before anything else uses it.
		this.mainView = (LayoutCollection) this.primaryRegistry.getState(28);
		// The AWT case is found by a text match on the printed stack trace, not by checking the
		// thread.
		if (sw.toString().contains("java.awt.EventDispatchThread.run")) {
			return false;
		}
		FileUtils.backupDirectory(this.paths, 10, 10);

		ActionSelectNavigator ce = (ActionSelectNavigator) this.primaryRegistry.getState(2);
		// In trace mode 1, diagnostics are copied under ce.basePath: file 44, the .log files when
		// config value 52 is positive, and the active machine's error, log and trace directories.
		if (ce.traceMode == 1) {
			this.paths = (FilePathProvider) this.primaryRegistry.getState(6);

			try {
				// A failed copy is ignored, so archiving carries on with the remaining steps.
				FileUtils.copyFile(new File(this.paths.getFilePath(44)),
								new File(ce.basePath + "\\" + this.paths.getFileName(44)));
			} catch (IOException e) {
			}

			if (this.config.getConfigRawValue(52) > 0) {
				PowerManagedVci vci = (PowerManagedVci) this.primaryRegistry.getState(47);
				// Modules and the power monitor are stopped before the .log files in directory 0
				// are copied out and then deleted.
				vci.stopModules();
				vci.stopPowerMonitor();
				FileUtils.copyFilesByExtension(this.paths.getDirectoryPath(0), "log", ce.basePath + "\\Application Logs\\");
				FileUtils.deleteFilesByExtension(this.paths.getDirectoryPath(0), "log");
			}
			if (ce.currentNode != null && ce.currentNode.current != null && ce.currentNode.current.machine != null) {
				StateMachine machine = ce.currentNode.current.machine;

				machine.finish();
				SimpleDateFormat sdf = new SimpleDateFormat("_yyyyMMdd_hhmmss_S");
				String machineName = new String(machine.machineName);
				// Spaces and slashes become underscores so the name forms a single folder. For
				// example, "ABS Test/2" becomes "ABS_Test_2" and then gets "_" plus the timestamp,
				// whose format also begins with "_".
				machineName = machineName.replaceAll(" ", "_");
				machineName = machineName.replaceAll("/", "_");
				String machineFolder = ce.basePath + "\\Machines";
				// The Machines parent folder is created before the per-machine folder inside it.
				FileUtils.createDirectory(machineFolder);
				machineFolder += "\\" + machineName + "_" + sdf.format(new Date());
				FileUtils.createDirectory(machineFolder);

				// Give the machine a moment to finish closing before its files are copied.
				try {
					Thread.sleep(300);
				} catch (InterruptedException e1) {
				}

				FileUtils.copyDirectory(this.paths.getDirectoryPath(12), machineFolder + "\\Errors\\");
				FileUtils.copyDirectory(this.paths.getDirectoryPath(6), machineFolder + "\\Logs\\");
				FileUtils.copyDirectory(this.paths.getDirectoryPath(5), machineFolder + "\\Trace\\");

			}
			// Sets two DWORD values for each of the five communication drivers: one enables
			// message logging and one turns on timestamps in log file names.
			if (this.config.getConfigRawValue(52) > 0) {
				String[] logArr =
						{
						"Bluetooth", "Bluetooth Polling", "Bluetooth Serial", "Serial",
						"USB FTDII"};
				String regPath = "SOFTWARE\\MAHLE Test Systems\\Hardware\\FWIF\\ComWorks\\";
				for (int k = 0; k < logArr.length; k++) {
					DalrarelUtilityWrapper.setRegKeyDword(
							2, regPath + logArr[k],
							"iMessageLogEnabled", 1);
					DalrarelUtilityWrapper.setRegKeyDword(
							2, regPath + logArr[k],
							"iUseTimeStampsInFileNames", 1);
				}
			}
		}

		this.errorDialogDone = false;

		// On the FX thread the task runs directly, so the flag can already be set when the wait
		// loop starts. From any other thread the task is queued with runLater.
		if (Platform.isFxApplicationThread()) {
			new ErrorDialogTask(this).run();
		} else {
			Platform.runLater(new ErrorDialogTask(this));
		}
		// Block until the error dialog task reports that it is done.

		while (!this.errorDialogDone) {
			try {
				Thread.sleep(200);
			} catch (InterruptedException ee) {
				ee.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Shows the layout recorded by the ShutdownLayoutSetter in slot 86. Nothing happens when no
	 * setter or no layout is present.
	 */
	public void showPendingMessage() {
		ShutdownLayoutSetter sls = (ShutdownLayoutSetter) this.primaryRegistry.getState(86);
		if (sls != null && sls.shutdownLayout != null) {
			this.mainView.showLayout(sls.shutdownLayout);
		}
	}

	/**
	 * Polls every 100 ms until the debug writer in slot 82 has no pending writes, and returns at
	 * once when no writer is registered. An interruption is printed and the wait continues.
	 */
	public void waitForTraceWriter() {
		DebugBinaryWriter dbw = (DebugBinaryWriter) this.primaryRegistry.getState(82);

		if (dbw == null) {
			return;
		}
		while (dbw.hasPendingWrites()) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException ee) {
				ee.printStackTrace();
			}
		}
	}

	/**
	 * Every exit path stops the VCI modules and the power monitor, launches file 58 when
	 * cleanupOnExit is set, and ends with status 0. Closing is refused only while a state machine
	 * is active.
	 */
	public void requestExit() {
		ActionSelectNavigator ce = (ActionSelectNavigator) this.primaryRegistry.getState(2);
		PowerManagedVci vci = (PowerManagedVci) this.primaryRegistry.getState(47);
		// The current screen decides whether the application may be closed.
		if (ce.currentNode != null && ce.currentNode.current != null && ce.currentNode.current.machine != null) {
			StateMachine machine = ce.currentNode.current.machine;
			if (machine != null) {
				ConfigCloseListener ccl = (ConfigCloseListener) machine.dataStore.getState(19);
				// Exit needs a registered close listener (slot 19 of the machine's data store)
				// with configValue 0. A missing listener also leads to the refusal alert, after
				// which the application keeps running.
				if (ccl != null && ccl.configValue == 0) {

					//normal processing
					vci.stopModules();
					vci.stopPowerMonitor();
					if (vci.cleanupOnExit) {
						FileUtils.launchFile(this.paths.getFileName(58));
					}
					System.exit(0);
				}
				// show 'can't close' popup
				Alert alert = new Alert(Alert.AlertType.INFORMATION);
				if (this.localizer != null) {
					alert.setTitle(this.localizer.getString("sTagCannotCloseAppTitle"));
					alert.setHeaderText(this.localizer.getString("sTagCannotCloseAppHeader"));
					alert.setContentText(this.localizer.getString("sTagCannotCloseAppMessage"));
				} else {
					alert.setTitle("Error");
					alert.setHeaderText("Error");
					alert.setContentText("DiagStation cannot exit from this screen");
				}
				alert.showAndWait();
			} else {
				vci.stopModules();
				vci.stopPowerMonitor();
				if (vci.cleanupOnExit) {
					FileUtils.launchFile(this.paths.getFileName(58));
				}
				System.exit(0);
			}
		} else {
			vci.stopModules();
			vci.stopPowerMonitor();
			if (vci.cleanupOnExit) {
				FileUtils.launchFile(this.paths.getFileName(58));
			}
			System.exit(0);
		}
	}
}
