package com.Dalrarel.a.a.title;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.TextInputControl;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;

/**
 * Text input bound to the VinData held in scratch-pad state slot 17, kept in sync both ways.
 */
public class VinInputPanel extends TextInputControl {
    private VinData vinConfig;

    public VinInputPanel() {}

    public VinInputPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
        this.defaultValues[1] = 17.0;
        this.defaultValues[2] = 2.0;
        desc.flags |= 0xa;
        // Read once here, so getKind and publishText assume slot 17 already holds a
        // VinData.
        this.vinConfig = (VinData)pad.getState(17);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int ownerId) {
        OptionMenu m = new OptionMenu(pad, "VIN INPUT", ownerId);
        m.label = "Standard";
        defineParams(m);
        m.addItem(new OptionItem(0, 10, 0, "String Parameter:", 0));
        return m;
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new VinInputPanel(desc, pad);
    }

    @Override
    public int getLayoutIndex(boolean popupRequired) {
        // An empty field fails validation with 1; any non-empty text passes with 0.
        if (this.textField.getText().length() < 1)
            return 1;
        return 0;
    }

    @Override
    public void onLayoutChange() {
        super.onLayoutChange();
        getKind();
    }

    @Override
    public int getKind() {
        // Skipped while the layouts are not enabled, so such refreshes leave the field untouched.
        if (!this.layoutInfo.enabledFlag)
            return 0;
        // The text is only set when it differs, which avoids resetting the caret and firing edits
        // on every refresh.
        if (this.vinConfig.vin.compareTo(this.textField.getText()) != 0)
            setText(this.vinConfig.vin);
        setString(1, this.vinConfig.vin);
        return 0;
    }

    @Override
    protected void publishText() {
        // Writes the typed text back to the shared VinData before refreshing the layout, so the
        // other components see the new value.
        this.vinConfig.vin = this.textField.getText();
        if (this.stringParam != null)
            this.stringParam.setValue(this.textField.getText());
        this.layoutInfo.resetLayoutAsync();
    }
}
