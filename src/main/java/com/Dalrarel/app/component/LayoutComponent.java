/*
 * Base class for layout components that wrap either a Swing JComponent or a JavaFX Node;
 * subclasses supply these through getSwingComponent and getFxNode. It keeps working number and
 * string values beside their defaults, turns config value sets into setNumber and setString calls,
 * and pushes state codes, style changes, layout passes and streaming setup down the children tree.
 * In design mode, presses, drags and releases on any inner part act on `parent`, the selectable
 * block. They select it, record start and last pointer positions and a resizeEdges bitmask, and on
 * release rewrite the block's descriptor bounds as percentages or as pixels clamped to the
 * container. The expected order is: construct with a descriptor, attachChild, then dispatchState
 * codes.
 */
package com.Dalrarel.app.component;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.Kernel.WebInterface.StreamingAPI;
import com.Dalrarel.VATFunctions.instruction.InstructionConstants;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.ComponentEvent3;
import com.Dalrarel.view.model.EventListener2;
import com.Dalrarel.view.model.MouseItem;
import com.Dalrarel.settings.menu.OptionHolder;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.ui.container.TabsPanel;
import com.Dalrarel.chart.ColorUtil;
import com.Dalrarel.layout.TableRow;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.GlobalData;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StopWatch;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.ConfigShort;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.eltima.components.ui.ELBevelBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javafx.beans.property.SimpleObjectProperty;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.TableCell;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.SwipeEvent;
import javafx.scene.input.ZoomEvent;
import javafx.scene.shape.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JComponent;

import org.jdesktop.swingx.border.DropShadowBorder;

public abstract class LayoutComponent extends LayoutPanelBase implements InstructionConstants, Component2, OptionHolder, KeyboardOutput, ApiModule
{
    /**
     * Receives the click and double-click MouseItems built by dispatchAwtClick and
     * dispatchSwingClick; while it is null both methods still call their down hooks but send
     * nothing.
     */
    public EventListener2 eventHandler = null;

    /**
     * Snapshot taken by saveNames and written back to the descriptor by restoreNames, so a rename
     * can be undone.
     */
    private String savedName;
    private String savedKey;

    public TableCell<TableRow, LayoutComponent> tableCell;

    /**
     * Only the descriptor constructor creates this property; refreshSelf needs it, so it must not
     * be called on an instance built with the no-argument constructor.
     */
    private SimpleObjectProperty<LayoutComponent> selfProperty;
    

    public Color highlightColor = null;  
    /**
     * One border instance shared by every component; each descriptor constructor sets its depth
     * and inner highlight again, and applyBorder type 5 installs this same object.
     */
    public static ELBevelBorder bevelBorder = new ELBevelBorder(0);
    /**
     * Shared shadow borders used by applyBorder types 6, 7 and 8; the three differ only in the two
     * size arguments, 10, 20 and 30.
     */
    public static DropShadowBorder shadowBorderSmall = new DropShadowBorder(Color.black, 10, 1.0f, 10, false, false, true, true);
    public static DropShadowBorder shadowBorderMedium = new DropShadowBorder(Color.black, 20, 1.0f, 20, false, false, true, true);
    public static DropShadowBorder shadowBorderLarge = new DropShadowBorder(Color.black, 30, 1.0f, 30, false, false, true, true);
    public String caption = null;  

    /**
     * Created lazily by addChild; null means no children, and every loop over it checks for null
     * first.
     */
    public ArrayList<LayoutComponent> children = null;

    /**
     * Drag bookkeeping, written on the selectable parent rather than on the component that got the
     * event: start is the press point, last is the latest drag point, and their difference is the
     * delta used by computeDragRect.
     */
    public int startX = 0;  
    public int startY = 0;
    public int lastX = 0;
    public int lastY = 0;
    /**
     * Scene position of the pressed node's origin, stored by handleFxPress and read by
     * updateEdgeFlags to shift the start point into the block's coordinates.
     */
    public Point2D scenePoint = null;
    /**
     * Bit 1 is the left edge, 2 the right, 4 the top and 8 the bottom; 0 means the whole block
     * moves instead of resizing.
     */
    public int resizeEdges = 0;
    /**
     * Config values for this component; loadNameFromConfig reads element 12 of it as the component
     * name.
     */
    public ValueSet configData = null;

    public boolean dirty = false;  
    public boolean active = false;  

    protected StringParameter stringParam = null;
    protected ParameterValue parameter = null;  
    protected HistoryCursor pidValue = null;
    public ConversionItem pidObject = null;
    protected StopWatch timer = null;
    protected Font font = null;

    public int mode = 0;
    /**
     * Set to 1 when dispatchState receives code 1.
     */
    public int showState;

    public Object cachedData = null;  
    public Object tag = null;
    /**
     * Holds what setEnabledState captured so restoreEnabled can put it back; for Swing it is
     * isEnabled, for a JavaFX node it is isDisabled, and each restore feeds it to the matching
     * setter.
     */
    public boolean enabledState = true;

    /**
     * Fetched from scratch slot 29 on state code 1; the load* methods skip their lookups while it
     * is still null.
     */
    protected GlobalData layoutInfo2;
    /**
     * True on the selectable parent between a drag step and the release; the release handlers only
     * rewrite bounds while it is set.
     */
    private boolean dragging = false;  
    protected String styleName = null;
    protected String styleKey = null;

    /**
     * Paired by index with defaultValues; copyDefaults rebuilds it as a separate copy, and getInt
     * compares the two at one index.
     */
    public double[] values = null;
    public double[] defaultValues = null;

    /**
     * Paired by index with defaultTextValues; getFlag compares them, and the load* methods read
     * parameter names from it.
     */
    public String[] textValues = null;
    public String[] defaultTextValues = null;

    public int[] intValues = null;

    /**
     * Reused event objects, created on the first click and refilled on every later one, so a
     * handler that keeps a reference sees it overwritten by the next click.
     */
    private MouseItem clickEvent = null;
    private MouseItem doubleClickEvent = null;

    /**
     * Block that mouse input on this component selects and moves; set by resolveParent or
     * setParentForTree, and handlers return early while it is null.
     */
    public LayoutComponent parent;

    public ArrayValue dataRef = null;
    protected Catalog imageRef = null;

    protected Color bgColor = null;
    protected Color fgColor = null;

    public Color selectedBgColor = null;
    protected Color selectedFgColor = null;
    protected boolean selected = false;

    /**
     * Reused list that holds the single preview rectangle sent to the display during a JavaFX
     * resize drag.
     */
    ArrayList<javafx.scene.shape.Rectangle> dragRects = null;

    /**
     * Paired lists filled by collectProperties and read by applyCollected; savedKeys.get(i)
     * belongs to savedValues.get(i).
     */
    public ArrayList<String> savedKeys = null;
    public ArrayList<String> savedValues = null;

    /**
     * Looked up from scratch slot 89 by initStreaming and kept once found.
     */
    protected StreamingAPI streamingApi = null;

    /**
     * Descriptor holding this component's name, geometry, alignment, lock flags, container and
     * layout structure; most methods here dereference it.
     */
    public ComponentDescriptor state;

    /**
     * Leaves state, selfProperty and imageRef null, so methods that read the descriptor need an
     * instance built with the other constructor.
     */
    public LayoutComponent()
    {
        super();
    }

    public LayoutComponent(ComponentDescriptor s, ScratchPad dd)
    {
        super(dd);
        selfProperty = new SimpleObjectProperty<>(this);
        state = s;

        // Catalog from scratch slot 1; it may still be null here, and applyConfig looks it up
        // again when it needs it.
        imageRef = (Catalog) dd.getState(1);

        // These calls change the shared static border, so every construction resets it for all
        // components.
        bevelBorder.setDepth(3);
        bevelBorder.setHighlightInner(Color.lightGray);
    }
    
    /**
     * @return the selfProperty
     */
    public SimpleObjectProperty<LayoutComponent> getSelfProperty() {
        return selfProperty;
    }
    
    /**
     * Setting null first forces a change notification: a JavaFX object property does not notify
     * when it is set to the reference it already holds, so observers would miss a plain set(this).
     */
    public void refreshSelf()
    {
        getSelfProperty().set(null);
        
        getSelfProperty().set(this);
    }

    @Override
    public void dispose()
    {
        cachedData = null;
    }

    /**
     * Override this method to intercept String configuration settings for a
     * component
     */
    public void applyStringConfig(String s, String type)
    {

    }

    /**
     * Applies a configuration value set to this component
     */
    public void applyConfig(ValueSet set, int command, boolean forceString)
    {
        // Element 0 of the set is always a ConfigShort index; command 7 carries one value in
        // element 1, and every other command carries an ArrayValue of strings there.
        if (command == 7)
        {
            // One index/number value pair
            setNumber(((ConfigShort) set.values.get(0)).value, ((BoolValue) set.values.get(1)).value);
            // Debug trace printed only while config flag 42 is on.
            if(globalSettings.isConfigEnabled(42))
            {
                System.out.println("Config " + ((ConfigShort) set.values.get(0)).value + "," + ((BoolValue) set.values.get(1)).value);
            }
        } else
        {
            // One index/string(s) value set
            ArrayValue ref = (ArrayValue) set.values.get(1);

            // An empty string array applies nothing and logs nothing.
            if (ref.items.size() == 0)
            {
                return;
            }

            StringValue sv = (StringValue) ref.items.get(0);
            String str;
            // Only for command 4 with forceString is the first item treated as a catalog index and
            // turned into its description; the following items are always used as raw values.
            if (forceString && command == 4)
            {
                if (imageRef == null)
                {
                    imageRef = (Catalog) scratch.getState(1);
                }
                if (imageRef == null)
                {
                    // Without a catalog the whole setting is dropped, because the first string
                    // cannot be resolved.
                    return;
                }

                str = imageRef.getDescription(sv.index);

            } else
            {
                str = sv.value;
            }

            // Joins the items with the \001 character, so items "A", "B", "C" become "A\001B\001C"
            // in one setString call; a single item is passed unchanged.
            for (int i = 1; i < ref.items.size(); i++)
            {
                sv = (StringValue) ref.items.get(i);
                str = str + '\001' + sv.value;
            }
            setString(((ConfigShort) set.values.get(0)).value, str);
            if(globalSettings.isConfigEnabled(42))
            {
                System.out.println("String Config " + ((ConfigShort) set.values.get(0)).value + "," + str);
            }
        }
    }

