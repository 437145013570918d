package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.LayoutComponent;

import java.awt.BorderLayout;

import javax.swing.JPanel;

/**
 * Panel with a BorderLayout that keeps a reference to the LayoutComponent it was made for.
 */
class ComponentPanel extends JPanel
{
    private static final long serialVersionUID = 1L;

    public LayoutComponent    component;

    public ComponentPanel(LayoutComponent comp)
    {
        super(new BorderLayout());

        component = comp;
    }
}
