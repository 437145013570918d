package com.Dalrarel.VATFunctions.appdata;

import com.Dalrarel.Kernel.lookup.Constants;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.VATFunctions.BaseFunction;
import com.Dalrarel.b.fileformat.Catalog;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.navlog.constants.DataListProvider;
import com.Dalrarel.navlog.constants.TraceEnabledInstruction;
import com.Dalrarel.script.ArrayValue;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

/**
 * Implements InitApplicationDataStep Function<br>
 * <p>
 * Builds the application data groups and their options for the currently selected application, attaching each option to the state machine
 * of the test menu.
 */
public class InitApplicationDataStep extends BaseFunction implements Constants, ApplicationConstants, DataListProvider, TraceEnabledInstruction, EcuDataHandler, EcuTask {
    /**
     * Step name
     */
    public static final String NAME = "InitApplicationData";

    /**
     * Groups list
     */
    public ArrayList<MacroLoop> groups = null;
    /**
     * First {@link Statement} data structure
     */
    public Statement firstOption = null;
    /**
     * Test menu reference
     */
    private ModuleNode testMenu = null;
    /**
     * Currently selected application name
     */
    public String applicationName;
    /**
     * Currently selected application id.
     */
    public int applicationId;

    /**
     * Default Constructor
     */
    public InitApplicationDataStep() {
        super();
    }

    /**
     * Constructor from core system
     *
     * @param caller  The caller's handle
     * @param vector  The handle of command action
     * @param handler The handle a EcuDataHandler associated with setting the initial data.
     * @param pad     The parent scratch pad
     * @param params  Addditional parameters
     */
    public InitApplicationDataStep(int caller, int vector, EcuDataHandler handler, ScratchPad pad, ArrayList<Object> params) {
        super(caller, vector, handler, pad, params);
        // Slot 7 of the session pad holds this step, so create returns the same instance on later
        // calls.
        stringTable.addState(this, 7);
    }

    /**
     * Constructor from a scratch pad
     *
     * @param sp {@link ScratchPad} current viewpoint
     */
    public InitApplicationDataStep(ScratchPad sp) {
        super(sp);
    }

    /**
     * Loads the data for the currently selected application
     *
     * @param nav    The application data main menu nav node
     * @param applicationData The array for the application data plus the filters.
     * @param reset  Initial or update.
     */
    public void loadApplicationData(ActionItem nav, ArrayValue applicationData, boolean reset) {
        // Status and groups are cleared first, so an early return leaves no groups from an earlier
        // load.
        errorCode = STATUS_OK;
        groups = null;
        if (applicationData == null) {
            logger.log(id, line, "Missing ApplicationDataList");
            errorCode = 564;
            return;
        }
        if (nav.machineCount == 0) {
            logger.log(id, line, "Missing test menu with state machine attached for the application data");
            errorCode = 564;
            return;
        }
        // nav.machineCount is passed as the child reference here, which is why a zero count is
        // rejected above.
        testMenu = ((Catalog) scratchPad.getState(1)).getChild(scratchPad, nav.machineCount, 2);
        if (testMenu == null) {
            logger.log(id, line, "Missing test menu with state machine attached for the application data. Error02");
            errorCode = 564;
            return;
        }

        // All test menu children are re-enabled on every load. A null child list is tolerated
        // here, but addOptions later iterates it without a check.
        for (int i = 0; testMenu.items != null && i < testMenu.items.size(); i++) {
            testMenu.items.get(i).setActive(true);
        }
        if (reset) {
            // Bit 0x200 is set only on an initial load, never on an update.
            nav.attributes |= 0x200;
        }
        // The match on the node description is exact and case-sensitive. The first application
        // whose title equals it is used.
        ValueSet appmenu = findSelectApplicationData(nav.getDescription(), applicationData);
        if (appmenu == null) {
            logger.log(id, line, "Can not find select application data for Node Description: " + nav.getDescription());
            errorCode = 558;
            return;
        }
        // The option mods are loaded before groups are built, because addOptions consults them to
        // drop options.
        OptionMods.shared.load(scratchPad);
        StringValue text = (StringValue) appmenu.values.get(1); // application data title
        applicationName = text.value;
        applicationId = text.index;

        ArrayValue grps = (ArrayValue) appmenu.values.get(2); // groups array
        for (int i = 0; i < grps.items.size(); i++) {
            addGroup((ValueSet) grps.items.get(i));
        }
        // A group is dropped when all its options were filtered out or when an option had no
        // machine attachment, so this can fail even with valid input.
        if (groups == null || groups.size() == 0) {
            logger.log(id, line, "No Groups has been created. Could be result of the option mods");
            errorCode = 564;
            return;
        }
    }

