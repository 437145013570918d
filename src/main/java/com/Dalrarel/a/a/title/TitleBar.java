/*
 * Builds a title bar from generic child components. onLoad creates a background container laid out
 * as a grid of one row and three columns, then attaches three image children to its cells: left,
 * middle and right. The bar presents the background's Swing component as its own, so onLoad must
 * have run before getSwingComponent is called. createChild makes further instances of the same
 * kind.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

import javax.swing.JComponent;

public class TitleBar extends LayoutComponent {
    private LayoutComponent leftIcon;
    private LayoutComponent middleIcon;
    private LayoutComponent rightIcon;
    private LayoutComponent background;

    public TitleBar() {
    }

    public TitleBar(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
    }

    @Override
    protected void onLoad() {
        // One row with three cells holding the left, middle and right title images
        background = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), scratchPad);
        background.state.rows = 1;
        background.state.columns = 3;
        background.state.heightPolicy = 1;
        background.state.layoutType = 2;
        background.attachTo(this);
        background.setNumber(0, 0.0);

        // The background image settings are applied only when that file is found among pathNames.
        if (KeyboardUtils.fileExists("sTitleBackgroundImage.jpg", pathNames)) {
            background.setString(3, String.valueOf(globalSettings.getLayoutValue(61)));
            background.setString(4, String.valueOf(globalSettings.getLayoutValue(62)));
            background.setString(3, "sTitleBackgroundImage.jpg");
        }

        leftIcon = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), scratchPad);
        // Row and column place the three icons in cells 1, 2 and 3 of the background's single row.
        leftIcon.state.row = 1;
        leftIcon.state.column = 1;
        leftIcon.state.heightPolicy = 1;
        // Attached to background rather than to this, so each icon goes into the background's
        // grid.
        leftIcon.attachTo(background);
        leftIcon.setString(3, "iconTitleBar_LeftImage.gif");
        leftIcon.setNumber(0, 0.0);
        leftIcon.setNumber(4, 1.0);

        middleIcon = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), scratchPad);
        middleIcon.state.row = 1;
        middleIcon.state.column = 2;
        middleIcon.state.heightPolicy = 1;
        middleIcon.attachTo(background);
        middleIcon.setString(3, "iconTitleBar_MiddleImage.gif");
        middleIcon.setNumber(0, 0.0);
        middleIcon.setNumber(4, 1.0);

        rightIcon = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 93), scratchPad);
        rightIcon.state.row = 1;
        rightIcon.state.column = 3;
        rightIcon.state.heightPolicy = 1;
        rightIcon.attachTo(background);
        rightIcon.setNumber(0, 0.0);
        rightIcon.setString(3, "iconTitleBar_RightImage.gif");
        rightIcon.setNumber(0, 0.0);
        rightIcon.setNumber(4, 1.0);
    }

    @Override
    public JComponent getSwingComponent() {
        // background stays null until onLoad has run.
        return background.getSwingComponent();
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc,
					           ScratchPad pad) {
        return new TitleBar(desc, pad);
    }

}