    /**
     * Selected colors are looked up from the style resolver once and cached in the fields; the
     * unselected branch only applies colors that were set, so a null bgColor or fgColor leaves the
     * component's current color alone.
     */
    protected void applyColors(JComponent comp, boolean selected)
    {

        if (selected)
        {
            if (selectedBgColor == null)
            {
                selectedBgColor = styleResolver.getNamedColor("sSelectedItem", 2);
            }
            if (selectedFgColor == null)
            {
                selectedFgColor = styleResolver.getNamedColor("sSelectedForeground", 7);
            }
            comp.setBackground(selectedBgColor);
            comp.setForeground(selectedFgColor);
        } else
        {
            if (bgColor != null)
            {
                comp.setBackground(bgColor);
            }
            if (fgColor != null)
            {
                comp.setForeground(fgColor);
            }
        }
    }

    protected void onLoad()
    {
    }

    /**
     * Builds new arrays so edits to the working values never reach the defaults; a null default
     * array leaves the matching working array as it is.
     */
    public void copyDefaults()
    {
        // Copy defaults to working data
        if (defaultValues != null)
        {
            values = new double[defaultValues.length];
            for (int i = 0; i < defaultValues.length; i++)
            {
                values[i] = defaultValues[i];
            }
        }
        if (defaultTextValues != null)
        {
            textValues = new String[defaultTextValues.length];
            for (int i = 0; i < defaultTextValues.length; i++)
            {
                textValues[i] = defaultTextValues[i];
            }
        }
    }

    /**
     * Same as attachChild with a positive mode, so defaults are always copied.
     */
    public void attachTo(LayoutComponent parent)
    {
        attachChild(parent, 1);
    }

    /**
     * The order matters: defaults are copied before onLoad can read them, and the descriptor is
     * attached before resolveParent reads state.container. A positive mode copies defaults; zero
     * or below keeps the current working values.
     */
    public void attachChild(LayoutComponent parent, int mode)
    {
        if (mode > 0)
        {
            copyDefaults();  
        }

        if (parent != null)
        {
            state.attach(parent);
        }
        resolveParent();
        onLoad();
        // With a null parent this does nothing, so the component is neither sized nor added to a
        // container.
        finishAttach(parent);
    }

    /**
     * Sizing follows the container's layoutType: 3 places by x, y, width and height, 5 sets a
     * fixed size, and 1 sizes only when alignment is not 0. state.container must be set before
     * this runs.
     */
    public void applyBounds()
    {
        if (getSwingComponent() != null)
        {
            if (state.container.state.layoutType == 3)
            {
                getSwingComponent().setBounds((int) state.x, (int) state.y, (int) state.width, (int) state.height);
            } else if (state.container.state.layoutType == 5)
            {
                getSwingComponent().setPreferredSize(new Dimension((int) state.width, (int) state.height));
                getSwingComponent().setSize(new Dimension((int) state.width, (int) state.height));
            } else if (state.container.state.layoutType == 1 && state.alignment != 0)
            {
                getSwingComponent().setPreferredSize(new Dimension((int) state.width, (int) state.height));
                getSwingComponent().setSize(new Dimension((int) state.width, (int) state.height));
            }

            // A minimum size is applied only when at least one of the two is non-zero; 0 and 0
            // leaves the current minimum alone.
            if (state.minWidth != 0 || state.minHeight != 0)
            {
                getSwingComponent().setMinimumSize(
                        new Dimension(state.minWidth, state.minHeight));
            }
        }

        if (getFxNode() != null)
        {
            // On the JavaFX side, layoutType 3 both moves and sizes the node, while 5 only resizes
            // it; both also set the preferred size so the parent pane keeps that size.
            if (state.container.state.layoutType == 3)
            {
                getFxNode().resizeRelocate(state.x, state.y, state.width, state.height);
                ColorUtil.setPrefSize3(getFxNode(), state.width, state.height);
            } else if (state.container.state.layoutType == 5)
            {
                getFxNode().resize(state.width, state.height);
                ColorUtil.setPrefSize3(getFxNode(), state.width, state.height);
            }
            else if (state.container.state.layoutType == 1)
            {
                // In layoutType 1 the value 10000 stands in for "as large as allowed": alignment 0
                // fills both ways, 1 or 2 fills the width at a fixed height, and any other
                // alignment fills the height at a fixed width.
                if (state.alignment == 0)
                {
                    setPrefSize2(this, 10000, 10000);
                } else if (state.alignment == 1 || state.alignment == 2)
                {
                    ColorUtil.setPrefSize3(getFxNode(), 10000, state.height);
                } else
                {
                    ColorUtil.setPrefSize3(getFxNode(), state.width, 10000);
                }
            }

            if (state.minWidth != 0 || state.minHeight != 0)
            {
                setMinSize(this, state.minWidth, state.minHeight);
            }
        }
    }

    /**
     * Runs after onLoad, so a subclass has built its widget before bounds are applied and before
     * the container lists it as a child.
     */
    private void finishAttach(LayoutComponent parent)
    {
        if (parent == null)
        {
            return;
        }

        state.attach(parent);
        applyBounds();
        // Append to parent's children
        state.container.addChild(this);
    }

    /**
     * Every descendant gets the same parent argument, not its own, so a press anywhere in the
     * subtree selects that one block.
     */
    public void setParentForTree(LayoutComponent parent)
    {
        this.parent = parent;

        for (int i = 0; children != null && i < children.size(); i++)
        {
            children.get(i).setParentForTree(parent);
        }
    }

    /**
     * A component with a page above 0 (one a layout holds) acts as its own parent, as the selectable unit. Otherwise it
     * inherits its container's parent, so presses on inner parts select the enclosing block.
     */
    private void resolveParent()
    {
        if (state.page > 0)  
        {
            this.parent = this;
        } else
        {
            // With page 0 and no container, parent keeps whatever value it already had.
            if (state.container != null)
            {
                this.parent = state.container.parent;
            }
        }
    }

    public void onDetach()
    {
    }
    public void onShow()
    {
    }

    /**
     * Override to return the component's Swing object
     *
     * @return the Swing object, or null
     */
    public JComponent getSwingComponent()
    {
        return null;
    }
    public Node getFxNode()
    {
        return null;
    }
    /**
     * Factory a subclass implements to build the component for a child descriptor.
     */
    public abstract LayoutComponent createChild(ComponentDescriptor child, ScratchPad dd);

    public void addChild(LayoutComponent jsp)
    {
        if (children == null)
        {
            children = new ArrayList<LayoutComponent>();
        }

        children.add(jsp);
    }

    /**
     * Always returns null; it does nothing when there are no children or when jsp is not among
     * them.
     */
    public LayoutComponent removeChild(LayoutComponent jsp)
    {
        if (children != null)
        {
            children.remove(jsp);
        }
        return null;
    }
    
    /**
     * Writes only the descriptor; applyBounds must run afterwards for the widget to move.
     */
    public void setLayoutBounds(int x, int y, int width, int height)
    {
        state.x = x;
        state.y = y;
        state.width = width;
        state.height = height;
    }

    /**
     * Each child is disposed before the list is emptied; the list object stays allocated, so
     * children is not null afterwards.
     */
    public void clearChildren()
    {
        if (children != null)
        {
            for (int i = 0; i < children.size(); i++)
            {
                children.get(i).dispose();
            }
            children.clear();
        }
    }

    @Override
    public void setString(int i, String s)
    {
    }

    @Override
    public void setNumber(int i, double num)
    {
    }

    /**
     * Returns String set previously, or else NULL
     */
    @Override
    public String getString(int i)
    {
        if (textValues != null)
        {
            // i must be a valid index into textValues; there is no range check.
            return textValues[i];
        } else
        {
            return null;
        }
    }

    @Override
    public double getNumber(int i)
    {
        // Returns 0 when no values are set; a non-null array still needs i to be in range.
        if (values != null)
        {
            return values[i];
        } else
        {
            return values != null ? values[i] : 0;
        }
    }

    //Returns 1 if num set is NOT the same as default 
    @Override
    public int getInt(int i)
    {
        // Needs both arrays non-null and long enough for i; for example values[2] = 5 and
        // defaultValues[2] = 3 give 1, while equal numbers give 0.
        return (values[i] != defaultValues[i]) ? 1 : 0;
    }

