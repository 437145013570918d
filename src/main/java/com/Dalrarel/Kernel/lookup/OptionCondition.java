/*
 * Parses one name,value,operator condition and evaluates it to 1 or 0. It compares the value text
 * with either a supplied state string or the description of a named option found in the decoder
 * from the scratch pad. When the option has no data, evaluate may ask the user once to pick an
 * item from the option's handler list, which promptSelection builds as a popup dialog. If the
 * dialog source is in mode 1 and the caller is off its thread, the popup is posted to the JavaFX
 * thread through PopupRunner. The caller then polls the volatile done flag and reads the result
 * from selection.
 */
package com.Dalrarel.Kernel.lookup;

import com.Dalrarel.Kernel.IniSettings;
import com.Dalrarel.Kernel.decode.OptionConstants;
import com.Dalrarel.Kernel.decode.OptionNode;
import com.Dalrarel.Kernel.decode.SPDecoder;
import com.Dalrarel.Kernel.entity.Frame2;
import com.Dalrarel.Kernel.navigation.ActionSelectNavigator;
import com.Dalrarel.actionselect.ActionSelectPage;
import com.Dalrarel.app.component.ComponentDescriptor;
import com.Dalrarel.app.component.KeyboardUtils;
import com.Dalrarel.app.component.LayoutCollection;
import com.Dalrarel.app.component.LayoutComponent;
import com.Dalrarel.app.component.ScreenConstants;
import com.Dalrarel.a.a.widget.ListControl;
import com.Dalrarel.core.ActionItem;
import com.Dalrarel.core.ModuleNode;
import com.Dalrarel.core.ScratchPad;

import javafx.application.Platform;

/**
 * {Option name},{Value},{Comparison operator}
 *
 */
public class OptionCondition implements OptionConstants, Constants, ScreenConstants {

    public String spec;
    public String optionName;
    public String valueText;

    /**
     * Index of the matched COMPARISON_OPERATORS entry. evaluate treats 0 as equal, 1 greater, 2
     * greater or equal, 3 less, 4 less or equal and 5 not equal. It stays -1 for a bad spec.
     */
    public int mode = -1;
    public int errorState = 0;

    public OptionNode option = null;

    private SPDecoder optionSource;
    public boolean isModuleNode = false;
    public boolean isVehicleMenu = false;
    Frame2 context;

    private LayoutCollection dialogSource;

    /**
     * promptSelection writes these, possibly on the FX thread, while evaluate polls them. done is
     * written last, so selection is already visible once done reads true.
     */
    private volatile int selection = 0;
    private volatile boolean done = false;
    private ActionSelectNavigator log = null;

    public OptionCondition(String s, Frame2 p) {
        spec = s;
        context = p;
        optionSource = (SPDecoder)context.scratchPad.getState(19);
        dialogSource = (LayoutCollection)context.scratchPad.getState(28);

        parseSpec();
    }

    private void parseSpec() {
        // String.split drops trailing empty parts, and fewer than three parts is an error.
        String[] list = spec.split(",");
        if (list.length < 3) {
            errorState = 1;
            return;
        }

        optionName = list[0];
        if (optionName.compareTo("Module Data Node") == 0)
            isModuleNode = true;
        if (optionName.compareTo("Vehicle Menu") == 0)
            isVehicleMenu = true;

        // everything between the name and the operator is the value
        valueText = "";
        // The middle parts are rejoined with commas, so "Color,Red,Blue,=" gives name "Color",
        // value "Red,Blue" and "=" as the operator.
        for (int i = 1; i < list.length - 1; i++) {
            if (i > 1)
                valueText += ",";
            valueText += list[i];
        }

        for (int i = 0; i < 6; i++)
            if (list[list.length - 1].compareTo(COMPARISON_OPERATORS[i]) == 0) {
                mode = i;
                break;
            }

        if (mode < 0) {
            errorState = 1;
            return;
        }
    }

