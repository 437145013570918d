/*
 * Vehicle state registered in the session under slot 44. It holds the modules added for the
 * vehicle, pending module views kept unique by group, and the action item that describes the
 * vehicle. loadConfigs turns a module configuration into decoder entries, using the catalog from
 * session slot 1 and the decoder from slot 19. applyMatchers offers an action item to option
 * tables along its parent chain. dispose releases modules, views and the vehicle's child and then
 * clears every collection.
 */
package com.Dalrarel.core;

import com.Dalrarel.Kernel.decode.OptionConstants;
import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.OptionProperty;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.Kernel.lookup.DataResolver;
import com.Dalrarel.Kernel.lookup.OptionModGroup;
import com.Dalrarel.Kernel.lookup.OptionTable;
import com.Dalrarel.VCI.Component2;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.navlog.constants.ApiModule;
import com.Dalrarel.b.fileformat.Catalog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class Vehicle extends Frame2 implements OptionConstants, Component2,
		ScreenConstants, ApiModule, EcuDataHandler {

	public GroupRegistry vehicleHeader = null;
	public ActionItem vehicleInfo = null;
	public EcuSelector activeModule = null;
	public DataResolver queue = new DataResolver(this);
	public EcuDataHandler parentModule = null;
	public ArrayList<ModuleView> pendingItems = new ArrayList<ModuleView>();
	public Catalog connection;
	private SPDecoder transport;
	/**
	 * Modules are tracked three ways: by description here, in insertion order in modules, and by
	 * caption mapped to a 1-based number in moduleIndex.
	 */
	private Hashtable<String, EcuSelector> modulesByName = new Hashtable<String, EcuSelector>();
	public ArrayList<EcuSelector> modules = new ArrayList<EcuSelector>();
	public Hashtable<String, Integer> moduleIndex = new Hashtable<String, Integer>();

	public Vehicle(ScratchPad session) {
		super(session);
		session.addState(this, 44);
		this.connection = (Catalog) session.getState(1);
		this.transport = (SPDecoder) session.getState(19);
	}

	@Override
	public String getName() {
		return "SPVehicle";
	}

	@Override
	public int getMode() {
		return 78;
	}

	@Override
	public void addToTree(DefaultMutableTreeNode item, int depth, int options) {
	}

	public Enumeration<EcuSelector> getModules() {
		// Order follows the Hashtable, not insertion; the modules list keeps insertion order.
		return this.modulesByName.elements();
	}

	public void loadConfigs(ModuleNode config) {
		if (config == null)
			return;
		for (int i = 0; i < config.items.size(); i++) {
			ActionItem mod = config.items.get(i);
			// An item without a child is given one from the catalog by its machine count, and
			// items that still have none are skipped.
			if (mod.child == null) {
				mod.child = this.connection.getChild(this.scratchPad,
						mod.machineCount, 1);

			}
			if (mod.child == null) {
				continue;
			}
			// Each child becomes a decoder entry under its own name, carrying the item's option
			// properties and the item itself as handler.
			OptionNode parent = this.transport.addEntryWithIndex(mod.child.name,
					null,
					null, mod.child.selectedIndex, 0);
			// A null option list simply means no properties are set.
			for (int j = 0; (mod.optionList != null) && (j < mod.optionList.size()); j++) {
				OptionProperty val = mod.optionList.get(j);
				parent.setProperty(val.name, val.value);
			}
			parent.setHandler(mod);
		}
	}

	private int dispatchItem(ActionItem item, OptionTable table) {
		int result;
		OptionModGroup grp = table.get(item.getKey());
		// An item whose key has no group in the table counts as unhandled and returns 0.
		if (grp == null)
			return 0;
		result = grp.check(item, this);
		return result;
	}

	/**
	 * Offers the action item to the option tables along its parent chain,
	 * skipping the first entry, until one of them handles it.
	 * 
	 * @param item
	 *            The action item to check
	 */
	public void applyMatchers(ActionItem item) {
		ArrayList<ModuleNode> chain = item.parent.buildPath();
		// Modules with no current selection or no option table are passed over, and a group result
		// of zero or less lets the search go on.
		for (int i = 1; i < chain.size(); i++) {
			ModuleNode module = chain.get(i);
			if (module.current != null) {
				if (module.current.optionTable != null) {
					if (dispatchItem(item, module.current.optionTable) > 0)
						break;
				}
			}
		}
	}

	public void dispose() {
		// A second call returns here at once, because vehicleInfo is null by then.
		if (this.vehicleInfo == null)
			return;
		this.parentModule = null;
		if (this.vehicleHeader != null) {
			this.vehicleHeader.clear();
			this.vehicleHeader = null;
		}
		for (int i = 0; i < this.modules.size(); i++) {
			EcuSelector mod = this.modules.get(i);
			mod.release();
		}
		this.vehicleHeader = null;
		for (int i = 0; i < this.pendingItems.size(); i++) {
			ModuleView item = this.pendingItems.get(i);
			item.release();
		}
		this.pendingItems.clear();
		this.modulesByName.clear();
		this.modules.clear();
		this.moduleIndex.clear();
		this.queue.clearTiers();
		this.transport.updateAll();
		if (this.vehicleInfo.child != null) {
			this.vehicleInfo.child.release();
			this.vehicleInfo.child = null;
		}
		this.vehicleInfo = null;
		this.activeModule = null;
	}

	public String getVehicleId() {
		// Without vehicle info, the id, the name and the formatted fields are all empty strings.
		return (this.vehicleInfo == null) ? "" : this.vehicleInfo.parent
				.getPathKeys(this.transport);
	}

	public String getVehicleName() {
		return (this.vehicleInfo == null) ? "" : this.vehicleInfo.parent
				.getActionNames(this.transport);
	}

	public String formatFields(String[] format) {
		return (this.vehicleInfo == null) ? "" : this.vehicleInfo.parent
				.joinActionNames(format, this.transport);
	}

	public void addModule(ActionItem item) {
		EcuSelector mod = new EcuSelector(this.scratchPad, item, this);
		// A second module with the same description replaces this map entry but is still appended
		// to modules, so the two can differ in size.
		this.modulesByName.put(item.getDescription(), mod);
		this.modules.add(mod);
		// The number is the map size after insertion, so the first module gets 1 and the second 2;
		// a repeated description leaves the size, and so the number, unchanged.
		this.moduleIndex.put(mod.caption, new Integer(this.modulesByName.size()));
	}

	public EcuSelector getModule(String key) {
		return this.modulesByName.get(key);
	}

	public void clearItems() {
		this.pendingItems.clear();
	}

	public void addItem(ModuleView item) {
		// An item whose group is already pending is dropped, since findItem compares groups
		// exactly and case-sensitively.
		if (findItem(item.group) == null)
			this.pendingItems.add(item);
	}

	public ModuleView findItem(String id) {
		for (int i = 0; i < this.pendingItems.size(); i++) {
			ModuleView item = this.pendingItems.get(i);
			if (item.group.compareTo(id) == 0)
				return item;
		}
		return null;
	}
}
