/*
 * Owns the screen layouts for one host. It builds each LayoutPanel on demand from its entry in
 * layoutDefinitions, caches the panel by name, and switches which panel the display shows.
 * Building a layout walks fixed slots of the definition: it creates the panel, applies three event
 * lists, then creates each component and applies that component's own three config lists. A Swing
 * timer, started only when the host has a current module, drives tickUpdate, which times the
 * navigation mode and queues UpdateDisplayTask on the FX thread. A display event of type 5 builds
 * the built-in dialog pages.
 */
package com.Dalrarel.app.component;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.actionselect.ActionSelectPage;
import com.Dalrarel.actionselect.BugReportScreen;
import com.Dalrarel.actionselect.DebugScreen;
import com.Dalrarel.actionselect.WaitScreen;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ByteValue;
import com.Dalrarel.script.ConfigShort;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.VATFunctions.instruction.InstructionConstants;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.VciHandler;
import com.Dalrarel.b.fileformat.Catalog;

import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.io.File;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

import javafx.application.Platform;
import javafx.scene.Scene;
import javafx.stage.Window;

import javax.swing.Timer;

public class LayoutCollection extends Frame2 implements InstructionConstants, VciHandler, ScreenConstants, EcuDataHandler
{
	public KeyboardView display;
	LayoutPanel currentLayout = null;
	
	/**
	 * Built panels keyed by name; getLayout fills this cache on demand.
	 */
	private Hashtable<String,LayoutPanel> layoutCache = new Hashtable<String,LayoutPanel>();
	/**
	 * Raw definitions keyed by name, which createLayout turns into panels; a name missing here
	 * cannot be built.
	 */
	public Hashtable<String,ValueSet> layoutDefinitions = new Hashtable<String,ValueSet>();
	
	/**
	 * Created by initDialogs; getActiveLayout returns it while useDialog is set.
	 */
	private LayoutPanel dialogLayout = null;
	
	//Configuration
	public boolean useDialog = false;
	/** Design view (components are selected and dragged), touch input, and presses forwarded to the layout */
	public boolean designMode = false;
	public boolean touchMode = false;
	public boolean forwardMode = false;
	/** While set, gauges and plots skip their repaint on value changes. */
	public boolean updatesSuspended = false;
	/** When set, components add no mouse and touch listeners to their nodes. */
	public boolean listenersDisabled = false;
	/** Raised while a dialog builds its components. */
	public boolean loading = false;
	/** Set when the layouts are built but never shown on a screen. */
	public boolean headless = false;
	/** Raised while a fault-code or clear-codes summary table builds its rows. */
	public boolean dtcFlag = false, clearCodesFlag = false;
	
	public JsComponentFactory componentFactory;
	/** When set, the component factory neither reads nor writes the component settings file. */
	public boolean skipSettingsFile = false;
	
	public EventListener2 layoutListener = null;
	
	public String statusText = "";
	public String screenName = "";
	public boolean enabledFlag = false;
	public boolean visibleFlag = false;
	
	private Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	private Cursor eastCursor = new Cursor(Cursor.E_RESIZE_CURSOR);
	private Cursor northCursor = new Cursor(Cursor.N_RESIZE_CURSOR);
	private Cursor northWestCursor = new Cursor(Cursor.NW_RESIZE_CURSOR);
	private Cursor northEastCursor = new Cursor(Cursor.NE_RESIZE_CURSOR);
	
	public javax.swing.JComponent swingComponent = null;
	public javafx.scene.Node fxNode = null;
	/**
	 * A string of spaces whose length is layout setting 35; it stays null when that setting is
	 * zero or less.
	 */
	public String indent = null;
	
	private String filePath = null;
	private String savedFilePath = null;
	/**
	 * Guards filePath and savedFilePath.
	 */
	private ReentrantLock lock = new ReentrantLock(true);
	
	/**
	 * A value of 1 selects the JavaFX path, where layout activation is queued with
	 * Platform.runLater; any other value runs it on the calling thread.
	 */
	public int mode;
	
	public Thread thread = null;
	PowerManagedVci hostState;
	
	boolean initialized = false;
	public boolean autoStart = true;
	
	public boolean showFlag = true;
	public boolean hideFlag = false;
	private int layoutType;
	/**
	 * Static, so every instance shares one scene.
	 */
	private static Scene currentScene = null;
	
