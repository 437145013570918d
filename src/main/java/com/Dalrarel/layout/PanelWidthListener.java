package com.Dalrarel.layout;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

class PanelWidthListener implements ChangeListener<Number> {
	final PanelLayout instance;

	PanelWidthListener(PanelLayout param) {
		this.instance = param;
	}

	@Override
	public void changed(ObservableValue<? extends Number> observable, Number oldValue, Number newValue) {
		// The flag lets resizeChildren skip HtmlView scroll resets during resize; it is cleared
		// after the call.
		this.instance.resizing=true;
		this.instance.resizeChildren();
		this.instance.resizing=false;
	}
}
