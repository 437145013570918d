/*
 * Panel container that paints a two-color gradient background with an optional image drawn over
 * it. createLayoutComponents builds a GridPanel as the panel and records its starting gradient
 * colors, which setString restores whenever a color setting is cleared. String settings 4 and 5
 * pick the two gradient colors and string 3 names the image file, while number settings 3 and 4
 * set the image opacity and placement mode. buildProperties exposes these same settings in the
 * property menu, with the image modes listed as 0 to 13.
 */
package com.Dalrarel.ui.container;

import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.settings.menu.OptionMenu;
import com.Dalrarel.a.a.gauge.GridPanel;
import com.Dalrarel.core.ScratchPad;

import java.awt.Color;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * The GradientPanel component.  A panel with a gradient background
 * and an optional background image.
 */
public class GradientPanel extends LayoutPanel
{
	private Color gradientColors[] = new Color [2];

	/**
	 * Constructor
	 */
	public GradientPanel() {
	}

	/**
	 * Constructor
	 *
	 * @param desc The component descriptor
	 * @param pc The project context
	 */
	public GradientPanel (ComponentDescriptor desc, ScratchPad pc)
	{
		super (desc, pc);
	}

	/**
	 * Factory routine. Creates child components.
	 */
	@Override
	public LayoutComponent createChild (ComponentDescriptor desc, ScratchPad pd)
	{
		return new GradientPanel (desc, pd);
	}

	@Override
	protected void createLayoutComponents()
	{
		gridPanel = null;
		borderPanel = new GridPanel(this);

		// Keeps the GridPanel's own starting colors so that an empty or "Not Specified" color
		// setting can return to them later.
		gradientColors[0] = borderPanel.getGradientColor1();
		gradientColors[1] = borderPanel.getGradientColor2();

		panel = borderPanel;
	}

	private void setImageModeOptions (OptionItem item)
	{
		// Mode values are simply 0 to 13, each paired with the name at the same index below;
		// setNumber passes the chosen value straight through as the image mode.
		item.values = new double [14];
		for (int i = 0; i < 14; i++) item.values[i] = i;

		item.valueNames = new String[14];
		item.valueNames[0] = "IMAGE_CENTERED";
		item.valueNames[1] = "IMAGE_STRETCHED";
		item.valueNames[2] = "IMAGE_FIT";
		item.valueNames[3] = "IMAGE_FILL";
		item.valueNames[4] = "IMAGE_TILE";
		item.valueNames[5] = "IMAGE_BRICKS";
		item.valueNames[6] = "IMAGE_TOP";
		item.valueNames[7] = "IMAGE_LEFT";
		item.valueNames[8] = "IMAGE_RIGHT";
		item.valueNames[9] = "IMAGE_BOTTOM";
		item.valueNames[10] = "IMAGE_TOP_LEFT";
		item.valueNames[11] = "IMAGE_TOP_RIGHT";
		item.valueNames[12] = "IMAGE_BOTTOM_LEFT";
		item.valueNames[13] = "IMAGE_BOTTOM_RIGHT";
	}

	@Override
	public OptionMenu buildProperties (ScratchPad pd, int d)
	{
		OptionMenu menu = new OptionMenu (pd, "EL PANEL", d);
		menu.label = "Component Holders";

		menu.addChoice (6, TRANSPARENT_NAMES);
		menu.addBorderStyle (0, 0, "Border");
		menu.addBorderStyle (0, 1, "Grid Border");
		menu.addSortName (2, 2, "Caption Font");
		menu.addSortable (2, 4, "Gradient1 Color");
		menu.addSortable (2, 5, "Gradient2 Color");
		menu.addItem (new OptionItem (3, 10, 0, "Image File Name:", 8));
		menu.addRange (2, 3, "Image transparency in Percents", 0, 100);

		OptionItem item = new OptionItem (4, 9, 2, "Image Mode", 3);
		setImageModeOptions (item);
		menu.addItem (item);

		menu.addItem (new OptionItem (1, 10, 0, "Title Text", 0));
		menu.addYesNo ("Zoomable Caption", 2);

		return (menu);
	}

	@Override
	public void setString (int t, String s)
	{
		super.setString (t, s);

		if (t == 4)
		{
			// When flag bit 1 is set, style color 8 wins over any named color; otherwise null,
			// empty or "Not Specified" restores the recorded default and any other name is
			// resolved through StyleResolver.
			if ((state.flags & 1) != 0)
				borderPanel.setGradientColor1 (StyleResolver.getColor(8));
			else if (s == null || s.length() == 0 || s.compareTo("Not Specified") == 0)
				borderPanel.setGradientColor1 (gradientColors[0]);
			else
				borderPanel.setGradientColor1 (StyleResolver.getNamedColor (s, 8));
		}
		else if (t == 5)
		{
			if ((state.flags & 1) != 0)
				borderPanel.setGradientColor2 (StyleResolver.getColor(8));
			else if (s == null || s.length() == 0 || s.compareTo("Not Specified") == 0)
				borderPanel.setGradientColor2 (gradientColors[1]);
			else
				borderPanel.setGradientColor2 (StyleResolver.getNamedColor (s, 8));
		}
		else if (t == 3)
		{
			updateBorderStyle();
		}
	}

	private void updateBorderStyle()
	{
		if (textValues[3] == null)
		{
			borderPanel.setBackgroundImage (null);
		}
		else
		{
			// The name is resolved under directory 10; a missing file clears the image and logs
			// both the stored name and the full path.
			String fileName = PathNames.getDirectoryPath (10) + textValues[3];

			if (new File (fileName).exists())
			{
				borderPanel.setBackgroundImage (new ImageIcon (fileName));
			}
			else
			{
				borderPanel.setBackgroundImage (null);
				Logger.log("JSImage: " + state.name + "; Layout: " + (state.structure != null ? state.structure.name : ""), "IMAGE file: " + getString (3) + " does NOT exists. Full Name: " + fileName);
			}
		}

		// The repaint is skipped while updates are suspended, so bulk changes do not redraw after
		// every setting.
		if (!ComponentFactory.updatesSuspended)
			borderPanel.repaint();
	}

	@Override
	public void setNumber (int t, double n)
	{
		super.setNumber (t, n);

		if (t == 3)
		{
			// Clamped to 0..100 before scaling to an alpha fraction, e.g. 40 gives 0.4f and 150
			// gives 1.0f; the unclamped value has already gone to super.setNumber.
			if (n < 0.0d) n = 0.0d;
			if (n > 100.0d) n = 100.d;

			borderPanel.setBackgroundImageAlpha ((float)(n / 100.0d));
		}
		else if (t == 4)
		{
			borderPanel.setBackgroundImageMode ((int)n);
		}
	}
}
