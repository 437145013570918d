/*
 * Wraps a JavaFX CheckBox as a layout component bound to a numeric parameter named in text slot 1.
 * onLayoutChange copies the parameter into the check mark: 0.0 unchecks it and any other value
 * checks it. A user click goes through CheckBoxActionHandler to onAction, which writes 1.0 or 0.0
 * back, notifies the event handler and records a history key. The data flag in state.flags
 * disables the box on load and on reset.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyPress;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.control.CheckBoxComponent;
import com.Dalrarel.view.model.ComponentEvent2;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import javafx.event.ActionEvent;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;

public class CheckBoxElement extends LayoutComponent implements CheckBoxComponent {

	public static final int FLAG_CHECKED_BIT = 1;
	public static final int FLAG_DATA_BIT = 2;
	/**
	 * FLAG_FIXED_BIT is not read in this class.
	 */
	public static final int FLAG_FIXED_BIT = 4;

	protected static final String[] READ_ONLY_LABEL = { "Read Only" };

	public static final int SLOT_0 = 0; // text
	public static final int SLOT_1 = 1; // variable
	public static final int SLOT_2 = 2;
	public static final int SLOT_3 = 3;

	public static final String[] DEFAULT_STRING_LABELS = { //0 1 2 3
			null, null, "Not Specified", "Not Specified" };

	public static final int[] DEFAULT_FLAG_VALUES = { 1, 0, 0, 0 }; // 0 1 2 3

	public static final int INDEX_0 = 0;
	public static final int INDEX_1 = 1;
	public static final int INDEX_2 = 2;
	public static final int INDEX_3 = 3;
	public static final int INDEX_4 = 4;

	/**
	 * Slot 4's default of 1.0 becomes the return code once setNumber writes it.
	 */
	public static final double[] DEFAULT_NUMERIC_VALUES = { //0 1 2 3 4
			4.0, 0.0, 0.0, 0.0, 1.0 };

	protected CheckBox checkBox = new CheckBox();

	private ComponentEvent2 valueHolder = new ComponentEvent2(0);

	public CheckBoxElement() {
	}

	public CheckBoxElement(ComponentDescriptor componentDescriptor, ScratchPad scratchPad) {
		super(componentDescriptor, scratchPad);

		defaultValues = DEFAULT_NUMERIC_VALUES;
		defaultTextValues = DEFAULT_STRING_LABELS;
		intValues = DEFAULT_FLAG_VALUES;
		valueHolder.source = this;
	}

	@Override
	public void setString(int position, String value) {
		textValues[position] = value;
		if (position == INDEX_0) {
			checkBox.setText(value == null ? "" : value);
		}
	}

	@Override
	public void setNumber(int position, double value) {
		values[position] = value;

		// Slot 2 toggles FLAG_CHECKED_BIT in mode; slot 3 sets the check mark directly.
		if (position == INDEX_2) {
			if (value > 0)
				mode |= FLAG_CHECKED_BIT;
			else
				mode &= ~FLAG_CHECKED_BIT;
		} else if (position == INDEX_3) { // CHECKED STATE
			// A programmatic setSelected raises no action event, so onAction and the parameter
			// write-back do not run here.
			checkBox.setSelected(value > 0);
		} else if (position == INDEX_4) { // return code
			// Truncated to int, so 2.9 gives return code 2.
			state.returnCode = (int) value;
		}
	}

	@Override
	public void onReset3() {
		updateDisabledState();
	}

	@Override
	protected void onLoad() {
		updateDisabledState();
		checkBox.setOnAction(new CheckBoxActionHandler(this));
		// Mouse listeners are attached only when ComponentFactory.listenersDisabled is false.
		if (!ComponentFactory.listenersDisabled)
			addFxListeners((Node) null);
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor cd, ScratchPad sp) {
		return new CheckBoxElement(cd, sp);
	}

	@Override
	public Node getFxNode() {
		return (checkBox);
	}

	@Override
	public boolean isSelected() {
		return checkBox.isSelected();
	}

	public int setChecked(boolean selected) {
		// Always returns 0.
		checkBox.setSelected(selected);
		return 0;
	}

	@Override
	public void onLayoutChange() {

		loadParameter(CheckBoxElement.SLOT_1);

		if (parameter != null) {
			// Exact comparison: 0.5 counts as checked.
			if (parameter.getValue() == 0.0) {
				checkBox.setSelected(false);
			} else {
				checkBox.setSelected(true);
			}
		}
	}

	protected void onCheckedChanged(boolean isChecked) {
	}

	public void onAction(ActionEvent event) {
		
		// Loads the parameter lazily if onLayoutChange has not bound it yet.
		if ( parameter == null) {
			loadParameter(CheckBoxElement.SLOT_1);
		}
	
		if (checkBox.isSelected()) {
			// The subclass hook runs before the parameter is updated.
			onCheckedChanged(true);
			if (parameter != null) {
				parameter.setValue(1.0);
			}
		} 
		else {
			onCheckedChanged(false);
			if (parameter != null) {
				parameter.setValue(0.0);
			}
		}

		if (eventHandler != null) {
			// Listeners receive 1.0 for checked and 0.0 for unchecked.
			valueHolder.value = isSelected() ? 1.0 : 0.0;
			eventHandler.onEvent(valueHolder);
		}

		// The history key, code 10, is recorded only when the state has a container.
		if (state.container != null) {
			state.structure.history.addKey(10,
					new KeyPress(state, state.returnCode));
		}
	}

	private void updateDisabledState() {
		// A set FLAG_DATA_BIT in state.flags makes the box read-only.
		if ((state.flags & FLAG_DATA_BIT) > 0) {
			checkBox.setDisable(true);
		} else {
			checkBox.setDisable(false);
		}
	}

	@Override
	public int getSelectionCount(boolean checked) {
		// Sets the check mark from the argument and always returns 0.
		checkBox.setSelected(checked);
		return 0;
	}

	@Override
	public void onPreLayout() {
	}

	protected void addCheckOptions(OptionMenu menu) {
		menu.addLeftAlign(0, 1, "ALIGNMENT");
		menu.addItem(new OptionItem(0, 10,
				0, "Text", 0));
		menu.addItem(new OptionItem(1, 10,
				0, "Parameter", 0));
		menu.addZoomOption(2);
		// Return code range feeds numeric slot 4.
		menu.addRange(0, 4, "Return Code:", 1.0, 100000.0);
	}

	@Override
	public OptionMenu buildProperties(ScratchPad scratchPad, int type) {
		OptionMenu menu = new OptionMenu(scratchPad, "CHECK BOX", type);
		menu.label = "Standard";
		menu.addChoice(4, READ_ONLY_LABEL);
		addCheckOptions(menu);
		return menu;
	}
}