	/**
	 * Time of the previous tick while navMode is 2; zero means no tick has been recorded yet.
	 */
	private long lastTick = 0;
	
	/**
	 * Dialog pages added by initDialogs.
	 */
	public ArrayList<LayoutPanelBase> layoutList = new ArrayList<LayoutPanelBase>();

	public void setFlags(boolean show, boolean hide)
	{
		showFlag = show;
		hideFlag = hide;
	}
	
	public LayoutCollection(boolean autoStart, ScratchPad hostScratchPad, int mode, PowerManagedVci ehostState, int layoutType)
	{
		super(hostScratchPad);
		
		// Registers this collection in the scratch pad under key 28, and reuses a component
		// factory stored under key 30 when one is present.
		hostScratchPad.addState(this, 28);
		
		this.autoStart = autoStart;
		// A program's layouts take the user's presses and touches; an editor's (no auto start) are designed.
		this.touchMode = autoStart;
		this.mode = mode;
		this.hostState = ehostState;
		this.layoutType = layoutType;
		
		// Classes used for component creation
		componentFactory = (JsComponentFactory)hostScratchPad.getState(30);
		
		if(componentFactory == null)
			componentFactory = new JsComponentFactory(hostScratchPad, mode);
		
		display = new DesignPanel(hostScratchPad, this);
		// The listener sends display events back to handleDisplayEvent.
		LayoutEventListener layoutListener = new LayoutEventListener(this); 
		display.setHandler(layoutListener);		
		
		int iIndentCount = globalSettings.getLayoutValue(35);
		
		if(iIndentCount > 0){
			
			indent = "";
			
			// For example, a setting of 3 gives an indent of three spaces.
			for(int iIndent = 0; iIndent < iIndentCount; iIndent ++){
				indent += " ";
			}
		}
		
		// With no current module no timer runs, so tickUpdate is never called. The timer delay is
		// layout setting 79, in milliseconds.
		if(hostState.currentModule != null)
		{
			RefreshAction action = new RefreshAction(this);		
			Timer timer = new Timer(globalSettings.getLayoutValue(79), action);
	        timer.start();
		}
	}
	
	public void saveFilePath()
	{
		lock.lock();
		savedFilePath = filePath;
		lock.unlock();
	}
	
	public void restoreFilePath()
	{
		lock.lock();
		filePath = savedFilePath;
		lock.unlock();
	}
			
	public void setFilePath(String file)
	{
		lock.lock();
		filePath = file;
		lock.unlock();
	}
	
	public void openFile()
	{
		// Open the file with the default application
		lock.lock();
		
		File file = new File(filePath);
		
		// A missing file is ignored, and the lock is released on this early return as well.
		if(!file.exists())
		{
			lock.unlock();
			return;
		}
		
		try
		{
			// Any failure to open the file, such as no desktop support, is caught and dropped.
			Desktop.getDesktop().browse(file.toURI());
		} catch (Exception ex) {}
		
		lock.unlock();
	}
	
	protected void tickUpdate()
	{
		if(currentLayout == null)
			return;
		
		if(hostState.navMode == 2)
		{
			long currentTime = identity.getNowMillis();
			
			if(lastTick > 0 && (currentTime - lastTick) > globalSettings.getLayoutValue(94))
			{			
				hostState.navMode = 1;
				lastTick = 0;
			}
			
			lastTick = currentTime;
		}
		else
		{
			// Leaving mode 2 clears the timestamp, so the first tick after mode 2 starts again is
			// never compared with an old one.
			lastTick = 0;
		}
		
		// Only update the Navigation field in the current page
		
		// schedule task on FX thread, as this is a UI property access lower down
		javafx.application.Platform.runLater(new UpdateDisplayTask(this));
	}
	
	private void initDialogs()
	{
		// An editor instance (no auto start) gets no dialog pages.
		if(!autoStart)
			return;
		
		layoutList.add(new ActionSelectPage(scratchPad));
		layoutList.add(new DebugScreen(scratchPad));
		// The bug report page is added only for layout type 1.
		if(layoutType == 1)
			layoutList.add(new BugReportScreen(scratchPad));
		dialogLayout = new LayoutPanel("DIALOG_LAYOUT_SAKX47239", 0, 0, null, scratchPad);
		new WaitScreen(scratchPad);
		// If no definition named WAIT_SCREEN exists, getLayout returns null and the current layout
		// stays in place.
		showLayout("WAIT_SCREEN");
	}
	
