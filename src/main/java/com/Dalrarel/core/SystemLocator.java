package com.Dalrarel.core;

import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;

import java.util.ArrayList;

/**
 * Helper class to locate the System Type Definition View
 * from the modules below the navigator's current node.
 */
public class SystemLocator
{
    public SystemLocator()
    {
    }

    /**
     * Returns the view of the first child module whose entity flags have bit 0x40 set; null if no
     * child has it or the vehicle has no module by that name.
     */
    public static ModuleView findSystemTypeDef(ActionSelectNavigator node, Vehicle vehicle)
    {
        String moduleName = null;
        // Every child is cast to ModuleNode, so a child of any other type throws
        // ClassCastException.
        ArrayList list = node.currentNode.buildPath();
        int value;

        for (int i = 0; i < list.size(); i++)
        {
            ModuleNode m = (ModuleNode)list.get(i);
            value = m.current.attributes & 0x40;

            if (value > 0)
            {
                moduleName = m.current.getDescription();
                break;
            }
        }
        
        if (moduleName == null)
        {
            return null;
        }

        EcuSelector te = vehicle.getModule(moduleName);

        if (te == null)
        {
            return null;
        }
        return te.selected;
    }

    /**
     * Find the current system type from the display tree.
     *
     * @param node ActionSelectNavigator containing a system type in the Menu Tree
     * @return String for system type
     */
    public static String getSystemTypeName(ActionSelectNavigator node)
    {
        if (node == null)
            return null;
        ArrayList children = node.currentNode.buildPath();
        for (int i = 0; i < children.size(); i++)
        {
            ModuleNode child = (ModuleNode)children.get(i);
            // Matches the child name exactly and case-sensitively; the first match wins and null
            // means no such child.
            if (child.name.compareTo("System Type") == 0)
                return child.current.getDescription();
        }
        return null;
    }
}
