package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ButtonComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;

public class ButtonSelectPanel extends LayoutComponent
{
    public static final int MAIN_INDEX = 1;

    protected static final String[] labelNames = new String[]
    {
        "Right"
    };

    public static final int LIST_INDEX = 0;

    public static final String[] defaultTexts = new String[]
    {
        null
    };

    public static final int[] spacingDefaults = new int[]
    {
        0,
        0
    };

    public static final int PARAM_PANEL_SIZE    = 0;
    public static final int PARAM_TOP_MARGIN    = 1;
    public static final int PARAM_ENABLED       = 2;
    public static final int PARAM_BUTTON_HEIGHT = 3;
    public static final int PARAM_DEFAULT_INDEX = 4;
    public static final int PARAM_SPACING       = 5;
    public static final int PARAM_BORDER        = 6;
    public static final int PARAM_RETURN_CODE   = 7;
    public static final int PARAM_MIN_SIZE      = 8;
    public static final int PARAM_MAX_SIZE      = 9;

    public static final double[] DEFAULT_PARAMS = new double[]
    {
        100.0,
        0.0,
        0.0,
        50.0,
        0.0,
        0.0,
        3.0,
        1.0,
        0.0,
        0.0
    };

    private LayoutComponent listHolder = null;
    private LayoutComponent cardHolder = null;
    private LayoutComponent mainPanel;

    private ButtonGroup  buttonGroup  = new ButtonGroup();
    private ToggleGroup  toggleGroup  = new ToggleGroup();
    private String[]     labels       = null;

    public ButtonSelectPanel()
    {
    }

    public ButtonSelectPanel(ComponentDescriptor desc,
                             ScratchPad          setup)
    {
        super(desc,
              setup);

        defaultValues    = DEFAULT_PARAMS;
        defaultTextValues = defaultTexts;
        intValues        = spacingDefaults;
    }

    @Override
    public void setString(int    index,
                          String text)
    {
        textValues[index] = text;

        if (index == LIST_INDEX)
        {
            labels = text.split("\u0001");

            for (int i = 0; (listHolder.children != null) && (i < listHolder.children.size()); i++)
            {
                if ((labels != null) && (i < labels.length))
                    listHolder.children.get(i).setString(2,
                                                         labels[i]);
            }
        }
    }

    @Override
    public void setNumber(int    key,
                          double value)
    {
        values[key] = value;

        if (key == 0)
        {
            listHolder.state.setWidth(values[0]);
            listHolder.applyBounds();
        }
        else if (key == MAIN_INDEX)
        {
            listHolder.setNumber(1,
                                 value);
        }
        else if (key == PARAM_SPACING)
        {
            listHolder.setNumber(3,
                                 value);
        }
        else if (key == PARAM_ENABLED)
        {
            if (value > 0)
                mode |= 1;
            else
                mode &= (~1);

            for (int i = 0; (children != null) && (i < children.size()); i++)
            {
                ((LayoutComponent) children.get(i).cachedData).setNumber(4,
                                                                         value);
            }
        }
        else if (key == PARAM_BORDER)
        {
            mainPanel.setNumber(0,
                                value);
        }
        else if (key == PARAM_MIN_SIZE)
        {
            for (int i = 0; (children != null) && (i < children.size()); i++)
            {
                listHolder.children.get(i).setNumber(9,
                                                     value);
            }
        }
        else if (key == PARAM_MAX_SIZE)
        {
            for (int i = 0; (children != null) && (i < children.size()); i++)
            {
                listHolder.children.get(i).setNumber(10,
                                                     value);
            }
        }
    }