	void handleDisplayEvent(ComponentEvent2 event)
	{
		// Only type 5 events are handled. Each one runs initDialogs again, which adds the pages to
		// layoutList once more.
		if(event.type == 5)
		{
			initDialogs();
			
			// This is the public field, not the local listener created in the constructor.
			if(this.layoutListener != null)
				this.layoutListener.onEvent(event);
		}
	}
	
	@Override
	public int getMode()
	{
		return 54;
	}

	@Override
	public String getName()
	{
		return "JSLayoutCollection";
	}

	@Override
	public void addToTree(javax.swing.tree.DefaultMutableTreeNode parentNode, int parentType, int parentIndex)
	{
	}
	
	public void showLayout(String layout)
	{
		// setCurrentLayout() is the same as showLayout()
		setCurrentLayout(getLayout(layout));
	}
	
	public void setCurrentLayout(LayoutPanel newLayout)
	{
		// A null layout, such as the result of an unknown name, leaves the current layout in
		// place.
		if(newLayout == null)
			return;
				
		display.setView(newLayout);
		currentLayout = newLayout;
		
		// ShowLayoutTask reads currentLayout when it runs, so if the layout is switched again
		// before the task runs, the newer layout is the one activated.
		if(mode == 1)
		{
			// In FX mode the layout is activated on the FX thread
			Platform.runLater(new ShowLayoutTask(this));
		}
		else
		{
			currentLayout.applyMode(0);
			currentLayout.requestCanvasFocus();
		}
	}
	
	@Override
	public void handleEvent(Catalog file)
	{
		// A catalog change refreshes the data of every cached layout, whether it is shown or not.
		Enumeration<LayoutPanel> layouts = layoutCache.elements();
		
		while(layouts.hasMoreElements())
			layouts.nextElement().refreshLayoutData();
	}

	private void loadLayoutLists(LayoutPanel layoutPanel, ValueSet layout)
	{
	    // Definition slots 2, 3 and 4 hold event lists, and each item is applied with its slot
	    // number. The array in slot 4 is also kept as the panel's layoutTree.
	    for(int i = 0; i < 3; ++i)
	    {
	    	final ArrayValue array = (ArrayValue)layout.values.get(2 + i);

	    	if(i == 2)
	    		layoutPanel.layoutTree = array;

	    	for(int j = 0; j < array.items.size(); ++j)
	    	{
	    		ValueSet item = (ValueSet) array.items.get(j);
	    		layoutPanel.applyEventValues(item, 2 + i, false);
	    	}
	    }
	}
	
	private LayoutPanel createLayout(String layoutName)
	{
		ValueSet layout = layoutDefinitions.get(layoutName);
		
		if(layout == null)
		{
			logger.log(posX, posY, "Layout : " + layoutName + "; has NOT been initialized");
			return null;
		}
		
		// Definition slots 1 and 6 supply the two size arguments, in the same positions as width
		// and height in getOrCreateLayout.
		LayoutPanel layoutPanel = new LayoutPanel(layoutName, ((ByteValue)layout.values.get(1)).value, ((ConfigShort)layout.values.get(6)).value, layout, this.scratchPad);
		
		display.setModel(layoutPanel);
		// The panel is cached before any content loads. Component failures below only log, so the
		// panel stays cached either way.
		layoutCache.put(layoutName, layoutPanel);
		
		// Config flag 43 turns on console tracing of each layout and each component.
		if(globalSettings.isConfigEnabled(43))
		{
			System.out.println("Init Layout: " + layoutPanel.name + " [Type:" + layoutPanel.width + ",Flags:" + layoutPanel.layoutFlags + "]");
		}

		loadLayoutLists(layoutPanel, layout);

		// Populate layout panel with components here
		
		// Components
		ArrayValue layoutComponents = (ArrayValue) layout.values.get(5);
		
		// Components come from slot 5 and are created in list order.
		for(int i = 0; i < layoutComponents.items.size(); i++){
			
			initComponent(layoutPanel, (ValueSet)layoutComponents.items.get(i));
		}
		
		return layoutPanel;
	}
	
