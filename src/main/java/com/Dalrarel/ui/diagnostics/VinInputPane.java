package com.Dalrarel.ui.diagnostics;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.controls.widgets.TextFieldInput;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.VinData;

/**
 * Text field bound to the VinData held in scratch pad state slot 17.
 */
public class VinInputPane extends TextFieldInput
{
  private VinData vinStore;

  public VinInputPane()
  {
	  vinStore = null;
  }
  
  
  public VinInputPane(ComponentDescriptor desc, ScratchPad pad)
  {
    super(desc, pad);

    // Defaults for parameter slots 1 and 2 are set before the scratch pad is read; their meaning comes
    // from TextFieldInput.
    this.defaultValues[1] = 17.0D;
    this.defaultValues[2] = 2.0D;

    desc.flags |= 0xA;

    // The no-argument constructor leaves vinStore null, so getKind and publishText need this
    // constructor.
    this.vinStore = ((VinData)pad.getState(17));
  }

  @Override
  public OptionMenu buildProperties(ScratchPad pad, int updateMode)
  {
    OptionMenu properties = new OptionMenu(pad, "VIN INPUT", updateMode);
    properties.label = "Standard";

    addExtraParams(properties);

    properties.addItem(new OptionItem(0, 10, 0, "String Parameter:", 0));

    return properties;
  }

  @Override
  public LayoutComponent createChild(ComponentDescriptor desc, ScratchPad pad)
  {
    return new VinInputPane(desc, pad);
  }

  @Override
  public int getLayoutIndex(boolean select)
  {
    // An empty field selects layout index 1, any text selects 0.
    if (this.textField.getText().length() < 1) {
      return 1;
    }
    return 0;
  }

  @Override
  public void onLayoutChange()
  {
    super.onLayoutChange();
    getKind();
  }

  @Override
  public int getKind()
  {
    // Pushes the stored VIN into the field only while the layouts are enabled; always
    // returns 0.
    if (!this.componentFactory.enabledFlag) {
      return 0;
    }

    if (this.vinStore.vin.compareTo(this.textField.getText()) != 0) {
      setText(this.vinStore.vin);
    }

    setString(1, this.vinStore.vin);

    return 0;
  }

  @Override
  protected void publishText()
  {
    // Field text goes to the store first, then to the string parameter, then the layout is
    // refreshed.
    this.vinStore.vin = this.textField.getText();

    if (this.stringParam != null) {
      this.stringParam.setValue(this.textField.getText());
    }
    this.componentFactory.resetLayoutAsync();
  }
}
