package com.Dalrarel.a.a.widget;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.input.CheckedControl;
import com.Dalrarel.app.component.input.TextValueControl;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.view.model.ValueEvent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import java.awt.event.MouseEvent;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatter;
import javax.swing.text.MaskFormatter;

/**
 * Formatted text input element with optional mask formatting.
 */
public class FormatInputElement extends LayoutComponent implements TextValueControl, CheckedControl {
    /**
     * These bits are tested against state.flags. FLAG_FONT has no label in FLAG_LABELS.
     */
    public static final int FLAG_SELECTABLE = 0x01;
    public static final int FLAG_HEX_INPUT = 0x02;
    public static final int FLAG_READ_ONLY = 0x04;
    public static final int FLAG_FONT = 0x08;
    protected final static String[] FLAG_LABELS = { "Selectable", "Hex Input", "Read Only" };

    /** Option mask formatter */
    public static final String MASK_PREFIX = "_MASKFORMATTER";
    /**
     * Formatter options are written as key(argument) pairs, parsed by extractKey and
     * extractArgument.
     */
    public static final String FORMAT_PREFIX = "FMT(";

    /** Metrics for handling embedded formatter parameters */
    public static final int MASK_PREFIX_LENGTH = MASK_PREFIX.length();

    public static final int PROP_RETURN_CODE = 0;
    public static final int PROP_MIN_LENGTH = 1;
    public static final int PROP_ALIGNMENT = 2;
    public static final int PROP_BORDER = 3;
    public static final int PROP_SELECTABLE = 4;
    public static final int PROP_TEXT_FONT = 5;

    /**
     * Arrays indexed by property id. The defaults give slots 2 (font) and 3 (background) the text
     * "Not Specified".
     */
    public static final String[] DEFAULT_STRINGS = { null, null, "Not Specified", "Not Specified", null, null };

    public static final int[] DEFAULT_FLAGS = { 0, FLAG_SELECTABLE, 0, 0, 0, 0 };

    public static final int PROP_STRING_PARAM = 0;
    public static final int PROP_NUMERIC_PARAM = 1;
    public static final int PROP_TEXT = 2;
    public static final int PROP_FORMAT = 3;
    public static final int PROP_ALIGN_H = 4;

    /**
     * Index 3 (border) defaults to 4.0, and onLoad applies it.
     */
    public static final double[] DEFAULT_NUMBERS = { 1.0, 0, 2.0, 4.0, 0 };

    /** Mask field formatter */
    private MaskFormatter maskFormatter = new MaskFormatter();

    /** Default field formatter */
    private DefaultFormatter defaultFormatter = new DefaultFormatter();

    /** Click event */
    protected ComponentEvent2 clickEvent = new ComponentEvent2(2);

    /** Field change event. */
    private ValueEvent textEvent = new ValueEvent(15, 0, 1);

    /** Embedded text field instance */
    protected JFormattedTextField textField = new JFormattedTextField();

    /** Flag indicating if the value is taken through the mask formatter */
    private boolean literalsIncluded = false;

    /** Mask field place holder character */
    private char placeholderChar;

    /** Character that will be trimmed from the leading edge */
    private char leadingTrimChar = 0;

    /** Character that will be trimmed from the trailing edge */
    private char trailingTrimChar = 0;

    /** Character that will be trimmed from anywhere */
    private char trimChar = 0;

    /** Characters that are removed from the value */
    private String removeChars = null;

    /** Flag indicating if a mask was set */
    private boolean hasMask = false;

    /**
     * Construct a widget container.
     */
    public FormatInputElement() {
    }

    /**
     * The value is read as the raw text, without the mask literals. The original placeholder is
     * kept so reset can restore it.
     */
    public FormatInputElement(ComponentDescriptor comp, ScratchPad context) {
        super(comp, context);
        this.defaultValues = DEFAULT_NUMBERS;
        this.defaultTextValues = DEFAULT_STRINGS;
        this.intValues = DEFAULT_FLAGS;

        maskFormatter.setValueContainsLiteralCharacters(false);
        placeholderChar = maskFormatter.getPlaceholderCharacter();
    }

    /**
     * Indicate if a mask is present.
     * 
     * @return mask present flag
     */
    @Override
    public boolean isMasked() {
        return hasMask;
    }

