/*
 * Console check of the vehicle lookup. It builds a scratch pad from the same static services as
 * TestHarness and runs nine lookups through KernelLookup. An error line is printed for each result
 * that fails containsAll against a fixed list. The first five use lookupVehicles with a
 * manufacturer argument first, and the last four use lookupModels without one. After the checks it
 * waits for a line on standard input, prints done and exits.
 */
package com.Dalrarel.Applets;

import com.Dalrarel.Kernel.ElapsedTimer;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.b.fileformat.BinaryDataProvider;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;

import java.util.Scanner;

public class VehicleSelectionTest
{
    /**
     * Same construction order as TestHarness; the static named scratchPad is an IniSettings and is
     * reached below as VehicleSelectionTest.scratchPad because main has a local of that name.
     */
    private static ElapsedTimer kernelState = new ElapsedTimer();
    private static FilePathProvider dataStore = new FilePathProvider();
    private static ErrorLogger dataSet = new ErrorLogger(dataStore, true);
    private static IniSettings scratchPad = new IniSettings(dataStore, dataSet);
    private static ApplicationConfig machineData = new ApplicationConfig(scratchPad, true);
    private static Catalog machineModel = new BinaryDataProvider(dataStore, machineData, scratchPad, false);
    private static VATFunctionRegistry machineBinding = new VATFunctionRegistry(machineModel);
    
    /**
     * Expected lists for the checks: allYears and allMakes serve the lookupModels form, while
     * fordModels and fordVehicles are used by both forms.
     */
    static String[] manufacturers = {"General Motors", "Ford Motor Co.", "Chrysler Group LLC", "Jaguar Land Rover", "Mazda", "Toyota", "Honda", "Nissan", "Hyundai", "Kia", "Subaru", "Mitsubishi", "Volkswagen Group", "BMW", "Mercedes-Benz", "Audi", "Hino"};
    static String[] modelYears = {"2019","2018","2017","2016","2015","2014","2013","2012","2011","2010","2009","2008","2007","2006","2005","2004","2003","2002","2001","2000","1999","1998"};
    static String[] fordMakes = {"Ford", "Lincoln"};
    static String[] fordModels = {"F-150", "F-250", "F-350", "Edge", "Escape", "Expedition", "Expedition EL", "Explorer", "Flex", "Transit Connect", "E-150", "E-250", "E-350", "Transit", "Fiesta", "Focus", "Fusion", "C-MAX", "Mustang", "Taurus"};
    static String[] fordVehicles = {"Escape C394"};
    
    static String[] allYears = {"2020", "2019", "2018","2017","2016","2015","2014","2013","2012","2011","2010","2009","2008","2007","2006","2005","2004","2003","2002","2001","2000","1999","1998","1997","1996", "1900"};
    static String[] allMakes = {"Buick", "Cadillac", "Chevrolet", "GMC", "Pontiac", "Hummer", "Saturn", "Saab", "Isuzu", "Oldsmobile", "Ford", "Lincoln", "Mercury", "Chrysler", "Dodge", "Jeep", "Ram", "Fiat", "Alfa Romeo", "Jaguar", "Land Rover", "Mazda", "Toyota", "Lexus", "Scion", "Acura", "Honda", "Nissan", "Infiniti", "Hyundai", "Kia", "Subaru", "Mitsubishi", "Volkswagon", "Audi", "Porsche", "BMW", "MINI", "Mercedes-Benz", "Hino"};
    
    /**
     * Returns true when every entry of the first array equals some entry of the second. So it
     * checks that the lookup result is a subset of the expected list, not the reverse. Example:
     * {"2015","2014"} against modelYears is true, while {"2015","1990"} is false at "1990". An
     * empty first array gives true, and a null first array throws NullPointerException.
     */
    private static boolean containsAll(String string[], String string2[])
    {
    	boolean result;
    	
    	for(int i = 0; i < string.length; i++)
    	{
    		result = false;
    		for(int j = 0; j < string2.length; j++)
    		{
    			if(string[i].equals(string2[j]))
    			{	
	    			result = true;
	    			break;
    			}
    		}
    		
    		if(!result)
    		{
    			return false;
    		}
    	}
    	
    	return true;
    }

    public static void main(String args[])
    {

        // With a disabled model the program returns before any check and prints nothing.
        if(!machineModel.isEnabled())
        {
        	return;
        }
        
        ScratchPad scratchPad = new ScratchPad(119);
        
        scratchPad.addState(kernelState, 8);
        scratchPad.addState(dataStore, 6);
        scratchPad.addState(dataSet, 4);
        scratchPad.addState(VehicleSelectionTest.scratchPad, 21);
        scratchPad.addState(machineData, 7);
        scratchPad.addState((EcuDataHandler) (BinaryDataProvider) machineModel, 1);
        scratchPad.addState(machineBinding, 5);
    	    	
    	KernelLookup lookup = new KernelLookup(scratchPad);
    	
    	// The same one-element array is passed to every lookup call; the first check queries with
    	// all four filters null and compares against manufacturers.
    	String[] children = new String[1];
    	
    	//Test Suite
    	
    	if(!containsAll(lookup.lookupVehicles(null, null, null, null, children), VehicleSelectionTest.manufacturers))
    	{
    		System.out.println("Error mfgs incorrect");
    	}
    	
    	// Each following call fills one more leading argument than the one before and compares
    	// against its own expected list.
    	if(!containsAll(lookup.lookupVehicles("Ford Motor Co.", null, null, null, children), VehicleSelectionTest.modelYears))
    	{
    		System.out.println("Error years incorrect");
    	}
    	
    	if(!containsAll(lookup.lookupVehicles("Ford Motor Co.", "2015", null, null, children), VehicleSelectionTest.fordMakes))
    	{
    		System.out.println("Error makes incorrect");
    	}
    	
    	if(!containsAll(lookup.lookupVehicles("Ford Motor Co.", "2015", "Ford", null, children), VehicleSelectionTest.fordModels))
    	{
    		System.out.println("Error models incorrect");
    	}
    	
    	if(!containsAll(lookup.lookupVehicles("Ford Motor Co.", "2015", "Ford", "Escape", children), VehicleSelectionTest.fordVehicles))
    	{
    		System.out.println("Error vec incorrect");
    	}
    	
    	//special form, non-manufacturer
    	if(!containsAll(lookup.lookupModels(null, null, null, children), VehicleSelectionTest.allYears))
    	{
    		System.out.println("Error years list incorrect");
    	}
    	
    	if(!containsAll(lookup.lookupModels("2015", null, null, children), VehicleSelectionTest.allMakes))
    	{
    		System.out.println("Error makes list incorrect");
    	}
    	
    	if(!containsAll(lookup.lookupModels("2015", "Ford", null, children), VehicleSelectionTest.fordModels))
    	{
    		System.out.println("Error non mfg models incorrect");
    	}
    	
    	if(!containsAll(lookup.lookupModels("2015", "Ford", "Escape", children), VehicleSelectionTest.fordVehicles))
    	{
    		System.out.println("Error non mfg vec incorrect");
    	}

        
        // Blocks until a line is read from standard input before printing done.
        Scanner scan = new Scanner(System.in);
        scan.nextLine();
        scan.close();
        
    	System.out.println("done");
        System.exit(0);
    }
}
