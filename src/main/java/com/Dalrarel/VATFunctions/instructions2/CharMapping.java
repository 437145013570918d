package com.Dalrarel.VATFunctions.instructions2;

import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.ValueSet;

import java.util.Hashtable;

/**
 * Container that defines a character translation rule.
 * Provides a forward and reverse mapping.
 */
class CharMapping
{
	// Position of the input character in a rule.
	private static final int INPUT_INDEX = 1;
	// Position of the output character in a rule.
	private static final int OUTPUT_INDEX = 2;

	public String name;			// Lookup name.
	private char defaultInput;	// Default input character.
	private char defaultOutput;	// Default output character.

	// Map translating an input character to an output character.
	private Hashtable<Character, Character> forwardMap;
	// Map translating from an output character to the original input character.
	private Hashtable<Character, Character> reverseMap;

	// Create a new instance.
	public CharMapping (String name, char defInput, char defOutput)
	{
		// Prepare for use...
		this.forwardMap = new Hashtable<Character, Character>();
		this.reverseMap = new Hashtable<Character, Character>();

		this.name = name;
		this.defaultInput = defInput;
		this.defaultOutput = defOutput;
	}

	// Translate a character using the forward mapping.
	// Return a usable character.
	public char mapForward (char input)
	{
		// Unmapped characters fall through to the default output, so a miss looks the same as a
		// rule whose output is that default.
		Character mapped = this.forwardMap.get (new Character (input));
		// Unmapped values resolve to a default.
		if (mapped == null)
		{
			return this.defaultOutput;
		}
		return mapped.charValue();
	}

	// Translate a character using the reverse mapping.
	// Return a usable character.
	public char mapReverse (char output)
	{
		// The reverse lookup returns whichever input was written last for this output, because a
		// later rule with the same output overwrites the earlier reverse entry.
		Character mapped = this.reverseMap.get (new Character (output));
		// Unmapped values resolve to a default.
		if (mapped == null)
		{
			return this.defaultInput;
		}
		return mapped.charValue();
	}

	// Add a rule to this instance.
	// valueSet: A set of integer values.
	// The first value is ignored.
	// The second value is the input character.
	// The third value is the output value.
	// This rule creates a mapping between the two characters.
	// Any previous rules for the same characters are replaced.
	public void addMapping (ValueSet valueSet)
	{
		// Index 0 of the value set is never read; the input is at index 1 and the output at index
		// 2. The int is narrowed to char, so only its low 16 bits are kept.
		Character inputChar = new Character ((char)((IntValue)valueSet.values.get (1)).value);
		Character outputChar = new Character ((char)((IntValue)valueSet.values.get (2)).value);

		// <put> both adds and replaces.
		this.forwardMap.put (inputChar, outputChar);
		// If two rules share an input, the forward map keeps the last one, but the reverse entry
		// for the first rule's output stays, so the two maps can disagree.
		this.reverseMap.put (outputChar, inputChar);
	}

}
