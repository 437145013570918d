/*
 * Label widget that shows one status property of a module session, chosen by the variation index.
 * The options are the module name, a status icon or a translated status text for getting codes,
 * clearing codes and downloading, or the fault count. The session comes from the constructor or
 * setSession. onLayoutChange can also set it by looking up the name held in text 9 in the
 * ModuleManager stored at state 0 of layoutInfo2.store. getKind turns the session's state codes
 * into a translated text for string 0 or an icon file name for string 1. Without a session,
 * neither updateStatus nor getKind changes anything.
 */
package com.Dalrarel.display;

import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.api.ModuleListener;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.LabelWidget;
import com.Dalrarel.core.ScratchPad;

public class ModuleInfoPanel
extends LabelWidget
implements ModuleListener {
    public static final int PROP_MODULE_NAME = 0;
    public static final int PROP_GET_CODES_ICON = 1;
    public static final int PROP_GET_CODES_STATUS = 2;
    public static final int PROP_FAULT_COUNT = 3;
    public static final int PROP_CLEAR_CODES_ICON = 4;
    public static final int PROP_CLEAR_CODES_STATUS = 5;
    public static final int PROP_DOWNLOAD_ICON = 6;
    public static final int PROP_DOWNLOAD_STATUS = 7;
    /**
     * The order matches the PROP_ constants 0 to 7 and the variant numbers tested in getKind and
     * updateStatus.
     */
    private static final String[] MODULE_PROPERTY_LABELS = new String[]{"Module Name", "Get Codes Status Icon", "Get Codes Status String", "Number of Fault Codes", "Clear Codes Status Icon", "Clear Codes Status String", "Download Status Icon", "Download Status String"};
    private EcuSession module = null;

    public ModuleInfoPanel() {
    }

    public ModuleInfoPanel(ComponentDescriptor descriptor, ScratchPad pad) {
        this(descriptor, pad, null);
    }

    public ModuleInfoPanel(ComponentDescriptor descriptor, ScratchPad pad, EcuSession moduleStatusHolder) {
        super(descriptor, pad);
        this.module = moduleStatusHolder;
    }

    @Override
    public void setSession(EcuSession moduleStatusHolder) {
        this.module = moduleStatusHolder;
    }

    @Override
    protected void onLoad() {
        super.onLoad();
        this.setNumber(2, 0.0);
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
        return new ModuleInfoPanel(descriptor, pad);
    }

    @Override
    public void onLayoutChange() {
        if (this.textValues[9] != null) {
            // The lookup replaces any session given before. When text 9 is null, the previous
            // session is kept.
            this.module = ((ModuleManager)layoutInfo2.store.getState(0)).getModuleByName(this.textValues[9]);
        }
        // When the lookup leaves module null, updateStatus returns at once and the label keeps its
        // old text.
        this.updateStatus();
    }

    private void updateStatus() {
        if (this.module == null) {
            return;
        }
        // Variation 0 shows the module's name: ecuVersion holds its long name (descriptor string
        // 15, or the session description), as fault codes copy it for their module column. Other
        // variations start empty until getKind sets them.
        if (this.state.variant == 0) {
            this.setString(0, this.module.ecuVersion);
        } else {
            this.setString(0, "");
        }
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int id) {
        OptionMenu aOptionMenu = new OptionMenu(pad, "MODULE PROP DISPLAY", id);
        aOptionMenu.label = "Modules";
        aOptionMenu.addVariation(0, MODULE_PROPERTY_LABELS);
        this.populateProperties(aOptionMenu);
        aOptionMenu.addItem(new OptionItem(9, 10, 0, "Module Name", 0));
        return aOptionMenu;
    }

    @Override
    public void onActivate() {
        if (this.pidObject != null) {
            this.pidObject.lastText = null;
        }
    }

    /**
     * Shows the status text or icon chosen by the current variation; returns 1 when something was set.
     */
    @Override
    public int getKind() {
        // Needs a module set; with a null module nothing is updated.
        String icon = null;
        String text = null;
        if (this.module == null) {
            return 0;
        }
        // Variants 2, 5 and 7 translate a status name and variant 3 shows the count. Variant 0
        // sets neither text nor icon and returns 0. The state codes index the name tables
        // directly, so each must lie within its table.
        if (this.state.variant == 2) {
            text = imageRef.translate(getCodesStatusNames[this.module.codeState]);
        } else if (this.state.variant == 5) {
            text = imageRef.translate(clearCodesStatusNames[this.module.clearCodesState]);
        } else if (this.state.variant == 7) {
            text = imageRef.translate(downloadStatusNames[this.module.state]);
        } else if (this.state.variant == 3) {
            // A negative count shows as an empty string; for example, -1 gives "" and 3 gives "3".
            text = this.module.faultCount >= 0 ? String.valueOf(this.module.faultCount) : "";
        }
        if (this.state.variant == 1) {
            // The icon name uses the untranslated status name, so a name N becomes "iconN.gif" in
            // every language.
            icon = "icon" + getCodesStatusNames[this.module.codeState] + ".gif";
        } else if (this.state.variant == 4) {
            icon = "icon" + clearCodesStatusNames[this.module.clearCodesState] + ".gif";
        } else if (this.state.variant == 6) {
            icon = "icon" + downloadStatusNames[this.module.state] + ".gif";
        }
        // The text and icon variants never overlap, so at most one of these branches can set a
        // string.
        if (text != null) {
            this.setString(0, text);
            return 1;
        }
        if (icon != null) {
            this.setString(1, icon);
            return 1;
        }
        return 0;
    }

    @Override
    public void populateProperties(OptionMenu menu) {
    }
}
