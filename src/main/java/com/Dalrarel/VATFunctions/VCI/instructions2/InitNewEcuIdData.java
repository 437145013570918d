/*
 * Prepares and runs the creation of ECU modules for a module group node. The constructor checks
 * that the navigator's node is a group node with children. It then walks the catalog group and
 * records, in three index-aligned lists, each child's name, its init data (slot 5, else slot 0)
 * and its optional config list (slot 6). execute creates a ModuleManager in string table slot 0
 * only when none is stored there, builds each module and runs its config entries through a
 * ModuleRegistry kept in slot 1, then activates and sorts the modules on every run. getState
 * finishes and resets both connections.
 */
package com.Dalrarel.VATFunctions.VCI.instructions2;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.VCI.PowerManagedVci;
import com.Dalrarel.VCI.block.ModuleRegistry;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StatusSource;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;
import com.Dalrarel.Kernel.VATFunctionRegistry;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;

import java.util.ArrayList;

public class InitNewEcuIdData extends BaseFunction implements EcuTask, StatusSource
{
	/**
	 * Only checked for presence; a missing state 47 fails construction with 510.
	 */
	private PowerManagedVci ecuIdData;
	private ModuleManager vehicleConnection;
	private ModuleRegistry moduleConnection;

	/**
	 * These three lists grow together, so one index gives a module's name, its init data and its
	 * config, which may be null.
	 */
	private ArrayList<String> moduleNames;
	private ArrayList<EcuDataHandler> initModules;
	private ArrayList<EcuDataHandler> moduleConfigs;

	public InitNewEcuIdData()
	{
		vehicleConnection = null;
		moduleConnection = null;
		moduleNames = new ArrayList<>();
		initModules = new ArrayList<>();
		moduleConfigs = new ArrayList<>();
	}

	public InitNewEcuIdData(int currentTime, int sourceType, EcuDataHandler current, ScratchPad context, ArrayList<Object> pid)
	{
		super(currentTime, sourceType, current, context, pid);
		vehicleConnection = null;
		moduleConnection = null;
		moduleNames = new ArrayList<>();
		initModules = new ArrayList<>();
		moduleConfigs = new ArrayList<>();
		ecuIdData = (PowerManagedVci) this.scratchPad.getState(47);
		// Registered before any validation, so this object is on the cleanup list even when
		// construction fails below.
		outputSet.addCleanup(this);

		if (ecuIdData == null)
		{
			logger.log(currentTime, sourceType, "InstConnect data is missing");
			errorCode = 510;
			return;
		}

		ActionSelectNavigator navigator = (ActionSelectNavigator) this.scratchPad.getState(2);
		// The fallback machine takes precedence; the current node is used only when no fallback is
		// set.
		ActionItem root = navigator.fallbackMachine;
		if (root == null && navigator.currentNode != null)
			root = navigator.currentNode.current;

		// Attribute bit 64 is required, as the log text names a Module Group Node; a node without
		// it, or no node at all, fails with 560.
		if (root == null || (root.attributes & 64) == 0)
		{
			logger.log(currentTime, sourceType, "InstInitNewECUIDData must be called on the Module Group Node");
			errorCode = 560;
			return;
		}

		if (root.machineCount == 0)
		{
			logger.log(currentTime, sourceType, "InstInitNewECUIDData no childs for the current node: " + root.getDescription());
			errorCode = 560;
			return;
		}

		VATFunctionRegistry functions = (VATFunctionRegistry) this.scratchPad.getState(5);
		Catalog catalog = (Catalog) this.scratchPad.getState(1);
		// The child group is looked up by the node's machineCount, which was checked above to be
		// nonzero.
		ModuleNode group = catalog.getChild(this.scratchPad, root.machineCount, 2);

		for (int index = 0; group != null && group.items != null && index < group.items.size(); index++)
		{
			ActionItem module = group.items.get(index);
			EcuDataHandler data = null;

			// Slot 5 data is preferred and slot 0 is the fallback; a child with neither is skipped
			// without error.
			data = module.findByKey(catalog, functions.slotIndexes[5]);
			if (data == null)
				data = module.findByKey(catalog, functions.slotIndexes[0]);

			if (data == null)
				continue;

			moduleNames.add(module.getDescription());
			initModules.add(data);
			moduleConfigs.add(module.findByKey(catalog, functions.slotIndexes[6]));
		}

		// Fails only when no child had init data, so a group where some children were skipped
		// still proceeds.
		if (initModules.size() == 0)
		{
			logger.log(currentTime, sourceType, "InstInitNewECUIDData missing init modules for the current node: " + root.getDescription());
			errorCode = 560;
		}
	}

