/*
 * Shows one image in an ImagePanel, the Swing component returned by getSwingComponent. The file
 * name is stored in text slot 0, and setString on that slot reloads the picture. Numeric slot 0
 * holds the border style, and onLoad reapplies it. The transparency flag bit sets the panel's
 * opacity when loading and whenever the flags change. buildProperties and populateProperties
 * describe the editable fields to an OptionMenu, and createChild makes a fresh ImageWidget for
 * another descriptor.
 */
package com.Dalrarel.a.a.widget;

import com.Dalrarel.a.a.gauge.ImagePanel;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;

import java.io.File;

import javax.swing.JComponent;

/**
 * Swing image widget whose only text slot is a file name resolved against PathNames.getDirectoryPath(10);
 * flag bits select scaling, centering and transparency.
 */
public class ImageWidget extends LayoutComponent {
	public static final int FILE_INDEX = 0;
	public static final String [] DEFAULT_TEXTS = {null};
	
	public static final int [] DEFAULT_NUMBERS = {0};
	
	public static final int DEFAULT_INDEX = 0;
	/**
	 * One numeric slot, the border style at DEFAULT_INDEX, which onLoad passes to applyBorder with
	 * a default of 4.
	 */
	public static final double [] DEFAULT_VALUES = {4.0};
	
	public static final int FLAG_NO_SCALE = 1;
	public static final int FLAG_CENTER = 2;

	public static final int FLAG_TRANSPARENT = 4;
	
	private static final String [] OPTION_LABELS = {"DO NOT SCALE", "Center", "Transparent"}; 
	
	/**
	 * Built when the field initializer runs, so it is handed whatever the inherited state holds at
	 * that point.
	 */
	private ImagePanel imagePanel = new ImagePanel(state);

	public ImageWidget() {
		
	}
	
	public ImageWidget(ComponentDescriptor descriptor, ScratchPad scratchPad) {
		super(descriptor, scratchPad);
		defaultValues = DEFAULT_VALUES;
		defaultTextValues = DEFAULT_TEXTS;
		intValues = DEFAULT_NUMBERS;
	}

	@Override
	public OptionMenu buildProperties(ScratchPad scratchPad, int newState) {
		OptionMenu m = new OptionMenu(scratchPad, "IMAGE", newState);
		m.label = "Standard";
		m.addChoice(FLAG_TRANSPARENT, OPTION_LABELS);
		m.addItem(new OptionItem(FILE_INDEX, 10, 0, "File Name:", 8));
		m.addBorderStyle(0, 0, "Border");
		return m;
	}

	@Override
	public void populateProperties(OptionMenu m) {
		m.addItem(new OptionItem(FILE_INDEX, 10, 0, "File Name:", 8));
	}

	@Override
	public void setString(int index, String value) {
		textValues[index] = value;
		// Only the file-name slot triggers a reload. Other text slots are stored and nothing else
		// happens.
		if (index == 0) {
			updateImage();
		}
	}

	@Override
	public void setNumber(int index, double value) {
		values[index] = value;
		if (index == DEFAULT_INDEX) {
			// The double is truncated before it reaches applyBorder, so 4.7 becomes border style
			// 4.
			applyBorder((int) value, imagePanel);
		}
	}
	
	protected void onLoad() {
		// Reapplies the saved border value so the stored border number is kept on load.
		setNumber(DEFAULT_INDEX, values[DEFAULT_INDEX]);
		updateOpacity();
		addMouseListeners(null);
	}
	
	public void onFlagsChanged() {
		updateOpacity();
		imagePanel.repaint();
	}
	
	private void updateOpacity() {
		// When transparent, double buffering is turned off together with opacity so the panel does
		// not paint an opaque background of its own.
		if ((state.flags & FLAG_TRANSPARENT) > 0){
			imagePanel.setDoubleBuffered(false);
			imagePanel.setOpaque(false);
		} else {
			imagePanel.setDoubleBuffered(true);
			imagePanel.setOpaque(true);
		}
	}

	@Override
	public LayoutComponent createChild(ComponentDescriptor cd, ScratchPad scratchPad) {
		return new ImageWidget(cd, scratchPad);
	}

	@Override
	public JComponent getSwingComponent() {
		return imagePanel; 
	}

	private void updateImage() {
		// A null file name clears the picture by loading an empty name and never builds a path.
		if (textValues[0] == null){
			imagePanel.loadImage("");
			imagePanel.repaint();
			return;
		}
		// The directory path is joined to the name by plain concatenation. A directory of "img/"
		// and a name of "a.png" give "img/a.png", so any separator must already be on one side.
		String nameWithPath = PathNames.getDirectoryPath(10) + textValues[0];
		
		if (new File(nameWithPath).exists()) {
			imagePanel.loadImage(nameWithPath);
			imagePanel.repaint();
		} else {
			// A missing file clears the picture instead of keeping the old one. It then logs the
			// component name, the structure name (or nothing when there is no structure) and the
			// full path that was tried.
			imagePanel.loadImage("");
			imagePanel.repaint();
			Logger.log("JSImage: "+ state.name + "; Layout: " + (state.structure==null?"": state.structure.name),
					"IMAGE file: " + getString(FILE_INDEX) + " does NOT exists. Full Name: " + nameWithPath);
		}
	}
}
