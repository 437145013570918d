/*
 * Acts as the central store for UI appearance. On construction it registers itself in the registry
 * under slot 3, reads the ini tables, file paths and layout settings from slots 21, 6 and 7,
 * applies the look and feel, and then builds the colors, fonts and keyboard groups. The order
 * matters: Swing defaults go into colors before loadColors runs, because its lookups fall back to
 * them. loadColors must also fill colorEntries before loadFonts resolves each style's color, and
 * loadFonts may then replace the default font and colors[0]. Afterwards, callers resolve names or
 * aliases through lookups that fall back to these defaults, and fill option lists from the name
 * arrays.
 */
package com.Dalrarel.settings;

import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.app.component.KeyboardFile;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.settings.menu.OptionItem;
import com.Dalrarel.core.DiagnosticNode;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.ComponentSetup;

import java.awt.Color;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.tree.DefaultMutableTreeNode;

public class GraphicsSetup extends DiagnosticNode implements ScreenConstants, ComponentSetup, EcuDataHandler
{
	public static final int VISIBLE_ZERO_FLAG = 0;

	public static final int FLAG_ON = 1;

	private IniSettings propertyFiles;

	/**
	 * Holds one slot per STYLE_KEYS index; initColors sets the defaults and the style table may
	 * override them.
	 */
	private Color [] colors = new Color[9];

	private Font defaultFont = new Font("",Font.BOLD, 14);

	public static final String [] STYLE_KEYS = {
		"sForeground",
		"sBackground",
		"sSelected",
		"sProgressBar",
		"sButton",
		"sBackgroundSystem",
		"sForegroundSystem",
		"sSelectedForeground",
		"sXXX_akx27"
	};

	public String fontName;

	/**
	 * Holds valid color entries keyed by name; together with the style and group tables below, it
	 * is filled once in the constructor.
	 */
	private Hashtable<String,ColorEntry> colorEntries = new Hashtable<String, ColorEntry>();

	private Hashtable<String,StyleEntry> fontEntries = new Hashtable<String,StyleEntry>();

	private Hashtable<String,ModuleGroup> moduleGroups = new Hashtable<String,ModuleGroup>();

	/**
	 * Each list holds "Not Specified" first, then the entry names, then the alias names.
	 */
	public String [] colorNames;

	public String [] fontNames;

	public String [] groupNames;

	private FilePathProvider settings;

	private ScratchPad registry;

	/**
	 * Holds the look and feel that was in effect before the first applyLookAndFeel call, and is
	 * used to restore it.
	 */
	private LookAndFeel savedLookAndFeel = null;

	private ApplicationConfig scaleSettings;

	public static final int MODE_NONE = 0;

	public static final int MODE_SMALL = 1;

	public static final int MODE_MEDIUM = 2;

	public static final int MODE_LARGE = 3;

	/**
	 * Indexed by MODE_NONE, MODE_SMALL and MODE_MEDIUM; MODE_LARGE has no slot.
	 */
	private int [] stepSizes = new int[3];

	public GraphicsSetup(ScratchPad theRegistry)
	{
		registry = theRegistry;

		registry.addState(this, 3);

		propertyFiles = (IniSettings)registry.getState(21);

		settings = (FilePathProvider)registry.getState(6);

		scaleSettings = (ApplicationConfig)registry.getState(7);

		applyLookAndFeel(false);

		initColors();

		initStepSizes();

		loadColors();

		loadFonts();

		loadModuleGroups();
	}

	private void initColors()
	{
		JLabel label = new JLabel();

		JList list = new JList();

		colors[0] = label.getForeground();

		colors[1] = label.getBackground();

		colors[2] = list.getSelectionBackground();

		colors[3] = Color.green;

		colors[4] = new JButton().getBackground();

		colors[5] = colors[1];

		// Index 6 gets no default here, so it stays null unless the style table sets
		// sForegroundSystem.
		colors[7] = list.getSelectionForeground();

		// Fully transparent black for the last style key.
		colors[8] = new Color(0, 0, 0, 0);
	}