    /**
     * Add Options to group from main menu definition
     *
     * @param val The application choiceGroup
     */
    private void addGroup(ValueSet val) {
        StringValue txt = (StringValue) val.values.get(1);
        // Group record layout: index 0 is the id, index 1 the name text with its id, index 2 the
        // source text, and index 3 the option list.
        MacroLoop grp = new MacroLoop(((IntValue) val.values.get(0)).value, // group unique ID
                txt.value, // group name
                txt.index,
                ((StringValue) val.values.get(2)).value,
                scratchPad);
        // On the first option without a machine attachment the whole group is discarded, including
        // any options already added to it.
        if (addOptions(grp, (ArrayValue) val.values.get(3)) != STATUS_OK)
            return;

        if (grp.macros.size() == 0) return;

        if (groups == null)
            groups = new ArrayList<MacroLoop>();
        groups.add(grp);    // save the group as all options have been added.

    }

    /**
     * Add statement option to group from application choiceList
     *
     * @param group The group parent for the Option. The parent is combined with the unit name and application name to create a unique data store key.
     * @param choiceList The application choiceList
     * @return <code>STATUS_OK</code> if successfully added; 1 if the machine attachment of an option can not be found
     */
    private int addOptions(MacroLoop group, ArrayValue choiceList) {
        Statement op = null;
        for (int i = 0; i < choiceList.items.size(); i++) {
            op = new Statement((ValueSet) choiceList.items.get(i), group, scratchPad);
            // A mode of 0 means the option is always kept. Otherwise it is skipped when the user
            // level is above its mode; for example, mode 1 with user level 2 is skipped.
            if (op.mode > 0 && globalSettings.mode > op.mode)
                continue; // skip options whose level is below the selected one
            // The key joins application, group source and option name with the '\002' separator.
            // For example: App, '\002', Grp, '\002', Opt.
            String key = applicationName + '\002' + group.sourceName + '\002' + op.name;
            if (OptionMods.shared.lookup(key) > 0)
                continue;
            // A nonzero order already names the machine. Zero means it is resolved by matching the
            // option unit against a child description.
            if (op.order == 0) { // get the state machine reference, unless it is provided in the option.
                for (int j = 0; j < testMenu.items.size(); j++) {
                    ActionItem item = testMenu.items.get(j);
                    if (op.unit.compareTo(item.getDescription()) == 0) {
                        op.order = item.machineFlag;
                        break;
                    }
                }
                if (op.order == 0) {
                    logger.log(id, line, "Can not find machine attachment for Application: " + op.displayName + "; Option description: " + op.unit);
                    errorCode = 558;
                    return 1;
                }
            }
            // firstOption is set even when the group is later discarded by a failing option, and
            // it is not cleared by loadApplicationData.
            if (firstOption == null)
                firstOption = op;
            group.macros.add(op);
        }
        return STATUS_OK;
    }

    /**
     * Find the {@link ValueSet} associated with the select application for a multiple application session
     *
     * @param name The current application main menu item name.
     * @param list An array of application data
     * @return The application data ValueSet
     */
    public static ValueSet findSelectApplicationData(String name, ArrayValue list) {
        for (int i = 0; i < list.items.size(); i++) {
            ValueSet vs = (ValueSet) list.items.get(i);
            // Application record layout: index 1 holds the title, and index 2 holds the groups
            // array used by loadApplicationData.
            if (name.compareTo(((StringValue) vs.values.get(1)).value) == 0)
                return vs;
        }
        return null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EcuTask create(int caller, int vector, EcuDataHandler handler, ScratchPad parent, ArrayList<Object> params) {
        stringTable = (ScratchPad) params.get(0);
        // A step already stored in the session pad is reused, and no reload takes place.
        Object next = stringTable.getState(7);
        if (next != null)
            return (InitApplicationDataStep) next;
        scratchPad = (ScratchPad) params.get(1);
        InitApplicationDataStep ds = new InitApplicationDataStep(caller, vector, handler, parent, params);
        // The handler is cast directly to ArrayValue, so callers must pass the application data
        // array as the handler.
        ds.loadApplicationData(((ActionSelectNavigator) scratchPad.getState(2)).currentNode.current, (ArrayValue) handler, true);
        return ds;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int execute(int caller, int vector, EcuDataHandler handler, ScratchPad parent, ArrayList<Object> params) {
        // No work is done here; the outcome of the load done in create is simply reported.
        return errorCode;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getDescription() {
        return NAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getMode() {
        return 91;
    }

}
