/*
 * Shows one conversion item as a wrapping title, a text readout of its latest sample and a child
 * slider that can set its input value. onLoad builds the nested BorderPanes and the slider,
 * onLayoutChange binds the item to the module registry and sets the slider range, and getKind
 * reads samples into the readout and slider. Moving the slider comes back through
 * SliderEventHandler into onSliderChanged, which turns the slider fraction into
 * pidObject.inputValue. Width and height listeners on the outer pane resize the title and readout
 * labels as percentages of the pane height.
 */
package com.Dalrarel.chart;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.VCI.block.Sample;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.ItemControl;
import com.Dalrarel.controls.widgets.SliderControl;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.BorderPane;

/**
 * A presentation component that shows a PID title, its current value and a
 * slider to change it
 */
public class PidSliderWithLabels extends LayoutComponent implements ItemControl {

	public static final int SLOT_NAME = 0;
	public static final int SLOT_MIN = 1;
	public static final int SLOT_LABEL_HEIGHT = 2;
	public static final int SLOT_VALUE_HEIGHT = 3;
	public static final int SLOT_MAX = 4;
	public static final int SLOT_ALIGNMENT = 5;

	public static final String DEFAULT_STRINGS[] = { null, "Not Specified", "White", "Not Specified", "Not Specified", "Not Specified" };
	public static final int DEFAULT_INTS[] = { 0, 0, 0, 0, 0, 0 };

	public static final int INDEX_NAME = 0;
	public static final int INDEX_MIN = 1;
	public static final int INDEX_LABEL_HEIGHT = 2;
	public static final int INDEX_VALUE_HEIGHT = 3;
	public static final int INDEX_MAX = 4;
	public static final int INDEX_STEP = 5;

	/**
	 * Per-slot defaults; slots 2 and 3 give the title and readout heights as percentages of the
	 * panel height, 10 and 25 here.
	 */
	private static final double DEFAULT_VALUES[] = { 0, 10, 10, 25, 50, 0 };
	/**
	 * Set to 1 after the first sample is taken and back to 0 by onActivate; with bit 0x400 of
	 * params[2] set, getKind reads only one sample until that reset.
	 */
	protected int readState = 0;
	private boolean pidsLoaded = false;

	private BorderPane outerPane = new BorderPane();
	private BorderPane innerPane = new BorderPane();

	private Label titleLabel = new Label();
	private Label digitalLabel = new Label();
	private LayoutComponent slider;

	/**
	 * Unconverted scaled range from onLayoutChange, used to map the slider fraction back to an
	 * input value.
	 */
	double maxValue;
	double minValue;
	ModuleRegistry parameterSet = null;

	/**
	 * Default constructor for layout component
	 */
	public PidSliderWithLabels() {
	}

	public PidSliderWithLabels(ComponentDescriptor c, ScratchPad context) {
		this(c, context, null);
	}

	public PidSliderWithLabels(ComponentDescriptor c, ScratchPad context, ConversionItem _pid) {
		super(c, context);
		this.defaultTextValues = DEFAULT_STRINGS;
		this.intValues = DEFAULT_INTS;
		this.defaultValues = DEFAULT_VALUES;
		this.pidObject = _pid;
	}

	@Override
	public void updateStyleFor(LayoutComponent item) {
		super.updateStyleFor(item);
		// Uses this.slider, so it only works once onLoad has created the slider.
		applyStyleName(getStyleIdentifier(null) + "_LabelTitle", this.titleLabel);
		applyStyleName(getStyleIdentifier(null) + "_Digital", this.digitalLabel);
		applyStyleName(getStyleIdentifier(null) + "_Slider", this.slider.getFxNode());
	}

	@Override
	public void setString(int slot, String value) {
		textValues[slot] = value;
	}

	@Override
	public void setNumber(int slot, double value) {
		values[slot] = value;
		if (slot == INDEX_MAX) {

		} else if (slot == INDEX_STEP) {
			// The new step value is also passed to the slider's slot 3.
			slider.setNumber(3, value);
		}

	}

