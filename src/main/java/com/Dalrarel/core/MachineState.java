/*
 * MachineState keeps one state-like node that maps integer keys to StateEntry values and falls
 * back to defaultState when no entry is found. Entries go into a Hashtable that is created on the
 * first addState, sized by initialCapacity, and keyed by each entry's boxed key. lookupState
 * reports the result through a StateLookup, whose usedDefault flag tells the caller whether the
 * default was taken. addToTree renders a one-line summary into a Swing tree and nests the attached
 * data node's own rendering under it. release drops the references and disposes any attached task.
 */
package com.Dalrarel.core;

import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class MachineState extends DiagnosticNode implements EcuDataHandler {

    public int stateNumber;
    public int typeId;
    public int functionOffset;
    /**
     * Cleared to null by release.
     */
    public Integer key;
    public String functionName;
    public int counter;
    public int defaultState;
    public int priority;
    /**
     * Read only when addState first creates the table, so it must be set before the first addState
     * to have any effect.
     */
    public int initialCapacity;
    public int lastValue;
    /**
     * addToTree treats zero as "no data attached", whether or not dataNode is set.
     */
    public int dataCount;
    public long timestamp;
    public int repeatCount;
    public boolean alias;
    public boolean visited;
    public boolean enabled;
    public boolean marked;
    /**
     * Rendered under "Attached Data:" by addToTree when dataCount is non-zero.
     */
    public EcuDataHandler dataNode;
    public EcuDataHandler alternate;
    /**
     * Stays null until the first addState, and lookupState treats null the same as an empty table.
     */
    public Hashtable<Integer, StateEntry> statesByNumber;
    /**
     * Disposed and cleared by release.
     */
    public EcuTask attachment;

    /**
     * The argument sets only typeId; every other field starts at zero, false, null or an empty
     * function name.
     */
    public MachineState(int i) {
        stateNumber = 0;
        functionOffset = 0;
        key = null;
        functionName = "";
        counter = 0;
        defaultState = 0;
        priority = 0;
        initialCapacity = 0;
        lastValue = 0;
        dataCount = 0;
        timestamp = 0L;
        repeatCount = 0;
        alias = false;
        visited = false;
        enabled = false;
        marked = false;
        dataNode = null;
        alternate = null;
        statesByNumber = null;
        attachment = null;
        typeId = i;
    }

    @Override
    public int getMode() {
        return 11;
    }

    @Override
    public String getName() {
        return "MachineState";
    }

    /**
     * For example, with a table holding key 5 mapped to an entry whose value is 9, and
     * defaultState 2: key 5 yields 9 with usedDefault false, and key 7 yields 2 with usedDefault
     * true.
     */
    public void lookupState(StateLookup stateLookup) {
        // The flag is reset first because a caller may reuse one StateLookup across several calls.
        stateLookup.usedDefault = false;
        if (statesByNumber == null) {
            stateLookup.usedDefault = true;
            stateLookup.value = defaultState;
            return;
        }
        // The lookup key is boxed so that Integer equality matches the boxedKey that addState
        // stored.
        StateEntry entry = statesByNumber.get(new Integer(stateLookup.key));
        if (entry != null) {
            stateLookup.value = entry.value;
            return;
        }
        stateLookup.usedDefault = true;
        stateLookup.value = defaultState;
    }

    /**
     * The i and l1 arguments are not used here except to pass them unchanged to the data node's
     * own addToTree.
     */
    @Override
    public void addToTree(DefaultMutableTreeNode defaultMutableTreeNode, int i, int l1) {
        DefaultMutableTreeNode defaultmutabletreenode1 = new DefaultMutableTreeNode("State Number: " + stateNumber + "; Function offset: "
                + functionOffset + "; Function Name: " + functionName + "; Default State: " + defaultState + "; Alias: "
                + alias);
        defaultMutableTreeNode.add(defaultmutabletreenode1);
        Object detail = null;
        // There are three cases: no data counted, data counted but no node built, or a node to
        // render.
        if (dataCount == 0)
            defaultmutabletreenode1.add(new DefaultMutableTreeNode("No data is attached"));
        else if (dataNode == null)
            defaultmutabletreenode1.add(new DefaultMutableTreeNode(
                    "Data attachments is detected, but data has not been created."));
        else {
            DefaultMutableTreeNode defaultmutabletreenode2 = new DefaultMutableTreeNode("Attached Data:");
            defaultmutabletreenode1.add(defaultmutabletreenode2);
            dataNode.addToTree(defaultmutabletreenode2, i, l1);
        }
    }

    /**
     * A later entry with the same key replaces the earlier one through Hashtable.put. The entry's
     * boxedKey field is overwritten as a side effect.
     */
    public void addState(StateEntry entry)
    {
        if (statesByNumber == null)
            statesByNumber = new Hashtable<Integer, StateEntry>(initialCapacity);
        entry.boxedKey = new Integer(entry.key);
        statesByNumber.put(((entry.boxedKey)), entry);
    }

    /**
     * The attachment is disposed before its reference is cleared. Counters and flags keep their
     * values.
     */
    @Override
    public void release()
    {
        key = null;
        dataNode = null;
        alternate = null;
        statesByNumber = null;
        if (attachment != null)
        {
            attachment.dispose();
            attachment = null;
        }
    }
}
