package com.Dalrarel.VCI.block;

import com.Dalrarel.Kernel.BinaryTrace.BinaryFileWriter;
import com.Dalrarel.Kernel.FileUtils;
import com.Dalrarel.Kernel.lookup.Constants;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.VATFunctions.VCI.SystemDataListsInstruction;
import com.Dalrarel.VATFunctions.instructions2.PIDMapping;
import com.Dalrarel.VATFunctions.instructions2.PersistentOBDIIPIDListsInit;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.EcuSession;
import com.Dalrarel.VCI.ModuleDirectory;
import com.Dalrarel.VCI.ModuleManager;
import com.Dalrarel.VCI.SessionGlobals;
import com.Dalrarel.core.ElementGroup;
import com.Dalrarel.core.GroupRegistry;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Registry of conversion items loaded per module group, split into visible items (modulesByName
 * and moduleList) and hidden items (params[2] bit 0x1000, kept only in hiddenModulesByName).
 */
public class ModuleRegistry extends BaseFunction implements Constants, Component2, ModuleDirectory, EcuDataHandler
{
	/** The modules by name. */
	public Hashtable<String, ConversionItem> modulesByName = new Hashtable<>();
	/** The modules by name hidden. */
	public Hashtable<String, ConversionItem> hiddenModulesByName = new Hashtable<>();
	/** The module list. */
	public ArrayList<ConversionItem> moduleList = new ArrayList<>();
	/** The data list. */
	public ProjectNode dataList = null;
	/** The selected module. */
	public ConversionItem selectedModule = null;
	/** The dirty. */
	public boolean dirty = false;
	/** Whether the manager is in read only mode. */
	private boolean readOnly = false;
	/** The module manager. */
	private ModuleManager moduleHost;
	/** The active. */
	public boolean active;
	/** The group cache. */
	public GroupRegistry moduleCache;
	/** The pref table. */
	private PersistentOBDIIPIDListsInit refTable;
	/** The names to translate. */
	private Hashtable<String, String> nameTranslations = new Hashtable<>();
	/** The name lookup. */
	private PIDMapping nameLookup = null;
	/** The group key. */
	public String groupKey = null;
	/** The group value. */
	public String groupValue = null;
	/** The name filter. */
	public String nameFilter = null;
	public ConversionItem pendingModule = null;
	public boolean stopped = false;
	public boolean paused = false;
	private boolean ignoreCache;

	/**
	 * Instantiates a new SP init data.
	 * 
	 * @param ignoreCache whether the shared cache is ignored
	 * @param _flags0 the _flags 0
	 * @param _flags1 the _flags 1
	 * @param pad the scratch pad
	 * @param refs the refs
	 * @param midLink the module manager
	 */
	public ModuleRegistry(boolean ignoreCache, int _flags0, int _flags1, ScratchPad pad, ArrayList<Object> refs, ModuleManager midLink)
	{
		// Read-only mode is fixed here, before the cache choice, because a replay source forces a
		// private cache.
		super(_flags0, _flags1, null, pad, refs);
		this.ignoreCache = ignoreCache;
		moduleHost = midLink;
		active = false;
		refTable = (PersistentOBDIIPIDListsInit) scratchPad.getState(22);
		if (globalSettings.replayMode)
			readOnly = true;
		// The shared registry is used only when a cache owner exists and the session is live;
		// otherwise each instance gets its own GroupRegistry.
		if (SessionGlobals.shared.session == null || readOnly)
			ignoreCache = true;
		if (ignoreCache)
			moduleCache = new GroupRegistry(scratchPad);
		else
		{
			// The first non-ignoring instance creates the shared registry and later instances
			// reuse it, so groups loaded once are seen by all.
			if (SessionGlobals.shared.groupRegistry == null)
				SessionGlobals.shared.groupRegistry = new GroupRegistry(scratchPad);

			moduleCache = SessionGlobals.shared.groupRegistry;
		}

	}

	/**
	 * Apply module info.
	 * 
	 * @param item the item
	 * @param group the group
	 * @return the int
	 */
	private int applyModuleInfo(ConversionItem item, ElementGroup group)
	{
		item.moduleName = group.groupKey;
		item.sourceName = group.groupLabel;
		item.group = group.groupId;

		// On failure, errorCode is set and also returned, so callers may test either one; 493
		// means the device is missing and 556 means streaming is unsupported.
		if (item.device == null)
		{
			logger.logError(id, line, "Could NOT FOUND Module: " + item.moduleName);
			errorCode = 493;
			return errorCode;
		} else if (item.device.parent.transport.checkStreaming(item) != 0)
		{
			logger.logError(id, line, "Data Streaming is not supported by the module: " + item.moduleName);
			errorCode = 556;
			return errorCode;
		}

		return 0;
	}