	public EcuTask create(int currentTime, int sourceType, EcuDataHandler current, ScratchPad context, ArrayList<Object> pid)
	{
		return new InitNewEcuIdData(currentTime, sourceType, current, context, pid);
	}

	/**
	 * Opens one data set, using the description as both names, the entry's first value as the data
	 * array and the index of its fourth value.
	 */
	private int runModuleInit(ValueSet module_set, String description)
	{
		int result = 0;
		result = moduleConnection.openDataSet(description, description, (ArrayValue) module_set.values.get(0), ((StringValue) module_set.values.get(3)).index);
		return result;
	}

	/**
	 * Runs the entries in order and stops at the first nonzero result; a null or empty list
	 * returns 0.
	 */
	private int runEntries(ArrayValue module_set, String description)
	{
		int result = 0;
		int index = 0;

		for (index = 0; module_set != null && index < module_set.items.size(); index++)
		{
			ValueSet entry = (ValueSet) module_set.items.get(index);

			result = runModuleInit(entry, description);
			if (result != 0)
				return result;
		}

		return result;
	}

	public int execute(int currentTime, int sourceType, EcuDataHandler current, ScratchPad context, ArrayList<Object> pid)
	{
		int result = 0;

		if (errorCode != 0)
			return errorCode;

		// A manager already in slot 0 means creation has run before, so the whole creation loop is
		// skipped and only activation and sorting repeat.
		vehicleConnection = (ModuleManager) stringTable.getState(0);
		if (vehicleConnection == null)
		{
			vehicleConnection = new ModuleManager(currentTime, sourceType, context, pid);
			stringTable.addState(vehicleConnection, 0);

			for (int index = 0; index < moduleNames.size(); index++)
			{
				// A module that cannot be created is kept in errorCode, as a config failure is below,
				// so a later run does not go on with the modules made so far.
				errorCode = vehicleConnection.createModules(false, (ValueSet) initModules.get(index), moduleNames.get(index));
				if (errorCode != 0)
					return errorCode;

				if (moduleConfigs.get(index) == null)
					continue;

				// The registry is set up lazily, only for the first module that has a config, and
				// is reused from slot 1 when one is already stored there.
				if (moduleConnection == null)
					moduleConnection = (ModuleRegistry) stringTable.getState(1);

				if (moduleConnection == null)
				{
					moduleConnection = new ModuleRegistry(true, currentTime, sourceType, context, pid, vehicleConnection);
					stringTable.addState(moduleConnection, 1);
				}

				// The config handler is cast to ArrayValue, so slot 6 data must be an array of
				// value sets.
				errorCode = runEntries((ArrayValue) moduleConfigs.get(index), moduleNames.get(index));
				if (errorCode != 0)
					return errorCode;
			}
		}

		// Runs on the first execute and on every later one.
		vehicleConnection.activateModules();
		vehicleConnection.sortModules();
		return 0;
	}

	public String getDescription()
	{
		return "InstInitNewECUIDData";
	}

	public boolean isComplete()
	{
		return false;
	}

	/**
	 * Returns 0 in all cases; each connection is touched only when execute has set it.
	 */
	public int getState()
	{
		if (vehicleConnection != null)
		{
			vehicleConnection.finish(false, false, false);
			vehicleConnection.reset();
		}

		if (moduleConnection != null)
			moduleConnection.reset();

		return 0;
	}

}