    //Returns 1 if string set is NOT the same as default 
    @Override
    public int getFlag(int i)
    {
        // Null-aware comparison: working null and default null give 0, exactly one null gives 1,
        // and otherwise compareTo decides, so "a" against "a" gives 0.
        if (textValues[i] == null)
        {
            return defaultTextValues[i] == null ? 0 : 1;
        } else if (defaultTextValues[i] == null)
        {
            return 1;
        }
        return (0 != textValues[i].compareTo(defaultTextValues[i])) ? 1 : 0;
    }

    //Returns count of numbers set into component
    @Override
    public int getWidth2()
    {
        return values != null ? values.length : 0;
    }

    /**
     * Returns count of strings set into component
     */
    @Override
    public int getHeight2()
    {
        return textValues != null ? textValues.length : 0;
    }

    //Compares numbers set into component with their defaults
    @Override
    public int getOffsetX()
    {
        return FileUtils.compareNumbers(values, defaultValues);
    }

    //Compares strings set into component with their defaults
    @Override
    public int getOffsetY()
    {
        return FileUtils.compareStrings(textValues, defaultTextValues);
    }

    @Override
    public int getIntAt(int index)
    {
        // No null or range check; intValues must be filled before this is called.
        return intValues[index];
    }

    /**
     * Adds the standard properties of all components
     */
    public static void buildPropertySheet(OptionMenu dialog, int type)
    {
        // Only type 1 adds flag bits to the name row and the text rows; types 1 and 2 both mark
        // the layout row and the row and column counts; any other type adds every row with no
        // extra flags.
        int lockFlag = (type == 1) ? 128 : 0;
        int lockText = (type == 1) ? 32 : 0;

        int lockLayout = ((type == 1) || (type == 2)) ? 32 : 0;

        dialog.addItem(new OptionItem(
                0, 0, 0, "Component Name:", 0)).flags |= lockFlag;

        dialog.addItem(new OptionItem(
                0, 8, 0, "Caption:", 0)).flags |= lockText;

        dialog.addItem(new OptionItem(
                0, 7, 16, "Parent Name:", 3)).flags |= lockText;  

        dialog.addItem(new OptionItem(
                0, 11, 16, "Alignment:", 3)).flags |= lockText;  

        dialog.addItem(new OptionItem(
                0, 14, 16, "Layout:", 3)).flags |= lockLayout;  
        dialog.addItem(new OptionItem(
                0, 12, 16, "Row Position:", 3)).flags |= lockText;  

        dialog.addItem(new OptionItem(
                0, 13, 0, "Column Position:", 3)).flags |= lockText;

        // The row and column counts are limited to 1 to 100, and the minimum sizes below to 0 to
        // 10000.
        dialog.addSizedRange(0, 15, 0, "ROW COUNT", 1, 100).flags |= lockLayout;
        dialog.addSizedRange(0, 16, 0, "COLUMN COUNT", 1, 100).flags |= lockLayout;

        dialog.addSizedRange(0, 17, 0, "Minimum Width", 0, 10000);
        dialog.addSizedRange(0, 18, 0, "Minimum Height", 0, 10000);

        // The geometry rows get 67 as their third argument only for type 1, and 0 otherwise.
        int lockGroup = 0;
        if (type == 1)
        {
            lockGroup = 67;
        }
        dialog.addItem(new OptionItem(0, 3, lockGroup, "Left", 1));
        dialog.addItem(new OptionItem(0, 4, lockGroup, "Top", 1));
        dialog.addItem(new OptionItem(0, 5, lockGroup, "Width", 1));
        dialog.addItem(new OptionItem(0, 6, lockGroup, "Height", 1));
    }

    public OptionMenu buildProperties(ScratchPad dd, int updateMode)
    {
        // Default has no property menu; getDisplayName then shows only the name and description.
        return null;  
    }

    public void populateProperties(OptionMenu dialog)
    {
    }

    /**
     * A null comp falls back to this component's Swing widget, and nothing is installed when that
     * is also null. Touch mode installs only the hover listener; otherwise button, motion and key
     * listeners are added.
     */
    protected void addMouseListeners(JComponent comp)
    {
        if (comp == null)
        {
            comp = getSwingComponent();
        }

        if (comp == null)
        {
            return;
        }

        if (layoutInfo.touchMode)
        {
            comp.addMouseListener(new HoverMouseListener(this));
        } else
        {
            comp.addMouseListener(new ButtonMouseListener(this));
            comp.addMouseMotionListener(new DragMotionListener(this));
            comp.addKeyListener(new KeyPressListener(this));
        }
    }

    protected void onAwtDown(MouseEvent event)
    {

    }

    protected void onAwtUp(MouseEvent event)
    {

    }

    protected void onAwtDrag(MouseEvent event)
    {

    }

    protected void onAwtMove(MouseEvent event)
    {

    }

    protected void onZoom(ZoomEvent zoomEvent)
    {

    }

    protected void onSwipeDown(SwipeEvent swipeEvent)
    {

    }

    protected void onSwipeUp(SwipeEvent swipeEvent)
    {

    }

    protected void onSwipeRight(SwipeEvent swipeEvent)
    {

    }

    protected void onSwipeLeft(SwipeEvent swipeEvent)
    {

    }

    /**
     * onAwtDown always runs first. A click count of exactly 2 that is not yet consumed is consumed
     * and sent as type 16; every other count goes out as type 13, so a third click is reported as
     * a plain click. Consuming it keeps a second listener on the same event from sending the
     * double click again.
     */
    public void dispatchAwtClick(MouseEvent me)
    {
        onAwtDown(me);
        if (eventHandler != null)
        {
            if (me.getClickCount() == 2 && !me.isConsumed())
            {
                me.consume();
                if (doubleClickEvent == null)
                {
                    doubleClickEvent = new MouseItem(16, null, this);
                }

                doubleClickEvent.fxMouseEvent = me;
                doubleClickEvent.source = this;
                eventHandler.onEvent(doubleClickEvent);
            } else
            {
                if (clickEvent == null)
                {
                    clickEvent = new MouseItem(13, null, this);
                }

                clickEvent.fxMouseEvent = me;
                clickEvent.source = this;
                eventHandler.onEvent(clickEvent);
            }
        }
    }

    /**
     * These forward methods give the listener objects a way to reach the protected hooks, which
     * subclasses override.
     */
    protected void forwardMouseUp(MouseEvent event)
    {
        onAwtUp(event);
    }

    protected void forwardMouseDrag(MouseEvent event)
    {
        onAwtDrag(event);
    }

    protected void forwardMouseMove(MouseEvent event)
    {
        onAwtMove(event);
    }

    protected void forwardZoom(ZoomEvent event)
    {
        onZoom(event);
    }

    protected void forwardSwipeDown(SwipeEvent event)
    {
        onSwipeDown(event);
    }

    protected void forwardSwipeUp(SwipeEvent event)
    {
        onSwipeUp(event);
    }

    protected void forwardSwipeRight(SwipeEvent event)
    {
        onSwipeRight(event);
    }

    protected void forwardSwipeLeft(SwipeEvent event)
    {
        onSwipeLeft(event);
    }

    /**
     * The same guards open every design-mode handler: no parent, no structure, or lock bit 2 ends
     * handling before anything else. Here the event is consumed only after those checks pass.
     */
    protected void handleFxPress(MouseEvent me)
    {
        if (parent == null)
        {
            return;
        }

        if (parent.state.structure == null)
        {
            return;  
        }

        if ((parent.state.lockFlags & 2) > 0)
        {
            return;  
        }
        // Consume mouse down
        me.consume();

        // The target is set before the forward-mode branch, so a drag the structure runs itself
        // still knows which block it acts on.
        parent.state.structure.targetPanel = findSelectionContainer();
        if (layoutInfo.forwardMode)
        {
            parent.state.structure.beginDrag(me, this);
            return;
        }

        // Block select components
        if ((parent.state.lockFlags & 1) > 0)
        {
            return;
        }

        if (!layoutInfo.designMode)
        {
            return;
        }

        // Start Selection
        if (me.isControlDown())
        {
            if (parent != null && state.structure != null)
            {
                if (state.structure.isSelected(parent))
                {
                    state.structure.deselectPanel(parent);
                } else if (!parent.equals(state.structure.getSelectedPanel()))
                {
                    state.structure.addToSelection(parent);
                }
                state.structure.updateSelection(state.structure.getSelectedPanel());
                state.structure.notifyChanged();
            }
        } else
        {
            // A plain press replaces the whole selection with this block.
            state.structure.clearSelection();

            // Select My Parent
            parent.state.structure.setSelectedPanel(parent);

            // Initialize Drag Coords
            parent.startX = parent.lastX = (int) me.getX();
            parent.startY = parent.lastY = (int) me.getY();
            // Records the pressed node's scene origin for updateEdgeFlags, which is called next
            // and needs it.
            parent.scenePoint = ((Node) me.getSource()).localToScene(0, 0);

            updateEdgeFlags(parent, me);
        }
    }

