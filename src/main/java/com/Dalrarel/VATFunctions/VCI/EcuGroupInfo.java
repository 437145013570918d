package com.Dalrarel.VATFunctions.VCI;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.core.ListItem;
import com.Dalrarel.core.ProjectNode;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * One entry of SystemDataListsInstruction: the data lists a filter reference (ecuName) gives for a
 * system group (name). Each list is a ProjectNode whose primaryList holds the item names it takes
 * and whose secondaryList holds the hidden names it leaves out; groupParams filters the module
 * data items by id.
 */
public class EcuGroupInfo
{
	public String name;
	public String ecuName;
	public ArrayValue groupParams;
	private ArrayList<ProjectNode> lists = new ArrayList<ProjectNode>();

	/**
	 * Reads reference name (0), group name (1), id filter (2) and the lists (3), each list a
	 * ValueSet of kind (0), name (1) and its items (2, ValueSets read by ListItem).
	 */
	public EcuGroupInfo(ValueSet group, Frame2 owner)
	{
		ecuName = ((StringValue) group.values.get(0)).value;
		name = ((StringValue) group.values.get(1)).value;
		// groupParams must be read before the lists are made, because addList hands it to every
		// list as its descriptor.
		groupParams = (ArrayValue) group.values.get(2);
		ArrayValue listSets = (ArrayValue) group.values.get(3);
		for (int i = 0; i < listSets.items.size(); i++)
		{
			ValueSet listSet = (ValueSet) listSets.items.get(i);
			// The list takes its name from value 1 and its kind from value 0. Its index follows
			// the order of listSets.
			ProjectNode list = addList(((StringValue) listSet.values.get(1)).value, ((IntValue) listSet.values.get(0)).value);
			ArrayValue itemSets = (ArrayValue) listSet.values.get(2);
			for (int j = 0; j < itemSets.items.size(); j++)
			{
				ListItem item = new ListItem((ValueSet) itemSets.items.get(j), list.label, owner);
				(item.hidden ? list.secondaryList : list.primaryList).add(item);
			}
		}
	}

	/**
	 * An entry filled later through addEcu; its reference and group name are both entry.
	 */
	public EcuGroupInfo(String entry)
	{
		name = entry;
		ecuName = entry;
	}

	private ProjectNode addList(String listName, int kind)
	{
		// The index and the position are both the current count, so the first list gets 0 and the
		// second gets 1.
		ProjectNode list = new ProjectNode(lists.size(), listName, kind, listName, lists.size(), name);
		list.primaryList = new ArrayList<ListItem>();
		list.secondaryList = new ArrayList<ListItem>();
		// In an entry made from a single name, groupParams is null, so its lists get a null
		// descriptor.
		list.descriptor = groupParams;
		lists.add(list);
		return list;
	}

	private ProjectNode findList(String listName)
	{
		for (int i = 0; i < lists.size(); i++)
		{
			// The match is exact and case-sensitive, and the first list with that name wins.
			if (lists.get(i).label.compareTo(listName) == 0)
				return lists.get(i);
		}
		return null;
	}

	/**
	 * Adds itemName to the list listName, making the list of that kind first if needed. An empty
	 * item name only makes the list.
	 */
	public void addEcu(String listName, int kind, String itemName)
	{
		ProjectNode list = findList(listName);
		// An existing list keeps its kind; the kind argument is used only when the list is new.
		if (list == null)
			list = addList(listName, kind);
		if (itemName != null && itemName.length() > 0)
			ListItem.addIfAbsent(list.primaryList, new ListItem(itemName, null));
	}

	/** The names of the lists. */
	public void collectEcuNames(ArrayList<String> names)
	{
		for (int i = 0; i < lists.size(); i++)
			if (!names.contains(lists.get(i).label))
				names.add(lists.get(i).label);
	}

	/** The item names the lists take. */
	public void collectOptionalNames(ArrayList<String> names)
	{
		for (int i = 0; i < lists.size(); i++)
			addNames(lists.get(i).primaryList, names);
	}

	/** The hidden item names the lists leave out. */
	public void collectAllNames(ArrayList<String> names)
	{
		for (int i = 0; i < lists.size(); i++)
			addNames(lists.get(i).secondaryList, names);
	}

	private static void addNames(ArrayList<ListItem> items, ArrayList<String> names)
	{
		for (int j = 0; j < items.size(); j++)
			if (!names.contains(items.get(j).name))
				names.add(items.get(j).name);
	}

	/** The display names of the items named in wanted, in the order of wanted. */
	public void collectMatchingNames(ArrayList<String> displayNames, ArrayList<String> wanted)
	{
		// The outer loop keeps the order of wanted. A name found in no list adds nothing. A name
		// found in several lists adds only the display name from the first of them.
		for (int k = 0; k < wanted.size(); k++)
		{
			for (int i = 0; i < lists.size(); i++)
			{
				ListItem item = findItem(lists.get(i).primaryList, wanted.get(k));
				if (item != null)
				{
					displayNames.add(item.displayName);
					break;
				}
			}
		}
	}

	private static ListItem findItem(ArrayList<ListItem> items, String itemName)
	{
		for (int j = 0; j < items.size(); j++)
			if (items.get(j).name.compareTo(itemName) == 0)
				return items.get(j);
		return null;
	}

	/**
	 * For the group moduleName, fills each list with the data items its names match and hands the
	 * lists on in nodes.
	 */
	public void buildGroups(String moduleName, ArrayList<ProjectNode> nodes, ArrayList<ConversionItem> items)
	{
		// Only the group whose name equals moduleName exactly is built. A null moduleName builds
		// nothing.
		if (moduleName == null || name.compareTo(moduleName) != 0)
			return;
		for (int i = 0; i < lists.size(); i++)
		{
			ProjectNode list = lists.get(i);
			list.clearObjects();
			for (int j = 0; j < list.primaryList.size(); j++)
				list.primaryList.get(j).collectMatching(list, items, groupParams, list.secondaryList);
			// The same ProjectNode objects are handed out on every call, not copies.
			nodes.add(list);
		}
	}

	/** Adds the items of the lists to destinations when this group is one of the selection. */
	public void addItemsIfGroupListed(ArrayList<ListItem> destinations, ArrayList<String> selection)
	{
		if (!selection.contains(name))
			return;
		for (int i = 0; i < lists.size(); i++)
			for (int j = 0; j < lists.get(i).primaryList.size(); j++)
				ListItem.addIfAbsent(destinations, lists.get(i).primaryList.get(j));
	}
}
