/*
 * Builds a panel that pairs a combo box with an item list whose entries are child components, so
 * choosing a combo entry shows the matching child. onLoad creates displayPanel, the combo and
 * itemList, and it must run before setNumber, setString, getSelected or clearChildren touch them.
 * addChild adds each child to itemList and appends its caption to the combo, so combo index i and
 * itemList child i line up while both change together. Selections come back through ComboListener
 * to onItemEvent, which shows that child and forwards one reused event to this panel's own
 * handler.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.CardHolder;
import com.Dalrarel.app.component.control.ComboBoxComponent;
import com.Dalrarel.app.component.control.CardHolder;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javax.swing.JComponent;

public class ComboSelectPanel extends LayoutComponent implements CardHolder
{
    public static final int ITEM_TEXT_INDEX  = 1;
    public static final int ITEM_COLOR_INDEX = 2;

    public static final int SELECT_INDEX  = 0;
    public static final int DEFAULT_INDEX = 1;

    public static final String[] defaultNames = new String[]
    {
        "Not Specified",
        "Not Specified"
    };

    public static final int[] defaultOffsets = new int[]
    {
        0,
        0
    };

    /**
     * One event of type 11 is reused for every forwarded selection and only its value changes, so
     * a listener must copy the value rather than keep the object.
     */
    private ComponentEvent2 event     = new ComponentEvent2(11);
    private LayoutComponent comboBox;
    /**
     * Public, and null until onLoad runs. addChild and removeChild test it to tell loading apart
     * from live use.
     */
    public LayoutComponent  itemList  = null;
    private LayoutComponent displayPanel;

    public static final int    PARAM_SIZE_INDEX   = 0;
    public static final int    PARAM_BORDER_INDEX = 1;
    public static final int    PARAM_STYLE        = 2;
    /**
     * Defaults by parameter index: size 50, border 0, style 4.
     */
    public static final double defaultParams[]    = new double[]
    {
        50,
        0,
        4
    };

    public ComboSelectPanel()
    {
    }

    public ComboSelectPanel(ComponentDescriptor desc,
                            ScratchPad          setup)
    {
        super(desc,
              setup);

        defaultValues    = defaultParams;
        defaultTextValues = defaultNames;
        intValues        = defaultOffsets;
    }

    @Override
    public void setNumber(int    key,
                          double value)
    {
        // The value is stored before the branches, so values keeps every key, including keys with
        // no live effect.
        values[key] = value;

        if (key == PARAM_SIZE_INDEX)
        {
            // The size sets both the height and the int height. For example, 50.7 gives height
            // 50.7 and int height 50.
            comboBox.state.height   = value;
            comboBox.state.intHeight = (int) value;
            comboBox.applyBounds();
        }
        else if (key == PARAM_BORDER_INDEX)
        {
            // A positive value sets bit 1 of mode and zero or less clears it. Either way the raw
            // value is also passed on as the combo's number 3.
            if (value > 0)
                mode |= 1;
            else
                mode &= (~1);

            comboBox.setNumber(3,
                               value);
        }
        else if (key == PARAM_STYLE)
        {
            displayPanel.setNumber(0,
                                   value);
        }
    }

    @Override
    public void setString(int    key,
                          String value)
    {
        textValues[key] = value;

        // Text slot 1 goes to the combo's string 2 and slot 0 to its string 1; any other key is
        // only stored.
        if (key == ITEM_TEXT_INDEX)
            comboBox.setString(2,
                               value);
        else if (key == SELECT_INDEX)
            comboBox.setString(1,
                               value);
    }

    @Override
    public LayoutComponent getSelected()
    {
        // Delegates to itemList, which must already be built by onLoad and must be a CardHolder.
        return ((CardHolder) itemList).getSelected();
    }

    @Override
    protected void onLoad()
    {
        displayPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,
                                                                                   1),
                                                           scratchPad);
        displayPanel.state.setHeight(1);
        displayPanel.attachTo(this);

        comboBox = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,
                                                                               45),
                                                       scratchPad);

        if ((state.flags & 1) > 0)
            comboBox.state.alignment = 2;
        else
            comboBox.state.alignment = 1;

        // The starting height comes from values[0]. A later setNumber(0,
        // ...) updates it.
        comboBox.state.height = values[PARAM_SIZE_INDEX];
        comboBox.state.intHeight = (int) values[PARAM_SIZE_INDEX];
        comboBox.attachTo(displayPanel);

        itemList = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,
                                                                               47),
                                                       scratchPad);
        itemList.state.alignment = 0;
        itemList.attachTo(displayPanel);
        // The listener is attached only after itemList exists, because onItemEvent indexes into
        // itemList.children.
        comboBox.eventHandler = new ComboListener(this);

        // Applies the stored style once displayPanel exists. Calling setNumber for this key before
        // onLoad would hit the still-null field.
        setNumber(PARAM_STYLE,
                  values[PARAM_STYLE]);
    }

    @Override
    public void onLayoutChange()
    {
        if ((state.flags & 2) > 0)
        {
            // With flag bit 2 set, the combo stays visible only while it holds 2 or
            // more items.
            comboBox.setVisibility(((ComboBoxComponent) comboBox).getItemCount() >= 2);
        }
    }

    void onItemEvent(ComponentEvent2 selectEvent)
    {
        // Type 1 is a combo selection whose value is a child index. For example, value 2 shows
        // itemList.children.get(2) and is echoed as event.value. Values at or beyond the child
        // count are dropped without notifying anyone.
        if (selectEvent.type == 1)
        {
            if (selectEvent.value < itemList.children.size())
            {
                itemList.onChildAdded(itemList.children.get((int) selectEvent.value));

                event.value = selectEvent.value;

                if (eventHandler != null)
                    eventHandler.onEvent(event);
            }
        }
    }

    @Override
    public void addChild(LayoutComponent comp)
    {
        // Before onLoad, children go to the base class. After it, each child goes into itemList
        // and its caption is appended to the combo, so the indexes stay paired.
        if (itemList == null)
        {
            super.addChild(comp);

            return;
        }

        itemList.addChild(comp);
        ((ComboBoxComponent) comboBox).addItem(comp.state.caption);
    }

    @Override
    public LayoutComponent removeChild(LayoutComponent comp)
    {
        // Until onLoad has built itemList, children are detached from the base class directly.
        if (itemList == null)
            return super.removeChild(comp);

        ((ComboBoxComponent) comboBox).removeItem(comp.state.caption);

        return itemList.removeChild(comp);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad vars,
                                      int        slot)
    {
        OptionMenu menu = new OptionMenu(vars,
                                         "COMBO SELECT",
                                         slot);

        menu.label = "Component Holders";
        menu.addRange(2,
                      0,
                      "Combo Height",
                      1,
                      10000);
        menu.addSortName(0,
                         0,
                         "Font");
        menu.addZoomOption(1);
        menu.addSortable(0,
                         PARAM_BORDER_INDEX,
                         "Background Color");
        menu.addBorderStyle(0,
                            PARAM_STYLE,
                            "Border");

        return menu;
    }

    @Override
    public JComponent getSwingComponent()
    {
        return displayPanel.getSwingComponent();
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc,
                                       ScratchPad          pad)
    {
        return new ComboSelectPanel(desc,
                                    pad);
    }

    @Override
    public int getSelectableCount()
    {
        return 1;
    }

    @Override
    public void clearChildren()
    {
        // Empties the item list and then the combo's own children.
        itemList.clearChildren();
        comboBox.clearChildren();
    }
}