    @Override
    protected void onLoad()
    {
        mainPanel             = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,
                                                                                           93),
                                                                    scratchPad);
        mainPanel.state.layoutType = 1;
        mainPanel.state.name    = state.name + "_MainPanel";
        mainPanel.attachTo(this);

        listHolder = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,
                                                                                 48),
                                                         scratchPad);
        listHolder.state.setWidth(values[0]);

        if ((state.flags & 1) > 0)
            listHolder.state.alignment = 4;
        else
            listHolder.state.alignment = 3;

        listHolder.state.name = state.name + "_List";
        listHolder.attachTo(mainPanel);

        listHolder.updateStyleFor(null);

        cardHolder = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,
                                                                                 47),
                                                         scratchPad);
        cardHolder.state.alignment = 0;
        cardHolder.state.name     = state.name + "_Cards";
        cardHolder.attachTo(mainPanel);

        cardHolder.updateStyleFor(null);

        setNumber(PARAM_BORDER,
                  values[PARAM_BORDER]);
    }

    void onButtonEvent(ComponentEvent2 select)
    {
        if (select.type == 0)
        {
            cardHolder.onChildAdded((LayoutComponent) select.source.cachedData);

            if (eventHandler != null)
                eventHandler.onEvent(select);
        }
    }

    @Override
    public void onChildAdded(LayoutComponent comp)
    {
        LayoutComponent card = (LayoutComponent) comp.cachedData;

        if (card == null)
            return;

        ((ButtonComponent) card).setActive(true);
    }

    private int findSelectedIndex()
    {
        for (int i = 0; (listHolder.children != null) && (i < listHolder.children.size()); i++)
        {
            if (((ButtonComponent) listHolder.children.get(i)).isChecked())
            {
                return i;
            }
        }

        return -1;
    }

    @Override
    public void onLayoutChange()
    {
        if ((children != null) && (children.size() > 0))
        {
            int i = findSelectedIndex();

            if (i < 0)
            {
                i = (int) values[PARAM_DEFAULT_INDEX];
            }

            if (i >= children.size())
                i = 0;

            ((ButtonComponent) listHolder.children.get(i)).setActive(true);
        }
    }

    @Override
    public OptionMenu buildProperties(ScratchPad vars,
                                      int        slot)
    {
        OptionMenu menu = new OptionMenu(vars,
                                         "Button Select",
                                         slot);

        menu.label = "Component Holders";
        menu.addChoice(6,
                       labelNames);
        menu.addRange(0,
                      PARAM_PANEL_SIZE,
                      "Button Panel Size in Pixels",
                      0,
                      10000);
        menu.addRange(0,
                      PARAM_TOP_MARGIN,
                      "Button Top Margin in Pixels",
                      0,
                      10000);
        menu.addRange(0,
                      PARAM_SPACING,
                      "Button Spacing Size in Pixels",
                      0,
                      10000);
        menu.addRange(0,
                      PARAM_BUTTON_HEIGHT,
                      "Button Height in Pixels",
                      0,
                      10000);
        menu.addItem(new OptionItem(0,
                                    10,
                                    0,
                                    "Icons",
                                    7));
        menu.addBorderStyle(0,
                            PARAM_BORDER,
                            "Border");
        menu.addRange(0,
                      PARAM_RETURN_CODE,
                      "Button Return Code:",
                      0,
                      100000);
        menu.addZoomOption(PARAM_ENABLED);

        return menu;
    }

    @Override
    public void addChild(LayoutComponent comp)
    {
        if (cardHolder == null)
        {
            super.addChild(comp);

            return;
        }

        cardHolder.addChild(comp);

        LayoutComponent buttonComp = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0,
                                                                                                 2),
                                                                         scratchPad);
        buttonComp.state.setHeight(values[3]);
        buttonComp.state.flags = 12288;
        buttonComp.state.name = state.name + "_Button";
        buttonComp.attachTo(listHolder);
        buttonComp.updateStyleFor(null);

        comp.cachedData       = buttonComp;
        buttonComp.cachedData = comp;

        buttonComp.setString(0,
                             comp.state.caption);
        buttonComp.setNumber(0,
                             values[PARAM_RETURN_CODE] + listHolder.children.size() - 1);
        buttonComp.setNumber(9,
                             values[8]);
        buttonComp.setNumber(10,
                             values[9]);

        if ((labels != null) && ((listHolder.children.size() - 1) < labels.length))
            buttonComp.setString(2,
                                 labels[listHolder.children.size() - 1]);

        buttonComp.eventHandler = new ButtonListener(this);

        if (buttonComp.getSwingComponent() != null)
        {
            buttonGroup.add((AbstractButton) buttonComp.getSwingComponent());
        }
        else
        {
            ((ToggleButton) buttonComp.getFxNode()).setToggleGroup(toggleGroup);
        }
    }

    @Override
    public LayoutComponent removeChild(LayoutComponent comp)
    {
        // Until onLoad has built cardHolder, children are detached from the base class directly.
        if (cardHolder == null)
            return super.removeChild(comp);

        LayoutComponent prev = cardHolder.removeChild(comp);

        listHolder.removeChild((LayoutComponent) comp.cachedData);

        return prev;
    }

    @Override
    public void clearChildren()
    {
        cardHolder.clearChildren();
        listHolder.clearChildren();

        super.clearChildren();
    }

    @Override
    public JComponent getSwingComponent()
    {
        return mainPanel.getSwingComponent();
    }

    @Override
    public Node getFxNode()
    {
        return mainPanel.getFxNode();
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc,
                                       ScratchPad          pad)
    {
        return new ButtonSelectPanel(desc,
                                     pad);
    }

    @Override
    public int getSelectableCount()
    {
        return 1;
    }
}
