/*
 * Shows a JavaFX confirmation or warning dialog for a script instruction and turns the button
 * pressed into an integer result. execute runs on the calling thread: it reads the mode and the
 * three text keys from the instruction's values, posts a DialogRunner to the FX thread, then polls
 * the volatile done flag every 200 ms until showDialog has returned. showDialog looks up the
 * texts, shows the dialog and leaves the outcome in resultCode, which execute returns once done is
 * set.
 */
package com.Dalrarel.VATFunctions.instructions;

import com.Dalrarel.core.EcuDataHandler;
import com.Dalrarel.core.EcuTask;
import com.Dalrarel.core.ScratchPad;
import com.Dalrarel.core.StringParameter;
import com.Dalrarel.script.IntValue;
import com.Dalrarel.script.StringValue;
import com.Dalrarel.script.ValueSet;

import java.util.ArrayList;

import javafx.application.Platform;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;

public class MessageBoxInstruction extends BaseStringInstruction implements EcuTask
{
    private static final int KIND_0 = 0;
    private static final int KIND_1 = 1;
    private static final int KIND_2 = 2;
    private static final int KIND_3 = 3;
    private static final int RESULT_PASS = 0;
    private static final int RESULT_1 = 1;
    private static final int RESULT_2 = 2;
    private static final int RESULT_3 = 3;
    private static final int RESULT_NO = 4;
    private static final int RESULT_OK = 5;
    private static final int RESULT_UNKNOWN = 6;
    /**
     * Starts at 600 and is changed only by a failed parameter lookup in execute or by showDialog;
     * execute returns whatever it holds after the dialog closes.
     */
    private int resultCode = 600;
    private static final int MODE_0 = 0;
    private static final int MODE_1 = 1;
    /**
     * Button outcome written by the dialog callback, then mapped to resultCode at the end of
     * showDialog.
     */
    private String choice = "";
    String titleKey = "";
    String headerKey = "";
    String contentKey = "";
    String titleText = "";
    /**
     * Set on the FX thread by DialogRunner and polled here; volatile, so the waiting thread sees
     * the change.
     */
    volatile boolean done = false;

    public MessageBoxInstruction()
    {
    }

    public MessageBoxInstruction(int blockId, int lineId, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        super(blockId, lineId, env, scratch, task);
    }

    @Override
    public int execute(int blockId, int lineId, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        // The instruction's argument list arrives as env: index 0 is the dialog mode, and indexes
        // 1 to 3 name the title, header and content strings.
        ValueSet inst = (ValueSet) env;
        flags = ((IntValue) inst.values.get(0)).value;

        // A failed lookup logs the name and sets resultCode to 1, 2 or 3 for title, header or
        // content; the dialog is still queued, and showDialog can overwrite that code.
        if (!loadParam(1))
        {
            logger.log(blockId, lineId, "Cannot find parameter: " + ((StringValue) inst.values.get(1)).value);
            resultCode = 1;
        }
        else
            titleKey = ((StringValue) inst.values.get(1)).value;

        if (!loadParam(2))
        {
            logger.log(blockId, lineId, "Cannot find parameter: " + ((StringValue) inst.values.get(2)).value);
            resultCode = 2;
        }
        else
            headerKey = ((StringValue) inst.values.get(2)).value;

        if (!loadParam(3))
        {
            logger.log(blockId, lineId, "Cannot find parameter: " + ((StringValue) inst.values.get(3)).value);
            resultCode = 3;
        }
        else
            contentKey = ((StringValue) inst.values.get(3)).value;

        // Null values read from the arguments become empty strings, so the lookups in showDialog
        // always receive a non-null key.
        if (titleKey == null)
            titleKey = "";

        if (headerKey == null)
            headerKey = "";

        if (contentKey == null)
            contentKey = "";

        // showDialog must run on the JavaFX application thread, so it is queued there; execute
        // itself must not run on that thread, or the sleeping loop below would keep the queued
        // dialog from ever running.
        Platform.runLater(new DialogRunner(this));

        // Wait until the dialog on the FX thread has finished
        while (done == false)
        {
            try
            {
                // An interrupt is only printed; the loop keeps waiting until done is set.
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // Reset so the next execute on this object waits for its own dialog.
        done = false;

        return resultCode;
    }

    @Override
    public EcuTask create(int blockId, int lineId, EcuDataHandler env, ScratchPad scratch, ArrayList<Object> task)
    {
        return new MessageBoxInstruction(blockId, lineId, env, scratch, task);
    }

    public void showDialog()
    {
        // Mode 0 is a Yes/No confirmation whose callback records YES, NO or UNKNOWN in choice; any
        // flags value other than 0 or 1 shows no dialog, but the mapping at the end still runs.
        if (flags == MODE_0)
        {
            Alert alert = new Alert(Alert.AlertType.CONFIRMATION);

            StringParameter p = StringParameter.findString(titleKey, paramTable, stringTable, scratchPad);
            // Header and content are set only when their lookups succeed; the dialog needs the
            // title key.
            if (p != null)
            {
                alert.setTitle(p.getCurrentValue());
                p = StringParameter.findString(headerKey, paramTable, stringTable, scratchPad);
                if (p != null)
                    alert.setHeaderText(p.getCurrentValue());
                p = StringParameter.findString(contentKey, paramTable, stringTable, scratchPad);
                if (p != null)
                    alert.setContentText(p.getCurrentValue());
                // Replaces the confirmation's default OK and Cancel buttons so only Yes and No are
                // offered.
                alert.getButtonTypes().setAll(ButtonType.YES, ButtonType.NO);

                alert.showAndWait().ifPresent(r ->
                {
                    if (r == ButtonType.YES)
                    {
                        choice = "YES";
                    }
                    else if (r == ButtonType.NO)
                    {
                        choice = "NO";
                    }
                    else
                    {
                        choice = "UNKNOWN";
                    }
                });
            }
        }
        else if (flags == MODE_1)
        {
            // Mode 1 is a warning with an OK button; OK sets resultCode to 5 directly, and any
            // other response marks choice UNKNOWN.
            Alert alert = new Alert(Alert.AlertType.WARNING);

            StringParameter p = StringParameter.findString(titleKey, paramTable, stringTable, scratchPad);
            if (p != null)
            {
                titleText = p.getCurrentValue();
                alert.setTitle(titleText);
            }

            // p carries forward: the header is looked up only if the title was found, and the
            // content only if the header was found too; titleText ends up holding the last text
            // set.
            if (p != null)
            {
                p = StringParameter.findString(headerKey, paramTable, stringTable, scratchPad);
                if (p != null)
                {
                    titleText = p.getCurrentValue();
                    alert.setHeaderText(titleText);
                }
            }

            if (p != null)
            {
                p = StringParameter.findString(contentKey, paramTable, stringTable, scratchPad);
                if (p != null)
                {
                    titleText = p.getCurrentValue();
                    alert.setContentText(titleText);
                }
            }

            alert.showAndWait().ifPresent(r ->
            {
                if (r == ButtonType.OK)
                {
                    resultCode = 5;
                }
                else
                {
                    choice = "UNKNOWN";
                }

            });
        }

        // Maps the recorded choice to the result: YES gives 0, NO gives 4, UNKNOWN gives 6; any
        // other choice keeps resultCode as it is, such as the 5 set by the OK button in mode 1.
        if (choice.compareTo("YES") == 0)
            resultCode = 0;
        else if (choice.compareTo("NO") == 0)
            resultCode = 4;
        else if (choice.compareTo("UNKNOWN") == 0)
            resultCode = 6;
    }

    @Override
    public String getDescription()
    {
        return "InstMessageBox";
    }
}
