/*
 * Gathers a layout's shared services from a ScratchPad, reading each from a fixed state slot and
 * casting it to its type. The pad constructor stores each service twice: once in an inherited
 * lowercase field and once in a capitalized field declared here, so both names refer to the same
 * object. The no-argument constructor leaves all of them null.
 */
package com.Dalrarel.app.component;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.settings.GraphicsSetup;
import com.Dalrarel.navlog.constants.ApiModule;

import java.awt.Component;

public class LayoutPanelBase
extends Frame2 implements
		ScreenConstants,
		ApiModule {

	public LayoutCollection layoutInfo = null;

	/** The shared interfaces of the pad, under the names the layout classes read them by. */
	public ScratchPad scratch;
	public ApplicationConfig GlobalSettings;
	public IniSettings AppConfig;
	public ErrorLogger Logger;
	public FilePathProvider PathNames;
	public GraphicsSetup StyleResolver;
	public LayoutCollection componentFactory, ComponentFactory;

	public LayoutPanelBase() {
		super();
	}

	/**
	 * Each cast throws ClassCastException if a slot holds another type; layoutInfo and both
	 * factory fields share one object.
	 */
	public LayoutPanelBase(ScratchPad pad) {
		super(pad);
		scratchPad = scratch = pad;
		globalSettings = GlobalSettings = (ApplicationConfig)pad.getState(7);
		appConfig = AppConfig = (IniSettings)pad.getState(21);
		logger = Logger = (ErrorLogger)pad.getState(4);
		pathNames = PathNames = (FilePathProvider)pad.getState(6);
		styleResolver = StyleResolver = (GraphicsSetup)pad.getState(3);
		layoutInfo = componentFactory = ComponentFactory = (LayoutCollection)pad.getState(28);
	}

	/**
	 * The result is truncated toward zero: 25.0 on a 300-pixel-wide component gives 75, and 33.3
	 * on 100 gives 33.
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
