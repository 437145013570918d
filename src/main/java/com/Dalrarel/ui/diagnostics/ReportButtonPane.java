/*
 * A button component that, on activation, opens the report file named by the scratch pad's
 * SymptomDiagnosis. activate looks up the store, reads the diagnosis path, resolves it against
 * pathNames and passes an existing file to the Windows rundll32 file protocol handler, which opens
 * it with its associated program. createChild builds further instances from a descriptor, and
 * buildProperties builds the option menu under the "Extra" label.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.ButtonControl;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SymptomDiagnosis;

import java.io.File;

public class ReportButtonPane extends ButtonControl
{
	private SymptomDiagnosis reportStore;

	public ReportButtonPane() {
		super();
		this.reportStore = null;
	}
	public ReportButtonPane(ComponentDescriptor desc, ScratchPad pad)
	{
		super(desc, pad);
	}

  @Override
  public OptionMenu buildProperties(ScratchPad pad, int updateMode)
  {
    OptionMenu properties = new OptionMenu(pad, "Symptom Diag Button", updateMode);
    properties.label = "Extra";

    addButtonFields(properties);

    return properties;
  }

  @Override
  public void activate()
  {
    super.activate();

    // The lookup repeats on each activation until it succeeds; after that, the found store is
    // reused.
    if (this.reportStore == null) {
      this.reportStore = SymptomDiagnosis.find(this.scratchPad);
    }
    if (this.reportStore == null) {
      return;
    }
    String file = this.reportStore.getDiagnosis();

    // Entries starting with '_' have no report file
    if ((file == null) || (file.length() == 0) || (file.charAt(0) == '_')) {
      return;
    }
    file = com.Dalrarel.Kernel.FileUtils.resolvePath(file, this.pathNames);

    // A missing or unresolved file is only logged. Any exception from exec is caught and ignored.
    if ((file == null) || (!new File(file).exists()))
    {
      this.Logger.log(0, 0, "XML report file doesn't exist. Not launching browser. File: " + file);
    }
    else try {
        Runtime.getRuntime().exec("rundll32 url.dll,FileProtocolHandler " + file);
      }
      catch (Exception e) {
      }
  }

  @Override
  public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
  {
    return new ReportButtonPane(desc, pad);
  }
}
