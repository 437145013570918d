/*
 * A list component that mirrors the symptom names held by the scratch pad's SymptomDiagnosis and
 * writes the user's selection back to it. onRebuild and getKind call symptomsChanged, which
 * refreshes symptomStore, and reload the items through loadSymptoms when it reports a difference.
 * onSelectionChanged does nothing until one of these lookups has found a store, since both
 * constructors leave symptomStore null.
 */
package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.StringListInput;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.SymptomDiagnosis;

public class SymptomListPane extends StringListInput
{
  SymptomDiagnosis symptomStore;

  public SymptomListPane() {
		super();
		this.symptomStore = null;
	}
	
  public SymptomListPane(ComponentDescriptor desc, ScratchPad pad)
  {
    super(desc, pad);
  }

  @Override
  protected void onLoad()
  {
    super.onLoad();
  }

  @Override
  public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
  {
    return new SymptomListPane(desc, pad);
  }

  // Returns true when the stored symptoms differ from the listed items
  private boolean symptomsChanged()
  {
    this.symptomStore = SymptomDiagnosis.find(this.scratchPad);

    if (this.symptomStore == null) {
      return false;
    }
    String[] symptoms = this.symptomStore.listSymptoms();
    // Only the count and membership are compared, so order is ignored: items [a, b] against
    // symptoms [b, a] reports no change.
    if (symptoms.length != this.items.size()) {
      return true;
    }
    for (int i = 0; i < symptoms.length; i++) {
      if (!this.items.contains(symptoms[i]))
        return true;
    }
    return false;
  }

  private void loadSymptoms()
  {
    this.symptomStore = SymptomDiagnosis.find(this.scratchPad);
    if (this.symptomStore == null) {
      return;
    }

    setItems(this.symptomStore.listSymptoms());
  }

  @Override
  protected void onSelectionChanged()
  {
    if (this.symptomStore == null) {
      return;
    }
    int i = this.listView.getSelectionModel().getSelectedIndex();

    // A cleared selection reports an index of -1 and is ignored.
    if (i < 0) {
      return;
    }
    // The selected row index is used directly as an index into items, so listView and items must
    // hold the same entries in the same order.
    this.symptomStore.setSymptom(this.items.get(i));
  }

  @Override
  public void onRebuild()
  {
    if (symptomsChanged())
      loadSymptoms();
  }

  @Override
  public int getKind()
  {
    if (symptomsChanged()) {
      loadSymptoms();
      // Returns 1 when the items were reloaded, and 0 when nothing changed or no store was found.
      return 1;
    }
    return 0;
  }

  @Override
  public OptionMenu buildProperties(ScratchPad pad, int updateMode)
  {
    OptionMenu m = new OptionMenu(pad, "Symptom List", updateMode);
    m.label = "Extra";
    addStringParams(m);
    return m;
  }
}
