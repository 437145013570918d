/*
 * Checks EvalContext expression evaluation. Each case sets an expression, evaluates it, compares
 * the double result exactly with an expected value, and returns a distinct nonzero code on the
 * first mismatch. Parameter names resolve through EquationCallback into lookupParameter, and X(n)
 * reads variable slots set with setVariable. run resets the context and then runs the groups in a
 * fixed order, stopping at the first failing group, and returns 0 only when every case passes.
 */
package com.Dalrarel.test;

import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.script.BoolValue;

import java.util.ArrayList;

//---------------------------------------------------------------------------
public class EquationTest implements Test
{
	EvalContext kernel;
	public EquationTest()
	{
		this.kernel = new EvalContext();
		// The callback must be installed before any expression that names PAR01, PAR02 or PAR03 is
		// evaluated.
		this.kernel.setCallback(new EquationCallback(this));
		this.kernel.verbose = false;
	}
//---------------------------------------------------------------------------
	private void reset()
	{
	  // Leaves one variable slot set to 0 and a trivial expression already evaluated; the result
	  // of "-1" is not checked.
	  this.kernel.setVariableCount(1);
	  this.kernel.setVariable(0,0);
	  this.kernel.setExpression("-1");
	  this.kernel.evaluate();
	}


//---------------------------------------------------------------------------
	final int lookupParameter(String key, ArrayList <Double> arguments,BoolValue result)
	{
		// An empty name prints a message and returns 1 without touching result.
		if(key.length()==0)
		{		   
		  System.out.println("look up empty string");
	      return 1;		
		}
		// Unknown names give 0. For example, PAR03(30,40) reads argument index 1, so result is 40;
		// calling it with fewer than two arguments would throw.
		result.value =0;
		if(key.compareTo("PAR01")==0)
		{
			 result.value = 1;
		}
		else if(key.compareTo("PAR02")==0)
		{
			result.value = arguments.get(0);	
		}
		else if(key.compareTo("PAR03")==0)
		{
			result.value = arguments.get(1);	
		}
		// Status 0 is returned for every non-empty name, known or not.
		return 0;
	}
//---------------------------------------------------------------------------
	public int run()
	{
		int    count;
		
		// The reset runs first, so each run starts from one variable slot holding 0.
		this.reset();
		count = this.testNumbers();
		if(count!=0) return count;
    
		count = this.testArithmetic();
		if(count!=0) return count;

		count = this.testParentheses();
		if(count!=0) return count;

		count = this.testVariables();
		if(count!=0) return count;

		count = this.testParameters();
		if(count!=0) return count;

		return(this.testComparisons());
	}
	
//---------------------------------------------------------------------------
	private int testComparisons()
	{
		//  comparison operators
		this.kernel.setExpression("1 <2");
		// Comparisons are expected to yield 1 for true and 0 for false.
		if(this.kernel.evaluate() != 1) return 100;

		this.kernel.setExpression("10< 2");
		if(this.kernel.evaluate() != 0) return 101;

		this.kernel.setExpression("1 >2");
		if(this.kernel.evaluate() !=0) return 102;

		// A single = is expected to test equality, just like ==.
		this.kernel.setExpression("1=  2");
		if(this.kernel.evaluate() !=0) return 104;

		this.kernel.setExpression("1=  1");
		if(this.kernel.evaluate() !=1) return 105;

		this.kernel.setExpression("1 ==1");
		if(this.kernel.evaluate() !=1) return 106;

		//  bit shifts
		this.kernel.setExpression("1 < < 2");
		// Spaces between the two characters of a shift or a two-character comparison are expected
		// to be accepted, as in "1 < < 2" giving 4 and "10> =20" giving 0.
		if(this.kernel.evaluate() != 4) return 107;

		this.kernel.setExpression("8 >  > 1");
		if(this.kernel.evaluate() != 4) return 108;

		//  comparisons
		this.kernel.setExpression("10 >=2");
		if(this.kernel.evaluate() !=1) return 109;

		this.kernel.setExpression("10>= 10");
		if(this.kernel.evaluate() !=1) return 110;

		this.kernel.setExpression("10> =20");
		if(this.kernel.evaluate() !=0) return 111;

		this.kernel.setExpression("10< =2");
		if(this.kernel.evaluate() !=0) return 112;

		this.kernel.setExpression("10 <=10");
		if(this.kernel.evaluate() !=1) return 113;

		this.kernel.setExpression("10 <=20");
		if(this.kernel.evaluate() !=1) return 114;

		//  logical operators
		this.kernel.setExpression("3 ? 11 : 0");
		// Any nonzero condition selects the first branch, so 3 gives 11, while (1==3) is 0 and
		// gives the 20.2 after the colon.
		if(this.kernel.evaluate()!=11) return 115;

		this.kernel.setExpression("(1==3) ? 11 : 20.2");
		if(this.kernel.evaluate() != 20.2 ) return 116;

		this.kernel.setExpression("1&&0||1");
		// These cases require && and || to bind equally and group left to right. "1||1&&0" is
		// (1||1)&&0, which is 0, and "0||1&&0" is (0||1)&&0, also 0.
		if(this.kernel.evaluate() != 1) return 117;

		this.kernel.setExpression("0||1&&0");
		if(this.kernel.evaluate() != 0) return 118;

		this.kernel.setExpression("1||1&&0");
		if(this.kernel.evaluate() != 0 ) return 119;

		this.kernel.setExpression("(1||1)&&0");
		if(this.kernel.evaluate() != 0) return 120;

		return 0;
	}
	
//---------------------------------------------------------------------------
	private int testParameters()
	{
		//  parameters
		this.kernel.setExpression("(1+PAR01)");
		// PAR01 takes no argument list and yields 1, so (1+PAR01) is 2.
		if(this.kernel.evaluate() !=2) return 80;

	    this.kernel.setExpression("PAR02(10)");
		if(this.kernel.evaluate() != 10) return 81;

		this.kernel.setExpression("PAR03(30,40)");
		if(this.kernel.evaluate() !=40) return 82;

		this.kernel.setExpression("(1 + PAR02(10))-( 1.0 * PAR03(30,40) )");
		 // Traced, 1 + PAR02(10) is 11 and 1.0 * PAR03(30,40) is 40, so the difference is -29.
		 if(this.kernel.evaluate() != -29) return 83;

		return 0;
	}
	
//---------------------------------------------------------------------------
	private int testVariables()
	{
		//  variables
	    this.kernel.setVariableCount(1);
		// With one slot, X(0) reads 0.5, so (1+X(0)) is 1.5.
		this.kernel.setVariable(0,0.5);
		this.kernel.setExpression("(1+X(0))");
		if(this.kernel.evaluate() != 1.5) return 60;

		// After resizing to two slots, both are set before use, and 1 + 0.5 + 1.5 gives 3; the
		// spaces inside X (  1   ) must parse.
		this.kernel.setVariableCount(2);
		this.kernel.setVariable(0,0.5);
		this.kernel.setVariable(1,1.5);
		this.kernel.setExpression("(1+X(0) + X (  1   )   )");
		if(this.kernel.evaluate() != 3 ) return 61;

		return 0;
	}
//---------------------------------------------------------------------------
	private int testParentheses()
	{
		//  parentheses
		this.kernel.setExpression("(1+5)");
		if(this.kernel.evaluate() != 6) return 40;

		this.kernel.setExpression("((1)+(5.2))");
		if(this.kernel.evaluate() != 6.2) return 41;

		// The group must be evaluated before the multiplication, so the result is 4 * 2 = 8 rather
		// than 1 + 6.
		this.kernel.setExpression("(1+3)*2");
		if(this.kernel.evaluate() != 8) return 42;

		this.kernel.setExpression("(1+2+3)");
		if(this.kernel.evaluate() != 6) return 45;
    
		return 0;
	}
//---------------------------------------------------------------------------
	private int testArithmetic()
	{
		//  arithmetic operators
		this.kernel.setExpression("1+5");
		if(this.kernel.evaluate() != 6) return 20;

		this.kernel.setExpression("1+0.5");
		if(this.kernel.evaluate() != 1.5) return 21;

		// Numbers may start or end with a dot, as in 11+.5 here and 2.*3.3 below.
		this.kernel.setExpression("11+.5");
		if(this.kernel.evaluate() != 11.5) return 22;

		this.kernel.setExpression("10-5");
		if(this.kernel.evaluate() != 5) return 23;

		this.kernel.setExpression("2.*3.3");
		if(this.kernel.evaluate() != 6.6) return 24;

		this.kernel.setExpression("10.0/5");
		if(this.kernel.evaluate() != 2) return 25;

		// % is expected to accept non-integer operands, so 11.0%5 gives 1.
		this.kernel.setExpression("10.0%5");
		if(this.kernel.evaluate() != 0) return 26;
		this.kernel.setExpression("11.0%5");
		if(this.kernel.evaluate() != 1) return 27;

		this.kernel.setExpression("13%5");
		if(this.kernel.evaluate() != 3) return 28;

		// Hex literals mix with decimals, so 1 + 0xFF is 256.
		this.kernel.setExpression("1 + 0xFF");
		if(this.kernel.evaluate() != 256) return 29;

		this.kernel.setExpression("1 + 3+5");
		if(this.kernel.evaluate() != 9) return 30;

		this.kernel.setExpression("1 + 3-5");
		if(this.kernel.evaluate() != -1) return 31;

		// Unlike the logical operators, * and / bind tighter than + and -, so 1 + 3*5 is 16 and
		// 10/2 + 3*5 is 5 + 15 = 20.
		this.kernel.setExpression("1 + 3*5");
		if(this.kernel.evaluate() != 16) return 31;

		this.kernel.setExpression("10/2 + 3*5");
		 if(this.kernel.evaluate() != 20) return 32;   
		return 0;
	}
	
//---------------------------------------------------------------------------
	private int testNumbers()
	{
		//  positives
		this.kernel.setExpression("10");
		if(this.kernel.evaluate() != 10) return 1;

		this.kernel.setExpression("10.1345");
		if(this.kernel.evaluate() != 10.1345) return 2;

		this.kernel.setExpression("0xFF");
		if(this.kernel.evaluate() != 255) return 3;

		// Both the 0x and 0X prefixes are expected to work, so 0XAA gives 170.
		this.kernel.setExpression("0XAA");
		if(this.kernel.evaluate() != 170) return 4;

		this.kernel.setExpression(".14567");
		if(this.kernel.evaluate() != 0.14567) return 5;
		return 0;
	}
//---------------------------------------------------------------------------
	public String getName()
	{
		return "TEquation Test";
	}
}
