/*
 * Holds two collections of EcuDataHandler children for a diagnostic node: a fixed-size array of
 * states addressed by index, and up to five lazily created, string-keyed tables of properties
 * grouped by type number. Callers fill it through addState and putProperty. handleEvent, addToTree
 * and dispose then walk the states in index order, followed by each existing property table, so
 * one call on the pad reaches every child. A state slot is claimed once and kept until clearState
 * or dispose, while a property entry can be replaced by key.
 */
package com.Dalrarel.core;

import com.Dalrarel.b.fileformat.Catalog;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class ScratchPad extends DiagnosticNode implements EcuDataHandler
{
    /**
     * Headings for property types 0 to 3, indexed by type number and read by getPropertyName.
     */
    private static final String[] propertyNames =
    {
        "Parameters",
        "Timers",
        "Strings",
        "Messages"
    };
    /**
     * Five slots but only four names exist, so getPropertyName(4) returns a generic
     * label built from the type number.
     */
    private Hashtable<String, EcuDataHandler>[] properties = new Hashtable[5];
    /**
     * Its length is fixed at construction, and a null slot means the slot is free.
     */
    private EcuDataHandler[] states;
    private int size;

    /**
     * trial sets the number of state slots, which never changes afterwards; property tables start
     * absent and are created on the first put.
     */
    public ScratchPad(int trial)
    {
        size = trial;
        states = new EcuDataHandler[size];
        clearStates();

        for (int i = 0; i < 5; i++)
        {
            properties[i] = null;
        }
    }

    /**
     * Returns null when the type has no table yet and also when the key is absent, so callers
     * cannot tell these cases apart.
     */
    public EcuDataHandler getProperty(int ptype, String key)
    {
        if (ptype < 5)
        {
            if (properties[ptype] == null)
            {
                return null;
            }
            return properties[ptype].get(key);
        }
        return null;
    }

    public void putProperty(int ptype, String key, EcuDataHandler d)
    {
        if (ptype < 5)
        {
            if (properties[ptype] == null)
            {
                // Because tables are created lazily, a type only takes part in handleEvent,
                // addToTree and dispose once something has been put under it.
                properties[ptype] = new Hashtable<String, EcuDataHandler>();
            }
            // Hashtable rejects null keys and values, and a repeated key replaces the earlier
            // handler.
            properties[ptype].put(key, d);
        }
    }

    public Enumeration getPropertyValues(int ptype)
    {
        if ((ptype < 5) && (properties[ptype] != null))
        {
            return properties[ptype].elements();
        }
        // Callers get null rather than an empty enumeration for a type that has no table.
        return null;
    }

    public EcuDataHandler addState(EcuDataHandler d, int index)
    {
        if (index >= size)
        {
            return null;
        }

        // The first handler to claim a slot keeps it: after addState(a, 2), a call to addState(b,
        // 2) returns a and does not store b, so comparing the result with d tells whether the add
        // took effect.
        if (states[index] != null)
        {
            return states[index];
        }
        states[index] = d;
        return d;
    }

    public EcuDataHandler getState(int index)
    {
        if (index >= size)
        {
            return null;
        }
        return states[index];
    }

    public void clearState(int index)
    {
        if (index >= size)
        {
            return;
        }

        states[index] = null;
    }

    private void clearStates()
    {
        for (int i = 0; i < size; i++)
        {
            states[i] = null;
        }
    }

    @Override
    public int getMode()
    {
        return 9;
    }

    @Override
    public String getName()
    {
        return "ScratchPad";
    }

    public String getPropertyName(int ptype)
    {
        if (ptype < propertyNames.length)
        {
            return propertyNames[ptype];
        }
        return "Type " + ptype;
    }

    @Override
    public void handleEvent(Catalog catalog)
    {
        // States are notified in index order before any property, and property types in order 0 to
        // 4; within one type the Hashtable enumeration order is unspecified.
        for (int i = 0; i < size; i++)
        {
            if (states[i] != null)
            {
                states[i].handleEvent(catalog);
            }
        }

        for (int i = 0; i < 5; i++)
        {
            if (properties[i] != null)
            {
                Enumeration pe = properties[i].elements();

                while (pe.hasMoreElements())
                {
                    EcuDataHandler d = (EcuDataHandler)pe.nextElement();
                    d.handleEvent(catalog);
                }
            }
        }
    }

    /**
     * Unlike handleEvent, this reaches only the handlers of one property type and leaves the
     * states untouched.
     */
    public void applyToProperty(Catalog catalog, int ptype)
    {
        if (properties[ptype] == null)
        {
            return;
        }

        Enumeration e = properties[ptype].elements();

        while (e.hasMoreElements())
        {
            EcuDataHandler eh = (EcuDataHandler)e.nextElement();
            eh.handleEvent(catalog);
        }
    }

    /**
     * Adds the States and Properties of this ScratchPad to the
     * diagnostic tree
     *
     * @param root DefaultMutableTreeNode to add children to
     * @param mode current mode
     * @param updateType the type for the update
     */
    @Override
    public void addToTree(DefaultMutableTreeNode root, int mode, int updateType) 
    {
        // First add all of the States 
        DefaultMutableTreeNode outerNode = new DefaultMutableTreeNode("State List");
        root.add(outerNode);
        DefaultMutableTreeNode innerNode = null;
        for (int loop = 0 ; loop < size ; loop++)
        {
            EcuDataHandler edh = states[loop];
            if (edh != null)
            {
                // For example, a nested ScratchPad in slot 3 is labelled "State: 3; Type: 9; Name:
                // ScratchPad".
                String nodeName = "State: "+loop+"; Type: "+edh.getMode()+"; Name: "+edh.getName();
                DefaultMutableTreeNode sNode = new DefaultMutableTreeNode(nodeName);
                outerNode.add(sNode);
                edh.addToTree(sNode, mode, updateType);
            }
        }
        outerNode = new DefaultMutableTreeNode("Property List");
        root.add(outerNode);
        
        // Now add all of the different types of Properties
        for (int ptype = 0 ; ptype < 5 ; ptype++)
        {
            // Type 4 has no entry in propertyNames, so getPropertyName gives it a generic label.
            if (properties[ptype] != null)
            {
                String titleName = getPropertyName(ptype);
                DefaultMutableTreeNode propList = new DefaultMutableTreeNode(titleName);
                outerNode.add(propList);
                
                // Add each element of the current Property type
                Enumeration elements = properties[ptype].elements();
                while (elements.hasMoreElements())
                {
                    EcuDataHandler ph = (EcuDataHandler)elements.nextElement();
                    ph.addToTree(propList, mode, updateType);
                }
            }
        }
        
    }
    
    @Override
    public void dispose()
    {
        for (int i = 0; i < size; i++)
        {
            if (states[i] != null)
            {
                states[i].dispose();
            }
        }
        // Slots are emptied after their handlers are disposed, so the pad keeps its original size
        // and states added later start in empty slots.
        clearStates();

        for (int i = 0; i < 5; i++)
        {
            if (properties[i] != null)
            {
                Enumeration pe = properties[i].elements();

                while (pe.hasMoreElements())
                {
                    EcuDataHandler d = (EcuDataHandler)pe.nextElement();
                    d.dispose();
                }
                // Dropping the table makes the getters return null for this type until putProperty
                // creates a new one.
                properties[i] = null;
            }
        }
    }
}
