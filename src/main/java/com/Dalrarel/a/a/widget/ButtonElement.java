/*
 * Wraps an ELButton as the button of a ButtonControl and exposes its arc, depth, inner inset and
 * twelve colors as numbered properties. The constructor records the ELButton's starting colors, so
 * that a cleared color property can restore them. buildProperties lists the properties in an
 * option menu. setNumber and setString first pass each value to the superclass, then push it onto
 * the ELButton. prepareComponent and onReset3 replay the stored values, with shape numbers applied
 * before colors.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;
import com.eltima.components.ui.ELButton;

import java.awt.Color;

/**
 * Button element backed by an ELButton with configurable shape and colors.
 */
public class ButtonElement extends ButtonControl {
    /**
     * Created when the field is initialised, so the constructor can read the ELButton's own
     * default colors before any property has been applied to it.
     */
    private ELButton elButton = new ELButton();

    /** Original button colors, indexed by property */
    private Color[] colors = new Color[18];

    /**
     * Construct a widget container.
     */
    public ButtonElement() {
    }

    /**
     * Hands the wrapped ELButton to the inherited button field and snapshots its default colors.
     * Each snapshot slot has the same index as the property number that setString uses for that
     * color.
     */
    public ButtonElement(ComponentDescriptor comp, ScratchPad context) {
        super(comp, context);

        // Points the inherited button field at this ELButton, so code in the superclass works on
        // the same widget that the colors and shape are applied to.
        this.button = elButton;

        // Record the original values
        this.colors[7] = elButton.getActiveGradientColor1();
        this.colors[8] = elButton.getActiveGradientColor2();
        this.colors[9] = elButton.getAnimateGradientColor1();
        this.colors[10] = elButton.getAnimateGradientColor2();
        this.colors[11] = elButton.getFocusColor();
        this.colors[12] = elButton.getHighlightInnerColor();
        this.colors[13] = elButton.getHighlightOuterColor();
        this.colors[14] = elButton.getInnerGradientColor1();
        this.colors[15] = elButton.getInnerGradientColor2();
        this.colors[16] = elButton.getShadowInnerColor();
        this.colors[17] = elButton.getShadowOuterColor();
        // Background is kept in slot 6, matching property 6 in setString. Slots 0 to 5 stay null
        // because no color property uses them.
        this.colors[6] = elButton.getBackground();
    }

    /**
     * Builds the property menu under the "ELBUTTON" key with the "Standard" label and fills it
     * through defineProperties2.
     */
    @Override
    public OptionMenu buildProperties(ScratchPad context, int updateMode) {
        OptionMenu menu = new OptionMenu(context, "ELBUTTON", updateMode);
        menu.label = "Standard";
        defineProperties2(menu);
        return menu;
    }

    /**
     * Reapplies the stored border, reapplies the four stored shape numbers (5 to 8),
     * then reapplies every color string.
     */
    @Override
    protected void prepareComponent() {
        // Reapply the border setting
        setNumber(3, values[3]);

        // Indices 5 to 8 are exactly the values setNumber forwards to the ELButton as arc X, arc
        // Y, depth and inner inset.
        for (int i = 5; i <= 8; i++)
            setNumber(i, values[i]);

        // Colors are reapplied after the shape numbers, through the same path a reset uses.
        onReset3();
    }

    @Override
    public void onReset3() {
        // Replays the stored strings for color properties 7 to 17 through setString. Each null,
        // empty or "Not Specified" entry falls back to the color captured in the constructor.
        for (int i = 7; i <= 17; i++) {
            setString(i, this.textValues[i]);
        }
        // The local color replay runs before the superclass reset logic.
        super.onReset3();
    }

