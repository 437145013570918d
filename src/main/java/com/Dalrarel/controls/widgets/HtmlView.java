/*
 * Displays either a local HTML file or a URL inside a WebView held at the top of a BorderPane, and
 * that BorderPane is the node handed to the layout. Property 0 takes a file path and property 1 a
 * URL, and both go through setString, which loads the engine or empties the pane on null or
 * failure. The first load of an existing file attaches a LoadStateListener to the engine, which
 * then wires link clicks in each finished page.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import java.io.File;

import javafx.scene.Node;
import javafx.scene.layout.BorderPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebView;

/**
 * Shows an HTML file or a URL in a web view.
 */
public class HtmlView extends	LayoutComponent	{
	/**
	 * 0 - Source File
	 */
	public	static	final	int	FILE_MODE = 0;
	/**
	 * 1 - URL
	 */
	public	static	final	int	URL_MODE = 1;

	/**
	 * Default text properties: slot 0 (file path) and slot 1 (URL) start null, so nothing loads
	 * until one is set.
	 */
	public	static	final	String[]	DEFAULT_STRINGS  = {
		null, null
	};
	public	static	final	int[]	DEFAULT_INTS = {
		FILE_MODE, 0
	};
	public	static	final	int	DEFAULT_INDEX = 0;
	public	static	final	double[]	DEFAULT_NUMERIC_VALUES = {
		4
	};
	public static final String CLICK_EVENT = "click";

	WebView webView;
	WebEngine engine;
	/**
	 * Created on the first load of an existing file and kept from then on; while it is null, pages
	 * loaded by URL get no link handling.
	 */
	private LoadStateListener loadStateListener;

	BorderPane container;

	public HtmlView() {
		webView = new WebView();
		engine = webView.getEngine();
		container = new BorderPane();
	}

	public	HtmlView	(ComponentDescriptor	componentDescriptor, ScratchPad	mainComponent)	{
		super(componentDescriptor,	mainComponent);
		webView = new	WebView();
		engine = webView.getEngine();
		defaultValues	= DEFAULT_NUMERIC_VALUES;
		defaultTextValues	= DEFAULT_STRINGS;
		intValues	= DEFAULT_INTS;
		container = new BorderPane();
	}

	@Override
	protected void onLoad() {
		container.setTop(webView);
		if (!ComponentFactory.listenersDisabled) {
			addFxListeners(null);
			addFxListeners(webView);
		}
	}

	@Override
	public void setString(int propertyNumber, String val) {
		textValues[propertyNumber] = val;

		if (propertyNumber == 0) {
			if (val == null) {
				container.setTop(null);
			} else {
				String path;
				// Resolves the name against PathNames; a null result hides the view and leaves the
				// engine's current page as it was.
				path = FileUtils.resolvePath(val, PathNames);
				if (path == null) {
					container.setTop(null);
					return;
				}

				File sourceFile = new File(path);
				if (sourceFile.exists()) {
					// Converted to a file URL because WebEngine.load takes a URL string, not a
					// plain path.
					engine.load(PathNames.toFileUrl(sourceFile.getPath()));
					engine.setJavaScriptEnabled(true);
					// The load listener is added only once, on the first file load.
					if (loadStateListener == null) {
						loadStateListener = new LoadStateListener(this);
						engine.getLoadWorker().stateProperty().addListener(loadStateListener);
					}
					// Restores the view if an earlier null value or failure removed it.
					if (container.getTop() == null) {
						container.setTop(webView);
					}
				} else {
					// state.structure is read without a null check, so it must be set before a
					// missing file is reported.
					Logger.logError("JSFXHTML: File does not exists " + state.name + "; Layout: " +
							state.structure.name, "File does not exists: " + path);
					container.setTop(null);
				}
			}
		}
		if (propertyNumber == 1) {
			if (val == null) {
				container.setTop(null);
			} else {
				try	{
					// Only exceptions thrown by the load call itself are logged here and hide the
					// view; the engine loads in the background, so later loading errors do not
					// reach this catch.
					engine.load(val);			
					if (container.getTop() == null) {
						container.setTop(webView);
					}
				}
				catch(Exception e)	{
					e.printStackTrace();
					Logger.logError("URL '" + val + "' failed to load.", "URL '" +
						val + "' failed to load.");
					container.setTop(null);
				}
			}
		}
	}

	@Override
	public void applyBounds() {
		setMinSize(this, state.width, state.height);
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor componentDescriptor, ScratchPad mainComponent) {
		return new HtmlView(componentDescriptor,	mainComponent);
	}

	@Override
	public Node getFxNode() {
		// The container is returned instead of the WebView so that setTop(null) can blank the
		// component without removing it from its parent.
		return container;
	}

	public void scrollToTop() {
		engine.executeScript("window.scrollTo(0, 0)");
	}

	@Override
	public OptionMenu buildProperties(ScratchPad mainComponent, int sectionNumber) {
		OptionMenu menu =  new OptionMenu(mainComponent, "HTML", sectionNumber);
		menu.label = "Standard";
		// Item ids FILE_MODE and URL_MODE match the property numbers that setString handles.
		menu.addItem(new OptionItem(FILE_MODE, 10,
				64, "File Name", 0));
		menu.addItem(new OptionItem(URL_MODE, 10,
				64, "URL", 0));
		menu.addBorderStyle(0, 0, "Border");
		return menu;
	}

	@Override
	public void populateProperties(OptionMenu menu) {
		menu.addItem(new OptionItem(FILE_MODE, 10,
				64, "File Name", 0));
		menu.addItem(new OptionItem(URL_MODE, 10,
				64, "URL", 0));
	}
}
