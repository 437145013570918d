/*
 * Wraps a Swing JPanel with a CardLayout as a container that shows one child at a time. addChild
 * registers each child's Swing component under its state.name and makes the first child added the
 * active one. onChildAdded is the call that shows a card, and removeChild and onShow reuse it for
 * that. activeChild is the state that getSelected and computeLayoutSize read, and clearChildren
 * and removeChild reset it.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.CardHolder;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import java.awt.CardLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Container showing one child at a time through a CardLayout. Each card is keyed by its child's
 * state.name.
 */
public class CardPanel extends LayoutComponent implements CardHolder
{
    public static final int CARD_INDEX = 1;

    protected static final String[] itemNames = new String[]
    {
        "Transparent"
    };

    /**
     * Backing Swing panel. getSwingComponent hands it out, and onChildAdded casts its layout back
     * to CardLayout to switch cards.
     */
    private JPanel cardPanel = new JPanel(new CardLayout());

    /**
     * Card currently shown. It is null before the first child is added and after the last one is
     * removed.
     */
    public LayoutComponent activeChild = null;

    public static final int FIRST_INDEX = 0;

    public CardPanel()
    {
        // Default Constructor
    }

    public CardPanel(ComponentDescriptor desc, ScratchPad setup)
    {
        super(desc,
              setup);

        defaultValues = DEFAULT_VALUES;
    }

    public static final double[] DEFAULT_VALUES = new double[]
    {
      0.0
    };

    @Override
    public void setNumber(int key, double value)
    {
        values[key] = value;

        // Key 0 is the border slot that buildProperties offers, and it is applied straight to the
        // card panel.
        if (key == FIRST_INDEX)
        {
            applyBorder((int) value,
                        cardPanel);
        }
    }

    @Override
    protected void onLoad()
    {
        addMouseListeners(null);

        updateOpacity();
    }

    private void updateOpacity()
    {
        // With flag bit 1 set the panel is not opaque, so whatever lies behind it shows through.
        if ((state.flags & 1) > 0)
        {
            cardPanel.setOpaque(false);
        }
        else
        {
            cardPanel.setOpaque(true);
        }
    }

    @Override
    public void onReset3()
    {
        updateOpacity();
    }

    @Override
    public OptionMenu buildProperties(ScratchPad vars,
                                      int        slot)
    {
        OptionMenu menu = new OptionMenu(vars,
                                         "CARDS PANEL",
                                         slot);

        menu.label = "Component Holders";
        menu.addChoice(4,
                       itemNames);
        menu.addBorderStyle(0,
                            0,
                            "Border");

        return menu;
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc,
                                       ScratchPad          pad)
    {
        return new CardPanel(desc,
                             pad);
    }

    @Override
    public JComponent getSwingComponent()
    {
        return cardPanel;
    }

    @Override
    public void addChild(LayoutComponent comp)
    {
        // Only the first child added becomes active; later adds leave the visible card unchanged.
        if (activeChild == null)
        {
            activeChild = comp;
        }

        // The card key is state.name, so names must differ among children for onChildAdded to show
        // the intended card.
        cardPanel.add(comp.getSwingComponent(),
                      comp.state.name);

        super.addChild(comp);
    }

    @Override
    public void onChildAdded(LayoutComponent child)
    {
        // Records the child as active and brings its card to the front by state.name. removeChild
        // and onShow call it to change cards.
        activeChild = child;

        CardLayout cl = (CardLayout) cardPanel.getLayout();

        cl.show(cardPanel,
                child.state.name);
    }

    @Override
    public void clearChildren()
    {
        // Each child is notified through onActivate before the Swing panel and the child list are
        // emptied.
        for (int i = 0; (children != null) && (i < children.size()); i++)
        {
            children.get(i).onActivate();
        }

        activeChild = null;

        cardPanel.removeAll();
        cardPanel.updateUI();

        super.clearChildren();
    }

    @Override
    public LayoutComponent removeChild(LayoutComponent comp)
    {
        cardPanel.remove(comp.getSwingComponent());
        super.removeChild(comp);

        // After a removal the first remaining child is shown and returned. If no children remain,
        // there is no active card and the result is null.
        if (children.size() == 0)
        {
            activeChild = null;
        }
        else
        {
            onChildAdded(children.get(0));

            return activeChild;
        }

        return null;
    }

    @Override
    public void onShow()
    {
        if (activeChild == null)
            return;

        // Replaces activeChild with whatever KeyboardUtils.nextInList gives for it within
        // children. A null result clears activeChild without changing the visible card.
        activeChild = KeyboardUtils.nextInList(activeChild,
                                               children);

        if (activeChild != null)
        {
            onChildAdded(activeChild);
        }
    }

    @Override
    public int getSelectableCount()
    {
        return 1;
    }

    @Override
    public LayoutComponent getSelected()
    {
        return activeChild;
    }

    @Override
    public int computeLayoutSize()
    {
        // The size follows only the visible card, and is 0 when no card is active.
        if (activeChild == null)
            return 0;

        return activeChild.computeLayoutSize();
    }
}
