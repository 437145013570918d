package com.Dalrarel.app.component;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.ApiModule;

import java.awt.Component;

public class LayoutPanelBase
extends Frame2 implements
		ScreenConstants,
		ApiModule {

	public LayoutCollection layoutInfo = null;

	public LayoutPanelBase() {
		super();
	}

	public LayoutPanelBase(ScratchPad pad) {
		super(pad);
		// State slot 28 must hold a LayoutCollection or this cast fails.
		layoutInfo = (LayoutCollection)pad.getState(28);
	}

	/**
	 * Converts a percentage of the panel's current width to pixels, truncating toward zero; 25% of
	 * 410 gives 102.
	 */
	protected int percentWidth(double val, Component panel) {
		int w = panel.getWidth();
		return(int)(w * val / 100.0);
		}

	protected int percentHeight(double val, Component panel) {
		int h = panel.getHeight();
		return(int)(h * val / 100.0);
		}

}
