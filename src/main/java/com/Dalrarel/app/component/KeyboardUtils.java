/*
 * Gathers static helpers for keyboard components: building a display path from a navigator's node
 * chain, copying optional settings values into a LayoutComponent, scaling fonts, parsing integers
 * with 0 as the fallback, cycling through a component list, joining strings and checking for a
 * file. The methods share no state and work only on their arguments.
 */
package com.Dalrarel.app.component;

import com.Dalrarel.Kernel.decode.OptionConstants;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.FilePathProvider;

import java.awt.Font;
import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

public class KeyboardUtils implements OptionConstants, ScreenConstants {

	public static String joinVisibleNames(ActionSelectNavigator navigator, SPDecoder decoder, String separator, ApplicationConfig config) {
		
		// The node list is walked from its last element back to index 1, and element 0 is never
		// added; for nodes A, B, C, D with none skipped and separator " / ", the result is "D / C
		// / B", while a list of one or none gives an empty string.
		ArrayList<ModuleNode> ancestors=navigator.currentNode.buildPath();
		String path="";
		ModuleNode node;
	
		for (int ii=0; ii<ancestors.size()-1; ii++) {
			node=ancestors.get(ancestors.size()-1-ii);
			
			// unless option 54 is set, nodes matched by the decoder or flagged 8 are left out
			if (config.getConfigRawValue(54)==0)
				if (decoder.isNo(node.name) || (node.current.flagsValue & 8)>0) 
					continue;
			
			// An empty separator joins names with a comma.
			if (path.length()==0)
				path=node.current.getDisplayName();	
			else
				path+=(separator.length()>0?separator:",")+node.current.getDisplayName();
		}
		
		
		
		return(path);
	}
	
	/**
	 * Each apply method looks propertyName up in one of the settings.properties tables and, only
	 * when it is found, writes it to the component with setString at a fixed position; a missing
	 * key leaves the component unchanged.
	 */
	public static void applyLabelProperty(LayoutComponent component, String propertyName, IniSettings settings) {
		String value=settings.properties[7].getProperty(propertyName);
		if (value!=null)
			component.setString(4, value);
	}

	public static void applyIconProperty(LayoutComponent component, String propertyName, IniSettings settings) {
		String value=settings.properties[10].getProperty(propertyName);
		if (value!=null)
			component.setString(3, value);
	}

	public static void applyTextProperty(LayoutComponent component, String propertyName, IniSettings settings) {
		String value=settings.properties[7].getProperty(propertyName);
		if (value!=null)
			component.setString(3, value);
	}

	public static void applyHintProperty(LayoutComponent component, String propertyName, IniSettings settings) {
		String value=settings.properties[10].getProperty(propertyName);
		if (value!=null)
			component.setString(2, value);
	}
	
	public static void applyFontProperty(LayoutComponent component, String propertyName, IniSettings settings) {
		String value=settings.properties[7].getProperty(propertyName);
		if (value!=null)
			component.setString(13, value);
	}

	public static void applyColorProperty(LayoutComponent component, String propertyName, IniSettings settings) {
		String value=settings.properties[10].getProperty(propertyName);
		if (value!=null)
			component.setString(15, value);
	}
	
	public static void applyAltProperty(LayoutComponent component, String propertyName, IniSettings settings) {
		String value=settings.properties[7].getProperty(propertyName);
		if (value!=null)
			component.setString(16, value);
	}

	public static void applyTooltipProperty(LayoutComponent component, String propertyName, IniSettings settings) {
		String value=settings.properties[7].getProperty(propertyName);
		if (value!=null)
			component.setString(12, value);
	}

	public static void applyShortcutProperty(LayoutComponent component, String propertyName, IniSettings settings) {
		String value=settings.properties[10].getProperty(propertyName);
		if (value!=null)
			component.setString(14, value);
	}

	public static Font scaleFont(Font font, int ratio) {
		// ratio is a percentage truncated by integer division: size 12 at 150 gives 18, at 75
		// gives 9.
		int newSize=font.getSize()*ratio/100;
		return new Font(font.getName(), font.getStyle(), newSize);		
	}

	public static int readIntSetting(String propertyName, IniSettings settings) {
		// Null, empty or unparsable values give 0, while negative numbers are returned as they
		// are.
		String value=settings.properties[11].getProperty(propertyName);
		int intValue=0;
		if (value!=null && value.length()>0)
			try {
				intValue=Integer.valueOf(value);
			} catch (NumberFormatException e) {
				intValue=0;
			}
		return(intValue);
		
	}

	public static int readIntProperty(String propertyName, Properties properties, int zeroOnNegative) {
		int intValue=0;
		String value=properties.getProperty(propertyName);
		if (value!=null) {
			try {
				intValue=Integer.valueOf(value);
			} catch (NumberFormatException e) {
				intValue=0;
			}
			// Only a present value is clamped, so with zeroOnNegative 1 "-5" becomes 0, and a
			// missing key gives 0 either way.
			if (zeroOnNegative>0) {
				if (intValue<0) intValue=0;
			}
		}
		return(intValue);
		
	}

	public static LayoutComponent nextInList(LayoutComponent current, ArrayList<LayoutComponent> list) {
		if (list.size()==0) return null;
		
		// If current is not found nextIndex stays 1, returning the second element, or the first
		// when the list holds one; for [a, b, c], b gives c and c wraps to a.
		int nextIndex=1;
		for (int ii=0;ii<list.size();ii++) {
			if (list.get(ii).equals(current)) {
				nextIndex=ii+1;
				break;
			}
		}
		if (nextIndex>=list.size()) nextIndex=0;
		return list.get(nextIndex);
	}

	public static String joinWithSeparator(String[] parts) {
		String result="";
		
		for (int ii=0; ii<parts.length; ii++) {
			// Parts are joined with the character U+0001, so ["x", "y"] gives x, U+0001, y, and an
			// empty array gives an empty string.
			result+=(ii>0?"\001":"")+parts[ii];
		}
		return result;
	}

	public static boolean fileExists(String filename, FilePathProvider settings) {
		// The file is found by appending filename to the path for directory 10 and checking
		// File.exists.
		String path=settings.getDirectoryPath(10)+filename;
		File file=new File(path);
		return(file.exists());
	}

}
