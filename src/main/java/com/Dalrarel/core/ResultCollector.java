/*
 * Collects new ConversionItem results built from model items, keeping them both as an ordered list
 * and as a map keyed by the model's pidName. Both add methods create a fresh item, copy the module
 * and source names, copy the raw buffer when the model uses a name label, stamp the value with a
 * timestamp, and store the item in both collections. The collections are created on the first add,
 * so findObject returns null until then.
 */
package com.Dalrarel.core;

import com.Dalrarel.VCI.Component2;
import com.Dalrarel.VCI.FrameUtils;
import com.Dalrarel.VCI.block.ConversionItem;

import java.util.ArrayList;
import java.util.Hashtable;

public class ResultCollector implements Component2
{
    public ArrayList<ConversionItem> objects;

    /**
     * When the same pidName is added twice, the list keeps both items but the map keeps only the
     * later one.
     */
    public Hashtable<String, ConversionItem> objectsByName;

    private ScratchPad context;

    /**
     * Class constructor
     * 
     */
    public ResultCollector(ScratchPad context)
    {
        super();

        this.objects = null;

        this.objectsByName = null;

        this.context = context;
    }

    /**
     * 
     * @param modelItem
     * @param value
     * @param timestamp
     * @param buffer
     */
    public void addNewObject(ConversionItem modelItem, double value, long timestamp, char[] buffer)
    {
        // Here the new item shares the model's definition. addObjectCopy instead copies the
        // model's settings into an item with no definition.
        ConversionItem newItem = new ConversionItem(-1, modelItem.definition, 1, this.context, null);

        newItem.moduleName = modelItem.moduleName;
        newItem.sourceName = modelItem.sourceName;

        // The buffer is copied only for models with useNameLabel set and a non-null buffer;
        // otherwise rawBytes is left as the constructor made it.
        if (modelItem.useNameLabel && buffer != null)
        {
            if (newItem.rawBytes == null)
            {
                newItem.rawBytes = new char[buffer.length];
            }

            FrameUtils.copyChars(buffer.length, 0, buffer, newItem.rawBytes);
        }

        newItem.setValue(timestamp, value);

        // Lazy creation keeps objects null for a collector that never receives a result.
        if (this.objects == null)
        {
            this.objects = new ArrayList<ConversionItem>();
        }

        this.objects.add(newItem);

        if (this.objectsByName == null)
        {
            this.objectsByName = new Hashtable<String, ConversionItem>();
        }

        // Hashtable rejects null keys, so a model with a null pidName makes this put throw
        // NullPointerException after the item is already in the list.
        this.objectsByName.put(modelItem.pidName, newItem);
    }

    /**
     * 
     * @param modelItem
     * @param value
     * @param timestamp
     * @param buffer
     */
    public void addObjectCopy(ConversionItem modelItem, double value, long timestamp, char[] buffer)
    {
        ConversionItem copy = new ConversionItem(-1, null, 1, this.context, null);
      
        // The new item's settings come from the model through copySettingsTo, not from a shared
        // definition.
        modelItem.copySettingsTo(copy);
        
        copy.moduleName = modelItem.moduleName;
        copy.sourceName = modelItem.sourceName;

        if (modelItem.useNameLabel && buffer != null)
        {
            if (copy.rawBytes == null)
            {
                copy.rawBytes = new char[buffer.length];
            }

            FrameUtils.copyChars(buffer.length, 0, buffer, copy.rawBytes);
        }

        copy.setValue(timestamp, value);

        if (this.objects == null)
        {
            this.objects = new ArrayList<ConversionItem>();
        }

        this.objects.add(copy);

        if (this.objectsByName == null)
        {
            this.objectsByName = new Hashtable<String, ConversionItem>();
        }

        this.objectsByName.put(modelItem.pidName, copy);
    }

    /**
     * Returns a conversion found by name, null otherwise.
     * 
     * @param name
     * @return
     */
    public ConversionItem findObject(String name)
    {
        // Returns null both before the first add and for a name that was never added.
        if (this.objectsByName == null)
        {
            return null;
        }
        else
        {
            return this.objectsByName.get(name);
        }
    }

}
