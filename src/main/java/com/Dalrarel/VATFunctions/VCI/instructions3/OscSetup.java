/*
 * Builds one oscilloscope control from a script value set. The constructor reads the flags,
 * equations and names, then resolves the parameters they name. It then evaluates the setup
 * equations and looks up the control PID and the optional monitor PID in the module registry. A
 * failure is stored in status as a nonzero code instead of being thrown, and the later steps are
 * skipped. After setup, isReadyToSweep paces writes by the inhibit time. applyOutput picks a
 * control mode from the flags and attaches the monitor parameters to the control PID for a single
 * performControl call, clearing them afterwards.
 */
package com.Dalrarel.VATFunctions.VCI.instructions3;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.Kernel.EvalContext;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ParameterValue;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.BoolValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * 
 * Function Name:  Setup For Oscilloscope Control
 * Description:    Resolves the control PID, the optional monitor PID and the parameters
 *                 used for an OSC control, evaluates the setup equations and programs
 *                 the control PID.
 *                 
 */


public class OscSetup extends BaseFunction implements EpidConstants, Component2
{
	public static final int MODE_NONE               = 0;

	public static final int FLAG_READ               = 0x1;
	public static final int FLAG_WRITE              = 0x1;
	public static final int FLAG_PID                = 0x2;
	public static final int FLAG_STRING             = 0x4;
	public static final int FLAG_FIXED_LIMITS       = 0x8;
	public static final int FLAG_MONITOR            = 0x10;
	public static final int FLAG_MONITOR_STRING     = 0x20;
	public static final int FLAG_STRING_WRITE       = 0x40;
	public static final int FLAG_VALUE_WRITE        = 0x80;

	// OSC config members
	public int           flags;
    /**
     * Limits, step count and the sweep apply only to modes 0 and 7 with FLAG_PID. Modes 1 and 2
     * with FLAG_PID require a value table on the control PID.
     */
    public int           mode;
    /**
     * Read by applyOutput only when FLAG_PID is clear: zero writes data, and any other value
     * selects monitor mode 3, 4 or 5.
     */
    public int           writeMode;
    public int           stepCount;
    public int           pending    = 0;
    /**
     * Zero when setup succeeded, otherwise the first failure code, such as 501, 502, 520, 569, 570
     * or an evaluator error.
     */
    public int           status     = 0;
    public String        name;
    public String        didValue; 
    
    public String centerEquation;
    public String lowLimitEquation;
    public String highLimitEquation;
    public String stepCountEquation;
    public String  inhibitTimeEquation;
    
	public double        lowLimit    = 0.0;
	public double        highLimit   = 0.0; 
	public double        stepSize    = 0.0;
	public double        centerValue = 0.0;
	public double    highLimitDisplay = 0.0; 
	public double    lowLimitDisplay  = 0.0; 
	public String    monitorParamName;
	public String    stringParamName;
	public String    monitorStringName;
	public String    paramName;
	public String    writeStringName;    
	public String    writeStringValue;  
	public long      inhibitTime = 0;
	
	// internals
	public ConversionItem  monitorPid       = null;
	public ConversionItem  cpid             = null;
	public ParameterValue  param            = null;
	public ParameterValue  monitorParam     = null;
	private StringParameter stringParam     = null;
	private StringParameter monitorStringParam = null;
	
    public double          scratchValue;
    private long           lastWriteTime = 0;
	
    private ModuleRegistry pidRegistry;
	
	ValueSet cpidNode = null;
	ValueSet monitorNode = null;
	