    /**
     * A null fxComp falls back to getFxNode, and nothing is installed when that is also null.
     * Touch mode sets handlers for press, release, enter, exit, zoom and the four swipes;
     * otherwise press, release, dragged, moved and exited get handlers.
     */
    protected void addFxListeners(Node fxComp)
    {
        if (fxComp == null)
        {
            fxComp = getFxNode();
        }

        if (fxComp == null)
        {
            return;
        }

        if (layoutInfo.touchMode)
        {
            fxComp.setOnMousePressed(new MouseDownForwarder(this));
            fxComp.setOnMouseReleased(new MouseUpForwarder(this));

            fxComp.setOnMouseExited(new MouseLeaveForwarder(this));
            fxComp.setOnMouseEntered(new MouseEnterForwarder(this));
            fxComp.setOnZoom(new ZoomForwarder(this));
            fxComp.setOnSwipeDown(new SwipeBeginForwarder(this));
            fxComp.setOnSwipeUp(new SwipeUpdateForwarder(this));
            fxComp.setOnSwipeRight(new SwipeEndForwarder(this));
            fxComp.setOnSwipeLeft(new SwipeFinishForwarder(this));
        } else
        {
            fxComp.setOnMousePressed(new MousePressForwarder(this));
            fxComp.setOnMouseReleased(new MouseMoveForwarder(this));
            fxComp.setOnMouseDragged(new MouseReleaseForwarder(this));
            fxComp.setOnMouseMoved(new MouseClickForwarder(this));
            fxComp.setOnMouseExited(new MouseDoubleClickForwarder(this));
        }

    }

    public void onRefresh()
    {

    }

    public void onActivate()
    {

    }

    public void onChildAdded(LayoutComponent child)
    {
    }

    public void onLayoutChange()
    {
    }

    public int getKind()
    {
        return 0;
    }

    public void onRebuild()
    {
    }

    public void onReset3()
    {
    }

    /**
     * Element 12 of configData must exist and be a StringValue, or the cast or get throws; with no
     * configData the name is left unchanged.
     */
    public void loadNameFromConfig()
    {
        if (configData != null)
        {
            StringValue stringVal = (StringValue) configData.values.get(12);
            state.name = stringVal.value;
        }
    }

    public void onStyleChanged(Catalog catalog)
    {

    }

    /**
     * Depth first: each component runs its own hook before passing the new style to its children.
     */
    @Override
    public void handleEvent(Catalog newStyle)
    {
        onStyleChanged(newStyle);
        for (int i = 0; children != null && i < children.size(); i++)
        {
            children.get(i).handleEvent(newStyle);
        }
    }
    
    
   public void onPreLayout()
   {
       
   }
  
    /**
     * Pre-order walk: onPreLayout runs on a component before any of its children.
     */
    public void layoutTree()
    {
        onPreLayout();
        for (int i = 0; children != null && i < children.size(); i++)
        {
            children.get(i).layoutTree();
        }
    }

    /**
     * Starts from getKind and lets the last child that returns a positive value replace it. For
     * example children returning 0, 4 and 2 give 2, and all zeros keep getKind. Each child's
     * initStreaming runs inside its own call and then again here, so onStreamingReady can fire
     * twice per child.
     */
    public int computeLayoutSize()
    {
        int width = getKind();

        initStreaming();  

        for (int i = 0; children != null && i < children.size(); i++)
        {
            int aWidth = children.get(i).computeLayoutSize();
            children.get(i).initStreaming();
            if (aWidth > 0)
            {
                width = aWidth;
            }
        }

        return width;
    }

    /**
     * Dispatches a state code to this component and all of its children
     * 
     * @return always 0
    */
    public int dispatchState(int sCode)
    {
        int keepDirty = 0;

        if (sCode == 1)
        {
            // This trace reads state.structure, so it needs a structure while flag 41 is on.
            if(globalSettings.isConfigEnabled(41))
            {
              System.out.println("Show component: " + state.name + "; Layout: " + state.structure.name + 
                ";                                            Type: " 
                      + state.id + "; Number of childs: " + (children == null ? 0 : children.size()));     
            }          
            layoutInfo2 = (GlobalData) scratch.getState(29);

            showState = 1;
            onLayoutChange();
        } else if (sCode == 0)
        {
            onActivate();
        } else if (sCode == 2)
        {
            onRebuild();
        } else if (sCode == 3)
        {
            setEnabledState(false);
        } else if (sCode == 4)
        {
            restoreEnabled();
        } else if (sCode == 5)
        {
            onStart();
        }

        for (int i = 0; children != null && i < children.size(); i++)
        {
             children.get(i).dispatchState(sCode);
        }

        return keepDirty;
    }

    public void setHeightPolicy(int policy)
    {
        state.heightPolicy = policy;
    }

    /**
     * The Swing widget takes priority; the JavaFX node is shown or hidden only when there is no
     * Swing widget.
     */
    public void setVisibility(boolean show)
    {
        if (getSwingComponent() != null)
        {
            getSwingComponent().setVisible(show);
        } else if (getFxNode() != null)
        {
            getFxNode().setVisible(show);
        }
    }

    /**
     * One bad entry makes the whole result null; for example {"3", "x"} gives null, and so does "
     * 3", because parseInt does not accept spaces. An empty array gives an empty array.
     */
    protected int[] parseIntValues(String[] strValues)
    {
        int[] retValue = new int[strValues.length];

        for (int i = 0; i < strValues.length; i++)
        {
            try
            {
                retValue[i] = Integer.parseInt(strValues[i]);
            } catch (NumberFormatException nfe)
            {
                return null;
            }
        }

        return retValue;
    }

    public void onKeyPressed(KeyEvent event)
    {
        // Keys are recorded in the structure's history only in touch mode; otherwise this does
        // nothing.
        if (layoutInfo.touchMode)
        {
            state.structure.history.addKey(1,
                new KeyPress(state, event));
        }
    }

    private void forwardKey(KeyEvent ke)
    {
        state.structure.handleKey(ke);
    }

    /**
     * Uses component's getParent() and checks if it equals "ancestor"
     *
     * @param ancestor
     * @param child
     * @return ArrayList<JComponent>
     */
    public static ArrayList<JComponent> getAncestorPath(JComponent ancestor, JComponent child)
    {
        ArrayList<JComponent> retPath = new ArrayList<JComponent>();
        boolean found = false;

        JComponent parent = child;

        // Each step adds the current component before moving up, so the list holds child and its
        // ancestors up to but not including ancestor. If child is ancestor the list is empty; if
        // getParent returns null the walk stops with what it has gathered.
        while (!found && !parent.equals(ancestor))
        {
            retPath.add(parent);
            parent = (JComponent) parent.getParent();

            if (parent == null)
            {
                // Not in ancestor's hierarchy
                break;
            }
        }

        return retPath;
    }

    /**
     * Adding the x and y of every component on the path converts the event point into the
     * ancestor's coordinates. With an edge size of 5 and a width of 100, x = 97 sets bit 2 and x =
     * 3 sets bit 1; a top-left corner gives 1 | 4 = 5.
     */
    private int computeAwtEdgeMask(LayoutComponent ancestor, java.awt.event.MouseEvent me)
    {
        int eSize = styleResolver.getStepSize(0);
        int resizeEdges = 0;

        // Resolve this MOUSE event to ancestor's swing component x & y coords
        ArrayList<JComponent> list = getAncestorPath(ancestor.getSwingComponent(),
                (JComponent) me.getSource());

        int x = me.getX();
        int y = me.getY();

        for (int i = 0; i < list.size(); i++)
        {
            x += list.get(i).getX();
            y += list.get(i).getY();
        }

        if (x <= eSize)
        {
            resizeEdges |= 0x0001;
        }

        // The upper bound keeps points past the far edge from counting; on a component 10 wide or
        // less with size 5, one point can set both the left and right bits.
        if (x >= ancestor.getSwingComponent().getWidth() - eSize
                && x <= ancestor.getSwingComponent().getWidth())
        {
            resizeEdges |= 0x0002;
        }

        if (y <= eSize)
        {
            resizeEdges |= 0x0004;
        }

        if (y >= ancestor.getSwingComponent().getHeight() - eSize
                && y <= ancestor.getSwingComponent().getHeight())
        {
            resizeEdges |= 0x0008;
        }

        return resizeEdges;
    }

    /**
     * The JavaFX variant shifts by the difference of scene origins instead of walking the tree.
     * For example, a source origin at scene (50, 40), a block origin at (20, 10) and an event x of
     * 8 give x = 8 + 30 = 38.
     */
    private int computeEdgeMask(LayoutComponent ancestor, MouseEvent me)
    {
        int eSize = styleResolver.getStepSize(0);
        int resizeEdges = 0;
        Point2D ancPoint = ((Node) me.getSource()).localToScene(0, 0);
        Point2D fxPoint = ancestor.getFxNode().localToScene(0, 0);
        double x = me.getX() + (ancPoint.getX() - fxPoint.getX());
        double y = me.getY() + (ancPoint.getY() - fxPoint.getY());

        if (x <= eSize)
        {
            resizeEdges |= 0x0001;
        }

        if (x >= ancestor.getWidthOf(null) - eSize
                && x <= ancestor.getWidthOf(null))
        {
            resizeEdges |= 0x0002;
        }

        if (y <= eSize)
        {
            resizeEdges |= 0x0004;
        }

        if (y >= ancestor.getHeightOf(null) - eSize
                && y <= ancestor.getHeightOf(null))
        {
            resizeEdges |= 0x0008;
        }

        return resizeEdges;
    }

