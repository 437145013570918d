package com.Dalrarel.app.component;

import com.Dalrarel.settings.ApplicationConfig;

/**
 * Describes a layout component: its type id, texts, position, size and codes
 */
public class ComponentDescriptor {
    /**
     * Which page the component belongs to. Both constructors require it.
     */
    public int page;
    public String name;
    public String caption;
    public String className;
    public String description;
    public String extra = null;
    public int style = 0;
    /** the component type id */
    public int id;
    public int variant = 0;
    /** low byte of the code */
    public int code;
    /** low byte of the flags */
    public int flags;
    /** the x position */
    public double x;
    /** the y position */
    public double y;
    /** the component width */
    public double width = 0.0D;
    /** the component height */
    public double height = 0.0D;
    /** the width as an integer */
    public int intWidth = 0;
    /** the height as an integer */
    public int intHeight = 0;
    /**
     * -1 until a target is set.
     */
    public int targetIndex = -1;
    public LayoutComponent container;
    public LayoutPanel structure;
    public int visibility = 1;
    /** bits 16-23 of the code */
    public int codeHigh;
    /** bits 8-15 of the code */
    public int codeMid;
    /** bits 16-23 of the flags */
    public int flagsHigh = 0;
    /** bits 8-15 of the flags */
    public int flagsMid = 0;
    public int layer = 0;
    /** the layout of a container: 0 XY percents, 1 border, 2 grid, 3 XY pixels, 5 flow (ValueTable LAYOUT_TYPE_NAMES) */
    public int layoutType;
    public int minWidth;
    public int minHeight;
    public int heightPolicy;
    /** bit 1 blocks moving and resizing, bit 2 blocks selecting in the design view */
    public int lockFlags;
    public String key;
    /** rows and columns of a grid container; row and column place a child in its container */
    public int rows;
    public int columns;
    public int row;
    public int column;
    /** the place in a border container: 0 center, 1 top, 2 bottom, 3 left, 4 right (ValueTable ALIGN_NAMES) */
    public int alignment;
    /** the code a button, check box or combo box queues as its key press when activated */
    public int returnCode;

    public ComponentDescriptor(int page) {
        this.page = page;
        this.description = "Description";
    }

    public ComponentDescriptor(int page, int id) {
        this.page = page;
        this.id = id;
        this.description = "Description";
    }

    /**
     * Also copies the type name and the structure panel from the container's state, so className and
     * structure follow whichever container was attached last.
     */
    public void attach(LayoutComponent container) {
        this.container = container;
        this.className = container.state.name;
        this.structure = container.state.structure;
    }

    /**
     * Joins three bytes into one value, the low byte being the layout type as last set (by setCode
     * or by the editor). For example, codeHigh 1, codeMid 2 and layout type 3 give 0x010203, which is 66051.
     */
    public int getCode() {
        return (this.codeHigh << 16) + (this.codeMid << 8) + this.layoutType;
    }

    /**
     * The upper bytes are stored only when the low byte is 2 or 4. For any other low byte,
     * codeHigh and codeMid keep their earlier values. So setCode(0x010205) leaves them untouched,
     * and getCode then need not return 0x010205.
     */
    public void setCode(int code) {
        this.code = code & 255;
        // the low byte is the layout type (the layout file's "Layout Type")
        this.layoutType = this.code;

        if (this.code == 2 || this.code == 4) {
            this.codeHigh = code >> 16 & 255;
            this.codeMid = code >> 8 & 255;
        }
    }

    public int getFlags() {
        return (this.flagsHigh << 16) + (this.flagsMid << 8) + this.flags;
    }

    /**
     * Always splits the value into three bytes, and bits above 23 are dropped. For example,
     * 0x12345678 gives flags 0x78, flagsMid 0x56 and flagsHigh 0x34, and getFlags then returns
     * 0x345678.
     */
    public void setFlags(int flags) {
        this.flags = flags & 255;
        // the low byte is the alignment (the layout file's "Alignment Type")
        this.alignment = this.flags;
        this.flagsHigh = flags >> 16 & 255;
        this.flagsMid = flags >> 8 & 255;
    }

    /**
     * The cast truncates toward zero, so 12.9 gives 12 and -0.5 gives 0.
     */
    public void setHeight(double height) {
        this.height = height;
        this.intHeight = (int) height;
    }

    public void setWidth(double width) {
        this.width = width;
        this.intWidth = (int) width;
    }

    /**
     * The double and int sizes are scaled separately. intWidth and intHeight are scaled from their
     * own previous values, not recomputed from the scaled doubles. Calling this twice scales
     * twice.
     */
    public void applyBounds(ApplicationConfig config) {
        this.x = config.scaleWidthDouble(this.x);
        this.width = config.scaleWidthDouble(this.width);
        this.y = config.scaleHeightDouble(this.y);
        this.height = config.scaleHeightDouble(this.height);
        this.intWidth = config.scaleWidth(this.intWidth);
        this.intHeight = config.scaleHeight(this.intHeight);
    }

    /**
     * Keeps the box inside the 0 to 100 range. Size is capped first, then position is shifted
     * back. For example, x 90 with width 30 becomes x 70, keeping width 30. Because width is
     * already at most 100, the shift never makes x negative, provided width is not negative.
     */
    public void clampBounds() {
        if (this.width > 100.0D) {
            this.width = 100.0D;
        }

        if (this.height > 100.0D) {
            this.height = 100.0D;
        }

        if (this.x < 0.0D) {
            this.x = 0.0D;
        }

        if (this.y < 0.0D) {
            this.y = 0.0D;
        }

        if (this.x + this.width > 100.0D) {
            this.x = 100.0D - this.width;
        }

        if (this.y + this.height > 100.0D) {
            this.y = 100.0D - this.height;
        }

    }

    /**
     * A field-by-field copy. container and structure are shared references, not duplicated, so
     * changes made through them are seen by both descriptors.
     */
    public ComponentDescriptor copy() {
        ComponentDescriptor descriptor = new ComponentDescriptor(this.page);
        descriptor.name = this.name;
        descriptor.caption = this.caption;
        descriptor.className = this.className;
        descriptor.description = this.description;
        descriptor.extra = this.extra;
        descriptor.style = this.style;
        descriptor.id = this.id;
        descriptor.variant = this.variant;
        descriptor.code = this.code;
        descriptor.flags = this.flags;
        descriptor.x = this.x;
        descriptor.y = this.y;
        descriptor.width = this.width;
        descriptor.height = this.height;
        descriptor.intHeight = this.intHeight;
        descriptor.intWidth = this.intWidth;
        descriptor.targetIndex = this.targetIndex;
        descriptor.container = this.container;
        descriptor.structure = this.structure;
        descriptor.visibility = this.visibility;
        descriptor.codeHigh = this.codeHigh;
        descriptor.codeMid = this.codeMid;
        descriptor.flagsHigh = this.flagsHigh;
        descriptor.flagsMid = this.flagsMid;
        descriptor.layer = this.layer;
        descriptor.layoutType = this.layoutType;
        descriptor.minWidth = this.minWidth;
        descriptor.minHeight = this.minHeight;
        descriptor.heightPolicy = this.heightPolicy;
        descriptor.lockFlags = this.lockFlags;
        descriptor.key = this.key;
        descriptor.rows = this.rows;
        descriptor.columns = this.columns;
        descriptor.row = this.row;
        descriptor.column = this.column;
        descriptor.alignment = this.alignment;
        descriptor.returnCode = this.returnCode;
        return descriptor;
    }
}