    /**
     * Send the click event with the return code to the event handler.
     * 
     * @param e source mouse event object
     */
    @Override
    protected void onSwingDown(MouseEvent e) {
        if (this.eventHandler != null) {
            // The return code is stored as a double and truncated to int for the click event.
            this.clickEvent.type = (int) this.values[PROP_RETURN_CODE];
            this.eventHandler.onEvent(this.clickEvent);
        }
    }

    @Override
    protected void onLoad() {
        applyReadOnlyFlag();

        // Every caret move fires fireValueChanged, so listeners are notified on each cursor or
        // text change.
        textField.addKeyListener(new FormatKeyAdapter(this));
        textField.addCaretListener(new FormatCaretListener(this));

        addMouseListeners((JComponent) null);

        // Enter the current container onto the settings
        if (this.state.structure != null)
            this.state.structure.canvas = textField;

        // Apply the stored border
        this.setNumber(PROP_BORDER, this.values[PROP_BORDER]);

        // Apply the stored font
        this.setString(2, this.textValues[2]);

        // Apply the stored background color
        this.setString(PROP_BORDER, this.textValues[PROP_BORDER]);
    }

    protected void defineProperties(OptionMenu menu) {
        menu.addLeftAlign(0, PROP_ALIGNMENT, "HORIZONTAL ALIGNMENT");
        menu.addBorderStyle(0, PROP_BORDER, "Border");
        // The return code range starts at 1 here, while DEFAULT_NUMBERS gives it 1.0.
        menu.addRange(0, PROP_RETURN_CODE, "Check Function Return Code:", 1, 100000.0);
        menu.addSortName(0, 2, "Font");
        menu.addSortable(0, 3, "Background Color");
        menu.addZoomOption(PROP_SELECTABLE);
    }

    /**
     * Construct the property set for this container type.
     */
    @Override
    public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
        OptionMenu menu = new OptionMenu(pad, "FORMAT INPUT", updateMode);

        menu.label = "Standard";
        menu.addChoice(PROP_SELECTABLE, FLAG_LABELS);
        menu.addItem(new OptionItem(0, 10, 0, "String Parameter", 0));
        menu.addItem(new OptionItem(5, 10, 0, "Numeric Parameter", 0));
        menu.addItem(new OptionItem(1, 10, 0, "Text", 0));
        menu.addItem(new OptionItem(4, 10, 0, "Format", 0));
        menu.addRange(0, 1, "Minimum length:", 0, 100000.0);

