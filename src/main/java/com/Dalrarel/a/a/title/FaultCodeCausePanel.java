/*
 * Shows an HTML page for the current fault code of the DriveCycleInfo in layout store slot 2, and
 * falls back to NoFaultCodeCause.html. getKind polls the source and compares the current code with
 * causeCache, so the page is reloaded only when the code changes. onLayoutChange always reloads.
 * The page name is the code's first text plus .html, and it is used only if that file resolves to
 * an existing path under pathNames.
 */
package com.Dalrarel.a.a.title;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.widget.HtmlElement;
import com.Dalrarel.core.DriveCycleInfo;
import com.Dalrarel.core.FaultCode;
import com.Dalrarel.core.ScratchPad;

import java.io.File;

public class FaultCodeCausePanel extends HtmlElement {
    private final String defaultCauseFile = "NoFaultCodeCause.html";

    /**
     * Holds a copy of the last code shown. It is reset whenever the default page is shown, so the
     * next real code always counts as a change.
     */
    private FaultCode causeCache = new FaultCode();

    DriveCycleInfo faultCodeSource;

    public FaultCodeCausePanel() {}

    public FaultCodeCausePanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
    }

    @Override
    public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad) {
        return new FaultCodeCausePanel(desc, pad);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int ownerId) {
        OptionMenu m = new OptionMenu(pad, "Fault Code Cause Info", ownerId);
        m.label = "Extra";
        m.addBorderStyle(0, 0, "Border");
        return m;
    }

    @Override
    public void onActivate() {
        this.causeCache.reset();
    }

    private void showDefaultCause() {
        this.causeCache.reset();
        setString(0, "NoFaultCodeCause.html");
    }

    @Override
    public int getKind() {
        if (this.layoutInfo2 == null) {
            showDefaultCause();
            return 0;
        }

        this.faultCodeSource = (DriveCycleInfo)this.layoutInfo2.store.getState(2);
        if (this.faultCodeSource == null) {
            showDefaultCause();
            return 0;
        }

        FaultCode code = this.faultCodeSource.getCurrentFault();
        if (code == null) {
            showDefaultCause();
            return 0;
        }

        // Returns 1 when the code is unchanged, and 0 when the page was just set or the default
        // was shown.
        if (code.matches(this.causeCache))
            return 1;
        this.causeCache.copyFrom(code);
        showCauseFor(code);
        return 0;
    }

    private void showCauseFor(FaultCode code) {
        // For example, a code whose first text is P0300 looks up P0300.html.
        String lookup = code.texts[0] + ".html";
        String path = FileUtils.resolvePath(lookup, this.pathNames);
        if ((new File(path)).exists()) {
            setString(0, lookup);
        } else {
            setString(0, "NoFaultCodeCause.html");
        }
    }

    @Override
    public void onLayoutChange() {
        // Resets first, so the default page stays whenever a lookup below fails.
        showDefaultCause();
        if (this.layoutInfo2 == null)
            return;

        this.faultCodeSource = (DriveCycleInfo)this.layoutInfo2.store.getState(2);
        if (this.faultCodeSource == null)
            return;

        FaultCode code = this.faultCodeSource.getCurrentFault();
        if (code == null)
            return;
        this.causeCache.copyFrom(code);
        showCauseFor(code);
    }
}
