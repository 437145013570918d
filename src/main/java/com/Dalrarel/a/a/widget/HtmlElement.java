package com.Dalrarel.a.a.widget;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.gauge.ScrollContainer;
import com.Dalrarel.core.ScratchPad;

import java.io.File;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.JEditorPane;

/**
 * Textual HTML component.
 */
public class HtmlElement extends LayoutComponent {
    /** Indices */
    public static final int INDEX_FILE = 0;

    /**
     * Index 0 means two things: the file name among strings, and the border style among numbers.
     */
    public static final String[] DEFAULT_STRINGS = { null };

    public static final int[] DEFAULT_FLAGS = { 0 };

    /** Indices */
    public static final int INDEX_UNUSED = 0;

    public static final double[] DEFAULT_NUMBERS = { 4.0 };

    /**
     * HTML editor pane
     */
    JEditorPane editorPane = new JEditorPane();

    /**
     * Scrollable pane
     */
    ScrollContainer scrollPane;

    /**
     * Construct a widget container.
     */
    public HtmlElement() {
    }

    public HtmlElement(ComponentDescriptor comp, ScratchPad context) {
        super(comp, context);

        this.defaultValues = DEFAULT_NUMBERS;
        this.defaultTextValues = DEFAULT_STRINGS;
        this.intValues = DEFAULT_FLAGS;
    }

    /**
     * Build the scrollable read-only HTML pane.
     */
    @Override
    protected void onLoad() {
        // The pane must exist before setNumber applies the border, because applyBorder is given
        // scrollPane.
        scrollPane = new ScrollContainer(scratchPad, this.editorPane);

        editorPane.setEditable(false);
        // The pane is read-only and shows its content as UTF-8 HTML.
        editorPane.setContentType("text/html; charset=UTF-8");
        scrollPane.getViewport().add(editorPane);

        // Listen for click events
        this.addMouseListeners((JComponent) null);
        // The wrapper and the editor pane are both registered, so clicks over the content are also
        // caught.
        this.addMouseListeners(editorPane);

        // Apply the stored border
        this.setNumber(INDEX_FILE, this.values[INDEX_FILE]);
    }

    /**
     * Set an indexed parameter.
     * 
     * @param p property field identifier
     * @param value double value
     */
    @Override
    public void setNumber(int p, double value) {
        this.values[p] = value;

        // Among numbers, index 0 is the border style, not a file.
        if (p == INDEX_FILE)
            this.applyBorder((int) value, this.scrollPane);
    }

    /**
     * Set an indexed string parameter.
     * 
     * @param p property field identifier
     * @param value string value
     */
    @Override
    public void setString(int p, String value) {
        this.textValues[p] = value;

        if (p == INDEX_FILE)
            try {
                // A null name clears the page. Other names are resolved against PathNames before
                // loading.
                if (value == null)
                    this.editorPane.setPage((String) null);
                else {
                    // Resolve the file name against the search path
                    String fileName = FileUtils.resolvePath(value, this.PathNames);
                    // The resolved path is prefixed with "file:" to form a URL. The path is
                    // resolved twice.
                    String fullName = "file:" + FileUtils.resolvePath(value, this.PathNames);

                    // Pre-check if the file exists to eliminate unnecessary error traffic
                    if ((new File(fileName)).exists())
                        this.editorPane.setPage(fullName);
                    else {
                        // A missing file is logged and clears the page. This depends on
                        // state.settings being non-null.
                        Logger.logError("JSHTML: File does not exists " + this.state.name + "; Layout: " + this.state.structure.name,
                                "File does not exists: " + fileName);
                        this.editorPane.setPage((String) null);
                    }
                }
            } catch (IOException e) {
                // When loading fails, the text is cleared, and a log entry is written only for a
                // non-null name.
                this.editorPane.setText("");
                if (value != null)
                    Logger.logError("JSHTML: " + this.state.name + "; Layout: " + this.state.structure.name, "Error HTML opening file: " + value);
            }
    }

    /**
     * This component may have multiple selectable fields
     */
    @Override
    public LayoutComponent createChild(ComponentDescriptor comp, ScratchPad context) {
        return new HtmlElement(comp, context);
    }

    /**
     * Resolve the actual component when referenced.
     */
    @Override
    public JComponent getSwingComponent() {
        // The scroll container is only created in onLoad, so this returns null before then.
        return scrollPane;
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
        OptionMenu menu = new OptionMenu(pad, "HTML", updateMode);
        menu.label = "Standard";

        // Flag 64 is passed the same way in populateProperties.
        menu.addItem(new OptionItem(INDEX_FILE, 10, 64, "File Name", 0));
        menu.addBorderStyle(0, 0, "Border");

        return menu;
    }

    /**
     * Add the file name property to the given menu.
     * 
     * @param menu target property menu
     */
    @Override
    public void populateProperties(OptionMenu menu) {
        menu.addItem(new OptionItem(INDEX_FILE, 10, 64, "File Name", 0));
    }

}
