/*
 * Builds per-module error-handling tables from the script array in args and tracks which error
 * handle is current. The constructor loads each module ValueSet into an ErrorModule, then its
 * error types (indexes 0 to 3), then their ErrorHandles. create keeps one instance per scratch pad
 * under state 9 and, once that exists, a second one per p_data under state 13. Status events are
 * forwarded to every module. getJ2534Error and getMdiError look a code up in the primary module
 * and pass any hit to selectBlock, which keeps the highest-priority handle under a fair lock until
 * resetCurrent clears it.
 */
package com.Dalrarel.VATFunctions.VCI.init;

import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.core.errors.StatusListener;
import com.Dalrarel.core.errors.ErrorHandle;
import com.Dalrarel.core.errors.ErrorModule;
import com.Dalrarel.core.errors.ErrorType;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.concurrent.locks.ReentrantLock;

public class ModuleErrorLists extends BaseFunction implements TraceEnabledInstruction, StatusListener, EcuDataHandler, EcuTask {
    private final static int ZERO_STATE = 0;
    private final static int ONE_STATE = 1;
    private final static int TWO_STATE = 2;
    private final static int THREE_STATE = 1;
    private final static int FOUR_STATE = 1;
    private final static int FIVE_STATE = 2;
    /**
     * SIX_STATE, SEVEN_STATE and EIGHT_STATE select fields 3, 4 and 5 of an error-handle ValueSet.
     */
    private final static int SIX_STATE = 3;
    private final static int SEVEN_STATE = 4;
    private final static int EIGHT_STATE = 5;
    private ErrorHandle current = null;
    /**
     * The first module that reports isPrimary; the J2534 and MDI lookups read only this module.
     */
    public ErrorModule primary = null;
    /**
     * Fair lock guarding current, so waiting threads acquire it in arrival order.
     */
    private ReentrantLock lock = new ReentrantLock(true);
    private Hashtable<String, ErrorModule> modules = new Hashtable<String, ErrorModule>();

    public ModuleErrorLists() {
        super();
    }

    public ModuleErrorLists(int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data, ArrayList<Object> p_table) {
        super(p_disLvl, p_enaLvl, p_proto, p_data, p_table);
        this.initialize();
        this.loadModules();
    }

    private void initialize() {
        // Runs before loadModules in the constructor, so a new instance starts with no modules, no
        // primary and no current handle.
        this.modules.clear();
        this.primary = null;
        this.current = null;
    }

    public ErrorModule getModule(String p_name) {
        return this.modules.get(p_name);
    }

    @Override
    public void handleEvent(Catalog p_status) {
        Enumeration<ErrorModule> en = this.modules.elements();
        while (en.hasMoreElements()) {
            ErrorModule mod = en.nextElement();
            mod.handleEvent(p_status);
        }
    }

    public void lockState() {
        this.lock.lock();
    }

    public void unlockState() {
        this.lock.unlock();
    }

    /**
     * Passing false clears current without taking the lock, for a caller that already holds it
     * through lockState.
     */
    public void resetCurrent(boolean p_lock) {
        if (p_lock == true) {
            this.lockState();
        }

        this.current = null;

        if (p_lock == true) {
            this.unlockState();
        }
    }

    /**
     * Reads current without taking the lock; a caller that needs a stable value should bracket the
     * read with lockState and unlockState.
     */
    public ErrorHandle getCurrent() {
        return this.current;
    }

    public void selectBlock(ErrorHandle p_block, String p_type, int p_index) {
        if (p_block.action == 0) // the selected error handle does nothing
        {
            return;
        }

        this.lockState();

        // The new handle wins when none is current, when the current one has code 0, or when its
        // priority is strictly higher. For example, a current priority of 3 is replaced by 5 but
        // kept against another 3, so the first of equal priority stays. The chosen handle object
        // itself receives the index and source.
        if (this.current == null || this.current.code == 0 || p_block.priority > this.current.priority) {
            this.current = p_block;
            this.current.errorIndex = p_index;
            this.current.source = p_type;
        }

        this.unlockState();
    }

    @Override
    public EcuTask create(int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data, ArrayList<Object> p_table) {
        // Element 1 of p_table is the shared scratch pad.
        this.scratchPad = (ScratchPad) p_table.get(ONE_STATE);

        // we need to check for a state because we could have multiple instances
        ModuleErrorLists inst = (ModuleErrorLists) this.scratchPad.getState(9);
        if (inst == null) {
            inst = new ModuleErrorLists(p_disLvl, p_enaLvl, p_proto, p_data, p_table);
            this.scratchPad.addState(inst, 9);
        } else {
            // Once state 9 is filled, later creates use the per-call scratch pad p_data under
            // state 13, so one extra instance exists per p_data. The instance in state 9 is not
            // returned by create again.
            inst = (ModuleErrorLists) p_data.getState(13);
            if (inst == null) {
                inst = new ModuleErrorLists(p_disLvl, p_enaLvl, p_proto, p_data, p_table);
                p_data.addState(inst, 13);
            }
        }

        return inst;
    }