    /**
     * Uses the stored start point instead of the event point and writes the bits into the
     * ancestor's own resizeEdges, so it must run after startX and startY are set, as
     * handleSwingPress does.
     */
    private void updateAwtEdgeFlags(LayoutComponent ancestor, java.awt.event.MouseEvent me)
    {
        int eSize = styleResolver.getStepSize(0);
        ancestor.resizeEdges = 0;

        // Resolve this MOUSE event to ancestor's swing component x & y coords
        ArrayList<JComponent> list = getAncestorPath(ancestor.getSwingComponent(),
                (JComponent) me.getSource());

        int x = ancestor.startX;
        int y = ancestor.startY;

        for (int i = 0; i < list.size(); i++)
        {
            x += list.get(i).getX();
            y += list.get(i).getY();
        }

        if (x <= eSize)
        {
            ancestor.resizeEdges |= 0x0001;
        }

        if (x >= ancestor.getSwingComponent().getWidth() - eSize
                && x <= ancestor.getSwingComponent().getWidth())
        {
            ancestor.resizeEdges |= 0x0002;
        }

        if (y <= eSize)
        {
            ancestor.resizeEdges |= 0x0004;
        }

        if (y >= ancestor.getSwingComponent().getHeight() - eSize
                && y <= ancestor.getSwingComponent().getHeight())
        {
            ancestor.resizeEdges |= 0x0008;
        }
    }

    /**
     * Reads the press origin that handleFxPress has just stored in parent.scenePoint, so it must
     * be called after that assignment; the result goes into the ancestor's resizeEdges.
     */
    private void updateEdgeFlags(LayoutComponent ancestor, MouseEvent me)
    {
        int eSize = styleResolver.getStepSize(0);
        ancestor.resizeEdges = 0;

        // Resolve the drag start point to ancestor's node coords
        Point2D ancPoint = ancestor.getFxNode().localToScene(0, 0);
        double x = ancestor.startX + (parent.scenePoint.getX() - ancPoint.getX());
        double y = ancestor.startY + (parent.scenePoint.getY() - ancPoint.getY());

        if (x <= eSize)
        {
            ancestor.resizeEdges |= 0x0001;
        }

        if (x >= ancestor.getWidthOf(null) - eSize
                && x <= ancestor.getWidthOf(null))
        {
            ancestor.resizeEdges |= 0x0002;
        }

        if (y <= eSize)
        {
            ancestor.resizeEdges |= 0x0004;
        }

        if (y >= ancestor.getHeightOf(null) - eSize
                && y <= ancestor.getHeightOf(null))
        {
            ancestor.resizeEdges |= 0x0008;
        }
    }

    protected void onSwingDrag(java.awt.event.MouseEvent me)
    {

    }

    protected void onSwingMove(java.awt.event.MouseEvent me)
    {

    }

    protected void onSwingDown(java.awt.event.MouseEvent me)
    {
    }

    protected void onSwingUp(java.awt.event.MouseEvent me)
    {

    }

    /**
     * Same rules as dispatchAwtClick, except that the AWT event goes into the mouseEvent field
     * instead of fxMouseEvent.
     */
    protected void dispatchSwingClick(java.awt.event.MouseEvent me)
    {
        onSwingDown(me);
        if (eventHandler != null)
        {
            if (me.getClickCount() == 2 && !me.isConsumed())
            {
                me.consume();
                if (doubleClickEvent == null)
                {
                    doubleClickEvent = new MouseItem(16, null, this);
                }

                doubleClickEvent.mouseEvent = me;
                doubleClickEvent.source = this;
                eventHandler.onEvent(doubleClickEvent);
            } else
            {
                if (clickEvent == null)
                {
                    clickEvent = new MouseItem(13, null, this);
                }

                clickEvent.mouseEvent = me;
                clickEvent.source = this;
                eventHandler.onEvent(clickEvent);
            }
        }
    }

    /**
     * Walks up the containers and returns the first block whose selectable
     * count is positive
     *
     * @return the block, or null
     */
    private LayoutComponent findSelectionContainer()
    {
        LayoutComponent item = this;
        // Climbs through state.container and returns the first parent whose selectable count is
        // positive; every component reached must have a non-null parent. The default count is 0,
        // so only subclasses that override getSelectableCount stop the climb, and null comes back
        // when the top is reached.
        while (item != null)
        {
            if (item.parent.getSelectableCount() > 0)
            {
                return item.parent;
            } else
            {
                item = item.state.container;
            }
        }

        return null;
    }

    /**
     * Unlike the JavaFX press, this never consumes the event and has no control multi-select; a
     * press always selects a single block.
     */
    protected void handleSwingPress(java.awt.event.MouseEvent me)
    {
        if (parent == null)
        {
            return;
        }

        if (parent.state.structure == null)
        {
            return;  
        }

        if ((parent.state.lockFlags & 2) > 0)
        {
            return;  
        }

        parent.state.structure.targetPanel = findSelectionContainer();
        if (layoutInfo.forwardMode)
        {
            parent.state.structure.beginAwtDrag(me);
            return;
        }

        // Block select components
        if ((parent.state.lockFlags & 1) > 0)
        {
            return;
        }

        // A right-button press is handled before the design-mode check, so it sends action 8 for
        // the block even outside design mode.
        if ((me.getModifiers() & InputEvent.BUTTON3_MASK) == InputEvent.BUTTON3_MASK)
        {
            parent.state.structure.targetPanel = parent;
            parent.state.structure.notifyAction(parent, 8);
            return;
        }

        if (!layoutInfo.designMode)
        {
            return;
        }

        // Select My Parent
        parent.state.structure.setSelectedPanel(parent);

        // Initialize Drag Coords
        parent.startX = parent.lastX = me.getX();
        parent.startY = parent.lastY = me.getY();
        updateAwtEdgeFlags(parent, me);
    }

    /**
     * Returns 0, meaning dragging is allowed, only for a container with id 1 or 93 whose
     * layoutType is 3, 5 or 0, or 1 with the block's alignment not 0; every other case returns 1.
     */
    private int isDragBlocked()
    {
        // Only drag inside panels whose layout allows it
        if (parent.state.container.state.id == 1
                || parent.state.container.state.id == 93)
        {
            if (parent.state.container.state.layoutType == 3
                    || parent.state.container.state.layoutType == 5
                    || parent.state.container.state.layoutType == 0)
            {
                return 0;
            } else if (parent.state.container.state.layoutType == 1)
            {
                if (parent.state.alignment != 0)
                {
                    return 0;
                }
            }
        }

        return 1;
    }

    protected void onChildSelected(LayoutComponent child)
    {

    }

    public java.awt.Rectangle getBoundsRect()
    {
        return null;
    }

    /**
     * Outside design mode the cursor is left as it is.
     */
    protected void finishAwtDrag(MouseEvent me)
    {
        if (!layoutInfo.designMode)
        {
            return;
        }

        // Finish drag
        layoutInfo.resetCursor();
    }

    /**
     * Sets the cursor from the edge mask under the current pointer, so the user sees which edges a
     * drag would resize; nothing else changes.
     */
    protected void onFxMouseDragged(MouseEvent me)
    {
        if (parent == null)
        {
            return;
        }

        if (parent.state.structure == null)
        {
            return;  
        }

        if ((parent.state.lockFlags & 2) > 0)
        {
            return;  
        }
        // Consume mouse event
        me.consume();

        if (!layoutInfo.designMode)
        {
            return;
        }

        if (isDragBlocked() > 0)
        {
            return;
        }

        layoutInfo.setCursorMode(computeEdgeMask(parent, me));
    }

    /**
     * Returns a rectangle relative to the block's current origin. With width 100 and the left bit,
     * start 5 and last 25 give delta 20, so x = 20 and width = 80; a delta of 150 would leave
     * width -50, which is raised to 2. The left bit is tested before the right, so a mask holding
     * both resizes from the left.
     */
    private java.awt.Rectangle computeDragRect(MouseEvent me)
    {
        if (parent == null)
        {
            return null;
        }

        if (parent.state.structure == null)
        {
            return null;
        }

        double swidth = parent.getWidthOf(null);
        double sheight = parent.getHeightOf(null);
        double deltaX = parent.lastX - parent.startX;
        double deltaY = parent.lastY - parent.startY;
        double newX = 0, newY = 0;

        // Adjust for direction of drag
        if ((parent.resizeEdges & 0x0001) > 0)// Small starting X
        {
            newX += deltaX;
            swidth -= deltaX;

            if (swidth < 2)
            {
                swidth = 2;
            }
        } else if ((parent.resizeEdges & 0x0002) > 0)// Big starting X
        {
            swidth += deltaX;

            if (swidth < 2)
            {
                swidth = 2;
            }
        }

        if ((parent.resizeEdges & 0x0004) > 0)// Small starting Y
        {
            newY += deltaY;
            sheight -= deltaY;

            if (sheight < 2)
            {
                sheight = 2;
            }
        } else if ((parent.resizeEdges & 0x0008) > 0)// Big starting Y
        {
            sheight += deltaY;

            if (sheight < 2)
            {
                sheight = 2;
            }
        }

        // A mask of 0 moves the block: the origin shifts by the delta and the size stays the same.
        if (parent.resizeEdges == 0)// Move all Edges
        {
            newX += deltaX;
            newY += deltaY;
        }

        return new java.awt.Rectangle((int) newX, (int) newY, (int) swidth, (int) sheight);
    }

