package com.Dalrarel.app.component;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionMenu;

import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Properties;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Creates layout components by type id and holds their option menus
 */
public class JsComponentFactory extends LayoutPanelBase implements ScreenConstants, EcuDataHandler {
    /**
     * Holds the contents of the component settings file; each option menu reads its saved values
     * from here and writes them back here.
     */
    private Properties properties;
    /**
     * Indexed by component type id, from 0 to 147. A slot with no assignment stays null, and
     * lookups by that id then return null.
     */
    private LayoutComponent[] factories;
    /**
     * 1 selects the extended component set; any other value selects the basic set.
     */
    public int mode;
    /**
     * The three menu tables run parallel to factories, one menu per type id for each
     * buildProperties variant: 1 for preset, 0 for default, 2 for alt.
     */
    private OptionMenu[] presetItems;
    private OptionMenu[] defaultItems;
    private OptionMenu[] altItems;

    /**
     * Fills the type table for the given mode, builds three option menus per type and applies
     * saved settings to them. If any menu reports a nonzero load result, the whole settings file
     * is rewritten.
     */
    public JsComponentFactory(ScratchPad pad, int mode) {
        super(pad);

        // All four tables must be allocated here, before the loops below index into them. Every id
        // used elsewhere must stay below 148.
        this.properties = new Properties();
        this.factories = new LayoutComponent[148];
        this.presetItems = new OptionMenu[148];
        this.defaultItems = new OptionMenu[148];
        this.altItems = new OptionMenu[148];

        this.mode = mode;
        pad.addState(this, 30);

        for (int i = 0; i < 148; ++i) {
            this.factories[i] = null;
        }

        // The file is read before any menu is built, so loadSettings below sees the saved values.
        // A missing or unreadable file leaves properties empty, and every menu then loads from an
        // empty set.
        if (!ComponentFactory.skipSettingsFile) {
            this.loadProperties();
        }

        // Assignments are by index, so their order does not matter. Ids 86, 87,
        // 100, 101, 143 and 144 are left null in both sets, and so is each id whose line below
        // still reads "no component yet". Ids 83 (a JavaFX list) and 127 are filled only in this
        // set, ids 118 and 119 only in the basic set.
        if (mode == 1) {
            // mode 1: extended component set
            this.factories[0] = new com.Dalrarel.controls.widgets.TextLabel();
            this.factories[1] = new com.Dalrarel.layout.PanelLayout();
            this.factories[2] = new com.Dalrarel.controls.widgets.ToggleButtonControl();
            // no component yet: this.factories[3] = new com.Dalrarel.ui.basic.control.BasicType3Component();
            this.factories[4] = new com.Dalrarel.controls.widgets.StringListInput();
            this.factories[5] = new com.Dalrarel.a.a.title.DirectionControlPanel();
            this.factories[6] = new com.Dalrarel.controls.widgets.SliderControl();
            // no component yet: this.factories[7] = new com.Dalrarel.ui.basic.core.BasicType7Component();
            this.factories[8] = new com.Dalrarel.display.PidGraph2();
            this.factories[9] = new com.Dalrarel.chart.MessagePanel();
            this.factories[10] = new com.Dalrarel.controls.widgets.ProgressBarControl();
            this.factories[11] = new com.Dalrarel.controls.widgets.HtmlView();
            this.factories[12] = new com.Dalrarel.controls.widgets.FilePanelScreen();
            // no component yet: this.factories[13] = new com.Dalrarel.ui.basic.core.BasicType13Component();
            // no component yet: this.factories[14] = new com.Dalrarel.ui.basic.display.BasicType14Component();
            this.factories[15] = new com.Dalrarel.controls.widgets.ButtonControl();
            this.factories[16] = new com.Dalrarel.display.SimpleNavigationBar();
            this.factories[17] = new com.Dalrarel.controls.widgets.TextFieldInput();
            this.factories[18] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            // no component yet: this.factories[19] = new com.Dalrarel.ui.basic.BasicType19Component();
            // no component yet: this.factories[20] = new com.Dalrarel.ui.basic.BasicType20Component();
            this.factories[21] = new com.Dalrarel.controls.widgets.TextAreaInput();
            this.factories[22] = new com.Dalrarel.controls.widgets.RadioButtonsControl();
            this.factories[23] = new com.Dalrarel.a.a.widget.TreeWidget();
            // no component yet: this.factories[24] = new com.Dalrarel.ui.basic.control.BasicType24Component();
            this.factories[25] = new com.Dalrarel.display.PidDisplay();
            // no component yet: this.factories[26] = new com.Dalrarel.ui.basic.core.BasicType26Component();
            this.factories[27] = new com.Dalrarel.controls.widgets.ToggleButtonControl2();
            // no component yet: this.factories[28] = new BasicType28Component();
            this.factories[29] = new com.Dalrarel.controls.widgets.MaskedTextInput();
            // no component yet: this.factories[30] = new BasicType30Component();
            this.factories[31] = new com.Dalrarel.controls.widgets.PasswordInput();
            // no component yet: this.factories[32] = new BasicType32Component();
            // no component yet: this.factories[33] = new BasicType33Component();
            // no component yet: this.factories[34] = new com.Dalrarel.ui.extended.control.ExtendedType34Component();
            // no component yet: this.factories[35] = new com.Dalrarel.ui.basic.core.BasicType35Component();
            this.factories[36] = new com.Dalrarel.a.a.osc.RadioOscControl();
            // no component yet: this.factories[37] = new com.Dalrarel.ui.basic.core.BasicType37Component();
            this.factories[38] = new com.Dalrarel.ui.playback.ItemListPanel();
            this.factories[39] = new com.Dalrarel.display.PidUnitsDisplay();
            this.factories[40] = new com.Dalrarel.a.a.osc.ExecuteOscControl();
            this.factories[41] = new com.Dalrarel.layout.TabPanel();
            this.factories[42] = new com.Dalrarel.layout.SplitPanel();
            // no component yet: this.factories[43] = new com.Dalrarel.ui.basic.display.BasicType43Component();
            // no component yet: this.factories[44] = new com.Dalrarel.ui.basic.display.BasicType44Component();
            this.factories[45] = new com.Dalrarel.controls.widgets.ComboBoxElement();
            this.factories[46] = new com.Dalrarel.ui.container.ComboSelectPanel();
            this.factories[47] = new com.Dalrarel.layout.CardsPanel();
            this.factories[48] = new com.Dalrarel.layout.ListPanel();
            // no component yet: this.factories[49] = new com.Dalrarel.ui.extended.control.ExtendedType49Component();
            this.factories[50] = new com.Dalrarel.a.a.osc.StringListControl();
            this.factories[51] = new com.Dalrarel.layout.TableWidget();
            this.factories[52] = new com.Dalrarel.a.a.osc.SliderControl();
            // no component yet: this.factories[53] = new com.Dalrarel.ui.basic.core.BasicType53Component();
            this.factories[54] = new com.Dalrarel.layout.DialogFrame();
            this.factories[127] = new com.Dalrarel.layout.FrameDialog();
            // no component yet: this.factories[55] = new com.Dalrarel.ui.basic.core.base.BasicType55Component();
            this.factories[56] = new com.Dalrarel.app.ui.display.tables.VehicleOptionsList();
            // no component yet: this.factories[57] = new com.Dalrarel.ui.basic.core.base.BasicType57Component();
            this.factories[59] = new com.Dalrarel.graph.display.ItemListDisplay();
            // no component yet: this.factories[60] = new com.Dalrarel.ui.basic.control.BasicType60Component();
            // no component yet: this.factories[61] = new com.Dalrarel.ui.extended.control.ExtendedType61Component();
            this.factories[62] = new com.Dalrarel.controls.widgets.BarGauge();
            this.factories[63] = new com.Dalrarel.controls.widgets.CheckBoxElement();
            // no component yet: this.factories[64] = new com.Dalrarel.ui.basic.control.BasicType64Component();
            this.factories[65] = new com.Dalrarel.layout.SplitFixPanel();
            // no component yet: this.factories[58] = new com.Dalrarel.ui.basic.core.BasicType58Component();
            // no component yet: this.factories[66] = new com.Dalrarel.ui.basic.core.BasicType66Component();
            this.factories[67] = new com.Dalrarel.graph.display.SessionList();
            this.factories[68] = new com.Dalrarel.chart.PidChart();
            // no component yet: this.factories[69] = new com.Dalrarel.ui.basic.graph.BasicType69Component();
            this.factories[70] = new com.Dalrarel.a.a.widget.MultiValueGauge();
            // no component yet: this.factories[71] = new com.Dalrarel.ui.basic.BasicType71Component();
            this.factories[72] = new com.Dalrarel.graph.display.SnapshotList();
            this.factories[73] = new com.Dalrarel.a.a.title.CustomDataListPanel();
            // no component yet: this.factories[74] = new com.Dalrarel.ui.basic.core.BasicType74Component();
            this.factories[75] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[76] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[77] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[78] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[79] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[80] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[81] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[82] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[83] = new com.Dalrarel.ui.diagnostics.CustomListSelection();
            this.factories[84] = new com.Dalrarel.ui.playback.PidGraphGroupPanel();
            // no component yet: this.factories[85] = new com.Dalrarel.ui.basic.BasicType85Component();
            // no component yet: this.factories[89] = new com.Dalrarel.ui.extended.control.ExtendedType89Component();
            this.factories[88] = new com.Dalrarel.graph.display.GraphDisplay2();
            // One class can serve several type ids: 91 reuses the class at 15, and 93 reuses the
            // class at 1. Each id still gets its own instance.
            this.factories[91] = new com.Dalrarel.controls.widgets.ButtonControl();
            this.factories[92] = new com.Dalrarel.chart.LabelButtonElement();
            this.factories[93] = new com.Dalrarel.layout.PanelLayout();
            this.factories[94] = new com.Dalrarel.layout.ListPanel();
            this.factories[95] = new com.Dalrarel.graph.display.GraphDisplay();
            this.factories[96] = new com.Dalrarel.chart.PidChart();
            this.factories[97] = new com.Dalrarel.graph.ui.PidGraphPanel();
            this.factories[98] = new com.Dalrarel.graph.display.MultiPidGraphDisplay();
            this.factories[99] = new com.Dalrarel.graph.ui.MultiChartPanel();
            this.factories[102] = new com.Dalrarel.ui.basic.core.BasicType102Component();
            // no component yet: this.factories[103] = new com.Dalrarel.ui.basic.control.BasicType103Component();
            // no component yet: this.factories[104] = new com.Dalrarel.ui.basic.control.BasicType104Component();
            this.factories[105] = new com.Dalrarel.layout.GridPanel();
            // no component yet: this.factories[106] = new com.Dalrarel.ui.basic.control.BasicType106Component();
            // no component yet: this.factories[107] = new com.Dalrarel.ui.extended.control.ExtendedType107Component();
            // no component yet: this.factories[108] = new com.Dalrarel.ui.extended.control.ExtendedType108Component();
            this.factories[109] = new com.Dalrarel.a.a.title.PreferencesTab();
            // no component yet: this.factories[110] = new com.Dalrarel.ui.basic.graph.BasicType110Component();
            // no component yet: this.factories[111] = new com.Dalrarel.ui.extended.core.ExtendedType111Component();
            this.factories[112] = new com.Dalrarel.chart.PidGaugePanel();
            // no component yet: this.factories[113] = new com.Dalrarel.ui.basic.panel.BasicType113Component();
            this.factories[114] = new com.Dalrarel.chart.ModuleStatusPanel();
            // no component yet: this.factories[115] = new com.Dalrarel.ui.extended.display.ExtendedType115Component();
            // no component yet: this.factories[116] = new com.Dalrarel.ui.extended.display.ExtendedType116Component();
            // no component yet: this.factories[117] = new com.Dalrarel.ui.extended.display.ExtendedType117Component();
            // no component yet: this.factories[118] = new com.Dalrarel.ui.extended.display.ExtendedType118Component();
            // no component yet: this.factories[119] = new com.Dalrarel.ui.extended.display.ExtendedType119Component();
            this.factories[120] = new com.Dalrarel.display.PidDisplay();
            this.factories[90] = new com.Dalrarel.chart.pid.PidGraphPanel();
            // no component yet: this.factories[121] = new com.Dalrarel.ui.extended.graph.ExtendedType121Component();
            this.factories[122] = new com.Dalrarel.layout.ListPanel();
            this.factories[123] = new com.Dalrarel.chart.pid.LineGraphView();
            this.factories[124] = new com.Dalrarel.graph.display.GraphLegend();
            this.factories[125] = new com.Dalrarel.chart.ConditionIconElement();
            // no component yet: this.factories[126] = new com.Dalrarel.ui.basic.core.BasicType126Component();
            // no component yet: this.factories[128] = new com.Dalrarel.ui.basic.core.BasicType128Component();
            this.factories[129] = new com.Dalrarel.display.NavigationBar();
            // no component yet: this.factories[130] = new com.Dalrarel.ui.basic.control.BasicType130Component();
            // no component yet: this.factories[131] = new com.Dalrarel.ui.extended.ExtendedType131Component();
            this.factories[132] = new com.Dalrarel.controls.widgets.VciStatusLabel();
            // no component yet: this.factories[133] = new com.Dalrarel.ui.extended.ExtendedType133Component();
            // no component yet: this.factories[134] = new com.Dalrarel.ui.extended.widget.ExtendedType134Component();
            // no component yet: this.factories[135] = new com.Dalrarel.ui.basic.core.BasicType135Component();
            // no component yet: this.factories[136] = new com.Dalrarel.ui.basic.core.BasicType136Component();
            // no component yet: this.factories[137] = new com.Dalrarel.ui.basic.core.BasicType137Component();
            // no component yet: this.factories[138] = new com.Dalrarel.ui.extended.control.ExtendedType138Component();
            // no component yet: this.factories[139] = new com.Dalrarel.ui.extended.control.ExtendedType139Component();
            // no component yet: this.factories[140] = new com.Dalrarel.ui.extended.control.ExtendedType140Component();
            // no component yet: this.factories[141] = new com.Dalrarel.ui.extended.control.ExtendedType141Component();
            // no component yet: this.factories[142] = new com.Dalrarel.ui.extended.display.ExtendedType142Component();
            // no component yet: this.factories[145] = new com.Dalrarel.ui.extended.widget.ExtendedType145Component();
            // no component yet: this.factories[146] = new com.Dalrarel.ui.extended.widget.ExtendedType146Component();
            this.factories[147] = new com.Dalrarel.controls.widgets.TextLabel();

        } else {
            // any other mode: basic component set
            this.factories[0] = new com.Dalrarel.a.a.widget.LabelWidget();
            this.factories[1] = new com.Dalrarel.ui.container.LayoutPanel();
            this.factories[2] = new com.Dalrarel.a.a.widget.ToggleWidget();
            // no component yet: this.factories[3] = new com.Dalrarel.ui.basic.control.BasicType3Component();
            this.factories[4] = new com.Dalrarel.a.a.widget.ListControl();
            this.factories[5] = new com.Dalrarel.a.a.title.DirectionControlPanel();
            this.factories[6] = new com.Dalrarel.a.a.widget.SliderControl();
            // no component yet: this.factories[7] = new com.Dalrarel.ui.basic.core.BasicType7Component();
            this.factories[8] = new com.Dalrarel.display.PidGraph2();
            this.factories[9] = new com.Dalrarel.display.MessagesPanel();
            this.factories[10] = new com.Dalrarel.a.a.widget.ProgressBarWidget();
            this.factories[11] = new com.Dalrarel.a.a.widget.HtmlElement();
            this.factories[12] = new com.Dalrarel.a.a.widget.ImageWidget();
            // no component yet: this.factories[13] = new com.Dalrarel.ui.basic.core.BasicType13Component();
            // no component yet: this.factories[14] = new com.Dalrarel.ui.basic.display.BasicType14Component();
            this.factories[15] = new com.Dalrarel.a.a.widget.ButtonWidget();
            this.factories[16] = new com.Dalrarel.display.SimpleNavigationBar();
            this.factories[17] = new com.Dalrarel.a.a.widget.TextInputControl();
            this.factories[18] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            // no component yet: this.factories[19] = new com.Dalrarel.ui.basic.BasicType19Component();
            // no component yet: this.factories[20] = new com.Dalrarel.ui.basic.BasicType20Component();
            this.factories[21] = new com.Dalrarel.a.a.widget.TextAreaControl();
            this.factories[22] = new com.Dalrarel.a.a.widget.RadioButtonPanel();
            this.factories[23] = new com.Dalrarel.a.a.widget.TreeWidget();
            // no component yet: this.factories[24] = new com.Dalrarel.ui.basic.control.BasicType24Component();
            this.factories[25] = new com.Dalrarel.display.PidDisplay();
            // no component yet: this.factories[26] = new com.Dalrarel.ui.basic.core.BasicType26Component();
            this.factories[27] = new com.Dalrarel.a.a.widget.ToggleButtonWidget();
            // no component yet: this.factories[28] = new BasicType28Component();
            this.factories[29] = new com.Dalrarel.a.a.widget.FormatInputElement();
            // no component yet: this.factories[30] = new BasicType30Component();
            this.factories[31] = new com.Dalrarel.a.a.widget.TextInputControl();
            // no component yet: this.factories[32] = new BasicType32Component();
            // no component yet: this.factories[33] = new BasicType33Component();
            // no component yet: this.factories[34] = new com.Dalrarel.ui.basic.control.BasicType34Component();
            // no component yet: this.factories[35] = new com.Dalrarel.ui.basic.core.BasicType35Component();
            this.factories[36] = new com.Dalrarel.a.a.osc.RadioOscControl();
            // no component yet: this.factories[37] = new com.Dalrarel.ui.basic.core.BasicType37Component();
            this.factories[38] = new com.Dalrarel.ui.playback.ItemListPanel();
            this.factories[39] = new com.Dalrarel.display.PidUnitsDisplay();
            this.factories[40] = new com.Dalrarel.a.a.osc.ExecuteOscControl();
            this.factories[41] = new com.Dalrarel.ui.container.TabsPanel();
            this.factories[42] = new com.Dalrarel.ui.container.SplitPanel();
            // no component yet: this.factories[43] = new com.Dalrarel.ui.basic.display.BasicType43Component();
            // no component yet: this.factories[44] = new com.Dalrarel.ui.basic.display.BasicType44Component();
            this.factories[45] = new com.Dalrarel.a.a.widget.ComboBoxControl();
            this.factories[46] = new com.Dalrarel.ui.container.ComboSelectPanel();
            this.factories[47] = new com.Dalrarel.ui.container.CardPanel();
            this.factories[48] = new com.Dalrarel.ui.container.ListContainer();
            // no component yet: this.factories[49] = new com.Dalrarel.ui.basic.control.BasicType49Component();
            this.factories[50] = new com.Dalrarel.a.a.osc.StringListControl();
            this.factories[51] = new com.Dalrarel.ui.container.TablePanel();
            this.factories[52] = new com.Dalrarel.a.a.osc.SliderControl();
            // no component yet: this.factories[53] = new com.Dalrarel.ui.basic.core.BasicType53Component();
            this.factories[54] = new com.Dalrarel.ui.container.DialogContainer();
            // no component yet: this.factories[55] = new com.Dalrarel.ui.basic.core.base.BasicType55Component();
            this.factories[56] = new com.Dalrarel.app.ui.display.tables.VehicleOptionsList();
            // no component yet: this.factories[57] = new com.Dalrarel.ui.basic.core.base.BasicType57Component();
            this.factories[59] = new com.Dalrarel.graph.display.ItemListDisplay();
            // no component yet: this.factories[60] = new com.Dalrarel.ui.basic.control.BasicType60Component();
            // no component yet: this.factories[61] = new BasicType61Component();
            this.factories[62] = new com.Dalrarel.a.a.widget.BarGauge();
            this.factories[63] = new com.Dalrarel.a.a.widget.CheckBoxControl();
            // no component yet: this.factories[64] = new com.Dalrarel.ui.basic.control.BasicType64Component();
            this.factories[65] = new com.Dalrarel.ui.container.SplitPanel2();
            // no component yet: this.factories[58] = new com.Dalrarel.ui.basic.core.BasicType58Component();
            // no component yet: this.factories[66] = new com.Dalrarel.ui.basic.core.BasicType66Component();
            this.factories[67] = new com.Dalrarel.graph.display.SessionList();
            this.factories[68] = new com.Dalrarel.display.PidGraph();
            // no component yet: this.factories[69] = new com.Dalrarel.ui.basic.graph.BasicType69Component();
            this.factories[70] = new com.Dalrarel.a.a.widget.MultiValueGauge();
            // no component yet: this.factories[71] = new com.Dalrarel.ui.basic.BasicType71Component();
            this.factories[72] = new com.Dalrarel.graph.display.SnapshotList();
            this.factories[73] = new com.Dalrarel.a.a.title.CustomDataListPanel();
            // no component yet: this.factories[74] = new com.Dalrarel.ui.basic.core.BasicType74Component();
            this.factories[75] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[76] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[77] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[78] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[79] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[80] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[81] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[82] = new com.Dalrarel.ui.basic.drawing.ShapeComponent();
            this.factories[84] = new com.Dalrarel.ui.playback.PidGraphGroupPanel();
            // no component yet: this.factories[85] = new com.Dalrarel.ui.basic.BasicType85Component();
            // no component yet: this.factories[89] = new com.Dalrarel.ui.basic.control.BasicType89Component();
            this.factories[88] = new com.Dalrarel.graph.display.GraphDisplay2();
            this.factories[91] = new com.Dalrarel.a.a.widget.ButtonElement();
            this.factories[92] = new com.Dalrarel.display.ButtonWithLabel();
            this.factories[93] = new com.Dalrarel.ui.container.GradientPanel();
            this.factories[94] = new com.Dalrarel.ui.container.ListContainer();
            this.factories[95] = new com.Dalrarel.graph.display.GraphDisplay();
            this.factories[96] = new com.Dalrarel.display.PidGraph();
            this.factories[97] = new com.Dalrarel.graph.display.PidGraphList();
            this.factories[98] = new com.Dalrarel.graph.display.MultiPidGraphDisplay();
            this.factories[99] = new com.Dalrarel.graph.display.ChartView();
            this.factories[102] = new com.Dalrarel.ui.basic.core.BasicType102Component();
            // no component yet: this.factories[103] = new com.Dalrarel.ui.basic.control.BasicType103Component();
            // no component yet: this.factories[104] = new com.Dalrarel.ui.basic.control.BasicType104Component();
            this.factories[105] = new com.Dalrarel.ui.container.GridContainer();
            // no component yet: this.factories[106] = new com.Dalrarel.ui.basic.control.BasicType106Component();
            // no component yet: this.factories[107] = new com.Dalrarel.ui.basic.control.BasicType107Component();
            // no component yet: this.factories[108] = new com.Dalrarel.ui.basic.control.BasicType108Component();
            this.factories[109] = new com.Dalrarel.a.a.title.PreferencesTab();
            // no component yet: this.factories[110] = new com.Dalrarel.ui.basic.graph.BasicType110Component();
            // no component yet: this.factories[111] = new BasicType111Component();
            this.factories[112] = new com.Dalrarel.chart.PidGaugePanel();
            // no component yet: this.factories[113] = new com.Dalrarel.ui.basic.panel.BasicType113Component();
            this.factories[114] = new com.Dalrarel.display.ModuleInfoPanel();
            // no component yet: this.factories[115] = new BasicType115Component();
            // no component yet: this.factories[116] = new BasicType116Component();
            // no component yet: this.factories[117] = new BasicType117Component();
            this.factories[118] = new com.Dalrarel.display.ConditionResultIcon();
            this.factories[119] = new com.Dalrarel.display.ConditionResultIcon();
            this.factories[120] = new com.Dalrarel.display.PidDisplay();
            this.factories[90] = new com.Dalrarel.ui.playback.TraceChart();
            // no component yet: this.factories[121] = new BasicType121Component();
            // A few extended classes (122, 132) are also used in the basic set, so both modes
            // produce the same type for those ids.
            this.factories[122] = new com.Dalrarel.layout.ListPanel();
            this.factories[123] = new com.Dalrarel.ui.playback.ChartPanel();
            this.factories[124] = new com.Dalrarel.graph.display.GraphLegend();
            this.factories[125] = new com.Dalrarel.display.ConditionResultIcon();
            // no component yet: this.factories[126] = new com.Dalrarel.ui.basic.core.BasicType126Component();
            // no component yet: this.factories[128] = new com.Dalrarel.ui.basic.core.BasicType128Component();
            this.factories[129] = new com.Dalrarel.display.NavigationBar();
            // no component yet: this.factories[130] = new com.Dalrarel.ui.basic.control.BasicType130Component();
            // no component yet: this.factories[131] = new com.Dalrarel.ui.extended.ExtendedType131Component();
            this.factories[132] = new com.Dalrarel.controls.widgets.VciStatusLabel();
            // no component yet: this.factories[133] = new com.Dalrarel.ui.extended.ExtendedType133Component();
            // no component yet: this.factories[135] = new com.Dalrarel.ui.basic.core.BasicType135Component();
            // no component yet: this.factories[136] = new com.Dalrarel.ui.basic.core.BasicType136Component();
            // no component yet: this.factories[137] = new com.Dalrarel.ui.basic.core.BasicType137Component();
            // no component yet: this.factories[138] = new com.Dalrarel.ui.basic.control.BasicType138Component();
            // no component yet: this.factories[139] = new com.Dalrarel.ui.basic.control.BasicType139Component();
            // no component yet: this.factories[140] = new com.Dalrarel.ui.extended.control.ExtendedType140Component();
            // no component yet: this.factories[141] = new com.Dalrarel.ui.extended.control.ExtendedType141Component();
            // no component yet: this.factories[142] = new com.Dalrarel.ui.extended.display.ExtendedType142Component();
            // no component yet: this.factories[145] = new com.Dalrarel.ui.extended.widget.ExtendedType145Component();
            // no component yet: this.factories[146] = new com.Dalrarel.ui.extended.widget.ExtendedType146Component();
            this.factories[147] = new com.Dalrarel.a.a.widget.LabelWidget();
        }

        // Becomes true if any menu's loadSettings returns nonzero. That is what triggers the
        // rewrite below.
        boolean needsSave = false;

        // Every non-null factory gets three menus. buildProperties may return null for a variant,
        // and that slot then stays null; every later reader checks for null.
        for (int i = 0; i < 148; ++i) {
            if (this.factories[i] != null) {
                this.presetItems[i] = this.factories[i].buildProperties(pad, 1);

                if (this.presetItems[i] != null) {
                    // order records the type id, so a menu taken out of its table can still be
                    // traced to its slot.
                    this.presetItems[i].order = i;

                    // When the settings file is skipped, menus keep the values buildProperties
                    // gave them, and needsSave stays false, so the file is never written.
                    if (!ComponentFactory.skipSettingsFile) {
                        int result = this.presetItems[i].loadSettings(this.properties);

                        if (result != 0) {
                            needsSave = true;
                        }
                    }
                }

                this.defaultItems[i] = this.factories[i].buildProperties(pad, 0);

                if (this.defaultItems[i] != null) {
                    this.defaultItems[i].order = i;

                    if (!ComponentFactory.skipSettingsFile) {
                        int result = this.defaultItems[i].loadSettings(this.properties);

                        if (result != 0) {
                            needsSave = true;
                        }
                    }
                }

                this.altItems[i] = this.factories[i].buildProperties(pad, 2);

                if (this.altItems[i] != null) {
                    this.altItems[i].order = i;

                    if (!ComponentFactory.skipSettingsFile) {
                        int result = this.altItems[i].loadSettings(this.properties);

                        if (result != 0) {
                            needsSave = true;
                        }
                    }
                }
            }
        }

        // Each menu appends its own settings lines. The order is by type id, and within each id it
        // is preset, default, alt. This runs only after every menu has loaded, so values already
        // in properties are available to appendSettings.
        if (needsSave == true) {
            ArrayList lines = new ArrayList();

            for (int i = 0; i < 148; ++i) {
                if (this.presetItems[i] != null) {
                    this.presetItems[i].appendSettings(this.properties, lines);
                }

                if (this.defaultItems[i] != null) {
                    this.defaultItems[i].appendSettings(this.properties, lines);
                }

                if (this.altItems[i] != null) {
                    this.altItems[i].appendSettings(this.properties, lines);
                }
            }

            try {
                // This replaces the whole file with the collected lines. An IOException is
                // swallowed, so the constructor still completes and the in-memory menus stay
                // usable.
                FileOutputStream outFW = new FileOutputStream(PathNames.settingsFile);
                writeLines(lines, outFW);
                outFW.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Writes each string as one line, then flushes. The caller owns outFW and must close it.
     */
    public synchronized void writeLines(ArrayList<String> lines, OutputStream outFW) throws IOException {
        // ISO-8859-1 is the encoding Properties.load(InputStream) reads, so the file written here
        // can be loaded again by loadProperties.
        BufferedWriter bw = new BufferedWriter(new OutputStreamWriter(outFW, "8859_1"));

        for (int i = 0; i < lines.size(); ++i) {
            writeLine(bw, lines.get(i));
        }

        bw.flush();
    }

    private static void writeLine(BufferedWriter bw, String s) throws IOException {
        bw.write(s);
        bw.newLine();
    }

    /**
     * Fills properties from the settings file. Any IOException is swallowed and the table is left
     * as loaded so far, possibly empty.
     */
    private void loadProperties() {
        try {
            InputStream input = new FileInputStream(PathNames.settingsFile);
            this.properties.load(input);
            input.close();
        } catch (IOException ex) {
        }
    }

    /**
     * Asks the registered factory for this descriptor's type id to build a new child. Returns null
     * if the id is 148 or above, or if no factory is registered for it in the current mode.
     */
    public LayoutComponent createChild(ComponentDescriptor descriptor, ScratchPad pad) {
        if (descriptor.id < 148) {
            LayoutComponent component = this.factories[descriptor.id];

            if (component != null) {
                return component.createChild(descriptor, pad);
            }
        }

        return null;
    }

    /**
     * Returns 1 when the component's state id is 41, 42, 46, 47, 48 or 51, and 0 for every other
     * id.
     */
    public static int isSpecialType(LayoutComponent component) {
        return component.state.id != 41 &&
                component.state.id != 42 &&
                component.state.id != 46 &&
                component.state.id != 47 &&
                component.state.id != 48 &&
                component.state.id != 51 ?
                0 :
                1;
    }

    /**
     * Retrieve a preset item by ID
     * @param id the item id
     * @return the item instance, or null if the id is out of range
     */
    public OptionMenu getPresetItem(int id) {
        if (id < 148) {
            return this.presetItems[id];
        }

        return null;
    }

    /**
     * Retrieve a default item by ID
     * @param id the item id
     * @return the item instance, or null if the id is out of range
     */
    public OptionMenu getDefaultItem(int id) {
        if (id < 148) {
            return this.defaultItems[id];
        }

        return null;
    }

    /**
     * Retrieve an alternative item by ID
     * @param id the item id
     * @return the item instance, or null if the id is out of range
     */
    public OptionMenu getAltItem(int id) {
        if (id < 148) {
            return this.altItems[id];
        }

        return null;
    }

    /**
     * Returns the non-null preset menus in ascending type-id order. The list is new on each call,
     * but the menus in it are the shared instances.
     */
    public ArrayList<OptionMenu> getPresetItems() {
        ArrayList list = new ArrayList();

        for (int i = 0; i < 148; ++i) {
            if (this.presetItems[i] != null) {
                list.add(this.presetItems[i]);
            }
        }

        return list;
    }

    /**
     * A fixed value that identifies this handler; it does not depend on the mode field.
     */
    @Override
    public int getMode() {
        return 59;
    }

    @Override
    public String getName() {
        return "JSComponentFactory";
    }

    /**
     * Intentionally empty: this handler adds no nodes to the tree.
     */
    @Override
    public void addToTree(DefaultMutableTreeNode root, int tableId, int columnId) {
    }
}