    /**
     * Reads the value set by fixed index: 0 flags, 1 write mode, 2 the DID expression, 3 to 7 the
     * equations, 8 and 9 arrays holding the control and monitor PID nodes, and 10 to 15 parameter
     * names and the literal write string. Any other type at an index makes the cast throw.
     */
    OscSetup(int mode, String name, int posX, int posY, EcuDataHandler data, ScratchPad local, ArrayList<Object> args)
    {
    	super(posX, posY, data, local, args, 1);
    	
    	ValueSet vs = (ValueSet)data;
    	
    	evaluator.verbose = false;
    	
    	// evaluateSetupEquations needs this registry to find both PIDs.
    	pidRegistry = (ModuleRegistry)stringTable.getState(1);
    	
    	this.flags       =  ((IntValue)vs.values.get( 0)).value;    	
    	this.writeMode   = ((IntValue)vs.values.get( 1)).value;
    	
    	this.mode        = mode;
    	this.name        = name; 
    	
    	this.didValue = ((StringValue)vs.values.get( 2)).value;

		centerEquation     = ((StringValue)vs.values.get( 3)).value;          
		lowLimitEquation   = ((StringValue)vs.values.get( 4)).value;          
		highLimitEquation  = ((StringValue)vs.values.get( 5)).value;          
		stepCountEquation  = ((StringValue)vs.values.get( 6)).value;          
		inhibitTimeEquation= ((StringValue)vs.values.get( 7)).value;          
		
		monitorParamName   = ((StringValue)vs.values.get(10)).value;      
		stringParamName    = ((StringValue)vs.values.get(11)).value;       
		monitorStringName  = ((StringValue)vs.values.get(12)).value;     
		paramName          = ((StringValue)vs.values.get(13)).value;           
		writeStringName    = ((StringValue)vs.values.get(14)).value;     
		writeStringValue   = ((StringValue)vs.values.get(15)).value;    

    	// control PID node, optionally followed by a monitor PID node
    	ArrayValue buf = (ArrayValue)vs.values.get(8);    	
    	
    	// Only the first item of each array is used. An empty control array sets status 501 with
    	// nothing resolved, while an empty monitor array only means there is no monitor PID.
    	if(buf.items.size()> 0)
    	{
    		cpidNode = (ValueSet)buf.items.get(0);
    		
    		buf = (ArrayValue)vs.values.get(9);        		
    		if(buf.items.size()> 0)
    		{    
    			monitorNode = (ValueSet)buf.items.get(0);
    		}
    		
			status  = resolveParams();
			// Equations are evaluated after resolution because resolveParams may replace the
			// evaluator with one that carries the callback.
			if(status != 0) return;

			evaluateSetupEquations();
    	}
    	else
    	{
    		status = 501; 
    	}
    }
    
    /**
     * Resolve control parameters
     */

    private int resolveParams()
    {
	    // FLAG_PID takes precedence over FLAG_STRING. Under FLAG_STRING, a string parameter is
	    // looked up only for FLAG_STRING_WRITE; with neither that nor FLAG_VALUE_WRITE, an
	    // evaluator is prepared for the DID expression instead.
	    if((flags & FLAG_PID) > 0)
	    {
			param = ParameterValue.find(paramName, scratchPad, stringTable, scratchPad);		
			if(param == null)
			{
				logger.log(posX, posY, "Parameter NOT found: " + paramName); 
				return 502;
			}
	    }
	    else if((flags & FLAG_STRING) > 0)
	    {
	    	if((flags & FLAG_STRING_WRITE) > 0)
	    	{
	    		stringParam = StringParameter.findString(stringParamName, scratchPad, stringTable, scratchPad);	    			    		
	    		if(stringParam == null)
				{
					logger.log(posX, posY, "Could NOT FOUND String Parameter: " + stringParamName); 
					return 520;
				}
	    	}
	    	else if((flags & FLAG_VALUE_WRITE) == 0)
			{
	    		// This evaluator also replaces the one used for the setup equations, so those
	    		// equations can call _WSTR too.
	    		evaluator = new EvalContext();
				evaluator.setExpression(didValue);
				evaluator.setCallback(new OscSetupCallback(this));
			}
	    }
	    if((flags & FLAG_MONITOR) > 0)
	    {
	    	if((flags & FLAG_MONITOR_STRING) > 0)
	    	{
	    		monitorStringParam = StringParameter.findString(monitorStringName, scratchPad, stringTable, scratchPad);			
	    		if(monitorStringParam == null)
				{
					logger.log(posX, posY, "Could NOT FOUND String Parameter: " + monitorStringName); 
					return 520;
				}
	    	}
	    	else
	    	{
	    		monitorParam       = ParameterValue.find(monitorParamName, scratchPad, stringTable, scratchPad);	
				if(monitorParam == null)
				{
					logger.log(posX, posY, "Parameter NOT found: " + monitorParamName); 
					return 502;
				}
	    	}
	    }
	    return 0;
    }
    
    /**
     * Handles _WSTR by truncating args[0] to an int index into the evaluator's strings and parsing
     * that string with the control PID's write spec. result is zeroed first, so the no-argument
     * failure 471 leaves 0.0. cpid must already be looked up.
     */
    private int readStringValue(ArrayList<Double> args, BoolValue result, EvalContext eval)
    {
		String retValue = null;
		
		result.value = 0.0;
		if(args.size() < 1)
		{
			return 471;
		}
		
		retValue = eval.strings.get((int)args.get(0).doubleValue());
		
		result.value = cpid.writeSpec.parse2(retValue);		
		return 0;
    }
    
    /**
     * Underscore names are handled here: only _WSTR is known, and any other returns 581. Names
     * without an underscore go to the base resolver. name must not be empty, because its first
     * character is read.
     */
    public int evaluateSpecial(String name, ArrayList<Double> args, BoolValue result, EvalContext eval)
    {
    	if(name.charAt(0) == '_')
    	{
    		if(name.compareTo("_WSTR") == 0)
    			return readStringValue(args, result, eval);    		
    		else
    			return 581;
    	}
    	
    	return super.resolveDouble(name, args, result, eval);
    }
    