	@Override
	protected void onLoad() {
		// Must run first so pidValue exists before getKind is polled; pidValue is only built here,
		// so setItem must come before onLoad for samples to be read.
		createPidValue();
		this.titleLabel.setWrapText(true);
		// A large preferred width makes the label take all the width the BorderPane offers, so
		// wrapping follows the panel width.
		this.titleLabel.setPrefWidth(10000);
		outerPane.setTop(this.titleLabel);
		outerPane.widthProperty().addListener(new PanelWidthListener(this));
		outerPane.heightProperty().addListener(new PanelHeightListener(this));
		innerPane.setPrefSize(10000, 10000);
		outerPane.setCenter(innerPane);

		this.digitalLabel.setPrefWidth(10000);
		this.digitalLabel.setWrapText(true);
		innerPane.setTop(this.digitalLabel);
		// onSliderChanged casts this child to SliderControl, so the factory must return that type
		// for this descriptor.
		slider = componentFactory.componentFactory.createChild(new ComponentDescriptor(0, 6), scratchPad);
		slider.state.alignment = 2;
		slider.state.name = state.name + "_Slider";
		slider.attachTo(null);

		slider.setNumber(3, 1);
		slider.setNumber(4, 1);

		// Slider events come back to onSliderChanged through this handler.
		slider.eventHandler = new SliderEventHandler(this);
		innerPane.setCenter(slider.getFxNode());
		addFxListeners(null);
	}

	protected void updateLabelHeights() {
		// Before the first layout pass the height is 0, and going on would set both label heights
		// to 0.
		if (outerPane.getHeight() == 0)
			return;
		// For example, with a 400 pixel pane and the default 25 and 10 percent, the readout gets
		// 100 pixels and the title 40.
		digitalLabel.setPrefHeight(outerPane.getHeight() * values[3] / 100);
		titleLabel.setPrefHeight(outerPane.getHeight() * values[2] / 100);
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor c, ScratchPad context) {
		return new PidSliderWithLabels(c, context);
	}

	@Override
	public Node getFxNode() {
		return this.outerPane;
	}

	@Override
	protected void createPidValue() {
		// Without an item there is nothing to read, so pidValue stays as it is and getKind returns
		// 0 while it is null.
		if (pidObject == null)
			return;

		pidValue = new HistoryCursor(pidObject, 2);
	}

	/**
	 * Loads the PID and sets up the title and the slider range
	 */
	@Override
	public void onLayoutChange() {
		if (this.textValues[INDEX_NAME] != null) {
			this.loadPid(INDEX_NAME);
		}
		if (layoutInfo2 == null) {
			return;
		}
		// pidObject is dereferenced only when set; with no item, only the registry is fetched.
		parameterSet = (ModuleRegistry) layoutInfo2.store.getState(1);
		if (pidObject != null) {
			parameterSet.pendingModule = pidObject;
			double scaledValue = 0;
			double scaledValueMax = 0x64;
			double scaledValueMin = 0;
			String pendingTitle = pidObject.pidName;
			// A unit text that is empty after trimming adds nothing to the title, so the title is
			// never followed by an empty bracket.
			String suffix = pidObject.getReadText().trim();
			if (suffix.length() > 0) {
				pendingTitle += " (" + suffix + " )";
			}
			this.titleLabel.setText(pendingTitle);
			// Slot 1 of getScaled gives the minimum and slot 0 the maximum.
			scaledValueMin = pidObject.getScaled(1);
			scaledValueMax = pidObject.getScaled(0);
			this.minValue = scaledValueMin;
			this.maxValue = scaledValueMax;
			// For these two data types with secondary units on, the slider bounds are sent through
			// the evaluator, but minValue and maxValue keep the unconverted range for
			// onSliderChanged.
			if ((pidObject.readSpec.dataType == 1003) || (pidObject.readSpec.dataType == 1005)) {
				if (globalSettings.secondaryUnits && (pidObject.readSpec.evaluator != null)) {
					pidObject.readSpec.evaluator.setVariable(0, scaledValueMin);
					scaledValueMin = pidObject.readSpec.evaluator.evaluate();
					pidObject.readSpec.evaluator.setVariable(0, scaledValueMax);
					scaledValueMax = pidObject.readSpec.evaluator.evaluate();
				}
			}
			slider.setNumber(SLOT_MIN, scaledValueMin);
			slider.setNumber(0, scaledValueMax);
			slider.setNumber(9, 1000);
			// pidsLoaded is set only here, so getKind shows samples only after a successful layout
			// change.
			pidValue.resetCursor();
			pidsLoaded = true;

		}
	}