	private ComponentDescriptor buildComponentDescriptor(ValueSet component, String name)
	{
		// Maps fixed slots of a component definition onto the descriptor: 1 id, 2 layout type, 3
		// to 6 position and size, 10 variant, 11 class name, 12 caption, 13 and 14 rows and
		// columns, 15 code, 16 flags.
		ComponentDescriptor descriptor = new ComponentDescriptor(1);
		descriptor.name = name;
		descriptor.x = ((BoolValue)component.values.get(3)).value;
		descriptor.y = ((BoolValue)component.values.get(4)).value;
		descriptor.width = ((BoolValue)component.values.get(5)).value;
		descriptor.height = ((BoolValue)component.values.get(6)).value;
		descriptor.layoutType = ((ConfigShort)component.values.get(2)).value;
		descriptor.id = ((ConfigShort)component.values.get(1)).value;
		descriptor.variant = ((ConfigShort)component.values.get(10)).value;
		descriptor.className = ((StringValue) component.values.get(11)).value;
		if (12 < component.values.size())                                            // The caption entry is optional
		{
			descriptor.caption = ((StringValue) component.values.get(12)).value;
		}
		// Only the caption is checked; slots 13 to 16 are read regardless, so a definition needs
		// at least 17 values.
		descriptor.rows = ((ConfigShort)component.values.get(13)).value;
		descriptor.columns = ((ConfigShort)component.values.get(14)).value;
		descriptor.setCode(((ConfigShort)component.values.get(15)).value);
		descriptor.setFlags(((ConfigShort)component.values.get(16)).value);
		
		return descriptor;
	}
	
	private void initComponent(LayoutPanel layoutPanel, ValueSet component)
	{
		String name = ((StringValue) component.values.get(0)).value;
		
		LayoutComponent layoutComponent = layoutPanel.getPanelByName(name);
		
		// All component names must be unique
		if(layoutComponent != null)
		{
			logger.log(posX, posY, "Duplicate component name for Layout : " + layoutPanel.name + "; Component name: " + name);
			index = 455;
			return;
		}
	
		// Create descriptor from the component values
		ComponentDescriptor descriptor = buildComponentDescriptor(component, name);
		
		// Create component and add to layout panel
		descriptor.structure = layoutPanel;
		layoutComponent = layoutPanel.createPanel(descriptor, component);
		
		// If result is null then we have an unsupported component name
		if(layoutComponent == null)
		{
			logger.log(posX, posY, "Unsupported component name for Layout : " + layoutPanel.name + "; Component name: " + name + "; Component Type: " + descriptor.id);
			// An unsupported component is skipped in the same way, with index set to 455.
			index = 455;
			return;
		}
		
		// The new component attaches to the container recorded in its own state, then updates its
		// style with no reference component.
		layoutComponent.attachTo(layoutComponent.state.container);
		layoutComponent.updateStyleFor((LayoutComponent) null);
		
		if(globalSettings.isConfigEnabled(43))
		{
			System.out.println("Init Component: " + layoutComponent.state.name + " [Type:" + layoutComponent.state.id + ",LayoutType:" + layoutComponent.state.layoutType + ",iAlignType:" + layoutComponent.state.alignment + ",x:" + layoutComponent.state.x + ",y:" + layoutComponent.state.y + ",w:" + layoutComponent.state.width + ",h:" + layoutComponent.state.height + "]");
			System.out.println("      [Variation:" + layoutComponent.state.variant + ",RowCount:" + layoutComponent.state.rows + ",ColCount:" + layoutComponent.state.columns + ",Row:" + layoutComponent.state.row + ",Col:" + layoutComponent.state.column + "]");
		}
		
		// Add configuration
		loadComponentChildren(layoutComponent, component);
	}
	
	private void loadComponentChildren(LayoutComponent c, ValueSet component)
	{
	    // Component slots 7, 8 and 9 hold config lists, applied in order. The array in slot 9 is
	    // also kept as dataRef.
	    for(int i = 0; i < 3; ++i)
	    {
	    	ArrayValue array = (ArrayValue) component.values.get(7 + i);

	    	if(i == 2)
	    		c.dataRef = array;

	    	for(int j = 0; j < array.items.size(); j++)
	    	{
	    		ValueSet item = (ValueSet) array.items.get(j);
	    		c.applyConfig(item, 7 + i, false);
	    	}
	    }
	}
	
	public LayoutPanel getLayout(String layout)
	{
		// Returns the cached panel, or else builds one from layoutDefinitions; the result is null
		// when neither exists.
		LayoutPanel layoutLoaded = layoutCache.get(layout);
		
		if(layoutLoaded == null)
			layoutLoaded = createLayout(layout);
		
		return layoutLoaded;
	}
	
