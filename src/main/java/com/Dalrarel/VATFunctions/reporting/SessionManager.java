/*
 * Keeps one object per scratch pad, stored in slot 59, that maps group labels to lists of file
 * names. create returns the stored object when there is one, so every instruction that creates a
 * SessionManager shares sessionActive, sessionId, fileGroups and pendingFiles. execute marks the
 * session active, reads the id and rebuilds fileGroups from the instruction's value set.
 * removePendingFile drops a name from pendingFiles.
 */
package com.Dalrarel.VATFunctions.reporting;

import com.Dalrarel.VATFunctions.functions2.DecodeInstruction;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Hashtable;

import javax.swing.tree.DefaultMutableTreeNode;

public class SessionManager extends DecodeInstruction
    implements EcuDataHandler, EcuTask
{
    public boolean sessionActive = false;
    public String sessionName = null;
    public int sessionId = 0;
    public ArrayList<String> pendingFiles = new ArrayList();
    public Hashtable<String, ArrayList<String>> fileGroups;
    private static final int STATE_IDLE = 0;
    private static final int STATE_ACTIVE = 1;
    private static final int STATE_CLOSED = 0;
    private static final int STATE_ERROR = 1;
    public static final int MODE_NORMAL = 0;
    public static final int MODE_DEBUG = 1;

    public SessionManager()
    {
        this.fileGroups = new Hashtable();
    }

    public SessionManager(int opcode, int state, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        super(opcode, state, nextInstruction, localPad, ecuLines);

        this.fileGroups = new Hashtable();
        // Storing in slot 59 makes later create calls return this instance instead of building
        // another.
        this.scratchPad.addState(this, 59);
    }

    @Override
    public EcuTask create(int opcode, int state, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        // The pad at ecuLines index 1 replaces this object's own scratchPad before the lookup, so
        // slot 59 is read from that pad.
        this.scratchPad = ((ScratchPad)ecuLines.get(1));
        SessionManager s = (SessionManager)this.scratchPad.getState(59);

        if (s == null) {
            s = new SessionManager(opcode, state, nextInstruction, localPad, ecuLines);
        }
        return s;
    }

    @Override
    public int execute(int opcode, int state, EcuDataHandler nextInstruction, ScratchPad localPad, ArrayList<Object> ecuLines)
    {
        this.sessionActive = true;
        int x = 0;
        // Expects value 0 to be an IntValue id and value 1 an ArrayValue of ValueSets, each
        // holding a StringValue label and an ArrayValue of StringValue names; other types throw
        // ClassCastException.
        this.sessionId = ((IntValue)((ValueSet)nextInstruction).values.get(0)).value;

        // Clearing first keeps groups from an earlier execute from surviving into this one.
        this.fileGroups.clear();

        ArrayValue av = (ArrayValue)((ValueSet)nextInstruction).values.get(1);
        for (int i = 0; i < av.items.size(); i++)
        {
            ValueSet v2 = (ValueSet)av.items.get(i);

            String label = ((StringValue)v2.values.get(0)).value;
            ArrayValue entryValues = (ArrayValue)v2.values.get(1);
            ArrayList entries = new ArrayList();

            for (int j = 0; j < entryValues.items.size(); j++) {
                entries.add(((StringValue)entryValues.items.get(j)).value);
            }
            // A repeated label replaces the earlier one; for example groups ("logs", [a, b]) then
            // ("logs", [c]) leave logs mapped to [c].
            this.fileGroups.put(label, entries);
        }

        return x;
    }

    public void removePendingFile(String name)
    {
        // Removes only the first exact match and then stops; an absent name leaves the list as it
        // is, and a null name throws NullPointerException.
        for (int i = 0; i < this.pendingFiles.size(); i++)
            if (name.compareTo(this.pendingFiles.get(i)) == 0)
            {
                this.pendingFiles.remove(i);
                return;
            }
    }

    @Override
    public String getDescription()
    {
        return "SessionManager";
    }

    @Override
    public String getName() {
        return getDescription();
    }

    @Override
    public int getMode()
    {
        return 72;
    }

    @Override
    public void addToTree(DefaultMutableTreeNode currentNode, int mode, int level)
    {
    }
}