    /**
     * The first failing step stores its code in status and returns, which leaves later fields at
     * their defaults and cpid null if an equation failed. A failing center equation only falls
     * back to 0.0.
     */
    private void evaluateSetupEquations()
    {
       evaluator.setExpression(centerEquation);
       centerValue  = evaluator.evaluate();
       
       if(evaluator.errorCode != 0)
       {
    	   centerValue = 0.0;
       }
       if((flags & FLAG_PID) > 0)
       {	      
	       // evaluate mode dependent values
	       if((mode == MODE_NONE) || (mode == 7))
	       {
	    	   // overriding limits 
	    	   if((flags & FLAG_FIXED_LIMITS) == 0)
	    	   {
			       // These are skipped under FLAG_FIXED_LIMITS because computeSweep then takes the
			       // limits from the write spec.
			       evaluator.setExpression(lowLimitEquation);  
			       lowLimit = evaluator.evaluate();
			       
			       if(evaluator.errorCode != 0)
			       {						  
					   logger.log(posX, posY, "Invalid equation for low limit override: " + lowLimitEquation);
					   status = evaluator.errorCode;  
					   return;
			       }

			       evaluator.setExpression(highLimitEquation);   
			       highLimit = evaluator.evaluate();
			       
			       if(evaluator.errorCode != 0)
			       {      						  
					   logger.log(posX, posY, "Invalid equation for high limit override: " + highLimitEquation);
					   status = evaluator.errorCode;  
					   return;
			       }			       
	    	   }
     	   
			   evaluator.setExpression(stepCountEquation);   
			   // The cast truncates, so 4.9 becomes 4; computeSweep raises anything below 1 to 1.
			   stepCount = (int)evaluator.evaluate();
			   
			   if(evaluator.errorCode != 0)
			   {
				   logger.log(posX, posY, "Invalid equation for OSC step count: " + stepCountEquation);
				   status = evaluator.errorCode;  
				   return;
			   }
	       }
       }
	       
       if((flags & FLAG_WRITE) > 0)
       {
    	   evaluator.setExpression(inhibitTimeEquation);	       
    	   inhibitTime = (long) evaluator.evaluate();
   
    	   if(evaluator.errorCode != 0)
    	   {
    		   logger.log(posX, posY, "Invalid equation for OSC inhibit time: " + inhibitTimeEquation);
    		   status = evaluator.errorCode;  
    		   return;
    	   }
       }
       
       // The value-set node holds the reference name at index 1 and the module name at index 2.
       String refName  =  ((StringValue)cpidNode.values.get(1)).value;
   	   String modName  =  ((StringValue)cpidNode.values.get(2)).value;
   	   
   	   cpid = pidRegistry.lookupModule(refName, modName);
       
	   if(cpid == null)
	   {
		   logger.log(posX, posY, "CAN NOT FIND CPID. Ref Name: " + refName + "; for module: " + modName); 
		   status = 501; 
		   return;
	   }
	   
       if(monitorNode != null)
       {
	       refName  =  ((StringValue)monitorNode.values.get(1)).value;
	   	   modName  =  ((StringValue)monitorNode.values.get(2)).value;
	   	   
	   	   monitorPid = pidRegistry.lookupModule(refName, modName);
	       
	   	   if(monitorPid == null)
		   {
			   logger.log(posX, posY, "CAN NOT FIND Monitor PID"); 
			   status = 501; 
			   return;
		   }
       }
       
       if(((mode == 1)|| (mode == 2)) && ((flags & FLAG_PID) > 0))
       {
    	   // A missing value table on the write spec fails with 569.
    	   if((cpid.writeSpec.valueTable == null)|| (cpid.writeSpec.valueTable.entries == null)) 
        	{
        	    logger.log(posX, posY, "CAN NOT FIND SEV for OSC Setup: " + name); 
    			status = 569; 
    			return;
        	}
       }
       
       if ((flags & FLAG_PID) > 0)
       {   
		   if((mode == MODE_NONE) || (mode == 7))
		   {
			   // The sweep runs last because it clamps against cpid's write spec.
			   computeSweep();
		   }
       }
    }   
    