	/**
	 * Register module.
	 * 
	 * @param dataSet    the data set
	 * @param moduleType the module type
	 * @param group      the group
	 * @return the int
	 */
	private int registerModule(ValueSet dataSet, String moduleType, ElementGroup group)
	{
		int result = 0;

		// Positional fields of the data set as read here: 0 is the item name, 1 is the template
		// list, 5 is compared with sDebugPIDName, and 6 is the file name checked against
		// exclusions.
		String name = ((StringValue) dataSet.values.get(0)).value;

		String debugHardStop = appConfig.properties[0].getProperty("sDebugPIDName");
		if (debugHardStop != null)
		{
			debugHardStop = debugHardStop.trim();
			// When sDebugPIDName is set and non-blank, only the matching entry is registered and
			// every other entry is skipped with success (0), not with an error.
			if (debugHardStop.length() > 0)
			{
				String moduleAccess = ((StringValue) dataSet.values.get(5)).value;
				if (moduleAccess.compareTo(debugHardStop) != 0)
				{
					return result;
				}
			}
		}

		ArrayValue vciFuncTemplateList = (ArrayValue) dataSet.values.get(1);
		if (vciFuncTemplateList.items.size() == 0)
		{
			logger.logError(id, line, "Missing VCIDataItem for ref Name: " + name
			        + " for module: " + group.groupKey);
			errorCode = 548;
			return errorCode;
		}

		// Exclusions are consulted only in live mode; in replay, every entry is registered.
		if (!readOnly)
		{
			String fileName = ((StringValue) dataSet.values.get(6)).value;
			if (SessionGlobals.shared.exclusions.match(fileName, group.groupKey) > 0)
				return result;
		}

		EcuSession device = moduleHost.getModuleByName(group.groupKey);
		if (device == null)
		{
			logger.logError(id, line, "Could NOT FOUND Module: " + group.groupKey);
			errorCode = 493;
			return errorCode;
		}

		// The mask is 0x01 in read-only mode and 0x19 otherwise.
		ConversionItem item = new ConversionItem(-1, dataSet, readOnly ? 0x01
		        : 0x19, scratchPad, device);

		item.displayText = moduleType;

		// The item, then its dependent items, then its linked items all get the group's module
		// info; the first failure aborts registration without adding anything.
		if (applyModuleInfo(item, group) != 0)
			return errorCode;

		for (int i = 0; item.children != null && i < item.children.size(); i++)
		{
			if (applyModuleInfo(item.children.get(i), group) != 0)
				return errorCode;
		}

		for (int i = 0; item.subItems != null && i < item.subItems.size(); i++)
		{
			if (applyModuleInfo(item.subItems.get(i), group) != 0)
				return errorCode;
		}

		item.bind(paramTable, stringTable, scratchPad);

		// Items whose params[3] is 31 are built but never added to the group or to any list.
		if (item.params[3] != 31)
		{
			group.addItem(item);

			// Only visible items get a position in moduleList, which is what indexOf and the
			// written data lists use.
			if ((item.params[2] & 0x1000) == 0)
			{
				modulesByName.put(name, item);
				moduleList.add(item);
			} else
				hiddenModulesByName.put(name, item);
		}

		return result;
	}

