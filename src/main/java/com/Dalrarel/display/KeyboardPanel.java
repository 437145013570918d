/*
 * Displays one or two keyboard cards inside a child panel and forwards the component's numeric and
 * text properties to that child and to each card. onLoad creates the child, so the setters that
 * reach childPanel only work after onLoad has run. Setting text 2 rebuilds the cards through
 * refreshKeyboards. The keyboard is loaded in the current language, and also in English when the
 * current language is not English. The stored font, numbers and key filter are then applied again
 * so the new cards match the settings already held. Text 3 is a comma-separated key filter that
 * applyKeyFilter applies to the key row currently selected in the child.
 */
package com.Dalrarel.display;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardFile;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.CardHolder;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import java.awt.AWTException;
import java.awt.Robot;

import javax.swing.JComponent;

public class KeyboardPanel
extends LayoutComponent
implements FormatTokens {
    private static final String DEFAULT_LANGUAGE = "ENGLISH";
    public static final int PROP_FONT = 0;
    public static final int PROP_BACKGROUND = 1;
    public static final int PROP_KEYBOARD = 2;
    public static final int PROP_BUTTON_BACKGROUND = 3;
    public static final int PROP_BORDER = 4;
    public static final int PROP_GRID_BORDER = 5;
    public static final int PROP_COMBO_FONT = 6;
    /**
     * The null at index 3 means there is no key filter, so applyKeyFilter enables every key that
     * is not flagged.
     */
    public static final String[] DEFAULT_STRINGS = new String[]{"Not Specified", "Not Specified", "Not Specified", null, "Not Specified", "Not Specified", "Not Specified"};
    public static final int[] DEFAULT_INTS = new int[]{0, 0, 0, 0, 0, 0, 0};
    public static final int PROP_DEFAULT_ALPHA = 0;
    public static final int PROP_DEFAULT_SCALE = 1;
    public static final int PROP_DEFAULT_OFFSET = 2;
    /**
     * The 4.0 default of value 0 goes to the child's number 2. The zero defaults of values 1 and 2
     * leave bit 0 of mode cleared.
     */
    public static final double[] DEFAULT_DOUBLES = new double[]{4.0, 0.0, 0.0};
    public Robot robot;
    public LayoutComponent childPanel;
    private static final int MAX_KEYBOARDS = 2;
    /**
     * Holds at most two cards, filled from slot 0 in the order they are found. An unused slot
     * stays null, and every loop over this array skips null slots.
     */
    private KeyboardCardPanel[] keyboards = new KeyboardCardPanel[2];

    public KeyboardPanel() {
    }

    public KeyboardPanel(ComponentDescriptor descriptor, ScratchPad pad) {
        super(descriptor, pad);
        try {
            // Robot creation throws AWTException when the platform does not allow low-level input
            // control; robot is then null, so any user of it must check for null.
            this.robot = new Robot();
        }
        catch (AWTException aWTException) {
            this.robot = null;
        }
        this.defaultValues = DEFAULT_DOUBLES;
        this.defaultTextValues = DEFAULT_STRINGS;
        this.intValues = DEFAULT_INTS;
        for (int i2 = 0; i2 < 2; ++i2) {
            this.keyboards[i2] = null;
        }
    }

    @Override
    protected void onLoad() {
        // The child has to exist before the calls below, because number 0 and texts 5 and 6 are
        // forwarded straight to it.
        this.childPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 46), this.scratchPad);
        this.childPanel.state.flags = 3;
        this.childPanel.attachTo(this);
        // Only these three properties are pushed at load time. The keyboard-related ones reach the
        // cards when text 2 triggers refreshKeyboards.
        this.setNumber(0, this.values[0]);
        this.setString(5, this.textValues[5]);
        this.setString(6, this.textValues[6]);
        this.addMouseListeners((JComponent) null);
    }

    /**
     * The value is always stored. Index 0 feeds the child's number 2, index 1 feeds each card's
     * primary number, and index 2 feeds each card's secondary number. Indexes 0 and 2 both need
     * childPanel or the cards to be set up, so index 0 needs onLoad to have run first.
     */
    @Override
    public void setNumber(int index, double value) {
        this.values[index] = value;
        if (index == 0) {
            this.childPanel.setNumber(2, value);
        } else if (index == 1) {
            for (int i2 = 0; i2 < this.keyboards.length; ++i2) {
                if (this.keyboards[i2] == null) continue;
                this.keyboards[i2].setPrimaryNumber(value);
            }
        } else if (index == 2) {
            // Only a positive value sets bit 0 of mode. For example, 0.5 gives mode | 1, while 0
            // or -1 clears the bit, because -2 is the mask with every bit but bit 0 set.
            if (value > 0.0) {
                this.mode |= 1;
            } else {
                this.mode &= -2;
            }
            for (int i3 = 0; i3 < this.keyboards.length; ++i3) {
                if (this.keyboards[i3] == null) continue;
                this.keyboards[i3].setSecondaryNumber(value);
            }
        }
    }

    /**
     * Loads the selected keyboard in the current language and, if that is not English, also in English.
     */
    private void refreshKeyboards() {
        // Old cards are dropped from the child and from the array, so later property changes never
        // reach stale cards.
        this.childPanel.clearChildren();
        for (int i2 = 0; i2 < 2; ++i2) {
            this.keyboards[i2] = null;
        }
        // The "Not Specified" default leaves the panel with no cards at all.
        if (this.textValues[2].compareTo("Not Specified") == 0) {
            return;
        }
        KeyboardFile aKeyboardFile = styleResolver.getModuleEntry(this.textValues[2], imageRef.getTitle());
        KeyboardFile bKeyboardFile = null;
        // The English lookup is skipped when the title already equals ENGLISH, so the same
        // keyboard is never loaded twice.
        if (imageRef.getTitle().compareTo(DEFAULT_LANGUAGE) != 0) {
            bKeyboardFile = styleResolver.getModuleEntry(this.textValues[2], DEFAULT_LANGUAGE);
        }
        // For example, with a German title where only the English file exists, the English card
        // lands in slot 0 and slot 1 stays null.
        int counter = 0;
        if (aKeyboardFile != null) {
            this.keyboards[counter++] = new KeyboardCardPanel(aKeyboardFile, this);
        }
        if (bKeyboardFile != null) {
            this.keyboards[counter++] = new KeyboardCardPanel(bKeyboardFile, this);
        }
        // When neither lookup finds a file, the name is logged at this component's position and
        // the panel stays empty.
        if (counter == 0) {
            logger.log(this.posX, this.posY, "Can not find Keyboard: " + this.textValues[2]);
            return;
        }
        // These calls apply the stored values again so the fresh cards show the current font,
        // numbers and tertiary text. The key filter is applied last.
        this.setString(0, this.textValues[0]);
        this.setNumber(1, this.values[1]);
        this.setNumber(2, this.values[2]);
        this.setString(4, this.textValues[4]);
        this.setString(3, this.textValues[3]);
    }

    /**
     * The text is always stored; the branches below then forward it. Setting index 2 rebuilds
     * every card, even when the name is unchanged.
     */
    @Override
    public void setString(int index, String value) {
        this.textValues[index] = value;
        if (index == 1) {
            for (int i2 = 0; i2 < this.keyboards.length; ++i2) {
                if (this.keyboards[i2] == null) continue;
                this.keyboards[i2].setLabel(value);
            }
        } else if (index == 0) {
            for (int i3 = 0; i3 < this.keyboards.length; ++i3) {
                if (this.keyboards[i3] == null) continue;
                this.keyboards[i3].setPrimaryText(value);
            }
        } else if (index == 2) {
            this.refreshKeyboards();
        } else if (index == 3) {
            this.applyKeyFilter();
        } else if (index == 4) {
            for (int i4 = 0; i4 < this.keyboards.length; ++i4) {
                if (this.keyboards[i4] == null) continue;
                this.keyboards[i4].setTertiaryText(value);
            }
        } else if (index == 5) {
            this.childPanel.setString(0, value);
        } else if (index == 6) {
            this.childPanel.setString(1, value);
        }
    }

    /**
     * Enables only the keys named in the comma-separated filter; keys without a name stay enabled.
     */
    private void applyKeyFilter() {
        KeyRow aKeyRow;
        // The child is treated as a card holder whose selected card is itself a card holder. Its
        // selected component is the key row to filter; when nothing is selected, no key changes.
        LayoutComponent aLayoutComponent = ((CardHolder)((CardHolder)this.childPanel).getSelected()).getSelected();
        if (aLayoutComponent == null) {
            return;
        }
        String[] names = null;
        aKeyRow = (KeyRow)aLayoutComponent.cachedData;
        if (this.textValues[3] != null) {
            // The split does not trim spaces. For example, "A, B" yields "A" and " B", so a key
            // masked "B" would stay disabled.
            names = this.textValues[3].split(",");
        }
        // A row with null buttons is left untouched.
        for (int i2 = 0; aKeyRow.buttons != null && i2 < aKeyRow.buttons.length; ++i2) {
            boolean allowed;
            // Keys with flag bit 0 set are skipped and keep whatever enabled state they had.
            if ((aKeyRow.keys[i2].flags & 1) > 0) continue;
            if (names != null) {
                if (aKeyRow.keys[i2].maskValue != null) {
                    allowed = false;
                    for (int j2 = 0; j2 < names.length; ++j2) {
                        // The match is exact and case-sensitive. With filter "A,B", a key masked
                        // "A" is enabled, a key masked "C" is disabled, and a key with no mask
                        // stays enabled.
                        if (aKeyRow.keys[i2].maskValue.compareTo(names[j2]) != 0) continue;
                        allowed = true;
                        break;
                    }
                } else {
                    allowed = true;
                }
                aKeyRow.buttons[i2].setEnabledState(allowed);
                continue;
            }
            // With no filter, every unflagged key is enabled again, so setting text 3 to null
            // undoes an earlier filter.
            aKeyRow.buttons[i2].setEnabledState(true);
        }
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int id) {
        OptionMenu aOptionMenu = new OptionMenu(pad, "KEYBOARD", id);
        aOptionMenu.label = "Extra";
        aOptionMenu.addSortCount(0, 2, "Keyboard");
        aOptionMenu.addSortName(0, 0, "Font");
        aOptionMenu.addSortable(0, 1, "Background Color");
        aOptionMenu.addSortable(0, 4, "Background Color Buttons");
        aOptionMenu.addBorderStyle(0, 0, "Border");
        aOptionMenu.addBorderStyle(0, 1, "Grid Border");
        aOptionMenu.addSortName(0, 5, "Combo Font");
        aOptionMenu.addSortable(0, 6, "Combo Background Color");
        aOptionMenu.addZoomOption(2);
        return aOptionMenu;
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
        return new KeyboardPanel(descriptor, pad);
    }

    @Override
    public JComponent getSwingComponent() {
        // The component handed out is the child's, so this only works after onLoad has created
        // childPanel.
        return this.childPanel.getSwingComponent();
    }
}