    protected void startResizeDrag(MouseEvent me)
    {
        // Consume mouse event
        me.consume();

        if (parent == null)
        {
            return;
        }

        if (parent.state.structure == null)
        {
            return;  
        }

        if ((parent.state.lockFlags & 2) > 0)
        {
            return;  
        }

        if (layoutInfo.forwardMode)
        {
            parent.state.structure.updateDragRect(me);
            return;
        }

        // Block select components
        if ((parent.state.lockFlags & 1) > 0)
        {
            return;
        }

        if (!layoutInfo.designMode)
        {
            return;
        }

        if (isDragBlocked() > 0)
        {
            return;
        }

        // Records the latest point and marks the drag as active, which finishResizeDrag requires
        // before it will change any bounds.
        if (parent.state.container != null)
        {

            parent.dragging = true;
            parent.lastX = (int) me.getX();
            parent.lastY = (int) me.getY();

            java.awt.Rectangle r = computeDragRect(me);
            // The preview is placed at the block's scene x plus the drag offset, and at its y
            // measured from the main panel's scene origin plus the drag offset.
            Point2D ancPoint = parent.getFxNode().localToScene(0, 0);
            Point2D fxPoint = parent.state.structure.getMainPanel().getFxNode().localToScene(0, 0);

            if (dragRects == null)
            {
                dragRects = new ArrayList<javafx.scene.shape.Rectangle>();
            } else
            {
                dragRects.clear();
            }

            dragRects.add(new javafx.scene.shape.Rectangle(r.x + ancPoint.getX(), r.y + (ancPoint.getY() - fxPoint.getY()),
                    r.width, r.height));
            layoutInfo.display.updateRegions(false, 1001, dragRects);
        }
    }

    // Complete a resize drag operation
    protected void finishResizeDrag(MouseEvent me)
    {
        if (parent == null)
        {
            return;
        }

        if (parent.state.structure == null)
        {
            return;  
        }

        if ((parent.state.lockFlags & 2) > 0)
        {
            return;  
        }

        // Consume mouse event
        me.consume();

        if (layoutInfo.forwardMode)
        {
            parent.state.structure.finishDrag(me);
            return;
        }

        // Block select components
        if ((parent.state.lockFlags & 1) > 0)
        {
            return;
        }

        if (!layoutInfo.designMode)
        {
            return;
        }

        if (parent.dragging)
        {
            // Event 19 is sent to the structure's listener before the geometry changes.
            if (state.structure != null && state.structure.eventListener != null)
            {
                state.structure.eventListener.onEvent(new ComponentEvent3(
                        19, null, null));
            }
            parent.dragging = false;

            java.awt.Rectangle r = computeDragRect(me);

            if (r != null)
            {
                // In layoutType 0 geometry is stored as percentages of the container. For example
                // a container 400 wide and r.width 100 give 25 before snapping, and r.x 40 adds 10
                // to x; the container is then refreshed to place the block.
                if (parent.state.container.state.layoutType == 0)
                {
                    parent.state.width = styleResolver.snapValue((100d * r.width)
                            / ColorUtil.getWidth3(parent.state.container.getFxNode()),
                            true, 0);
                    parent.state.height = styleResolver.snapValue((100d * r.height)
                            / ColorUtil.getHeight3(parent.state.container.getFxNode()),
                            true, 0);
                    parent.state.x += (100d * r.x) / ColorUtil.getWidth3(parent.state.container.getFxNode());
                    parent.state.y += (100d * r.y) / ColorUtil.getHeight3(parent.state.container.getFxNode());
                    parent.state.x = styleResolver.snapValue(parent.state.x, true, 0);
                    parent.state.y = styleResolver.snapValue(parent.state.y, true, 0);
                    parent.state.clampBounds();
                    parent.state.container.onRefresh();
                } else
                {
                    // In pixel layouts the result is clamped to the container. With a container
                    // 300 wide, a width of 120 at x 250 moves x to 180, and a width of 350 becomes
                    // 300 with x set to 0.
                    parent.state.width = r.width;
                    parent.state.height = r.height;
                    parent.state.x += r.x;
                    parent.state.y += r.y;
                    double pWidth = ColorUtil.getWidth3(parent.state.container.getFxNode());
                    double pHeight = ColorUtil.getHeight3(parent.state.container.getFxNode());

                    // Ensure legal values
                    if (parent.state.width > pWidth)
                    {
                        parent.state.width = pWidth;
                        parent.state.x = 0;
                    } else if (parent.state.x + parent.state.width > pWidth)
                    {
                        parent.state.x = pWidth - parent.state.width;
                    }

                    if (parent.state.x < 0)
                    {
                        parent.state.x = 0;
                    }

                    if (parent.state.height > pHeight)
                    {
                        parent.state.height = pHeight;
                        parent.state.y = 0;
                    } else if (parent.state.y + parent.state.height > pHeight)
                    {
                        parent.state.y = pHeight - parent.state.height;
                    }

                    if (parent.state.y < 0)
                    {
                        parent.state.y = 0;
                    }

                    // Set my actual bounds
                    parent.applyBounds();
                }
            }

            // Clearing the coordinates makes the next delta start from 0.
            parent.lastX = parent.lastY = parent.startX = parent.startY = 0;

            parent.state.structure.updateSelection(parent);
        }
    }

    // Mouse moved over a node
    protected void handleSwingMove(java.awt.event.MouseEvent me)
    {
        if (parent == null)
        {
            return;
        }

        if (parent.state.structure == null)
        {
            return;  
        }

        if ((parent.state.lockFlags & 2) > 0)
        {
            return;  
        }

        if (!layoutInfo.designMode)
        {
            return;
        }

        // Block select components
        if ((parent.state.lockFlags & 1) > 0)
        {
            return;
        }

        if (isDragBlocked() > 0)
        {
            return;
        }

        layoutInfo.setCursorMode(computeAwtEdgeMask(parent, me));
    }

    // Mouse dragged over a clicked node
    protected void handleSwingDrag(java.awt.event.MouseEvent me)
    {
        if (parent == null)
        {
            return;
        }

        if (parent.state.structure == null)
        {
            return;  
        }

        if ((parent.state.lockFlags & 2) > 0)
        {
            return;  
        }

        if (layoutInfo.forwardMode)
        {
            parent.state.structure.continueAwtDrag(me);
            return;
        }

        // Block select components
        if ((parent.state.lockFlags & 1) > 0)
        {
            return;
        }

        if (!layoutInfo.designMode)
        {
            return;
        }

        if (isDragBlocked() > 0)
        {
            return;
        }

        if (parent.state.container != null)
        {

            parent.dragging = true;
            parent.lastX = me.getX();
            parent.lastY = me.getY();

            parent.state.structure.updateSelection(parent);
        }
    }

    protected void finishSwingDrag(java.awt.event.MouseEvent me)
    {
        if (!layoutInfo.designMode)
        {
            return;
        }

        // Finish drag
        layoutInfo.resetCursor();
    }

    /**
     * The new bounds come from the structure's display rectangle of the selection, not from a
     * delta, and are converted into the container's coordinates.
     */
    protected void handleSwingRelease(java.awt.event.MouseEvent me)
    {
        if (parent == null)
        {
            return;
        }

        if (parent.state.structure == null)
        {
            return;  
        }

        if ((parent.state.lockFlags & 2) > 0)
        {
            return;  
        }

        if (layoutInfo.forwardMode)
        {
            parent.state.structure.endAwtDrag(me);
            return;
        }

        // Block select components
        if ((parent.state.lockFlags & 1) > 0)
        {
            return;
        }

        if (!layoutInfo.designMode)
        {
            return;
        }

        if (parent.dragging)
        {
            parent.dragging = false;

            java.awt.Rectangle r = parent.state.structure.getDisplayBounds();
            if (r != null)
            {
                ArrayList<JComponent> list = getAncestorPath(parent.state.structure.getMainPanel().getSwingComponent(),
                        parent.state.container.getSwingComponent());
                // Sums positions from the container up to the main panel; for example a container
                // at (10, 20) inside a panel at (5, 5) gives offsets 15 and 25.
                int i, offsetX = 0, offsetY = 0;
                for (i = 0; i < list.size(); i++)
                {
                    offsetX += list.get(i).getX();
                    offsetY += list.get(i).getY();
                }

                if (parent.state.container.state.layoutType == 0)
                {
                    parent.state.width = styleResolver.snapValue((100d * r.width) / parent.state.container.getSwingComponent().getWidth(), true, 0);
                    parent.state.height = styleResolver.snapValue((100d * r.height) / parent.state.container.getSwingComponent().getHeight(), true, 0);
                    parent.state.x = styleResolver.snapValue((100d * (r.x - offsetX)) / parent.state.container.getSwingComponent().getWidth(), false, parent.state.width);
                    parent.state.y = styleResolver.snapValue((100d * (r.y - offsetY)) / parent.state.container.getSwingComponent().getHeight(), false, parent.state.height);
                } else
                {
                    parent.state.width = r.width;
                    parent.state.height = r.height;
                    parent.state.x = r.x - offsetX;
                    parent.state.y = r.y - offsetY;
                    int pWidth = parent.state.container.getSwingComponent().getWidth();
                    int pHeight = parent.state.container.getSwingComponent().getHeight();

                    if (parent.state.width > pWidth)
                    {
                        parent.state.width = pWidth;
                        parent.state.x = 0;
                    } else if (parent.state.x + parent.state.width > pWidth)
                    {
                        parent.state.x = pWidth - parent.state.width;
                    }

                    if (parent.state.x < 0)
                    {
                        parent.state.x = 0;
                    }

                    if (parent.state.height > pHeight)
                    {
                        parent.state.height = pHeight;
                        parent.state.y = 0;
                    } else if (parent.state.y + parent.state.height > pHeight)
                    {
                        parent.state.y = pHeight - parent.state.height;
                    }

                    if (parent.state.y < 0)
                    {
                        parent.state.y = 0;
                    }
                    parent.applyBounds();
                }

                // Sends code 1 to the whole container subtree, so the moved block and its siblings
                // run their show hooks again before action 7 is sent.
                parent.state.container.dispatchState(1);
                parent.state.structure.notifyAction(parent, 7);
            }

            parent.lastX = parent.lastY = parent.startX = parent.startY = 0;
            parent.state.structure.updateSelection(parent);
        }
    }