    /**
     * Example: equations give 0 and 100, the write spec allows 10 to 80, and stepCount is 7. The
     * limits clamp to 10 and 80, and stepSize is (80-10)/7 = 10.
     */
    public void computeSweep()
    {       
	    if((flags & FLAG_FIXED_LIMITS) > 0)
	    {
	    	lowLimit   = cpid.writeSpec.getMinValue();
	    	highLimit  = cpid.writeSpec.getMaxValue();
	    }
	    else
	    {
	    	if(highLimit > cpid.writeSpec.getMaxValue())
	    		highLimit =  cpid.writeSpec.getMaxValue();     		
	    	if(lowLimit  < cpid.writeSpec.getMinValue())
	    		lowLimit =  cpid.writeSpec.getMinValue();     		
	    }
       
       // Guards the division, so a zero or negative count becomes a single step spanning the
       // range.
       if(stepCount < 1)
           stepCount = 1;
      
       stepSize = (highLimit-lowLimit)/stepCount;

       if ((mode == MODE_NONE) || (mode == 7))
       {
    	   // formatValueCode must return a numeric string, or Double.valueOf throws
    	   // NumberFormatException.
    	   highLimitDisplay = Double.valueOf(cpid.formatValueCode(highLimit, true, true, true));
    	   lowLimitDisplay  = Double.valueOf(cpid.formatValueCode(lowLimit, true, true, true));
       }
       
       // Equal or inverted limits set status 570 and leave the computed values as they are.
       if(lowLimit >= highLimit)       
       {
    	   logger.log(posX, posY, "Invalid Limits for OSC Setup: " + name + " Using CPID Limits.");
		   status = 570;       
       }
    }
    
    /**
     * Without FLAG_WRITE there is no pacing. Otherwise the first call records the time and passes.
     * Later calls pass only when more than inhibitTime ms have elapsed: with lastWriteTime 1000
     * and inhibitTime 500, a call at 1500 fails and one at 1501 passes and becomes the new
     * reference.
     */
    public boolean isReadyToSweep()
    {    	
    	if((flags & FLAG_WRITE) == 0)
    		return true;
    	
    	if(lastWriteTime == 0)
    	{
    		lastWriteTime = identity.getElapsedMillis();
    		return true;
    	}

    	if((lastWriteTime + inhibitTime) < identity.getElapsedMillis())
    	{
    		lastWriteTime = identity.getElapsedMillis();
    		return true;
    	}
    	return false;
    }
     
    /**
     * Program modules 
     */
     
    public int applyOutput()
    {              	    
		// Mode 1 writes a number and mode 2 writes a string. With nonzero writeMode, mode 4
		// monitors a number, 5 a string and 3 neither. Call only while status is 0, because param,
		// stringParam and cpid are used without checks.
		int mode;
		
	    if((flags & FLAG_PID) > 0)
	    {
			mode = 1;
			cpid.outputValue = param.getValue();   
	    }
	    else if(writeMode == 0)
	    {
	    	if((flags & FLAG_STRING) > 0)
			{				
				if((flags & FLAG_VALUE_WRITE) > 0)    
				{
					mode = 2;
					cpid.writeString = writeStringValue;
				}
				else if((flags & FLAG_STRING_WRITE) > 0)    
				{
					mode = 2;
					cpid.writeString = stringParam.getCurrentValue();
				}
				else
				{
					mode = 1;
					evaluator.setExpression(didValue);
					cpid.outputValue = evaluator.evaluate();					
					// An evaluation error returns before anything reaches the transport.
					if(evaluator.errorCode != 0)
							return evaluator.errorCode; 				
				}
			}
			else
			{
				logger.log(posX, posY, "Missing Write Data to write for PID Control for PID: " + 
				cpid.pidName  + "; Module: " + 
				cpid.moduleName   
				+ "; pid control type: " + cpid.stateCode);
				
				return 577;
			}
	    }
	    else if(monitorParam != null)
	    {
	    	mode = 4;			
	    }
	    else if(monitorStringParam != null)
	    {
	    	mode = 5;			
	    }
	    else
	    {	    	
	    	mode = 3;
	    }
	    // The state code and monitors stay on the control PID only for this performControl call,
	    // so nothing carries over into the next call.
	    cpid.stateCode = mode;	    
		cpid.valueParam = monitorParam; //set monitor
		cpid.stringParam = monitorStringParam; //set string monitor
		
	    int status = cpid.device.parent.transport.performControl(cpid);
	    
	    //reset
		cpid.valueParam = null; //reset monitor
		cpid.stringParam = null; //reset string monitor
		
		cpid.stateCode = 0;
		
	    return status;       
    }

	public ParameterValue getParam()
	{
		return param;
	}
	
	/**
	 * Resets each queued PID and clears its pending flag; does nothing if cpid was never resolved
	 * or the list is null.
	 */
	public void resetMonitorOscs()
	{
		if(cpid == null)
			return;		
		
		for(int i = 0; (cpid.pendingItems != null) && (i < cpid.pendingItems.size()); i++)
		{
			ConversionItem blockPid =  cpid.pendingItems.get(i);
			
			blockPid.reset(true);
			blockPid.pending = false;
		}
	}
}