	public boolean isLookAndFeelUnchanged()
	{
		boolean rval = true;

		// Returns true when no look and feel has been saved yet, or when the current one equals
		// the saved one.
		if ((savedLookAndFeel != null)&&
			(!UIManager.getLookAndFeel().equals(savedLookAndFeel)))
		{
			rval = false;
		}

		return rval;
	}

	public void applyLookAndFeel(boolean ignoreSetting)
	{
		// Only the first call saves a value, so later calls restore the original rather than a
		// look and feel that was switched in since.
		if (savedLookAndFeel == null)
		{
			savedLookAndFeel = UIManager.getLookAndFeel();
		}

		// Layout value 17 at or below zero selects the platform look and feel unless ignoreSetting
		// is set; otherwise the saved one is restored. Failures are swallowed, which leaves the
		// current look and feel in place.
		if ((!ignoreSetting)&&
			(scaleSettings.getLayoutValue(17) <= 0))
		{
			try
			{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			}
			catch(ClassNotFoundException ex){}
			catch(InstantiationException ex1){}
			catch(IllegalAccessException ex2){}
			catch(UnsupportedLookAndFeelException ex3){}
		}
		else
		{
			try
			{
				UIManager.setLookAndFeel(savedLookAndFeel);
			}
			catch(UnsupportedLookAndFeelException ex4){}
		}
	}

	/**
	 * Groups keyboard files by keyboardName, and within a group by language. A later file with the
	 * same name and language replaces the earlier one. Only files with loadStatus <= 0 are kept.
	 */
	private void loadModuleGroups()
	{
		// Every file in path-provider directory 14 becomes a KeyboardFile, parsed with the
		// registry.
		ArrayList fileNames = FileUtils.listFiles(settings.getDirectoryPath(14), (String)null);
		KeyboardFile kbFile;
		ModuleGroup group;
		Enumeration elements;

		for(int i = 0; i < fileNames.size(); i++)
		{
			kbFile = new KeyboardFile(registry, (String)fileNames.get(i));

			if (kbFile.loadStatus <= 0)
			{
				group = moduleGroups.get(kbFile.keyboardName);

				if (group == null)
				{
					group = new ModuleGroup();

					moduleGroups.put(kbFile.keyboardName, group);
				}

				group.addEntry(kbFile);
			}
		}

		// After the fixed first entry, group names follow the Hashtable's enumeration order, which
		// is unspecified.
		elements = moduleGroups.elements();

		groupNames = new String[1 + moduleGroups.size()];

		groupNames[0] = "Not Specified";

		for(int i = 0; elements.hasMoreElements(); i++)
		{
			groupNames[i + 1] = ((ModuleGroup)elements.nextElement()).moduleName;
		}
	}

	public KeyboardFile getModuleEntry(String groupName, String moduleName)
	{
		KeyboardFile kbFile = null;
		ModuleGroup group = moduleGroups.get(groupName);

		if (group != null)
		{
			// The second argument is used as the language key inside the group. A missing group or
			// a missing language returns null.
			kbFile = group.getEntry(moduleName);
		}

		return kbFile;
	}

	public int getStepSize(int mode)
	{
		// Modes 0, 1 and 2 return 10, 1 and 2; mode 3 or higher returns 0, and a negative mode
		// throws.
		return (mode < stepSizes.length) ? stepSizes[mode] : 0;
	}

	private void initStepSizes()
	{
		stepSizes[MODE_NONE] = 10;

		stepSizes[MODE_SMALL] = 1;

		stepSizes[MODE_MEDIUM] = 2;
	}

	public int snapValue(double percent, boolean nonZero, double barSize)
	{
		int center = 0;
		// Only the small step is used, so values snap to whole numbers.
		int stepSize = stepSizes[MODE_SMALL];

		// Adds half a step and truncates, which rounds half up for non-negative input: 42.6 gives
		// 43.
		center = (int)((percent + ((1.0 * stepSize) / 2)) / stepSize) * stepSize;

		// Clamping happens after rounding, so -3 becomes 0 and 150 becomes 100.
		if (percent < 0)
		{
			center = 0;
		}
		else if (percent > 100)
		{
			center = 100;
		}

		// With nonZero set, a result of 0 becomes one step, which is 1.
		if ((nonZero)&&(center == 0))
		{
			center = stepSize;
		}

		// Keeps the bar inside 100: percent 95.2 with barSize 10 rounds to 95 and then drops to
		// 90. Fractional bar sizes are truncated, so 100 with a barSize of 0.5 stays 100.
		if ((center + barSize) > 100)
		{
			center = 100 - (int)barSize;
		}

		return center;
	}