    public int getLayoutIndex(boolean add)
    {
        return -1;
    }

    /**
     * The previous state is captured before the new one is applied, so code 3 followed by code 4
     * restores the original. Calling this twice before restoreEnabled captures the already
     * disabled state.
     */
    public void setEnabledState(boolean active)
    {
        if (getSwingComponent() != null)
        {
            enabledState = getSwingComponent().isEnabled();
            getSwingComponent().setEnabled(active);
        }
        if (getFxNode() != null)
        {
            enabledState = getFxNode().isDisabled();
            getFxNode().setDisable(!active);
        }
    }

    protected void onStart()
    {
    }

    public void restoreEnabled()
    {
        if (getSwingComponent() != null)
        {
            getSwingComponent().setEnabled(enabledState);
        }
        if (getFxNode() != null)
        {
            getFxNode().setDisable(enabledState);
        }
    }

    public int getSelectionCount(boolean deep)
    {
        return 0;
    }

    /**
     * @return the selected
     */
    public boolean isSelected()
    {
        return selected;
    }

    /**
     * Types 1 to 8 choose a border, and any other value removes it; types 5 to 8 install shared
     * static instances, so a change to one of those affects every component using it.
     */
    public void applyBorder(int borderType, JComponent comp)
    {
        if (borderType == 1)
        {
            comp.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        } else if (borderType == 2)
        {
            comp.setBorder(BorderFactory.createRaisedBevelBorder());
        } else if (borderType == 3)
        {
            comp.setBorder(BorderFactory.createLoweredBevelBorder());
        } else if (borderType == 4)
        {
            comp.setBorder(BorderFactory.createEtchedBorder());
        } else if (borderType == 5)
        {
            comp.setBorder(bevelBorder);
        } else if (borderType == 6)
        {
            comp.setBorder(shadowBorderSmall);
        } else if (borderType == 7)
        {
            comp.setBorder(shadowBorderMedium);
        } else if (borderType == 8)
        {
            comp.setBorder(shadowBorderLarge);
        } else
        {
            comp.setBorder(null);
        }
    }

    /**
     * Counts only children with a page above 0, the same test resolveParent uses.
     */
    public int countVisibleChildren()
    {
        if (children == null)
        {
            return 0;
        }

        int count = 0;

        for (int i = 0; i < children.size(); i++)
        {
            if (children.get(i).state.page > 0)
            {
                count++;
            }
        }

        return count;
    }

    public void onOptions(ComponentEvent2 event)
    {
    }

    public int getSelectableCount()
    {
        return 0;
    }

    public int[] getDefaultIntValues()
    {
        return null;
    }

    public int[] getIntValuesList()
    {
        return null;
    }

    public int[] getIntSelection()
    {
        return null;
    }

    public int[] getIntValuesFor(int index)
    {
        return null;
    }

    public void onSelectIndex(int index)
    {
    }

    public void onNamedEvent(String configName, String configValue)
    {
    }

    public void onLayoutModeChanged(int newLayout)
    {

    }

    public int getLayoutType()
    {
        return 0;
    }

    /**
     * The field is cleared first, so a failed or skipped lookup never leaves the previous
     * parameter in place. The lookup is skipped while layoutInfo2 is unset, that is before state
     * code 1; textValues must be non-null and prop in range.
     */
    protected void loadTextParam(int prop)
    {
        stringParam = null;
        if (textValues[prop] != null && layoutInfo2 != null)
        {
            stringParam = StringParameter.findString(textValues[prop], null,
                    layoutInfo2.store,
                    scratch);
            if (stringParam == null)
            {
                logger.logError("Component Name: " + state.name
                        + "; Layout: " + state.structure.name,
                        "Could NOT FOUND String Parameter: " + textValues[prop]);
            }
        }
    }

    protected void loadTimer(int prop)
    {
        // Same pattern as loadTextParam, resolving a timer by the name in textValues[prop].
        timer = null;
        if (textValues[prop] != null && layoutInfo2 != null)
        {
            timer = StopWatch.findTimer(textValues[prop], null,
                    layoutInfo2.store,
                    scratch);
            if (timer == null)
            {
                logger.logError("Component Name: " + state.name
                        + "; Layout: " + state.structure.name,
                        "Could NOT FOUND Timer: " + textValues[prop]);
            }
        }
    }

    protected void loadParameter(int prop)
    {
        // Same pattern as loadTextParam, resolving a parameter by the name in textValues[prop].
        parameter = null;
        if (textValues[prop] != null && layoutInfo2 != null)
        {
            parameter = ParameterValue.find(textValues[prop], null,
                    layoutInfo2.store,
                    scratch);
            if (parameter == null)
            {
                logger.logError("Component Name: " + state.name
                        + "; Layout: " + state.structure.name,
                        "Could NOT FOUND Parameter: " + textValues[prop]);
            }
        }
    }

    /**
     * Needs pidObject to be set first; loadPid calls this only after a successful lookup.
     */
    protected void createPidValue()
    {

        pidValue = new HistoryCursor(pidObject, 2);

    }

    /**
     * Both fields are cleared first. The registry comes from slot 1 of layoutInfo2.store; a
     * missing registry and an unknown name are logged with different messages.
     */
    protected void loadPid(int prop)
    {
        pidValue = null;
        pidObject = null;
        if (textValues[prop] != null && layoutInfo2 != null)
        {
            ModuleRegistry pidManager = (ModuleRegistry) layoutInfo2.store.getState(1);
            if (pidManager != null)
            {
                pidObject = pidManager.lookupModule(textValues[prop], null);
                if (pidObject != null)
                {
                    createPidValue();

                } else
                {
                    logger.logError("JSComponentDSE: " + state.name
                            + "; Layout: " + state.structure.name, "CAN NOT FIND PID: " + textValues[prop]);
                }
            } else
            {
                logger.logError("JSComponentDSE: " + state.name
                        + "; Layout: " + state.structure.name, "Missing Init Data");
            }
        }

    }

    /**
     * A null node is ignored. The style class list allows duplicates, so adding the same name
     * twice leaves two entries and one removal takes out only one.
     */
    public static void applyStyleClass(String style, Node node, ApplicationConfig appConfig,
        ErrorLogger logger)
    {
        if (node == null)
        {
            return;
        }

        node.getStyleClass().add(style);
        if (appConfig.isConfigEnabled(42))
        {
            logger.logWarning("CSS Name:", style);
        }
    }

    /**
     * Table 15 maps style names to replacements; a missing or empty mapping keeps the original, so
     * "Main_OK" mapped to "okButton" returns "okButton", and an unmapped name comes back
     * unchanged.
     */
    public static String resolveStringProperty(String style, IniSettings settings)
    {
        String renamedStyle = settings.properties[15].getProperty(style);

        if (renamedStyle != null && renamedStyle.length() > 0)
        {
            style = renamedStyle;
        }

        return style;
    }

    /**
     * Outside touch mode the name is first recorded with the structure, the record
     * collectProperties reads. A null node means this component's own JavaFX node.
     */
    public void applyStyleName(String newName, Node node)
    {
        if (!layoutInfo.touchMode && state.structure != null)
        {
            state.structure.addName(newName);
        }

        applyStyleClass(resolveStringProperty(newName, appConfig),
                node == null ? getFxNode() : node, globalSettings, logger);
    }

    public String getStyleIdentifier(LayoutComponent c)
    {
        String template;
        if (c == null)
        {
            c = this;// Use this component
        }

        // Layout name, an underscore and the component name, with spaces turned into underscores;
        // "Main Page" and "OK Btn" give "Main_Page_OK_Btn". With a structure but a null name,
        // string concatenation yields "null" in the result.
        if (c.state.structure != null)
        {
            template = c.state.structure.name + "_" + c.state.name;
            return template.replaceAll(" ", "_");
        } else if (c.state.name != null)
        {
            template = c.state.name;
            return template.replaceAll(" ", "_");
        } else
        {
            return "JSComponent";
        }
    }

    public String getResolvedStyle(LayoutComponent c)
    {
        String template = getStyleIdentifier(c);

        return resolveStringProperty(template, appConfig);
    }

    /**
     * Returns 0 and touches no styles when the state is unchanged. Otherwise it removes the
     * opposite suffix class before adding the new one, so a node never keeps both.
     */
    public int toggleSelectedStyle(boolean selected)
    {
        if (this.selected == selected)
        {
            return 0;
        }
        this.selected = selected;

        if (selected)
        {
            removeStyleClass(getStyleIdentifier(null) + "_Unselected");
            applyStyleName(getStyleIdentifier(null) + "_Selected", null);
        } else
        {
            removeStyleClass(getStyleIdentifier(null) + "_Selected");
            applyStyleName(getStyleIdentifier(null) + "_Unselected", null);
        }

        return 1;
    }

    /**
     * TOGGLE STYLE BETWEEN SELECTED AND UNSELECTED
     */
    public int toggleStyleState(boolean on)
    {
        if (on)
        {
            removeStyleClass(getResolvedStyle(null) + "_Unselected");
            applyStyleName(getResolvedStyle(null) + "_Selected", null);
        } else
        {
            removeStyleClass(getResolvedStyle(null) + "_Selected");
            applyStyleName(getResolvedStyle(null) + "_Unselected", null);
        }

        return 1;
    }