	// Return the named layout, creating a new one if it cannot be loaded
	public LayoutPanel getOrCreateLayout(String name, int width, int height, ValueSet layout)
	{
		LayoutPanel layoutLoaded = getLayout(name);
		
		if(layoutLoaded != null)
			return layoutLoaded;
		
		// With no definition, an empty panel of the given size is created and cached, so later
		// lookups by this name return it.
		layoutLoaded = new LayoutPanel(name, width, height, layout, this.scratchPad);
		display.setModel(layoutLoaded);
		layoutCache.put(name, layoutLoaded);
		
		return layoutLoaded;
	}
	
	// To add a layout created externally to this class
	public void addLayout(LayoutPanel newLayout)
	{
		display.setModel(newLayout);
		// A panel with the same name replaces the cached one, and the new panel becomes current
		// immediately.
		layoutCache.put(newLayout.name, newLayout);
		setCurrentLayout(newLayout);
	}
	
	public void removeLayout(LayoutPanel layout)
	{
		// getLayout may build the layout from its definition just so that it can be removed.
		if(getLayout(layout.name) == null)
			return;
		
		display.setController(layout);
		layoutCache.remove(layout.name);
	}
	
	public void clearLayouts()
	{
		display.refresh();
		// Panels are rebuilt from their definitions on the next request; currentLayout is not
		// changed.
		layoutCache.clear();
	}
		
	public Dimension getLayoutSize()
	{
		return display.getPreferredSize();
	}
	
	// Refresh current layout - call the method updateDisplay()
	public void resetCurrentLayout()
	{
		if(currentLayout != null)
			currentLayout.updateDisplay();
	}
	
	public void activateCurrentLayout()
	{
		if(currentLayout != null)
			currentLayout.setPanelMode(5);
	}
	
	public void resetLayoutAsync()
	{
		// In FX mode the update runs on the FX thread
		if(currentLayout == null)
			return;
		
		if(mode == 1)
		{
			Platform.runLater(new ClearLayoutTask(this));
		}
		else
		{
			currentLayout.updateDisplay();
		}
	}
	
	public LayoutPanel getActiveLayout()
	{
		// Return the active layout, or the dialog layout while a dialog is in use
		if(useDialog)
			return dialogLayout;
		
		return currentLayout;
	}
	
	// iOption (flags) : use layout name(bit9), use component name(bit10), get active layout - default
	public LayoutComponent findComponent(int iOption, String layoutName, String componentName, int mouseX, int mouseY)
	{
		LayoutComponent component = null;
		
		String name = layoutName;
		
		LayoutPanel layout = null;
		
		// Example: iOption 0x600 looks up componentName in layoutName. iOption 0 with mouseX 10
		// searches the active layout at that point. A negative mouseX without bit 0x400 returns
		// null.
		if((iOption & 0x200) > 0)
		{
			layout = getLayout(name);
		}
		else
		{
			layout = getActiveLayout();
		}
		
		if(layout != null)
		{
			if((iOption & 0x400) > 0)
			{
				component = layout.getPanelByName(componentName);
			}
			else if(mouseX >= 0)
			{
				component = layout.findPanel(mouseX, mouseY);
			}
		}
		
		return component;
	}
	