	public void rewriteList(ProjectNode listNode, ProjectNode refNode)
	{
		// Rebuilds listNode from the items whose type matches refNode and whose name matches any
		// of refNode's patterns; locked items are dropped but still end the pattern scan.
		listNode.objects.clear();
		for (int i = 0; i < moduleList.size(); i++)
		{
			ConversionItem conversionItem = moduleList.get(i);
			if (!FileUtils.matchesFilter(conversionItem.params[3], refNode.descriptor))
				continue;

			for (int j = 0; j < refNode.secondaryList.size(); j++)
			{
				if (!FileUtils.matches(conversionItem.pidName, refNode.secondaryList.get(j).name, this))
					continue;

				if (!conversionItem.isLocked())
					listNode.objects.add(conversionItem);

				break;
			}
		}

		// refNode is already dereferenced above, so this check cannot guard against a null
		// refNode.
		if (refNode != null)
		{
			BinaryFileWriter w = (BinaryFileWriter) scratchPad.getState(53);
			if (w == null)
				w = new BinaryFileWriter(scratchPad);

			// Names and their moduleList positions are written in pairs; an object not in
			// moduleList is written with index -1.
			String[] s = new String[listNode.objects.size()];
			int[] indexes = new int[listNode.objects.size()];
			for (int i = 0; i < listNode.objects.size(); i++)
			{
				s[i] = listNode.objects.get(i).pidName;
				indexes[i] = this.indexOf(listNode.objects.get(i));
			}
			w.addDataListChange(identity.getElapsedMillis(),listNode.id, listNode.kind, s, indexes, s.length);
		}
	}

	/**
	 * Returns false as soon as any unlocked item of the list's type matches the pattern.
	 */
	public boolean isNameFree(ProjectNode listNode, String cProject)
	{
		for (int i = 0; i < moduleList.size(); i++)
		{
			ConversionItem conversionItem = moduleList.get(i);
			if (!FileUtils.matchesFilter(conversionItem.params[3], listNode.descriptor))
				continue;

			if (conversionItem.isLocked())
				continue;

			if (FileUtils.matches(conversionItem.pidName, cProject, this))
				return false;
		}
		return true;
	}

	/**
	 * Appends the display names of type-matching items that match none of the list's patterns; a
	 * null secondaryList counts as matching none.
	 */
	public void collectNames(ProjectNode listNode, ArrayList<String> names)
	{
		for (int i = 0; i < moduleList.size(); i++)
		{
			ConversionItem conversionItem = moduleList.get(i);
			if (!FileUtils.matchesFilter(conversionItem.params[3], listNode.descriptor))
				continue;

			boolean isInList = false;
			for (int j = 0; listNode.secondaryList != null && j < listNode.secondaryList.size(); j++)
			{
				if (!FileUtils.matches(conversionItem.pidName, listNode.secondaryList.get(j).name, this))
					continue;

				isInList = true;
				break;
			}

			if (!isInList)
				names.add(conversionItem.getDisplayName());
		}
	}

	/**
	 * Sets the data list.
	 * 
	 * @param _iList the new data list
	 */
	public void setDataList(ProjectNode _iList)
	{
		dataList = _iList;
		if (globalSettings.isConfigEnabled(2))
			if (_iList != null)
				logger.log(id, line, "Change Data List: " + _iList.label);

		// When level 33 is active, the list is stored but nothing is written to the trace.
		if (globalSettings.getConfigValue(33) > 0)
			return;

		BinaryFileWriter w = (BinaryFileWriter) scratchPad.getState(53);
		if (w == null)
			w = new BinaryFileWriter(scratchPad);

		if (dataList != null)
		{
			String[] s = new String[dataList.objects.size()];
			int[] indexes = new int[dataList.objects.size()];
			int index = 0;
			for (int i = 0; i < dataList.objects.size(); i++)
			{
				ConversionItem conversionItem = dataList.objects.get(i);
				// Items with stateFlags bit 2 are skipped, so only the first 'index' array slots
				// are filled and that count is passed to the writer.
				if ((conversionItem.itemFlags & 2) > 0)
					continue;

				s[index] = dataList.objects.get(i).pidName;
				indexes[index] = this.indexOf(conversionItem);
				index++;
			}
			w.addDataListChange(identity.getElapsedMillis(),dataList.id, dataList.kind, s, indexes, index);
		}
	}

	/**
	 * Flush data list which contains all modules to be sampled.
	 */
	public void flushDataList()
	{
		if (globalSettings.getConfigValue(33) > 0)
			return;

		BinaryFileWriter w = (BinaryFileWriter) scratchPad.getState(53);
		if (w == null)
			w = new BinaryFileWriter(scratchPad);

		if (dataList != null)
		{
			String[] s = new String[dataList.objects.size()];
			int[] indexes = new int[dataList.objects.size()];
			int index = 0;
			for (int i = 0; i < dataList.objects.size(); i++)
			{
				ConversionItem conversionItem = dataList.objects.get(i);
				if ((conversionItem.itemFlags & 2) > 0)
					continue;

				s[index] = dataList.objects.get(i).pidName;
				indexes[index] = this.indexOf(conversionItem);
				index++;
			}
			w.addDataListChange(identity.getElapsedMillis(),dataList.id, dataList.kind, s, indexes, index);
		}
	}