	private void loadColors()
	{
		Enumeration keys;
		String key;
		String [] values;
		ColorEntry entry;
		ArrayList list = new ArrayList();
		ArrayList nameList = new ArrayList();

		// Table 5 lines are comma lists. Lines with fewer than two fields are skipped, and a
		// non-numeric first or second field throws NumberFormatException out of the constructor.
		keys = propertyFiles.properties[5].propertyNames();

		while(keys.hasMoreElements())
		{
			key = (String)keys.nextElement();

			values = propertyFiles.properties[5].getProperty(key).split(",");

			if (values.length < 2)
			{
				continue;
			}

			entry = new ColorEntry(key,
								   Integer.valueOf(values[0]).intValue(),
								   Integer.valueOf(values[1]).intValue(),
								   values);

			// Only entries whose status is 0 become selectable and resolvable.
			if (entry.status == 0)
			{
				colorEntries.put(key, entry);

				list.add(entry);
			}
		}

		// Table 6 keys are aliases that resolveColor maps to entry names; they are listed after
		// the real entries.
		keys = propertyFiles.properties[6].propertyNames();

		while(keys.hasMoreElements())
		{
			nameList.add((String)keys.nextElement());
		}

		// For example, two valid entries and three aliases give six names.
		colorNames = new String[1 + list.size() + nameList.size()];

		colorNames[0] = "Not Specified";

		for(int i = 0; i < list.size(); i++)
		{
			colorNames[i + 1] = ((ColorEntry)list.get(i)).name;
		}

		for(int i = 0; i < nameList.size(); i++)
		{
			colorNames[i + 1 + list.size()] = (String)nameList.get(i);
		}

		for(int i = 0; i < STYLE_KEYS.length; i++)
		{
			// Table 7 maps each style key to a color name. Because the backup index is the same
			// slot, an unresolved name keeps that slot's current color.
			String name = propertyFiles.properties[7].getProperty(STYLE_KEYS[i]);

			if (name != null)
			{
				colors[i] = getNamedColor(name, i);
			}
		}
	}

	private void loadFonts()
	{
		Enumeration keys;
		String key;
		String [] values;
		StyleEntry entry;
		ArrayList list = new ArrayList();
		ArrayList nameList = new ArrayList();

		// Table 2 may set the default font family; the default stays bold at size 14.
		fontName = propertyFiles.properties[2].getProperty("sFontName");

		if (fontName != null)
		{
			defaultFont = new Font(fontName, Font.BOLD, 14);
		}

		keys = propertyFiles.properties[8].propertyNames();

		while(keys.hasMoreElements())
		{
			key = (String)keys.nextElement();

			values = propertyFiles.properties[8].getProperty(key).split(",");

			// Style lines need at least four fields: fields 0 and 1 are sizes and field 2 is the
			// color key. StyleEntry builds a font only when there are at least six fields.
			if (values.length < 4)
			{
				continue;
			}

			entry = new StyleEntry(key,
								   Integer.valueOf(values[0]).intValue(),
								   Integer.valueOf(values[1]).intValue(),
								   values[2],
								   values,
								   scaleSettings);

			// Entries without a font are dropped. Kept entries get their color resolved now,
			// falling back to colors[0].
			if (entry.missingFont == 0)
			{
				entry.color = getNamedColor(entry.colorKey, 0);

				fontEntries.put(key, entry);

				list.add(entry);
			}
		}

		// Table 9 keys are style aliases; they are listed after the real style names and resolved
		// by getFont and getTextColor.
		keys = propertyFiles.properties[9].propertyNames();

		while(keys.hasMoreElements())
		{
			nameList.add((String)keys.nextElement());
		}

		fontNames = new String[1 + list.size() + nameList.size()];

		fontNames[0] = "Not Specified";

		for(int i = 0; i < list.size(); i++)
		{
			fontNames[i + 1] = ((StyleEntry)list.get(i)).key;
		}

		for(int i = 0; i < nameList.size(); i++)
		{
			fontNames[i + 1 + list.size()] = (String)nameList.get(i);
		}

		// Table 10 may name the default style, whose font and text color then replace defaultFont
		// and colors[0]. If the name does not resolve, both fall back to their current values, so
		// nothing changes.
		String name = propertyFiles.properties[10].getProperty("sDefault");

		if (name != null)
		{
			defaultFont = getFont(name);

			colors[0] = getTextColor(name);
		}

	}

