/*
 * Layout component that shows an empty JavaFX Pane and offers a single text property, "File
 * Name:", backed by text slot 0. The descriptor constructor installs static default arrays for
 * number, text and int values. onLoad then writes the default size into number slot 0 and, outside
 * design mode, registers listeners. createChild builds new instances through the same constructor,
 * so each child starts from the same defaults.
 */
package com.Dalrarel.controls.widgets;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.core.ScratchPad;

import javafx.scene.Node;
import javafx.scene.layout.Pane;

public class FilePanelScreen extends LayoutComponent {

	public static final int DEFAULT_INDEX = 0;
	
	/**
	 * A single null entry gives the component one text slot with no default file name.
	 */
	public static final String[] EMPTY_NAMES = new String[] { null };
		
	public static final int[] DEFAULT_INTS = new int[] { 0 };
	
	public static final int ZERO = 0;
	
	public static final double[] DEFAULT_SIZES = new double[] { 4.0 };
	
	public static final int FLAG_ONE = 0x0001;
	public static final int FLAG_TWO = 0x0002;
	public static final int FLAG_FOUR = 0x0004;
	

	private Pane contentPane;


	public FilePanelScreen() {
		super();
		this.contentPane = new Pane();
	}

	public FilePanelScreen(ComponentDescriptor cd, ScratchPad ctx) {
		super(cd, ctx);
		this.contentPane = new Pane();
		this.defaultValues = DEFAULT_SIZES;
		this.defaultTextValues = EMPTY_NAMES;
		this.intValues = DEFAULT_INTS;
	}

	
	// Stores a string value
	@Override
	public void setString(int nm, String value) {
		this.textValues[nm] = value;
	}

	// Stores a number value
	@Override
	public void setNumber(int nm, double value) {
		this.values[nm] = value;
	}

	@Override
	protected void onLoad() {
		 // Writes 4.0 into number slot 0 through setNumber, which indexes values directly, so
		 // values must already have at least one slot here.
		 setNumber(DEFAULT_INDEX, DEFAULT_SIZES[DEFAULT_INDEX]);

		if (!ComponentFactory.designMode) {
			addFxListeners(null);
			
		}	
	}

	@Override
	public void onReset3() {
		noop();
	}
	
	// Method to create a child
	@Override
	public LayoutComponent createChild(ComponentDescriptor cd, ScratchPad ctx) {
		return new FilePanelScreen(cd, ctx);
	}

	// Method to return the Fx Node
	@Override
	public Node getFxNode() {
		return this.contentPane;
	}
	
	private void noop() {
		
	}
	
	@Override
	public OptionMenu buildProperties(ScratchPad ctx, int listIndex) {
		OptionMenu rm = new OptionMenu(ctx, "IMAGE", listIndex);
		
		rm.label = "Standard";
				
		// Item index 0 ties the "File Name:" field to text slot 0, the slot that setString writes.
		rm.addItem(new OptionItem(DEFAULT_INDEX, 10, 0, "File Name:", 8));

		return rm;
	}
	
	@Override
	public void populateProperties(OptionMenu rm) {
		
		rm.addItem(new OptionItem(DEFAULT_INDEX, 10, 0, "File Name:", 8));
	}

	

}