	/**
	 * This is a linear search by equals, so the cost is O(n) for each call and each item written.
	 */
	public int indexOf(ConversionItem conversionItem)
	{
		for (int i = 0; i < moduleList.size(); i++)
		{
			if (moduleList.get(i).equals(conversionItem))
				return i;
		}
		return -1;
	}

	/**
	 * Gets the dataList list.
	 * 
	 * @return the dataList list
	 */
	public ProjectNode getDataList()
	{
		return dataList;
	}

	/**
	 * Adds the group to the cache.
	 * 
	 * @param group the group
	 */
	public void addToCache(ElementGroup group)
	{
		moduleCache.addGroup(group);
		group.collectItems(modulesByName, moduleList, hiddenModulesByName);
	}

	/**
	 * Opens a group for querying.
	 * 
	 * @param name       the name
	 * @param moduleType the type
	 * @param modules    the dataSets
	 * @param flags      the flags
	 * @return the int
	 */
	public int openDataSet(String name, String moduleType, ArrayValue modules, int flags)
	{
		// countG holds a sticky load error for the group: once a load fails, every later open
		// returns that code without retrying.
		ElementGroup group = moduleCache.getOrCreateGroup(name, name, flags);

		if (group.resultCode != 0)
			return group.resultCode;

		// Already loaded and the cache may be used
		if (group.loaded > 0 && !ignoreCache)
		{
			group.collectItems(modulesByName, moduleList, hiddenModulesByName);
			return 0;
		}

		int result = 0;
		// loaded is set before loading, so a group that fails partway is still treated as
		// attempted.
		group.loaded = 1;

		if (!readOnly)
			SessionGlobals.shared.exclusions.load(scratchPad);

		for (int i = 0; i < modules.items.size(); i++)
		{
			result = registerModule((ValueSet) modules.items.get(i), moduleType, group);
			if (result != 0)
			{
				group.resultCode = result;
				return result;
			}
		}

		// Entries from the reference table are appended to enabled groups with a null module type.
		if (group.enabled && refTable != null)
		{
			ArrayValue table = refTable.getPidDataList();
			for (int j = 0; j < table.items.size(); j++)
			{
				ArrayValue dataSets = (ArrayValue) ((ValueSet) table.items.get(j)).values.get(0);
				for (int k = 0; k < dataSets.items.size(); k++)
				{
					result = registerModule((ValueSet) dataSets.items.get(k), null, group);
					if (result != 0)
					{
						group.resultCode = result;
						return result;
					}
				}
			}
		}

		return result;
	}

	/**
	 * Gets the module.
	 * 
	 * @param indexItemName   the index item name
	 * @param indexGroup the index group
	 * @return the module
	 */
	public ConversionItem findModule(String indexItemName, String indexGroup)
	{
		// A group name that does not start with '*' is looked up in the cache; null or "*"
		// searches this registry's own lists. An empty string throws on charAt(0).
		if (indexGroup != null && indexGroup.charAt(0) != '*')
			return moduleCache.findVisibleItem(indexItemName, indexGroup);

		ConversionItem item = null;

		for (int i = 0; i < moduleList.size(); i++)
		{
			item = moduleList.get(i);
			// The first item with the same fullName decides the result: if that item has state bit
			// 2, null is returned even if a later item matches.
			if (item.pidName.compareTo(indexItemName) == 0)
			{
				if ((item.itemFlags & 2) == 0)
					return item;

				return null;
			}
		}
		return null;
	}

