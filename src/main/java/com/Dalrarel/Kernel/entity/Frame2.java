/*
 * Holds a position together with shared service objects that it copies out of a ScratchPad at
 * construction. Every constructor except the no-argument one ends in the ScratchPad-and-flags
 * constructor, which reads each service from a fixed state slot of the pad. The no-argument
 * constructor leaves all of these fields null.
 */
package com.Dalrarel.Kernel.entity;

import com.Dalrarel.Kernel.ElapsedTimer;
import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.VATFunctions.instructions.SystemStringsInitializer;
import com.Dalrarel.VCI.LogWriter;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.Vehicle;
import com.Dalrarel.settings.ApplicationConfig;
import com.Dalrarel.settings.ErrorLogger;
import com.Dalrarel.settings.FilePathProvider;
import com.Dalrarel.settings.GraphicsSetup;

import java.util.ArrayList;

/**
 * Base class
 */
public class Frame2 extends BaseEntity implements ApiModule
{
	public ScratchPad scratchPad = null;
	
	/**
	 * X position
	 */
	public int posX = 0;
	
	/**
	 * Y position
	 */
	public int posY = 0;
	
	public LogWriter channel = null;
	
	public IniSettings appConfig;
	public FilePathProvider pathNames;
	public ApplicationConfig globalSettings;
	public ErrorLogger logger;
	public ElapsedTimer identity;
	public GraphicsSetup styleResolver;
	public Vehicle vehicle;
	public SystemStringsInitializer vatFunction;
	
	/**
	 * Default Constructor
	 */
	public Frame2()
	{
		// do nothing
	}
	
	public Frame2(ArrayList<Object> parameters)
	{
		this(parameters, 0);
	}
	
	public Frame2(int x, int y, ArrayList<Object> parameters)
	{
		// The position is set after the chained constructor runs, replacing the default of 0,0.
		this(parameters, 0);
		
		setPosition(x, y);
	}
	
	/**
	 * Only the original's container is reused; its position and flags are not copied, and flags
	 * start at 0.
	 */
	public Frame2(Frame2 original)
	{
		this(original.scratchPad, 0);
	}
	
	public Frame2(Frame2 original, int flags)
	{
		this(original.scratchPad, flags);
	}
	
	/**
	 * Constructor
	 * @param parameters
	 *            1) container
	 */
	public Frame2(ArrayList<Object> parameters, int flags)
	{
		// The list needs at least two elements, and element 1 must be the ScratchPad; element 0 is
		// not read here, and Pair takes it as its first pad.
		this((ScratchPad) parameters.get(1), flags);
	}
	
	/**
	 * Constructor
	 * @param interobj the container
	 */
	public Frame2(ScratchPad interobj)
	{
		this(interobj, 0);
	}
	
	/**
	 * Constructor
	 * @param inter the container
	 * @param flags flags
	 */
	public Frame2(ScratchPad inter, int flags)
	{
		super(flags);
		
		scratchPad = inter;
		
		// load all the common interfaces
		logger = (ErrorLogger) inter.getState(4);
		identity = (ElapsedTimer) inter.getState(8);
		appConfig = (IniSettings) inter.getState(21);
		globalSettings = (ApplicationConfig) inter.getState(7);
		pathNames = (FilePathProvider) inter.getState(6);
		styleResolver = (GraphicsSetup) inter.getState(3);
		vehicle = (Vehicle) inter.getState(44);
		vatFunction = (SystemStringsInitializer) inter
                .getState(0);
	}
	
	/**
	 * Set the position
	 *
	 * @param x
	 * @param y
	 */
	public void setPosition(int x, int y)
	{
		posX = x;
		posY = y;
	}
}
