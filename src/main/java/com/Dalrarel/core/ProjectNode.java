package com.Dalrarel.core;

import com.Dalrarel.VCI.block.ConversionItem;
import com.Dalrarel.script.ArrayValue;

import java.util.ArrayList;

/**
 * A project tree node holding its conversion items and optional list and descriptor data.
 */
public class ProjectNode
{

	public String label;

	public final static int TYPE_DEFAULT = 1;

	public String text;

	public int order;

	public boolean loaded;

	public boolean modified;

	/**
	 * Only bit 30 is set, which stays clear of the int sign bit.
	 */
	public final static int FLAG_BIT_30 = 1 << 30;

	public ArrayList<ConversionItem> objects = new ArrayList<ConversionItem>();

	public ArrayList<ListItem> primaryList = null;

	public ArrayList<ListItem> secondaryList = null;

	public ArrayValue descriptor = null;

	public int kind;

	public int id;

	public String tag;

	/**
	 * clear the list of ConversionItem object
	 */
	public void clearObjects()
	{
		this.objects.clear();
	}

	/**
	 * Class constructor
	 */
	public ProjectNode()
	{
		this.loaded = false;
		this.modified = false;
	}

	/**
	 * Class constructor
	 * 
	 * @param id
	 * @param label
	 * @param kind
	 * @param text
	 * @param order
	 * @param tag
	 */
	public ProjectNode(int id, String label, int kind, String text, int order, String tag)
	{
		this.loaded = false;
		this.modified = false;
		this.id = id;
		this.label = label;
		this.kind = kind;
		this.text = text;
		this.order = order;
		this.tag = tag;
	}

	/**
	 * 
	 * @param item validates if a ConversionItem is already into the list objects
	 * @return true or false
	 */
	public boolean containsObject(ConversionItem item)
	{
		// Uses equals on the given item, so a null item throws when the list is not empty.
		for (int i = 0; i < this.objects.size(); ++i)
		{
			if (item.equals(this.objects.get(i)))
			{
				return true;
			}
		}

		return false;
	}
}