	/**
	 * Gets the module by name.
	 * 
	 * @param indexItemName   the index item name
	 * @param indexGroup the index group
	 * @return the module by name
	 */
	public ConversionItem lookupModule(String indexItemName, String indexGroup)
	{
		if (indexGroup != null && indexGroup.charAt(0) != '*')
			return moduleCache.findItem(indexItemName, indexGroup);

		ConversionItem item = null;

		item = modulesByName.get(indexItemName);
		if (item != null && (item.itemFlags & 2) == 0)
			return item;

		// look up alternative names per brand
		for (int i = 0; i < moduleHost.pendingModules.size(); i++)
		{
			if (moduleHost.pendingModules.get(i).alias == null)
				continue;

			// The mapping service is fetched lazily and cached in a field; while it is
			// unavailable, brands are skipped.
			if (nameLookup == null)
				nameLookup = (PIDMapping) scratchPad.getState(20);

			if (nameLookup == null)
				continue;

			ArrayList<String> altNames = nameLookup.lookupNames(moduleHost.pendingModules.get(i).alias, indexItemName);

			for (int j = 0; altNames != null && j < altNames.size(); j++)
			{
				item = modulesByName.get(altNames.get(j));
				if (item != null && (item.itemFlags & 2) == 0)
					return item;
			}
		}

		return null;
	}

	/**
	 * Gets the all module by name.
	 * 
	 * @param indexItemName   the index item name
	 * @param indexGroup the index group
	 * @return the modules by name
	 */
	public ArrayList<ConversionItem> findAllModules(String indexItemName, String indexGroup)
	{
		ArrayList<ConversionItem> result = new ArrayList<>();

		if (indexGroup != null && indexGroup.charAt(0) != '*')
		{
			ConversionItem item = moduleCache.findItem(indexItemName, indexGroup);
			if (item != null)
				result.add(item);

			return result;
		}

		ConversionItem item = null;

		for (int i = 0; i < moduleList.size(); i++)
		{
			item = moduleList.get(i);
			if (item.pidName.equals(indexItemName) && (item.itemFlags & 2) == 0)
				result.add(item);
		}

		// look up alternative names per brand
		for (int i = 0; i < moduleHost.pendingModules.size(); i++)
		{
			if (moduleHost.pendingModules.get(i).alias == null)
				continue;

			if (nameLookup == null)
				nameLookup = (PIDMapping) scratchPad.getState(20);

			if (nameLookup == null)
				continue;

			ArrayList<String> altNames = nameLookup.lookupNames(moduleHost.pendingModules.get(i).alias, indexItemName);

			for (int j = 0; altNames != null && j < altNames.size(); j++)
			{
				item = modulesByName.get(altNames.get(j));
				if (item != null && (item.itemFlags & 2) == 0)
					result.add(item);
			}
		}

		return result;
	}

	/**
	 * Gets the hidden module.
	 * 
	 * @param indexItemName   the index item name
	 * @param indexGroup the index group
	 * @return the hidden module
	 */
	public ConversionItem findHiddenModule(String indexItemName, String indexGroup)
	{
		if (indexGroup != null && indexGroup.charAt(0) != '*')
			return moduleCache.findHiddenItem(indexItemName, indexGroup);

		ConversionItem item = null;

		item = hiddenModulesByName.get(indexItemName);
		if (item != null && (item.itemFlags & 2) == 0)
			return item;

		return null;
	}

	/**
	 * Gets the id.
	 * 
	 * @return the int
	 */
	@Override
	public int getMode()
	{
		// The id and the name are fixed identifiers of this function type.
		return 35;
	}

	/**
	 * Gets the name.
	 * 
	 * @return the string
	 */
	@Override
	public String getName()
	{
		return "SPInitData";
	}

	/**
	 * Reset.
	 */
	public void reset()
	{
		active = false;

		groupKey = null;
		groupValue = null;
		stopped = false;
		pendingModule = null;
		nameFilter = null;
		// reset clears the per-run selection state, but the registered items and lists are kept.
		for (int i = 0; i < moduleList.size(); i++)
			moduleList.get(i).reset();
	}

	public void rebind(ScratchPad newHeap, ScratchPad oldHeap, ScratchPad runHeap)
	{
		// The data list is dropped because it refers to the old heaps.
		dataList = null;
		for (int i = 0; i < moduleList.size(); i++)
			moduleList.get(i).rebind(newHeap, oldHeap, runHeap);
	}

	/**
	 * Sets the sp info mode.
	 * 
	 * @param mode the new sp info mode
	 */
	public void setMode(int mode)
	{
		// ORs the mode bits into every visible item; hidden items are not changed.
		for (int i = 0; i < moduleList.size(); i++)
			moduleList.get(i).orFlags(mode);
	}

	/**
	 * Sets the state.
	 * 
	 * @param i the new state
	 */
	public void setFlags(int i)
	{
		// Despite its name, this clears the given bits on every visible item.
		for (int j = 0; j < moduleList.size(); j++)
			moduleList.get(j).clearFlags(i);
	}

