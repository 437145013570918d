/*
 * Holds one style read from a comma-separated line: its name, two sizes, a color key and, when
 * present, a font.
 */
package com.Dalrarel.settings;

import java.awt.Color;
import java.awt.Font;

class StyleEntry
{
	public String key;
	public String colorKey;
	public int minSize;
	public int maxSize;
	public Font font;
	public Color color;
	public int missingFont;

	public StyleEntry(String name,
					  int sz1,
					  int sz2,
					  String name2,
					  String [] args,
					  ApplicationConfig scaleSettings)
	{
		key = name;

		colorKey = name2;

		minSize = sz1;

		maxSize = sz2;

		// A font is built only from six or more fields: field 3 is the family and field 4 the
		// style. Field 5 is the size, scaled by height and raised to layout value 68 when that
		// value is positive, so a size of 10 scaled to 12 with a minimum of 14 becomes 14.
		// Otherwise missingFont is 1 and font stays null.
		if (args.length > 5)
		{
			missingFont = 0;

			int size = scaleSettings.scaleHeight(Integer.valueOf(args[5]).intValue());

			int minimumFontSize = scaleSettings.getLayoutValue(68);

			if ((minimumFontSize > 0)&&(size < minimumFontSize))
			{
				size = minimumFontSize;
			}

			font = new Font(args[3], Integer.valueOf(args[4]).intValue(), size);
		}
		else
		{
			missingFont = 1;
		}
	}
}