    public void updateStyleFor(LayoutComponent c)
    {
        if (c == null)
        {
            c = this;// Use this component
        }

        // A component with no JavaFX node is skipped; the class is added to c's node.
        if (c.getFxNode() == null)
        {
            return;
        }

        applyStyleName(getStyleIdentifier(c), c.getFxNode());
    }

    /**
     * Renames the name through table 15 in the same way as resolveStringProperty, so it removes
     * the class that applyStyleName actually added.
     */
    public void removeStyleClass(String style)
    {
        if (getFxNode() == null)
        {
            return;
        }

        String renamedStyle = appConfig.properties[15].getProperty(style);

        if (renamedStyle != null && renamedStyle.length() > 0)
        {
            style = renamedStyle;
        }

        getFxNode().getStyleClass().remove(style);
    }

    /**
     * These size setters act on c, or on this component when c is null: the JavaFX node through
     * ColorUtil, and the Swing widget when it exists, with the doubles cut to ints.
     */
    public void setMinSize(LayoutComponent c, double width, double height)
    {
        ColorUtil.setMinSize2(c == null ? this.getFxNode() : c.getFxNode(), width, height);

        JComponent comp = c == null ? this.getSwingComponent() : c.getSwingComponent();

        if (comp != null)
        {
            comp.setMinimumSize(new Dimension((int) width, (int) height));
        }
    }

    public void setMaxSize(LayoutComponent c, double width, double height)
    {
        ColorUtil.setMaxSize2(c == null ? this.getFxNode() : c.getFxNode(), width, height);

        JComponent comp = c == null ? this.getSwingComponent() : c.getSwingComponent();

        if (comp != null)
        {
            comp.setMaximumSize(new Dimension((int) width, (int) height));
        }
    }

    public void setPrefSize2(LayoutComponent c, double width, double height)
    {
        ColorUtil.setPrefSize3(c == null ? this.getFxNode() : c.getFxNode(), width, height);

        JComponent comp = c == null ? this.getSwingComponent() : c.getSwingComponent();

        if (comp != null)
        {
            comp.setPreferredSize(new Dimension((int) width, (int) height));
        }
    }

    public void setSizeOf(LayoutComponent c, double width, double height)
    {
        ColorUtil.resizeTo(c == null ? this.getFxNode() : c.getFxNode(), width, height);

        JComponent comp = c == null ? this.getSwingComponent() : c.getSwingComponent();

        if (comp != null)
        {
            comp.setSize((int) width, (int) height);
        }
    }

    public void setBoundsOf(LayoutComponent c, double x, double y, double width, double height)
    {
        ColorUtil.resizeAndRelocate(c == null ? this.getFxNode() : c.getFxNode(), x, y, width, height);

        JComponent comp = c == null ? this.getSwingComponent() : c.getSwingComponent();

        if (comp != null)
        {
            comp.setBounds((int) x, (int) y, (int) width, (int) height);
        }
    }

    /**
     * The JavaFX node is preferred, the Swing widget is the fallback, and 0 comes back when
     * neither exists.
     */
    public double getWidthOf(LayoutComponent c)
    {
        Node node = c == null ? this.getFxNode() : c.getFxNode();

        if (node != null)
        {
            return ColorUtil.getWidth3(node);
        }

        JComponent comp = c == null ? this.getSwingComponent() : c.getSwingComponent();

        if (comp != null)
        {
            return comp.getWidth();
        }

        return 0;
    }

    public double getHeightOf(LayoutComponent c)
    {
        Node node = c == null ? this.getFxNode() : c.getFxNode();

        if (node != null)
        {
            return ColorUtil.getHeight3(node);
        }

        JComponent comp = c == null ? this.getSwingComponent() : c.getSwingComponent();

        if (comp != null)
        {
            return comp.getHeight();
        }

        return 0;
    }

    public void toggleDisplay(int value)
    {
        // Containers with id 47 or 41 decide the display themselves: 47 gets onChildAdded for a
        // positive value and onShow otherwise, and 41 enables or disables this component's tab.
        // All others just show or hide the widget.
        if (state.container != null)
        {
            if (state.container.state.id == 47)
            {
                if (value > 0)
                {
                    state.container.onChildAdded(this);
                } else
                {
                    state.container.onShow();
                }
                return;
            } else if (state.container.state.id == 41)
            {
                ((TabsPanel) state.container).setTargetEnabled(this, value > 0);
                return;
            }
        }

        setVisibility(value > 0);
    }

    /**
     * Only modifies local working values
     *
     * @param target
     */
    public void copyValuesTo(LayoutComponent target)
    {
        // Counts come from this component, so target's arrays must be at least as long; strings
        // are copied by reference, and no setter on target runs.
        for (int i = 0; i < getWidth2(); i++)
        {
            target.values[i] = values[i];
        }

        for (int i = 0; i < getHeight2(); i++)
        {
            target.textValues[i] = textValues[i];
        }
    }

    /**
     * Replays every working value through the setters, numbers first and then strings, so the
     * widget matches the stored data.
     */
    public void applyAllValues()
    {
        for (int i = 0; i < getWidth2(); i++)
        {
            setNumber(i, values[i]);
        }

        for (int i = 0; i < getHeight2(); i++)
        {
            setString(i, textValues[i]);
        }
    }

    /**
     * True when child is parent itself or any container reached by following state.container
     * upward from parent; false once that chain ends.
     */
    public boolean isAncestorOf(LayoutComponent parent, LayoutComponent child)
    {
        if (parent == null)
        {
            return false;
        }
        if (parent.equals(child))
        {
            return true;
        }

        return isAncestorOf(parent.state.container, child);
    }

    public void saveNames()
    {
        savedName = state.name;
        savedKey = state.key;
    }

    public void restoreNames()
    {
        state.name = savedName;
        state.key = savedKey;
    }

    /**
     * The property menu is built only to read its name; for example name "Gauge1", menu "Gauge"
     * and description "Speed" give "Gauge1  (Type::Gauge)   Speed".
     */
    public String getDisplayName(int init)
    {
        OptionMenu dialog = buildProperties(scratch, 1);
        String s = state.name;
        if (dialog != null)
        {
            s += "  (Type::" + dialog.menuName + ")   ";
        }
        return s + getDescription();
    }

    public String getDescription()
    {
        // The text "Description" counts as no description and gives an empty string; description
        // must be non-null.
        return state.description.compareTo("Description") != 0 ? state.description : "";
    }

    /**
     * The source is always this component, and dest only receives the lists, which are cleared
     * first. Only names that have a non-empty value in table 15 are kept.
     */
    public void collectProperties(LayoutComponent dest)
    {
        if (dest == null)
        {
            dest = this;
        }

        if (dest.savedKeys == null)
        {
            dest.savedKeys = new ArrayList<String>();
        } else
        {
            dest.savedKeys.clear();
        }

        if (dest.savedValues == null)
        {
            dest.savedValues = new ArrayList<String>();
        } else
        {
            dest.savedValues.clear();
        }

        ArrayList<String> propNames = state.structure.findNames(this);

        for (int i = 0; i < propNames.size(); i++)
        {
            String name = propNames.get(i);

            String value = appConfig.properties[15].getProperty(name);

            if (value != null && value.trim().length() > 0)
            {
                // Save the key with layout and component names replaced by placeholders
                String key = name.trim().replaceFirst(state.structure.name.replaceAll(" ", "_"), "XXX1873467XXX").
                        replaceFirst(state.name.replaceAll(" ", "_"), "YYY18734943YYY");
                dest.savedKeys.add(key);
                dest.savedValues.add(value.trim());
            }
        }
    }  

    /**
     * Returns false without changes when nothing was collected, dest is null or dest is this. For
     * each name dest's structure lists, the first saved key that matches once the markers are
     * filled with dest's names sets the value. For example a key collected from "Page A"/"Btn1"
     * ending "_Selected" rebuilds as "Page_B_Btn2_Selected" for "Page B"/"Btn2".
     */
    public boolean applyCollected(LayoutComponent dest)
    {
        if (savedKeys == null || savedValues == null || dest == null)
        {
            return false;
        }
        
        if(dest.equals(this))
            return false;

        ArrayList<String> propNames = dest.state.structure.findNames(dest);
        boolean changed = false;

        for (int i = 0; i < propNames.size(); i++)
        {
            String key = propNames.get(i);

            for (int j = 0; j < savedKeys.size(); j++)
            {
                if (savedKeys.get(j).trim().replaceFirst("XXX1873467XXX",
                           dest.state.structure.name.replaceAll(" ", "_"))
                          .replaceFirst("YYY18734943YYY",
                              dest.state.name.replaceAll(" ", "_")).compareTo(key) == 0)
                {
                    appConfig.properties[15].setProperty(key, savedValues.get(j));
                    changed = true;
                    break;
                }
            }
        }
        
        return changed;
    }

    public int getPriority(boolean specific)
    {
        return 1;
    }

    /**
     * The service is fetched once and kept; the hook runs on every call while it is available, so
     * repeated calls repeat onStreamingReady.
     */
    public void initStreaming()
    {
        if (streamingApi == null)
        {
            streamingApi = (StreamingAPI) scratch.getState(89);
        }

        if (streamingApi == null)
        {
            return;
        }

        onStreamingReady();
    }

    public void onStreamingReady()
    {
    }
    
    public void onPostLayout()
    {
        
    }
}