	private boolean isRegistrationBlocked(ConversionItem item)
	{
		return false;
	}

	/**
	 * Adds a module to the lists and the cache.
	 * 
	 * @param item the item
	 */
	public void addModule(ConversionItem item)
	{
		// Visible items also go into the cache, but hidden ones only into hiddenModulesByName.
		if ((item.params[2] & 0x1000) == 0)
		{
			if (isRegistrationBlocked(item))
				return;

			modulesByName.put(item.pidName, item);
			moduleList.add(item);
			moduleCache.addItem(item);
		} else
			hiddenModulesByName.put(item.pidName, item);
	}

	/**
	 * Marks all modules as changed and not pending.
	 */
	@Override
	public void refreshAll()
	{
		for (int i = 0; i < moduleList.size(); i++)
		{
			ConversionItem q = moduleList.get(i);
			q.dirty = true;
			q.pending = false;
		}
	}

	/**
	 * Gets the translation.
	 * 
	 * @param name the name
	 * @return the translation
	 */
	public String getTranslation(String name)
	{
		return nameTranslations.get(name);
	}

	/**
	 * Sets the translations.
	 * 
	 * @param translations the new translations
	 */
	public void setTranslations(ArrayList<NamePair> translations)
	{
		// A null list just empties the translations; a duplicate 'from' keeps the last 'to'.
		nameTranslations.clear();
		for (int i = 0; translations != null && i < translations.size(); i++)
		{
			NamePair translation = translations.get(i);
			nameTranslations.put(translation.key, translation.value);
		}
	}

	public void collectZones(ArrayList<String> zones)
	{
		zones.clear();
		for (int i = 0; i < moduleList.size(); i++)
		{
			ConversionItem item = moduleList.get(i);

			if (!zones.contains(item.moduleName))
				zones.add(item.moduleName);
		}
	}

	public void filterModules(ArrayList<ConversionItem> filteredList, ArrayValue vciDataSetCatalog, SystemDataListsInstruction vs, ModuleManager mids)
	{
		filteredList.clear();
		// A null nameFilter yields an empty result and skips the speed-mode change.
		if (nameFilter == null)
			return;

		ArrayList<String> filteredNames = null;
		if (vs != null)
			filteredNames = vs.getNames(groupKey, groupValue);

		if (mids != null)
			mids.runSlot(4, this, id, line);

		for (int i = 0; i < moduleList.size(); i++)
		{
			ConversionItem conversionItem = moduleList.get(i);
			if ((conversionItem.itemFlags & 2) != 0)
				continue;

			if (!FileUtils.matchesFilter(conversionItem.params[3], vciDataSetCatalog))
				continue;

			// checkCondition may set state bit 2, so the flag is tested again after it runs.
			conversionItem.checkCondition();
			if ((conversionItem.itemFlags & 2) != 0)
				continue;

			if (!FileUtils.matches(conversionItem.pidName, nameFilter, this))
				continue;

			boolean exclude = false;
			// An item is excluded when it matches any name returned for the current groupKey and
			// groupValue.
			for (int j = 0; filteredNames != null && j < filteredNames.size(); j++)
			{
				if (FileUtils.matches(conversionItem.pidName, filteredNames.get(j), this))
				{
					exclude = true;
					break;
				}
			}

			if (!exclude)
				filteredList.add(conversionItem);
		}
	}

	public ArrayList<ConversionItem> findModulesByTag(String tag)
	{
		ArrayList<ConversionItem> matchingDataSets = new ArrayList<>();

		for (int i = 0; i < moduleList.size(); i++)
		{
			ConversionItem item = moduleList.get(i);
			if (item.displayText != null && item.displayText.compareTo(tag) == 0)
				matchingDataSets.add(item);
		}

		return matchingDataSets;
	}

	/**
	 * Releases resources.
	 */
	@Override
	public void dispose()
	{
		// Visible items are released through moduleList; hidden items are released one by one,
		// since they are only in that table.
		modulesByName.clear();
		FileUtils.releaseAll(moduleList);

		for (Enumeration e = hiddenModulesByName.elements(); e.hasMoreElements();)
			((ConversionItem) e.nextElement()).dispose();

		hiddenModulesByName.clear();

		if (moduleCache != null)
			moduleCache.clear();

		nameTranslations.clear();
	}
}
