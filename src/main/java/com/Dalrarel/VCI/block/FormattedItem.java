package com.Dalrarel.VCI.block;

import com.Dalrarel.core.GlobalData;
import com.Dalrarel.core.ParameterValue;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.IllegalFormatException;
import java.util.Locale;

/**
 * Stores and formats parameter information
 */
public class FormattedItem
extends com.Dalrarel.Kernel.entity.Frame2
implements com.Dalrarel.VCI.Component2
{

	public static final String RESULTS_TAG = "_RESULTS";

	public com.Dalrarel.Kernel.EvalContext evaluator = new com.Dalrarel.Kernel.EvalContext();

	public int dataType; // primary type

	public int primaryFormatType;

	public int secondaryFormatType;

	public int length = 0;

	public int dateStyle = -1;

	public int subEnd = -1;

	public int subStart = -1;

	public String format;

	public String name;

	public String expression;

	public String suffix;

	public String maskFormat = null;

	public String datePattern = null;

	public ValueTable valueTable = null;

	public int specialFlag = 0;

	public int[] extraParams;

	public char[] bytes = null;

	private String[] emptyStrings = { "", "" };

	public boolean isConstant = false;

	public com.Dalrarel.VCI.block.FormatTokens formatHelper = null;

	public java.util.concurrent.locks.ReentrantLock lock = new java.util.concurrent.locks.ReentrantLock(true);

	public com.Dalrarel.core.Conversion primaryInfo = null;

	public com.Dalrarel.core.Conversion secondaryInfo = null;

	public com.Dalrarel.Kernel.EvalContext primaryEvaluator = null;

	public com.Dalrarel.Kernel.EvalContext secondaryEvaluator = null;

	public com.Dalrarel.script.ValueSet definition;

	private com.Dalrarel.core.SecondaryConversions resolver;

	private com.Dalrarel.settings.ApplicationConfig settings2;

	public boolean nameFirst;

	public ConversionItem owner = null;

	private FormattedItem bitItem = null;

	public int rawCode = 0;

	private double maxValue = 255.0;

	private double minValue = 0.0;

	/**
	 * Create the object
	 * @param nameFirstArg true if the name precedes the suffix in the primary conversion key
	 * @param definitionArg describes the parameter, null for a raw default
	 * @param suffixArg suffix used to look up the conversions
	 * @param resolverArg available secondary conversions
	 * @param settingsArg provides access to user application settings
	 * @param containerArg context passed to the base frame
	 * @param extraArg extra parameter codes
	 * @param skipBinding true to leave the expression unparsed
	 * @param ownerArg owning item
	 * @param forceReset true to use the raw default
	 */
	public FormattedItem(
		boolean nameFirstArg,
		com.Dalrarel.script.ValueSet definitionArg,
		String suffixArg,
		com.Dalrarel.core.SecondaryConversions resolverArg,
		com.Dalrarel.settings.ApplicationConfig settingsArg,
		com.Dalrarel.core.ScratchPad containerArg,
		int[] extraArg,
		boolean skipBinding,
		ConversionItem ownerArg,
		boolean forceReset)
	{
		super(containerArg);
		nameFirst = nameFirstArg;
		definition = definitionArg;
		suffix = suffixArg;
		resolver = resolverArg;
		settings2 = settingsArg;
		extraParams = extraArg;
		owner = ownerArg;
		evaluator.setCallback(new ItemCallback(this));
		if (definitionArg != null)
		{ // normal module
			// The low byte of definition item 0 is the primary type; masking with 0xff keeps it in
			// 0..255.
			dataType = ((com.Dalrarel.script.ByteValue)definition.values.get(0)).value & 0xff;
			if (ownerArg != null && ownerArg.params[3] == 0x20)
			{ // special command type handling
				dataType = 0; // show always as integer
			}
			name = ((com.Dalrarel.script.StringValue)definition.values.get(4)).value;
			length = ((com.Dalrarel.script.StringValue)definition.values.get(4)).index;
			format = ((com.Dalrarel.script.StringValue)definition.values.get(5)).value;
			if (name.length() == 0)
			{ // mnemonic not set
				name = "_";
			}
			expression = ((com.Dalrarel.script.StringValue)definition.values.get(1)).value;
			// Config value 48 switches to a raw hex view of the first byte, except for bit values
			// (0x0d), which need their own decoding.
			if (settingsArg.getConfigRawValue(48) > 0 && dataType != 0x0d)
			{ // raw hexadecimal display
				expression = "X(0)";
				dataType = 0;
				format = "0x%X";
			}
			// The token helper is built only when the format holds one of the special markers;
			// otherwise formatHelper stays null.
			if (format.indexOf(com.Dalrarel.VCI.block.FormatTokens.markers[0]) >= 0
				|| format.indexOf(com.Dalrarel.VCI.block.FormatTokens.markers[3]) >= 0)
			{
				formatHelper = new com.Dalrarel.VCI.block.FormatTokens(format, ownerArg);
			}
			// special definition of the expression used to strip out text from parameter for display
			String[] tmp = com.Dalrarel.Kernel.FileUtils.splitFunction(expression, "SubString", true);
			// A SubString wrapper needs at least start and end arguments; with only one part the
			// expression is left unchanged.
			if (tmp != null && tmp.length > 1)
			{
				try
				{
					subStart = Integer.valueOf(tmp[0]);
				}
				catch (NumberFormatException ex)
				{
					subStart = -1;
				}
				try
				{
					// The end argument is stored one lower, so "SubString(2,5,...)" yields
					// subStart 2 and subEnd 4.
					subEnd = Integer.valueOf(tmp[1]) - 1;
				}
				catch (NumberFormatException ex)
				{
					subEnd = -1;
				}
				if (tmp.length > 2)
					expression = tmp[2];
				else
					expression = "X(0)";
			}
			if (format.length() == 0)
				format = "%d";
			// The mask section is split off first so that its contents don't clash with the type
			// format, and FMT( inside it becomes the new format.
			if (format.indexOf("_MASKFORMATTER") >= 0)
			{
				maskFormat = com.Dalrarel.Kernel.FileUtils.extractSection(
					format,
					"_MASKFORMATTER",
					']'); // separate masked section to prevent conflict between format for type and mask value
				format = com.Dalrarel.Kernel.FileUtils.extractArgument(
					maskFormat,
					"FMT(");
				if (format == null)
					format = "%d";
			}
			maxValue = ((com.Dalrarel.script.BoolValue)definition.values.get(2)).value;
			minValue = ((com.Dalrarel.script.BoolValue)definition.values.get(3)).value;
			// Limits may arrive reversed, so they are swapped to keep minValue <= maxValue.
			if (this.minValue > this.maxValue)
			{ // limits stored in reverse order
				this.minValue = ((com.Dalrarel.script.BoolValue)definition.values.get(2)).value;
				this.maxValue = ((com.Dalrarel.script.BoolValue)definition.values.get(3)).value;
			}
			if (settingsArg.demoMode && expression.contains("X(0"))
			{
				expression = "X(0)";
			}
		}
		else
		{ // using default block
			reset();
		}
		// This runs after the definition was read, so forceReset or type 8 discards everything
		// parsed above.
		if (forceReset || dataType == 8)
		{ // type 8 always uses the raw default
			reset();
		}
		// A table type (5) with no table entries falls back to a raw integer display.
		if (dataType == 5)
		{
			loadTable(containerArg);
			if (valueTable == null)
			{
				reset();
			}
		}
		else if (dataType == 9)
		{ // results code
			linkResults(containerArg);
		}
		// Binding needs extraArg; codes 13 and 14 in slot 3 leave the expression unparsed.
		if (!skipBinding && extraArg != null
			&& extraArg[3] != 13 && extraArg[3] != 14)
		{ // bind the expression
			evaluator.setExpression(expression); // parse expression
			evaluator.setVariableCount(1); // prime for optimizations
		}
		// configure() must follow any reset so the type is derived from the final format and
		// expression.
		configure(); // extract calc elements, etc
		// Equal limits would give a zero span, so max is widened to min + 1, e.g. 7..7 becomes
		// 7..8.
		if (this.maxValue == this.minValue)
			this.maxValue = this.minValue + 1.0;
	}

	/**
	 * Apply internal and secondary transformations to value
	 * @param value to convert
	 * @return converted value
	 */
	public double encode(
		double value)
	{
		if (dataType == 0x0d)
		{ // bit value
			com.Dalrarel.VATFunctions.functions.BitConversionsInitInstruction vehicle = com.Dalrarel.VATFunctions.functions.BitConversionsInitInstruction
				.fromContext(scratchPad);
			if (vehicle != null)
			{
				// For bit values the conversion code is carried in bits 16-23 of the raw value,
				// e.g. 0x2C0102 selects code 0x2C.
				char code = (char)((int)value >> 16 & 0xFF);
				bitItem = vehicle.getConversion(code);
				if (bitItem != null)
				{ // parse item
					bitItem.rawCode = code;
					// These codes are decoded by formatValue itself, so the raw value passes
					// through unchanged.
					if (!(bitItem.rawCode == 0x11 ||
						bitItem.rawCode == 0x2C || bitItem.rawCode == 0xA3 ||
						bitItem.rawCode == 0x7F ||
						bitItem.rawCode == 0xA1 || bitItem.rawCode == 0x10 ||
						bitItem.rawCode == 0x88 ||
						bitItem.rawCode == 0x8D ||
						bitItem.rawCode == 0x5F || bitItem.rawCode == 0x76 ||
						bitItem.rawCode == 0x3F || bitItem.rawCode == 0x8E))
					{ // codes not formatted directly go through the item's expression
						// The evaluator is re-parsed with the bit item's expression on every call,
						// replacing the bound expression.
						evaluator.setExpression(bitItem.expression);
						evaluator.setVariableCount(2); // prep for evaluation
						// split out byte values
						evaluator.setVariable(0, (int)value & 0xFF);
						evaluator.setVariable(1, (int)value >> 8 & 0xFF);
						return evaluator.evaluate();
					}
					return value;
				}
				// Error codes are read through hasError(): 2 means no conversion for this code, 1
				// means no bit conversion set.
				evaluator.errorCode = 2; // no conversion for the code
				return 0;
			}
			evaluator.errorCode = 1; // no bit conversions available
			return 0;
		}
		else if (this.isConstant)
			return value; // put constant values through directly
		evaluator.setVariable(0, value); // parse
		return evaluator.evaluate(); // apply
	}

	/**
	 * Bit values report the limits of the currently selected bit item, or 1.0 before any encode
	 * has selected one.
	 */
	public double getMaxValue()
	{
		if (dataType == 0x0d)
			return (this.bitItem != null ? this.bitItem.getMaxValue() : 1.0);
		return maxValue;
	}

	public double getMinValue()
	{
		if (dataType == 0x0d)
			return (this.bitItem != null ? this.bitItem.getMinValue() : 1.0);
		return minValue;
	}

	/**
	 * Determine whether the last evaluation was successful.
	 * @return true if error
	 */
	public boolean hasError()
	{
		return evaluator.errorCode != 0;
	}

	/**
	 * Look up the value of a named parameter that the blocks being evaluated depend upon
	 * @param name - name of the parameter to lookup
	 * @param coefs - NOT USED
	 * @param value - receives the current value for the parameter
	 * @param evaluator - NOT USED
	 * @return action code, 0 for successful lookup else error
	 */
	public int findParameter(
		String name,
		ArrayList<Double> coefs,
		com.Dalrarel.script.BoolValue value,
		com.Dalrarel.Kernel.EvalContext evaluator)
	{

		// The value is cleared first so a failed lookup leaves 0 rather than a stale value.
		value.value = 0.0;
		GlobalData data = (GlobalData)scratchPad.getState(29);
		ParameterValue parameter = ParameterValue.find(name, null, data != null ? data.store : null, scratchPad);
		if (parameter != null)
		{
			value.value = parameter.getValue();
		}
		else
		{
			logger.logError(posX, posY, "Parameter NOT found: " + name);
			// 502 tells the evaluator the name did not resolve; 0 means success.
			return 502;
		}
		return 0;
	}

	/**
	 * Store new expression and reprime the evaluator
	 * @param expr new expression
	 */
	public void setExpression(
		String expr)
	{
		expression = expr;
		evaluator.setExpression(expression);
		evaluator.setVariableCount(1);
		// A new expression is always evaluated, even when it is "X(0)", because isConstant is
		// cleared here.
		isConstant = false;
	}

	/**
	 * Set fields for a raw display of parameter
	 */
	private void reset()
	{

		// Raw default: first byte as a plain integer within 0..255.
		dataType = 0;
		name = "_";
		expression = "X(0)";
		format = "%d";
		maxValue = 255.0;
		minValue = 0;
	}

	/**
	 * Set value to representative linked results entry.  Reset if unable.
	 * @param container provides access to global data structures
	 */
	private void linkResults(
		com.Dalrarel.core.ScratchPad container)
	{

		// Acquire necessary resources
		com.Dalrarel.VCI.block.ModuleRegistry modules =
			(com.Dalrarel.VCI.block.ModuleRegistry)((GlobalData)container
				.getState(29)).store
				.getState(1);
		if (modules == null)
		{
			reset();
			return;
		}
		int i = expression.indexOf(RESULTS_TAG);
		if (i < 0)
		{
			reset();
			return;
		}
		// The parameter list starts one character after the tag (its opening bracket) and ends at
		// the first ")"; an empty list resets.
		String remainder = expression.substring(i + RESULTS_TAG.length() + 1, expression.length());
		i = remainder.indexOf(")");
		if (i <= 0)
		{
			reset();
			return;
		}
		remainder = remainder.substring(0, i);
		String[] subExprs = remainder.split(",");
		if (subExprs == null || subExprs.length == 0)
		{
			reset();
			return;
		}
		for (i = 0; i < subExprs.length; i++)
		{
			// This dereferences owner, so results linking needs a non-null owner.
			ConversionItem mod = modules.lookupModule(subExprs[i], owner.moduleName);
			if (mod == null)
			{
				modules.logger.logError(modules.posX, modules.posY,
					"Could not find result EPID " + subExprs[i] + "; for module: " + owner.moduleName);
			}
			else
			{ // Attach sub item as child
				// Linked modules are marked as type 17 children of this owner; unknown IDs are
				// logged and skipped.
				mod.params[3] = 17;
				mod.parent = this.owner;
				if ((mod.params[2] & 0x80000) != 0)
				{ // propagate the flag to the parent
					// Flag 0x80000 on any child is copied up to the parent.
					mod.parent.params[2] |= 0x80000;
				}
				if (this.owner.children == null)
				{
					this.owner.children = new ArrayList<ConversionItem>();
				}
				this.owner.children.add(mod);
			}
		}
		// The item itself then shows a plain integer; the children carry the results.
		this.expression = "X(0)";
		this.format = "%d";
	}

	/**
	 * Initialize value table with hash used to detect duplicates in the block definition
	 * @param tableName hash name for the table
	 * @param keys keys for each value table entry
	 * @param labels text translation for each value table entry
	 */
	public void setTable(
		String tableName,
		int[] keys,
		String[] labels)
	{
		valueTable = new ValueTable(tableName, keys, labels);
	}

	/**
	 * Format parameter value for display
	 * @param value for the parameter
	 * @return Formatted value text
	 */
	public String formatValue(
		double value)
	{
		if (dataType == 0x0d)
		{
			if (bitItem != null)
			{
				// The high byte is first and the low byte second, e.g. 0x4142 gives 'A','B'.
				char first = (char)((int)value >> 8 & 0xFF);
				char second = (char)((int)value & 0xFF);
				if (!(bitItem.rawCode == 0x11 || bitItem.rawCode == 0x8E))
				{
					if (bitItem.rawCode == 0x2C || bitItem.rawCode == 0xA3)
					{
						return String.format("%d:%d", (int)first, (int)second);
					}
					else if (bitItem.rawCode == 0x5F || bitItem.rawCode == 0x3F)
					{ // stored characters as text
						String retval = "";
						// The byte buffer is read under the bit item's lock; a null buffer yields
						// an empty string.
						bitItem.lock.lock();
						for (int i = 0; bitItem.bytes != null && i < bitItem.bytes.length; i++)
						{
							retval += String.valueOf(bitItem.bytes[i]);
						}
						bitItem.lock.unlock();
						return retval;
					}
					else if (bitItem.rawCode == 0x76)
					{ // stored characters as hex
						String retval = "";
						bitItem.lock.lock();
						for (int i = 0; bitItem.bytes != null && i < bitItem.bytes.length; i++)
						{
							retval += String.format("%02X", (int)bitItem.bytes[i]);
						}
						bitItem.lock.unlock();
						return retval;
					}
					else if (bitItem.rawCode == 0x7F)
					{ // packed date as year:month:day
						// Packed date: year is 2000 + low 7 bits of second; month is first's low 3
						// bits shifted up plus second's top bit; day is first >> 3. E.g. first
						// 0x52, second 0x98 gives 2024:5:10.
						return String.format("%d:%d:%d",
							2000 + ((int)second & 0x7F),
							((int)first & 0x07) << 1 | (int)second >> 7,
							(int)first >> 3);
					}
					else if (bitItem.rawCode == 0xA1)
					{ // both bytes in binary
						// Each byte is shown as 8 bits, most significant first, separated by a
						// space.
						String retval = "";
						int mask = 128;
						for (int i = 0; i < 8; i++)
						{
							if ((first & mask) != 0)
							{
								retval += "1";
							}
							else
							{
								retval += "0";
							}
							mask /= 2;
						}
						retval += " ";
						mask = 128;
						for (int i = 0; i < 8; i++)
						{
							if ((second & mask) != 0)
							{
								retval += "1";
							}
							else
							{
								retval += "0";
							}
							mask /= 2;
						}
						return retval;
					}
					else if (bitItem.rawCode == 0x10 || bitItem.rawCode == 0x88 || bitItem.rawCode == 0x8D)
					{ // collect the bits of the second byte selected by the first byte
						// The first byte is a mask; the second byte's bits under it are packed
						// into the low end of byt, e.g. mask 0b00001010 and value 0b00001000 give
						// "00000010".
						String retval = "";
						int mask1 = 1;
						int mask2 = 1;
						int byt = 0;
						for (int i = 0; i < 8; i++)
						{
							if ((first & mask2) != 0)
							{
								if ((second & mask2) != 0)
									byt |= mask1;
								mask1 *= 2;
							}
							mask2 *= 2;
						}
						mask1 = 128;
						for (int i = 0; i < 8; i++)
						{
							if ((byt & mask1) != 0)
							{
								retval += "1";
							}
							else
							{
								retval += "0";
							}
							mask1 /= 2;
						}
						return retval;
					}
					return bitItem.formatValue(value);
				}
				else if (first == ' ' & second == ' ')
				{
					return "- - -";
				}
				return String.valueOf(first) + String.valueOf(second);
			}
			else
			{
				return "";
			}
		}
		else
		{
			if (valueTable != null)
			{
				return valueTable.textOf((int)value);
			}
			return formatPrimary(value, settings2.secondaryUnits, false);
		}
	}

	public String formatDisplay(
		double value)
	{
		if (valueTable != null)
		{
			return valueTable.textOf((int)value);
		}
		return formatSecondary(value, settings2.secondaryUnits, false);
	}

	/**
	 * Format a text instance for the value ready to display.
	 * @param format defines how the value is transformed for display
	 * @param dataType indicates the data characteristics such as table, floating point, etc.
	 * @param dateStyle indicates the desired format for time/date fields.
	 * @param datePattern if defined provides alternate masks for alternate time/date formatting.
	 * @return formatted data
	 */
	public static String formatNumber(
		String format,
		double value,
		int dataType,
		int dateStyle,
		String datePattern,
		boolean forceUs)
	{

		// Codes 1000-1007 are derived by resolveType from the format, not taken from the
		// definition.
		if (dataType == 1006)
		{
			return com.Dalrarel.Kernel.FileUtils.formatDate((int)value, dateStyle, datePattern);
		}
		else if (dataType == 1000)
		{
			return com.Dalrarel.Kernel.FileUtils.formatTime((int)value, 0);
		}
		else if (dataType == 1001)
		{
			return com.Dalrarel.Kernel.FileUtils.formatTime((int)value, 1);
		}
		else if (dataType == 1002)
		{
			return com.Dalrarel.Kernel.FileUtils.formatDotted((int)value);
		}
		else if (dataType == 1007)
		{
			return com.Dalrarel.VCI.FrameUtils.addressToName((int)value);
		}
		else if (format.length() == 0)
		{
			return Double.toString(value);
		}
		else if (dataType == 1003)
		{
			String retval;
			if (forceUs)
			{
				try
				{
					retval = String.format(Locale.US, format, value);
				}
				catch (IllegalFormatException ex)
				{
					retval = "";
				}
			}
			else
			{
				try
				{
					retval = String.format(format, value);
				}
				catch (IllegalFormatException ex)
				{
					retval = "";
				}
			}
			return retval;
		}
		else
		{
			// Integer formats get the value truncated to long; a format that doesn't fit the
			// argument yields "".
			if (forceUs)
			{
				try
				{
					return String.format(Locale.US, format, (long)value);
				}
				catch (IllegalFormatException ex)
				{
					return "";
				}
			}
			try
			{
				return String.format(format, (long)value);
			}
			catch (IllegalFormatException ex)
			{
				return "";
			}
		}
	}

	/**
	 * Format the value for primary view
	 * @param value instance to display
	 * @return text for the parameter
	 */
	public String formatPrimary(
		double value,
		boolean useSecondary,
		boolean forceUs)
	{
		// The conversion is used only when secondary units are on and one was found; otherwise the
		// block's own format applies.
		if (!useSecondary || primaryEvaluator == null)
		{ // use block expression
			return formatNumber(format, value, dataType, dateStyle, datePattern, forceUs);
		}
		primaryEvaluator.setVariable(0, value); // apply to conversion expression
		return formatNumber(
			formatOf(primaryInfo),
			primaryEvaluator.evaluate(),
			primaryFormatType,
			dateStyle,
			datePattern,
			forceUs); // use actual expression
	}

	/**
	 * Format parameter for secondary view.
	 * @param value instance to display
	 * @return text for the parameter
	 */
	public String formatSecondary(
		double value,
		boolean useSecondary,
		boolean forceUs)
	{

		if (!useSecondary || secondaryEvaluator == null)
		{ // use block expression
			return formatNumber(format, value, dataType, dateStyle, datePattern, forceUs);
		}
		secondaryEvaluator.setVariable(0, value); // apply to conversion expression
		return formatNumber(
			formatOf(secondaryInfo),
			secondaryEvaluator.evaluate(),
			secondaryFormatType,
			dateStyle,
			datePattern,
			forceUs); // use actual expression
	}

	/**
	 * Determine the appropriate description from the context of the display model
	 * @return description for the primary view
	 */
	public String getPrimaryName()
	{
		if (dataType == 0x0d)
		{
			return (this.bitItem != null ? this.bitItem.getPrimaryName() : "");
		}
		else if (dataType == 5)
			return "";
		else if (settings2.secondaryUnits
			&& primaryInfo != null)
			return primaryInfo.unit;
		else if (name.charAt(0) == '_')
			return "";
		else
			return name;
	}

	/**
	 * Determine the appropriate description from the context of the display model
	 * @return description for the secondary view
	 */
	public String getSecondaryName()
	{
		if (dataType == 5)
			return "";
		else if (settings2.secondaryUnits
			&& secondaryInfo != null)
			return secondaryInfo.unit;
		else if (name.charAt(0) == '_')
			return "";
		else
			return name;
	}

	public static int resolveType(
		int value,
		String format)
	{

		if (format.charAt(0) == '_')
		{
			if (format.charAt(1) == 'T')
				return 1000;
			else if (format.charAt(1) == 'D')
				return 1006;
			else if (format.charAt(1) == 'G')
				return 1001;
			else if (format.charAt(1) == 'O')
				return 1007;
			else if (format.charAt(1) == 'I')
				return 1002;
		}
		else if (value == 0)
		{
			if (format.indexOf("F") >= 0 || format.indexOf("f") >= 0)
				return 1003;
			else if (format.indexOf("X") >= 0 || format.indexOf("x") >= 0)
				return 1004;
			else
				return 1005;
		}
		return value;
	}

	public static int parseDigit(
		String format)
	{
		// Index 6 is the first character after a six-character prefix such as "_DATE:"; -1 means
		// no style digit.
		if (format.length() > 6 && format.charAt(6) >= '0' && format.charAt(6) <= '9')
			return format.charAt(6) - '0';
		else
			return -1;
	}

	public static String parseQuoted(
		String format)
	{
		if (format.length() > 6 && format.charAt(6) == '\"')
		{
			// The pattern runs from index 7 to the last quote, so a single quote at 6 yields null.
			int index = format.lastIndexOf('\"');
			if (index > 6)
			{
				return format.substring(7, index);
			}
		}
		return null;
	}

	/**
	 * Set up extra, non-editable value characteristics in preparation for display
	 */
	public void configure()
	{
		loadEvaluators();
		// This expects a non-empty format; the constructor replaces an empty one with "%d", but
		// reset paths also set it.
		if (format.charAt(0) == '_')
		{
			specialFlag = 1;
			if (format.charAt(1) == 'D')
			{
				dateStyle = parseDigit(format);
				datePattern = parseQuoted(format);
			}
		}
		// Bit values (13) keep their type so encode and formatValue keep decoding them.
		if (dataType != 13)
		{ // Bit Defn may reset format
			dataType = resolveType(dataType, format); // derive the type from the format
		}
		if (expression.compareTo("X(0)") == 0)
			this.isConstant = true;
		else
			this.isConstant = false;

		if (this.owner != null && this.owner.params[3] == 0x20)
		{ // special command type handling
			this.isConstant = true; // always use parameter value.
		}
	}

	/**
	 * Find the most appropriate converter for the parameter as well as
	 * its secondary converter if applicable.
	 */
	private void loadEvaluators()
	{
		// A suffix starting with "_" disables conversions, and an empty suffix would throw here.
		if (resolver == null || suffix.charAt(0) == '_')
		{
			return;
		}
		// look for a primary conversion (original) if applicable
		if (nameFirst)
		{
			primaryInfo = resolver.getConversion(
				name
					+ "_"
					+ suffix);
		}
		else
		{
			primaryInfo = resolver.getConversion(
				suffix
					+ "_"
					+ name);
		}
		if (primaryInfo != null)
		{
			primaryEvaluator = new com.Dalrarel.Kernel.EvalContext();
			primaryEvaluator.setExpression(primaryInfo.measure);
			primaryEvaluator.setVariableCount(1);
			if (formatOf(primaryInfo).indexOf("F") >= 0 || formatOf(primaryInfo).indexOf("f") >= 0)
				primaryFormatType = 1003;
			else
				primaryFormatType = 1005;
		}
		// look for a secondary conversion (alternate) if applicable
		secondaryInfo = resolver.getConversion(
			name
				+ "_"
				+ suffix);
		if (secondaryInfo != null)
		{
			secondaryEvaluator = new com.Dalrarel.Kernel.EvalContext();
			secondaryEvaluator.setExpression(secondaryInfo.measure);
			secondaryEvaluator.setVariableCount(1);
			if (formatOf(secondaryInfo).indexOf("F") >= 0 || formatOf(secondaryInfo).indexOf("f") >= 0)
				secondaryFormatType = 1003;
			else
				secondaryFormatType = 1005;
		}
	}

	/**
	 * The number format of a secondary conversion: its precision in decimals.
	 */
	private static String formatOf(com.Dalrarel.core.Conversion conversion)
	{
		return "%." + conversion.precision + "f";
	}

	/**
	 * Prepare table for referencing
	 * @param contextProvider provides access to utility services
	 * associated with this block.
	 */
	private void loadTable(
		com.Dalrarel.core.ScratchPad contextProvider)
	{
		// use the first table
		com.Dalrarel.script.ArrayValue array = (com.Dalrarel.script.ArrayValue)definition.values.get(6);
		if (array.items.size() == 0)
			return;
		valueTable = new ValueTable(
			(com.Dalrarel.script.ValueSet)array.items.get(0),
			contextProvider);
		// Limits 0..0 are replaced with the smallest and largest table values.
		if (minValue == 0 && maxValue == 0)
		{
			for (int i = 0; i < valueTable.entries.size(); i++)
			{
				com.Dalrarel.VCI.block.SortableRecord record = valueTable.entries.get(i);
				if (i == 0)
				{
					minValue = record.key;
					maxValue = record.key;
				}
				else
				{
					if (record.key < minValue)
						minValue = record.key;
					if (record.key > maxValue)
						maxValue = record.key;
				}
			}
		}
	}

	public String getMinText()
	{
		return formatPrimary(minValue, settings2.secondaryUnits, false);
	}

	public String getMaxText()
	{
		return formatPrimary(maxValue, settings2.secondaryUnits, false);
	}

	/**
	 * Verify that the text is acceptable for the data type and range,
	 * expect limits already expressed as decimal
	 * @param text value for parameter
	 * @return code for result, 0 for OK
	 */
	public int validate(
		String text)
	{
		// Return codes: 0 OK, 1 empty, 2 unparsable, 3 below minimum, 4 above maximum.
		if (text.length() == 0)
			return 1;
		else if (dataType == 5)
		{
			return 0;
		}
		else if (dataType == 10)
		{
			return 0;
		}
		else if (dataType == 12)
		{
			return 0;
		}
		else if (dataType == 11)
		{ // test for valid hex string
			// Hex strings need an even length, with each pair a valid hex byte, e.g. "0A1F".
			String str = text;
			int len = str.length();
			if (len % 2 != 0)
				return 2;
			String val;
			double test;
			for (int i = 0; i < len / 2; i++)
			{
				val = str.substring(i * 2, (i * 2) + 2);
				try
				{
					test = Integer.parseInt(val, 16);
				}
				catch (NumberFormatException ex)
				{
					return 2;
				}
			}
		}
		else if (dataType == 1001
			|| dataType == 1000)
		{
			String[] components = text.split(":");
			if (components.length != 3)
				return 2;
			double test;
			int i;
			for (i = 0; i < 3; i++)
			{
				// verify parsable
				try
				{
					test = Integer.parseInt(components[i]);
				}
				catch (NumberFormatException ex)
				{
					return 2;
				}
			}
		}
		else if (dataType == 1006)
		{
			if (datePattern == null)
			{
				DateFormat formatter = SimpleDateFormat.getDateInstance(dateStyle >= 0 ? dateStyle : DateFormat.DEFAULT);
				try
				{
					Date date = formatter.parse(text);
				}
				catch (ParseException ex)
				{
					return 2;
				}
			}
			else
			{
				SimpleDateFormat formatter = new SimpleDateFormat(datePattern);
				try
				{
					Date date = formatter.parse(text);
				}
				catch (ParseException ex)
				{
					return 2;
				}
			}
		}
		else if (dataType == 1002)
		{
			String[] components = text.split("\\.");
			if (components.length != 4)
				return 2;
			double test;
			int i;
			for (i = 0; i < 4; i++)
			{
				// verify parsable
				try
				{
					test = Integer.parseInt(components[i]);
				}
				catch (NumberFormatException ex)
				{
					return 2;
				}
			}
		}
		else
		{
			double value;
			if (dataType == 1003)
			{ // very parsable
				try
				{
					// Float parsing follows the default locale, so the decimal separator depends
					// on the user's locale.
					value = NumberFormat.getInstance().parse(text).doubleValue();;
				}
				catch (ParseException ex)
				{
					return 2;
				}
			}
			else if (dataType == 1004)
			{ // verify parsable
				try
				{
					value = Integer.parseInt(text, 16);
				}
				catch (NumberFormatException ex)
				{
					return 2;
				}
			}
			else
			{ // verify parsable
				try
				{
					value = Integer.parseInt(text);
				}
				catch (NumberFormatException ex)
				{
					return 2;
				}
			}
			// Only the numeric types are range-checked; other types return 0 once their text
			// parses.
			if (value < minValue)
				return 3;
			if (value > maxValue)
				return 4;
		}
		return 0;
	}

	/**
	 * Convert the text to its numerical equivalent
	 * @param str value to process
	 * @return numerical value, 0 if the text can't be parsed
	 */
	public double parse2(
		String str)
	{
		double value = 0;
		// Table text that doesn't match any label returns 0.
		if (dataType == 5)
		{
			com.Dalrarel.VCI.block.SortableRecord record = valueTable.findByName(str);
			if (record != null)
			{
				value = record.key;
			}
			return value;
		}
		if (dataType == 1000 || dataType == 1001)
		{
			String[] components = str.split(":");
			if (components.length != 3)
				return 0;
			double time;
			int i;
			for (i = 0; i < 3; i++)
			{
				// verify parsable
				try
				{
					time = Integer.parseInt(components[i]);
					if (i == 0)
					{
						// "01:02:03" gives 3600 + 120 + 3 = 3723 seconds.
						value += time * 60.0 * 60.0; // hours
					}
					else if (i == 1)
						value += time * 60.0; // minutes
					else
						value += time; // seconds
				}
				catch (NumberFormatException ex)
				{
					return 0;
				}
			}
		}
		else if (dataType == 1006)
		{
			Date date;
			if (datePattern == null)
			{
				DateFormat formatter = SimpleDateFormat.getDateInstance(dateStyle >= 0 ? dateStyle : DateFormat.DEFAULT);
				try
				{
					date = formatter.parse(str);
				}
				catch (ParseException ex)
				{
					return 0;
				}
			}
			else
			{
				SimpleDateFormat formatter = new SimpleDateFormat(datePattern);
				try
				{
					date = formatter.parse(str);
				}
				catch (ParseException ex)
				{
					return 0;
				}
			}
			Calendar cal = new GregorianCalendar();
			cal.setTime(date);
			// Dates pack as year<<16 | month<<8 | day, and Calendar months start at 0, so
			// 2024-03-05 gives 0x7E80205.
			value = cal.get(Calendar.YEAR) << 16 | cal.get(Calendar.MONTH) << 8 | cal.get(Calendar.DATE);
		}
		else if (dataType == 1002)
		{
			String[] components = str.split("\\.");
			if (components.length != 4)
				return 0;
			int i;
			for (i = 0; i < 4; i++)
			{
				// verify parsable
				try
				{
					value += Integer.parseInt(components[i]) << (8 * (3 - i));
				}
				catch (NumberFormatException ex)
				{
					return 0;
				}
			}
		}
		else if (dataType == 1003)
		{ // very parsable
			try
			{
				value = NumberFormat.getInstance().parse(str).doubleValue();;
			}
			catch (ParseException ex)
			{
				return 0;
			}
		}
		else if (dataType == 1004)
		{ // verify parsable
			try
			{
				value = Integer.parseInt(str, 16);
			}
			catch (NumberFormatException ex)
			{
				return 0;
			}
		}
		else
		{ // verify parsable
			try
			{
				value = Integer.parseInt(str);
			}
			catch (NumberFormatException ex)
			{
				return 0;
			}
		}
		return value;
	}

	public String[] getChoices()
	{
		if (valueTable != null)
		{
			return valueTable.getLabels();
		}
		// no choices possible
		return emptyStrings;
	}

	@Override
	public void dispose()
	{
		// The owner is dropped when handled, so later results linking or owner checks see null.
		owner = null;
	}
}
