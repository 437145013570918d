package com.Dalrarel.VCI;

import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.VCI.Hardware.BaseHardware;
import com.Dalrarel.VCI.Hardware.MIOBDriver;
import com.Dalrarel.VCI.block.PidDefinition;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The device manager made at start: it stands in slot 47 of the scratch pad, creates the hardware
 * of each mode through HardwareFactory, holds the data header of each alias for ModuleManager and
 * shuts the program down when ServerListenerThread is reached.
 */
public class PowerManagedVci extends Frame2 implements EcuDataHandler
{
	public int state = 0;
	public int loadState = 0;
	public int powerState = 0;
	public int progress = 0;
	public int activeIndex = -1;
	public ArrayList<Object> pending = new ArrayList<Object>();
	public boolean cleanupOnExit = false;
	public boolean clearDeviceFolder = false;
	public boolean keepWindowSize = false;
	public boolean restartOnError = false;
	public int navMode = 0;
	public int navValue = 0;
	public int navMax = 0;
	public ModuleManager currentModule = null;
	public PidDefinition selectedItem = null;
	public ServiceFactory protocolFactory;
	/**
	 * One slot for each of the modes 0 to 7. A mode outside that range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private BaseHardware[] modules = new BaseHardware[8];
	private HashMap<String, ValueSet> dataHeaders = new HashMap<String, ValueSet>();
	private MIOBDriver driver = null;
	private ServerListenerThread listener = null;

	public PowerManagedVci(ScratchPad pad)
	{
		super(pad);
		this.protocolFactory = new ServiceFactory(0, 0, pad);
		// Registered in slot 47 while being built, so the pad reaches it as soon as the
		// constructor ends.
		pad.addState(this, 47);
	}

	/** The hardware of one mode of HardwareFactory, made on first use. */
	public BaseHardware getModule(int mode)
	{
		// Made once per mode and kept. stopModules stops the hardware but does not drop it.
		if (this.modules[mode] == null)
			this.modules[mode] = new HardwareFactory(0, 0, this.scratchPad).createHardware(mode);
		return this.modules[mode];
	}

	/** Takes the data header of each alias (a list of value sets, alias name first). */
	public int loadDataTable(ArrayValue table)
	{
		for (int index = 0; (table != null) && (index < table.items.size()); index++)
		{
			// Each item must be a ValueSet whose first value is a StringValue, or a
			// ClassCastException follows. A later header with the same alias replaces the earlier
			// one.
			ValueSet header = (ValueSet) table.items.get(index);
			this.dataHeaders.put(((StringValue) header.values.get(0)).value, header);
		}
		// Set even when table is null and nothing was loaded.
		this.loadState = 1;
		return 0;
	}

	public ValueSet getDataHeader(String alias)
	{
		return this.dataHeaders.get(alias);
	}

	/** The I/O box driver, made on first use. */
	public MIOBDriver getDriver()
	{
		if (this.driver == null)
			this.driver = new MIOBDriver(this.scratchPad);
		return this.driver;
	}

	public MIOBDriver getMiobConnection()
	{
		return getDriver();
	}

	public void startPowerMonitor()
	{
		// Only one monitor thread runs; later calls do nothing.
		if (this.listener != null)
			return;
		this.listener = new ServerListenerThread(this);
		this.listener.setDaemon(true);
		this.listener.start();
	}

	public void stopPowerMonitor()
	{
		if (this.listener != null)
			this.listener.stopRequested = true;
	}

	public void stopModules()
	{
		for (int mode = 0; mode < this.modules.length; mode++)
			if (this.modules[mode] != null)
				this.modules[mode].stop();
	}

	public void shutdownApp(boolean restart)
	{
		// Modules are stopped before the monitor and the exit. System.exit does not return, and
		// the daemon threads end with it.
		stopModules();
		stopPowerMonitor();
		System.exit(restart ? 1 : 0);
	}

	public String getName()
	{
		return "PowerManagedVci";
	}

	public void dispose()
	{
	}

	public int getMode()
	{
		return 0;
	}
}