	@Override
	public OptionMenu buildProperties(ScratchPad context, int pageNumber) {
		OptionMenu menu = new OptionMenu(context, "PID Slider With Labels", pageNumber);
		menu.label = "PIDs";
		menu.addItem(new OptionItem(INDEX_NAME, 10, 0, "PID:", 0));
		OptionItem fillItem = new OptionItem(SLOT_ALIGNMENT, 9, 2, "Alignment", 3);
		fillItem.setNames(new String[] { "Horizontal", "Vertical" });
		menu.addItem(fillItem);
		menu.addRange(4, SLOT_LABEL_HEIGHT, "Label height in percent", 1, 95);
		menu.addRange(4, SLOT_VALUE_HEIGHT, "Value height in percent", 1, 95);

		return menu;
	}

	/**
	 * Reads the next sample and shows it in the value label and on the slider
	 */
	@Override
	public int getKind() {
		if (pidValue == null) {
			return 0;
		} else if ((readState > 0) && ((pidObject.params[2] & 0x400) > 0)) {
			return 0;
		} else {
			Sample sample = pidValue.readFirst();
			if (sample == null) {
				return 0;
			}

			// The sample is stored on the item even if the panel is not yet loaded and nothing is
			// shown.
			pidObject.lastSample = sample;

			readState = 1;
			if (!pidsLoaded) {
				return 0;
			}
			double value = sample.value;
			// The readout shows the unconverted value, while the slider gets the value after any
			// secondary-unit conversion.
			this.digitalLabel.setText(pidObject.formatRead(value));

			if ((pidObject.readSpec.dataType == 1003) || (pidObject.readSpec.dataType == 1005)) {
				if (globalSettings.secondaryUnits && (pidObject.readSpec.evaluator != null)) {
					pidObject.readSpec.evaluator.setVariable(0, value);
					value = pidObject.readSpec.evaluator.evaluate();
				}
			}
			this.slider.setNumber(2, value);
			return 1;
		}
	}

	/**
	 * Read a value from the slider and send it to the DUT as the process value
	 * 
	 * @param event
	 */
	protected void onSliderChanged(ComponentEvent2 event) {
		if (this.pidObject == null) {
			return;
		}
		if (event.type == INDEX_MAX) {
		} else if (event.type == 2) {
			// The fraction does not depend on the slider's own range, so it is mapped onto the
			// unconverted range; for example, 0.25 with min 0 and max 200 gives 50.
			double value1 = minValue + ((SliderControl) slider).getFraction() * (maxValue - minValue);
			this.pidObject.inputValue = value1;
			System.out.println("Process slider changes: " + String.valueOf(this.pidObject.inputValue));
			// A key press on this component is added to the structure history, so the new input
			// value can be picked up.
			state.structure.history.addKey(7, new KeyPress(this.state, 1));
		}
	}

	/**
	 * Recompute the label heights
	 */
	@Override
	public void onReset3() {
		this.updateLabelHeights();
	}

	/**
	 * Clears the read state
	 */
	@Override
	public void onActivate() {
		this.readState = 0;
	}

	@Override
	public void setHighlighted(boolean highlighted) {

	}

	@Override
	public void setSelectable(boolean checked) {

	}

	@Override
	public void refresh() {

	}

	@Override
	public void setEditable(boolean active) {

	}

	@Override
	public void setLevel(int pidIndex) {

	}

	@Override
	public void setItem(ConversionItem pid2) {
		this.pidObject = pid2;

	}

	@Override
	public void onDetach() {
	}

	@Override
	public void release() {
		// With pidValue null, getKind returns 0 from now on.
		this.cachedData = null;
		this.pidObject = null;
		this.pidValue = null;

	}

}
