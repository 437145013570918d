/*
 * Displays one status value of an ECU session as text or as an icon file name, chosen by
 * state.variant. The session comes from a constructor, from setSession, or from onLayoutChange,
 * which looks it up by the module name stored in text value 9. Variant 0 shows the ECU version and
 * is written only on a layout change, while the other variants are recomputed on each getKind call
 * from the session's state fields.
 */
package com.Dalrarel.chart;

import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.controls.widgets.TextLabel;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.api.ModuleListener;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

/**
 * Shows one ECU session status; state.variant picks the property, by position in
 * PROPERTY_NAMES.
 */
public class ModuleStatusPanel extends TextLabel implements ModuleListener {
    public static final int MODULE_NAME_INDEX  = 0;
    public static final int GET_CODES_ICON_INDEX = 1;
    public static final int GET_CODES_STRING_INDEX = 2;
    public static final int FAULT_COUNT_INDEX = 3;
    public static final int CLEAR_ICON_INDEX = 4;
    public static final int CLEAR_STRING_INDEX = 5;
    public static final int DOWNLOAD_ICON_INDEX = 6;
    public static final int DOWNLOAD_STRING_INDEX = 7;
    private static final String[] PROPERTY_NAMES = {"Module Name",
											"Get Codes Status Icon",
											"Get Codes Status String",
											"Number of Fault Codes",
											"Clear Codes Status Icon",
											"Clear Codes Status String",
											"Download Status Icon",
											"Download Status String"};

	/**
	 * While null, refreshVersion and getKind do nothing.
	 */
	private EcuSession			session = null;
	
	public ModuleStatusPanel(){
	}
    public ModuleStatusPanel(ComponentDescriptor componentDescriptor, ScratchPad scratchPad){
        this(componentDescriptor, scratchPad, null);
    }
	@Override
	public void setSession(EcuSession s){
		session=s;
	}

    public ModuleStatusPanel(ComponentDescriptor componentDescriptor, ScratchPad scratchPad, EcuSession ecuSession){
        super(componentDescriptor, scratchPad);

        session = ecuSession;
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor componentDescriptor, ScratchPad scratchPad) {
        return new ModuleStatusPanel(componentDescriptor, scratchPad);
    }

    @Override
    public void onLayoutChange(){
        // A module name set in the properties replaces any session given earlier; it is looked up
        // through the ModuleManager held by the layout store.
        if (textValues[9]!=null)
        {
        	session = ((ModuleManager)layoutInfo2.store.getState(0)).getModuleByName(textValues[9]);
        }
        refreshVersion();
    }

    private void refreshVersion(){
        if (session == null)
            return;
        // Any variant other than 0 blanks text 0 here; getKind writes the status later.
        if (state.variant == 0)
            setString(0, session.ecuVersion);
        else
            setString(0, ""); //erase
    }

    @Override
    public OptionMenu buildProperties(ScratchPad scratchPad, int i) {
        OptionMenu om = new OptionMenu(scratchPad, "MODULE PROP DISPLAY", i);
        om.label ="Modules";

        om.addVariation(0, PROPERTY_NAMES);
        addTypeProperties(om);

        // The first argument, 9, matches the text slot that onLayoutChange reads the module name
        // from.
        om.addItem(new OptionItem(9, 10, 0, "Module Name", 0));

        return om;
    }

    @Override
    public void onActivate() {
        if (pidObject != null) {
            pidObject.lastSample = null; //Invalidate cached value.
        }

    }

    @Override
    public int getKind() {
        String status = null;
        String iconFile = null;
        if (session == null)
            return 0;
        // Variants 2, 5 and 7 translate a status name picked by the session's state code; variant
        // 3 shows the fault count, left blank when negative.
        if (state.variant == 2)
            status = imageRef.translate(getCodesStatusNames[session.codeState]);
        else if (state.variant == 5)
            status = imageRef.translate(clearCodesStatusNames[session.clearCodesState]);
        else if (state.variant == 7)
            status = imageRef.translate(downloadStatusNames[session.state]);
        else if (state.variant == 3)
            status = session.faultCount >= 0 ? String.valueOf(session.faultCount) : "";

        // Variants 1, 4 and 6 build an icon file name instead, e.g. a status name X gives
        // iconX.gif, written to string slot 1.
        if (state.variant == 1)
            iconFile = "icon" + getCodesStatusNames[session.codeState] + ".gif";
        else if (state.variant == 4)
            iconFile = "icon" + clearCodesStatusNames[session.clearCodesState] + ".gif";
        else if (state.variant == 6)
            iconFile = "icon" + downloadStatusNames[session.state] + ".gif";

        // Returns 1 only when a text or icon was written, so variant 0 always returns 0 here.
        if (status != null) {
            setString(0, status);
            return 1;
        } else if (iconFile != null) {
            setString(1, iconFile);
            return 1;
        }

        return 0;
    }

    @Override
    public void populateProperties(OptionMenu optionMenu) {
    }
}