	public void fillColorNames(OptionItem optionItem)
	{
		optionItem.setNames(colorNames);
	}

	public void fillFontNames(OptionItem optionItem)
	{
		optionItem.setNames(fontNames);
	}

	public void fillGroupNames(OptionItem optionItem)
	{
		optionItem.setNames(groupNames);
	}

	@Override
	public int getMode()
	{
		return 18;
	}

	@Override
	public String getName()
	{
		return "iGraphicsSetup";
	}

	@Override
	public void addToTree(DefaultMutableTreeNode node, int sEnum, int msgNumMin)
	{
	}

	private Color resolveColor(String name, int backupColor, int entryIndex)
	{
		ColorEntry entry;

		// The "Not Specified" placeholder skips the lookup. Otherwise a single alias step through
		// the given table is applied, so an alias of an alias is not followed. A null name throws.
		if (name.compareTo("Not Specified") != 0)
		{
			name = propertyFiles.properties[entryIndex].getProperty(name) != null ? propertyFiles.properties[entryIndex].getProperty(name)
																				  : name;

			// For example, if the alias "Warn" maps to "Red", Red's color is returned, while an
			// unknown name returns colors[backupColor].
			entry = colorEntries.get(name);

			if (entry != null)
			{
				return entry.color;
			}
		}

		return colors[backupColor];
	}

	public Color getColor(int element)
	{
		// element must be between 0 and 8.
		return colors[element];
	}

	public Color getNamedColor(String name, int backupColor)
	{
		// Color aliases come from table 6.
		return resolveColor(name, backupColor, 6);
	}

	public String toRgbString(Color color)
	{
		// Alpha is dropped: Color(255,128,0) gives "rgb(255,128,0)".
		return (((((("rgb(" + String.valueOf(color.getRed())) + ",") +
							String.valueOf(color.getGreen())) + ",") +
							String.valueOf(color.getBlue())) + ")");
	}

	public String toFxBackgroundStyle(Color color)
	{
		return "-fx-background-color: " + toRgbString(color);
	}

	public String toFxTextStyle(Color color)
	{
		// Produces the same rgb text as toRgbString, ending with ");".
		return (((((("-fx-text-fill: rgb(" + String.valueOf(color.getRed())) + ",") +
							String.valueOf(color.getGreen())) + ",") +
							String.valueOf(color.getBlue())) + ");");
	}

	private Font resolveFont(String name, int entryIndex)
	{
		StyleEntry entry;

		// Follows the same alias and placeholder rules as resolveColor; an unresolved name returns
		// defaultFont.
		if (name.compareTo("Not Specified") != 0)
		{
			name = propertyFiles.properties[entryIndex].getProperty(name) != null ? propertyFiles.properties[entryIndex].getProperty(name)
																				  : name;

			entry = fontEntries.get(name);

			if (entry != null)
			{
				return entry.font;
			}
		}

		return defaultFont;
	}

	public Font getFont(String name)
	{
		// Style aliases come from table 9.
		return resolveFont(name, 9);
	}

	private Color resolveTextColor(String name, int entryIndex)
	{
		StyleEntry entry;

		if (name.compareTo("Not Specified") != 0)
		{
			name = propertyFiles.properties[entryIndex].getProperty(name) != null ? propertyFiles.properties[entryIndex].getProperty(name)
																				  : name;

			entry = fontEntries.get(name);

			if (entry != null)
			{
				return entry.color;
			}
		}

		// Unresolved names fall back to the main foreground color, colors[0].
		return colors[0];
	}

	public Color getTextColor(String name)
	{
		return resolveTextColor(name, 9);
	}
}