    public double evaluate(String state) {
    	int dir;
        // A module-node condition that has a state compares that state directly and skips the
        // option lookup.
        if (isModuleNode && state != null) {
            dir = state.compareTo(valueText);
        } else {

            // A found option is cached; a failed lookup is tried again on the next call.
            if (option == null)
                option = optionSource.findEntry(optionName);
            if (option == null) {
                // An unresolved option evaluates to 0, and it is logged only when config 30 is
                // enabled.
                if (context.globalSettings.isConfigEnabled(30))
                    context.logger.logError(context.posX, context.posY, "Can not resolve option type: " + optionName);
                return 0;
            }

            if (option.dataPresent == 0) {
                // The user is asked only once per option, when the option has a handler, has not
                // been loaded and the source has askUser set.
                if (option.handler == null || option.loaded || !optionSource.askUser)
                    ;
                else {
                    option.setProperty(PROPERTY_NAMES[1], "User Question");
                    int select = 0;

                    // Without a dialog source the option is not marked loaded, so a later call can
                    // ask again.
                    if (dialogSource == null)
                        return 0.0;

                    // the popup must be built on the FX thread
                    if (dialogSource.mode == 1) {
                        // Off the dialog's thread, the popup is posted to the FX thread and this
                        // thread sleeps in 10 ms steps until done. Interrupts are ignored and the
                        // wait goes on.
                        if (dialogSource.thread == null || !dialogSource.thread.equals(Thread.currentThread())) {
                            done = false;
                            Platform.runLater(new PopupRunner(this));
                            while (!done) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException ex) {
                                }
                            }
                            select = selection;
                        } else
                            select = promptSelection(context.scratchPad, option.handler.child, context.appConfig);
                    } else
                        select = promptSelection(context.scratchPad, option.handler.child, context.appConfig);

                    // The option is marked loaded before the selection is checked, so a negative
                    // selection is not asked again.
                    option.loaded = true;
                    if (select >= 0) {
                        ActionItem item = option.handler.child.items.get(select);
                        optionSource.addEntryWithIndex(optionName, item.getDescription(), item.getDisplayName(), item.parent.selectedIndex, item.paramIndex);
                    }
                }
            }

            // Checked again after the prompt; if dataPresent is still 0, the condition evaluates
            // to 0.
            if (option.dataPresent == 0) {
                if (context.globalSettings.isConfigEnabled(30))
                    context.logger.logError(context.posX, context.posY, "Can not resolve option type: " + optionName);
                return 0;
            }
            // Lexicographic comparison: description "B" against value "A" gives dir > 0, so modes
            // 1, 2 and 5 yield 1.
            dir = option.description.compareTo(valueText);
        }

        if (mode == 0 && dir == 0)
            return 1;
        if (mode == 1 && dir > 0)
            return 1;
        if (mode == 2 && dir >= 0)
            return 1;
        if (mode == 3 && dir < 0)
            return 1;
        if (mode == 4 && dir <= 0)
            return 1;
        if (mode == 5 && dir != 0)
            return 1;

        return 0;
    }

    final int promptSelection(ScratchPad parent, ModuleNode node, IniSettings settings) {
        // A single item is chosen without a dialog, and done is still set so a waiting caller
        // wakes.
        if (node.items.size() == 1) {
            selection = 0;
            done = true;
            return 0;
        }

        // dialog with a title and a list of the node's items
        LayoutComponent popup = dialogSource.componentFactory.createChild(new ComponentDescriptor(1, 54), parent);
        popup.state.x = context.globalSettings.getLayoutValue(18);
        popup.state.y = context.globalSettings.getLayoutValue(19);
        popup.state.width = context.globalSettings.getLayoutValue(20);
        popup.state.height = context.globalSettings.getLayoutValue(21);
        popup.state.layoutType = 0;
        popup.state.alignment = 0;
        popup.attachTo(null);

        LayoutComponent dlg = popup.layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 93), parent);
        dlg.state.flags |= 1;
        dlg.state.x = context.globalSettings.getLayoutValue(56);
        dlg.state.y = context.globalSettings.getLayoutValue(57);
        // Equal margins centre the dialog: x of 5 gives a width of 90.
        dlg.state.width = 100.0 - dlg.state.x * 2;
        dlg.state.height = 100.0 - dlg.state.y * 2;
        dlg.state.layoutType = 1;
        dlg.attachTo(popup);
        dlg.setNumber(0, 6.0);

        LayoutComponent title = popup.layoutInfo.componentFactory.createChild(new ComponentDescriptor(1, 0), parent);
        title.state.heightPolicy = 1;
        title.state.setHeight((double) context.globalSettings.getLayoutValue(10));
        title.attachTo(dlg);

        KeyboardUtils.applyLabelProperty(title, "sDialogTitleBackground", settings);
        KeyboardUtils.applyIconProperty(title, "sDialogTitle", settings);
        title.setNumber(3, KeyboardUtils.readIntSetting("sDialogTitle", settings));
        title.setString(0, node.levelName + " - " + node.name);

        LayoutComponent items = popup.layoutInfo.componentFactory.createChild(new ComponentDescriptor(0, 4), parent);
        items.state.heightPolicy = 0;
        items.attachTo(dlg);
        ActionSelectPage.setItemNames(items, node);
        KeyboardUtils.applyTextProperty(items, "sDialogBackground", settings);
        KeyboardUtils.applyHintProperty(items, "sDialog", settings);
        items.setNumber(1, KeyboardUtils.readIntSetting("sDialog", settings));

        popup.onLayoutChange();
        // The selection is read from the list once onLayoutChange returns.
        selection = ((ListControl)items).getSelectedIndex();

        if (log == null)
            log = (ActionSelectNavigator)parent.getState(2);
        log.logMessage("User Popup Selection: " + ((ListControl)items).getSelectedText());

        popup = null;
        // Set after selection so the polling thread reads the final index.
        done = true;
        return selection;
    }
}
