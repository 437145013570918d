/*
 * Runs the registered tests in order. It shows a dialog with the first failing test's name and
 * code and stops there, or shows a success dialog when all of them return 0. Only EquationTest is
 * registered.
 */
package com.Dalrarel.test;

import java.util.ArrayList;

import javax.swing.JOptionPane;

public class UnitTestRunner {

	private ArrayList <Test>tests; 
	private JOptionPane dialog ;
	
	public UnitTestRunner()
	{
	   this.tests  = new ArrayList<Test>();
	   this.dialog  = new    JOptionPane();
	   this.tests.add(new EquationTest());
	   
	}
	public void runAll()
	{
		int i;
		int result;
		for(i=0;i<this.tests.size();i++)
		{
		   Test t = this.tests.get(i);
		   result = t.run();
		   if(result!=0) 
		   {
			  // Returning here skips every later test and the success message.
			  JOptionPane.showMessageDialog(dialog, "Error in testing of : "+t.getName()+"\nErrorCode: "+result);
			  return;
		   }
		}
		JOptionPane.showMessageDialog(dialog, "All tests are completed OK!" );
	}
}
