package com.Dalrarel.Kernel;

import com.Dalrarel.VCI.block.HistoryCursor;
import com.Dalrarel.script.BoolValue;

import java.util.ArrayList;

/**
 * Evaluates script equations: numbers (decimal and 0x hex), X(n) variables, named parameters and
 * functions resolved through the callback, quoted strings (their index in strings), arithmetic,
 * shifts, comparisons, && and || (equal precedence, left to right) and ?:.
 */
public class EvalContext
{
	public boolean verbose = false;
	public boolean enabled = true;
	public int errorCode = 0;
	public ArrayList<String> strings = new ArrayList<String>();
	public HistoryCursor cursor = null;
	public Object userData = null;

	private DataProcessor callback = null;
	private double[] variables = new double[0];
	private String expression = "";
	/**
	 * The read position in expression; evaluate starts it at 0.
	 */
	private int pos;

	public void setCallback(DataProcessor processor)
	{
		this.callback = processor;
	}

	public void setVariableCount(int count)
	{
		this.variables = new double[count];
	}

	/**
	 * The index must be below the count given to setVariableCount; a larger one throws.
	 */
	public void setVariable(int index, double value)
	{
		this.variables[index] = value;
	}

	public int getVariableCount()
	{
		return this.variables.length;
	}

	public double getVariable(int index)
	{
		return this.variables[index];
	}

	public void setExpression(String text)
	{
		this.expression = (text == null) ? "" : text;
		this.errorCode = 0;
	}

	/**
	 * Returns the value of the expression, or 0 with errorCode set when it cannot be evaluated.
	 */
	public double evaluate()
	{
		this.errorCode = 0;
		// String indexes handed out by earlier runs are gone after this point.
		this.strings.clear();
		this.pos = 0;
		double result;
		try
		{
			result = parseTernary();
			skipSpaces();
			if (this.pos < this.expression.length())
			{
				throw new IllegalStateException("unexpected '" + this.expression.charAt(this.pos) + "'");
			}
		}
		catch (RuntimeException e)
		{
			// A status that a callback has already put into errorCode is kept; any other failure
			// gives 1.
			if (this.errorCode == 0)
			{
				this.errorCode = 1;
			}
			if (this.verbose)
			{
				System.out.println("EvalContext: " + this.expression + ": " + e.getMessage());
			}
			// 0 is also a valid result, so callers tell a failure only by errorCode.
			return 0;
		}
		return result;
	}

	private double parseTernary()
	{
		double condition = parseLogical();
		if (!accept("?"))
		{
			return condition;
		}
		// Right associative: a ? b : c ? d : e reads as a ? b : (c ? d : e). Both branches are
		// evaluated, so callbacks in the branch not taken still run.
		double first = parseTernary();
		expect(":");
		double second = parseTernary();
		return (condition != 0) ? first : second;
	}

	private double parseLogical()
	{
		double left = parseComparison();
		while (true)
		{
			if (accept("&&"))
			{
				// There is no short circuit: the right side is always evaluated. && and || share
				// one level, so 1 || 0 && 0 gives (1 || 0) && 0 = 0.
				double right = parseComparison();
				left = (left != 0 && right != 0) ? 1 : 0;
			}
			else if (accept("||"))
			{
				double right = parseComparison();
				left = (left != 0 || right != 0) ? 1 : 0;
			}
			else
			{
				return left;
			}
		}
	}

	private double parseComparison()
	{
		double left = parseShift();
		while (true)
		{
			// Two-char operators are tried before their one-char prefixes; a single "=" also
			// compares.
			if (accept("<="))
			{
				left = (left <= parseShift()) ? 1 : 0;
			}
			else if (accept(">="))
			{
				left = (left >= parseShift()) ? 1 : 0;
			}
			else if (accept("==") || accept("="))
			{
				left = (left == parseShift()) ? 1 : 0;
			}
			else if (accept("!="))
			{
				left = (left != parseShift()) ? 1 : 0;
			}
			else if (!peek("<<") && accept("<"))
			{
				left = (left < parseShift()) ? 1 : 0;
			}
			else if (!peek(">>") && accept(">"))
			{
				left = (left > parseShift()) ? 1 : 0;
			}
			else
			{
				return left;
			}
		}
	}

	private double parseShift()
	{
		double left = parseSum();
		while (true)
		{
			if (accept("<<"))
			{
				// Both sides are cut to integers first: 5.9 << 1 gives 10.
				left = (double)((long)left << (int)parseSum());
			}
			else if (accept(">>"))
			{
				left = (double)((long)left >> (int)parseSum());
			}
			else
			{
				return left;
			}
		}
	}

	private double parseSum()
	{
		double left = parseProduct();
		while (true)
		{
			if (accept("+"))
			{
				left += parseProduct();
			}
			else if (accept("-"))
			{
				left -= parseProduct();
			}
			else
			{
				return left;
			}
		}
	}