    /**
     * Number properties 5 to 8 (range 0 to 1000) line up with the cases in setNumber. The color
     * entries 6 to 17 line up with the branches in setString. The return code is a number property
     * from 0 to 100000.
     */
    protected void defineProperties2(OptionMenu menu) {
        menu.addChoice(6, this.defaultTexts);
        menu.addRange(0, 0, "Button Return Code:", 0, 100000.0);
        menu.addItem(new OptionItem(5, 10, 0, "Button Return Description", 0));

        menu.addLeftAlign(0, 1, "ALIGNMENT");
        menu.addVerticalAlign(0, 2, "VERTICAL ALIGNMENT");
        menu.addSortName(0, 4, "Font");
        menu.addZoomOption(4);
        menu.addItem(new OptionItem(0, 10, 0, "Text", 0));
        menu.addItem(new OptionItem(2, 10, 0, "Icon", 8));
        menu.addRange(2, 5, "Arc X:", 0, 1000.0);
        menu.addRange(2, 6, "Arc Y:", 0, 1000.0);
        menu.addRange(2, 7, "Depth:", 0, 1000.0);
        menu.addRange(2, 8, "Inner Insert:", 0, 1000.0);
        menu.addSortable(2, 7, "Active gradient1 Color");
        menu.addSortable(2, 8, "Active gradient2 Color");
        menu.addSortable(2, 9, "Animate gradient1 Color");
        menu.addSortable(2, 10, "Animate gradient2 Color");
        menu.addSortable(2, 11, "Focus Color");
        menu.addSortable(2, 12, "Highlight Inner Color");
        menu.addSortable(2, 13, "Highlight Outer Color");
        menu.addSortable(2, 14, "Inner gradient1 Color");
        menu.addSortable(2, 15, "Inner gradient2 Color");
        menu.addSortable(2, 16, "Shadow Inner Color");
        menu.addSortable(2, 17, "Shadow Outer Color");
        menu.addSortable(2, 6, "Background Color");

    }

    @Override
    public void setNumber(int p, double value) {
        // The superclass sees every value first. Only p 5 to 8 also reach the ELButton, and the
        // value is truncated to int on the way, so 12.9 gives an arc of 12. Any other p is handled
        // only by the superclass.
        super.setNumber(p, value);

        if (p == 5)
            this.elButton.setArcX((int) value);
        else if (p == 6)
            this.elButton.setArcY((int) value);
        else if (p == 7)
            elButton.setDepth((int) value);
        else if (p == 8)
            elButton.setInnerInset((int) value);
    }

