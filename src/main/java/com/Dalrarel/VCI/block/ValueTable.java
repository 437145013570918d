package com.Dalrarel.VCI.block;

import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * The table of an enumerated value (data type 5): key and text of each entry, in definition order.
 * A table definition holds its name (text), its default key (int) and its entries (array of
 * {key, name} sets). A key not in the table shows defaultName, or the key itself.
 */
public class ValueTable
{
	public String name = "";
	public ArrayList<SortableRecord> entries = new ArrayList<SortableRecord>();
	public int defaultValue = -1;
	public String defaultName = null;

	public ValueTable(String tableName, int[] keys, String[] labels)
	{
		this.name = tableName;
		for (int i = 0; i < keys.length; i++)
			this.entries.add(new SortableRecord(keys[i], labels[i], i));
	}

	public ValueTable(ValueSet definition, ScratchPad pad)
	{
		for (int i = 0; i < definition.values.size(); i++)
		{
			Object field = definition.values.get(i);
			if ((field instanceof StringValue) && (this.name.length() == 0))
				this.name = ((StringValue)field).value;
			else if ((field instanceof IntValue) && (this.defaultValue < 0))
				this.defaultValue = ((IntValue)field).value;
			else if ((field instanceof ArrayValue) && this.entries.isEmpty())
			{
				ArrayValue list = (ArrayValue)field;
				for (int j = 0; j < list.items.size(); j++)
					this.entries.add(new SortableRecord((ValueSet)list.items.get(j), j, pad));
			}
		}
		SortableRecord fallback = lookup(this.defaultValue);
		if (fallback != null)
			this.defaultName = fallback.label;
	}

	public SortableRecord lookup(int key)
	{
		for (int i = 0; i < this.entries.size(); i++)
		{
			if (this.entries.get(i).key == key)
				return this.entries.get(i);
		}
		return null;
	}

	public SortableRecord findEntry(int key)
	{
		return lookup(key);
	}

	public SortableRecord findByName(String text)
	{
		for (int i = 0; i < this.entries.size(); i++)
		{
			SortableRecord record = this.entries.get(i);
			if (text.equals(record.label) || text.equals(record.name))
				return record;
		}
		return null;
	}

	public String textOf(int key)
	{
		SortableRecord record = lookup(key);
		if (record != null)
			return record.label;
		return (this.defaultName != null) ? this.defaultName : String.valueOf(key);
	}

	public String[] getLabels()
	{
		String[] labels = new String[this.entries.size()];
		for (int i = 0; i < labels.length; i++)
			labels[i] = this.entries.get(i).label;
		return labels;
	}
}