    private void loadModules() {
        ArrayValue v = (ArrayValue) this.args;
        for (int i = 0; i < v.items.size(); i++) {
            loadModule((ValueSet) v.items.get(i));
        }
    }

    private void loadModule(ValueSet vs) {
        ErrorModule mod = new ErrorModule(
                ((IntValue) vs.values.get(ZERO_STATE)).value,
                ((StringValue) vs.values.get(ONE_STATE)).value);

        // Only the first primary module is kept, though later primary modules are still stored by
        // name. A module with a repeated name replaces the earlier one in the table, while primary
        // keeps the object it already holds.
        if (mod.isPrimary() == true && this.primary == null) {
            this.primary = mod;
        }

        this.modules.put(mod.name, mod);

        ArrayValue errTypes = (ArrayValue) vs.values.get(TWO_STATE);
        for (int i = 0; i < errTypes.items.size(); i++) {
            loadErrorTypes(mod, (ValueSet) errTypes.items.get(i));
        }
    }

    private void loadErrorTypes(ErrorModule p_module, ValueSet vs) {
        int index = ((IntValue) vs.values.get(ONE_STATE)).value;
        // errorTypes has slots for indexes 0 to 3. An out-of-range index is logged and sets
        // errorCode 561, and the remaining types still load.
        if (index < 0 || index >= 4) {
            this.logger.log(this.id, this.line, "Invalid Error Type Data: " + index);
            this.errorCode = 561;
        } else {
            p_module.errorTypes[index] = new ErrorType(index);
            ArrayValue errHandles = (ArrayValue) vs.values.get(TWO_STATE);
            for (int i = 0; i < errHandles.items.size(); i++) {
                loadErrorHandles(p_module.errorTypes[index], (ValueSet) errHandles.items.get(i));
            }
        }
    }

    private void loadErrorHandles(ErrorType p_type, ValueSet vs) {
        // Fields 0 to 2 are integers, and the strings in fields 3 and 4 are each passed twice.
        ErrorHandle handle = new ErrorHandle(
                ((IntValue) vs.values.get(0)).value,
                ((IntValue) vs.values.get(ONE_STATE)).value,
                ((IntValue) vs.values.get(TWO_STATE)).value,
                ((StringValue) vs.values.get(SIX_STATE)).value,
                ((StringValue) vs.values.get(SEVEN_STATE)).value,
                ((StringValue) vs.values.get(SIX_STATE)).value,
                ((StringValue) vs.values.get(SEVEN_STATE)).value);

        handle.loadActions((ArrayValue) vs.values.get(EIGHT_STATE));

        if (handle.actionCount > 0) // if action codes are set then assign it to type
        {
            // When several handles have actions, the last one loaded becomes primaryHandle.
            p_type.primaryHandle = handle;
        }

        // Every handle is added to the list, whether or not it has actions.
        p_type.handles.add(handle);
    }

    @Override
    public int execute(int p_disLvl, int p_enaLvl, EcuDataHandler p_proto, ScratchPad p_data, ArrayList<Object> p_table) {
        // Reports only errors raised during loading, such as 561; no other work is done here.
        return this.errorCode;
    }

    @Override
    public String getDescription() {
        return "InitModulesErrorHandleLists";
    }

    @Override
    public String getName() {
        return this.getDescription();
    }

    @Override
    public int getMode() {
        return 92;
    }

    public ErrorHandle getJ2534Error(int p_error) {
        if (this.primary == null) {
            return null;
        }

        // J2534 lookups use error type slot 2 of the primary module and MDI lookups use slot 3. A
        // slot that was never loaded is null, and the lookup then returns null.
        ErrorType type = this.primary.errorTypes[2];

        if (type != null) {
            ErrorHandle handle = type.findHandle(p_error);

            if (handle != null) {
                // A found handle is both offered to selectBlock, tagged with its source and code,
                // and returned, even when selectBlock ignores it because its action is 0.
                this.selectBlock(handle, "J2534", p_error);
                return handle;
            }
        }

        return null;
    }

    public ErrorHandle getMdiError(int p_error) {
        if (this.primary == null) {
            return null;
        }

        ErrorType type = this.primary.errorTypes[3];

        if (type != null) {
            ErrorHandle handle = type.findHandle(p_error);

            if (handle != null) {
                this.selectBlock(handle, "MDI", p_error);
                return handle;
            }
        }

        return null;
    }
}