        this.defineProperties(menu);
        return menu;
    }

    /**
     * Check the value against the minimum length.
     * 
     * @return 1 when the value is shorter than the minimum length, else 0
     */
    @Override
    public int getLayoutIndex(boolean inTable) {
        // A minimum length of 0 turns the check off. Otherwise a value of 3 characters with a
        // minimum of 5 returns 1.
        if (this.values[PROP_MIN_LENGTH] == 0)
            return 0;
        else if (this.getValue().length() < this.values[PROP_MIN_LENGTH])
            return 1;
        else
            return 0;
    }

    protected void fireValueChanged() {

        // The value is computed once, after trimming and removal, and the same string goes to
        // every consumer.
        String fieldValue = this.getValue();

        if (this.stringParam != null)
            this.stringParam.setValue(fieldValue);

        if (this.parameter != null) {
            // State flag bit 2 marks hex input, which is hex-decoded for the numeric parameter.
            // Otherwise the value is read as a plain number, as MaskedTextInput does.
            if ((this.state.flags & 2) > 0)
                this.parameter.setValue(FileUtils.decodeHex(fieldValue));
            else
                this.parameter.setValue(FileUtils.parseNumber(fieldValue));
        }

        if (this.eventHandler != null) {
            this.textEvent.labels[0] = fieldValue;
            this.eventHandler.onEvent(this.textEvent);
        }

        if (this.state.structure != null)
            this.state.structure.history.addKey(2, new KeyPress(this.state, (int) getNumber(0)));
    }

    /** This container may have multiple selectable fields */
    @Override
    public LayoutComponent createChild(ComponentDescriptor comp, ScratchPad context) {
        return new FormatInputElement(comp, context);
    }

    /**
     * Resolve the actual component when referenced.
     */
    @Override
    public JComponent getSwingComponent() {
        return this.textField;
    }

    /**
     * Set an indexed string parameter.
     * 
     * @param p property field identifier
     * @param value string value
     */
    @Override
    public void setString(int p, String value) {
        // The value is stored before it is applied, so onLayoutChange can reapply it later. Index
        // 4 (format) reparses all formatter options.
        this.textValues[p] = value;

        if (p == 1) {
            // A null text is shown as an empty field.
            if (value != null)
                textField.setText(value);
            else
                textField.setText("");
        } else if (p == 3) {
            textField.setBackground(StyleResolver.getNamedColor(value, 1));
            // The color the field actually uses is kept, which may differ from the parsed value.
            this.bgColor = textField.getBackground();
        } else if (p == 2) {
            this.fgColor = StyleResolver.getTextColor(value);
            textField.setForeground(fgColor);
            this.font = StyleResolver.getFont(value);
            textField.setFont(this.font);
        } else if (p == 4)
            this.parseMaskFormat();
    }

    @Override
    public void reset() {
        // Restores the formatter defaults and installs the plain formatter, which clears any mask.
        // literalsIncluded is cleared as well.
        maskFormatter.setPlaceholderCharacter(placeholderChar);
        maskFormatter.setInvalidCharacters(null);
        maskFormatter.setValidCharacters(null);
        defaultFormatter.install(textField);
        textField.setText("");

        leadingTrimChar = 0;
        trailingTrimChar = 0;
        trimChar = 0;
        removeChars = null;
        hasMask = false;
        literalsIncluded = false;
    }

    private String extractKey(String value) {
        // A part with no '(' gives the key "", which matches no option, so the part is ignored.
        int offset = value.indexOf('(');
        if (offset < 0)
            return "";
        else
            return value.substring(0, offset);
    }

    private String extractArgument(String value) {
        int offset = value.indexOf('(');
        if (offset < 0)
            return "";
        else
            return value.substring(offset + 1, value.length() - 1);
    }

    /**
     * Text that cannot be parsed gives 0 instead of an exception.
     */
    public final int parseInt(final String source) {
        int value = 0;
        try {
            value = Integer.valueOf(source);
        } catch (java.lang.NumberFormatException e) {
        }
        return value;
    }

    private void parseMaskFormat() {
        // Value length threshold
        if (this.textValues[4] == null || this.textValues[4].length() < MASK_PREFIX_LENGTH) {
            reset();
            return;
        }

        if (this.textValues[4].substring(0, MASK_PREFIX_LENGTH).compareTo(MASK_PREFIX) != 0)
            return;

        // One character after the prefix and the last character are dropped.
        // "_MASKFORMATTER(MASK(##),MINLEN(2))" becomes "MASK(##)", "MINLEN(2)". A comma inside an
        // argument would split that argument.
        String parms[] = this.textValues[4].substring(MASK_PREFIX_LENGTH + 1, this.textValues[4].length() - 1)
                .split(",");
        maskFormatter.setPlaceholderCharacter(placeholderChar);
        maskFormatter.setInvalidCharacters(null);
        maskFormatter.setValidCharacters(null);
        leadingTrimChar = 0;
        trailingTrimChar = 0;
        trimChar = 0;
        removeChars = null;
        String key, value;

        boolean useMask = false;

        for (int i = 0; i < parms.length; i++) {
            key = this.extractKey(parms[i]);

            if (key.compareTo("MASK") == 0) {
                value = this.extractArgument(parms[i]);

                try {
                    // A mask that fails to parse is ignored, and the field keeps its current
                    // formatter.
                    maskFormatter.setMask(value);
                    useMask = true;
                    hasMask = true;
                } catch (ParseException e) {
                }
            } else if (key.compareTo("MINLEN") == 0)
                this.setNumber(PROP_MIN_LENGTH, FileUtils.parseNumber(this.extractArgument(parms[i])));
            else if (key.compareTo("PLACEHLD") == 0) {
                value = this.extractArgument(parms[i]);
                // charAt(0) requires a non-empty argument. An empty argument throws an exception.
                maskFormatter.setPlaceholderCharacter(value.charAt(0));
            } else if (key.compareTo("VALIDCHARS") == 0) {
                value = this.extractArgument(parms[i]);
                maskFormatter.setValidCharacters(value);
            } else if (key.compareTo("INVALIDCHARS") == 0) {
                value = this.extractArgument(parms[i]);
                maskFormatter.setInvalidCharacters(value);
            } else if (key.compareTo("LITERALS") == 0)
                this.literalsIncluded = (FileUtils.parseNumber(this.extractArgument(parms[i])) == 0);
            else if (key.compareTo("TRIMCHAR") == 0) {
                value = this.extractArgument(parms[i]);
                trimChar = value.charAt(0);
            } else if (key.compareTo("TRIMLEADINGCHAR") == 0) {
                value = this.extractArgument(parms[i]);
                leadingTrimChar = value.charAt(0);
            } else if (key.compareTo("TRIMTRAILINGCHAR") == 0) {
                value = this.extractArgument(parms[i]);
                trailingTrimChar = value.charAt(0);
            } else if (key.compareTo("REMOVECHARS") == 0)
                removeChars = this.extractArgument(parms[i]);
        }

        // If a mask was identified install it
        if (useMask)
            maskFormatter.install(textField);
    }

    /**
     * Set an indexed parameter.
     * 
     * @param p property field identifier
     * @param value double value
     */
    @Override
    public void setNumber(int p, double value) {
        // Other indices are only stored. Selectable toggles bit 1 of mode.
        this.values[p] = value;

        if (p == PROP_ALIGNMENT)
            textField.setHorizontalAlignment((int) value);
        else if (p == PROP_BORDER)
            this.applyBorder((int) value, textField);
        else if (p == PROP_SELECTABLE)
            if (value > 0)
                this.mode |= 1;
            else
                this.mode &= ~1;
    }

    /**
     * Get the value of this leaf.
     * 
     * @return value
     */
    @Override
    public String getValue() {
        String value = "";

        // When the mask has to be stripped, a parse failure leaves the value as "".
        if (this.literalsIncluded)
            try {
                value = (String) maskFormatter.stringToValue(textField.getText());
            } catch (ParseException e) {
            }
        else
            value = textField.getText();

        // The steps run in order: leading trim, trailing trim, trim anywhere, then removal of
        // listed characters. A character value of 0 turns a step off.
        if (this.leadingTrimChar > 0)
            value = FileUtils.trimLeading(leadingTrimChar, value);

        if (this.trailingTrimChar > 0)
            value = FileUtils.trimTrailing(trailingTrimChar, value);

        if (this.trimChar > 0)
            value = FileUtils.trimChars(trimChar, value);

        if (this.removeChars != null)
            value = FileUtils.removeCharsFrom(this.removeChars, value);

        return value;
    }

    /**
     * Set element to display in inverse colors.
     */
    @Override
    public int getSelectionCount(boolean horizontal) {
        // Inverse colors are applied only when the selectable flag is set. A return of 1 means the
        // field shows as selected.
        if ((this.state.flags & FLAG_SELECTABLE) == 0)
            return 0;

        this.applyColors(textField, horizontal);

        // Show as selected
        return 1;
    }

    /**
     * Apply the scaled font to the text field.
     */
    @Override
    public void onPreLayout() {
        // The font set in setString is scaled here, not replaced.
        textField.setFont(KeyboardUtils.scaleFont(this.font, this.globalSettings.zoom));
    }

    /**
     * Reload the parameters and the text, and rescale the font if requested.
     */
    @Override
    public void onLayoutChange() {
        // The parameters are reloaded before the text is reapplied. Rescaling happens only with
        // FLAG_FONT.
        this.loadTextParam(0);
        this.loadParameter(5);
        this.setString(1, this.textValues[1]);

        if ((this.state.flags & FLAG_FONT) != 0) {
            this.onPreLayout();
        }

    }

    @Override
    public String toString() {
        return this.textField.getText();
    }

    @Override
    public void onNamedEvent(String colorName, String fontName) {
        this.setString(3, colorName);
        this.setString(2, fontName);
    }

    @Override
    public void onLayoutModeChanged(int align) {
        // The layout alignment goes straight into the horizontal alignment.
        this.setNumber(2, align);
    }

    @Override
    public void applyStringConfig(String fontName, String colorName) {
        this.styleName = fontName;
        this.styleKey = colorName;
        // The text is reapplied so the new style names take effect.
        this.setString(1, this.textValues[1]);
    }

    /**
     * Apply the read-only flag to the text field.
     */
    private void applyReadOnlyFlag() {
        // A read-only field is also made non-focusable, so it cannot take the caret.
        if ((this.state.flags & FLAG_READ_ONLY) > 0) {
            this.textField.setEditable(false);
            this.textField.setFocusable(false);
        } else {
            this.textField.setEditable(true);
            this.textField.setFocusable(true);
        }
    }

    /**
     * Reapply the read-only flag.
     */
    @Override
    public void onReset3() {
        this.applyReadOnlyFlag();
    }
}