    @Override
    public void setString(final int p, final String value) {
        super.setString(p, value);
        // Every color branch below follows one rule. If state flag bit 1 is set, or the value is
        // exactly "Transparent", the color is StyleResolver.getColor(8). Otherwise a non-empty
        // value other than "Not Specified" is resolved with getNamedColor(value, 8). A null, empty
        // or "Not Specified" value restores colors[p]. For example, p 11 with "Not Specified" puts
        // back the focus color read at construction. The flag bit wins over any named value.
        if (p == 7)
            if ((this.state.flags & 1) > 0
                    || (value != null && value.compareTo("Transparent") == 0))
                elButton.setActiveGradientColor1(StyleResolver.getColor(8));
            else if (value != null && value.length() != 0 && value.compareTo("Not Specified") != 0)
                elButton.setActiveGradientColor1(StyleResolver.getNamedColor(value, 8));
            else
                elButton.setActiveGradientColor1(this.colors[7]);
        else if (p == 8)
            if ((this.state.flags & 1) > 0
                    || (value != null && value.compareTo("Transparent") == 0))
                elButton.setActiveGradientColor2(StyleResolver.getColor(8));
            else if (value != null && value.length() != 0 && value.compareTo("Not Specified") != 0)
                elButton.setActiveGradientColor2(StyleResolver.getNamedColor(value, 8));
            else
                elButton.setActiveGradientColor2(this.colors[8]);
        else if (p == 9)
            if ((this.state.flags & 1) > 0
                    || (value != null && value.compareTo("Transparent") == 0))
                elButton.setAnimateGradientColor1(StyleResolver.getColor(8));
            else if (value != null && value.length() != 0 && value.compareTo("Not Specified") != 0)
                elButton.setAnimateGradientColor1(StyleResolver.getNamedColor(value, 8));
            else
                elButton.setAnimateGradientColor1(this.colors[9]);
        else if (p == 10)
            if ((this.state.flags & 1) > 0
                    || (value != null && value.compareTo("Transparent") == 0))
                elButton.setAnimateGradientColor2(StyleResolver.getColor(8));
            else if (value != null && value.length() != 0 && value.compareTo("Not Specified") != 0)
                elButton.setAnimateGradientColor2(StyleResolver.getNamedColor(value, 8));
            else
                elButton.setAnimateGradientColor2(this.colors[10]);
        else if (p == 11)
            if ((this.state.flags & 1) > 0
                    || (value != null && value.compareTo("Transparent") == 0))
                elButton.setFocusColor(StyleResolver.getColor(8));
            else if (value != null && value.length() != 0 && value.compareTo("Not Specified") != 0)
                elButton.setFocusColor(StyleResolver.getNamedColor(value, 8));
            else
                elButton.setFocusColor(this.colors[11]);
        else if (p == 12)
            if ((this.state.flags & 1) > 0
                    || (value != null && value.compareTo("Transparent") == 0))
                elButton.setHighlightInnerColor(StyleResolver.getColor(8));
            else if (value != null && value.length() != 0 && value.compareTo("Not Specified") != 0)
                elButton.setHighlightInnerColor(StyleResolver.getNamedColor(value, 8));
            else
                elButton.setHighlightInnerColor(this.colors[12]);
        else if (p == 13)
            if ((this.state.flags & 1) > 0
                    || (value != null && value.compareTo("Transparent") == 0))
                elButton.setHighlightOuterColor(StyleResolver.getColor(8));
            else if (value != null && value.length() != 0 && value.compareTo("Not Specified") != 0)
                elButton.setHighlightOuterColor(StyleResolver.getNamedColor(value, 8));
            else
                elButton.setHighlightOuterColor(this.colors[13]);
        else if (p == 14)
            if ((this.state.flags & 1) > 0
                    || (value != null && value.compareTo("Transparent") == 0))
                elButton.setInnerGradientColor1(StyleResolver.getColor(8));
            else if (value != null && value.length() != 0 && value.compareTo("Not Specified") != 0)
                elButton.setInnerGradientColor1(StyleResolver.getNamedColor(value, 8));
            else
                elButton.setInnerGradientColor1(this.colors[14]);
        else if (p == 15)
            if ((this.state.flags & 1) > 0
                    || (value != null && value.compareTo("Transparent") == 0))
                elButton.setInnerGradientColor2(StyleResolver.getColor(8));
            else if (value != null && value.length() != 0 && value.compareTo("Not Specified") != 0)
                elButton.setInnerGradientColor2(StyleResolver.getNamedColor(value, 8));
            else
                elButton.setInnerGradientColor2(this.colors[15]);
        else if (p == 16)
            if ((this.state.flags & 1) > 0
                    || (value != null && value.compareTo("Transparent") == 0))
                elButton.setShadowInnerColor(StyleResolver.getColor(8));
            else if (value != null && value.length() != 0 && value.compareTo("Not Specified") != 0)
                elButton.setShadowInnerColor(StyleResolver.getNamedColor(value, 8));
            else
                elButton.setShadowInnerColor(this.colors[16]);
        else if (p == 17)
            if ((this.state.flags & 1) > 0
                    || (value != null && value.compareTo("Transparent") == 0))
                elButton.setShadowOuterColor(StyleResolver.getColor(8));
            else if (value != null && value.length() != 0 && value.compareTo("Not Specified") != 0)
                elButton.setShadowOuterColor(StyleResolver.getNamedColor(value, 8));
            else
                elButton.setShadowOuterColor(this.colors[17]);
        else if (p == 6)
            if ((this.state.flags & 1) > 0
                    || (value != null && value.compareTo("Transparent") == 0))
                elButton.setBackground(StyleResolver.getColor(8));
            else if (value != null && value.length() != 0 && value.compareTo("Not Specified") != 0)
                elButton.setBackground(StyleResolver.getNamedColor(value, 8));
            else
                elButton.setBackground(this.colors[6]);
    }

    /**
     * Create a new element of this type.
     */
    @Override
    public LayoutComponent createChild(ComponentDescriptor comp, ScratchPad context) {
        // Each child gets its own ELButton and its own snapshot of default colors, taken through
        // the two-argument constructor.
        return new ButtonElement(comp, context);
    }
}
