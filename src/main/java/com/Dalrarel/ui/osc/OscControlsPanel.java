package com.Dalrarel.ui.osc;

import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;

public class OscControlsPanel extends LayoutComponent {

 public static final int MODE_DEFAULT = 1;
    private static final String[] ORIENTATION_NAMES = {"Horizontal"};

    private ModuleRegistry oscControl = null;
    private LayoutComponent cardsPanel, radioPanel, sliderPanel;
    public static final int MODE_CARDS = 0;
    public static final int MODE_RADIO = 1;
    public static final int MODE_SLIDER = 2;
    
  public static final double[] DEFAULT_VALUES = {0, 20, 1};
 
    public OscControlsPanel() {

    }

    public OscControlsPanel(ComponentDescriptor desc, ScratchPad pad) {
        super(desc, pad);
        defaultValues = DEFAULT_VALUES;
    }
    
    @Override
    public int getKind() {
        if (oscControl != null && oscControl.paused) {
            oscControl.paused = false;
            setEnabledState(true);
            return 0;
        }
        return 0;
    }


    @Override
    public LayoutComponent createChild(ComponentDescriptor ld, ScratchPad dc) {
        return new OscControlsPanel(ld, dc);
    }

    @Override
    public OptionMenu buildProperties(ScratchPad pad, int updateMode) {
        OptionMenu m = new OptionMenu(pad, "OSC Control", updateMode);
        m.label = "OSC Controls";
        m.addChoice(12, ORIENTATION_NAMES);
        m.addRange(0, 0, "Fixed Button Size:", 0, 100000);
        m.addRange(0, 1, "Number of Steps:", 2, 100);
        OptionItem alignmentOption = new OptionItem(2, 9, 2, "Snap To Labels", 3);
        alignmentOption.setNames(new String[]{"No", "Yes"});
        m.addItem(alignmentOption);
        return m;
    }

    @Override
    protected void onLoad() {
        cardsPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 47), scratchPad);
        cardsPanel.state.name = state.name + "_Cards";
        cardsPanel.attachTo(this);
        cardsPanel.updateStyleFor(null);
        radioPanel = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 22), scratchPad);
        radioPanel.state.name = state.name + "_RadioButtons";
        radioPanel.state.flags = 12;
        radioPanel.state.style = 1;
        if ((state.flags & 1) > 0) {
            radioPanel.state.flags |= 1;
        }
        radioPanel.attachTo(cardsPanel);
        radioPanel.updateStyleFor(null);
        radioPanel.eventHandler = new RadioListener(this);
        
        sliderPanel  = ComponentFactory.componentFactory.createChild(new ComponentDescriptor(0, 6), scratchPad);
        sliderPanel.state.flags = 2;
        sliderPanel.state.name = state.name + "_Slider";
        sliderPanel.attachTo(cardsPanel);
        sliderPanel.updateStyleFor(null);
        sliderPanel.setNumber(3, (state.flags & 1)> 0 ? 0 : 1);
        sliderPanel.setNumber(4, 1);
        sliderPanel.setNumber(8, values[2]);
        sliderPanel.eventHandler = new SliderListener(this);
        if (!ComponentFactory.headless) {
            addFxListeners(null);
        }
    }

    protected void onCardSelected(ComponentEvent2 ce) {
        if (oscControl == null || oscControl.pendingModule == null) {
            return;
        }
        if (ce.type != 0
                || oscControl.pendingModule.writeSpec.valueTable == null) {
            return;
        }
        int cmdIndex = (int) ce.value;
        if (cmdIndex < 0 || cmdIndex >= oscControl.pendingModule.writeSpec.valueTable.entries.size()) {
            return;
        }
        setEnabledState(false);
        oscControl.pendingModule.outputValue = oscControl.pendingModule.writeSpec.valueTable.entries.get(cmdIndex).key;
        state.structure.history.addKey(7, new KeyPress(state, 1));
    }

    @Override
    public void setEnabledState(boolean b) {
        sliderPanel.setEnabledState(b);
        radioPanel.setEnabledState(b);
    }
    
    protected void onSliderChanged(ComponentEvent2 ce) {
        if (oscControl == null || oscControl.pendingModule == null) {
            return;
        }
        if (ce.type == 4) {
            setEnabledState(false);
            return;
        }
        if (ce.type != 2) {
            return;
        }
        
        setEnabledState(false);
        oscControl.pendingModule.outputValue = ce.value;
        System.out.println("Process slider changes: "+ce.value);
        state.structure.history.addKey(7, new KeyPress(state, 1));
    }

    @Override
    public void onLayoutChange() {
        setEnabledState(true);
        radioPanel.setString(0, "");
        cardsPanel.onChildAdded(radioPanel);
        if (layoutInfo2 == null) {
            return;
        }
        oscControl = (ModuleRegistry) layoutInfo2.store.getState(1);
        if (oscControl == null || oscControl.pendingModule == null) {
            return;
        }
         if (oscControl.pendingModule.writeSpec.valueTable != null && oscControl.pendingModule.writeSpec.valueTable.entries.size() > 0) {
            cardsPanel.onChildAdded(radioPanel);
            // command labels are separated by character 1
            String optionsList = "";
            for (int i = 0; i < oscControl.pendingModule.writeSpec.valueTable.entries.size(); i++) {
                optionsList += oscControl.pendingModule.writeSpec.valueTable.entries.get(i).label
                        + (i < oscControl.pendingModule.writeSpec.valueTable.entries.size() - 1 ? "\u0001" : "");
            }
            radioPanel.setString(0, optionsList);
        } else {
             cardsPanel.onChildAdded(sliderPanel);
            sliderPanel.setNumber(1, oscControl.pendingModule.writeSpec.getMaxValue());
            sliderPanel.setNumber(0, oscControl.pendingModule.writeSpec.getMinValue());
            sliderPanel.setNumber(2, oscControl.pendingModule.writeSpec.getMaxValue());
            sliderPanel.setNumber(9, sliderPanel.values[9]);
        }

    }

    @Override
    public Node getFxNode() {
        return cardsPanel.getFxNode();
    }

    @Override
    public void setNumber(int index, double newValue) {
        values[index] = newValue;
        if (index == 0) {
          radioPanel.setNumber(6, newValue);
        } else if (index == 1) {
          sliderPanel.setNumber(9, newValue);
        } else if (index == 2) {
          sliderPanel.setNumber(8, newValue);
        }
        
    }

    @Override
    public void onActivate() {
        oscControl = null;
        super.onActivate();
    }

}