	private double parseProduct()
	{
		double left = parseUnary();
		while (true)
		{
			if (accept("*"))
			{
				left *= parseUnary();
			}
			else if (accept("/"))
			{
				left /= parseUnary();
			}
			else if (accept("%"))
			{
				// The remainder keeps the sign of the left side: -7 % 3 gives -1.
				left %= parseUnary();
			}
			else
			{
				return left;
			}
		}
	}

	private double parseUnary()
	{
		if (accept("-"))
		{
			return -parseUnary();
		}
		if (accept("+"))
		{
			return parseUnary();
		}
		// A "!" followed by "=" is left for the "!=" comparison.
		if (!peek("!=") && accept("!"))
		{
			return (parseUnary() == 0) ? 1 : 0;
		}
		return parsePrimary();
	}

	private double parsePrimary()
	{
		skipSpaces();
		if (accept("("))
		{
			double value = parseTernary();
			expect(")");
			return value;
		}
		if (this.pos >= this.expression.length())
		{
			throw new IllegalStateException("unexpected end");
		}
		char c = this.expression.charAt(this.pos);
		if (c == '"')
		{
			int end = this.expression.indexOf('"', this.pos + 1);
			if (end < 0)
			{
				throw new IllegalStateException("unterminated string");
			}
			// A quoted string evaluates to its index in strings: the first gives 0, the second 1.
			// There are no escapes; the string ends at the next quote.
			this.strings.add(this.expression.substring(this.pos + 1, end));
			this.pos = end + 1;
			return this.strings.size() - 1;
		}
		if (Character.isDigit(c) || c == '.')
		{
			return parseNumber();
		}
		if (Character.isLetter(c) || c == '_')
		{
			int start = this.pos;
			while (this.pos < this.expression.length()
				&& (Character.isLetterOrDigit(this.expression.charAt(this.pos)) || this.expression.charAt(this.pos) == '_'))
			{
				this.pos++;
			}
			String name = this.expression.substring(start, this.pos);
			ArrayList<Double> args = new ArrayList<Double>();
			if (accept("("))
			{
				if (!accept(")"))
				{
					do
					{
						args.add(parseTernary());
					}
					while (accept(","));
					expect(")");
				}
			}
			// X(n) reads variables[n], with n cut to an int; X with any other number of arguments
			// goes to the callback.
			if (name.equals("X") && args.size() == 1)
			{
				return this.variables[args.get(0).intValue()];
			}
			if (this.callback == null)
			{
				throw new IllegalStateException("no callback for " + name);
			}
			BoolValue result = new BoolValue(0.0);
			int status = this.callback.process(name, args, result, this);
			// A nonzero status is kept in errorCode and ends the evaluation.
			if (status != 0)
			{
				this.errorCode = status;
				throw new IllegalStateException("callback failed for " + name);
			}
			return result.value;
		}
		throw new IllegalStateException("unexpected '" + c + "'");
	}

	private double parseNumber()
	{
		String s = this.expression;
		int start = this.pos;
		if (s.startsWith("0x", start) || s.startsWith("0X", start))
		{
			this.pos += 2;
			while (this.pos < s.length() && Character.digit(s.charAt(this.pos), 16) >= 0)
			{
				this.pos++;
			}
			// Hex is read as a long: "0xFF" gives 255. "0x" with no digits throws, so it ends as
			// an error.
			return Long.parseLong(s.substring(start + 2, this.pos), 16);
		}
		// Digits and dots only, with no exponent form; "1.2.3" fails in parseDouble and ends as an
		// error.
		while (this.pos < s.length() && (Character.isDigit(s.charAt(this.pos)) || s.charAt(this.pos) == '.'))
		{
			this.pos++;
		}
		return Double.parseDouble(s.substring(start, this.pos));
	}

	private void skipSpaces()
	{
		while (this.pos < this.expression.length() && Character.isWhitespace(this.expression.charAt(this.pos)))
		{
			this.pos++;
		}
	}

	/**
	 * Matches op at the current position; spaces between the characters of an operator are
	 * allowed, so "< <" reads as "<<".
	 */
	private boolean peek(String op)
	{
		int p = this.pos;
		for (int i = 0; i < op.length(); i++)
		{
			// Spaces are skipped before each character of op.
			while (p < this.expression.length() && Character.isWhitespace(this.expression.charAt(p)))
			{
				p++;
			}
			if (p >= this.expression.length() || this.expression.charAt(p) != op.charAt(i))
			{
				return false;
			}
			p++;
		}
		return true;
	}

	private boolean accept(String op)
	{
		if (!peek(op))
		{
			return false;
		}
		// The same spaces are skipped again, so pos ends just past the last char of op.
		for (int i = 0; i < op.length(); i++)
		{
			skipSpaces();
			this.pos++;
		}
		return true;
	}

	private void expect(String op)
	{
		if (!accept(op))
		{
			throw new IllegalStateException("expected '" + op + "'");
		}
	}
}
