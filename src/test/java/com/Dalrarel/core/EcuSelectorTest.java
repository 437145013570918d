/*
 * Builds a three-level module tree whose item has a child node with two entries and no layout. It
 * checks that running the item's selector makes that selector the vehicle's active module.
 */
package com.Dalrarel.core;

import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class EcuSelectorTest {

    @Test
    void severalEntriesWithoutLayoutRegisterTheActiveSelector() {
        ScratchPad pad = new ScratchPad(64);
        Vehicle vehicle = new Vehicle(pad);
        ModuleNode top = new ModuleNode(0);
        top.current = new ActionItem(0, 0);
        ModuleNode level = new ModuleNode(1);
        level.parent = top;
        ActionItem item = new ActionItem(0, 0);
        item.parent = level;
        item.child = new ModuleNode(2);
        // Two child entries make this the several-entries case that the test name refers to.
        item.child.items.add(new ActionItem(0, 0));
        item.child.items.add(new ActionItem(0, 0));
        vehicle.addModule(item);

        item.selector.runSelection();

        assertSame(item.selector, vehicle.activeModule);
    }
}
