/*
 * Shows a documentation page for the module pending in the registry. It looks up that module's
 * pidName in the PID properties from the store, takes value 0 as the page name, appends .html when
 * the name lacks .htm, and passes the result as string 0 of the HTML view. Each missing piece
 * along the way, whether layout info, registry, pending module, properties or page name, sets that
 * string to null instead.
 */
package com.Dalrarel.ui.osc;

import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.HtmlView;
import com.Dalrarel.core.PidProperties;
import com.Dalrarel.core.ScratchPad;

public class OscPreconditionPanel extends HtmlView{

    public OscPreconditionPanel() {
    }

    public OscPreconditionPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
    }


    @Override
    public LayoutComponent createChild(ComponentDescriptor ld, ScratchPad dc) {
        return new OscPreconditionPanel(ld, dc);
    }

    @Override
    public void onLayoutChange() {
        if (layoutInfo2 == null) {
            // The cast selects the String overload of setString for the null argument.
            setString(0, (String) null);
            return;
        }
        
     ModuleRegistry selectedModule = (ModuleRegistry) layoutInfo2.store.getState(1);
        if (selectedModule == null || selectedModule.pendingModule == null) {
            setString(0, (String) null);
            return;
        }
        PidProperties pids = PidProperties.get(layoutInfo2.store);
        if (pids == null) {
            setString(0, (String) null);
            return;
        }

        String pageName = pids.getValue(selectedModule.pendingModule.pidName, 0);
        if (pageName == null) {
            setString(0, (String)null);
            return;
        }
        // For example, "DOC_ Brake" becomes "DOC_ Brake.html" and then "Brake.html". Any name
        // containing .htm, such as "a.html", is left without a suffix.
        if (!pageName.contains(".htm")) {
            pageName += ".html";
        }
            // replace removes every occurrence of "DOC_ ", not only a leading one.
            setString(0, pageName.replace("DOC_ ", ""));
    }
    
     @Override
     public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
        OptionMenu m = new OptionMenu(pad, "OSC Precondition", updateMode);
        m.label = "Output Controls";
        
        
        return m;
    }
}
