package com.Dalrarel.settings.menu;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;

/**
 * Editor factory holding one prototype per spec.format from 0 to 9.
 */
public class ComponentContext extends Frame2 implements OptionHolder {
  /**
   * Prototype editors, one for each display format
   */
  private SettingWidget[] views;

  /**
   * Constructs the editor factory with Swing or portable prototypes depending on the mode
   */
  public ComponentContext(ScratchPad scratch, LayoutCollection proto) {
    super(scratch);
    // The ten slots match formats 0 to 9; both branches below fill every slot.
    views = new SettingWidget[10];
    for (int i = 0; i<10; i++) {
      views[i] = null;
    }
    // Mode 1 uses the ui package editors; any other mode uses the Swing editors of this package.
    if (proto.mode == 1) {
      views[0] = new com.Dalrarel.config.ui.PlainTextSettingWidget();
      views[1] = new com.Dalrarel.config.ui.IntegerSettingWidget();
      views[2] = new com.Dalrarel.config.ui.RangeIntegerSettingWidget();
      views[3] = new com.Dalrarel.config.ui.ComboOption();
      views[4] = new com.Dalrarel.config.ui.CheckBoxPaneOption();
      views[5] = new com.Dalrarel.config.ui.ListSettingWidget();
      views[6] = new com.Dalrarel.config.ui.ListWidgetModeOne();
      views[7] = new com.Dalrarel.config.ui.ListWidgetModeTwo();
      views[8] = new com.Dalrarel.config.ui.FileSettingEditor();
      views[9] = new com.Dalrarel.config.ui.ComboListOption();
    } else {
      views[0] = new PlainTextField();
      views[1] = new IntegerField();
      views[2] = new RangedIntegerField();
      views[3] = new ComboBoxView();
      views[4] = new CheckBoxOption();
      views[5] = new ListInputField();
      views[6] = new IndexedListField();
      views[7] = new TwoColumnOption();
      views[8] = new IconOption();
      views[9] = new MultiSelectView();
    }
  }

  /**
   * Creates a new editor for a specific option. Depending on spec.format a
   * new editor object is created. If the format is not supported, the
   * generic input editor is used
   * @param owner
   *          Input
   *          Component being edited
   * @param spec
   *          Input
   *          Specification of option to be edited
   * @param scratch
   *          Input
   *          ScratchPad Holding GUI related information and settings
   * @return editor
   */
  public SettingWidget create(LayoutComponent owner, OptionItem spec, ScratchPad scratch) {
    // Formats 10 and above, or an empty slot, are logged and fall back to views[1].
    if ((spec.format >= 10) || (views[spec.format]==null)) {
      logger.log(
          0, 0,
          "Unsupported display type: " + spec.format + " ; Used generic input.");
      return views[1].create(owner, spec, scratch);
    }
    // Prototypes only create editors; each option gets a new instance bound to its owner and spec.
    return views[spec.format].create(owner, spec, scratch);
  }
}