	public void setCursorMode(int iOption)
	{
		// Bit 1 or bit 2 alone gives an east resize cursor, and bit 4 or bit 8 alone gives a north
		// one. Bit 1 with 4, or bit 2 with 8, gives north-west; bit 1 with 8, or bit 2 with 4,
		// gives north-east. No bits gives the hand cursor.
		if(swingComponent != null)
		{
			// A resize cursor set on the Swing component ends the call here
			if(((iOption & 1) > 0) && ((iOption & 4) > 0))
			{
				swingComponent.setCursor(northWestCursor); 
				return;
			}
			else if(((iOption & 1) > 0) && ((iOption & 8) > 0))
			{
				swingComponent.setCursor(northEastCursor); 
				return;
			}
			else if((iOption & 1) > 0)
			{
				swingComponent.setCursor(eastCursor); 
				return;
			}
			else if(((iOption & 2) > 0) && ((iOption & 4) > 0))
			{
				swingComponent.setCursor(northEastCursor); 
				return;
			}
			else if(((iOption & 2) > 0) && ((iOption & 8) > 0))
			{
				swingComponent.setCursor(northWestCursor); 
				return;
			}
			else if((iOption & 2) > 0)
			{
				swingComponent.setCursor(eastCursor); 
				return;
			}
			else if((iOption & 4) > 0)
			{
				swingComponent.setCursor(northCursor); 
				return;
			}
			else if((iOption & 8) > 0)
			{
				swingComponent.setCursor(northCursor); 
				return;
			}
			else
			{
				swingComponent.setCursor(handCursor); 
			}
		}
		
		// The FX node gets the same mapping. This code runs when there is no Swing component, or
		// when the Swing branch set the hand cursor.
		if(fxNode != null)
		{
			if(((iOption & 1) > 0) && ((iOption & 4) > 0))
			{
				fxNode.setCursor(javafx.scene.Cursor.NW_RESIZE); 
			}
			else if(((iOption & 1) > 0) && ((iOption & 8) > 0))
			{
				fxNode.setCursor(javafx.scene.Cursor.NE_RESIZE); 
			}
			else if((iOption & 1) > 0)
			{
				fxNode.setCursor(javafx.scene.Cursor.E_RESIZE); 
			}
			else if(((iOption & 2) > 0) && ((iOption & 4) > 0))
			{
				fxNode.setCursor(javafx.scene.Cursor.NE_RESIZE); 
			}
			else if(((iOption & 2) > 0) && ((iOption & 8) > 0))
			{
				fxNode.setCursor(javafx.scene.Cursor.NW_RESIZE); 
			}
			else if((iOption & 2) > 0)
			{
				fxNode.setCursor(javafx.scene.Cursor.E_RESIZE); 
			}
			else if((iOption & 4) > 0)
			{
				fxNode.setCursor(javafx.scene.Cursor.N_RESIZE); 
			}
			else if((iOption & 8) > 0)
			{
				fxNode.setCursor(javafx.scene.Cursor.N_RESIZE); 
			}
			else
			{
				fxNode.setCursor(javafx.scene.Cursor.HAND); 
			}
		}
	}
	
	public void resetCursor()
	{
		if(swingComponent != null)
		{
			swingComponent.setCursor(defaultCursor);
		}
		
		if(fxNode != null)
		{
			fxNode.setCursor(javafx.scene.Cursor.DEFAULT);
		}
	}
	
	public void setLayoutState(int option)
	{
		// While useDialog is set, this acts on the dialog layout.
		LayoutPanel layout = getActiveLayout();
		
		if(layout != null)
			layout.applyMode(option);
	}
	
	public void closeActiveLayout()
	{
		LayoutPanel layout = getActiveLayout();
		
		if(layout != null)
			layout.refresh();
	}
	
	public void setDisplayMode(int mode)
	{
		display.setState(mode);
	}
	
	public void setScene(Scene scene)
	{
		currentScene = scene;
	}
	
	public void applyDefaultStyle()
	{
		if(currentScene == null) return;
		
		loadStylesheet(currentScene);
	}
	
	public void applyStyleIfMissing()
	{
		if(currentScene == null) return;
		
		// Only a scene with no stylesheets gets the default; existing stylesheets are kept.
		if(currentScene.getStylesheets().size() == 0)
			applyDefaultStyle();
	}
	
	public void loadStylesheet(Scene scene)
	{
		// The file name includes setting 27; for example, a value of 2 gives JavaFXStyles2.css in
		// directory 20.
		String path = pathNames.getDirectoryPath(20) + "JavaFXStyles" + globalSettings.getSettingValue(27) + ".css";
		
		File file = new File(path);
		
		// Fall back to the default style file if the selected one is not present
		if(file.exists())
		{
			scene.getStylesheets().clear();
			scene.getStylesheets().add(pathNames.toFileUrl(file.getPath()));
		}
		else
		{
			// If neither file exists, the scene keeps its current stylesheets.
			File fileDefault = new File(pathNames.getFilePath(29));
			
			if(fileDefault.exists())
			{
				scene.getStylesheets().clear();
				scene.getStylesheets().add(pathNames.toFileUrl(fileDefault.getPath()));
			}
		}
	}
	
	public Window getWindow()
	{
		// Null until setScene has been called.
		if(currentScene == null)
			return null;
		
		return currentScene.getWindow();
	}
}
